/*
 * Drives a fixed list of ten result-screen rows, and getItemViewType maps each position to one
 * card type or to a blank row. The constructor reads preferences and database counts once into
 * show flags. getItemViewType turns those flags, the feedback state and the video-compression
 * result into a view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * looks the type up again from the position, fills the row and attaches click handlers that
 * forward to the host through ImageCompressionResultCallBack, open the low-coin dialog, or change
 * adapter state and call a notify method so the row rebinds as a different type. The host
 * re-enters through setAccessibilityRunning and videoCompressionDone, and every bonus-counter row
 * shares one CountDownTimer.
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
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.concurrent.TimeUnit;

/**
 * Adapter for the cards shown on the cleaning results screen.
 */
public class ImageCompressionResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag; only the constructor's already-rated message uses it.
     */
    private static final String TAG = "ImageCompressionResult";
    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     * RecyclerView pools holders by this id, so every value here must stay distinct, and that
     * includes the three feedback types 0 to 2 declared further down.
     */
    private final int VIEW_TYPE_TRASH_HINT = 5;
    private final int VIEW_TYPE_JUNK_VIDEO = 9;
    private final int VIEW_TYPE_JUNK_IMAGE = 15;
    private final int VIEW_TYPE_BONUS_COUNTER = 14;
    /**
     * Public because it is also the code the real-time card passes to openAccessibilityHelper and
     * the code that setAccessibilityRunning switches on.
     */
    public static final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE = 6;
    private final int VIEW_TYPE_FEEDBACK_THANK_YOU = 3;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE = 7;
    private final int VIEW_TYPE_IMAGE_COMPRESSION = 8;
    private final int VIEW_TYPE_VIDEO_COMPRESSION = 11;
    private final int VIEW_TYPE_SHARE_APP = 4;
    private final int VIEW_TYPE_DUPLICATE_IMAGES = 10;
    private final int VIEW_TYPE_VIDEO_COMPRESSION_DONE = 12;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_VIDEO = 13;
    private final int VIEW_TYPE_BLANK = 16;
    private final int VIEW_TYPE_FEED_CARD = 17;
    /**
     * These two are never returned as view types and only appear as codes that
     * setAccessibilityRunning accepts. Both arm the stash-feed progress flag, and
     * STASH_FEED_HELPER also calls the feed helper with 1.
     */
    public static final int STASH_FEED_HELPER = 19;
    public static final int STASH_FEED_ENABLE = 20;
    /**
     * Serves both as a view type with cases in onCreateViewHolder and onBindViewHolder and as an
     * accessibility code for openAccessibilityHelper and setAccessibilityRunning.
     */
    public static final int IMAGE_BLOCKER = 18;
    /**
     * Each flag lets its real-time image analytics event ("review" or "result") go out once per
     * adapter instance, however often the card is rebound or recycled.
     */
    private boolean sentRealTimeAnalytics, sentRealTimeAnalyticsResult;
    /**
     * Context given to the constructor, used for strings, drawables, preferences and dialogs. The
     * chip stroke and colour values are taken from the application instance instead.
     */
    Context mContext;

    /**
     * One listener is shared by the four negative-cause chips, and each click toggles a chip
     * between outlined and filled. The chip's selected flag is the only record of the choice,
     * because the send handler reads isSelected on each chip. Every chip's background must be a
     * GradientDrawable, otherwise the cast throws ClassCastException.
     */
    private final View.OnClickListener mNegativeCauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view id outside the four chip ids has no case here, so a click on it changes
            // nothing.
            switch (view.getId()) {
                case R.id.difficult:
                case R.id.app_crashed:
                case R.id.data_lost:
                case R.id.slow_process:
                    // Deselect: fill colour 0 is fully transparent, which leaves a stroke of
                    // mStrokePxText pixels in mStrokeColor and the normal text colour.
                    if (view.isSelected()) {
                        GradientDrawable bgShape = (GradientDrawable) view.getBackground();
                        bgShape.setColor(0);
                        bgShape.setStroke(mStrokePxText, mStrokeColor);
                        ((TextView) view).setTextColor(mSelectedTextColor);
                        view.setSelected(false);
                    } else {
                        // Select: solid blue fill, stroke width 0 to drop the outline, and white
                        // text so the label reads on the fill. Order does not matter here, since
                        // setSelected only records the new state read by the next click and by
                        // send.
                        GradientDrawable bgShape = (GradientDrawable) view.getBackground();
                        bgShape.setColor(mBlueColor);
                        bgShape.setStroke(0, 0);
                        ((TextView) view).setTextColor(Color.WHITE);
                        view.setSelected(true);
                    }
                    break;

            }

        }

    };
    /**
     * One-shot flag, set by the Activate tap or by setAccessibilityRunning. It is consumed by the
     * next bind of a feed card whose preference already reads enabled, and that bind plays the 1.5
     * s activation display.
     */
    private boolean showProgressStashFeed = false;
    private ImageCompressionResultCallBack mCallBack;
    /**
     * Never changes. Rows 0 to 9 are the fixed slots in getItemViewType, and hidden cards become
     * blank rows instead of being removed. That keeps positions stable for
     * notifyItemChanged(position) and notifyItemChanged(4).
     */
    private int mItemCount = 10;
    private boolean showRealTimeCard = true;
    private boolean showFeedbackCard = true;
    private boolean showDuplicateCard = true;
    private boolean showImageCompressionCard = true;
    private boolean showJunkImageCard = true;
    private boolean showVideoCompressionCard = true;
    /**
     * True when the stash feed was off at construction. It decides whether the feed card sits at
     * row 3 (feed off) or at row 9 (feed on), so the card appears in exactly one of the two slots.
     */
    private boolean visibleInactiveCard = true;
    private boolean resultAccessibility = false;
    private boolean imageBlockerCardVisibility = true;
    /**
     * While true, the image blocker bind shows the five-second turning-on animation, and the end
     * of that animation clears the flag.
     */
    private boolean showProgressImageBlocker = false;
    /**
     * Decides which feedback layout occupies row 8. Every transition is followed by
     * notifyDataSetChanged, so the row is recreated with the holder class for the new type.
     */
    private FeedBackCardState mFeedBackCardState;
    /**
     * Chip styling values computed once in the constructor, so the chip listener needs no resource
     * lookups per click.
     */
    private int mStrokePxText, mSelectedTextColor, mBlueColor, mStrokeColor;
    /**
     * Created when the bonus counter is bound or attached; cancelled and cleared when it detaches.
     */
    private CountDownTimer countTimer;

    /**
     * Transitions made by the click handlers: STATE_INITIAL goes to SATE_POSITIVE or
     * STATE_NEGATIVE. SATE_POSITIVE goes to STATE_HIDDEN on maybe. STATE_NEGATIVE goes to
     * STATE_HIDDEN on cancel or to STATE_THANK_YOU on send. STATE_HIDDEN has no case in
     * getFeedbackCard and falls to its default, the blank row.
     */
    private enum FeedBackCardState {
        STATE_INITIAL, SATE_POSITIVE, STATE_NEGATIVE, STATE_THANK_YOU, STATE_HIDDEN
    }

    /**
     * Every show flag is computed here once from PrefManager and AppDBHelper, so later changes to
     * those stores are not seen until a new adapter is built. The exceptions are the image blocker
     * and stash feed binds, which read their preferences again each time.
     */
    public ImageCompressionResultAdapter(Context context, @NonNull ImageCompressionResultCallBack callBack) {

        // The real-time card flag starts false if the feature was already switched on earlier.
        if (PrefManager.getInstance(context).getBoolean("key_real_time_enabled")) {
            showRealTimeCard = false;
        }

        // Either kind of earlier rating, positive or negative, blanks the feedback row for the
        // whole life of this adapter, whatever mFeedBackCardState later holds.
        if (PrefManager.getInstance(context).getBoolean("key_already_rated_feedback_positive") || PrefManager.getInstance(context).getBoolean("key_already_rated_feedback")) {
            Log.d(TAG, "ALREADY RATED");
            showFeedbackCard = false;
        }


        // The duplicate card appears only when at least one image row has the DUP_FOUND_NOT_TRASH
        // status. A count of zero leaves row 6 blank.
        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH) == 0) {
            showDuplicateCard = false;
        }

        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(21) == 0) {
            showImageCompressionCard = false;
        }

        // The junk image card is hidden only if both status counts are zero. One matching image
        // under either status keeps row 5 visible.
        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(8) == 0
                && AppDBHelper.getInstance(context).getImagesWhereStatusSize(2) == 0) {
            showJunkImageCard = false;
        }

        // The video compression card hides once the feature has been used, or when no video row
        // has status 15. In either case row 1 stays blank, and a later videoCompressionDone call
        // cannot show the done card there.
        if (PrefManager.getInstance(context).getBoolean("key_video_compression_used")
                || AppDBHelper.getInstance(context).getVideoWhereStatus(15).size() == 0) {
            showVideoCompressionCard = false;
        }

        // An enabled feed moves the feed card from row 3 to row 9.
        if (PrefManager.getInstance(context).getBoolean("is_stash_feed_enabled")) {
            visibleInactiveCard = false;
        }

        if (PrefManager.getInstance(context).getBoolean("image_blocking")) {
            imageBlockerCardVisibility = false;
        }

        // Every new adapter starts the feedback flow at the first question, whatever happened in
        // an earlier instance.
        mFeedBackCardState = FeedBackCardState.STATE_INITIAL;
        mStrokePxText = (int) UtilityMethods.convertDpToPixel(1, App.getInstance());
        mSelectedTextColor = ContextCompat.getColor(App.getInstance(), R.color.app_text_color);
        mBlueColor = ContextCompat.getColor(App.getInstance(), R.color.blue);
        mStrokeColor = ContextCompat.getColor(App.getInstance(), R.color.statusbar);
        // The callback is annotated NonNull, and every click handler calls it without a null
        // check.
        mCallBack = callBack;
        mContext = context;
    }

    /**
     * Maps each of the ten fixed positions to a card type. For example, with the stash feed
     * enabled at construction, visibleInactiveCard is false, so row 3 gets VIEW_TYPE_BLANK and row
     * 9 gets VIEW_TYPE_FEED_CARD; with the feed off the two swap. onBindViewHolder calls this
     * method again, so any state used here must be followed by a notify call that keeps the bound
     * holder's class in step with the type.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return getTrashCard();
            case 1:
                return getVideoCompressionCard();
            case 2:
                return VIEW_TYPE_BONUS_COUNTER;
            case 3:
                return getStashFeedImageCard();
            case 4:
                return getHighPriorityImageBlocker();
            case 5:
                return getJunkImageCard();
            case 6:
                return getDuplicateImageCard();
            case 7:
                return getShareAppCard();
            case 8:
                return getFeedbackCard();
            case 9:
                return getBottomStashEnable();

            // Positions outside 0 to 9 do not occur while getItemCount returns 10; blank is the
            // fallback.
            default:
                return VIEW_TYPE_BLANK;
        }
    }

    @Override
    public int getItemCount() {

        // Constant count, so rows are never inserted or removed; visibility changes happen by
        // switching a row to or from the blank type.
        return mItemCount;
    }

    private int getShareAppCard() {
        return VIEW_TYPE_SHARE_APP;
    }

    /**
     * Row 9's feed slot, the mirror of getStashFeedImageCard. It is filled only when the feed was
     * already on at construction.
     */
    private int getBottomStashEnable() {

        if (!visibleInactiveCard)
            return VIEW_TYPE_FEED_CARD;
        else
            return VIEW_TYPE_BLANK;
    }

    /**
     * Row 3's feed slot, filled only when the feed was off at construction.
     */
    private int getStashFeedImageCard() {
        if (visibleInactiveCard) {
            return VIEW_TYPE_FEED_CARD;
        } else {
            return VIEW_TYPE_BLANK;
        }

    }

    private int getImageCompressCard() {
        if (showImageCompressionCard)
            return VIEW_TYPE_IMAGE_COMPRESSION;
        else
            return VIEW_TYPE_BLANK;
    }

    /**
     * Converts the feedback state into row 8's type. If either rating preference was set at
     * construction, the row stays blank in every state.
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
                default:
                    return VIEW_TYPE_BLANK;

            }
        } else {
            return VIEW_TYPE_BLANK;
        }
    }

    private int getTrashCard() {

        return VIEW_TYPE_TRASH_HINT;

    }

    /**
     * Reached only when row 1 is enabled. After videoCompressionDone the same row switches from
     * the compression offer to the result card.
     */
    private int getVideoCompressCard() {
        if (videoCompressionDone)
            return VIEW_TYPE_VIDEO_COMPRESSION_DONE;
        else
            return VIEW_TYPE_VIDEO_COMPRESSION;
    }

    /**
     * Row 1 is blank when the constructor cleared showVideoCompressionCard; otherwise it shows the
     * offer or the done card.
     */
    private int getVideoCompressionCard() {

        if (showVideoCompressionCard)
            return getVideoCompressCard();
        else
            return VIEW_TYPE_BLANK;
    }

    private int getJunkImageCard() {
        if (showJunkImageCard)
            return VIEW_TYPE_JUNK_IMAGE;
        else
            return VIEW_TYPE_BLANK;
    }

    private int getDuplicateImageCard() {
        if (showDuplicateCard)
            return VIEW_TYPE_DUPLICATE_IMAGES;
        else
            return VIEW_TYPE_BLANK;
    }

    /**
     * Row 4 gets the blank type whatever the image blocker preference or flags hold.
     */
    private int getHighPriorityImageBlocker() {
        return VIEW_TYPE_BLANK;
    }

    /**
     * Feedback view types, which must also stay distinct from every id declared above.
     */
    private final int VIEW_TYPE_FEEDBACK = 0;
    private final int VIEW_TYPE_FEEDBACK_POSITIVE = 1;
    private final int VIEW_TYPE_FEEDBACK_NEGATIVE = 2;


    /**
     * The type is worked out again from the position rather than read from the holder. Each case
     * casts the holder to the class that onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_JUNK_IMAGE:

                JunkImageHolder junkImageHolder = (JunkImageHolder) holder;
                // Chooses the title and price. Before the first-300 pass is used, the card shows
                // the FEATURE_JUNK_FIRST_300 price; afterwards it shows the FEATURE_JUNK_NEXT
                // price.
                boolean isJunk300Accessed = FeatureManager.isJunk300Accessed(mContext);

                boolean flagJunkFirst300 = false;
                boolean flagNextJunk = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_NEXT);

                // True only while the first-300 pass is still unused and that feature is enabled.
                if (!isJunk300Accessed && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300)) {
                    flagJunkFirst300 = true;
                }

                if (isJunk300Accessed) {
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_next));
                    junkImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT)));
                } else {
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_300));
                    junkImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300)));
                }


                // The card is active if either pass is available; otherwise it is greyed and a tap
                // opens the low-coin dialog. Example: pass unused with FIRST_300 enabled gives an
                // active card titled junk_first_300. Pass used with NEXT disabled gives a greyed
                // card titled junk_first_next.
                if (flagJunkFirst300 || flagNextJunk) {
                    junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image));
                    junkImageHolder.tapToEnable.setTextColor(Color.parseColor("#1e7cff"));
                    junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkImageHolder.costText.setTextColor(Color.parseColor("#ff9a19"));

                    junkImageHolder.tapToEnable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.junkImages();
                        }
                    });
                } else {
                    junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image_disabled));
                    junkImageHolder.tapToEnable.setTextColor(Color.parseColor("#61000000"));
                    junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkImageHolder.costText.setTextColor(Color.parseColor("#61000000"));

                    junkImageHolder.tapToEnable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            case VIEW_TYPE_BONUS_COUNTER:
                BonusCounterHolder bonusCounterHolder = (BonusCounterHolder) holder;
                // The bonus amount text is refreshed on every bind, but the countdown itself keeps
                // running from the shared timer.
                bonusCounterHolder.coinBonus.setText(mContext.getString(R.string.coins_daily_bonus_in, FeatureManager.getNextDayBonus(mContext)));
                // A timer is started only if none is running; see startCountDownTimer.
                startCountDownTimer(bonusCounterHolder.counterText);


                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                RealTimeImageHolder realTimeImageHolder = (RealTimeImageHolder) holder;
                boolean isRealTimeImageEnabled = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE);
                // The price shows in both states; only the enabled state colours it and wires the
                // tap to the feature.
                realTimeImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE)));


                if (isRealTimeImageEnabled) {

                    // The review event is sent once per adapter, then the flag blocks repeats on
                    // rebind.
                    if (!sentRealTimeAnalytics) {
                        FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                        featureAnalytics.sendAnalyticsRealTimeImage("review");
                        sentRealTimeAnalytics = true;
                    }

                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                    realTimeImageHolder.tapToEnable.setTextColor(Color.parseColor("#1e7cff"));
                    realTimeImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    realTimeImageHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                    realTimeImageHolder.tapToEnable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the accessibility service instance exists, the feature is marked
                            // on at once and the list refreshes. Otherwise the host is asked to
                            // open its helper with this view type as the code, which
                            // setAccessibilityRunning handles when the host calls back.
                            if (AccessibilityAutomation.getSharedInstance() != null) {
                                resultAccessibility = true;
                                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                                notifyDataSetChanged();
                            } else {
                                mCallBack.openAccessibilityHelper(VIEW_TYPE_ENABLE_REAL_TIME_IMAGE);
                            }

                        }
                    });
                } else {
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.realtime_disabled));
                    realTimeImageHolder.tapToEnable.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    realTimeImageHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.tapToEnable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:

                // The result event is sent on the first bind of the done card only.
                if (!sentRealTimeAnalyticsResult) {
                    FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                    featureAnalytics.sendAnalyticsRealTimeImage("result");
                    sentRealTimeAnalyticsResult = true;
                }

                RealTimeImageEnabledHolder realTimeImageEnabledHolder = (RealTimeImageEnabledHolder) holder;

                // Got it clears showRealTimeCard and refreshes the whole list.
                realTimeImageEnabledHolder.gotItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRealTimeCard = false;
                        notifyDataSetChanged();
                    }
                });

                break;
            case VIEW_TYPE_IMAGE_COMPRESSION:
                final CompressImagesHolder compressImagesHolder = (CompressImagesHolder) holder;
                // Same active or greyed pattern as the other feature cards. The active tap
                // forwards to compressImages, the greyed tap opens the low-coin dialog, and the
                // price text shows in both.
                boolean isCompressImages = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_COMPRESS_IMAGE);
                compressImagesHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_COMPRESS_IMAGE)));

                if (isCompressImages) {
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                    compressImagesHolder.cleanNow.setTextColor(Color.parseColor("#1e7cff"));
                    compressImagesHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressImagesHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                    compressImagesHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mCallBack.compressImages();
                        }
                    });
                } else {
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images_disabled));
                    compressImagesHolder.cleanNow.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressImagesHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                final RealTimeVideoHolder realTimeVideoHolder = (RealTimeVideoHolder) holder;
                // In the enabled state a tap plays a timed turning-on sequence inside the card; in
                // the disabled state the card is greyed and opens the low-coin dialog.
                boolean isRealTimeVideo = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO);

                if (isRealTimeVideo) {

                    // The review event goes out once per adapter, before any tap.
                    if (!sentRealTimeVideoAnalyticsReview) {
                        FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                        featureAnalytics.sendAnalyticsRealTimeVideo("review");
                        sentRealTimeVideoAnalyticsReview = true;
                    }
                    realTimeVideoHolder.tapToEnable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // The flag is cleared on the first accepted tap, so later taps return
                            // early and the five-second sequence cannot start twice. No code in
                            // this adapter sets the flag back to true.
                            if (realTimeVideoTapEnabled) {
                                realTimeVideoTapEnabled = false;

                                realTimeVideoHolder.titleText.setText("Turning on…");

                                realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));

                                realTimeVideoHolder.descriptionText.setText(mContext.getString(R.string.realtime_turning_on_text));

                                realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_turning_on));
                                // Posting to the progress bar runs the animation from the UI
                                // thread's queue after the current layout work.
                                realTimeVideoHolder.progressBar.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        // Animates the bar's progress property from 0 to 100, the
                                        // default ProgressBar maximum, over 5000 ms. The end of
                                        // this animation, not any outside event, switches the card
                                        // to its on state.
                                        ObjectAnimator animation = ObjectAnimator.ofInt(realTimeVideoHolder.progressBar, "progress", 0, 100);
                                        animation.setDuration(5000); //in milliseconds
                                        animation.start();
                                        animation.addListener(new Animator.AnimatorListener() {


                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {

                                                // The result event is sent once per adapter
                                                // instance.
                                                if (!sentRealTimeVideoAnalyticsResult) {
                                                    FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                                                    featureAnalytics.sendAnalyticsRealTimeVideo("result");
                                                    sentRealTimeVideoAnalyticsResult = true;
                                                }
                                                realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
                                                realTimeVideoHolder.titleText.setText("Real time video junk detection is on");
                                                realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));

                                                realTimeVideoHolder.descriptionText.setText("You’ll be notified as soon as junk videos\narrive in you phone.");

                                                // Hiding the button removes the only tap target of
                                                // this card.
                                                realTimeVideoHolder.tapToEnable.setVisibility(View.GONE);

                                                // Handler() binds to the current thread's looper.
                                                // The animator callback runs on the UI thread, so
                                                // the preference write happens there one second
                                                // after the card shows its on state.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", true);

                                                    }
                                                }, 1000);

                                                // Records FEATURE_REAL_TIME_VIDEO as used through
                                                // FeatureManager.
                                                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });

                                    }
                                });

                            } else
                                return;


                        }
                    });
                } else {
                    // Disabled state: greyed banner and button, and a tap opens the low-coin
                    // dialog.
                    realTimeVideoHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    realTimeVideoHolder.tapToEnable.setTextColor(Color.parseColor("#61000000"));
                    realTimeVideoHolder.tapToEnable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;

            case VIEW_TYPE_JUNK_VIDEO:
                final JunkVideoHolder junkVideoHolder = (JunkVideoHolder) holder;
                // Same active or greyed pattern; the active tap forwards to junkVideos.
                boolean isJunkVideo = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_VIDEO);
                junkVideoHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO)));

                if (isJunkVideo) {
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
                    junkVideoHolder.cleanNow.setTextColor(Color.parseColor("#1e7cff"));
                    junkVideoHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkVideoHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                    junkVideoHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mCallBack.junkVideos();
                        }
                    });
                } else {
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    junkVideoHolder.cleanNow.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkVideoHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            case VIEW_TYPE_DUPLICATE_IMAGES:
                final DuplicateImageHolder duplicateImageHolder = (DuplicateImageHolder) holder;
                // Decides which title string and which price appear. Once the first-300 pass has
                // been used, the price is that of FEATURE_DUPLICATE_NEXT; before that it is that
                // of FEATURE_DUPLICATE_FIRST_300.
                boolean isDuplicate300Accessed = FeatureManager.isDuplicate300Accessed(mContext);

                boolean duplicateFlagNew300 = false;
                boolean flagDuplicateFirstNext = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_NEXT);

                // True only while the pass is unused and its feature enabled.
                if (!isDuplicate300Accessed && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300)) {
                    duplicateFlagNew300 = true;
                }

                if (isDuplicate300Accessed) {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_300));
                    duplicateImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT)));
                } else {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_next));
                    duplicateImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));
                }

                // Active if either pass is available, in the same way as the junk image card.
                if (duplicateFlagNew300 || flagDuplicateFirstNext) {

                    duplicateImageHolder.duplicateCardImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                    duplicateImageHolder.cleanNow.setTextColor(Color.parseColor("#1e7cff"));
                    duplicateImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    duplicateImageHolder.costText.setTextColor(Color.parseColor("#ff9a19"));

                    duplicateImageHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The host callback runs first, then an event with category
                            // dup_review_screen, action source and label profile_activity is
                            // logged through AnalyticsHandler.
                            mCallBack.duplicateImages();
                            Bundle bundle = new Bundle();
                            bundle.putString("category", "dup_review_screen");
                            bundle.putString("action", "source");
                            bundle.putString("label", "profile_activity");
                            AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                            analyticsHandler.logGAEvent(bundle);
                        }
                    });

                } else {
                    duplicateImageHolder.duplicateCardImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));
                    duplicateImageHolder.cleanNow.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    duplicateImageHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            // Blank rows have no views to fill.
            case VIEW_TYPE_BLANK:
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION:
                final CompressVideosHolder compressVideosHolder = (CompressVideosHolder) holder;
                // Same active or greyed pattern; the active tap forwards to compressVideos.
                boolean isCompressVideo = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_COMPRESS_VIDEO);
                compressVideosHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_COMPRESS_VIDEO)));
                if (isCompressVideo) {
                    compressVideosHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image));
                    compressVideosHolder.cleanNow.setTextColor(Color.parseColor("#1e7cff"));
                    compressVideosHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressVideosHolder.costText.setTextColor(Color.parseColor("#ff9a19"));

                    compressVideosHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            mCallBack.compressVideos();
                        }
                    });
                } else {
                    compressVideosHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image_disabled));
                    compressVideosHolder.cleanNow.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressVideosHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.cleanNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:

                final VideoCompressionDoneCardHolder videoCompressionDoneCardHolder = (VideoCompressionDoneCardHolder) holder;

                // Both buttons of the done card simply forward to the host callbacks for sharing
                // and for the store page.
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

                // The size and count recorded by videoCompressionDone are formatted into an HTML
                // string and rendered with Html.fromHtml. This type is only returned after that
                // call, so both values are set by then.
                videoCompressionDoneCardHolder.messageText.setText(Html.fromHtml(mContext.getString(R.string.you_just_saved_storage_msg_video_compression, videoCompressedSize, videoCompressedCount)));

                break;

            case VIEW_TYPE_SHARE_APP:

                OtherCardHolder otherCardHolderShare = (OtherCardHolder) holder;
                // The share card fills the shared layout from the application instance's strings;
                // the trash card below reuses OtherCardHolder with resource ids.
                otherCardHolderShare.titleText.setText(App.getInstance().getString(R.string.share_app_title));
                otherCardHolderShare.subtitleText.setText(App.getInstance().getString(R.string.share_app_message));
                otherCardHolderShare.actionButton.setText(App.getInstance().getString(R.string.share_app_action));
                otherCardHolderShare.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.shareApp();
                    }
                });

                otherCardHolderShare.iconImage.setImageResource(R.drawable.share_illustration);
                break;

            case VIEW_TYPE_TRASH_HINT:

                // The trash card always occupies row 0, and its button forwards to reviewTrash.
                OtherCardHolder otherCardHolder = (OtherCardHolder) holder;
                otherCardHolder.titleText.setText(R.string.str_review_trash);
                otherCardHolder.subtitleText.setText(R.string.str_trash_recover_message);
                otherCardHolder.actionButton.setText(R.string.str_review_now);
                otherCardHolder.iconImage.setImageResource(R.drawable.review_trash_illustration_long);
                otherCardHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.reviewTrash();
                    }
                });

                break;

            case VIEW_TYPE_FEEDBACK:
                final FeedBackHolder feedBackHolder = (FeedBackHolder) holder;
                // Both buttons only change state. notifyDataSetChanged then makes row 8 rebind as
                // the positive or negative card.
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
                PositiveFeedBackHolder positiveFeedBackHolder = (PositiveFeedBackHolder) holder;
                // Maybe hides the card for this adapter only. No preference is written, so a new
                // adapter asks again.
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

                        // Sure opens the store through the host and records the positive rating.
                        // The state stays SATE_POSITIVE here; the preference takes effect when the
                        // next adapter's constructor reads it.
                        mCallBack.openPlayStore();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                    }
                });
                break;
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                final NegativeFeedBackHolder negativeFeedBackHolder = (NegativeFeedBackHolder) holder;
                // All four chips share one listener, which only toggles their selected flags and
                // styling.
                negativeFeedBackHolder.difficultOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.appCrashedOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.dataLostOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.slowProcessOption.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden while the EditText is still attached, before
                        // notifyDataSetChanged replaces the row and its window token.
                        InputMethodManager imm = (InputMethodManager) negativeFeedBackHolder.negativeFeedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(negativeFeedBackHolder.negativeFeedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;
                        notifyDataSetChanged();

                    }
                });
                negativeFeedBackHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager imm = (InputMethodManager) negativeFeedBackHolder.negativeFeedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(negativeFeedBackHolder.negativeFeedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // Passes each chip's selected flag in the order difficult, crashed, lost,
                        // slow, followed by the typed text, which may be an empty string.
                        mCallBack.sendNegativeFeedback(negativeFeedBackHolder.difficultOption.isSelected(), negativeFeedBackHolder.appCrashedOption.isSelected()
                                , negativeFeedBackHolder.dataLostOption.isSelected(), negativeFeedBackHolder.slowProcessOption.isSelected(),
                                negativeFeedBackHolder.negativeFeedbackEditText.getText().toString());
                        // After sending, row 8 shows the thank-you card, and the negative-rating
                        // preference keeps future adapters from showing the feedback card.
                        mFeedBackCardState = FeedBackCardState.STATE_THANK_YOU;
                        notifyDataSetChanged();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                        PrefManager.getInstance(mContext).responseCount(0);

                    }
                });


                break;
            case IMAGE_BLOCKER:

                // Three visual states: turning on while showProgressImageBlocker is set, on when
                // the image_blocking preference is true, and off otherwise.
                final BlockedImageEnabled blockedImageEnabled = (BlockedImageEnabled) holder;
                if (showProgressImageBlocker) {

                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.blockImage.setAlpha(0.1f);
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled.titleText.setText(R.string.turning_on);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_turning_on));
                    blockedImageEnabled.costText.setVisibility(View.GONE);
                    blockedImageEnabled.coinImage.setVisibility(View.GONE);
                    blockedImageEnabled.turnOnText.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled.turnOnText.setTextColor(Color.parseColor("#61000000"));
                    // Removing the listener keeps taps from doing anything during the animation.
                    blockedImageEnabled.turnOnText.setOnClickListener(null);
                    blockedImageEnabled.fakeProgress.setVisibility(View.VISIBLE);
                    // Animates the progress property from 0 to 1000 over 5 s at a constant rate.
                    ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofInt(blockedImageEnabled.fakeProgress, "progress", 0, 1000);
                    mProgressBarAnimator.setDuration(5000);
                    mProgressBarAnimator.setInterpolator(new LinearInterpolator());
                    mProgressBarAnimator.start();
                    mProgressBarAnimator.addListener(new Animator.AnimatorListener() {


                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                            // Clearing the flag and then rebinding the same position lets the next
                            // bind choose on or off from the preference.
                            showProgressImageBlocker = false;
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                } else {

                    if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                        blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                        blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                        blockedImageEnabled.titleText.setTextColor(Color.parseColor("#23c795"));
                        blockedImageEnabled.titleText.setText(R.string.image_blocker_on_title);
                        blockedImageEnabled.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                        blockedImageEnabled.costText.setVisibility(View.GONE);
                        blockedImageEnabled.coinImage.setVisibility(View.GONE);
                        blockedImageEnabled.turnOnText.setText(mContext.getString(R.string.got_it));
                        blockedImageEnabled.turnOnText.setTextColor(Color.parseColor("#1f7cff"));
                        // Got it clears imageBlockerCardVisibility and refreshes the list.
                        blockedImageEnabled.turnOnText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBlockerCardVisibility = false;
                                notifyDataSetChanged();
                            }
                        });
                        blockedImageEnabled.fakeProgress.setVisibility(View.GONE);


                    } else {
                        blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                        blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                        blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                        blockedImageEnabled.titleText.setText(R.string.image_blocker_off_title);
                        blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                        blockedImageEnabled.costText.setVisibility(View.VISIBLE);
                        // The price shown for this card is a fixed 0 coins.
                        blockedImageEnabled.costText.setText(mContext.getString(R.string.cost_of_card, 0));
                        blockedImageEnabled.costText.setTextColor(Color.parseColor("#ff9a19"));
                        blockedImageEnabled.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                        blockedImageEnabled.turnOnText.setText(mContext.getString(R.string.turn_on));
                        blockedImageEnabled.turnOnText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same accessibility check as the real-time image card. With the
                                // service instance present, blocking is enabled and the row
                                // rebinds into the turning-on state; otherwise the host opens its
                                // helper with IMAGE_BLOCKER, which comes back through
                                // setAccessibilityRunning.
                                if (AccessibilityAutomation.getSharedInstance()!=null) {
                                    showProgressImageBlocker = true;
                                    UtilityMethods.enableImageBlocking(mContext);
                                    notifyItemChanged(position);
                                } else {
                                    mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                                }
                            }
                        });

                    }
                }

                break;

            case VIEW_TYPE_FEED_CARD:
                final StashFeedHolder stashFeed = (StashFeedHolder) holder;

                // The three branches depend on the is_stash_feed_enabled preference read at bind
                // time, not on visibleInactiveCard.
                if (!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                    stashFeed.inactiveState.setVisibility(View.VISIBLE);
                    stashFeed.activeState.setVisibility(View.GONE);
                    stashFeed.progressBar.setVisibility(View.GONE);
                    stashFeed.inactiveState.setAlpha(1f);
                    // Activate enables the feed, arms the one-shot flag and rebinds. The second
                    // branch runs only if the preference reads true on that rebind; otherwise the
                    // card stays inactive and the flag stays set.
                    stashFeed.activateNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.enableFeed(mContext);
                            showProgressStashFeed = true;
                            notifyItemChanged(position);

                        }
                    });
                } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && showProgressStashFeed) {
                    // The flag is cleared before the delay so the rebind at the end of it lands in
                    // the third branch and shows the active state.
                    showProgressStashFeed = false;
                    stashFeed.inactiveState.setAlpha(0.5f);
                    stashFeed.activateNow.setAlpha(0.5f);
                    stashFeed.progressBar.setVisibility(View.VISIBLE);
                    stashFeed.activateNow.setText("Activating");

                    // After 1500 ms the dimming and the label are restored, the alarm is posted, a
                    // feed shortcut is created and the row rebinds. The runnable keeps the holder
                    // and position captured at this bind.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            stashFeed.inactiveState.setAlpha(1f);
                            stashFeed.activateNow.setText("Activate");
                            stashFeed.activateNow.setAlpha(1f);

                            new AlarmService_Controller(mContext).PostAlarm();
                            stashFeed.progressBar.setVisibility(View.GONE);
                            UtilityMethods.shortcutFeedIcon(mContext);
                            notifyItemChanged(position);

                        }
                    }, 1500);

                } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {

                    stashFeed.inactiveState.setVisibility(View.GONE);
                    stashFeed.activeState.setVisibility(View.VISIBLE);

                    stashFeed.activeState.setAlpha(1f);
                    // View now opens the post activity with false as its second argument.
                    stashFeed.viewNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.openPostActivity(mContext, false);
                        }
                    });
                    // Creating a shortcut swaps the button for the created label in this view
                    // only; nothing records it for later binds.
                    stashFeed.createShortcut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.shortcutFeedIcon(mContext);
                            stashFeed.createdShortcut.setVisibility(View.VISIBLE);
                            stashFeed.createShortcut.setVisibility(View.GONE);
                        }
                    });
                }
                break;


        }

    }

    /**
     * Only a call with no timer running creates one; later calls return at once. The countdown
     * keeps writing to the TextView of the creating call until the counter row detaches.
     */
    private void startCountDownTimer(final TextView counterText) {

        if (countTimer != null) {
            return;
        }

        // Runs for the milliseconds until the next daily bonus and ticks once a second.
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {

            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                // Splits the remaining time into hours, minutes and seconds within the current
                // day. Example: 90,061,000 ms gives toHours 25 minus 24 = 1, toMinutes 1501 minus
                // 1500 = 1, toSeconds 90061 minus 90060 = 1, shown as "1h 1m 1s"; whole days are
                // dropped.
                String hms = (TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millis))) + "h "
                        + (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))) + "m "
                        + (TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))) + "s";
                counterText.setText(hms);
            }

            // Finishing leaves countTimer set, so later binds do not restart it until the counter
            // row detaches and clears it. The text keeps the value from the last tick.
            public void onFinish() {

            }

        }.start();

    }

    /**
     * Package-private so LowCoinPopUpClickListener can open it. Each call builds a new Dialog over
     * mContext, and its positive button only dismisses it.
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
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        if (window != null) {
            // Copies the window's current attributes so that only the width and height change.
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * Inflates the layout for each type with attachToRoot false, because RecyclerView adds the
     * view itself. Types without a case leave null, but every value getItemViewType can return has
     * a case here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_FEEDBACK:
                viewHolder = new FeedBackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.final_screen_rate_card, parent, false));
                break;
            case VIEW_TYPE_FEEDBACK_POSITIVE:
                viewHolder = new PositiveFeedBackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.positive_feedback_card_result_scr, parent, false));
                break;
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                viewHolder = new NegativeFeedBackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.negative_feedback_layout_result_scr, parent, false));
                break;
            case VIEW_TYPE_FEEDBACK_THANK_YOU:
                viewHolder = new FeedBackThankYouHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_thank_you_card, parent, false));
                break;
            case VIEW_TYPE_SHARE_APP:
            // Share and trash cards share one layout and holder; onBindViewHolder fills in
            // different text, icon and action.
            case VIEW_TYPE_TRASH_HINT:
                viewHolder = new OtherCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_clean_result_card, parent, false));
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                viewHolder = new RealTimeImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_detection, parent, false));
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                viewHolder = new RealTimeImageEnabledHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_enabled, parent, false));
                break;
            case VIEW_TYPE_IMAGE_COMPRESSION:
                viewHolder = new CompressImagesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_large_image_card, parent, false));
                break;
            case VIEW_TYPE_JUNK_VIDEO:
                viewHolder = new JunkVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_videos_card, parent, false));
                break;
            case VIEW_TYPE_DUPLICATE_IMAGES:
                viewHolder = new DuplicateImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_card, parent, false));
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION:
                viewHolder = new CompressVideosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_card, parent, false));
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                viewHolder = new VideoCompressionDoneCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_done_card, parent, false));
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                viewHolder = new RealTimeVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_video_enabled, parent, false));
                break;
            case VIEW_TYPE_BONUS_COUNTER:
                viewHolder = new BonusCounterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_view, parent, false));
                break;
            case VIEW_TYPE_JUNK_IMAGE:
                viewHolder = new JunkImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_image_card, parent, false));
                break;
            case VIEW_TYPE_BLANK:
                viewHolder = new BlankCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false));
                break;
            case VIEW_TYPE_FEED_CARD:
                viewHolder = new StashFeedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stash_feed_activate_now, parent, false));
                break;
            case IMAGE_BLOCKER:
                viewHolder = new BlockedImageEnabled(LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_image_blocker_view, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Entry point for the host after its accessibility helper, called with the code earlier passed
     * to openAccessibilityHelper. Known codes update flags or preferences and end in
     * notifyDataSetChanged; any other code returns with no change.
     */
    public void setAccessibilityRunning(int accType) {
        switch (accType) {

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:

                Bundle bundle = new Bundle();
                bundle.putString("category", "wa_result");
                bundle.putString("action", "real_time_junk");
                bundle.putString("label", "acc_given");
                AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                analyticsHandler.logGAEvent(bundle);

                // Marks real-time detection on through the preference and records
                // FEATURE_REAL_TIME_VIDEO as used. showRealTimeCard is not changed here.
                resultAccessibility = true;
                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);

                break;


            case IMAGE_BLOCKER:
                // Arms the turning-on animation, enables blocking and rebinds row 4, the slot
                // getHighPriorityImageBlocker fills. It also arms the stash-feed progress flag and
                // calls the feed helper with 1.
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                notifyItemChanged(4);
                showProgressStashFeed = true;
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                break;
            case STASH_FEED_ENABLE:
                showProgressStashFeed = true;
                break;
            case STASH_FEED_HELPER:
                // Arms the stash-feed progress flag before the feed helper call, so the refresh
                // below can show the activation display.
                showProgressStashFeed = true;
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);

                break;
            default:
                return;
        }

        notifyDataSetChanged();
    }

    /**
     * Filled by videoCompressionDone and shown on the done card.
     */
    private int videoCompressedSize, videoCompressedCount;
    private boolean videoCompressionDone;
    /**
     * realTimeVideoTapEnabled starts true, so the first tap on the real-time video card is
     * accepted.
     */
    boolean sentRealTimeVideoAnalyticsResult, realTimeVideoTapEnabled = true;
    /**
     * Keeps the real-time video review event to one send per adapter.
     */
    private boolean sentRealTimeVideoAnalyticsReview;


    /**
     * Records the result and refreshes the list. Row 1 switches to the done card only if
     * showVideoCompressionCard was true at construction. For example, size 120 and count 4 go
     * straight into the done card's message string.
     */
    public void videoCompressionDone(int size, int count) {

        videoCompressionDone = true;
        videoCompressedSize = size;
        videoCompressedCount = count;

        notifyDataSetChanged();
    }

    /**
     * Actions the adapter hands to its host instead of performing them itself.
     * openAccessibilityHelper receives a code that setAccessibilityRunning accepts back.
     */
    public interface ImageCompressionResultCallBack {

        void sendNegativeFeedback(boolean difficult, boolean crashed, boolean lost, boolean slow, String message);

        void reviewTrash();

        void compressImages();

        void junkImages();

        void shareApp();

        void compressVideos();

        void junkVideos();

        void duplicateImages();

        void openPlayStore();

        void openAccessibilityHelper(int type);
    }

    /**
     * Each holder looks up its views once per inflated layout, so the bind code depends on these
     * ids existing in the matching layout.
     */
    private class RealTimeImageHolder extends RecyclerView.ViewHolder {


        ImageView bannerImage, coinImage;
        TextView costText, tapToEnable;

        private RealTimeImageHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            tapToEnable = itemView.findViewById(R.id.tap_to_enable);

        }

    }

    /**
     * Holds the junk image card's title, price, coin icon and tap target, all restyled on each
     * bind.
     */
    private class JunkImageHolder extends RecyclerView.ViewHolder {

        ImageView junkImage, coinImage;
        TextView costText, tapToEnable, titleText;

        private JunkImageHolder(View itemView) {
            super(itemView);
            junkImage = itemView.findViewById(R.id.image_junk_image);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            tapToEnable = itemView.findViewById(R.id.tap_to_enable);
            titleText = itemView.findViewById(R.id.title);
        }

    }

    private class JunkVideoHolder extends RecyclerView.ViewHolder {

        ImageView junkVideoImage, coinImage;
        TextView costText, cleanNow;

        private JunkVideoHolder(View itemView) {
            super(itemView);
            junkVideoImage = itemView.findViewById(R.id.image_junk_video);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNow = itemView.findViewById(R.id.clean_now);
        }

    }

    private class CompressImagesHolder extends RecyclerView.ViewHolder {

        ImageView compressImage, coinImage;
        TextView costText, cleanNow;

        private CompressImagesHolder(View itemView) {
            super(itemView);
            compressImage = itemView.findViewById(R.id.compress_image);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNow = itemView.findViewById(R.id.clean_now);
        }

    }

    private class CompressVideosHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage, coinImage;
        TextView costText, cleanNow;

        private CompressVideosHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.compress_video_banner);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNow = itemView.findViewById(R.id.clean_now);
        }

    }

    /**
     * Also holds the progress bar and the text views that the tap sequence rewrites.
     */
    class RealTimeVideoHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        TextView tapToEnable, titleText, descriptionText;
        ProgressBar progressBar;


        private RealTimeVideoHolder(View itemView) {
            super(itemView);
            tapToEnable = itemView.findViewById(R.id.tap_to_enable);
            progressBar = itemView.findViewById(R.id.progress_bar_video);

            bannerImage = itemView.findViewById(R.id.banner_image);
            titleText = itemView.findViewById(R.id.title);
            descriptionText = itemView.findViewById(R.id.description_text);
        }

    }

    /**
     * Duplicate card views; titleText and costText change with the first-300 pass state.
     */
    private class DuplicateImageHolder extends RecyclerView.ViewHolder {

        ImageView duplicateCardImage, coinImage;
        TextView costText, cleanNow, titleText;

        DuplicateImageHolder(View itemView) {
            super(itemView);
            duplicateCardImage = itemView.findViewById(R.id.image_duplicate_card);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNow = itemView.findViewById(R.id.clean_now);
            titleText = itemView.findViewById(R.id.title);

        }

    }

    /**
     * The feedback holders are static because they need no adapter state; their handlers are
     * attached in onBindViewHolder.
     */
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
     * The four option views must carry GradientDrawable backgrounds for the shared chip listener.
     */
    private static class NegativeFeedBackHolder extends RecyclerView.ViewHolder {

        TextView sendButton;
        TextView cancelButton;
        TextView difficultOption;
        TextView appCrashedOption;
        TextView dataLostOption;
        TextView slowProcessOption;
        EditText negativeFeedbackEditText;

        NegativeFeedBackHolder(View itemView) {
            super(itemView);
            sendButton = itemView.findViewById(R.id.send);
            cancelButton = itemView.findViewById(R.id.cancel);
            difficultOption = itemView.findViewById(R.id.difficult);
            appCrashedOption = itemView.findViewById(R.id.app_crashed);
            dataLostOption = itemView.findViewById(R.id.data_lost);
            slowProcessOption = itemView.findViewById(R.id.slow_process);
            negativeFeedbackEditText = itemView.findViewById(R.id.negative_feedback_editText);
        }

    }

    private static class PositiveFeedBackHolder extends RecyclerView.ViewHolder {

        TextView maybeButton;
        TextView sureButton;

        PositiveFeedBackHolder(View itemView) {
            super(itemView);
            maybeButton = itemView.findViewById(R.id.maybe);
            sureButton = itemView.findViewById(R.id.sure);
        }

    }

    /**
     * The thank-you card has nothing to bind.
     */
    private static class FeedBackThankYouHolder extends RecyclerView.ViewHolder {


        FeedBackThankYouHolder(View itemView) {
            super(itemView);
        }

    }

    private static class VideoCompressionDoneCardHolder extends RecyclerView.ViewHolder {

        TextView rateButton;
        TextView shareButton, messageText;

        VideoCompressionDoneCardHolder(View itemView) {
            super(itemView);
            rateButton = itemView.findViewById(R.id.rate);
            shareButton = itemView.findViewById(R.id.share);
            messageText = itemView.findViewById(R.id.msg);
        }

    }

    /**
     * Used by both the share row and the trash row.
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

    private static class RealTimeImageEnabledHolder extends RecyclerView.ViewHolder {

        TextView gotItButton;


        RealTimeImageEnabledHolder(View itemView) {
            super(itemView);
            gotItButton = itemView.findViewById(R.id.got_it);

        }

    }

    /**
     * An inner class so its attach listener can reach the adapter's shared countTimer.
     */
    private class BonusCounterHolder extends RecyclerView.ViewHolder {

        TextView counterText;
        TextView coinBonus;


        private BonusCounterHolder(final View itemView) {
            super(itemView);
            counterText = itemView.findViewById(R.id.counter_text);
            coinBonus = itemView.findViewById(R.id.coin_bonus);
            // Reattaching restarts the countdown into this row's text view. Detaching cancels and
            // clears the shared timer, so a row scrolled back into view counts from a fresh time
            // difference.
            counterText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    startCountDownTimer(counterText);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (countTimer != null) {
                        countTimer.cancel();
                        countTimer = null;
                    }
                }
            });

        }

    }

    /**
     * The blank row keeps its position in the list while showing nothing.
     */
    private static class BlankCardHolder extends RecyclerView.ViewHolder {


        private BlankCardHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Holds both the inactive and the active layout of the feed card; the bind toggles their
     * visibility.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {

        RelativeLayout inactiveState;
        ProgressBar progressBar;
        TextView activateNow;
        TextView turnOnAccButton;
        LinearLayout activeState;
        TextView createShortcut;
        TextView viewNow;
        TextView createdShortcut;

        private StashFeedHolder(View itemView) {
            super(itemView);

            inactiveState = itemView.findViewById(R.id.inactive_state);
            progressBar = itemView.findViewById(R.id.progressBar);
            activateNow = itemView.findViewById(R.id.activate_now);
            turnOnAccButton = itemView.findViewById(R.id.turn_on_acc);
            activeState = itemView.findViewById(R.id.active_state);
            createShortcut = itemView.findViewById(R.id.create_shortcut);
            viewNow = itemView.findViewById(R.id.view_now);
            createdShortcut = itemView.findViewById(R.id.created_shortcut);

        }

    }

    /**
     * Image blocker views; fakeProgress is the bar animated during the turning-on state.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {

        TextView turnOnText;
        TextView costText;
        TextView titleText;
        TextView messageText;
        ImageView blockImage;
        ImageView shieldImage;
        ImageView coinImage;
        ProgressBar fakeProgress;

        private BlockedImageEnabled(View itemView) {
            super(itemView);

            turnOnText = itemView.findViewById(R.id.turn_on);
            costText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            messageText = itemView.findViewById(R.id.message);
            blockImage = itemView.findViewById(R.id.block_image);
            shieldImage = itemView.findViewById(R.id.shield);
            coinImage = itemView.findViewById(R.id.image_coin);
            fakeProgress = itemView.findViewById(R.id.fakeProgress);


        }

    }

}
