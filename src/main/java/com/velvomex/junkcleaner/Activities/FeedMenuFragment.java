/*
 * Shows a feed-category menu where the user toggles six category chips and must keep at least
 * three selected to move on; it also lets the user share the app, leave feedback or leave the
 * feed. init reads the saved categories from PrefManager, and each matching key re-selects its
 * chip through categorySelected. Every select or unselect changes countSelected and then calls
 * minCondnToProceed, which tells the host through ActivityCallback whether paging and exit are
 * allowed. updateUserDetailsToServer sends the chosen categories to the server through PostHelper
 * and stores them locally on success. Feedback runs in one Dialog whose content is swapped from
 * the rating card to a positive or negative card, while onClick handles the buttons of every stage
 * and logs analytics events.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.fragments.BasePostFragment;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;
import com.velvomex.junkcleaner.post.model.PostsResponse;
import com.velvomex.junkcleaner.post.model.RegistrationRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that a single onClick serves the chips, the menu items and
 * every feedback dialog button.
 */
public class FeedMenuFragment extends BasePostFragment implements View.OnClickListener {

    /**
     * Together with animationShownUp, this records which message animation last ran, so repeated
     * clicks on the same side of the three-chip threshold do not restart it.
     */
    private boolean animationShownDown;
    private boolean animationShownUp;
    private ActivityCallback mCallback;

    /**
     * This is an ImageView; clicking it moves to the trending tab only when enough chips are
     * selected.
     */
    private ImageView total_selected_text;
    /**
     * Each reviewDialog call creates this dialog anew, and the positive and negative cards reuse
     * it by replacing its content view.
     */
    Dialog rateDialog;

    /**
     * There is one flag per chip; these flags decide which category strings
     * updateUserDetailsToServer puts in the request.
     */
    private boolean meme_selected, gif_selected, jokes_selected, facts_selected, viral_vid_selected, news_selected;

    private TextView meme_txt, gif_txt, news_txt, viral_vid_txt, facts_txt, jokes_txt, msg_selection, share_app,
            give_feedback, stash_feed_off, difficult, app_crashed, data_lost,
            slow_process;

    Animation slideInAnimation, slideOutAnimation;

    View rootView;
    private Context mContext;
    private PrefManager prefManager;
    boolean difficultSelected = false;
    boolean appCrashedSelected = false;
    boolean dataLostSelected = false;
    boolean slowProcessSelected = false;
    /**
     * Flips on every send click and is logged as it stands, so it alternates between true and
     * false across sends while this fragment lives.
     */
    boolean sendToggled = false;
    /**
     * Counts the chips currently shown as selected. categorySelected and categoryUnSelected keep
     * it up to date, and both minCondnToProceed and the proceed click compare it with 2.
     */
    private int countSelected = 0;
    EditText feedbackEditText;
    /**
     * reviewDialog and showNegativeFeedback set these before the option chips and the feedback
     * field use them; defaultColor is transparent.
     */
    int selectedColor, focusStrokeColor, defaultColor;
    /**
     * Chip clicks and failed uploads set this flag; updateUserDetailsToServer makes no network
     * call while it is false.
     */
    boolean categoriesChanged = false;

    /**
     * Nothing to reload here; init rebuilds the chip state when the fragment becomes visible
     * again.
     */
    @Override
    public void refresh() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feed_menu, container, false);

        total_selected_text = rootView.findViewById(R.id.total_selected_text);
        total_selected_text.setOnClickListener(this);

        // Both animations are loaded once per view creation and are reset before each start in
        // minCondnToProceed.
        slideInAnimation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out);

        // initialize the private preference class
        mContext = getLifecycleActivity();
        // mContext is reassigned to the activity here, and prefManager must be set before init
        // reads the saved categories.
        prefManager = PrefManager.getInstance(mContext);
        init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {
        // initially there is no tag selected
        countSelected = 0;
        msg_selection = rootView.findViewById(R.id.msg_selection);
        meme_txt = rootView.findViewById(R.id.meme_txt);
        meme_txt.setOnClickListener(this);
        gif_txt = rootView.findViewById(R.id.gif_txt);
        gif_txt.setOnClickListener(this);
        news_txt = rootView.findViewById(R.id.news_txt);
        news_txt.setOnClickListener(this);
        facts_txt = rootView.findViewById(R.id.facts_txt);
        facts_txt.setOnClickListener(this);
        viral_vid_txt = rootView.findViewById(R.id.viral_vid_txt);
        viral_vid_txt.setOnClickListener(this);
        jokes_txt = rootView.findViewById(R.id.jokes_txt);
        jokes_txt.setOnClickListener(this);
        share_app = rootView.findViewById(R.id.share_app);
        share_app.setOnClickListener(this);
        give_feedback = rootView.findViewById(R.id.give_feedback);
        give_feedback.setOnClickListener(this);
        stash_feed_off = rootView.findViewById(R.id.stash_feed_off);
        stash_feed_off.setOnClickListener(this);

        //make textviews selected
        String[] categoriesKey = android.text.TextUtils.isEmpty(prefManager.getString("categories")) ? new String[0] : prefManager.getString("categories").split(Constants.CategorySeprator);

        // Each saved key must equal a chip's category string exactly, and continue skips any other
        // key. An empty or missing preference gives an empty array, so no chip starts selected.
        // String.split drops trailing empty strings, so the trailing separator written by
        // updateUserDetailsToServer adds no empty key.
        for (String key : categoriesKey) {
            TextView textView;
            if ("entertainment,technology,movies".equals(key)) {
                meme_selected = true;
                textView = meme_txt;
            } else if ("sports,cricket".equals(key)) {
                gif_selected = true;
                textView = gif_txt;
            } else if ("politics,national,business,education,auto".equals(key)) {
                news_selected = true;
                textView = news_txt;
            } else if ("nsfwVid".equals(key)) {
                facts_selected = true;
                textView = facts_txt;
            } else if ("entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer".equals(key)) {
                viral_vid_selected = true;
                textView = viral_vid_txt;
            } else if ("jokes,lifestyle".equals(key)) {
                jokes_selected = true;
                textView = jokes_txt;
            } else continue;

            // Each match counts toward countSelected, so three or more saved keys unlock paging as
            // soon as init runs.
            categorySelected(textView);
        }
    }

    /**
     * Applies the rule that at least three chips must be selected. With countSelected at 2 or
     * less, the host blocks paging and exit and the warning slides in; otherwise both are allowed
     * and the warning slides out. Example: going from 2 to 3 chips takes the else branch, plays
     * slide_out and sets animationShownDown, so a fourth chip does not replay it.
     */
    private void minCondnToProceed() {
        if (countSelected <= 2) {
            mCallback.viewPagerSwipe(false);
            mCallback.exitParam(false);

            animationShownDown = false;
            msg_selection.clearAnimation();
            if (!animationShownUp) { // show the slide-in animation only once
                animationShownUp = true;
                msg_selection.setVisibility(View.VISIBLE);
                slideInAnimation.reset();
                slideInAnimation.setFillAfter(true);
                msg_selection.startAnimation(slideInAnimation);
            }
        } else {
            mCallback.viewPagerSwipe(true);
            mCallback.exitParam(true);

            animationShownUp = false;
            msg_selection.clearAnimation();
            if (!animationShownDown) {
                animationShownDown = true;
                slideOutAnimation.reset();
                slideOutAnimation.setFillAfter(true);
                msg_selection.startAnimation(slideOutAnimation);
                msg_selection.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Dispatches by view id across the menu, the chips and whichever feedback card rateDialog
     * currently holds; an id that matches no case is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meme_txt:
                // Marks the selection as changed so the next updateUserDetailsToServer call
                // uploads it. The select or unselect call tests the old flag value, so the flag is
                // flipped only afterwards; the other five chips follow the same steps.
                categoriesChanged = true;
                if (!(meme_selected)) {
                    // shows selected view[background and text color]
                    categorySelected(meme_txt);
                } else {
                    // shows unselected view[background and text color]
                    categoryUnSelected(meme_txt);
                }
                meme_selected = !(meme_selected);
                break;
            case R.id.gif_txt:
                categoriesChanged = true;
                if (!(gif_selected)) {
                    categorySelected(gif_txt);
                } else {
                    categoryUnSelected(gif_txt);
                }
                gif_selected = !(gif_selected);
                break;
            case R.id.news_txt:
                categoriesChanged = true;
                if (!(news_selected)) {
                    categorySelected(news_txt);
                } else {
                    categoryUnSelected(news_txt);
                }
                news_selected = !(news_selected);
                break;
            case R.id.facts_txt:
                categoriesChanged = true;
                if (!(facts_selected)) {
                    categorySelected(facts_txt);
                } else {
                    categoryUnSelected(facts_txt);
                }
                facts_selected = !(facts_selected);
                break;
            case R.id.viral_vid_txt:
                categoriesChanged = true;
                if (!(viral_vid_selected)) {
                    categorySelected(viral_vid_txt);
                } else {
                    categoryUnSelected(viral_vid_txt);
                }
                viral_vid_selected = !(viral_vid_selected);
                break;
            case R.id.jokes_txt:
                categoriesChanged = true;
                if (!(jokes_selected)) {
                    categorySelected(jokes_txt);
                } else {
                    categoryUnSelected(jokes_txt);
                }
                jokes_selected = !(jokes_selected);
                break;
            case R.id.total_selected_text:
                // Uses the same threshold as minCondnToProceed: three or more chips are needed to
                // reach the trending tab.
                if (countSelected <= 2) {
                    Toast.makeText(mContext,"Select at least 3 categories",
                            Toast.LENGTH_SHORT).show();
                } else {
                    mCallback.moveToTrendingTab();
                }
                break;
            case R.id.share_app:
                // Sends the share text as plain text through a chooser, so the user picks any app
                // that accepts ACTION_SEND.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,mContext.getResources().getString(R.string.share_text));
                share.setType("text/plain");
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, Intent.createChooser(share,
                        mContext.getResources().getText(R.string.share_app)));
                break;
            case R.id.give_feedback:
                reviewDialog();
                break;
            case R.id.stash_feed_off:
                // finish() only schedules the activity's end, so the fragment can still start
                // ProfileActivity next, passing land_from_menu as true.
                getLifecycleActivity().finish();
                Intent intent = new Intent(getLifecycleActivity(),ProfileActivity.class);
                intent.putExtra("land_from_menu",true);
                safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, intent);
                break;
            // This button exists only after reviewDialog has bound the rating card's buttons to
            // this listener.
            case R.id.negative:
                showNegativeFeedback();
                break;
            case R.id.positive:
                // Swaps the rating card for the positive card inside the same dialog and binds its
                // sure and maybe buttons.
                rateDialog.setContentView(R.layout.positive_feedback_card);
                rateDialog.findViewById(R.id.sure).setOnClickListener(this);
                rateDialog.findViewById(R.id.maybe).setOnClickListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("status", "positive");
                new AnalyticsHandler().logEvent("init_feedback", bundle);
                new AnalyticsHandler().logGAScreen("feedback_home");
                break;
            case R.id.sure:
                // Marks the review as done, logs the choice and closes the dialog before opening
                // the store page; the positive-rated flag is stored after the launch attempt.
                PrefManager.getInstance(getLifecycleActivity()).setReview(true);
                Bundle bundle_ = new Bundle();
                bundle_.putString("play_store", "true");
                new AnalyticsHandler().logEvent("feedback", bundle_);
                Log.d(AnalyticsConstants.TAG, "PLAY_STORE true");
                rateDialog.cancel();
                launchMarket();
                PrefManager.getInstance(getLifecycleActivity()).putBoolean("key_already_rated_feedback_positive", true);
                break;

            case R.id.maybe:
                rateDialog.dismiss();
                Bundle b1 = new Bundle();
                b1.putString("play_store", "false");
                new AnalyticsHandler().logEvent("feedback", b1);
                Log.d(AnalyticsConstants.TAG, "PLAY_STORE false");
                break;
            case R.id.send:
                // The review flag is set on every send. The event, the rated flag and the
                // response-count reset happen only when at least one option is chosen or the text
                // is not empty.
                sendToggled = !sendToggled;
                PrefManager.getInstance(this.mContext).setReview(true);
                if (difficultSelected || appCrashedSelected || dataLostSelected || slowProcessSelected || feedbackEditText.getText().length() > 0) {
                    Bundle b = new Bundle();
                    // Each option flag is logged as the string "true" or "false" under its own
                    // analytics key.
                    b.putString("wrong_duplicates", "" + slowProcessSelected);
                    b.putString("wrong_junk_image", "" + dataLostSelected);
                    b.putString("hated_coin_system", "" + appCrashedSelected);
                    b.putString("no_junk_found", "" + difficultSelected);
                    b.putString("send", "" + sendToggled);
                    b.putString("review", feedbackEditText.getText().toString());

                    new AnalyticsHandler().logEvent("feedback", b);
                    Log.d(AnalyticsConstants.TAG, "send button clicked");
                    PrefManager.getInstance(this.mContext).putBoolean("key_already_rated_feedback", true);
                    PrefManager.getInstance(this.mContext).responseCount(0);
                }
                // getCurrentFocus can return null when nothing has focus, and the cast needs
                // mContext to be an Activity. Any such exception is caught and logged, so the
                // dialog is still dismissed.
                try {
                    InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) this.mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    Log.d("FinalResult", Log.getStackTraceString(e));
                }
                // Dismissing fires the listener set in showNegativeFeedback, which clears the four
                // options.
                this.rateDialog.dismiss();
                break;
            case R.id.cancel:
                // Cancelling also resets the options through that same dismiss listener.
                this.rateDialog.dismiss();
                break;
            case R.id.difficult:
                // Each option toggles its flag and recolors its background; the background must be
                // a GradientDrawable or the cast throws.
                if (difficultSelected) {
                    difficultSelected = false;
                    ((GradientDrawable) difficult.getBackground()).setColor(defaultColor);
                } else {
                    difficultSelected = true;
                    ((GradientDrawable) difficult.getBackground()).setColor(selectedColor);
                }
                break;
            case R.id.app_crashed:
                if (appCrashedSelected) {
                    appCrashedSelected = false;
                    ((GradientDrawable) app_crashed.getBackground()).setColor(defaultColor);
                } else {
                    appCrashedSelected = true;
                    ((GradientDrawable) app_crashed.getBackground()).setColor(selectedColor);
                }
                break;
            case R.id.data_lost:
                if (dataLostSelected) {
                    dataLostSelected = false;
                    ((GradientDrawable) data_lost.getBackground()).setColor(defaultColor);
                } else {
                    dataLostSelected = true;
                    ((GradientDrawable) data_lost.getBackground()).setColor(selectedColor);
                }
                break;
            case R.id.slow_process:
                if (slowProcessSelected) {
                    slowProcessSelected = false;
                    ((GradientDrawable) slow_process.getBackground()).setColor(defaultColor);
                } else {
                    slowProcessSelected = true;
                    ((GradientDrawable) slow_process.getBackground()).setColor(selectedColor);
                }
                break;
        }
    }

    /**
     * Builds a fresh dialog holding the rating card, binds its positive and negative buttons, and
     * sizes the window to full width with wrapped height. If show() throws, the exception is
     * printed and the dialog stays hidden.
     */
    private void reviewDialog() {
        rateDialog = new Dialog(getLifecycleActivity(), R.style.Dialog1);

        // The colors are set here as well as in showNegativeFeedback, so they are ready whichever
        // card is shown next.
        selectedColor = ContextCompat.getColor(getLifecycleActivity(), R.color.app_gray);
        focusStrokeColor = ContextCompat.getColor(getLifecycleActivity(), R.color.statusbar);
        defaultColor = Color.TRANSPARENT;

        rateDialog.setContentView(R.layout.final_screen_rate_card_two);
        rateDialog.findViewById(R.id.positive).setOnClickListener(this);
        rateDialog.findViewById(R.id.negative).setOnClickListener(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = rateDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        try {
            rateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments the count before minCondnToProceed runs, so the threshold check sees the new
     * total.
     */
    public void categorySelected(TextView textview) {
        countSelected++;
        textview.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rectangle_white));
        textview.setTextColor(Color.parseColor("#23c795"));
        minCondnToProceed();
    }

    /**
     * Mirrors categorySelected: it decrements the count first, restores the transparent look, then
     * rechecks the threshold.
     */
    public void categoryUnSelected(TextView textview) {
        countSelected--;
        textview.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rect_transparent));
        textview.setTextColor(Color.WHITE);
        minCondnToProceed();
    }

    // show feedback dialog
    void showNegativeFeedback() {

        // Needs the rateDialog created by reviewDialog, because it replaces that dialog's content
        // with the negative card. It then rebinds send, cancel and the four options and reapplies
        // the full-width window size.
        selectedColor = ContextCompat.getColor(mContext, R.color.app_gray);
        focusStrokeColor = ContextCompat.getColor(mContext, R.color.statusbar);
        defaultColor = Color.TRANSPARENT;

        rateDialog.setContentView(R.layout.negative_feedback_layout);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = rateDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        rateDialog.findViewById(R.id.send).setOnClickListener(this);
        rateDialog.findViewById(R.id.cancel).setOnClickListener(this);

        difficult = rateDialog.findViewById(R.id.difficult);
        difficult.setOnClickListener(this);

        app_crashed = rateDialog.findViewById(R.id.app_crashed);
        app_crashed.setOnClickListener(this);

        data_lost = rateDialog.findViewById(R.id.data_lost);
        data_lost.setOnClickListener(this);

        slow_process = rateDialog.findViewById(R.id.slow_process);
        slow_process.setOnClickListener(this);

        feedbackEditText = rateDialog.findViewById(R.id.negative_feedback_editText);

        // Draws a 2-pixel stroke in focusStrokeColor while the field has focus and removes it with
        // width 0 when focus leaves; the background must be a GradientDrawable.
        feedbackEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                GradientDrawable shape = (GradientDrawable) feedbackEditText.getBackground();
                shape.setStroke(hasFocus ? 2 : 0, hasFocus ? focusStrokeColor : defaultColor);
            }
        });

        rateDialog.show();

        // The negative-status event is logged only after the card is shown.
        Bundle bundle = new Bundle();
        bundle.putString("status", "negative");
        Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
        new AnalyticsHandler().logEvent("init_feedback", bundle);
        new AnalyticsHandler().logGAScreen("feedback_profile");

        // Clears the four option flags and their colors on every dismissal, whether by send,
        // cancel or any other means, so the next negative card starts with nothing selected.
        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                difficultSelected = false;
                appCrashedSelected = false;
                dataLostSelected = false;
                slowProcessSelected = false;

                ((GradientDrawable) difficult.getBackground()).setColor(defaultColor);
                ((GradientDrawable) app_crashed.getBackground()).setColor(defaultColor);
                ((GradientDrawable) data_lost.getBackground()).setColor(defaultColor);
                ((GradientDrawable) slow_process.getBackground()).setColor(defaultColor);
            }
        });
    }

    /**
     * Logs a fixed message, does nothing for a null intent, and otherwise starts the intent from
     * the given Context. A missing handler still throws ActivityNotFoundException to the caller.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context,Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
        return;
        }
        context.startActivity(intent);
    }

    /**
     * Works like the Context wrapper but starts the intent from the fragment; launchMarket relies
     * on the exception passing through it.
     */
    public static void safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(Fragment fragment,Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
        return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Opens this app's store page by package name through a market URI; if no app handles that
     * scheme, the exception is caught and only logged.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getLifecycleActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Log.d("FinalResultScreen", "play store redirection failed ");
        }
    }

    /**
     * mCallback is the host activity itself, so a host that does not implement ActivityCallback
     * makes this cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mCallback = (ActivityCallback) context;
    }

    /**
     * Acts only while the fragment is visible. Hiding it zeroes countSelected, and showing it runs
     * init again, which rebinds the views and counts the saved categories anew.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (!isVisibleToUser) {
                countSelected = 0;
            } else {
                init();
            }
        }
    }

    /**
     * Uploads the chosen categories only when they changed; otherwise it just finishes the post
     * activity when finishActivity is true. Each selected chip adds its category string to the
     * request and sends one analytics event. finishActivity and openTrending decide what happens
     * after the reply.
     */
    public void updateUserDetailsToServer(final boolean finishActivity, final boolean openTrending) {
        if (!categoriesChanged) {
            if (finishActivity)
                mCallback.finishPostActivity();
            return;
        }

        prefManager = PrefManager.getInstance(mContext);
        final RegistrationRequest request = new RegistrationRequest();
        request.setUserId(prefManager.getString("user_id"));
        if (meme_selected) {
            request.addCategory("entertainment,technology,movies");
            // categoriesChanged is true at this point because of the early return, so one event is
            // sent for each selected category.
            if (categoriesChanged)
                new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                        AnalyticsConstants.Action.CATEGORY,
                        "entertainment,technology,movies",null);
        }
        if (gif_selected) {
            request.addCategory("sports,cricket");
            if (categoriesChanged)
                new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                    AnalyticsConstants.Action.CATEGORY,"sports,cricket",null);
        }
        if (news_selected) {
            request.addCategory("politics,national,business,education,auto");
            if (categoriesChanged)
                new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                    AnalyticsConstants.Action.CATEGORY,"politics,national,business,education,auto",null);
        }
        if (facts_selected) {
            request.addCategory("nsfwVid");
            if (categoriesChanged)
                new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                        AnalyticsConstants.Action.CATEGORY,
                        "nsfwVid",null);
        }
        if (viral_vid_selected) {
            request.addCategory("entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer");
            if (categoriesChanged)
                new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                        AnalyticsConstants.Action.CATEGORY,
                        "entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer",null);
        }
        if (jokes_selected) {
            request.addCategory("jokes,lifestyle");
            if (categoriesChanged)
                new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                        AnalyticsConstants.Action.CATEGORY,
                        "jokes,lifestyle",null);
        }

        // The flag is cleared before the request is sent and set again if the request fails, so
        // a later call sends the categories again.
        categoriesChanged = false;
        // Joins the request's category keys, each followed by the separator, in the order
        // request.getCategories() yields them. Example: sports,cricket and jokes,lifestyle give
        // sports,cricket, separator, jokes,lifestyle, separator, which init later splits back into
        // keys.
        final StringBuilder categoriesBuilder = new StringBuilder();
        for (Map.Entry<String, ?> entry : request.getCategories().entrySet()) {
            categoriesBuilder.append(entry.getKey() + Constants.CategorySeprator);
        }

        PostHelper.updateUser(request, new Callback<ConfirmationResponse>() {
            @Override
            public void onResponse(Call<ConfirmationResponse> call, Response<ConfirmationResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, so an
                // error status is handled like a failure. On a network failure they are not stored.
                if (!response.isSuccessful()) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                // The string is saved only after a successful reply, so init restores the last
                // selection the server accepted.
                prefManager.putString("categories", categoriesBuilder.toString());

                // Either closes the post activity, or unlocks paging, optionally jumps to trending
                // and then refreshes the feed.
                if (finishActivity)
                    mCallback.finishPostActivity();
                else {
                    mCallback.viewPagerSwipe(true);
                    if (openTrending)
                        mCallback.moveToTrendingTab();
                    mCallback.refreshFeed();
                }
            }

            @Override
            public void onFailure(Call<ConfirmationResponse> call, Throwable t) {
                t.printStackTrace();
                categoriesChanged = true;
                // The activity is still finished when requested, so a network error never blocks
                // leaving.
                Toast.makeText(getLifecycleActivity(), "n/w error", Toast.LENGTH_SHORT).show();
                if (finishActivity)
                    mCallback.finishPostActivity();
            }
        });
    }


    /**
     * The post-loading callbacks inherited from BasePostFragment do nothing here, because this
     * screen loads no posts.
     */
    @Override
    public void onResponse(Call<PostsResponse> call, Response<PostsResponse> response) {
    }

    @Override
    public void onFailure(Call<PostsResponse> call, Throwable t) {
    }

    @Override
    public void loadPosts(int pageNumber) {
    }


    @Override
    public void onItemClicked(int position, int parentId, int userAction) {

    }

    @Override
    public void openWebView(String webUrl) {

    }
}
