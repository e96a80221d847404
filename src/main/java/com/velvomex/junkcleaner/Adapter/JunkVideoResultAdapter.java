/*
 * Fills a RecyclerView on a results screen with a fixed list of nine cards: a trash hint, a bonus
 * countdown, promotions for paid features, a share card and a feedback flow. The constructor reads
 * PrefManager and AppDBHelper once to set show and hide flags. getItemViewType turns those flags
 * into a view type for each position, onCreateViewHolder inflates one layout per type, and
 * onBindViewHolder fills the card and wires its clicks. Clicks either call the host through
 * JunkVideoResultCallBack, start an activity, or change adapter fields and then call
 * notifyDataSetChanged or notifyItemChanged so the card is rebound with a new type or look. The
 * host reports outside results through setAccessibilityRunning and videoCompressionDone, and each
 * of these also triggers a rebind.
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
import com.velvomex.junkcleaner.Activities.ImageCompressionReviewActivity;
import com.velvomex.junkcleaner.Activities.JunkVideosActivity;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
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

public class JunkVideoResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public because it is both a view type and the tag passed to the host's
     * openAccessibilityHelper, which setAccessibilityRunning later receives back and switches on.
     */
    public final static int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE = 6;
    /**
     * Same double role as VIEW_TYPE_ENABLE_REAL_TIME_IMAGE: it is the view type of the image
     * blocker card and the tag for the accessibility round trip started from that card.
     */
    public final static int IMAGE_BLOCKER = 17;
    /**
     * This and STASH_FEED_ENABLE are not view types; they are only keys that
     * setAccessibilityRunning understands, and both raise showProgressStashFeed.
     */
    public final static int STASH_FEED_HELPER = 18;
    public final static int STASH_FEED_ENABLE = 19;
    private static final String TAG = "JunkVideoResultAdapter";
    /**
     * Assigned on the last line of the constructor; inside the constructor, an unqualified
     * mContext refers to the parameter of the same name. Used for resources, dialogs,
     * startActivity and startActivityForResult.
     */
    Activity mContext;
    private JunkVideoResultCallBack mCallBack;
    /**
     * The view type values 0 to 16, plus the public 6, 17, 18 and 19, are all distinct. The
     * switches in onCreateViewHolder, onBindViewHolder and setAccessibilityRunning depend on no
     * two constants sharing a value.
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
    private final int VIEW_TYPE_BLANK = 15;
    private final int VIEW_TYPE_FEED_CARD = 16;
    /**
     * Fixed at 9, matching positions 0 to 8 in getItemViewType; hidden cards stay in the count as
     * blank cards instead of being removed.
     */
    private int mItemCount;
    /**
     * Border width of one dp in pixels. It is restored on a negative-feedback cause chip when that
     * chip is deselected.
     */
    private int mStrokePxText;
    /**
     * Fill colour of a selected cause chip in mNegativeCauseClickListener. mStrokeColor and
     * mSelectedTextColor are the border and text colours an unselected chip returns to.
     */
    private int mBlueColor;
    private int mStrokeColor;
    private int mSelectedTextColor;
    /**
     * Cleared in the constructor when no image has the DUP_FOUND_NOT_TRASH status. Nothing in this
     * adapter sets it back to true.
     */
    private boolean showDuplicateCard = true;
    /**
     * Cleared at construction when key_real_time_enabled is set, and cleared when the user taps
     * got it on the enabled card.
     */
    private boolean showRealTimeCard = true;
    /**
     * Cleared at construction when either rated key is stored. While it stays true,
     * mFeedBackCardState picks which feedback card shows.
     */
    private boolean showFeedbackCard = true;
    /**
     * Set when the accessibility service instance exists at tap time, or when the host reports
     * success for VIEW_TYPE_ENABLE_REAL_TIME_IMAGE. It switches the real-time image card to its
     * done type.
     */
    private boolean resultAccessibility = false;
    /**
     * Set only by videoCompressionDone. It flips getVideoCompressCard from the offer card to the
     * done card.
     */
    private boolean videoCompressionDone;
    /**
     * True unless the stash feed was already enabled at construction. getStashFeedImageCard and
     * getBottomStashEnable read it as complements, so exactly one of positions 3 and 8 holds the
     * stash feed card and the other is blank.
     */
    private boolean visibleInactiveCard = true;
    private boolean imageBlockerCardVisibility = true;
    /**
     * One-shot flag. The image blocker bind that sees it true plays the five-second progress
     * animation, and clears the flag when the animation ends.
     */
    private boolean showProgressImageBlocker = false;
    /**
     * One-shot flag raised by the activate tap or by setAccessibilityRunning. The stash card bind
     * that consumes it clears it before scheduling its delayed rebind.
     */
    private boolean showProgressStashFeed = false;
    /**
     * Figures for the compression done message, stored by videoCompressionDone and formatted into
     * the string resource on bind.
     */
    private int videoCompressedSize;
    private int videoCompressedCount;
    /**
     * The single countdown shared by the whole adapter; null means no countdown is running.
     * startCountDownTimer creates it and the counter view's detach listener cancels and clears it.
     */
    private CountDownTimer countTimer;
    /**
     * Drives the view type at position 7. The feedback click handlers move it forward, and each
     * move is followed by notifyDataSetChanged.
     */
    private FeedBackCardState mFeedBackCardState;
    /**
     * These four flags make each real-time analytics event fire at most once per adapter instance,
     * even though onBindViewHolder runs again on every notify and on scrolling.
     */
    private boolean sentRealTimeAnalytics;
    private boolean sentRealTimeAnalyticsResult;
    private boolean sentRealTimeVideoAnalyticsReview;
    boolean sentRealTimeVideoAnalyticsResult;
    /**
     * Guards the real-time video tap so its animation starts only once. It is adapter-wide, so
     * once it is false, a rebound card ignores taps too.
     */
    boolean realTimeVideoTapEnabled;
    public JunkVideoResultAdapter(Activity mContext, @NonNull JunkVideoResultCallBack callBack) {
        realTimeVideoTapEnabled = true;
        // Nine positions, 0 through 8, each mapped in getItemViewType.
        mItemCount = 9;
        FeatureAnalytics featureAnalytics = new FeatureAnalytics(this.mContext);
        // Logged once per adapter, since the bonus counter card sits at position 2 in every list.
        featureAnalytics.sendAnalytics("ads", "ad_click_conversion_shown", "daily_coin_bonus_shown", null);
        // The flags set here are snapshots. Later preference changes reach these cards only
        // through the click handlers that update the same fields, or through a new adapter.
        if(PrefManager.getInstance(mContext).getBoolean("key_real_time_enabled")) {
            showRealTimeCard = false;
        }
        // Either key hides the feedback flow. The sure button writes the positive key, and sending
        // negative feedback writes the other key.
        if(PrefManager.getInstance(mContext).getBoolean("key_already_rated_feedback_positive")
                || PrefManager.getInstance(mContext).getBoolean("key_already_rated_feedback")) {
            Log.d(TAG, "ALREADY RATED");
            showFeedbackCard = false;
        }
        // A count of zero hides the duplicate card at position 5 for this adapter's whole
        // lifetime.
        if (AppDBHelper.getInstance(mContext)
                .getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH) == 0) {
            showDuplicateCard = false;
        }

        // When the feed is already enabled, the stash feed card moves from position 3 to position
        // 8.
        if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")){
            visibleInactiveCard = false;
        }
        if(PrefManager.getInstance(this.mContext).getBoolean("image_blocking")){
            imageBlockerCardVisibility = false;
        }
        // Every adapter starts the feedback flow at its first card; the state is not persisted.
        mFeedBackCardState = FeedBackCardState.STATE_INITIAL;

        // These resources come from the App singleton, so they do not depend on the mContext
        // field, which is still unassigned at this point.
        mStrokePxText = (int) UtilityMethods.convertDpToPixel(1, App.getInstance());
        mSelectedTextColor = ContextCompat.getColor(App.getInstance(), R.color.app_text_color);
        mBlueColor = ContextCompat.getColor(App.getInstance(), R.color.blue);
        mStrokeColor = ContextCompat.getColor(App.getInstance(), R.color.statusbar);
        mCallBack = callBack;
        this.mContext = mContext;
    }

    /**
     * Returns the same type on every call, so position 0 always shows the trash hint card.
     */
    private int getTrashCard() {
        return VIEW_TYPE_TRASH_HINT;
    }

    /**
     * Position 5 shows the duplicate images card while showDuplicateCard holds, and a blank card
     * otherwise.
     */
    private int getDuplicateImageCard() {
        if (showDuplicateCard) {
            return VIEW_TYPE_DUPLICATE_IMAGES;
        } return VIEW_TYPE_BLANK;
    }

    /**
     * Picks the done card once resultAccessibility is set and the offer card before that. It
     * returns blank once showRealTimeCard is cleared.
     */
    private int getRealTimeImageCard() {
        if(showRealTimeCard){
            if(resultAccessibility) {
                return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE;
            } else {
                return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE;
            }
        } return VIEW_TYPE_BLANK;
    }

    /**
     * Reads preferences on every call instead of caching them. The card shows only after junk
     * videos have been cleaned and until the real-time video flow writes its completion key. For
     * example, with is_cleaned_jun_video true and is_completed_real_time_junk_video false it
     * returns VIEW_TYPE_ENABLE_REAL_TIME_VIDEO; the other three combinations return blank.
     */
    private int getRealTimeVideoCard() {
        if(PrefManager.getInstance(mContext)
                .getBoolean("is_cleaned_jun_video")) {
            if (!PrefManager.getInstance(mContext)
                    .getBoolean("is_completed_real_time_junk_video")) {
                return VIEW_TYPE_ENABLE_REAL_TIME_VIDEO;
            }
        }

        return VIEW_TYPE_BLANK;
    }

    /**
     * Returns the offer card until videoCompressionDone has been called, and the done card from
     * then on.
     */
    private int getVideoCompressCard() {
        if(videoCompressionDone) {
            return VIEW_TYPE_VIDEO_COMPRESSION_DONE;
        } else {
            return VIEW_TYPE_VIDEO_COMPRESSION;
        }
    }

    /**
     * Package-private and final so that LowCoinPopUpListener can call it. Each call builds a new
     * dialog whose single positive button only dismisses it. It is the generic popup, unlike the
     * host's showLowCoinPopUp callback, which also receives the feature name and cost.
     */
    final void showLowCoinPopUp(){
        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.less_coin_popup );
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Copies the window's current attributes first so that only the size changes: full width,
        // with height wrapped to the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.show();
    }

    /**
     * Returns VIEW_TYPE_BLANK in every case, so position 1 shows a blank card.
     */
    private int getHighPriorityImageBlocker() {
        return VIEW_TYPE_BLANK;
    }

    /**
     * Maps the feedback state to its card while showFeedbackCard holds. STATE_HIDDEN breaks out of
     * the switch to the blank return, as does a cleared flag.
     */
    private int getFeedbackCard() {
        if(showFeedbackCard) {
            switch (mFeedBackCardState){
                case STATE_INITIAL:
                    return VIEW_TYPE_FEEDBACK;
                case SATE_POSITIVE:
                    return VIEW_TYPE_FEEDBACK_POSITIVE;
                case STATE_NEGATIVE:
                    return VIEW_TYPE_FEEDBACK_NEGATIVE;
                case STATE_THANK_YOU:
                    return VIEW_TYPE_FEEDBACK_THANK_YOU;
                case STATE_HIDDEN:
                    break;
            }
        }

        return VIEW_TYPE_BLANK;
    }

    /**
     * Complement of getStashFeedImageCard: it shows the feed card at position 8 only when it is
     * absent from position 3.
     */
    private int getBottomStashEnable() {
        if(!visibleInactiveCard){
            return VIEW_TYPE_FEED_CARD;
        } return VIEW_TYPE_BLANK;
    }

    private int getStashFeedImageCard() {
        if(visibleInactiveCard) {
            return VIEW_TYPE_FEED_CARD;
        } return VIEW_TYPE_BLANK;
    }

    /**
     * Returns the same type on every call, so position 6 always shows the share card.
     */
    private int getShareAppCard() {
        return VIEW_TYPE_SHARE_APP;
    }

    /**
     * Shared by the trash hint and share app types, which inflate the same layout. Their bind
     * branches set the title, subtitle, action text, icon and listener on every bind, so a
     * recycled holder does not keep the other card's content.
     */
    private static class OtherCardHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView subtitleText;
        TextView actionText;
        ImageView icon;
        CardView shareCard;
        OtherCardHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            actionText = itemView.findViewById(R.id.action);
            icon = itemView.findViewById(R.id.icon);
            shareCard = itemView.findViewById(R.id.share_card);

        }
    }

    /**
     * Holds the four views of the junk video offer card. The bind branch sets the banner, colours,
     * coin icon and click handler from the feature's enabled state.
     */
    private class JunkVideoHolder extends RecyclerView.ViewHolder {
        ImageView imageJunkVideo;
        TextView costCoinText;
        ImageView imageCoin;
        TextView cleanNowText;

        private JunkVideoHolder(View itemView) {
            super(itemView);
            imageJunkVideo = itemView.findViewById(R.id.image_junk_video);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            cleanNowText = itemView.findViewById(R.id.clean_now);
        }
    }

    private class RealTimeImageHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView costCoinText;
        ImageView imageCoin;
        TextView tapToEnableText;

        private RealTimeImageHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);
        }
    }

    /**
     * Holds the real-time video card. On tap, the bind branch rewrites the title, description and
     * banner directly and animates progressBarVideo.
     */
    class RealTimeVideoHolder extends RecyclerView.ViewHolder {
        TextView tapToEnableText;
        ProgressBar progressBarVideo;
        ImageView bannerImage;
        TextView titleText;
        TextView descriptionText;

        private RealTimeVideoHolder(View itemView) {
            super(itemView);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);
            progressBarVideo = itemView.findViewById(R.id.progress_bar_video);
            bannerImage = itemView.findViewById(R.id.banner_image);
            titleText = itemView.findViewById(R.id.title);
            descriptionText = itemView.findViewById(R.id.description_text);
        }
    }

    /**
     * Holds the image compression offer card, with the same four-view pattern as JunkVideoHolder.
     */
    private class CompressImagesHolder extends RecyclerView.ViewHolder {
        ImageView compressImage;
        TextView costCoinText;
        ImageView imageCoin;
        TextView cleanNowText;

        private CompressImagesHolder(View itemView) {
            super(itemView);
            compressImage = itemView.findViewById(R.id.compress_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            cleanNowText = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Transitions: STATE_INITIAL goes to SATE_POSITIVE or STATE_NEGATIVE through the first card's
     * buttons. The negative card moves to STATE_THANK_YOU on send or to STATE_HIDDEN on cancel.
     * The positive card moves to STATE_HIDDEN on maybe, while sure leaves the state unchanged. No
     * handler moves out of STATE_THANK_YOU or STATE_HIDDEN.
     */
    private enum FeedBackCardState {
        STATE_INITIAL,
        SATE_POSITIVE,
        STATE_NEGATIVE,
        STATE_THANK_YOU,
        STATE_HIDDEN
    }

    private static class FeedBackHolder extends RecyclerView.ViewHolder {
        TextView negativeText;
        TextView positiveText;
        FeedBackHolder(View itemView) {
            super(itemView);
            negativeText = itemView.findViewById(R.id.negative);
            positiveText = itemView.findViewById(R.id.positive);
        }
    }

    private static class PositiveFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sureText;
        TextView maybeText;

        PositiveFeedBackHolder(View itemView) {
            super(itemView);
            sureText = itemView.findViewById(R.id.sure);
            maybeText = itemView.findViewById(R.id.maybe);
        }
    }

    /**
     * The four cause TextViews act as toggles through their selected flag, which the send handler
     * reads back. The EditText supplies the free-text feedback.
     */
    private static class NegativeFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sendText;
        TextView cancelText;
        TextView difficultText;
        TextView appCrashedText;
        TextView dataLostText;
        TextView slowProcessText;
        EditText feedbackEditText;
        NegativeFeedBackHolder(View itemView) {
            super(itemView);
            sendText = itemView.findViewById(R.id.send);
            cancelText = itemView.findViewById(R.id.cancel);
            difficultText = itemView.findViewById(R.id.difficult);
            appCrashedText = itemView.findViewById(R.id.app_crashed);
            dataLostText = itemView.findViewById(R.id.data_lost);
            slowProcessText = itemView.findViewById(R.id.slow_process);
            feedbackEditText = itemView.findViewById(R.id.negative_feedback_editText);
        }
    }


    /**
     * Has no views to bind; onBindViewHolder has no branch for the thank-you type.
     */
    private static class FeedBackThankYouHolder extends RecyclerView.ViewHolder {
        FeedBackThankYouHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * titleText and costCoinText change with the duplicate pricing tier that the bind branch
     * picks.
     */
    private class DuplicateImageHolder extends RecyclerView.ViewHolder {

        ImageView imageDuplicateCard;
        TextView costCoinText;
        ImageView imageCoin;
        TextView titleText;
        TextView cleanNowText;
        DuplicateImageHolder(View itemView) {
            super(itemView);
            cleanNowText = itemView.findViewById(R.id.clean_now);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            imageDuplicateCard = itemView.findViewById(R.id.image_duplicate_card);
            imageCoin = itemView.findViewById(R.id.image_coin);
        }
    }

    /**
     * Holds the card shown after video compression, with rate and share actions and a message
     * built from the stored figures.
     */
    private static class VideoCompressionDoneCardHolder extends RecyclerView.ViewHolder {
        TextView rateText;
        TextView shareText;
        TextView msgText;
        VideoCompressionDoneCardHolder(View itemView) {
            super(itemView);
            rateText = itemView.findViewById(R.id.rate);
            shareText = itemView.findViewById(R.id.share);
            msgText = itemView.findViewById(R.id.msg);
        }
    }

    /**
     * Holds the video compression offer card, with the same four-view pattern as the other offer
     * holders.
     */
    private class CompressVideosHolder extends RecyclerView.ViewHolder {
        ImageView compressVideoBanner;
        TextView costCoinText;
        ImageView imageCoin;
        TextView cleanNowText;

        private CompressVideosHolder(View itemView) {
            super(itemView);
            compressVideoBanner = itemView.findViewById(R.id.compress_video_banner);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            cleanNowText = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Holds the daily bonus card. The countdown runs in the adapter's shared countTimer, not in
     * the holder.
     */
    private class BonusCounterHolder extends RecyclerView.ViewHolder {
        TextView counterText;
        TextView coinBonusText;
        TextView loadAdvertText;

        private BonusCounterHolder(View itemView) {
            super(itemView);
            counterText = itemView.findViewById(R.id.counter_text);
            coinBonusText = itemView.findViewById(R.id.coin_bonus);
            loadAdvertText = itemView.findViewById(R.id.load_advert);
            // Attaching starts the countdown. Detaching cancels it and nulls countTimer so that
            // the next attach or bind can start a new one. Because countTimer is adapter-wide, a
            // countdown started for one holder keeps writing to that holder's TextView until that
            // view detaches.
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
     * Holds the done state of the real-time image card; its only action is got it.
     */
    private static class RealTimeImageEnabledHolder extends RecyclerView.ViewHolder {
        TextView gotItText;
        RealTimeImageEnabledHolder(View itemView) {
            super(itemView);
            gotItText = itemView.findViewById(R.id.got_it);
        }
    }

    /**
     * Placeholder for every hidden card, which keeps the list at a fixed nine positions.
     */
    private static class BlankCardHolder extends RecyclerView.ViewHolder {
        BlankCardHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One layout carries both the inactive and active stash feed states. The bind branch switches
     * their visibility, and during activation it dims the inactive state and shows the progress
     * bar.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {
        LinearLayout activeState;
        RelativeLayout inactiveState;
        ProgressBar progressBar;
        TextView turnOnAccText;
        TextView activateNowText;
        TextView createShortcutText;
        TextView viewNowText;
        TextView createdShortcutText;
        private StashFeedHolder(View itemView) {
            super(itemView);
            activeState = itemView.findViewById(R.id.active_state);
            inactiveState = itemView.findViewById(R.id.inactive_state);
            progressBar = itemView.findViewById(R.id.progressBar);
            turnOnAccText = itemView.findViewById(R.id.turn_on_acc);
            activateNowText = itemView.findViewById(R.id.activate_now);
            createShortcutText = itemView.findViewById(R.id.create_shortcut);
            viewNowText = itemView.findViewById(R.id.view_now);
            createdShortcutText = itemView.findViewById(R.id.created_shortcut);

        }
    }

    /**
     * Holds the image blocker card in its off, turning-on and on states. fakeProgress is visible
     * only during the five-second animation.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {
        TextView turnOnText;
        TextView costCoinText;
        TextView titleText;
        TextView messageText;
        ImageView blockImage;
        ImageView shield;
        ImageView imageCoin;
        ProgressBar fakeProgress;

        private BlockedImageEnabled(View itemView) {
            super(itemView);
            turnOnText = itemView.findViewById(R.id.turn_on);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            messageText = itemView.findViewById(R.id.message);
            blockImage = itemView.findViewById(R.id.block_image);
            shield = itemView.findViewById(R.id.shield);
            imageCoin = itemView.findViewById(R.id.image_coin);
            fakeProgress = itemView.findViewById(R.id.fakeProgress);

        }
    }

    /**
     * Only the TextView passed on the first call is ever updated. Later calls return at once
     * until the counter view detaches and countTimer is reset.
     */
    private void startCountDownTimer(final TextView counterText) {
        if (countTimer != null) {
            return;
        }
        // The length comes from FeatureManager.getNextDailyBonusTimeDiff when the countdown
        // starts, with a tick every second. onFinish is empty, so the text stays at the last
        // tick's value.
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {
            public void onFinish() {
            }

            public void onTick(long millisUntilFinished) {
                // Each unit drops the larger units before it, so hours stay within 0 to 23 and
                // days are not shown. For example, 90,061,000 ms gives hours 25 - 24 = 1, minutes
                // 1501 - 1500 = 1 and seconds 90061 - 90060 = 1, shown as 1h 1m 1s.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                counterText.setText(hours + "h " + minutes + "m " + seconds + "s");
            }

        }.start();
    }

    /**
     * Inflates each layout against parent with attachToRoot false, as RecyclerView requires, and
     * pairs it with its holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_FEEDBACK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.final_screen_rate_card, parent, false);
                viewHolder = new FeedBackHolder(view);
                break;
            case VIEW_TYPE_FEEDBACK_POSITIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.positive_feedback_card_result_scr, parent, false);
                viewHolder = new PositiveFeedBackHolder(view);
                break;
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.negative_feedback_layout_result_scr, parent, false);
                viewHolder = new NegativeFeedBackHolder(view);
                break;
            case VIEW_TYPE_FEEDBACK_THANK_YOU:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_thank_you_card, parent, false);
                viewHolder = new FeedBackThankYouHolder(view);
                break;
            // The trash hint and share app types deliberately fall through to the same layout and
            // holder; their bind branches tell them apart.
            case VIEW_TYPE_TRASH_HINT:
            case VIEW_TYPE_SHARE_APP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_clean_result_card, parent, false);
                viewHolder = new OtherCardHolder(view);
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_detection, parent, false);
                viewHolder = new RealTimeImageHolder(view);
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_enabled, parent, false);
                viewHolder = new RealTimeImageEnabledHolder(view);
                break;
            case VIEW_TYPE_IMAGE_COMPRESSION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_large_image_card, parent, false);
                viewHolder = new CompressImagesHolder(view);
                break;
            case VIEW_TYPE_JUNK_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_videos_card, parent, false);
                viewHolder = new JunkVideoHolder(view);
                break;
            case VIEW_TYPE_DUPLICATE_IMAGES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_card, parent, false);
                viewHolder = new DuplicateImageHolder(view);
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_card, parent, false);
                viewHolder = new CompressVideosHolder(view);
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_done_card, parent, false);
                viewHolder = new VideoCompressionDoneCardHolder(view);
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_video_enabled, parent, false);
                viewHolder = new RealTimeVideoHolder(view);
                break;
            case VIEW_TYPE_BONUS_COUNTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_view, parent, false);
                viewHolder = new BonusCounterHolder(view);
                break;
            // Blank cards get their own layout and a holder with no fields.
            case VIEW_TYPE_BLANK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);
                viewHolder = new BlankCardHolder(view);
                break;
            case VIEW_TYPE_FEED_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stash_feed_activate_now, parent, false);
                viewHolder = new StashFeedHolder(view);
                break;
            case IMAGE_BLOCKER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_image_blocker_view, parent, false);
                viewHolder = new BlockedImageEnabled(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Slots are fixed by position: 0 trash hint, 1 image blocker slot, 2 bonus counter, 3 stash
     * feed while inactive, 4 real-time video, 5 duplicates, 6 share app, 7 feedback flow, 8 stash
     * feed once active. Hidden cards return VIEW_TYPE_BLANK instead of being removed, so positions
     * never shift and a position captured by a click handler for notifyItemChanged stays valid.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
            switch(position) {
                case 0:
                    viewType = getTrashCard();
                    break;
                case 1:
                    viewType = getHighPriorityImageBlocker();
                    break;
                case 2:
                    viewType = VIEW_TYPE_BONUS_COUNTER;
                    break;
                case 3:
                    viewType = getStashFeedImageCard();
                    break;
                case 4:
                    viewType = getRealTimeVideoCard();
                    break;
                case 5:
                    viewType = getDuplicateImageCard();
                    break;
                case 6:
                    viewType = getShareAppCard();
                    break;
                case 7:
                    viewType = getFeedbackCard();
                    break;
                case 8:
                    viewType = getBottomStashEnable();
                    break;
                default:
                    // Unreachable while mItemCount is 9, but any extra position would render
                    // blank.
                    viewType = VIEW_TYPE_BLANK;
                    break;
            }

        return viewType;
    }

    /**
     * Recomputes the view type from position and casts holder to match, so the type for a position
     * must not change without a notify call between holder creation and binding. Each branch sets
     * its listeners again on every bind, because holders are recycled between binds.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FEEDBACK:
                final FeedBackHolder feedBackHolder = (FeedBackHolder) holder;
                feedBackHolder.negativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state changes the type at position 7, and the full rebind
                        // replaces the card with the negative feedback form.
                        mFeedBackCardState = FeedBackCardState.STATE_NEGATIVE;
                        notifyDataSetChanged();
                    }
                });

               feedBackHolder.positiveText.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Moves to the positive card, which offers the store rating through sure
                       // and maybe.
                       mFeedBackCardState = FeedBackCardState.SATE_POSITIVE;
                       notifyDataSetChanged();
                   }
               });
                break;
            case VIEW_TYPE_FEEDBACK_POSITIVE:
                final PositiveFeedBackHolder positiveFeedBackHolder = (PositiveFeedBackHolder) holder;
                  positiveFeedBackHolder.maybeText.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Hides the flow without writing any rated key, so a new adapter starts
                          // at the first feedback card again.
                          mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;

                          notifyDataSetChanged();
                      }
                  });
                positiveFeedBackHolder.sureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store and writes the positive key that makes later adapters
                        // hide the feedback flow. The current card stays on screen because the
                        // state is not changed.
                        mCallBack.openPlayStore();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                    }
                });
                break;
            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                final NegativeFeedBackHolder negativeFeedBackHolder = (NegativeFeedBackHolder) holder;
                // All four cause chips share one toggling listener. Their selected flags are the
                // only record of the user's choices.
                negativeFeedBackHolder.difficultText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.appCrashedText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.dataLostText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.slowProcessText.setOnClickListener(mNegativeCauseClickListener);
                negativeFeedBackHolder.sendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the soft keyboard before the rebind replaces this card, so it does
                        // not stay open after its EditText goes away.
                        InputMethodManager imm = (InputMethodManager) negativeFeedBackHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(negativeFeedBackHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // The arguments follow the interface order: difficult, app crashed, data
                        // lost, slow process, then the typed text.
                        mCallBack.sendNegativeFeedback(negativeFeedBackHolder.difficultText.isSelected(), negativeFeedBackHolder.appCrashedText.isSelected()
                                , negativeFeedBackHolder.dataLostText.isSelected(), negativeFeedBackHolder.slowProcessText.isSelected(), negativeFeedBackHolder.feedbackEditText.getText().toString());
                        mFeedBackCardState = FeedBackCardState.STATE_THANK_YOU;
                        notifyDataSetChanged();
                        // Writes the key that the constructor checks, so later adapters start with
                        // the feedback flow hidden.
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                        PrefManager.getInstance(mContext).responseCount(0);
                    }
                });
                negativeFeedBackHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) negativeFeedBackHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(negativeFeedBackHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Cancel hides the flow for this adapter only; no preference is written,
                        // unlike send.
                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;
                        notifyDataSetChanged();
                    }
                });

                break;
            case VIEW_TYPE_TRASH_HINT:
                // Fills the shared OtherCardHolder layout with the trash texts and illustration.
                // Its action hands off to the host's reviewTrash.
                final OtherCardHolder cardHolder = (OtherCardHolder) holder;
                cardHolder.titleText.setText(R.string.str_review_trash);
                cardHolder.subtitleText.setText(R.string.str_trash_recover_message);
                cardHolder.actionText.setText(R.string.str_review_now);
                cardHolder.icon.setImageResource(R.drawable.review_trash_illustration_long);

                cardHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.reviewTrash();
                    }
                });
                break;
            case VIEW_TYPE_SHARE_APP:
                final OtherCardHolder shareAppCardHolder = (OtherCardHolder) holder;
                // The share texts come from the App singleton, while the trash branch passes
                // resource ids directly; both end up with resource strings.
                shareAppCardHolder.titleText.setText(App.getInstance().getString(R.string.share_app_title));
                shareAppCardHolder.subtitleText.setText(App.getInstance().getString(R.string.share_app_message));
                shareAppCardHolder.actionText.setText(App.getInstance().getString(R.string.share_app_action));
                shareAppCardHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.shareApp();
                    }
                });
                
                shareAppCardHolder.icon.setImageResource(R.drawable.share_illustration);
                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                // Sends the result event the first time the done card binds, and not again on
                // later rebinds.
                if (!sentRealTimeAnalyticsResult) {
                    FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                    featureAnalytics.sendAnalyticsRealTimeImage("result");
                    sentRealTimeAnalyticsResult = true;
                }
                final RealTimeImageEnabledHolder realTimeImageEnabledHolder = (RealTimeImageEnabledHolder) holder;
                realTimeImageEnabledHolder.gotItText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the real-time image slot for the rest of this adapter's life; the
                        // preference written earlier keeps it hidden in later adapters.
                        showRealTimeCard = false;
                        notifyDataSetChanged();
                    }
                });
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                final RealTimeImageHolder realTimeImageHolder = (RealTimeImageHolder) holder;
                // Both states show the feature's coin cost. The enabled state picks the active
                // banner and colours and the enable handler; the disabled state picks greyed art
                // and the low-coin popup.
                Feature realTimeJunkFeature = FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE;
                boolean isRealTimeJunkEnabled = FeatureManager.isFeatureEnabled(realTimeJunkFeature);

                realTimeImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(realTimeJunkFeature)));
                if(isRealTimeJunkEnabled) {
                    if(!sentRealTimeAnalytics) {
                        FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                        featureAnalytics.sendAnalyticsRealTimeImage("review");
                        sentRealTimeAnalytics = true;
                    }
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    realTimeImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the accessibility service instance already exists, the card
                            // switches to its done type at once and stores key_real_time_enabled.
                            // Otherwise the host gets this view type through
                            // openAccessibilityHelper, the same value that setAccessibilityRunning
                            // handles.
                            if(AccessibilityAutomation.getSharedInstance() != null){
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
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the adapter's generic dialog rather than the host callback, so
                            // no feature name or cost is passed.
                            showLowCoinPopUp();
                        }
                    });
                }

                break;
            case VIEW_TYPE_IMAGE_COMPRESSION:
                final CompressImagesHolder compressImagesHolder = (CompressImagesHolder) holder;
                // Same enabled and disabled pattern as the other offer cards. When enabled, the
                // action starts ImageCompressionReviewActivity directly from mContext.
                Feature compressImageFeature = FeatureManager.FEATURE_COMPRESS_IMAGE;
                boolean isCompressImageEnabled = FeatureManager.isFeatureEnabled(compressImageFeature);

                compressImagesHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(compressImageFeature)));
                if (isCompressImageEnabled) {
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                    compressImagesHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    compressImagesHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressImagesHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    compressImagesHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, ImageCompressionReviewActivity.class));
                        }
                    });
                } else {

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
            case VIEW_TYPE_JUNK_VIDEO:
                final JunkVideoHolder junkVideoHolder = (JunkVideoHolder) holder;
                // When enabled, the action starts JunkVideosActivity directly. When disabled, the
                // action asks the host for its low-coin popup.
                Feature junkVideo = FeatureManager.FEATURE_JUNK_VIDEO;
                boolean isJunkVideoEnabled = FeatureManager.isFeatureEnabled(junkVideo);
                junkVideoHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(junkVideo)));
                if (isJunkVideoEnabled) {

                    junkVideoHolder.imageJunkVideo.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
                    junkVideoHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    junkVideoHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    junkVideoHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, JunkVideosActivity.class));
                        }
                    });

                } else {

                    junkVideoHolder.imageJunkVideo.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    junkVideoHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the feature key, title, message, coin cost and banner
                            // drawable so the host can build a popup specific to the feature.
                            mCallBack.showLowCoinPopUp("feature_junk_video",
                                    mContext.getResources().getString(R.string.low_coin_title_video),
                                    mContext.getResources().getString(R.string.low_coin_message_video), FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO), R.drawable.clean_junk_videos);
                        }
                    });
                }
                break;
            case VIEW_TYPE_DUPLICATE_IMAGES:
                final DuplicateImageHolder duplicateImageHolder = (DuplicateImageHolder) holder;
                // Two pricing tiers. Until the first-300 tier has been accessed, the card shows
                // that tier's title and cost; after that it shows the next tier's. The card is
                // active if either isFirst300Enabled or isDuplicateNextEnabled holds. For example,
                // with the tier not accessed, first-300 not enabled and next enabled, the card
                // shows the first-300 title and cost but is still active.
                boolean hasDuplicateFirst300 = FeatureManager.isDuplicate300Accessed(mContext);
                boolean isFirst300Enabled = false;
                if (!hasDuplicateFirst300) {
                    if (FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300)) {
                        isFirst300Enabled = true;
                    }
                }
                Feature duplicateNext = FeatureManager.FEATURE_DUPLICATE_NEXT;
                boolean isDuplicateNextEnabled = FeatureManager.isFeatureEnabled(duplicateNext);

                if (hasDuplicateFirst300) {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_next));
                    duplicateImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(duplicateNext)));
                } else {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_300));
                    duplicateImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));
                }

                if(isFirst300Enabled || isDuplicateNextEnabled) {
                    duplicateImageHolder.imageDuplicateCard.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                    duplicateImageHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    duplicateImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    duplicateImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    duplicateImageHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the action to the host, then logs a GA event with fixed
                            // category, action and label strings.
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

                    duplicateImageHolder.imageDuplicateCard.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));
                    duplicateImageHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    duplicateImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the access state again at tap time, so the popup names the
                            // tier that is current at the click rather than at bind time.
                            boolean hasDuplicate300 = FeatureManager.isDuplicate300Accessed(mContext);
                            if (hasDuplicate300) {
                                mCallBack.showLowCoinPopUp("feature_duplicate_next", mContext.getResources().getString(R.string.low_coin_title_duplicate),
                                        mContext.getResources().getString(R.string.low_coin_message_duplicate), FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT), R.drawable.duplicate_background);

                            } else {
                                mCallBack.showLowCoinPopUp("feature_duplicate_first_300", mContext.getResources().getString(R.string.low_coin_title_duplicate),
                                        mContext.getResources().getString(R.string.low_coin_message_duplicate), FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300), R.drawable.duplicate_background);
                            }
                        }
                    });

                }
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                // Both actions go to host callbacks. The message is rebuilt from the stored size
                // and count on every bind.
                VideoCompressionDoneCardHolder videoCompressionDoneCardHolder = (VideoCompressionDoneCardHolder) holder;
                videoCompressionDoneCardHolder.shareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.shareApp();
                    }
                });
                videoCompressionDoneCardHolder.rateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.openPlayStore();
                    }
                });
                // The string resource is formatted with size and count first, then parsed as HTML
                // before it is shown.
                videoCompressionDoneCardHolder.msgText.setText(Html.fromHtml(mContext.getString(R.string.you_just_saved_storage_msg_video_compression, videoCompressedSize, videoCompressedCount)));
                break;
            case VIEW_TYPE_VIDEO_COMPRESSION:
                // Same enabled and disabled pattern as the other offer cards; the enabled action
                // goes to the host's compressVideos.
                CompressVideosHolder compressVideosHolder = (CompressVideosHolder) holder;
                Feature compressVideoFeature = FeatureManager.FEATURE_COMPRESS_VIDEO;
                boolean isCompressVideo = FeatureManager.isFeatureEnabled(compressVideoFeature);

                compressVideosHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(compressVideoFeature)));
                if(isCompressVideo) {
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
                } else {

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
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                final RealTimeVideoHolder realTimeVideoHolder = (RealTimeVideoHolder) holder;
                // When the feature is enabled, the first bind logs a review event and a tap runs a
                // simulated turn-on sequence. When it is disabled, the card is greyed and a tap
                // shows the generic low-coin dialog.
                boolean enableRealTimeVideo = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO);
                if(enableRealTimeVideo) {
                    if(!sentRealTimeVideoAnalyticsReview){
                        FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                        featureAnalytics.sendAnalyticsRealTimeVideo("review");
                        sentRealTimeVideoAnalyticsReview = true;
                    }
                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              // The guard is adapter-wide, so the turn-on sequence can start only
                              // once per adapter instance.
                              if(!realTimeVideoTapEnabled) {
                                  return;
                              }
                            realTimeVideoTapEnabled = false;
                            // Switches to the turning-on look directly on the holder's views,
                            // without a notify call.
                            realTimeVideoHolder.titleText.setText("Turning on…");
                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                            realTimeVideoHolder.descriptionText.setText(mContext.getString(R.string.realtime_turning_on_text));
                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_turning_on));
                            // post defers the animator to the progress bar's message queue instead
                            // of starting it inside the click handler.
                            realTimeVideoHolder.progressBarVideo.post(new Runnable() {
                                public void run() {
                                    // Animates the progress property from 0 to 100 over 5000 ms.
                                    // The listener is added after start but within the same run,
                                    // before any frame, so onAnimationEnd still reaches it.
                                    ObjectAnimator animator = ObjectAnimator.ofInt(realTimeVideoHolder.progressBarVideo, "progress", 0, 100);
                                    animator.setDuration(5000); //in milliseconds
                                    animator.start();
                                    animator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Logs the result event at most once, even though the
                                            // animation could end on a later card.
                                            if (!sentRealTimeVideoAnalyticsResult) {
                                                FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                                                featureAnalytics.sendAnalyticsRealTimeVideo("result");
                                                sentRealTimeVideoAnalyticsResult = true;
                                            }
                                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
                                            realTimeVideoHolder.titleText.setText("Real time video junk detection is on");
                                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                                            realTimeVideoHolder.descriptionText.setText("You’ll be notified as soon as junk videos\n" +
                                                    "arrive in you phone.");
                                            // Hides the tap button so the finished card offers no
                                            // further action.
                                            realTimeVideoHolder.tapToEnableText.setVisibility(View.GONE);
                                            // The completion key is written one second later.
                                            // getRealTimeVideoCard reads it on every call, so the
                                            // first rebind after that turns position 4 blank.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video",true);
                                                }
                                            },1000);

                                            // Records use of the real-time video feature with
                                            // FeatureManager.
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
                } else {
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
            case VIEW_TYPE_BONUS_COUNTER:
                final BonusCounterHolder  counterCardHolder = (BonusCounterHolder) holder;
                // The daily-bonus text is rebuilt on each bind. The countdown itself is started
                // in startCountDownTimer, which skips it while one is running.
                String textDailyCoin= mContext.getString(R.string.coins_daily_bonus_in, FeatureManager.getNextDayBonus(mContext));
                counterCardHolder.coinBonusText.setText(textDailyCoin);
                startCountDownTimer(counterCardHolder.counterText);

                counterCardHolder.loadAdvertText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts AwardTest for a result with request code 120 and a
                        // feature_accessed extra. The hosting activity's onActivityResult receives
                        // that result, not this adapter.
                        Intent getGoldenCoinsIntent = new Intent(mContext,AwardTest.class);
                        getGoldenCoinsIntent.putExtra("feature_accessed","daily_coin_bonus");
                        mContext.startActivityForResult(getGoldenCoinsIntent,120);

                        // Logs two events for the tap: the ad click conversion and the start
                        // source with the menu-screen label.
                        FeatureAnalytics featureAnalytics = new FeatureAnalytics(mContext);
                        featureAnalytics.sendAnalytics("ads", "ad_click_conversion_clicked", "daily_coin_bonus_clicked", null);
                        new FeatureAnalytics(mContext).sendAnalytics("ads","start_src"
                                ,"daily_coin_bonus"+AnalyticsConstants.Label.MENU_SCREEN,null);
                    }
                });
                break;
            case VIEW_TYPE_BLANK:
                break;
            case VIEW_TYPE_FEED_CARD:
                // Three inner states. Inactive when is_stash_feed_enabled is false; activating
                // when it is true and showProgressStashFeed is raised; active otherwise. The
                // preference is read on every bind, unlike visibleInactiveCard, so the inner state
                // follows it even though the card's position was fixed at construction.
                final StashFeedHolder stashFeedHolder = (StashFeedHolder) holder;
                if(!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")){
                    stashFeedHolder.inactiveState.setVisibility(View.VISIBLE);
                    stashFeedHolder.activeState.setVisibility(View.GONE);
                    stashFeedHolder.progressBar.setVisibility(View.GONE);

                    stashFeedHolder.inactiveState.setAlpha(1.0f);
                    stashFeedHolder.activateNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Raises the flag and rebinds only this position. The activating state
                            // appears only if is_stash_feed_enabled reads true at that rebind;
                            // otherwise the inactive state is drawn again and the flag stays
                            // raised for a later bind.
                            UtilityMethods.enableFeed(mContext);
                            showProgressStashFeed = true;
                            notifyItemChanged(position);
                        }
                    });
                } else {
                    if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && showProgressStashFeed) {
                        // Clears the flag first so that the delayed rebind below falls through to
                        // the active state.
                        showProgressStashFeed = false;
                        stashFeedHolder.inactiveState.setAlpha(0.5f);
                        stashFeedHolder.activateNowText.setAlpha(0.5f);
                        stashFeedHolder.progressBar.setVisibility(View.VISIBLE);
                        stashFeedHolder.activateNowText.setText("Activating");
                        Handler handler = new Handler();
                        // After 1500 ms it restores the dimmed views, posts the alarm through
                        // AlarmService_Controller, creates the feed shortcut and rebinds to the
                        // active state.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stashFeedHolder.inactiveState.setAlpha(1.0f);
                                stashFeedHolder.activateNowText.setText("Activate");
                                stashFeedHolder.activateNowText.setAlpha(1.0f);
                                new AlarmService_Controller(mContext).PostAlarm();
                                stashFeedHolder.progressBar.setVisibility(View.GONE);
                                UtilityMethods.shortcutFeedIcon(mContext);
                                notifyItemChanged(position);
                            }
                        }, 1500);


                        } else if(PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")){
                            // Active state: view now opens the post activity, and create shortcut
                            // swaps itself for the created label after adding the shortcut.
                            stashFeedHolder.inactiveState.setVisibility(View.GONE);
                        stashFeedHolder.activeState.setVisibility(View.VISIBLE);
                        stashFeedHolder.activeState.setAlpha(1.0f);
                        stashFeedHolder.viewNowText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UtilityMethods.openPostActivity(mContext, false);
                            }
                        });
                        stashFeedHolder.createShortcutText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UtilityMethods.shortcutFeedIcon(mContext);
                                stashFeedHolder.createdShortcutText.setVisibility(View.VISIBLE);
                                stashFeedHolder.createShortcutText.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                break;

            case IMAGE_BLOCKER:
                BlockedImageEnabled blockedImageEnabled2 = (BlockedImageEnabled) holder;
                // Three states: the progress animation while showProgressImageBlocker holds, the
                // on state when image_blocking is stored, and the off offer otherwise.
                if(showProgressImageBlocker){
                    blockedImageEnabled2.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled2.blockImage.setAlpha(0.1f);
                    blockedImageEnabled2.shield.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled2.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled2.titleText.setText(R.string.turning_on);
                    blockedImageEnabled2.messageText.setText(mContext.getString(R.string.msg_turning_on));
                    blockedImageEnabled2.costCoinText.setVisibility(View.GONE);
                    blockedImageEnabled2.imageCoin.setVisibility(View.GONE);
                    blockedImageEnabled2.turnOnText.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled2.turnOnText.setTextColor(Color.parseColor("#61000000"));
                    // Removes the listener so taps during the animation do nothing.
                    blockedImageEnabled2.turnOnText.setOnClickListener(null);
                    blockedImageEnabled2.fakeProgress.setVisibility(View.VISIBLE);
                    // Runs fakeProgress from 0 to 1000 linearly over five seconds.
                    ObjectAnimator animator = ObjectAnimator.ofInt(blockedImageEnabled2.fakeProgress, "progress", 0, 1000);
                    animator.setDuration(5000); //in milliseconds
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clears the flag and rebinds this position, so the next bind picks
                            // the on or off state from the image_blocking preference.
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

                } else if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                    blockedImageEnabled2.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled2.shield.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                    blockedImageEnabled2.titleText.setTextColor(Color.parseColor("#23c795"));
                    blockedImageEnabled2.titleText.setText(R.string.image_blocker_on_title);
                    blockedImageEnabled2.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                    blockedImageEnabled2.costCoinText.setVisibility(View.GONE);
                    blockedImageEnabled2.imageCoin.setVisibility(View.GONE);
                    blockedImageEnabled2.turnOnText.setText(mContext.getString(R.string.got_it));
                    blockedImageEnabled2.turnOnText.setTextColor(Color.parseColor("#1f7cff"));
                    blockedImageEnabled2.turnOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageBlockerCardVisibility = false;
                            notifyDataSetChanged();
                        }
                    });
                    blockedImageEnabled2.fakeProgress.setVisibility(View.GONE);

                } else {
                    blockedImageEnabled2.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled2.shield.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled2.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled2.titleText.setText(R.string.image_blocker_off_title);
                    blockedImageEnabled2.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                    blockedImageEnabled2.costCoinText.setVisibility(View.VISIBLE);
                    // The cost label is formatted with a fixed 0 instead of a FeatureManager
                    // price.
                    blockedImageEnabled2.costCoinText.setText(mContext.getString(R.string.cost_of_card, 0));
                    blockedImageEnabled2.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    blockedImageEnabled2.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    blockedImageEnabled2.turnOnText.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled2.turnOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same accessibility check as the real-time image card. With the
                            // service present, it enables blocking and rebinds this position into
                            // the progress state. Otherwise the host gets IMAGE_BLOCKER, and
                            // setAccessibilityRunning(IMAGE_BLOCKER) runs the same two steps
                            // followed by a full rebind.
                            if(AccessibilityAutomation.getSharedInstance() != null){
                                showProgressImageBlocker = true;
                                UtilityMethods.enableImageBlocking(mContext);
                                notifyItemChanged(position);
                            } else {
                                mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Toggles one cause chip. Selecting it gives a solid blue fill, no border and white text;
     * deselecting it restores a transparent fill, the one-dp stroke and the normal text colour.
     * Any view whose id is not one of the four causes is ignored.
     */
    private View.OnClickListener mNegativeCauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.app_crashed || i == R.id.data_lost || i == R.id.difficult || i == R.id.slow_process) {
                if (v.isSelected()) {
                    // The cast requires each cause view's background to be a GradientDrawable, and
                    // the TextView cast requires the view itself to be a TextView.
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    drawable.setColor(android.graphics.Color.TRANSPARENT);
                    drawable.setStroke(mStrokePxText, mStrokeColor);
                    ((TextView) v).setTextColor(mSelectedTextColor);
                    v.setSelected(false);
                } else {
                    GradientDrawable drawable = (GradientDrawable) v.getBackground();
                    drawable.setColor(mBlueColor);
                    drawable.setStroke(0, 0);
                    ((TextView) v).setTextColor(android.graphics.Color.WHITE);
                    v.setSelected(true);
                }
            }


        }
    };

    /**
     * Entry point for the host to report that an accessibility step finished, keyed by the value
     * given earlier to openAccessibilityHelper or by a stash feed constant. Each handled case sets
     * state and ends in one notifyDataSetChanged; an unknown value returns without rebinding.
     */
    public void setAccessibilityRunning(int viewType){
        switch (viewType) {
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                Bundle bundle = new Bundle();
                bundle.putString("category", "wa_result");
                bundle.putString("action", "real_time_junk");
                bundle.putString("label", "acc_given");
                AnalyticsHandler analyticsHandler = new AnalyticsHandler();
                analyticsHandler.logGAEvent(bundle);
                // Sets the same state as the in-card tap path, so the real-time image card
                // switches to its done type on the rebind.
                resultAccessibility = true;
                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                // Records use of FEATURE_REAL_TIME_VIDEO through FeatureManager.accessFeature.
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);
                break;
            case IMAGE_BLOCKER:
                // After the full rebind, the image blocker card plays its progress animation.
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                break;
            case STASH_FEED_HELPER:
                showProgressStashFeed = true;
                // Calls enableFeedOnWhatsapp with 1 in addition to raising the flag.
                // STASH_FEED_ENABLE only raises the flag.
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                break;
            case STASH_FEED_ENABLE:
                showProgressStashFeed = true;
                break;
            default:
                return;
        }
        notifyDataSetChanged();
    }

    /**
     * Actions the adapter hands to its host; every method here is called from a click handler in
     * onBindViewHolder.
     */
    public interface JunkVideoResultCallBack {
        void reviewTrash();

        void shareApp();

        /**
         * Receives VIEW_TYPE_ENABLE_REAL_TIME_IMAGE or IMAGE_BLOCKER, which the host can pass back
         * to setAccessibilityRunning.
         */
        void openAccessibilityHelper(int viewType);

        /**
         * The four booleans are the selected flags of the cause chips, in this order; feedback is
         * the typed text, which may be empty.
         */
        void sendNegativeFeedback(boolean difficult, boolean appCrashed, boolean dataLost, boolean slowProcess, String feedback);

        void openPlayStore();

        void duplicateImages();

        /**
         * Receives the feature key, title, message, coin cost and drawable id for a popup specific
         * to the feature.
         */
        void showLowCoinPopUp(String featureName, String title, String messsage, int coins, int imageId);

        void compressVideos();
    }

    /**
     * Stores the figures for the done card's message and flips getVideoCompressCard to the done
     * type, then rebinds every card.
     */
    public void videoCompressionDone(int videoCompressedSize, int videoCompressedCount) {
        videoCompressionDone = true;
        this.videoCompressedSize = videoCompressedSize;
        this.videoCompressedCount = videoCompressedCount;
        notifyDataSetChanged();
    }
}
