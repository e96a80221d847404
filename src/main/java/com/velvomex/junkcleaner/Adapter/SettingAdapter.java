/*
 * Builds the settings screen as one RecyclerView list of cards: the compression switch, the
 * language picker, the shortcut cards, a blank spacer and the card of other settings (rate,
 * feedback, share, privacy). The constructor appends entries to the caller's list, and only its
 * size is used, as the item count. getItemViewType maps each position to a card type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder attaches listeners
 * that write preferences, log analytics events and call back into the hosting SettingActivity
 * through the CompressPhotos interface. The shortcut flags are shared state read by
 * getItemViewType, and notifyDataSetChanged rebinds the list after they change.
 */
package com.velvomex.junkcleaner.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Activities.PrivacyPolicy;
import com.velvomex.junkcleaner.Activities.SettingActivity;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import java.util.List;

/**
 * The int constants serve both as values appended to cardTypes and as view types returned by
 * getItemViewType and switched on in onCreateViewHolder.
 */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int UNLIMITED_ACCESS_CARD = 1;
    public static final int SETTING_OTHER_CARD = 2;
    public static final int MAKE_IN_INDIA = 3;
    public static final int BLANK_CARD = 4;
    public static final int LANGUAGE_CARD = 5;
    public static final int SHORTCUT_CREATE_CARD = 6;
    public static final int SHORTCUT_CREATED_CARD = 7;
    public static final int COMPRESS_NON_JUNK = 0;
    /**
     * Supplied by the caller and appended to in the constructor; only its size is read, as the
     * item count.
     */
    private List<Integer> cardTypes;
    /**
     * Always the SettingActivity passed to the constructor, which is why the casts to Activity for
     * finish() and getCurrentFocus() hold.
     */
    private Context context;
    /**
     * Reused by the share and feedback clicks; each click replaces it with a new Bundle before
     * filling it.
     */
    Bundle analyticsBundle;
    /**
     * The same SettingActivity as context, seen through the callback interface it implements.
     */
    private CompressPhotos mCallBack;
    /**
     * When true, turning compression off also logs a drop event and finishes the activity.
     */
    boolean fromUncompressionPopup;

    /**
     * Read at position 2 in getItemViewType; while false that position shows the blank card.
     */
    private boolean showShortcutCard = false;
    /**
     * Set by the create-shortcut click so that position 2 switches from the create card to the
     * result card.
     */
    private boolean shortcutCreated = false;

    /**
     * Takes a SettingActivity rather than any Context so that one object can be both the context
     * and the CompressPhotos callback.
     */
    public SettingAdapter(SettingActivity context, List<Integer> cardTypes, boolean fromUncompressionPopup) {
        this.context = context;
        this.fromUncompressionPopup = fromUncompressionPopup;
        mCallBack = context;
        this.cardTypes = cardTypes;
        // Four entries are always appended and a fifth when the language button is on, so an empty
        // list gives 4 or 5 items.
        this.cardTypes.add(COMPRESS_NON_JUNK);
        this.cardTypes.add(SETTING_OTHER_CARD);
        this.cardTypes.add(MAKE_IN_INDIA);
        this.cardTypes.add(SHORTCUT_CREATE_CARD);
        // The same preference is read again in getItemViewType, so position 0 agrees with this
        // count only while the preference does not change.
        if(PrefManager.getInstance(context).showLanguageButton()){
            this.cardTypes.add(LANGUAGE_CARD);
        }
    }

    @Override
    public int getItemCount() {
        // Example: an empty list with the language button on has size 5, so positions 0 to 4 are
        // shown.
        return cardTypes.size();
    }

    // The view type is chosen by position, not by the values stored in cardTypes
    @Override
    public int getItemViewType(int position) {
        // The position is compared against the constants. Positions 1 and 5 or higher fall through
        // to the compression switch card.
        switch (position) {
            // Position 0: the language card when the preference allows it, otherwise a blank
            // spacer.
            case COMPRESS_NON_JUNK:
                if (PrefManager.getInstance(context).showLanguageButton()) {
                    return LANGUAGE_CARD;
                } else {
                    return BLANK_CARD;
                }
            // Position 2: the shortcut create or created card, or a blank spacer while
            // showShortcutCard is false.
            case SETTING_OTHER_CARD:
                if (showShortcutCard) {
                    if (shortcutCreated) {
                        return SHORTCUT_CREATED_CARD;
                    }
                    return SHORTCUT_CREATE_CARD;
                }
                return BLANK_CARD;
            // Position 3 is the card of other settings, and position 4 is the made-in-India card.
            case MAKE_IN_INDIA:
                return SETTING_OTHER_CARD;
            case BLANK_CARD:
                return MAKE_IN_INDIA;
        }
        // Example with 5 items and the language button on: positions 0 to 4 give LANGUAGE_CARD,
        // COMPRESS_NON_JUNK, BLANK_CARD, SETTING_OTHER_CARD and MAKE_IN_INDIA.
        return COMPRESS_NON_JUNK;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHoldersMesage) {
            // The switch shows the stored preference each time the card is bound, so it reflects
            // changes made elsewhere.
            boolean compress_switch = PrefManager.getInstance(context).isEnabledGooglePhotos();
            ((RecyclerViewHoldersMesage) holder).googlePhotosSwitch.setChecked(compress_switch);
            ((RecyclerViewHoldersMesage) holder).googlePhotosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning on is refused while the accessibility service instance is missing.
                    // The helper is opened and the switch is forced back off, and the preference
                    // and analytics below are skipped. Forcing the switch off calls this listener
                    // again with isChecked false, which returns here as the preference is off.
                    if(AccessibilityAutomation.getSharedInstance() == null
                            && (isChecked || !PrefManager.getInstance(context).isEnabledGooglePhotos())){
                        if (isChecked) {
                            mCallBack.openAccessibilityHelper();
                            ((RecyclerViewHoldersMesage) holder).googlePhotosSwitch.setChecked(false);
                        }
                        return;
                    }
                    // Each accepted change writes the preference first and then logs a settings
                    // event labelled ON or OFF.
                    if (isChecked) {
                        PrefManager.getInstance(context).setisEnabledGooglePhotos(true);
                        Bundle analyticMap = new Bundle();
                        analyticMap.putString("category", "settings");
                        analyticMap.putString("action", "image_compression");
                        analyticMap.putString("label", "ON");
                        new AnalyticsHandler().logGAEvent(analyticMap);
                    } else {
                        PrefManager.getInstance(context).setisEnabledGooglePhotos(false);
                        Bundle analyticMap = new Bundle();
                        analyticMap.putString("category", "settings");
                        analyticMap.putString("action", "image_compression");
                        analyticMap.putString("label", "OFF");
                        new AnalyticsHandler().logGAEvent(analyticMap);
                        // Opened from the uncompression popup, turning off logs a drop event and
                        // closes the screen at once.
                        if (fromUncompressionPopup) {
                            Bundle dropMap = new Bundle();
                            dropMap.putString("category", "uncompression_popup");
                            dropMap.putString("action", "turned_off");
                            new AnalyticsHandler().logGAEvent(dropMap);
                            ((Activity) context).finish();
                        }
                    }
                }
            });
        } else if (holder instanceof LanguageCardHolder) {
            // The language is read once per bind and captured by the popup listeners, so their
            // comparisons use the value from the time of binding.
            String app_language = PrefManager.getInstance(context).getAppLanguage();
            if ("en".equals(app_language)) {
                ((LanguageCardHolder) holder).languageView.setText(R.string.str_language_english);
            } else {
                ((LanguageCardHolder) holder).languageView.setText(R.string.str_language_hindi);
            }
            ((LanguageCardHolder) holder).languageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is inflated on each tap; it is sized to its content and not
                    // reused.
                    View popupView = LayoutInflater.from(context).inflate(R.layout.language_popup, null);
                    final PopupWindow popupWindow = new PopupWindow(
                            popupView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView englishTextView = popupView.findViewById(R.id.english);
                    ImageView englishTickView = popupView.findViewById(R.id.english_tick);
                    TextView hindiTextView = popupView.findViewById(R.id.hindi);
                    ImageView hindiTickView = popupView.findViewById(R.id.hindi_tick);
                    // The current language is shown in the accent colour with its tick; the other
                    // is shown in the dark colour with its tick hidden.
                    if ("en".equals(app_language)) {
                        englishTextView.setTextColor(Color.parseColor("#2b99f1"));
                        hindiTextView.setTextColor(Color.parseColor("#dc000000"));
                        englishTickView.setVisibility(View.VISIBLE);
                        hindiTickView.setVisibility(View.GONE);
                    } else {
                        hindiTextView.setTextColor(Color.parseColor("#2b99f1"));
                        englishTextView.setTextColor(Color.parseColor("#dc000000"));
                        hindiTickView.setVisibility(View.VISIBLE);
                        englishTickView.setVisibility(View.GONE);
                    }
                    englishTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // Tapping the language already in use only dismisses the popup; a real
                            // change is saved, the activity is restarted and the change is logged.
                            if (!"en".equals(app_language)) {
                                PrefManager.getInstance(context).setAppLanguage("en");
                                mCallBack.restartSettingActivity();
                                Bundle dMap = new Bundle();
                                dMap.putString("category", "lang_change");
                                dMap.putString("action", "english");
                                new AnalyticsHandler().logGAEvent(dMap);
                            }
                        }
                    });
                    hindiTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            if (!"hi".equals(app_language)) {
                                PrefManager.getInstance(context).setAppLanguage("hi");
                                mCallBack.restartSettingActivity();
                                Bundle wMap = new Bundle();
                                wMap.putString("category", "lang_change");
                                wMap.putString("action", "hindi");
                                new AnalyticsHandler().logGAEvent(wMap);
                            }
                        }
                    });
                    // setElevation exists only from API 21, so older devices show the popup flat.
                    if (Build.VERSION.SDK_INT >= 21) {
                        popupWindow.setElevation(10.0f);
                    }
                    // Focusable lets a touch outside the popup or the back key dismiss it.
                    popupWindow.setFocusable(true);
                    // Example: with a 10dp dimension of 30 px, the popup is drawn 30 px left and
                    // 30 px up from the dropdown's lower-left corner.
                    final int size = context.getResources().getDimensionPixelSize(R.dimen.dp_size_10);
                    final int offset = -size;
                    popupWindow.showAsDropDown(((LanguageCardHolder) holder).languageView, offset, offset);
                }
            });
        } else if (holder instanceof ShortcutCardHolder) {
            ((ShortcutCardHolder) holder).createShortcutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count of rows the database helper returns for status 8 is passed to
                    // addShortcut.
                    int imageCount = AppDBHelper.getInstance(context).getImagesWhereStatus(8).size();
                    UtilityMethods.addShortcut(context, imageCount);
                    // After the flag is set, notifyDataSetChanged makes getItemViewType give
                    // position 2 the created card, as long as showShortcutCard is true.
                    shortcutCreated = true;
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof ShortcutCreatedCardHolder) {
            ((ShortcutCreatedCardHolder) holder).gotItView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag turns position 2 back into the blank spacer on the next
                    // layout pass.
                    showShortcutCard = false;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates without attaching to the parent, as RecyclerView requires, and wraps
        // the view in the holder that onBindViewHolder tests with instanceof.
        switch (viewType) {
            case COMPRESS_NON_JUNK:
                View v;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_non_junk_photos, parent, false);
                return new RecyclerViewHoldersMesage(v);
            case UNLIMITED_ACCESS_CARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unlimited_access_card, parent, false);
                return new JunkImageHeader1(v);
            case BLANK_CARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);
                return new RecyclerViewHoldersBlank(v);
            case MAKE_IN_INDIA:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_in_india_card, parent, false);
                return new MakeInIndia(v);
            case SETTING_OTHER_CARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_other_card, parent, false);
                return new OtherSettings(v);
            case LANGUAGE_CARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_card, parent, false);
                return new LanguageCardHolder(v);
            case SHORTCUT_CREATE_CARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_setting_card, parent, false);
                return new ShortcutCardHolder(v);
            case SHORTCUT_CREATED_CARD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_result_card, parent, false);
                return new ShortcutCreatedCardHolder(v);
            // Every type returned by getItemViewType has a case above, so this branch is reached
            // only for other ints.
            default:
                return null;
        }
    }


    /**
     * Holds the compression switch; onBindViewHolder sets its state and listener.
     */
    public class RecyclerViewHoldersMesage extends RecyclerView.ViewHolder implements View.OnClickListener {
        Switch googlePhotosSwitch;

        public RecyclerViewHoldersMesage(View itemView) {
            super(itemView);
            googlePhotosSwitch = itemView.findViewById(R.id.switch1);
        }

        @Override
        public void onClick(View view) {

        }

    }

    /**
     * Spacer holder with no views to bind; its onClick does nothing.
     */
    public class RecyclerViewHoldersBlank extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerViewHoldersBlank(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {

        }

    }

    /**
     * Holder for a static card; onBindViewHolder binds nothing to it.
     */
    public class MakeInIndia extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MakeInIndia(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {

        }

    }

    /**
     * The click on the unlimited-access text is registered in the constructor and forwarded to the
     * activity callback.
     */
    public class JunkImageHeader1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView unlimitedAccessView;

        public JunkImageHeader1(View itemView) {
            super(itemView);
            unlimitedAccessView = itemView.findViewById(R.id.unlimited_access);
            unlimitedAccessView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.unlimited_access) {
                mCallBack.openUnlimitedAccessActivity();
            }
        }

    }

    /**
     * One holder drives both the rate dialog and the feedback dialog. The reason flags are
     * cleared each time showNegativeFeedbackDialog builds a dialog; sendToggled lives on the
     * holder, not the dialog, so it carries over when a new dialog is built from the same card.
     */
    public class OtherSettings extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        boolean difficultSelected = false;
        boolean appCrashedSelected = false;
        boolean dataLostSelected = false;
        boolean slowProcessSelected = false;
        boolean sendToggled = false;
        private TextView app_crashed, data_lost, slow_process;
        /**
         * These are assigned in rateUsDialog and showNegativeFeedbackDialog.
         */
        int selectedColor, defaultColor, focusedColor;

        private TextView difficult;
        TextView feedbackButton;
        TextView rateUsButton;
        TextView shareAppButton;
        TextView privacyButton;
        EditText reviewEditText;

        Dialog feedbackDialog;

        public OtherSettings(View itemView) {
            super(itemView);
            feedbackButton = itemView.findViewById(R.id.feedback);
            rateUsButton = itemView.findViewById(R.id.rate_us);
            shareAppButton = itemView.findViewById(R.id.share_app);
            privacyButton = itemView.findViewById(R.id.privacy);

            feedbackButton.setOnClickListener(this);
            rateUsButton.setOnClickListener(this);
            shareAppButton.setOnClickListener(this);
            privacyButton.setOnClickListener(this);
        }

        /**
         * Opens the store page for this app's own package through the market scheme; if no app
         * handles that scheme, the error is logged.
         */
        private void launchMarket() {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivitySafely(context, goToMarket);
            } catch (ActivityNotFoundException e) {
                Log.d("FinalResultScreen", "play store redirection failed ");
            }
        }

        /**
         * Returns silently on a null intent; otherwise starts it from the given context, and any
         * exception from startActivity reaches the caller.
         */
        public static void startActivitySafely(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);

        }

        /**
         * Builds a new feedback dialog each time, so the reason chips start unselected and the
         * four flags are reset to match.
         */
        void showNegativeFeedbackDialog() {
            feedbackDialog = new Dialog(context, R.style.Dialog1);
            difficultSelected = appCrashedSelected = dataLostSelected = slowProcessSelected = false;
            selectedColor = ContextCompat.getColor(context, R.color.app_gray);
            focusedColor = ContextCompat.getColor(context, R.color.statusbar);
            defaultColor = Color.TRANSPARENT;
            feedbackDialog.setContentView(R.layout.negative_feedback_layout);
            // Copying the window's current attributes before changing width and height keeps the
            // dialog theme's other settings.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = feedbackDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // The holder is the click listener for send, cancel and each reason chip, so onClick
            // handles them by view id.
            feedbackDialog.findViewById(R.id.send).setOnClickListener(this);
            feedbackDialog.findViewById(R.id.cancel).setOnClickListener(this);
            difficult = feedbackDialog.findViewById(R.id.difficult);
            difficult.setOnClickListener(this);
            app_crashed = feedbackDialog.findViewById(R.id.app_crashed);
            app_crashed.setOnClickListener(this);
            data_lost = feedbackDialog.findViewById(R.id.data_lost);
            data_lost.setOnClickListener(this);
            slow_process = feedbackDialog.findViewById(R.id.slow_process);
            slow_process.setOnClickListener(this);
            reviewEditText = feedbackDialog.findViewById(R.id.negative_feedback_editText);
            // On focus the text box gets a 2 px stroke in the focused colour; on blur the stroke
            // width is 0. Its background must be a GradientDrawable or the cast fails.
            reviewEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ((GradientDrawable) reviewEditText.getBackground()).setStroke(hasFocus ? 2 : 0, hasFocus ? focusedColor : defaultColor);
                }
            });
            // The dialog is shown before the analytics calls, which record that the negative
            // feedback flow started.
            feedbackDialog.show();
            Bundle dMap = new Bundle();
            dMap.putString("status", "negative");
            Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
            new AnalyticsHandler().logEvent("init_feedback", dMap);
            new AnalyticsHandler().logGAScreen("feedback_home");
        }

        /**
         * Handles clicks from the card's buttons, from the rate dialog and from the feedback
         * dialog, all dispatched by view id.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Reached from the rate dialog's negative button. It swaps the same dialog's
                // content to the feedback layout, so feedbackDialog and the colours come from
                // rateUsDialog.
                case R.id.negative:
                    // setContentView inflates new views, so every listener and view field must be
                    // bound again; the old references would point at discarded views.
                    feedbackDialog.setContentView(R.layout.negative_feedback_layout);
                    feedbackDialog.findViewById(R.id.send).setOnClickListener(this);
                    feedbackDialog.findViewById(R.id.cancel).setOnClickListener(this);
                    difficult = feedbackDialog.findViewById(R.id.difficult);
                    difficult.setOnClickListener(this);
                    app_crashed = feedbackDialog.findViewById(R.id.app_crashed);
                    app_crashed.setOnClickListener(this);
                    data_lost = feedbackDialog.findViewById(R.id.data_lost);
                    data_lost.setOnClickListener(this);
                    slow_process = feedbackDialog.findViewById(R.id.slow_process);
                    slow_process.setOnClickListener(this);
                    reviewEditText = feedbackDialog.findViewById(R.id.negative_feedback_editText);
                    reviewEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            ((GradientDrawable) reviewEditText.getBackground()).setStroke(hasFocus ? 2 : 0, hasFocus ? focusedColor : defaultColor);
                        }
                    });
                    Bundle dMap = new Bundle();
                    dMap.putString("status", "negative");
                    Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
                    new AnalyticsHandler().logEvent("init_feedback", dMap);
                    new AnalyticsHandler().logGAScreen("feedback_home");
                    break;
                case R.id.privacy:
                    // Both launches go through startActivitySafely.
                    startActivitySafely(context, new Intent(context, PrivacyPolicy.class));
                    break;
                case R.id.share_app:
                    // A plain-text send intent wrapped in a chooser, so the user picks the target
                    // app; the share is logged afterwards.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text));
                    sharingIntent.setType("text/plain");
                    startActivitySafely(context, Intent.createChooser(sharingIntent, context.getResources().getText(R.string.share_app)));
                    analyticsBundle = new Bundle();
                    analyticsBundle.putString("category", "settings");
                    analyticsBundle.putString("action", "share");
                    new AnalyticsHandler().logGAEvent(analyticsBundle);
                    Log.d(AnalyticsConstants.GATAG, analyticsBundle.toString());
                    break;
                // The rate flow begins with the rate dialog; its positive and negative buttons
                // come back here.
                case R.id.rate_us:
                    rateUsDialog();
                    break;
                // Opens the feedback dialog directly, skipping the rate step, and logs the
                // opening.
                case R.id.feedback:
                    showNegativeFeedbackDialog();
                    analyticsBundle = new Bundle();
                    analyticsBundle.putString("category", "settings");
                    analyticsBundle.putString("action", "feedback_dialog");
                    new AnalyticsHandler().logGAEvent(analyticsBundle);
                    Log.d(AnalyticsConstants.GATAG, analyticsBundle.toString());
                    break;
                // Reached from the rate dialog's positive button; it swaps the dialog's content to
                // the store prompt and binds its two buttons.
                case R.id.positive:
                    Log.d(AnalyticsConstants.TAG, "STATUS positive button clicked");
                    feedbackDialog.setContentView(R.layout.positive_feedback_card);
                    feedbackDialog.findViewById(R.id.sure).setOnClickListener(this);
                    feedbackDialog.findViewById(R.id.maybe).setOnClickListener(this);
                    Bundle dMap1 = new Bundle();
                    dMap1.putString("status", "positive");
                    new AnalyticsHandler().logEvent("init_feedback", dMap1);
                    new AnalyticsHandler().logGAScreen("feedback_home");
                    break;
                // Accepting marks the review as done and logs it, then closes the dialog before
                // opening the store page and saves the positive-rated flag.
                case R.id.sure:
                    PrefManager.getInstance(context).setReview(true);
                    Bundle hMap = new Bundle();
                    hMap.putString("play_store", "true");
                    new AnalyticsHandler().logEvent("feedback", hMap);
                    Log.d(AnalyticsConstants.TAG, "PLAY_STORE true");
                    feedbackDialog.cancel();
                    launchMarket();
                    PrefManager.getInstance(context).putBoolean("key_already_rated_feedback_positive", true);
                    break;
                // Declining only closes the dialog and logs that the store was not opened.
                case R.id.maybe:
                    feedbackDialog.dismiss();
                    Bundle vMap = new Bundle();
                    vMap.putString("play_store", "false");
                    new AnalyticsHandler().logEvent("feedback", vMap);
                    Log.d(AnalyticsConstants.TAG, "PLAY_STORE false");
                    break;
                case R.id.cancel:
                    feedbackDialog.dismiss();
                    break;

                // Send marks the review as done whether or not anything was entered; the flags are
                // read here before the dialog is dismissed.
                case R.id.send:
                    // Lives on the holder, so it flips on every send from this card: true the
                    // first time, false the second.
                    sendToggled = !sendToggled;
                    PrefManager.getInstance(context).setReview(true);
                    // Logs only when at least one chip is selected or the text is non-empty.
                    // Example: no chips and empty text skips logging and the two preference
                    // writes.
                    if (difficultSelected || appCrashedSelected || dataLostSelected || slowProcessSelected || reviewEditText.getText().length() > 0) {
                        Bundle fMap = new Bundle();
                        // Each flag goes under its own key: slow process, data lost, app crashed
                        // and difficult, in that order.
                        fMap.putString("wrong_duplicates", "" + slowProcessSelected);
                        fMap.putString("wrong_junk_image", "" + dataLostSelected);
                        fMap.putString("hated_coin_system", "" + appCrashedSelected);
                        fMap.putString("no_junk_found", "" + difficultSelected);
                        fMap.putString("send", "" + sendToggled);
                        fMap.putString("review", reviewEditText.getText().toString());
                        new AnalyticsHandler().logEvent("feedback", fMap);
                        Log.d(AnalyticsConstants.TAG, "send button clicked");
                        PrefManager.getInstance(context).putBoolean("key_already_rated_feedback", true);
                        // The already-rated flag is written and the response count is set to 0
                        // only when feedback was logged.
                        PrefManager.getInstance(context).responseCount(0);
                    }
                    // getCurrentFocus can return null when no view has focus, and the exception
                    // that follows is caught and logged, so the dialog still closes.
                    try {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        Log.d("FinalResult", Log.getStackTraceString(e));
                    }
                    feedbackDialog.dismiss();
                    break;
                // Each reason chip toggles its flag and background. Example: two taps on difficult
                // set the flag true with the selected grey, then false with transparent.
                case R.id.difficult:
                    if (difficultSelected) {
                        difficultSelected = false;
                        GradientDrawable d = (GradientDrawable) difficult.getBackground();
                        d.setColor(defaultColor);
                    } else {
                        difficultSelected = true;
                        GradientDrawable d = (GradientDrawable) difficult.getBackground();
                        d.setColor(selectedColor);
                    }
                    break;
                // Same toggle for the app-crashed chip.
                case R.id.app_crashed:
                    if (appCrashedSelected) {
                        appCrashedSelected = false;
                        GradientDrawable d = (GradientDrawable) app_crashed.getBackground();
                        d.setColor(defaultColor);
                    } else {
                        appCrashedSelected = true;
                        GradientDrawable d = (GradientDrawable) app_crashed.getBackground();
                        d.setColor(selectedColor);
                    }

                    break;
                // Same toggle for the data-lost chip.
                case R.id.data_lost:
                    if (dataLostSelected) {
                        dataLostSelected = false;
                        GradientDrawable d = (GradientDrawable) data_lost.getBackground();
                        d.setColor(defaultColor);
                    } else {
                        dataLostSelected = true;
                        GradientDrawable d = (GradientDrawable) data_lost.getBackground();
                        d.setColor(selectedColor);
                    }
                    break;
                // Same toggle for the slow-process chip.
                case R.id.slow_process:
                    if (slowProcessSelected) {
                        slowProcessSelected = false;
                        GradientDrawable d = (GradientDrawable) slow_process.getBackground();
                        d.setColor(defaultColor);
                    } else {
                        slowProcessSelected = true;
                        GradientDrawable d = (GradientDrawable) slow_process.getBackground();
                        d.setColor(selectedColor);
                    }
                    break;
            }

        }

        /**
         * Returns true, which marks a long press as consumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }

        /**
         * Creates the dialog that the positive, negative, sure and maybe cases later reuse, and
         * sets the colours the feedback layout needs if negative is chosen.
         */
        public void rateUsDialog() {
            feedbackDialog = new Dialog(context, R.style.Dialog1);
            selectedColor = ContextCompat.getColor(context, R.color.app_gray);
            focusedColor = ContextCompat.getColor(context, R.color.statusbar);
            defaultColor = Color.TRANSPARENT;
            feedbackDialog.setContentView(R.layout.final_screen_rate_card_two);
            feedbackDialog.findViewById(R.id.positive).setOnClickListener(this);
            feedbackDialog.findViewById(R.id.negative).setOnClickListener(this);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = feedbackDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // An exception thrown while showing the dialog is caught and printed, so the tap does
            // not crash the screen.
            try {
                feedbackDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds the dropdown text that shows the current language and opens the language popup.
     */
    public class LanguageCardHolder extends RecyclerView.ViewHolder {
        TextView languageView;

        public LanguageCardHolder(View itemView) {
            super(itemView);
            languageView = itemView.findViewById(R.id.dropdown);
        }
    }

    /**
     * Holds the create-shortcut button bound in onBindViewHolder.
     */
    private class ShortcutCardHolder extends RecyclerView.ViewHolder {
        TextView createShortcutView;

        public ShortcutCardHolder(View itemView) {
            super(itemView);
            createShortcutView = itemView.findViewById(R.id.create_shortcut);
        }
    }

    /**
     * Holds the got-it button that hides the shortcut result card.
     */
    private class ShortcutCreatedCardHolder extends RecyclerView.ViewHolder {
        TextView gotItView;

        public ShortcutCreatedCardHolder(View itemView) {
            super(itemView);
            gotItView = itemView.findViewById(R.id.got_it);
        }
    }

    /**
     * Implemented by SettingActivity, which the constructor stores as mCallBack.
     */
    public interface CompressPhotos {
        /**
         * Called after a language change is saved, so the screen is rebuilt with the new language.
         */
        void restartSettingActivity();

        /**
         * Called when compression is switched on while the accessibility service instance is
         * missing.
         */
        void openAccessibilityHelper();

        /**
         * Called from the unlimited-access card's click.
         */
        void openUnlimitedAccessActivity();
    }
}
