/*
 * Feeds a RecyclerView of result-screen cards with a fixed number of positions, and picks which
 * card fills each position from one of two slot layouts chosen by a stored preference.
 * getItemViewType sends each position through small selector methods that read adapter flags,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and wires its
 * taps. A tap either calls the host through DuplicateImageResultCallBack, starts an activity, or
 * changes adapter state such as the feedback card state or a progress flag and then asks for a
 * rebind, which makes a selector return a different card for the same slot. The host pushes
 * outside events back into that state through setAccessibilityRunning and videoCompressionDone.
 * One countdown timer refreshes the daily bonus card every second.
 */
package com.velvomex.junkcleaner.Adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.velvomex.junkcleaner.Activities.AwardTest;
import com.velvomex.junkcleaner.Activities.DuplicateImageScanningActivity;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.Feature;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.concurrent.TimeUnit;

/**
 * The holder cast in each onBindViewHolder case must match the holder that onCreateViewHolder
 * built for the same type value. A new card therefore needs four parts that agree: a constant, a
 * selector branch returning it, an inflate case and a bind case. If any of them disagree, the cast
 * fails at bind time.
 */
public class DuplicateImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DuplicateResultAdapter";
    /**
     * Codes 19 and 20 are not view types; only setAccessibilityRunning accepts them. They sit
     * above the view-type range 0 to 18, so they cannot collide with a card type in that switch.
     */
    public static final int STASH_FEED_HELPER = 19;
    public static final int STASH_FEED_ENABLE = 20;
    /**
     * Serves both as a view type, which is inflated and bound as the image blocker card, and as
     * the accessibility type the blocker card hands to openAccessibilityHelper.
     * setAccessibilityRunning switches on this same value.
     */
    public static final int IMAGE_BLOCKER = 18;
    /**
     * These values are returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Each must stay distinct from the other view types and from the public
     * codes above, because all of them share the int space of RecyclerView's view type.
     */
    private final int VIEW_TYPE_FEEDBACK = 0;
    private final int VIEW_TYPE_FEEDBACK_POSITIVE = 1;
    private final int VIEW_TYPE_FEEDBACK_NEGATIVE = 2;
    private final int VIEW_TYPE_FEEDBACK_THANK_YOU = 3;
    private final int VIEW_TYPE_SHARE_APP = 4;
    private final int VIEW_TYPE_TRASH_HINT = 5;
    /**
     * Also the accessibility type that the real-time image card hands to openAccessibilityHelper;
     * setAccessibilityRunning switches on this same value to put that card into its done state.
     */
    public static final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE = 6;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE = 7;
    private final int VIEW_TYPE_IMAGE_COMPRESSION = 8;
    private final int VIEW_TYPE_JUNK_VIDEO = 9;
    private final int VIEW_TYPE_DUPLICATE_IMAGES = 10;
    private final int VIEW_TYPE_VIDEO_COMPRESSION = 11;
    private final int VIEW_TYPE_VIDEO_COMPRESSION_DONE = 12;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_VIDEO = 13;
    /**
     * No selector guards this type: position 2 returns it directly in both layouts, so the bonus
     * counter is never hidden.
     */
    private final int VIEW_TYPE_BONUS_COUNTER = 14;
    private final int VIEW_TYPE_JUNK_IMAGE = 15;
    /**
     * Returned whenever a slot has nothing to show. The list keeps its fixed length while cards
     * disappear, and the positions of the other cards never shift.
     */
    private final int VIEW_TYPE_BLANK = 16;
    private final int VIEW_TYPE_FEED_CARD = 17;


    /**
     * Chooses between the two position layouts in getItemViewType. The constructor sets it once
     * from the stored duplicate clean type, and nothing changes it afterwards.
     */
    private final int RUN_TYPE_ONE = 0;
    private final int RUN_TYPE_TWO = 1;

    /**
     * Drives the feedback slot. getFeedbackCard turns STATE_INITIAL, SATE_POSITIVE, STATE_NEGATIVE
     * and STATE_THANK_YOU into their own card types. STATE_HIDDEN has no case there, so it falls
     * through to the blank card.
     */
    private enum FeedBackCardState{
        STATE_INITIAL,
        SATE_POSITIVE,
        STATE_NEGATIVE,
        STATE_THANK_YOU,
        STATE_HIDDEN
    }

    private boolean shiftToBottomStashFeed = false;

    /**
     * Visibility flags read by the selector methods. Clearing one and then calling a notify method
     * is how a card leaves its slot. resultAccessibility instead swaps the real-time image slot
     * from its prompt to its done card.
     */
    private boolean showFeedCard = true, showRealTimeCard = true, showFeedbackCard = true, resultAccessibility = false;
    /**
     * videoCompressedSize and videoCompressedCount fill the message of the compression-done card;
     * videoCompressionDone sets them.
     */
    private int mRunType = RUN_TYPE_ONE, videoCompressedSize, videoCompressedCount;
    private boolean videoCompressionDone;
    Activity mContext;
    /**
     * When true, the stash feed card occupies position 3. When false, it moves to the bottom slot:
     * position 8 in the first layout or 7 in the second. getStashFeedImageCard and
     * getBottomStashEnable test opposite values of this flag, so exactly one of the two slots
     * shows the card.
     */
    private  boolean visibleInactiveCard = true;
    /**
     * Set from the constructor's non-null argument and never reassigned. Every host action a card
     * triggers goes through this object.
     */
    private DuplicateImageResultCallBack mCallBack;
    /**
     * Cleared on the first tap of the real-time video card, so further taps cannot start the
     * turn-on animation again. Nothing in the adapter sets it back to true.
     */
    boolean realTimeVideoTapEnabled = true;
    /**
     * The compression and junk image flags are decided in the constructor.
     * imageBlockerCardVisibility is cleared by the blocker card's Got it tap.
     * showProgressStashFeed makes the next bind of the stash feed card play its 1500 ms activating
     * state, as long as the stored feed flag is on by then.
     */
    private boolean showImageCompressionCard = true, showVideoCompressionCard = true, showJunkImageCard = true,
            imageBlockerCardVisibility = true, showProgressStashFeed = false;

    /**
     * Set when image blocking is turned on, either from the card or from setAccessibilityRunning.
     * The next bind of the blocker card then plays a 5000 ms progress animation, and the flag is
     * cleared when the animation ends.
     */
    private boolean showProgressImageBlocker = false;

    /**
     * Once-only guards, so each real-time analytics event is sent at most once per adapter
     * instance however often its card is rebound or tapped.
     */
    private boolean sentRealTimeAnalyticsResult;
    private boolean sentRealTimeAnalytics;
    boolean sentRealTimeVideoAnalyticsResult;
    private boolean sentRealTimeVideoAnalyticsReview;
    /**
     * Created on the first bind of the bonus card and kept for the adapter's whole life;
     * startCountDownTimer returns early whenever it is already set.
     */
    private CountDownTimer countTimer;
    /**
     * Fixed list length. Each layout in getItemViewType maps positions 0 to 8; positions 9 and 10
     * fall to the default branch and show blank cards.
     */
    private int mItemCount = 11;


    /**
     * Actions the host carries out for the cards. The adapter only forwards taps to these methods
     * and gets no return value. Outcomes that change a card reach the adapter through
     * setAccessibilityRunning and videoCompressionDone.
     */
    public interface DuplicateImageResultCallBack{
        void openAccessibilityHelper(int accessibilityType);
        void reviewTrash();
        void compressImages();
        void compressVideos();
        void junkVideos();
        void junkImages();
        void shareApp();
        /**
         * Receives the four cause toggles from the negative feedback card, in the order difficult,
         * crashed, data lost, slow, plus the free text, which may be empty.
         */
        void sendNegativeFeedback(boolean isDifficultSelected, boolean isAppCrashedSelected, boolean isDataLostSelected, boolean isSlowProcessSelected, @NonNull String description);
        void openPlayStore();
        /**
         * Called by the locked junk video, duplicate and junk image cards with a feature key,
         * title and message texts, the current coin cost and an illustration. The other locked
         * cards use the adapter's own no-argument showLowCoinPopUp instead.
         */
        void showLowCoinPopUp(String feature, String title, String message, int adCost, int drawable);
    }


    /**
     * Reads preferences and database counts once to decide which cards start hidden. The
     * constructor does not run again, so database or preference changes made elsewhere do not
     * bring back a card hidden in this instance. Only a new adapter picks them up.
     */
    public DuplicateImageResultAdapter( Activity context, @NonNull DuplicateImageResultCallBack callBack) {

        PrefManager prefManager = PrefManager.getInstance(context);

        // Calling equals on the literal means a null stored type simply selects RUN_TYPE_TWO, as
        // does any value other than this one.
        if("value_duplicate_type_first_300".equals(prefManager.getDuplicateCleanType()))
            mRunType = RUN_TYPE_ONE;
        else
            mRunType = RUN_TYPE_TWO;

        // Once real-time detection is stored as enabled, the real-time image slot starts blank.
        if (prefManager.getBoolean("key_real_time_enabled")) {
            showRealTimeCard = false;
        }

        // Either rating flag hides the feedback slot for the adapter's whole life. The Sure tap on
        // the positive card writes the first flag and Send on the negative card writes the second,
        // so after either one the next adapter starts without the slot.
        if(prefManager.getBoolean("key_already_rated_feedback_positive") ||
                prefManager.getBoolean("key_already_rated_feedback")) {
            Log.d(TAG, "ALREADY RATED");
            showFeedbackCard = false;
        }
        // The image compression card shows only when the database holds at least one image with
        // status 21.
        if(AppDBHelper.getInstance(context).getImagesWhereStatusSize(21) == 0) {
            showImageCompressionCard = false;
        }
        // The video compression card is hidden once the used flag is set, or when the query for
        // videos with status 15 returns an empty list.
        if(prefManager.getBoolean("key_video_compression_used") || AppDBHelper.getInstance(context).getVideoWhereStatus(15).size() == 0) {
            showVideoCompressionCard = false;
        }
        // The junk image card needs at least one image with status 8 or status 2. It is hidden
        // only when both counts are zero.
        if(AppDBHelper.getInstance(context).getImagesWhereStatusSize(8) == 0 && AppDBHelper.getInstance(context).getImagesWhereStatusSize(2) == 0) {
            showJunkImageCard = false;
        }

        // A stored enabled feed moves the stash card from position 3 to the bottom slot.
        if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled"))
            visibleInactiveCard = false;

        // With image blocking already stored as on, the blocker card's visibility flag starts
        // false.
        if(PrefManager.getInstance(mContext).getBoolean("image_blocking"))
            imageBlockerCardVisibility = false;


        // A new adapter always starts the feedback card in its first state, whatever state an
        // earlier adapter reached.
        mFeedBackCardState = FeedBackCardState.STATE_INITIAL;
        // Stroke width and colours used by mNegativeCauseClickListener to paint cause chips. The 1
        // dp stroke becomes whatever pixel count the display density gives, truncated to an int by
        // the cast. The values are read from the application context, not from the activity.
        mStrokePxText = (int) UtilityMethods.convertDpToPixel(1, App.getInstance());
        mSelectedTextColor = ContextCompat.getColor(App.getInstance(), R.color.app_text_color);
        mBlueColor = ContextCompat.getColor(App.getInstance(), R.color.blue);
        mStrokeColor = ContextCompat.getColor(App.getInstance(), R.color.statusbar);
        mCallBack = callBack;
        mContext = context;
        // The daily bonus shown event is sent once per adapter construction, whether or not the
        // bonus card ever scrolls into view.
        new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_shown", "daily_coin_bonus_shown", null);
    }

    private FeedBackCardState mFeedBackCardState;
    private int mStrokePxText, mSelectedTextColor, mBlueColor, mStrokeColor;
    /**
     * Shared by the four cause chips on the negative feedback card. Each tap flips the view's
     * selected state and repaints it. A selected chip gets a filled background with no stroke and
     * white text; an unselected one gets a transparent fill with the 1 dp stroke. The Send tap
     * later reads isSelected() from these same views, so the view itself holds the choice. The
     * cast requires each chip's background to be a GradientDrawable.
     */
    private final View.OnClickListener mNegativeCauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views with any other id are ignored by this listener.
            switch (v.getId()) {
                case R.id.difficult:
                case R.id.data_lost:
                case R.id.app_crashed:
                case R.id.slow_process:
                    // The current selected state decides the direction of the toggle, so two taps
                    // return a chip to its unselected look.
                    if (v.isSelected()) {
                        GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground();
                        gradientDrawable.setColor(Color.TRANSPARENT);
                        gradientDrawable.setStroke(mStrokePxText, mStrokeColor);
                        ((TextView) v).setTextColor(mSelectedTextColor);
                        v.setSelected(false);
                    } else {
                        GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground();
                        gradientDrawable.setColor(mBlueColor);
                        gradientDrawable.setStroke(0, Color.TRANSPARENT);
                        ((TextView) v).setTextColor(Color.WHITE);
                        v.setSelected(true);
                    }
                    break;
            }
        }
    };









    /**
     * Always mItemCount. Cards are hidden by returning VIEW_TYPE_BLANK rather than by shrinking
     * the list, so position numbers stay stable for the notifyItemChanged(position) calls in
     * onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Both layouts start with the trash hint, the image blocker slot, the bonus counter and the
     * top stash feed slot. RUN_TYPE_ONE then offers real-time image, junk image, share, feedback
     * and the bottom feed slot. RUN_TYPE_TWO offers video compression, share, feedback, the bottom
     * feed slot and image compression. The selectors read live flags, so the type for a position
     * can change after any state change, and RecyclerView builds a new holder once it is notified.
     */
    @Override
    public int getItemViewType(int position) {
        if(mRunType == RUN_TYPE_ONE){
            switch (position){
                case 0:
                    return getTrashCard();
                case 1:
                    return getHighPriorityImageBlocker();
                case 2:
                    return VIEW_TYPE_BONUS_COUNTER;
                case 3:
                    return getStashFeedImageCard();
                case 4:
                    return getRealTimeImageCard();
                case 5:
                    return getJunkImageCard();
                case 6:
                    return getShareAppCard();
                case 7:
                    return getFeedbackCard();
                case 8:
                    return getBottomStashEnable();
                default:
                    return VIEW_TYPE_BLANK;

            }
        }
        else{
            switch (position){
                case 0:
                    return getTrashCard();
                case 1:
                    return getHighPriorityImageBlocker();
                case 2:
                    return VIEW_TYPE_BONUS_COUNTER;
                case 3:
                    return getStashFeedImageCard();
                case 4:
                    return getVideoCompressionCard();
                case 5:
                    return getShareAppCard();
                case 6:
                    return getFeedbackCard();
                case 7:
                    return getBottomStashEnable();
                case 8:
                    return getImageCompressCard();
                default:
                    return VIEW_TYPE_BLANK;

            }
        }
    }

    /**
     * Recomputes the type with getItemViewType instead of reading it from the holder. Each cast
     * below matches the holder only while no flag has changed since the holder was created, which
     * is why every state change in the listeners is followed by a notify call.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            // Rating prompt. Each answer only switches mFeedBackCardState and rebinds every
            // position, which makes getFeedbackCard return the positive or the negative card for
            // the same slot.
            case VIEW_TYPE_FEEDBACK:
                final FeedBackHolder feedBackHolder = (FeedBackHolder) holder;
                feedBackHolder.negativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedBackCardState = FeedBackCardState.STATE_NEGATIVE;
                        notifyDataSetChanged();
                    }
                });
                feedBackHolder.positiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedBackCardState = FeedBackCardState.SATE_POSITIVE;
                        notifyDataSetChanged();
                    }
                });
                break;
            // Maybe hides the slot through STATE_HIDDEN. Sure opens the store and stores the
            // positive-rated flag but leaves the state unchanged, so this card stays until a new
            // adapter is built, whose constructor then hides the slot.
            case VIEW_TYPE_FEEDBACK_POSITIVE:
                final PositiveFeedBackHolder positiveFeedBackHolder = (PositiveFeedBackHolder) holder;
                positiveFeedBackHolder.maybeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;
                        notifyDataSetChanged();
                    }
                });
                positiveFeedBackHolder.sureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.openPlayStore();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                    }
                });
                break;
            // The four cause chips share one listener and keep their selection on the views;
            // cancel and send both leave this card through a full rebind.
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                final NegativeFeedBackHolder negativeFeedBackHolder = (NegativeFeedBackHolder) holder;
                negativeFeedBackHolder.difficultText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.appCrashedText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.dataLostText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.slowProcessText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This uses the window token of feedbackEditText, so it must run before
                        // notifyDataSetChanged replaces this card.
                        InputMethodManager inputMethodManager = (InputMethodManager) negativeFeedBackHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(negativeFeedBackHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Cancel records nothing: no callback and no stored flag, so a later
                        // adapter shows the rating prompt again.
                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;
                        notifyDataSetChanged();
                    }
                });
                negativeFeedBackHolder.sendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before the rebind here as well, using the edit
                        // text's window token.
                        InputMethodManager inputMethodManager = (InputMethodManager) negativeFeedBackHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(negativeFeedBackHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // The four flags are the selected states that mNegativeCauseClickListener
                        // toggles on difficultText, appCrashedText, dataLostText and slowProcessText. The
                        // description may be an empty string.
                        mCallBack.sendNegativeFeedback(negativeFeedBackHolder.difficultText.isSelected(), negativeFeedBackHolder.appCrashedText.isSelected(),
                                negativeFeedBackHolder.dataLostText.isSelected(), negativeFeedBackHolder.slowProcessText.isSelected(), negativeFeedBackHolder.feedbackEditText.getText().toString());
                        // STATE_THANK_YOU swaps in the thank-you card. The stored flag below only
                        // takes effect in the constructor of a later adapter; within this one, the
                        // thank-you state keeps the slot.
                        mFeedBackCardState = FeedBackCardState.STATE_THANK_YOU;
                        notifyDataSetChanged();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                        PrefManager.getInstance(mContext).responseCount(0);
                    }
                });
                break;
            // The thank-you card has no views to fill and no listeners to wire.
            case VIEW_TYPE_FEEDBACK_THANK_YOU:
                break;
            // Share and trash hint reuse one layout and holder class. Each case therefore sets
            // every text, the icon and the action listener itself, so a recycled holder cannot
            // keep the other card's content.
            case VIEW_TYPE_SHARE_APP:
                OtherCardHolder otherCardHolder = (OtherCardHolder) holder;
                otherCardHolder.titleText.setText(App.getInstance().getString(R.string.share_app_title));
                otherCardHolder.subtitleText.setText(App.getInstance().getString(R.string.share_app_message));
                otherCardHolder.actionText.setText(App.getInstance().getString(R.string.share_app_action));
                otherCardHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.shareApp();
                    }
                });
                otherCardHolder.iconImage.setImageResource(R.drawable.share_illustration);
                break;
            // Always present at position 0 in both layouts; the action only forwards to the host's
            // reviewTrash.
            case VIEW_TYPE_TRASH_HINT:
                OtherCardHolder hintCardHolder = (OtherCardHolder) holder;
                hintCardHolder.titleText.setText(R.string.str_review_trash);
                hintCardHolder.subtitleText.setText(R.string.str_trash_recover_message);
                hintCardHolder.actionText.setText(R.string.str_review_now);
                hintCardHolder.iconImage.setImageResource(R.drawable.review_trash_illustration_long);
                hintCardHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.reviewTrash();
                    }
                });
                break;
            // The cost text is set in both branches. The feature check then chooses between the
            // live action with the normal drawables and the locked look, whose tap opens the
            // generic low-coin dialog.
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                RealTimeImageHolder realTimeImageHolder = (RealTimeImageHolder) holder;
                Feature feature = FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE;
                boolean feasibility = FeatureManager.isFeatureEnabled(feature);
                int coin = FeatureManager.getInputCoin(feature);
                realTimeImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, coin));
                if(feasibility){
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    realTimeImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sent once per adapter, on the first tap only.
                            if(!sentRealTimeAnalytics) {
                                new FeatureAnalytics(mContext).sendAnalyticsRealTimeImage("review");
                                sentRealTimeAnalytics = true;
                            }
                            // A running accessibility service instance lets the card go straight
                            // to its done state. Otherwise the host is asked to open its helper
                            // with VIEW_TYPE_ENABLE_REAL_TIME_IMAGE, the same code
                            // setAccessibilityRunning accepts to reach the done state.
                            if (AccessibilityAutomation.getSharedInstance() != null) {
                                // resultAccessibility makes getRealTimeImageCard return the done
                                // card, and the stored flag makes later adapters start with this
                                // slot blank.
                                resultAccessibility = true;
                                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                                notifyDataSetChanged();
                            }else {
                                mCallBack.openAccessibilityHelper(VIEW_TYPE_ENABLE_REAL_TIME_IMAGE);
                            }
                        }
                    });
                }
                else{
                    // Locked branch: alternate drawables and colours, and a tap that only opens
                    // the adapter's own low-coin dialog, without passing any feature details to
                    // the host.
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.realtime_disabled));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                // Sent when the done card is first bound, not when it is tapped, and only once per
                // adapter.
                if(!sentRealTimeAnalyticsResult) {
                    new FeatureAnalytics(mContext).sendAnalyticsRealTimeImage("result");
                    sentRealTimeAnalyticsResult = true;
                }
                RealTimeImageEnabledHolder realTimeImageEnabledHolder = (RealTimeImageEnabledHolder) holder;
                realTimeImageEnabledHolder.gotItText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing showRealTimeCard empties the slot for the rest of this adapter;
                        // in later adapters the stored real-time flag keeps it empty.
                        showRealTimeCard = false;
                        notifyDataSetChanged();
                    }
                });
                break;
            // Same pattern as the other paid cards: the cost comes from FeatureManager, then
            // isFeatureEnabled chooses an active or a locked look. Only the active branch reaches
            // the host's compressImages.
            case VIEW_TYPE_IMAGE_COMPRESSION:
                CompressImagesHolder compressImagesHolder = (CompressImagesHolder) holder;
                Feature featureCompress = FeatureManager.FEATURE_COMPRESS_IMAGE;
                boolean feasibilityCompress = FeatureManager.isFeatureEnabled(featureCompress);
                int coinCompress = FeatureManager.getInputCoin(featureCompress);
                compressImagesHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, coinCompress));
                if(feasibilityCompress){
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                    compressImagesHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    compressImagesHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressImagesHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    compressImagesHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallBack.compressImages();
                        }
                    });
                }
                else{
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images_disabled));
                    compressImagesHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressImagesHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            // The locked tap here passes the video-specific feature key, texts, current coin cost
            // and illustration to the host's low-coin popup, rather than using the generic dialog.
            case VIEW_TYPE_JUNK_VIDEO:
                JunkVideoHolder junkVideoHolder = (JunkVideoHolder) holder;
                Feature clanJunkVideoFeature = FeatureManager.FEATURE_JUNK_VIDEO;
                boolean cleanJunkVideoFeasibility = FeatureManager.isFeatureEnabled(clanJunkVideoFeature);
                int cleanJunkVideoCoin = FeatureManager.getInputCoin(clanJunkVideoFeature);
                junkVideoHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, cleanJunkVideoCoin));
                if(cleanJunkVideoFeasibility){
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
                    junkVideoHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    junkVideoHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    junkVideoHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallBack.junkVideos();
                        }
                    });
                }
                else{
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    junkVideoHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallBack.showLowCoinPopUp("feature_junk_video",
                                    mContext.getResources().getString(R.string.low_coin_title_video), mContext.getResources().getString(R.string.low_coin_message_video),
                                    FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO), R.drawable.clean_junk_videos);
                        }
                    });
                }
                break;
            // Once the first-300 tier has been accessed, that tier counts as unavailable and the
            // card prices and titles itself by FEATURE_DUPLICATE_NEXT; before that, it shows the
            // first-300 cost and title. The card is active if either tier is enabled. Example: not
            // yet accessed, first-300 disabled, next enabled gives isDupFeasibility false and
            // isDupNextFeasiblibty true, so the card is active while still showing the first-300
            // cost and title.
            case VIEW_TYPE_DUPLICATE_IMAGES:
                DuplicateImageHolder duplicateHolder = (DuplicateImageHolder) holder;
                boolean isDuplicate300Accessed = FeatureManager.isDuplicate300Accessed(mContext);
                boolean isDupFeasibility = isDuplicate300Accessed ? false : FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300);
                boolean isDupNextFeasiblibty = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_NEXT);
                boolean isDuplicateFeasible = (isDupFeasibility || isDupNextFeasiblibty);

                int duplicteCoin;
                if(isDuplicate300Accessed){
                    duplicteCoin = FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT);
                    duplicateHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, duplicteCoin));
                    duplicateHolder.titleText.setText(mContext.getString(R.string.duplicate_first_next));
                }
                else{
                    duplicteCoin = FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300);
                    duplicateHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, duplicteCoin));
                    duplicateHolder.titleText.setText(mContext.getString(R.string.duplicate_first_300));
                }



                // The active look starts the duplicate scan screen; the locked look routes to the
                // host's low-coin popup for whichever tier applies.
                if(isDuplicateFeasible){
                    duplicateHolder.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                    duplicateHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    duplicateHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    duplicateHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    duplicateHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the scan screen and then logs a source event whose label
                            // names the profile screen.
                            mContext.startActivity(new Intent(mContext, DuplicateImageScanningActivity.class));
                            Bundle bundle = new Bundle();
                            bundle.putString("category","dup_review_screen");
                            bundle.putString("action","source");
                            bundle.putString("label","profile_activity");
                            AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                            analyticsHandler.logGAEvent(bundle);
                        }
                    });
                }
                else{
                    duplicateHolder.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));
                    duplicateHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    duplicateHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    duplicateHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    duplicateHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Access is checked again at tap time, so the popup names whichever
                            // tier applies at that moment, even if it changed since the card was
                            // bound.
                            if(FeatureManager.isDuplicate300Accessed(mContext))
                                mCallBack.showLowCoinPopUp("feature_duplicate_next",
                                        mContext.getResources().getString(R.string.low_coin_title_duplicate), mContext.getResources().getString(R.string.low_coin_message_duplicate),
                                        FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT), R.drawable.duplicate_background);
                            else
                                mCallBack.showLowCoinPopUp("feature_duplicate_first_300",
                                        mContext.getResources().getString(R.string.low_coin_title_duplicate), mContext.getResources().getString(R.string.low_coin_message_duplicate),
                                        FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300), R.drawable.duplicate_background);
                        }
                    });
                }
                break;
            // Same cost-then-feature-check pattern; only the enabled branch calls the host's
            // compressVideos, and the locked branch opens the generic dialog.
            case VIEW_TYPE_VIDEO_COMPRESSION:
                CompressVideosHolder compressVideosHolder = (CompressVideosHolder) holder;
                Feature featureCompressVideo = FeatureManager.FEATURE_COMPRESS_VIDEO;
                boolean feasibilityCompressVideo = FeatureManager.isFeatureEnabled(featureCompressVideo);
                int coinCompressVideo = FeatureManager.getInputCoin(featureCompressVideo);
                compressVideosHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, coinCompressVideo));
                if(feasibilityCompressVideo){
                    compressVideosHolder.compressVideoBanner.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image));
                    compressVideosHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    compressVideosHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressVideosHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    compressVideosHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallBack.compressVideos();
                        }
                    });
                }
                else{
                    compressVideosHolder.compressVideoBanner.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image_disabled));
                    compressVideosHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressVideosHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            // Both actions forward to the host. The message is built from the values stored by
            // videoCompressionDone and parsed as HTML, so markup in the string resource is
            // rendered as formatting.
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                final VideoCompressionDoneCardHolder videoDoneHolder = (VideoCompressionDoneCardHolder) holder;
                videoDoneHolder.shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.shareApp();
                    }
                });
                videoDoneHolder.rateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.openPlayStore();
                    }
                });
                videoDoneHolder.messageText.setText(Html.fromHtml(mContext.getString(R.string.you_just_saved_storage_msg_video_compression, videoCompressedSize, videoCompressedCount)));
                break;
            // The review event is sent on the first bind while the feature is enabled, not on a
            // tap.
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                final RealTimeVideoHolder realTimeVideoHolder = (RealTimeVideoHolder) holder;
                if(FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO)) {
                    if(!sentRealTimeVideoAnalyticsReview) {
                        new FeatureAnalytics(mContext).sendAnalyticsRealTimeVideo("review");
                        sentRealTimeVideoAnalyticsReview = true;
                    }
                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Guards against a second tap starting another animation while the
                            // first one runs or after it finished.
                            if (!realTimeVideoTapEnabled) {
                                return;
                            }
                            realTimeVideoTapEnabled = false;
                            // Title, description and banner switch to the turning-on state at
                            // once, before the progress animation starts.
                            realTimeVideoHolder.titleText.setText("Turning on…");
                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                            realTimeVideoHolder.descriptionText.setText(mContext.getString(R.string.realtime_turning_on_text));
                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_turning_on));
                            // Posting to the progress bar runs the animation from the view's
                            // message queue after the click handler returns.
                            realTimeVideoHolder.progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Animates the bar's progress from 0 to 100 over 5000 ms. The
                                    // listener is added right after start, yet it still receives
                                    // the end event, because that event fires on a later frame.
                                    ObjectAnimator anim = ObjectAnimator.ofInt(realTimeVideoHolder.progressBar, "progress", 0, 100);
                                    anim.setDuration(5000);//in milliseconds
                                    anim.start();
                                    anim.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if(!sentRealTimeVideoAnalyticsResult) {
                                                new FeatureAnalytics(mContext).sendAnalyticsRealTimeVideo("result");
                                                sentRealTimeVideoAnalyticsResult = true;
                                            }
                                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
                                            realTimeVideoHolder.titleText.setText("Real time video junk detection is on");
                                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                                            realTimeVideoHolder.descriptionText.setText("You’ll be notified as soon as junk videos\n" +
                                                    "arrive in you phone.");
                                            realTimeVideoHolder.tapToEnableText.setVisibility(View.GONE);
                                            // The completion flag is written one second after the
                                            // final state appears, through a Handler bound to the
                                            // looper of the thread that runs this callback.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", true);
                                                }
                                            }, 1000);

                                            // Feature access is recorded at once, before the
                                            // delayed preference write.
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
                else{
                    // Locked branch: only the banner and tap colour change, and the tap opens the
                    // generic low-coin dialog.
                    realTimeVideoHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    realTimeVideoHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            // coinBonusText shows the next day's bonus amount. The countdown is started only on
            // the first bind of this card; see startCountDownTimer.
            case VIEW_TYPE_BONUS_COUNTER:
                BonusCounterHolder bonusCounterHolder = (BonusCounterHolder) holder;
                bonusCounterHolder.coinBonusText.setText(mContext.getString(R.string.coins_daily_bonus_in, FeatureManager.getNextDayBonus(mContext)));
                startCountDownTimer(bonusCounterHolder.counterText);
                bonusCounterHolder.loadAdvertText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reward screen starts for a result with request code 120 and the
                        // feature key daily_coin_bonus. Two analytics events follow the launch,
                        // the second labelled with the menu screen constant.
                        Intent intent = new Intent(mContext, AwardTest.class);
                        intent.putExtra("feature_accessed", "daily_coin_bonus");
                        mContext.startActivityForResult(intent, 120);
                        new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_clicked", "daily_coin_bonus_clicked", null);

                        new FeatureAnalytics(mContext).sendAnalytics("ads", "start_src", "daily_coin_bonus"+AnalyticsConstants.Label.MENU_SCREEN, null);
                    }
                });
                break;
            case VIEW_TYPE_BLANK:
                break;
            // Same tier logic as the duplicate card, using the junk first-300 and next features.
            // Both branches also require isCaffeAnalysisEnabled at tap time; when it is false, the
            // incompatibility dialog opens instead of the action or the popup.
            case VIEW_TYPE_JUNK_IMAGE:
                JunkImageHolder junkImageHolder = (JunkImageHolder) holder;
                boolean isJunkFirst300Accessed = FeatureManager.isJunk300Accessed(mContext);
                boolean isJunkFirst300Feasibility = isJunkFirst300Accessed ? false : FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300);
                boolean isJunkNextFeasibility = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_NEXT);
                boolean isJunkFeasible = isJunkFirst300Feasibility || isJunkNextFeasibility;

                int junkCoin;
                // After first-300 access, cost and title come from FEATURE_JUNK_NEXT; before it,
                // from FEATURE_JUNK_FIRST_300, even when only the next tier is enabled.
                if(isJunkFirst300Accessed){
                    junkCoin = FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT);
                    junkImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, junkCoin));
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_next));
                }
                else{
                    junkCoin = FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300);
                    junkImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, junkCoin));
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_300));
                }


                if(isJunkFeasible){
                    junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image));
                    junkImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    junkImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(UtilityMethods.isCaffeAnalysisEnabled())
                                mCallBack.junkImages();
                            else
                                UtilityMethods.showInCompatibleDialog(mContext);
                        }
                    });
                }
                else{
                    junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image_disabled));
                    junkImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    junkImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(UtilityMethods.isCaffeAnalysisEnabled()) {
                                // As with the duplicate card, the tier is read again at tap time
                                // to pick the feature key and coin cost passed to the popup.
                                if(FeatureManager.isJunk300Accessed(mContext))
                                    mCallBack.showLowCoinPopUp("feature_junk_next", mContext.getResources().getString(R.string.low_coin_title_junk_image),
                                            mContext.getResources().getString(R.string.low_coin_message_junk_image), FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT),
                                            R.drawable.clean_junk_image);
                                else
                                    mCallBack.showLowCoinPopUp("feature_junk_first_300", mContext.getResources().getString(R.string.low_coin_title_junk_image),
                                            mContext.getResources().getString(R.string.low_coin_message_junk_image), FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300),
                                            R.drawable.clean_junk_image);
                            }
                            else
                                UtilityMethods.showInCompatibleDialog(mContext);
                        }
                    });
                }
                break;

            // Three states, chosen from the stored feed flag and showProgressStashFeed: inactive
            // with an activate action, a 1500 ms activating state, or active with view and
            // shortcut actions.
            case VIEW_TYPE_FEED_CARD:
                StashFeedHolder stashHolder = (StashFeedHolder) holder;
                if(!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                    stashHolder.inactiveState.setVisibility(View.VISIBLE);
                    stashHolder.activeState.setVisibility(View.GONE);
                    stashHolder.progressBar.setVisibility(View.GONE);
                    stashHolder.inactiveState.setAlpha(1);
                    stashHolder.activateNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sets the progress flag and rebinds only this position. The next bind
                            // picks the activating branch only if the stored feed flag is on by
                            // then; otherwise this inactive branch runs again, and the progress
                            // flag stays set.
                            UtilityMethods.enableFeed(mContext);
                            showProgressStashFeed = true;
                            notifyItemChanged(position);
                        }
                    });
                }
                else if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && showProgressStashFeed){
                    // The flag is cleared at once, so the delayed rebind below lands in the active
                    // branch instead of restarting the activating state.
                    showProgressStashFeed = false;
                    stashHolder.inactiveState.setAlpha(0.5f);
                    stashHolder.activateNowText.setAlpha(0.5f);
                    stashHolder.progressBar.setVisibility(View.VISIBLE);
                    stashHolder.activateNowText.setText("Activating");
                    final Handler handler = new Handler();
                    // After 1500 ms the inactive look is restored, an alarm is posted, the feed
                    // shortcut is created and the position rebinds into the active branch. The
                    // runnable writes to the holder and position captured at bind time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stashHolder.inactiveState.setAlpha(1f);
                            stashHolder.activateNowText.setText("Activate");
                            stashHolder.activateNowText.setAlpha(1f);
                            AlarmService_Controller obj = new AlarmService_Controller(mContext);
                            obj.PostAlarm();
                            stashHolder.progressBar.setVisibility(View.GONE);
                            UtilityMethods.shortcutFeedIcon(mContext);
                            notifyItemChanged(position);
                        }
                    }, 1500);
                }
                else if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")){
                    // Active state: the inactive layout is hidden and the view and shortcut
                    // actions are wired.
                    stashHolder.inactiveState.setVisibility(View.GONE);
                    stashHolder.activeState.setVisibility(View.VISIBLE);
                    stashHolder.activeState.setAlpha(1);
                    stashHolder.viewNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.openPostActivity(mContext,false);
                        }
                    });
                    // The shortcut button hides itself after one tap and shows the created label.
                    // Those visibilities live on the views, not in adapter state.
                    stashHolder.createShortcutText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UtilityMethods.shortcutFeedIcon(mContext);
                            stashHolder.createdShortcutText.setVisibility(View.VISIBLE);
                            stashHolder.createShortcutText.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            // Three looks. Turning on applies while showProgressImageBlocker is set. On applies
            // when the image_blocking preference holds. Otherwise the card shows the off look,
            // with a zero-coin cost and a turn-on action.
            case IMAGE_BLOCKER:
                final BlockedImageEnabled BlockedImageEnabled = (BlockedImageEnabled) holder;
                if(showProgressImageBlocker) {
                    BlockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    BlockedImageEnabled.blockImage.setAlpha(0.1f);
                    BlockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    BlockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    BlockedImageEnabled.titleText.setText(R.string.turning_on);
                    BlockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_turning_on));
                    BlockedImageEnabled.costCoinText.setVisibility(View.GONE);
                    BlockedImageEnabled.coinImage.setVisibility(View.GONE);
                    BlockedImageEnabled.turnOnText.setText(mContext.getString(R.string.turn_on));
                    BlockedImageEnabled.turnOnText.setTextColor(Color.parseColor("#61000000"));
                    // The action is removed during the animation, so turning on cannot be started
                    // twice.
                    BlockedImageEnabled.turnOnText.setOnClickListener(null);
                    BlockedImageEnabled.fakeProgress.setVisibility(View.VISIBLE);
                    // Progress runs linearly from 0 to 1000 over 5000 ms. When it ends, the flag
                    // is cleared and the position rebinds. That rebind shows the on state if the
                    // image_blocking preference is set by then, and the off state otherwise.
                    ObjectAnimator anim = ObjectAnimator.ofInt(BlockedImageEnabled.fakeProgress, "progress", 0, 1000);
                    anim.setDuration(5000);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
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
                    BlockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    BlockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                    BlockedImageEnabled.titleText.setTextColor(Color.parseColor("#23c795"));
                    BlockedImageEnabled.titleText.setText(R.string.image_blocker_on_title);
                    BlockedImageEnabled.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                    BlockedImageEnabled.costCoinText.setVisibility(View.GONE);
                    BlockedImageEnabled.coinImage.setVisibility(View.GONE);
                    BlockedImageEnabled.turnOnText.setText(mContext.getString(R.string.got_it));
                    BlockedImageEnabled.turnOnText.setTextColor(Color.parseColor("#1f7cff"));
                    BlockedImageEnabled.turnOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Got it hides the card by clearing imageBlockerCardVisibility and
                            // rebinding every position.
                            imageBlockerCardVisibility = false;
                            notifyDataSetChanged();
                        }
                    });
                    BlockedImageEnabled.fakeProgress.setVisibility(View.GONE);
                }
                else{
                    BlockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    BlockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    BlockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    BlockedImageEnabled.titleText.setText(R.string.image_blocker_off_title);
                    BlockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                    BlockedImageEnabled.costCoinText.setVisibility(View.VISIBLE);
                    // The cost line always shows zero coins; no feature check is made for this
                    // card.
                    BlockedImageEnabled.costCoinText.setText(mContext.getString(R.string.cost_of_card, 0));
                    BlockedImageEnabled.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    BlockedImageEnabled.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    BlockedImageEnabled.turnOnText.setText(mContext.getString(R.string.turn_on));
                    BlockedImageEnabled.turnOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Needs the image analysis check and a running accessibility service.
                            // Without the service, the host opens its helper with IMAGE_BLOCKER,
                            // and setAccessibilityRunning takes that code to start the same
                            // turning-on sequence.
                            if(UtilityMethods.isCaffeAnalysisEnabled()) {
                                if(AccessibilityAutomation.getSharedInstance() != null){
                                    showProgressImageBlocker = true;
                                    UtilityMethods.enableImageBlocking(mContext);
                                    notifyItemChanged(position);
                                }
                                else
                                    mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                            }
                            else
                                UtilityMethods.showInCompatibleDialog(mContext);
                        }
                    });
                }
                break;

        }
    }

    /**
     * Inflates one layout per view type without attaching it to the parent, as RecyclerView
     * requires; share and trash hint share one layout and holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case VIEW_TYPE_FEEDBACK:
                View feedbackView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.final_screen_rate_card, parent, false);
                return new FeedBackHolder(feedbackView);
            case VIEW_TYPE_FEEDBACK_POSITIVE:
                View positiveFeedbackView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.positive_feedback_card_result_scr, parent, false);
                return new PositiveFeedBackHolder(positiveFeedbackView);
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                View negativeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.negative_feedback_layout_result_scr, parent, false);
                return new NegativeFeedBackHolder(negativeView);
            case VIEW_TYPE_FEEDBACK_THANK_YOU:
                View feedbackThankYouView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feedback_thank_you_card, parent, false);
                return new FeedBackThankYouHolder(feedbackThankYouView);
            case VIEW_TYPE_SHARE_APP:
            case VIEW_TYPE_TRASH_HINT:
                View shareAppView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.junk_clean_result_card, parent, false);
                return new OtherCardHolder(shareAppView);
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                View realTimeImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.realtime_junk_detection, parent, false);
                return new RealTimeImageHolder(realTimeImageView);
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                View realTimeImageDoneView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.realtime_junk_enabled, parent, false);
                return new RealTimeImageEnabledHolder(realTimeImageDoneView);
            case VIEW_TYPE_IMAGE_COMPRESSION:
                View compressImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.compress_large_image_card, parent, false);
                return new CompressImagesHolder(compressImageView);
            case VIEW_TYPE_JUNK_VIDEO:
                View junkVideoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.clean_junk_videos_card, parent, false);
                return new JunkVideoHolder(junkVideoView);
            case VIEW_TYPE_DUPLICATE_IMAGES:
                View duplicateImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.duplicate_card, parent, false);
                return new DuplicateImageHolder(duplicateImageView);
            case VIEW_TYPE_VIDEO_COMPRESSION:
                View compressVideoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.compress_video_card, parent, false);
                return new CompressVideosHolder(compressVideoView);
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                View compressVideoDoneView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.compress_video_done_card, parent, false);
                return new VideoCompressionDoneCardHolder(compressVideoDoneView);
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                View realTimeVideoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.realtime_junk_video_enabled, parent, false);
                return new RealTimeVideoHolder(realTimeVideoView);
            case VIEW_TYPE_BONUS_COUNTER:
                View bonusCounterView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.counter_view, parent, false);
                return new BonusCounterHolder(bonusCounterView);
            case VIEW_TYPE_JUNK_IMAGE:
                View junkImageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.clean_junk_image_card, parent, false);
                return new JunkImageHolder(junkImageView);
            case VIEW_TYPE_BLANK:
                View blankView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.blank_card, parent, false);
                return new BlankCardHolder(blankView);
            case VIEW_TYPE_FEED_CARD:
                View feedCardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.stash_feed_activate_now, parent, false);
                return new StashFeedHolder(feedCardView);
            case IMAGE_BLOCKER:
                View imageBLockerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.junk_image_blocker_view, parent, false);
                return new BlockedImageEnabled(imageBLockerView);
            default:
                return null;

        }
    }

    /**
     * The trash hint has no condition and fills position 0 in both layouts.
     */
    private int getTrashCard() {
        return VIEW_TYPE_TRASH_HINT;
    }

    /**
     * Returns blank when the constructor disabled the slot because a rating was already stored,
     * and also for STATE_HIDDEN, which matches no case.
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

    /**
     * Returns the feed card only when visibleInactiveCard is false, the exact opposite of
     * getStashFeedImageCard, so the card appears in one slot at a time.
     */
    private int getBottomStashEnable() {
        if(! visibleInactiveCard)
            return VIEW_TYPE_FEED_CARD;
        return VIEW_TYPE_BLANK;
    }

    private int getStashFeedImageCard() {
        if(visibleInactiveCard)
            return VIEW_TYPE_FEED_CARD;
        return VIEW_TYPE_BLANK;
    }


    private int getHighPriorityImageBlocker() {
        if(!imageBlockerCardVisibility)
            return VIEW_TYPE_BLANK;
        return VIEW_TYPE_BLANK;
    }

    private int getRealTimeVideoCard() {
        if(!PrefManager.getInstance(mContext).getBoolean("is_completed_real_time_junk_video"))
            return VIEW_TYPE_ENABLE_REAL_TIME_VIDEO;
        else
            return VIEW_TYPE_BLANK;
    }

    /**
     * This selector and the two after it return their card while the constructor's flag allows it,
     * and blank otherwise. The image compression card exists only in RUN_TYPE_TWO, at position 8.
     */
    private int getImageCompressCard() {
        if(showImageCompressionCard)
            return VIEW_TYPE_IMAGE_COMPRESSION;
        else
            return VIEW_TYPE_BLANK;
    }

    private int getVideoCompressionCard() {
        if(showVideoCompressionCard)
            return VIEW_TYPE_VIDEO_COMPRESSION;
        else
            return VIEW_TYPE_BLANK;
    }

    private int getJunkImageCard() {
        if(showJunkImageCard)
            return VIEW_TYPE_JUNK_IMAGE;
        else
            return VIEW_TYPE_BLANK;
    }

    /**
     * The done card replaces the prompt once resultAccessibility is set. After showRealTimeCard is
     * cleared, the whole slot is blank, whatever resultAccessibility holds.
     */
    private int getRealTimeImageCard() {
        if (showRealTimeCard) {
            if (resultAccessibility) {
                return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE;
            } else
                return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE;
        }
        return VIEW_TYPE_BLANK;
    }

    /**
     * Entry point for the host once accessibility help or feed setup finishes. The code is
     * whatever a card passed to openAccessibilityHelper, or one of the stash feed codes. Each
     * known code sets the flag that makes the next bind show that card's progress or done state,
     * then rebinds every position; an unknown code returns without rebinding.
     */
    public void setAccessibilityRunning(int accessibilityType) {
        switch(accessibilityType){
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                Bundle bundle = new Bundle();
                bundle.putString("category","wa_result");
                bundle.putString("action","real_time_junk");
                bundle.putString("label","acc_given");
                AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                analyticsHandler.logGAEvent(bundle);
                // Sets the same flag and preference as a direct tap made while the service is
                // running, and logs that access was given.
                resultAccessibility = true;
                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled",true);
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);
                break;
            case STASH_FEED_HELPER:
                // Both stash codes set the progress flag; only STASH_FEED_HELPER also calls
                // enableFeedOnWhatsapp with 1.
                showProgressStashFeed = true;
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                break;
            case STASH_FEED_ENABLE:
                showProgressStashFeed = true;
                break;
            case IMAGE_BLOCKER:
                // Matches the direct turn-on path in the blocker card's bind, so both routes end
                // in the same 5000 ms animation.
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                break;
            default:
                return;
        }
        notifyDataSetChanged();
    }

    /**
     * Holders only look views up once; all content and listeners are set in onBindViewHolder.
     */
    private static class FeedBackHolder extends RecyclerView.ViewHolder {
        TextView negativeText, positiveText;

        FeedBackHolder(View v) {
            super(v);
            negativeText = v.findViewById(R.id.negative);
            positiveText = v.findViewById(R.id.positive);
        }
    }

    private static class PositiveFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sureText, maybeText;

        PositiveFeedBackHolder(View v) {
            super(v);
            sureText = v.findViewById(R.id.sure);
            maybeText = v.findViewById(R.id.maybe);
        }
    }

    /**
     * The four cause TextViews keep their selected state on the view itself, and the Send tap
     * reads it from there.
     */
    private static class NegativeFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sendText, cancelText, difficultText, appCrashedText, dataLostText, slowProcessText;
        EditText feedbackEditText;

        NegativeFeedBackHolder(View v) {
            super(v);
            sendText = v.findViewById(R.id.send);
            cancelText = v.findViewById(R.id.cancel);
            difficultText = v.findViewById(R.id.difficult);
            appCrashedText = v.findViewById(R.id.app_crashed);
            dataLostText = v.findViewById(R.id.data_lost);
            slowProcessText = v.findViewById(R.id.slow_process);
            feedbackEditText = v.findViewById(R.id.negative_feedback_editText);
        }
    }

    private static class FeedBackThankYouHolder extends RecyclerView.ViewHolder {
        FeedBackThankYouHolder(View v) {
            super(v);
        }
    }

    /**
     * Shared by the share and trash hint cards. shareCard is looked up but not used by the bind
     * code.
     */
    private static class OtherCardHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText, actionText;
        ImageView iconImage;
        CardView shareCard;

        OtherCardHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.title);
            subtitleText = v.findViewById(R.id.subtitle);
            actionText = v.findViewById(R.id.action);
            iconImage = v.findViewById(R.id.icon);
            shareCard = v.findViewById(R.id.share_card);
        }
    }


    private class RealTimeImageHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage, imageCoin;
        TextView tapToEnableText, costCoinText;

        private RealTimeImageHolder(View v) {
            super(v);
            bannerImage = v.findViewById(R.id.banner_image);
            costCoinText = v.findViewById(R.id.cost_coin);
            imageCoin = v.findViewById(R.id.image_coin);
            tapToEnableText = v.findViewById(R.id.tap_to_enable);
        }
    }

    /**
     * These views are also changed directly by the turn-on animation callbacks in
     * onBindViewHolder, outside a normal bind.
     */
    class RealTimeVideoHolder extends RecyclerView.ViewHolder {

        TextView tapToEnableText, titleText, descriptionText;
        ImageView bannerImage;
        ProgressBar progressBar;

        private RealTimeVideoHolder(View v) {
            super(v);
            tapToEnableText = v.findViewById(R.id.tap_to_enable);
            progressBar = v.findViewById(R.id.progress_bar_video);
            bannerImage = v.findViewById(R.id.banner_image);
            titleText = v.findViewById(R.id.title);
            descriptionText = v.findViewById(R.id.description_text);
        }
    }

    private static class RealTimeImageEnabledHolder extends RecyclerView.ViewHolder {

        TextView gotItText;

        RealTimeImageEnabledHolder(View v) {
            super(v);
            gotItText = v.findViewById(R.id.got_it);
        }
    }

    private class CompressImagesHolder extends RecyclerView.ViewHolder {

        ImageView compressImage, imageCoin;
        TextView cleanNowText, costCoinText;

        private CompressImagesHolder(View v) {
            super(v);
            compressImage = v.findViewById(R.id.compress_image);
            costCoinText = v.findViewById(R.id.cost_coin);
            imageCoin = v.findViewById(R.id.image_coin);
            cleanNowText = v.findViewById(R.id.clean_now);
        }
    }

    private class CompressVideosHolder extends RecyclerView.ViewHolder {

        ImageView compressVideoBanner, imageCoin;
        TextView cleanNowText, costCoinText;

        private CompressVideosHolder(View v) {
            super(v);
            compressVideoBanner = v.findViewById(R.id.compress_video_banner);
            costCoinText = v.findViewById(R.id.cost_coin);
            imageCoin = v.findViewById(R.id.image_coin);
            cleanNowText = v.findViewById(R.id.clean_now);
        }
    }

    private class JunkVideoHolder extends RecyclerView.ViewHolder {

        ImageView junkVideoImage, imageCoin;
        TextView cleanNowText, costCoinText;

        private JunkVideoHolder(View v) {
            super(v);
            junkVideoImage = v.findViewById(R.id.image_junk_video);
            costCoinText = v.findViewById(R.id.cost_coin);
            imageCoin = v.findViewById(R.id.image_coin);
            cleanNowText = v.findViewById(R.id.clean_now);
        }
    }

    private class JunkImageHolder extends RecyclerView.ViewHolder {

        ImageView junkImage, coinImage;
        TextView tapToEnableText, costCoinText, titleText;

        private JunkImageHolder(View v) {
            super(v);
            junkImage = v.findViewById(R.id.image_junk_image);
            costCoinText = v.findViewById(R.id.cost_coin);
            coinImage = v.findViewById(R.id.image_coin);
            tapToEnableText = v.findViewById(R.id.tap_to_enable);
            titleText = v.findViewById(R.id.title);
        }
    }

    private class BonusCounterHolder extends RecyclerView.ViewHolder {

        TextView counterText, coinBonusText, loadAdvertText;

        private BonusCounterHolder(View v) {
            super(v);
            counterText = v.findViewById(R.id.counter_text);
            coinBonusText = v.findViewById(R.id.coin_bonus);
            loadAdvertText = v.findViewById(R.id.load_advert);
        }
    }

    private class DuplicateImageHolder extends RecyclerView.ViewHolder {

        TextView cleanNowText, costCoinText, titleText;
        ImageView duplicateImage, imageCoin;

        DuplicateImageHolder(View v) {
            super(v);
            cleanNowText = v.findViewById(R.id.clean_now);
            costCoinText = v.findViewById(R.id.cost_coin);
            titleText = v.findViewById(R.id.title);
            duplicateImage = v.findViewById(R.id.image_duplicate_card);
            imageCoin = v.findViewById(R.id.image_coin);
        }
    }

    /**
     * Backs every hidden slot; an empty layout keeps the fixed item count without visible content.
     */
    private static class BlankCardHolder extends RecyclerView.ViewHolder {
        BlankCardHolder(View view) {
            super(view);
        }
    }


    private static class VideoCompressionDoneCardHolder extends RecyclerView.ViewHolder {

        TextView rateText, shareText, messageText;

        VideoCompressionDoneCardHolder(View view) {
            super(view);
            rateText = view.findViewById(R.id.rate);
            shareText = view.findViewById(R.id.share);
            messageText = view.findViewById(R.id.msg);
        }
    }

    /**
     * Holds both the inactive and the active layout of the feed card; each bind toggles their
     * visibility and alpha.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        RelativeLayout inactiveState;
        LinearLayout activeState;
        TextView activateNowText, createShortcutText, viewNowText, createdShortcutText, turnOnAccText;

        private StashFeedHolder(View view) {
            super(view);
            inactiveState = view.findViewById(R.id.inactive_state);
            progressBar = view.findViewById(R.id.progressBar);
            turnOnAccText = view.findViewById(R.id.turn_on_acc);
            activateNowText = view.findViewById(R.id.activate_now);
            activeState = view.findViewById(R.id.active_state);
            createShortcutText = view.findViewById(R.id.create_shortcut);
            viewNowText = view.findViewById(R.id.view_now);
            createdShortcutText = view.findViewById(R.id.created_shortcut);
        }
    }

    /**
     * Serves every state of the blocker card; each bind branch sets the texts, drawables and
     * visibilities it needs.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {
        ImageView blockImage, shieldImage, coinImage;
        TextView turnOnText, costCoinText, titleText, messageText;
        ProgressBar fakeProgress;

        private BlockedImageEnabled(View v) {
            super(v);
            turnOnText = v.findViewById(R.id.turn_on);
            costCoinText = v.findViewById(R.id.cost_coin);
            blockImage = v.findViewById(R.id.block_image);
            shieldImage = v.findViewById(R.id.shield);
            coinImage = v.findViewById(R.id.image_coin);
            titleText = v.findViewById(R.id.title);
            messageText = v.findViewById(R.id.message);
            fakeProgress = v.findViewById(R.id.fakeProgress);
        }
    }


    /**
     * Stores the results used by the compression-done card's message and rebinds every position.
     */
    public void videoCompressionDone(int compressedSize, int fileCount) {
        videoCompressionDone = true;
        videoCompressedSize = compressedSize;
        videoCompressedCount = fileCount;
        notifyDataSetChanged();
    }

    /**
     * Generic low-coin notice for locked cards that pass no details to the host; its positive
     * button only dismisses it.
     */
    final void showLowCoinPopUp(){
        final Dialog noSpaceDialog = new Dialog(mContext, R.style.Dialog1);
        noSpaceDialog.setContentView(R.layout.less_coin_popup);
        noSpaceDialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noSpaceDialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = noSpaceDialog.getWindow();
        // Width is stretched to match the parent by copying the window's attributes and then
        // overriding width and height. If the dialog has no window, it shows with its default
        // sizing.
        if (win != null) {
            params.copyFrom(win.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height= WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
        }
        noSpaceDialog.show();
    }

    /**
     * Creates one timer per adapter, counting down the time left until the next daily bonus and
     * ticking every second. Later calls return at once, so the text view passed on the first call
     * is the one that keeps updating. Even after the timer cancels itself, countTimer stays set,
     * and a later bind does not start a new one.
     */
    private void startCountDownTimer(final TextView textView) {
        if(countTimer != null)
            return;
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {

            public void onTick(long millisUntilFinished) {
                // Stops the timer once the activity is finishing or destroyed, so ticks stop
                // touching views after the screen goes away.
                if (mContext.isFinishing() || mContext.isDestroyed()) {
                    cancel();
                    return;
                }
                // Hours, minutes and seconds are each taken modulo the next larger unit. Example:
                // 93,784,000 ms gives 26 hours minus 24 for the one whole day, so 2; 1563 minutes
                // minus 1560, so 3; 93,784 seconds minus 93,780, so 4. The text reads 2h 3m 4s,
                // and whole days are not shown.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                textView.setText(hours + "h " + minutes + "m " +  seconds + "s");
            }

            // Nothing happens at zero; the text keeps the last value shown by onTick.
            public void onFinish() {

            }
        }.start();
    }
}
