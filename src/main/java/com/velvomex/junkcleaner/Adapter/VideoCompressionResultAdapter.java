/*
 * Drives a fixed ten-slot RecyclerView of result-screen cards: getItemViewType maps each position
 * to a card type or a blank filler, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and wires its buttons. The constructor decides once which cards
 * appear, using saved preferences and database status counts. After that, per-session flags and
 * the feedback state enum change how a card looks, and every change is followed by
 * notifyDataSetChanged or notifyItemChanged so the slot is rebound. Feature cards ask
 * FeatureManager whether to use an active style that calls the host through
 * VideoCompressionResultCallBack or a locked style that opens the low-coin popup. Cards that need
 * accessibility either act at once or ask the host to open a helper, and setAccessibilityRunning
 * is the public entry that resumes them.
 */
package com.velvomex.junkcleaner.Adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.Feature;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.concurrent.TimeUnit;

/*
This adapter shows the result screen cards.
It needs to handle multiple view types.
*/

public class VideoCompressionResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are public so outside callers can pass them to setAccessibilityRunning. IMAGE_BLOCKER
     * and VIEW_TYPE_ENABLE_REAL_TIME_IMAGE are also view types, but STASH_FEED_HELPER and
     * STASH_FEED_ENABLE have no layout in onCreateViewHolder, so getItemViewType must never return
     * them.
     */
    public static final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE = 6;
    public static final int IMAGE_BLOCKER = 18;
    public static final int STASH_FEED_HELPER = 19;
    public static final int STASH_FEED_ENABLE = 20;
    private static final String TAG = "VideoCompressionResult";
    Context mContext;
    /**
     * View type ids. Every value must differ from every other type, including the public ones
     * above, because getItemViewType, onCreateViewHolder and onBindViewHolder all switch on the
     * same number. The gap at 6 is taken by VIEW_TYPE_ENABLE_REAL_TIME_IMAGE.
     */
    private final int VIEW_TYPE_FEEDBACK = 0;
    private final int VIEW_TYPE_FEEDBACK_POSITIVE = 1;
    private final int VIEW_TYPE_FEEDBACK_NEGATIVE = 2;
    private final int VIEW_TYPE_FEEDBACK_THANK_YOU = 3;
    private final int VIEW_TYPE_SHARE_APP = 4;
    private final int VIEW_TYPE_TRASH_HINT = 5;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE = 7;
    private final int VIEW_TYPE_IMAGE_COMPRESSION = 8;
    private final int VIEW_TYPE_JUNK_VIDEO = 9;
    private final int VIEW_TYPE_DUPLICATE_IMAGES = 10;
    private final int VIEW_TYPE_VIDEO_COMPRESSION = 11;
    private final int VIEW_TYPE_VIDEO_COMPRESSION_DONE = 12;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_VIDEO = 13;
    private final int VIEW_TYPE_BONUS_COUNTER = 14;
    private final int VIEW_TYPE_JUNK_IMAGE = 15;
    private final int VIEW_TYPE_BLANK = 16;
    private final int VIEW_TYPE_FEED_CARD = 17;
    private VideoCompressionResultCallBack mCallBack;
    /**
     * Decides which feedback layout getFeedbackCard returns for slot 8. It starts at
     * STATE_INITIAL, and only the feedback buttons change it.
     */
    private FeedBackCardState mFeedBackCardState;
    /**
     * All the card visibility flags start true, and the constructor turns them off from saved
     * preferences or empty database counts. getItemViewType reads showFeedbackCard,
     * showDuplicateCard, showImageCompressionCard and showJunkImageCard to choose between a card
     * and VIEW_TYPE_BLANK.
     */
    private boolean showRealTimeCard = true;
    private boolean showFeedbackCard = true;
    private boolean showDuplicateCard = true;
    private boolean showImageCompressionCard = true;
    private boolean showJunkImageCard = true;
    /**
     * Set when stash feed activation has been asked for. The feed card bind uses it up once the
     * preference reports the feed as on, showing the 1500 ms activating phase before the active
     * layout.
     */
    private boolean showProgressStashFeed = false;
    /**
     * One-shot guards so each real-time analytics event is sent at most once per adapter instance,
     * however often the card rebinds.
     */
    private boolean sentRealTimeAnalytics;
    private boolean sentRealTimeAnalyticsResult;
    private boolean sentRealTimeVideoAnalyticsReview;
    boolean sentRealTimeVideoAnalyticsResult;
    /**
     * Filled by videoCompressionDone and formatted into the message of the compression-done card.
     */
    private int videoCompressedSize;
    private int videoCompressedCount;
    private boolean videoCompressionDone;
    private boolean resultAccessibility = false;
    /**
     * True when the stash feed preference was off at construction, which puts the feed card at
     * slot 3; when the feed was already on, the card sits at slot 9 instead. Only the constructor
     * assigns it, so a feed turned on during this screen keeps its card at slot 3.
     */
    private boolean visibleInactiveCard = true;
    /**
     * Cleared on the first tap of the real-time video card, so the five-second turn-on sequence
     * cannot start twice.
     */
    boolean realTimeVideoTapEnabled = true;
    /**
     * Holds the single bonus countdown. It stays non-null while running, which blocks a second
     * timer.
     */
    private CountDownTimer countTimer;
    /**
     * The TextView the running countdown writes to. It is replaced on every startCountDownTimer
     * call and compared on detach, so only the holder that currently owns the timer cancels it.
     */
    private TextView countTimerText;
    /**
     * Cleared when image blocking was already on at construction, or when the user taps got it on
     * the enabled blocker card.
     */
    private boolean imageBlockerCardVisibility = true;
    /**
     * Set when image blocking has just been asked for. The next IMAGE_BLOCKER bind plays the
     * five-second fake progress and clears the flag when the animation ends.
     */
    private boolean showProgressImageBlocker = false;

    /**
     * Resumes a card flow once the caller reports that accessibility work can go ahead. The
     * argument uses the same codes that cards send through openAccessibilityHelper, plus the two
     * stash feed codes, and any other value matches no case and does nothing. Both stash cases set
     * the progress flag and rebind every row, so the feed card shows the activating state on its
     * next bind; the helper case also turns the feed on through UtilityMethods with argument 1.
     */
    public void setAccessibilityRunning(int viewType) {
        switch (viewType) {
            case STASH_FEED_ENABLE:
                showProgressStashFeed = true;
                notifyDataSetChanged();
                break;
            case STASH_FEED_HELPER:
                showProgressStashFeed = true;
                UtilityMethods.enableFeedOnWhatsapp(mContext,1);
                notifyDataSetChanged();
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                // Logs that accessibility was granted from the result screen. It then records
                // real-time junk as on in both the session flag and the key_real_time_enabled
                // preference, which the constructor reads on later screens to hide the real-time
                // card.
                Bundle eventBundle = new Bundle();
                eventBundle.putString("category", "wa_result");
                eventBundle.putString("action", "real_time_junk");
                eventBundle.putString("label", "acc_given");
                AnalyticsHandler handler = new AnalyticsHandler();
                handler.logGAEvent(eventBundle);

                resultAccessibility = true;
                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                // Marks the real-time video feature as used, the same FeatureManager call the
                // real-time video card makes when its animation ends.
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);
                notifyDataSetChanged();
                // falls through to the image blocker handling

            case IMAGE_BLOCKER:
                // Both the direct IMAGE_BLOCKER code and the real-time image case end here. The
                // step starts image blocking and sets the progress flag so the blocker bind shows
                // its turning-on animation.
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                // position of the image blocker card
                notifyItemChanged(4);
                break;
        }


    }

    /**
     * Decides card visibility once: each check costs one preference read or one database count,
     * and later changes to that data show only when a new adapter is built. The chip colors and
     * stroke width come from the application instance rather than the passed context.
     */
    public VideoCompressionResultAdapter(Context context, @NonNull VideoCompressionResultCallBack callBack) {
        // Ten slots, matching positions 0 to 9 in getItemViewType. Hidden cards stay as blank
        // items rather than being removed, so positions never shift and listeners can keep using
        // the position they were bound with.
        mItemCount = 10;
        if (PrefManager.getInstance(context).getBoolean("key_real_time_enabled")) {
            showRealTimeCard = false;
        }

        // Either the positive flag saved by the sure button or the negative flag saved on send
        // hides the feedback card on later screens.
        if (PrefManager.getInstance(context).getBoolean("key_already_rated_feedback_positive") || PrefManager.getInstance(context).getBoolean("key_already_rated_feedback")) {
            Log.d(TAG, "ALREADY RATED");
            showFeedbackCard = false;

        }
        // The image cards follow database counts by status, and a zero count hides the card for
        // this adapter's whole life.
        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH) == 0) {
            showDuplicateCard = false;

        }
        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(21) == 0) {
            showImageCompressionCard = false;

        }
        // The junk image card hides only when both status counts are zero. For example, counts of
        // 0 and 3 still keep it.
        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(8) == 0 &&
                AppDBHelper.getInstance(context).getImagesWhereStatusSize(2) == 0) {
            showJunkImageCard = false;

        }
        // When the feed is already on, its card moves from slot 3 to the bottom slot 9 (see
        // getStashFeedImageCard and getBottomStashEnable).
        if (PrefManager.getInstance(context).getBoolean("is_stash_feed_enabled"))
            visibleInactiveCard = false;

        // Hides the blocker promotion when image blocking is already on.
        if (PrefManager.getInstance(context).getBoolean("image_blocking"))
            imageBlockerCardVisibility = false;

        // The feedback card always starts at its first step, because the hidden and thank-you
        // states do not outlive the adapter; the saved rating flags above carry that choice
        // instead.
        mFeedBackCardState = FeedBackCardState.STATE_INITIAL;
        // 1 dp converted to pixels, used for the outline of an unselected chip in
        // mNegativeCauseClickListener.
        mStrokePxText = (int) UtilityMethods.convertDpToPixel(1, App.getInstance());
        mSelectedTextColor = ContextCompat.getColor(App.getInstance(), R.color.app_text_color);
        mBlueColor = ContextCompat.getColor(App.getInstance(), R.color.blue);
        mStrokeColor = ContextCompat.getColor(App.getInstance(), R.color.statusbar);


        // Callback and context are stored last. Nothing above reads these fields, which is why the
        // preference and database checks use the context parameter directly.
        mCallBack = callBack;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Always the ten slots set by the constructor, since nothing else assigns mItemCount.
        return mItemCount;
    }

    private int mItemCount;

    /**
     * Maps each fixed slot to a card type, and hidden cards return VIEW_TYPE_BLANK so every
     * position still holds a view. For example, with no duplicates found slot 6 is blank, and with
     * the stash feed already on slot 3 is blank while slot 9 holds the feed card. RecyclerView
     * builds a new holder only after a notify call makes it ask for the type again, so any change
     * to the state read here must be followed by one.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return getTrashCard();
            case 1:
                return getImageCompressCard();
            case 2:
                return VIEW_TYPE_BONUS_COUNTER;
            case 3:
                return getStashFeedImageCard();
            case 4:
                return getHighPriorityImageBlocker();
            case 5:
                return getJunkImageCard();
            case 6:
                return showDuplicateCard ? VIEW_TYPE_DUPLICATE_IMAGES : VIEW_TYPE_BLANK;
            case 7:
                return getShareAppCard();
            case 8:
                return getFeedbackCard();
            case 9:
                return getBottomStashEnable();
            // Any position past 9 also gets a blank card.
            default:
                return VIEW_TYPE_BLANK;
        }
    }


    // The image blocker card is currently never shown in this list.
    private int getHighPriorityImageBlocker() {

        return VIEW_TYPE_BLANK;

    }

    /**
     * Slot 3 shows the feed card only while the feed was off at construction. getBottomStashEnable
     * returns the opposite from the same flag, so exactly one of slots 3 and 9 holds it.
     */
    private int getStashFeedImageCard() {
        if (visibleInactiveCard)
            return VIEW_TYPE_FEED_CARD;
        else
            return VIEW_TYPE_BLANK;
    }

    private int getBottomStashEnable() {
        if (!visibleInactiveCard)
            return VIEW_TYPE_FEED_CARD;
        else
            return VIEW_TYPE_BLANK;

    }

    /**
     * Picks the finished video compression card once videoCompressionDone has been called, and the
     * offer card otherwise.
     */
    private int getVideoCompressCard(){
        if(videoCompressionDone)
            return VIEW_TYPE_VIDEO_COMPRESSION_DONE;
        else
            return VIEW_TYPE_VIDEO_COMPRESSION;
    }

    /**
     * Turns the feedback state into a layout. STATE_HIDDEN has no case, so after maybe or cancel
     * the switch falls out and slot 8 becomes blank, as it also does whenever showFeedbackCard was
     * cleared at construction.
     */
    private int getFeedbackCard() {
        if (showFeedbackCard) {
            switch (mFeedBackCardState) {
                case STATE_INITIAL:
                    return VIEW_TYPE_FEEDBACK;
                case SATE_POSITIVE:
                    return VIEW_TYPE_FEEDBACK_POSITIVE;
                case STATE_NEGATIVE:
                    return VIEW_TYPE_FEEDBACK_NEGATIVE;
                case STATE_THANK_YOU:
                    return VIEW_TYPE_FEEDBACK_THANK_YOU;
            }
        }
        return VIEW_TYPE_BLANK;
    }

    private int getShareAppCard() {
        return VIEW_TYPE_SHARE_APP;
    }

    private int getTrashCard() {
        return VIEW_TYPE_TRASH_HINT;
    }

    private int getJunkImageCard() {

        if (showJunkImageCard)
            return VIEW_TYPE_JUNK_IMAGE;
        else
            return VIEW_TYPE_BLANK;

    }

    private int getImageCompressCard() {
        if (showImageCompressionCard)
            return VIEW_TYPE_IMAGE_COMPRESSION;
        else
            return VIEW_TYPE_BLANK;
    }

    /**
     * Asks for the type again and casts the holder to the matching class, which relies on the
     * holder having been created for the type getItemViewType returns now. Listeners are attached
     * again on every bind because holders are recycled, and each anonymous listener captures this
     * holder and this position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FEEDBACK:
                // First feedback step. Each answer only changes the state and rebinds every row,
                // so slot 8 is recreated with the positive or the negative layout.
                final FeedBackHolder feedBackHolder = (FeedBackHolder) holder;
                feedBackHolder.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFeedBackCardState = FeedBackCardState.STATE_NEGATIVE;
                        notifyDataSetChanged();

                    }
                });
                feedBackHolder.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFeedBackCardState = FeedBackCardState.SATE_POSITIVE;
                        notifyDataSetChanged();
                    }
                });

                break;

            case VIEW_TYPE_FEEDBACK_POSITIVE:
                // Maybe hides the card for this session only. Sure opens the store and saves the
                // positive flag but leaves the state as it is, so the card stays here and only the
                // constructor check hides it on later screens.
                PositiveFeedBackHolder positiveFeedBackHolder = (PositiveFeedBackHolder) holder;
                positiveFeedBackHolder.maybeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;
                        notifyDataSetChanged();
                    }
                });
                positiveFeedBackHolder.sureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.openPlayStore();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                    }
                });
                break;
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                // All four cause chips share mNegativeCauseClickListener, which keeps each chip's
                // picked state on the view itself. The send handler reads those states and the
                // typed text back from this holder.
                final NegativeFeedBackHolder negativeFeedBackHolder = (NegativeFeedBackHolder) holder;
                negativeFeedBackHolder.difficultOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.appCrashedOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.dataLostOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.slowProcessOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the soft keyboard first, because the rebind that follows replaces
                        // this card with a blank one.
                        InputMethodManager mgr = (InputMethodManager) negativeFeedBackHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(negativeFeedBackHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;

                        notifyDataSetChanged();
                    }
                });
                negativeFeedBackHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager mgr = (InputMethodManager) negativeFeedBackHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(negativeFeedBackHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Collects the chip selections and the text before switching to thank-you,
                        // since after the rebind these views are no longer shown. The saved
                        // negative flag hides the card on later screens, and responseCount is
                        // reset to 0 through PrefManager.
                        mCallBack.sendNegativeFeedback(

                                negativeFeedBackHolder.difficultOption.isSelected(),
                                negativeFeedBackHolder.appCrashedOption.isSelected(),
                                negativeFeedBackHolder.dataLostOption.isSelected(),
                                negativeFeedBackHolder.slowProcessOption.isSelected(),
                                negativeFeedBackHolder.feedbackEditText.getText().toString());
                        mFeedBackCardState = FeedBackCardState.STATE_THANK_YOU;

                        notifyDataSetChanged();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                        PrefManager.getInstance(mContext).responseCount(0);

                    }
                });
                break;
            case VIEW_TYPE_DUPLICATE_IMAGES:
                // Title and price follow the tier that applies: once the first 300 are used, the
                // next tier's title and coin cost show; otherwise the first-300 tier's do. The
                // card is active when the first tier is still unused and enabled, or when the next
                // tier is enabled. For example, an unused first tier with
                // FEATURE_DUPLICATE_FIRST_300 off but FEATURE_DUPLICATE_NEXT on still gives the
                // active style, with the first-300 title.
                DuplicateImageHolder duplicateImageHolder = (DuplicateImageHolder) holder;
                boolean duplicate_300 = FeatureManager.isDuplicate300Accessed(mContext);
               boolean duplicate_300_free = (!duplicate_300 && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300));
                Feature duplicate_normal = FeatureManager.FEATURE_DUPLICATE_NEXT;
                boolean normal = FeatureManager.isFeatureEnabled(duplicate_normal);
                if (duplicate_300) {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_next));
                    duplicateImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card,FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT)));
                }else {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_300));
                    duplicateImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card,FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));

                }
                if (duplicate_300_free ||  normal )
                {

                    duplicateImageHolder.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                    duplicateImageHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    duplicateImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    duplicateImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    // An active tap hands the work to the host and logs which screen opened the
                    // duplicate review.
                    duplicateImageHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.duplicateImages();
                            Bundle eventBundle = new Bundle();
                            eventBundle.putString("category", "dup_review_screen");
                            eventBundle.putString("action", "source");
                            eventBundle.putString("label", "profile_activity");
                            AnalyticsHandler handler = new AnalyticsHandler();
                            handler.logGAEvent(eventBundle);
                        }
                    });
                }

                else {

                    // Locked style: dimmed art and text color, the grey coin icon, and a tap that
                    // only opens the low-coin popup.
                    duplicateImageHolder.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));

                    duplicateImageHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    duplicateImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.cleanNowButton.setOnClickListener(new LowCoinClickListener(this));
                }

                break;

            case VIEW_TYPE_SHARE_APP:
                // The share and trash cards use the same layout and holder class, so every text,
                // icon and action is set on each bind; otherwise a recycled holder from the other
                // card would keep its content.
                OtherCardHolder shareAppCardHolder = (OtherCardHolder) holder;
                shareAppCardHolder.titleText.setText(App.getInstance().getString(R.string.share_app_title));
                shareAppCardHolder.subtitleText.setText(App.getInstance().getString(R.string.share_app_message));
                shareAppCardHolder.actionButton.setText(App.getInstance().getString(R.string.share_app_action));
                shareAppCardHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.shareApp();
                    }
                });
                shareAppCardHolder.iconImage.setImageResource(R.drawable.share_illustration);
                break;
            case VIEW_TYPE_JUNK_IMAGE:
                JunkImageHolder junkImageHolder = (JunkImageHolder) holder;
                // Uses the same tier logic as the duplicate card, with the junk first-300 and junk
                // next features. The tap target here is the tap-to-enable text rather than a
                // clean-now button.
                boolean junk300Accessed = FeatureManager.isJunk300Accessed(mContext);
                boolean current_junk_300_Free_BasedOnFlag = (!junk300Accessed && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300));

                Feature feature_junk_next = FeatureManager.FEATURE_JUNK_NEXT;
                boolean enabled = FeatureManager.isFeatureEnabled(feature_junk_next);

                if (junk300Accessed) {
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_next));
                    junkImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card,FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT)));
                }else {
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_300));
                    junkImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card,FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300)));

                }
                if (current_junk_300_Free_BasedOnFlag || enabled) {

                    junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image));
                    junkImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    junkImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.junkImages();
                        }
                    });
                }
                else {

                    junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image_disabled));

                    junkImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));

                    junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    junkImageHolder.tapToEnableText.setOnClickListener(new LowCoinClickListener(this));
                }


                break;
            case VIEW_TYPE_TRASH_HINT:
                // Fills the shared layout with the trash review texts and sends the tap to
                // reviewTrash.
                OtherCardHolder trashHintCardHolder = (OtherCardHolder) holder;
                trashHintCardHolder.titleText.setText(R.string.str_review_trash);
                trashHintCardHolder.subtitleText.setText(R.string.str_trash_recover_message);
                trashHintCardHolder.actionButton.setText(R.string.str_review_now);
                trashHintCardHolder.iconImage.setImageResource(R.drawable.review_trash_illustration_long);
                trashHintCardHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.reviewTrash();
                    }
                });
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                // The price always comes from FEATURE_REAL_TIME_JUNK_ENABLE; only the style and
                // what a tap does depend on whether that feature is enabled.
                final RealTimeImageHolder realTimeImageHolder = (RealTimeImageHolder) holder;

                Feature feature = FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE;
                boolean enabled_real_time = FeatureManager.isFeatureEnabled(feature);
                realTimeImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(feature)));

                if (enabled_real_time) {
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    realTimeImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The review event goes out on the first tap only.
                            if (!sentRealTimeAnalytics) {
                                FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                                featureAnalytics.sendAnalyticsRealTimeImage("review");
                                sentRealTimeAnalytics = true;
                            }
                            // If the accessibility service instance already exists, the feature
                            // turns on at once. Otherwise the host is asked to open the helper
                            // with this view type, a code that setAccessibilityRunning handles.
                            if (AccessibilityAutomation.getSharedInstance() != null) {
                                resultAccessibility = true;
                                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                                notifyDataSetChanged();
                            } else
                                mCallBack.openAccessibilityHelper(VIEW_TYPE_ENABLE_REAL_TIME_IMAGE);

                        }
                    });
                } else {
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.realtime_disabled));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new LowCoinClickListener(this));
                }

                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                // The result event fires only on the first bind of the done card. Got it clears
                // showRealTimeCard and rebinds every row.
                if (!sentRealTimeAnalyticsResult) {
                    FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                    featureAnalytics.sendAnalyticsRealTimeImage("result");
                    sentRealTimeAnalyticsResult = true;
                }
                RealTimeImageEnabledHolder realTimeImageEnabledHolder = (RealTimeImageEnabledHolder) holder;
                realTimeImageEnabledHolder.gotItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRealTimeCard = false;
                        notifyDataSetChanged();
                    }
                });

                break;
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                // Both buttons reuse the share and store hooks of the other cards.
                final VideoCompressionDoneCardHolder videoCompressionDoneCardHolder = (VideoCompressionDoneCardHolder) holder;
                videoCompressionDoneCardHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.shareApp();
                    }
                });
                videoCompressionDoneCardHolder.rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.openPlayStore();
                    }
                });
                // The message is HTML from a string resource, formatted with the saved megabytes
                // and the video count; for example, videoCompressionDone(120, 4) supplies 120 and
                // 4.
                videoCompressionDoneCardHolder.messageText.setText(Html.fromHtml(mContext.getString(R.string.you_just_saved_storage_msg_video_compression,videoCompressedSize,videoCompressedCount)));
                break;

            case VIEW_TYPE_IMAGE_COMPRESSION:
                // Single-tier form of the feature card pattern: the price comes from
                // FEATURE_COMPRESS_IMAGE, the active style calls compressImages, and the locked
                // style opens the low-coin popup.
                CompressImagesHolder compressImagesHolder = (CompressImagesHolder) holder;
                Feature imageCompressFeeObj = FeatureManager.FEATURE_COMPRESS_IMAGE;
                boolean imageCompressEnabled = FeatureManager.isFeatureEnabled(imageCompressFeeObj);
                compressImagesHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(imageCompressFeeObj)));
                if (imageCompressEnabled) {
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                    compressImagesHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    compressImagesHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressImagesHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    compressImagesHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.compressImages();
                        }
                    });
                }
                else {

                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images_disabled));
                    compressImagesHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressImagesHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.cleanNowButton.setOnClickListener(new LowCoinClickListener(this));
                }

                break;
            case VIEW_TYPE_VIDEO_COMPRESSION:
                // The same single-tier pattern, priced and gated by FEATURE_COMPRESS_VIDEO, with
                // compressVideos as the active action.
                CompressVideosHolder compressVideosHolder = (CompressVideosHolder) holder;
                Feature videoCompressFeeObj = FeatureManager.FEATURE_COMPRESS_VIDEO;
                boolean videoCompressEnabled = FeatureManager.isFeatureEnabled(videoCompressFeeObj);
                compressVideosHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(videoCompressFeeObj)));
                if (videoCompressEnabled) {
                    compressVideosHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image));
                    compressVideosHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    compressVideosHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressVideosHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    compressVideosHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.compressVideos();
                        }
                    });
                }
                else {

                    compressVideosHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image_disabled));
                    compressVideosHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressVideosHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.cleanNowButton.setOnClickListener(new LowCoinClickListener(this));
                }

                break;
            case VIEW_TYPE_JUNK_VIDEO:
                // The same single-tier pattern, priced and gated by FEATURE_JUNK_VIDEO, with
                // junkVideos as the active action.
                JunkVideoHolder junkVideoHolder = (JunkVideoHolder) holder;
                Feature junkVideoFeeObj = FeatureManager.FEATURE_JUNK_VIDEO;
                boolean junkVideoEnabled = FeatureManager.isFeatureEnabled(junkVideoFeeObj);
                junkVideoHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(junkVideoFeeObj)));

                if (junkVideoEnabled) {
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
                    junkVideoHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    junkVideoHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    junkVideoHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.junkVideos();
                        }
                    });
                }
                else {

                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    junkVideoHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.cleanNowButton.setOnClickListener(new LowCoinClickListener(this));
                }

                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                // When the feature is enabled, the review event is sent on the first bind and a
                // tap starts a one-shot turn-on sequence. When it is not, the card shows the
                // locked styling and the low-coin popup.
                final RealTimeVideoHolder realTimeVideoHolder = (RealTimeVideoHolder) holder;
                if (FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO)) {
                    if (!sentRealTimeVideoAnalyticsReview) {
                        FeatureAnalytics videoAnalaytics = new FeatureAnalytics(mContext);
                        videoAnalaytics.sendAnalyticsRealTimeVideo("review");
                        sentRealTimeVideoAnalyticsReview = true;
                    }
                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Later taps are ignored once the sequence has started, even after the
                            // card rebinds, because the flag lives on the adapter rather than on
                            // the holder.
                            if (!realTimeVideoTapEnabled)
                                return;
                            realTimeVideoTapEnabled = false;
                            // Switches the card to its turning-on texts and art straight away,
                            // before the progress animation starts.
                            realTimeVideoHolder.titleText.setText("Turning on…");
                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                            realTimeVideoHolder.descriptionText.setText(mContext.getString(R.string.realtime_turning_on_text));
                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_turning_on));

                            // Posted to the progress bar so the animation starts after the click
                            // handling returns. It animates progress from 0 to 100 over 5000 ms.
                            realTimeVideoHolder.progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator animation = ObjectAnimator.ofInt(realTimeVideoHolder.progressBar, "progress", 0, 100);
                                    animation.setDuration(5000);
                                    animation.start();
                                    // The listener is added after start, which still catches the
                                    // end because onAnimationEnd arrives five seconds later.
                                    animation.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Sends the result event once, shows the final on
                                            // state and hides the tap text, so nothing on the card
                                            // can be tapped again.
                                            if (!sentRealTimeVideoAnalyticsResult) {
                                                FeatureAnalytics videoAnalytics = new FeatureAnalytics(mContext);
                                                videoAnalytics.sendAnalyticsRealTimeVideo("result");
                                                sentRealTimeVideoAnalyticsResult = true;
                                            }
                                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
                                            realTimeVideoHolder.titleText.setText("Real time video junk detection is on");
                                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                                            realTimeVideoHolder.descriptionText.setText("You’ll be notified as soon as junk videos\n" +
                                                    "arrive in you phone.");
                                            realTimeVideoHolder.tapToEnableText.setVisibility(View.GONE);

                                            // The completion preference is written 1000 ms later
                                            // through a Handler on the current thread's looper,
                                            // while the feature is marked as accessed right away.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", true);
                                                }
                                            }, 1000);
                                            FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                }
                            });


                        }
                    });
                }
                else {

                    // Locked real-time video card: dimmed art and tap text, with the tap opening
                    // the low-coin popup.
                    realTimeVideoHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));

                    realTimeVideoHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));

                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new LowCoinClickListener(this));
                }


                break;
            case VIEW_TYPE_BONUS_COUNTER:
                // Shows the next daily bonus amount and points the shared countdown at this
                // holder's text. If a timer is already running, only its target changes.
                final BonusCounterHolder bonusCounterHolder = (BonusCounterHolder) holder;
                int dailyBonus = FeatureManager.getNextDayBonus(mContext);
                bonusCounterHolder.coinBonusText.setText(mContext.getString(R.string.coins_daily_bonus_in, dailyBonus));
                startCountDownTimer(bonusCounterHolder.counterText);

                break;


            case VIEW_TYPE_FEED_CARD:
                // Has three states, driven by the feed preference and showProgressStashFeed. With
                // the feed off, it shows the inactive layout. With the feed on and the flag
                // pending, it plays a 1500 ms activating phase. With the feed on and no flag, it
                // shows the active layout with view and shortcut buttons.
                final StashFeedHolder stashFeedHolder = (StashFeedHolder) holder;
                {
                    if(!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                        stashFeedHolder.inactiveState.setVisibility(View.VISIBLE);
                        stashFeedHolder.activeState.setVisibility(View.GONE);
                        stashFeedHolder.progressBar.setVisibility(View.GONE);

                        stashFeedHolder.inactiveState.setAlpha(1f);
                        // Asks for the feed, sets the pending flag and rebinds this slot. If the
                        // preference is still off at that rebind, the inactive branch shows again
                        // and the flag waits for a later bind.
                        stashFeedHolder.activateNowButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UtilityMethods.enableFeed(mContext);
                                showProgressStashFeed = true;
                                notifyItemChanged(position);

                            }
                        });

                    }else if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && showProgressStashFeed){
                        // The flag is used up before the delay, so a rebind during the 1500 ms
                        // lands in the active branch instead of starting a second activation run.
                        showProgressStashFeed = false;
                        stashFeedHolder.inactiveState.setAlpha(0.5f);
                        stashFeedHolder.activateNowButton.setAlpha(0.5f);
                        stashFeedHolder.progressBar.setVisibility(View.VISIBLE);
                        stashFeedHolder.activateNowButton.setText("Activating");

                        // After 1500 ms the dimming is undone, the alarm is posted and a feed
                        // shortcut is created. The slot then rebinds into the active branch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stashFeedHolder.inactiveState.setAlpha(1f);
                                stashFeedHolder.activateNowButton.setText("Activate");
                                stashFeedHolder.activateNowButton.setAlpha(1f);

                                new AlarmService_Controller(mContext).PostAlarm();
                                stashFeedHolder.progressBar.setVisibility(View.GONE);
                                UtilityMethods.shortcutFeedIcon(mContext);
                                notifyItemChanged(position);
                            }
                        },1500);

                    }else if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")){
                        // Active layout. The shortcut button hides itself and shows the created
                        // text, a change made only on these views.
                        stashFeedHolder.inactiveState.setVisibility(View.GONE);
                        stashFeedHolder.activeState.setVisibility(View.VISIBLE);
                        stashFeedHolder.activeState.setAlpha(1f);

                        stashFeedHolder.viewNowButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UtilityMethods.openPostActivity(mContext, false);
                            }
                        });
                        stashFeedHolder.createShortcutButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UtilityMethods.shortcutFeedIcon(mContext);
                                stashFeedHolder.createdShortcutText.setVisibility(View.VISIBLE);
                                stashFeedHolder.createShortcutButton.setVisibility(View.GONE);
                            }
                        });



                    }
                }




                break;
            case IMAGE_BLOCKER:
                // Has three looks, checked in order: the turning-on animation while
                // showProgressImageBlocker is set, the on state when the image_blocking preference
                // is true, and otherwise the off offer.
                final BlockedImageEnabled blockedImageEnabled = (BlockedImageEnabled) holder;

                if (showProgressImageBlocker){
                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.blockImage.setAlpha(0.1f);
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled.titleText.setText(R.string.turning_on);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_turning_on));
                    blockedImageEnabled.costCoinText.setVisibility(View.GONE);
                    blockedImageEnabled.coinImage.setVisibility(View.GONE);
                    blockedImageEnabled.turnOnButton.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled.turnOnButton.setTextColor(Color.parseColor("#61000000"));
                    // Removes the click listener during the animation so taps cannot start the
                    // request again.
                    blockedImageEnabled.turnOnButton.setOnClickListener(null);
                    blockedImageEnabled.fakeProgressBar.setVisibility(View.VISIBLE);
                    // Runs progress from 0 to 1000 with a linear interpolator over 5000 ms. The
                    // end callback clears the flag and rebinds, which moves the card to whichever
                    // of the other two looks the preference now selects.
                    ObjectAnimator animation = ObjectAnimator.ofInt(blockedImageEnabled.fakeProgressBar, "progress", 0, 1000);
                    animation.setDuration(5000);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.start();
                    animation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showProgressImageBlocker = false;
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
                else if(PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#23c795"));
                    blockedImageEnabled.titleText.setText(R.string.image_blocker_on_title);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                    blockedImageEnabled.costCoinText.setVisibility(View.GONE);
                    blockedImageEnabled.coinImage.setVisibility(View.GONE);
                    blockedImageEnabled.turnOnButton.setText(mContext.getString(R.string.got_it));
                    blockedImageEnabled.turnOnButton.setTextColor(Color.parseColor("#1f7cff"));
                    // Got it clears imageBlockerCardVisibility and rebinds every row.
                    blockedImageEnabled.turnOnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageBlockerCardVisibility = false;
                            notifyDataSetChanged();
                        }
                    });
                    blockedImageEnabled.fakeProgressBar.setVisibility(View.GONE);
                }else{

                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled.titleText.setText(R.string.image_blocker_off_title);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                    blockedImageEnabled.costCoinText.setVisibility(View.VISIBLE);
                    // The off offer shows a price of 0 coins, formatted through the same
                    // cost_of_card string as the paid cards.
                    blockedImageEnabled.costCoinText.setText(mContext.getString(R.string.cost_of_card,0));
                    blockedImageEnabled.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    blockedImageEnabled.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    blockedImageEnabled.turnOnButton.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled.turnOnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Uses the same accessibility check as the real-time image card:
                            // blocking is turned on at once when the service instance exists;
                            // otherwise the host opens the helper with IMAGE_BLOCKER, a code
                            // setAccessibilityRunning handles.
                            if (AccessibilityAutomation.getSharedInstance() != null) {
                                showProgressImageBlocker = true;
                                UtilityMethods.enableImageBlocking(mContext);
                                notifyItemChanged(position);
                            } else
                        mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                        }
                    });


                }
                break;

            default:
        }


    }


    /**
     * Inflates one layout per view type against the parent without attaching it, as RecyclerView
     * expects. The trash and share types use the same layout and holder class. Types with no case,
     * such as STASH_FEED_HELPER and STASH_FEED_ENABLE, reach the null return below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case VIEW_TYPE_FEEDBACK:
                View frCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.final_screen_rate_card, parent, false);
                return new FeedBackHolder(frCardView);
            case VIEW_TYPE_TRASH_HINT:
                View trashView = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_clean_result_card, parent, false);
                return new OtherCardHolder(trashView);
            case IMAGE_BLOCKER:
                View imageBlockerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_image_blocker_view, parent, false);
                return new BlockedImageEnabled(imageBlockerView);
            case VIEW_TYPE_SHARE_APP:
                View shareCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_clean_result_card, parent, false);
                return new OtherCardHolder(shareCardView);
            case VIEW_TYPE_FEEDBACK_POSITIVE:
                View positiveFeedBackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.positive_feedback_card_result_scr, parent, false);
                return new PositiveFeedBackHolder(positiveFeedBackView);
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                View negativeFeedBackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.negative_feedback_layout_result_scr, parent, false);
                return new NegativeFeedBackHolder(negativeFeedBackView);
            case VIEW_TYPE_FEEDBACK_THANK_YOU:
                View thankFeedBackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_thank_you_card, parent, false);
                return new FeedBackThankYouHolder(thankFeedBackView);
            case VIEW_TYPE_IMAGE_COMPRESSION:
                View compressImageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_large_image_card, parent, false);
                return new CompressImagesHolder(compressImageView);
            case VIEW_TYPE_JUNK_VIDEO:
                View junkVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_videos_card, parent, false);
                return new JunkVideoHolder(junkVideoView);
            case VIEW_TYPE_DUPLICATE_IMAGES:
                View duplicateImageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_card, parent, false);
                return new DuplicateImageHolder(duplicateImageView);
            case VIEW_TYPE_VIDEO_COMPRESSION:
                View compressVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_card, parent, false);
                return new CompressVideosHolder(compressVideoView);
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                View videoCompressionDoneCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_done_card, parent, false);
                return new VideoCompressionDoneCardHolder(videoCompressionDoneCardView);
            case VIEW_TYPE_BONUS_COUNTER:
                View bonusCounterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_view, parent, false);
                return new BonusCounterHolder(bonusCounterView);
            case VIEW_TYPE_FEED_CARD:
                View stashFeedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stash_feed_activate_now, parent, false);
                return new StashFeedHolder(stashFeedView);
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                View realTimeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_detection, parent, false);
                return new RealTimeImageHolder(realTimeView);
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                View realTimeEnabledView = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_enabled, parent, false);
                return new RealTimeImageEnabledHolder(realTimeEnabledView);
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                View realTimeVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_video_enabled, parent, false);
                return new RealTimeVideoHolder(realTimeVideoView);
            case VIEW_TYPE_JUNK_IMAGE:
                View junkImageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_image_card, parent, false);
                return new JunkImageHolder(junkImageView);
            case VIEW_TYPE_BLANK:
                View blankView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);
                return new BlankCardHolder(blankView);

        }
        // RecyclerView cannot use a null holder, so getItemViewType must only produce the types
        // handled above.
        return null;
    }


    /**
     * The thank-you and blank cards keep no view references, because binding sets nothing on them.
     */
    private static class FeedBackThankYouHolder extends RecyclerView.ViewHolder {
        FeedBackThankYouHolder(View itemView) {
            super(itemView);

        }
    }

    private static class PositiveFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sureButton;
        TextView maybeButton;

        PositiveFeedBackHolder(View itemView) {
            super(itemView);
            sureButton = itemView.findViewById(R.id.sure);
            maybeButton = itemView.findViewById(R.id.maybe);
        }
    }


    private static class FeedBackHolder extends RecyclerView.ViewHolder {
        TextView negativeButton;
        TextView positiveButton;

        FeedBackHolder(View itemView) {
            super(itemView);
            negativeButton = itemView.findViewById(R.id.negative);
            positiveButton = itemView.findViewById(R.id.positive);

        }


    }

    /**
     * Used by both the trash and the share cards. The views are looked up once here, so each bind
     * only sets content.
     */
    private static class OtherCardHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        TextView actionButton;
        ImageView iconImage;
        CardView shareCard;

        OtherCardHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            actionButton = itemView.findViewById(R.id.action);
            iconImage = itemView.findViewById(R.id.icon);
            shareCard = itemView.findViewById(R.id.share_card);
        }
    }

    /**
     * The chip views keep their picked state through View.setSelected, which the send handler
     * reads back.
     */
    private static class NegativeFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sendButton;
        TextView cancelButton;
        TextView difficultOption;
        TextView appCrashedOption;
        TextView dataLostOption;
        TextView slowProcessOption;
        EditText feedbackEditText;


        NegativeFeedBackHolder(View itemView) {
            super(itemView);
            sendButton = itemView.findViewById(R.id.send);
            cancelButton = itemView.findViewById(R.id.cancel);
            difficultOption = itemView.findViewById(R.id.difficult);
            appCrashedOption = itemView.findViewById(R.id.app_crashed);
            dataLostOption = itemView.findViewById(R.id.data_lost);
            slowProcessOption = itemView.findViewById(R.id.slow_process);
            feedbackEditText = itemView.findViewById(R.id.negative_feedback_editText);
        }
    }

    private static class RealTimeImageEnabledHolder extends RecyclerView.ViewHolder {
        TextView gotItButton;

        RealTimeImageEnabledHolder(View itemView) {
            super(itemView);
            gotItButton = itemView.findViewById(R.id.got_it);
        }
    }

    private static class VideoCompressionDoneCardHolder extends RecyclerView.ViewHolder {
        TextView shareButton;
        TextView rateButton;
        TextView messageText;

        VideoCompressionDoneCardHolder(View itemView) {
            super(itemView);
            rateButton = itemView.findViewById(R.id.rate);
            shareButton = itemView.findViewById(R.id.share);
            messageText = itemView.findViewById(R.id.msg);
        }
    }

    private class RealTimeImageHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView costCoinText;
        ImageView coinImage;
        TextView tapToEnableText;

        private RealTimeImageHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);

        }
    }

    /**
     * Holds both the inactive and the active layouts of the feed card; the bind switches their
     * visibility rather than inflating separate layouts.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {
        RelativeLayout inactiveState;
        ProgressBar progressBar;
        TextView activateNowButton;
        LinearLayout activeState;
        TextView createShortcutButton;
        TextView viewNowButton;
        TextView createdShortcutText;
        TextView turnOnAccButton;

        private StashFeedHolder(View itemView) {
            super(itemView);
            inactiveState = itemView.findViewById(R.id.inactive_state);
            progressBar = itemView.findViewById(R.id.progressBar);
            activateNowButton = itemView.findViewById(R.id.activate_now);
            activeState = itemView.findViewById(R.id.active_state);
            createShortcutButton = itemView.findViewById(R.id.create_shortcut);
            viewNowButton = itemView.findViewById(R.id.view_now);
            createdShortcutText = itemView.findViewById(R.id.created_shortcut);
            turnOnAccButton = itemView.findViewById(R.id.turn_on_acc);
        }
    }

    private class CompressImagesHolder extends RecyclerView.ViewHolder {
        ImageView compressImage;
        TextView costCoinText;
        ImageView coinImage;
        TextView cleanNowButton;

        private CompressImagesHolder(View itemView) {
            super(itemView);
            compressImage = itemView.findViewById(R.id.compress_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
        }
    }

    private class CompressVideosHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView costCoinText;
        ImageView coinImage;
        TextView cleanNowButton;

        private CompressVideosHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.compress_video_banner);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
        }
    }

    private class JunkVideoHolder extends RecyclerView.ViewHolder {
        ImageView junkVideoImage;
        TextView costCoinText;
        ImageView coinImage;
        TextView cleanNowButton;

        private JunkVideoHolder(View itemView) {
            super(itemView);
            junkVideoImage = itemView.findViewById(R.id.image_junk_video);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Non-static so its attach listener can use the adapter's countTimer and startCountDownTimer.
     * Attaching restarts the countdown for this text. Detaching cancels it only when this holder's
     * text is the current target, so a holder leaving the screen does not stop a timer another
     * holder now drives.
     */
    private class BonusCounterHolder extends RecyclerView.ViewHolder {
        TextView counterText;
        TextView coinBonusText;

        private BonusCounterHolder(View itemView) {
            super(itemView);
            counterText = itemView.findViewById(R.id.counter_text);
            coinBonusText = itemView.findViewById(R.id.coin_bonus);
            counterText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startCountDownTimer(counterText);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (countTimer != null && countTimerText == counterText) {
                        countTimer.cancel();
                        // Clearing the field lets the next attach or bind create a fresh timer
                        // with a newly read remaining time.
                        countTimer = null;
                    }
                }
            });
        }
    }

    class RealTimeVideoHolder extends RecyclerView.ViewHolder {
        TextView tapToEnableText;
        ProgressBar progressBar;
        ImageView bannerImage;
        TextView titleText;
        TextView descriptionText;

        private RealTimeVideoHolder(View itemView) {
            super(itemView);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);
            progressBar = itemView.findViewById(R.id.progress_bar_video);
            bannerImage = itemView.findViewById(R.id.banner_image);
            titleText = itemView.findViewById(R.id.title);
            descriptionText = itemView.findViewById(R.id.description_text);
        }
    }

    private class JunkImageHolder extends RecyclerView.ViewHolder {
        ImageView junkImage;
        TextView costCoinText;
        ImageView coinImage;
        TextView tapToEnableText;
        TextView titleText;

        private JunkImageHolder(View itemView) {
            super(itemView);
            junkImage = itemView.findViewById(R.id.image_junk_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    private class DuplicateImageHolder extends RecyclerView.ViewHolder {


        ImageView duplicateImage;
        TextView costCoinText;
        TextView cleanNowButton;
        ImageView coinImage;
        TextView titleText;


        DuplicateImageHolder(View itemView) {
            super(itemView);


                duplicateImage = itemView.findViewById(R.id.image_duplicate_card);
                cleanNowButton = itemView.findViewById(R.id.clean_now);
                costCoinText = itemView.findViewById(R.id.cost_coin);
                coinImage = itemView.findViewById(R.id.image_coin);
                titleText = itemView.findViewById(R.id.title);
            }

    }

    /**
     * Serves all three blocker looks, so each bind sets the visibility, text and color of every
     * view it uses.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {
        TextView turnOnButton;
        TextView costCoinText;
        TextView titleText;
        TextView messageText;
        ImageView blockImage;
        ImageView shieldImage;
        ImageView coinImage;
        ProgressBar fakeProgressBar;

        private BlockedImageEnabled(View itemView) {
            super(itemView);
            turnOnButton = itemView.findViewById(R.id.turn_on);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            messageText = itemView.findViewById(R.id.message);
            blockImage = itemView.findViewById(R.id.block_image);
            shieldImage = itemView.findViewById(R.id.shield);
            coinImage = itemView.findViewById(R.id.image_coin);
            fakeProgressBar = itemView.findViewById(R.id.fakeProgress);

        }
    }

    private static class BlankCardHolder extends RecyclerView.ViewHolder {
        BlankCardHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Package-private so LowCoinClickListener can open it. A new dialog is built on every tap, and
     * its positive button only dismisses it. When the dialog has a window, that window is widened
     * to full width with content height.
     */
    final void showLowCoinPopUp() {
        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.less_coin_popup);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copies the current attributes first so that only the width and height change.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }


    /**
     * Toggles one feedback chip, and ids other than the four chips are ignored. The chip's
     * background must be a GradientDrawable, or the cast throws. Selecting gives a blue fill, no
     * stroke and white text. Deselecting gives a fill of color 0, a 1 dp outline in the statusbar
     * color and the normal text color. The selected flag on the view is the only record kept, and
     * the send handler reads it.
     */
    private final View.OnClickListener mNegativeCauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.difficult:
                case R.id.app_crashed:
                case R.id.data_lost:
                case R.id.slow_process:
                    if (view.isSelected()) {
                        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                        gradientDrawable.setColor(0);
                        gradientDrawable.setStroke(mStrokePxText, mStrokeColor);
                        ((TextView) view).setTextColor(mSelectedTextColor);
                        view.setSelected(false);
                    } else {
                        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                        gradientDrawable.setColor(mBlueColor);
                        gradientDrawable.setStroke(0, 0);
                        ((TextView) view).setTextColor(Color.WHITE);
                        view.setSelected(true);
                    }
                    break;
            }
        }
    };
    /**
     * Set once in the constructor for the chip toggle.
     */
    private int mStrokePxText;
    private int mSelectedTextColor;
    private int mBlueColor;
    private int mStrokeColor;


    /**
     * Only one timer runs per adapter. Later calls return at once, and the running timer keeps
     * writing into the TextView passed on the latest call, ticking every 1000 ms until the next
     * daily bonus.
     */
    private void startCountDownTimer(final TextView counterText) {
        countTimerText = counterText;
        if (countTimer != null)
            return;
        // The duration is the milliseconds FeatureManager reports until the next bonus, with one
        // tick per second. A zero or negative duration makes CountDownTimer finish at once without
        // ticking.
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {
            @Override
            public void onTick(long l) {
                // Whole days are dropped, and each unit keeps only its remainder. For 90,061,000
                // ms, hours is 25 minus 24 = 1, minutes is 1501 minus 1500 = 1 and seconds is
                // 90,061 minus 90,060 = 1, shown as 1h 1m 1s.
                long hours = TimeUnit.MILLISECONDS.toHours(l) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(l));
                long mins = TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l));
                long secs = TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l));
                countTimerText.setText(hours + "h " + mins + "m " + secs + "s");

            }

            @Override
            public void onFinish() {

            }
        }.start();

    }

    /**
     * Public hook for the host when compression finishes. It stores the megabytes saved and the
     * video count, switches getVideoCompressCard to the done card, and rebinds every row so the
     * new values are formatted.
     */
    public void videoCompressionDone(int sizeOfSavedStorageInMB, int countDeletedVideos) {
        videoCompressionDone = true;
        videoCompressedSize = sizeOfSavedStorageInMB;
        videoCompressedCount = countDeletedVideos;
        notifyDataSetChanged();

    }

    /**
     * Feedback card steps, with SATE_POSITIVE being the positive step as spelled. STATE_HIDDEN has
     * no case in getFeedbackCard, so it yields a blank slot.
     */
    private enum FeedBackCardState {
        STATE_INITIAL,
        SATE_POSITIVE,
        STATE_NEGATIVE,
        STATE_THANK_YOU,
        STATE_HIDDEN
    }

    /**
     * The host screen implements this, and the adapter calls it from card taps.
     * openAccessibilityHelper receives the view type code of the card that asked.
     * sendNegativeFeedback receives the four chip selections in card order plus the typed text,
     * which may be empty.
     */
    public interface VideoCompressionResultCallBack {

        void openPlayStore();

        void duplicateImages();

        void junkVideos();

        void junkImages();

        void compressVideos();

        void compressImages();

        void shareApp();

        void reviewTrash();

        void openAccessibilityHelper(int state);

        void sendNegativeFeedback(
                boolean isDifficultSelected,
                boolean isAppCrashedSelected,
                boolean isDataLostSelected,
                boolean isSlowProcessSelected,
                String feedbackText);
    }
}
