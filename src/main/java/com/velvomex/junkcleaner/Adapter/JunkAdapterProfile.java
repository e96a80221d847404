/*
 * Drives a fixed thirteen-row RecyclerView screen of feature cards, a daily bonus counter and a
 * settings block. getItemViewType maps each position to a card type using preference flags and
 * adapter fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder chooses
 * each card's enabled, greyed-out or in-progress look from FeatureManager and PrefManager. Card
 * clicks open other activities, ask the host screen through JunkCleanResultCallBack to set up
 * accessibility, or flip adapter fields and call notify methods so the affected rows rebind in
 * their new state. The host pushes results back through setAccessibilityRunning and
 * videoCompressionDone. The nested OtherSettings holder also runs the rating and negative feedback
 * dialogs, sharing the feedbackDialog field and the selection flags with the adapter.
 */
package com.velvomex.junkcleaner.Adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Activities.AwardTest;
import com.velvomex.junkcleaner.Activities.DuplicateImageScanningActivity;
import com.velvomex.junkcleaner.Activities.ImageCompressionReviewActivity;
import com.velvomex.junkcleaner.Activities.JunkImageMaterialActivity;
import com.velvomex.junkcleaner.Activities.JunkVideosActivity;
import com.velvomex.junkcleaner.Activities.PrivacyPolicy;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.concurrent.TimeUnit;

/**
 * Rows are addressed by fixed positions rather than a data list: the item count is constant and
 * each position has a hard-wired slot in getItemViewType. A row changes only when a field it reads
 * is changed and a notify call makes RecyclerView rebind it. Listeners that capture the bind-time
 * position stay valid because rows are never inserted or removed.
 */
public class JunkAdapterProfile extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids: getItemViewType returns them and onCreateViewHolder switches on them, so each
     * value must stay distinct from the others.
     */
    public static final int COMPRESS_VIDEO_CARD = 2;
    /**
     * -1 is also what the slot getters return for a hidden card, so a hidden slot falls into the
     * default branch of onCreateViewHolder and gets an empty blank_card layout instead of failing.
     */
    public static final int BLANK_CARD = -1;
    /**
     * REAL_TIME_IMAGE_JUNK_DISABLED and IMAGE_BLOCKER double as request codes: they are passed to
     * openAccessibilityHelper and handled again in setAccessibilityRunning.
     */
    public static final int REAL_TIME_IMAGE_JUNK_ENABLED = 4;
    public static final int IMAGE_COMPRESS_CARD = 7;
    public static final int JUNK_VIDEO_CARD = 5;
    public static final int REAL_TIME_IMAGE_JUNK_DISABLED = 8;
    public static final int REAL_TIME_VIDEO_JUNK = 6;
    public static final int CLEAN_JUNK_IMAGE = 9;
    public static final int VIEW_TYPE_COUNTER = 13;
    public static final int BADGES_CARD = 1;
    public static final int DUPLICATE_CARD = 3;
    public static final int SETTING_OTHER_CARD = 10;
    public static final int VIEW_TYPE_FEED_CARD = 14;
    public static final int IMAGE_BLOCKER = 15;
    public static final int MAKE_IN_INDIA = 11;
    public static final int VIEW_TYPE_VIDEO_COMPRESSION_DONE = 12;
    /**
     * These two values are never returned by getItemViewType; they serve only as request codes in
     * setAccessibilityRunning, so they must not collide with the other cases in that switch.
     */
    public static final int STASH_FEED_ENABLE = 17;
    public static final int STASH_FEED_HELPER = 16;
    /**
     * Held as an Activity rather than a plain Context because the counter card calls
     * startActivityForResult and the feedback send path calls getCurrentFocus on it.
     */
    Activity mContext;
    /**
     * The first five flags record the negative-feedback choices made in the current dialog. The
     * four unlocked flags are set only by the badge switch in onBindViewHolder and are read by the
     * badge click listeners. sentRealTimeVideoAnalyticsResult keeps the real-time video "result"
     * event to one send per adapter instance.
     */
    boolean difficultSelected = false, appCrashedSelected = false, dataLostSelected = false,
            slowProcessSelected = false, sendSelected = false, warriorUnlocked, knightUnlocked,
            kingHandUnlocked, kingUnlocked, sentRealTimeVideoAnalyticsResult;
    /**
     * Shared by rateUsDialog, showNegativeFeedbackDialog and OtherSettings.onClick; whichever of
     * the first two ran last owns it, and the positive, negative, sure, maybe, send and cancel
     * cases all act on that instance.
     */
    Dialog feedbackDialog;
    private boolean sentRealTimeVideoAnalyticsReview;
    private JunkCleanResultCallBack mCallBack;
    private String TAG = "JunkAdapterProfile";
    private TextView difficult, app_crashed, data_lost, slow_process;
    /**
     * One-shot guards so each real-time image analytics event is sent at most once per adapter
     * instance, however often the card rebinds.
     */
    private boolean sentRealTimeAnalytics, sentRealTimeAnalyticsResult;
    boolean realTimeVideoTapEnabled = true;
    /**
     * Set when an accessibility instance is present (or the host reports one); it moves position 4
     * from the disabled real-time image card to the enabled one.
     */
    private boolean resultRealTimeImageAcc = false;
    /**
     * When false, position 4 becomes a blank card. The constructor clears it if the real-time
     * preference is already on, and the enabled card's got-it button clears it as well.
     */
    private boolean showRealTimeCard = true;
    /**
     * Decides which of positions 2 and 9 shows the stash feed card; it is fixed for the adapter's
     * lifetime once the constructor has read the preference.
     */
    private boolean visibleInactiveCard = true;
    /**
     * When true, the next bind of the image blocker card plays its five-second progress animation;
     * the animation's end listener clears it again.
     */
    private boolean showProgressImageBlocker = false;
    private boolean imageBlockerPositionTop = true;
    /**
     * One-bind signal: the stash feed card's third branch consumes it (resets it to false) as soon
     * as it starts the activation animation.
     */
    private boolean showProgressStashFeed = false;
    /**
     * Set only through videoCompressionDone, which swaps position 8 to the done card and supplies
     * the two format arguments for its message.
     */
    private boolean videoCompressionDone;
    private int videoCompressedSize, videoCompressedCount;
    /**
     * Read with a fallback argument of true; it decides whether enabling the feed from the
     * settings block also calls enableFeedOnWhatsapp.
     */
    private boolean mEnabledWAFeed;
    /**
     * At most one bonus countdown runs at a time: startCountDownTimer returns early while this is
     * non-null, and the timer clears it itself when it finishes or stops because its view has
     * detached.
     */
    private CountDownTimer countTimer;
    /**
     * Holds the most recently started fifty-second real-time video timer; every tap on that card
     * replaces the reference with a new timer.
     */
    private CountDownTimer videoTimer;
    private int[] mRecyclerItems;
    int defaultColor, grayColor, statusBarColor;

    /**
     * Reads the layout-deciding preferences once, so a preference change made elsewhere shows up
     * only in a new adapter or through the fields the click handlers update.
     */
    public JunkAdapterProfile(Activity mContext, @NonNull JunkCleanResultCallBack mCallback) {
        this.mContext = mContext;
        mCallBack = mCallback;
        // Once the enabled real-time image card has been bound, it writes this key as true, so the
        // next adapter built here hides the real-time slot from the start.
        if (PrefManager.getInstance(mContext).getBoolean("key_real_time_enabled")) {
            showRealTimeCard = false;
        }
        if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
            visibleInactiveCard = false;
        }
        if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
            imageBlockerPositionTop = false;
        }

        // Captured once here; later changes to the preference do not reach the settings toggles of
        // this adapter instance.
        mEnabledWAFeed = PrefManager.getInstance(mContext).getBoolean("key_feed_on_whatsapp", true);
        // Logs the "shown" event for the daily coin bonus offer every time an adapter is
        // constructed, not every time the counter row is bound.
        new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_shown", "daily_coin_bonus_shown", null);
    }

    // The image blocker card is currently not shown at either position.
    private int getLowPriorityImageBlocker() {
        return -1;
    }

    private int getHighPriorityImageBlocker() {
        return -1;
    }

    /**
     * Nested choice: with showRealTimeCard true and resultRealTimeImageAcc false it returns 8 (the
     * disabled card); once accessibility is granted it returns 4; with showRealTimeCard false it
     * returns -1, which becomes a blank card.
     */
    private int getRealTimeImageCard() {
        return showRealTimeCard ? resultRealTimeImageAcc ? REAL_TIME_IMAGE_JUNK_ENABLED : REAL_TIME_IMAGE_JUNK_DISABLED : -1;
    }

    /**
     * Paired with getBottomStashEnable so that exactly one of positions 2 and 9 holds the feed
     * card: if the feed was off at construction, visibleInactiveCard is true, position 2 returns
     * 14 and position 9 returns -1; if it was on, the two swap.
     */
    private int getStashFeedImageCard() {
        return visibleInactiveCard ? VIEW_TYPE_FEED_CARD : -1;
    }


    private int getBottomStashEnable() {
        return visibleInactiveCard ? -1 : VIEW_TYPE_FEED_CARD;
    }

    /**
     * Position 8 shows the compress offer until videoCompressionDone has run, then shows the
     * result card in its place.
     */
    private int getVideoCompressCard() {
        return videoCompressionDone ? VIEW_TYPE_VIDEO_COMPRESSION_DONE : COMPRESS_VIDEO_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {

            case DUPLICATE_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_card, parent, false);
                return new DuplicateCardHolder(view);
            case IMAGE_BLOCKER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_image_blocker_view, parent, false);
                return new
                        BlockedImageEnabled(view);
            case REAL_TIME_IMAGE_JUNK_ENABLED:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_enabled, parent, false);
                return new
                        JunkHolderRealtimeImageEnabled(view);
            case SETTING_OTHER_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_other_card, parent, false);
                return new
                        OtherSettings(view);
            // Reuses the blank holder because onBindViewHolder has no branch for JunkHolderBlank,
            // so the inflated layout is shown exactly as it was inflated.
            case MAKE_IN_INDIA:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_in_india_card, parent, false);
                return
                        new JunkHolderBlank(view);
            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_done_card, parent, false);
                return new
                        VideoCompressionDoneCardHolder(view);
            case VIEW_TYPE_COUNTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_view, parent, false);
                return new
                        JunkHolderCounter(view);

            case CLEAN_JUNK_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_image_card, parent, false);
                return new
                        JunkImageHolder(view);
            case VIEW_TYPE_FEED_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stash_feed_activate_now, parent, false);
                return new StashFeedHolder(view);
            case REAL_TIME_VIDEO_JUNK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_video_enabled, parent, false);
                return new JunkRealTimeVideoHolder(view);
            case COMPRESS_VIDEO_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_card, parent, false);
                return new
                        CompressLargeVideos(view);
            case JUNK_VIDEO_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_videos_card, parent, false);
                return new
                        JunkHolderVideoCard(view);

            case REAL_TIME_IMAGE_JUNK_DISABLED:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_detection, parent, false);
                return new RealTimeImageJunkHolder(view);

            case BADGES_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.badge_row, parent, false);
                return new JunkHolderBadges(view);

            case IMAGE_COMPRESS_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_large_image_card, parent, false);
                return new
                        JunkHolderLargeImages(view);
            // Catches BLANK_CARD (-1) and any other unmatched value, so an unknown type yields an
            // empty row rather than a crash.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);
                return new
                        JunkHolderBlank(view);

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return BLANK_CARD;
        if (position == 1) return VIEW_TYPE_COUNTER;
        if (position == 2) return getStashFeedImageCard();
        if (position == 3) return getHighPriorityImageBlocker();
        if (position == 4) return getRealTimeImageCard();
        if (position == 5) return BLANK_CARD;
        // Reads two preferences on every call: the real-time video offer appears only after junk
        // videos have been cleaned and before the real-time run has completed. As soon as onFinish
        // of the video timer writes the completed flag, the next rebind turns this slot blank.
        if (position == 6) return PrefManager.getInstance(mContext).getBoolean("is_cleaned_jun_video") && !PrefManager.getInstance(mContext).getBoolean("is_completed_real_time_junk_video") ? REAL_TIME_VIDEO_JUNK : BLANK_CARD;
        if (position == 7) return BLANK_CARD;
        if (position == 8) return getVideoCompressCard();
        if (position == 9) return getBottomStashEnable();
        if (position == 10) return getLowPriorityImageBlocker();
        if (position == 11) return SETTING_OTHER_CARD;
        if (position == 12) return MAKE_IN_INDIA;
        return BLANK_CARD;
    }

    @Override
    public int getItemCount() {
        // Must stay in step with the position table above; any position past 12 would still map to
        // a blank card, but no row is created for it unless this number grows.
        return 13;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof JunkHolderCounter) {
            startCountDownTimer(((JunkHolderCounter) holder).counterText);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JunkHolderBadges) {
            // Example: a badge level of 2 enters at case 2 and falls through 1 and 0, so the
            // king's hand, knight and warrior images and flags are set while king stays locked; a
            // level outside 0 to 3 matches no case and sets nothing.
            JunkHolderBadges junkHolderBadges = (JunkHolderBadges) holder;
            // Each badge level also unlocks all lower badges (fall-through).
            switch (FeatureManager.getUserBadge()) {
                case 3:
                    kingUnlocked = true;
                    junkHolderBadges.kingImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.king));
                case 2:
                    kingHandUnlocked = true;
                    junkHolderBadges.kingHandImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.king_s_hand));
                case 1:
                    knightUnlocked = true;
                    junkHolderBadges.knightImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.knight));
                case 0:
                    warriorUnlocked = true;
                    junkHolderBadges.warriorImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.warrior));
            }
            // The click listeners read the adapter-level unlocked flags at click time. These flags
            // are only ever set to true, so once a badge has been unlocked it stays unlocked for
            // the adapter's life, even across rebinds.
            junkHolderBadges.warriorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (warriorUnlocked)
                        showBadgeDialog(mContext.getString(R.string.warrior_badge_title), mContext.getString(R.string.warrior_badge_message), R.drawable.warrior_illustrator_enabled);
                    else
                        showBadgeDialog(mContext.getString(R.string.warrior_badge_title), mContext.getString(R.string.warrior_badge_message_disabled), R.drawable.warrior_illustrator_disabled);
                }
            });
            junkHolderBadges.knightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (knightUnlocked)
                        showBadgeDialog(mContext.getString(R.string.knight_badge_title), mContext.getString(R.string.knight_badge_message), R.drawable.knight_illustrator_enabled);
                    else
                        showBadgeDialog(mContext.getString(R.string.knight_badge_title), mContext.getString(R.string.knight_badge_message_disabled), R.drawable.knight_illustrator_dissbled);

                }
            });
            junkHolderBadges.kingHandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (kingHandUnlocked)
                        showBadgeDialog(mContext.getString(R.string.king_hand_badge_title), mContext.getString(R.string.king_hand_badge_message), R.drawable.king_hand_illustrator_enabled);
                    else
                        showBadgeDialog(mContext.getString(R.string.king_hand_badge_title), mContext.getString(R.string.king_hand_badge_message_disabled), R.drawable.king_hand_illustrator_disabled);
                }
            });
            junkHolderBadges.kingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (kingUnlocked)
                        showBadgeDialog(mContext.getString(R.string.king_badge_title), mContext.getString(R.string.king_badge_message), R.drawable.king_illustrator_enabled);
                    else
                        showBadgeDialog(mContext.getString(R.string.king_badge_title), mContext.getString(R.string.king_badge_message_disabled), R.drawable.king_illustrator_disabled);
                }
            });
        } else if (holder instanceof BlockedImageEnabled) {
            BlockedImageEnabled blockedImageEnabled = (BlockedImageEnabled) holder;
            // In-progress look: the turn-on button is greyed and its listener removed, so the user
            // cannot start a second activation while the bar fills.
            if (showProgressImageBlocker) {
                blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                blockedImageEnabled.blockImage.setAlpha(0.1f);
                blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                blockedImageEnabled.titleText.setText(R.string.turning_on);
                blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_turning_on));
                blockedImageEnabled.costText.setVisibility(View.GONE);
                blockedImageEnabled.coinImage.setVisibility(View.GONE);
                blockedImageEnabled.turnOnButton.setText(mContext.getString(R.string.turn_on));
                blockedImageEnabled.turnOnButton.setTextColor(Color.parseColor("#61000000"));
                blockedImageEnabled.turnOnButton.setOnClickListener(null);
                blockedImageEnabled.progressBar.setVisibility(View.VISIBLE);
                // Fills the bar from 0 to 1000 linearly over 5000 ms, which works out to 200
                // progress units per second; the end listener then rebinds this row into the state
                // the image_blocking preference now describes.
                ObjectAnimator animation = ObjectAnimator.ofInt(blockedImageEnabled.progressBar, "progress", 0, 1000);
                animation.setDuration(5000);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clearing the flag before notifyItemChanged is what keeps the rebind from
                        // starting the animation a second time.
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
            } else if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));

                blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                blockedImageEnabled.titleText.setTextColor(Color.parseColor("#23c795"));
                blockedImageEnabled.titleText.setText(R.string.image_blocker_on_title);
                blockedImageEnabled.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                blockedImageEnabled.costText.setVisibility(View.GONE);
                blockedImageEnabled.coinImage.setVisibility(View.GONE);
                blockedImageEnabled.turnOnButton.setText(mContext.getString(R.string.view_now));
                blockedImageEnabled.turnOnButton.setTextColor(Color.parseColor("#1f7cff"));
                blockedImageEnabled.turnOnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UtilityMethods.openBlockedReviewActivity(mContext);
                    }
                });
                blockedImageEnabled.progressBar.setVisibility(View.GONE);
            } else {
                // Off look: the cost label shows the cost_of_card string formatted with 0, and the
                // turn-on button starts the activation flow below.
                blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                blockedImageEnabled.titleText.setText(R.string.image_blocker_off_title);
                blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                blockedImageEnabled.costText.setVisibility(View.VISIBLE);
                blockedImageEnabled.costText.setText(mContext.getString(R.string.cost_of_card, 0));
                blockedImageEnabled.costText.setTextColor(Color.parseColor("#ff9a19"));

                blockedImageEnabled.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                blockedImageEnabled.turnOnButton.setText(mContext.getString(R.string.turn_on));
                blockedImageEnabled.turnOnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When isCaffeAnalysisEnabled is false, the user only sees the
                        // incompatibility dialog. When it is true and an accessibility instance
                        // exists, blocking is enabled at once and the whole list rebinds with the
                        // progress flag set. Otherwise the host is asked to set up accessibility
                        // with the IMAGE_BLOCKER code, and setAccessibilityRunning has a matching
                        // case that runs the same steps.
                        if (UtilityMethods.isCaffeAnalysisEnabled()) {
                            if (AccessibilityAutomation.getSharedInstance() != null) {
                                showProgressImageBlocker = true;
                                UtilityMethods.enableImageBlocking(mContext);
                                notifyDataSetChanged();
                            } else {
                                mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                            }
                        } else {
                            UtilityMethods.showInCompatibleDialog(mContext);
                        }
                    }
                });
            }
        } else if (holder instanceof StashFeedHolder) {
            StashFeedHolder stashFeedHolder = (StashFeedHolder) holder;
            // Three states built from the is_stash_feed_enabled preference and
            // showProgressStashFeed: enabled and idle shows the active layout; disabled shows the
            // inactive layout whatever the flag holds; enabled with the flag set plays the
            // activation animation.
            if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && !showProgressStashFeed) {
                stashFeedHolder.inactiveStateLayout.setVisibility(View.GONE);
                stashFeedHolder.activeStateLayout.setVisibility(View.VISIBLE);
                stashFeedHolder.activeStateLayout.setAlpha(1);
                stashFeedHolder.viewNowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UtilityMethods.openPostActivity(mContext, false);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("open_feed_view_now"));
                    }
                });
                // The shortcut is requested, then the "created" text replaces the button on this
                // bound view only; a later rebind of this branch builds the button again from the
                // layout state.
                stashFeedHolder.createShortcutText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UtilityMethods.shortcutFeedIcon(mContext);
                        stashFeedHolder.createdShortcutText.setVisibility(View.VISIBLE);
                        stashFeedHolder.createShortcutText.setVisibility(View.GONE);
                    }
                });

            } else if (!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                stashFeedHolder.inactiveStateLayout.setVisibility(View.VISIBLE);
                stashFeedHolder.activeStateLayout.setVisibility(View.GONE);
                stashFeedHolder.progressBar.setVisibility(View.GONE);
                stashFeedHolder.inactiveStateLayout.setAlpha(1);
                stashFeedHolder.activateNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is set before the rebind so that, if the preference reads
                        // enabled by then, the rebind goes to the third branch; if it still reads
                        // disabled, the second branch runs and the flag stays set for a later
                        // rebind.
                        UtilityMethods.enableFeed(mContext);
                        showProgressStashFeed = true;
                        notifyItemChanged(position);
                    }
                });
            } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && showProgressStashFeed) {
                // The flag is consumed first, so the delayed rebind at the end falls into the
                // active-state branch rather than restarting this animation.
                showProgressStashFeed = false;
                stashFeedHolder.inactiveStateLayout.setAlpha(0.5f);
                stashFeedHolder.activateNowButton.setAlpha(0.5f);
                stashFeedHolder.progressBar.setVisibility(View.VISIBLE);
                stashFeedHolder.activateNowButton.setText("Activating");
                // After 1500 ms on the current looper it restores the button and alpha, posts the
                // feed alarm through AlarmService_Controller, requests the shortcut and rebinds
                // this row. The runnable keeps a reference to this holder, so if the row has been
                // recycled meanwhile it acts on whatever the holder now shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stashFeedHolder.inactiveStateLayout.setAlpha(1);
                        stashFeedHolder.activateNowButton.setText("Activate");
                        stashFeedHolder.activateNowButton.setAlpha(1);
                        new AlarmService_Controller(mContext).PostAlarm();
                        stashFeedHolder.progressBar.setVisibility(View.GONE);
                        UtilityMethods.shortcutFeedIcon(mContext);
                        notifyItemChanged(position);
                    }
                }, 1500);
            }
        } else if (holder instanceof CompressLargeVideos) {
            CompressLargeVideos jc = (CompressLargeVideos) holder;
            // This pattern repeats for the compression, junk image, duplicate, real-time image and
            // junk video cards: the cost label always shows the feature's coin cost, and
            // FeatureManager.isFeatureEnabled picks between full colours with a working action and
            // a greyed look ("#61000000" text, grey coins) whose action only opens the low-coin
            // popup.
            boolean isOnVideoCard = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_COMPRESS_VIDEO);
            jc.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_COMPRESS_VIDEO)));
            if (isOnVideoCard) {
                jc.compressBanner.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image));
                jc.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                jc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                jc.costText.setTextColor(Color.parseColor("#ff9a19"));
                jc.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Video compression is started by the host through the callback rather
                        // than from here; the host later reports back through
                        // videoCompressionDone.
                        mCallBack.openVideoCompression();
                    }
                });
            } else {
                jc.compressBanner.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image_disabled));
                jc.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                jc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                jc.costText.setTextColor(Color.parseColor("#61000000"));
                jc.cleanNowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            }

        } else if (holder instanceof JunkHolderLargeImages) {
            JunkHolderLargeImages jc = (JunkHolderLargeImages) holder;
            boolean isIMGOn = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_COMPRESS_IMAGE);
            jc.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_COMPRESS_IMAGE)));
            if (isIMGOn) {
                jc.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                jc.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                jc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                jc.costText.setTextColor(Color.parseColor("#ff9a19"));
                jc.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, ImageCompressionReviewActivity.class));
                    }
                });
            } else {
                jc.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images_disabled));
                jc.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                jc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                jc.costText.setTextColor(Color.parseColor("#61000000"));
                jc.cleanNowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            }


        } else if (holder instanceof JunkImageHolder) {
            JunkImageHolder junkImageHolder = (JunkImageHolder) holder;
            // Two tiers: until the first-300 allowance has been accessed, the card advertises that
            // tier and its cost; after that, firstEnabled is forced false and only
            // FEATURE_JUNK_NEXT decides the state. Example: not accessed, FIRST_300 on and NEXT
            // off gives the active card priced at FIRST_300; accessed with NEXT off gives the
            // greyed card.
            boolean junk300Accessed = FeatureManager.isJunk300Accessed(mContext);
            boolean firstEnabled = false;
            if (!junk300Accessed && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300)) {
                firstEnabled = true;
            }
            boolean isIMGOn = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_NEXT);
            if (junk300Accessed) {
                junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_next));
                junkImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT)));
            } else {
                junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_300));
                junkImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300)));
            }


            // Greyed only when neither tier is available; either tier on its own is enough to make
            // the card active.
            if (!firstEnabled && !isIMGOn) {
                junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image_disabled));
                junkImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                junkImageHolder.costText.setTextColor(Color.parseColor("#61000000"));
                junkImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            } else {

                junkImageHolder.junkImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_image));
                junkImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                junkImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                junkImageHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                junkImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, JunkImageMaterialActivity.class));
                    }
                });
            }


        } else if (holder instanceof DuplicateCardHolder) {

            DuplicateCardHolder dc = (DuplicateCardHolder) holder;
            // Same two-tier rule as the junk image card: firstEnabled can be true only before the
            // first-300 allowance has been accessed, and the card is active if that tier or
            // FEATURE_DUPLICATE_NEXT is enabled. The cost shown follows the accessed state.
            boolean duplicate300Accessed = FeatureManager.isDuplicate300Accessed(mContext);
            boolean firstEnabled = false;
            if (!duplicate300Accessed && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300)) {
                firstEnabled = true;
            }
            boolean isDupOn = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_NEXT);
            if (duplicate300Accessed) {
                dc.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT)));
                dc.titleText.setText(mContext.getString(R.string.duplicate_first_300));
            } else {
                dc.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));
                dc.titleText.setText(mContext.getString(R.string.duplicate_first_next));
            }

            if (!firstEnabled && !isDupOn) {
                dc.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));
                dc.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                dc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                dc.costText.setTextColor(Color.parseColor("#61000000"));

                dc.cleanNowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            } else {
                dc.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                dc.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                dc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                dc.costText.setTextColor(Color.parseColor("#ff9a19"));
                dc.cleanNowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The GA event is logged after startActivity returns, tagging the
                        // duplicate review screen as opened from this profile screen.
                        mContext.startActivity(new Intent(mContext, DuplicateImageScanningActivity.class));
                        Bundle b = new Bundle();
                        b.putString("category", "dup_review_screen");
                        b.putString("action", "source");
                        b.putString("label", "profile_activity");
                        new AnalyticsHandler().logGAEvent(b);

                    }
                });
            }


        } else if (holder instanceof RealTimeImageJunkHolder) {

            RealTimeImageJunkHolder rc = (RealTimeImageJunkHolder) holder;
            // Cost and enabled state both come from FEATURE_REAL_TIME_JUNK_ENABLE; this holder
            // appears only while showRealTimeCard is true and accessibility has not yet been
            // confirmed.
            boolean isRealTime = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE);
            rc.costText.setText(mContext.getString(R.string.cost_of_card,
                    FeatureManager.getInputCoin(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE)));

            if (isRealTime) {
                rc.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                rc.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                rc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                rc.costText.setTextColor(Color.parseColor("#ff9a19"));
                rc.tapToEnableText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The "review" event is sent on the first tap only, guarded by a
                        // per-adapter field.
                        if (!sentRealTimeAnalytics) {
                            new FeatureAnalytics(mContext).sendAnalyticsRealTimeImage("review");
                            sentRealTimeAnalytics = true;
                        }
                        // With accessibility running, the flag flips and the full rebind swaps
                        // position 4 to the enabled card; without it, the host is asked to set up
                        // accessibility using this card's view-type id as the request code, which
                        // setAccessibilityRunning later answers by rebinding position 4.
                        if (AccessibilityAutomation.getSharedInstance() != null) {
                            resultRealTimeImageAcc = true;
                            notifyDataSetChanged();
                        } else {
                            mCallBack.openAccessibilityHelper(REAL_TIME_IMAGE_JUNK_DISABLED);
                        }

                    }
                });
            } else {
                rc.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.realtime_disabled));
                rc.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                rc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                rc.costText.setTextColor(Color.parseColor("#61000000"));
                rc.tapToEnableText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            }


        } else if (holder instanceof JunkHolderRealtimeImageEnabled) {

            // Binding this holder is itself the trigger for the "result" event and for persisting
            // the enabled preference, so every rebind rewrites the preference; the analytics guard
            // keeps the event to one send.
            if (!sentRealTimeAnalyticsResult) {
                new FeatureAnalytics(mContext).sendAnalyticsRealTimeImage("result");
                sentRealTimeAnalyticsResult = true;
            }
            PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
            JunkHolderRealtimeImageEnabled jc = (JunkHolderRealtimeImageEnabled) holder;
            jc.gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the card goes through the field and a full rebind:
                    // getRealTimeImageCard then returns -1 and position 4 becomes blank.
                    showRealTimeCard = false;
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof JunkHolderVideoCard) {
            JunkHolderVideoCard jc = (JunkHolderVideoCard) holder;
            // Cost and state come from FEATURE_JUNK_VIDEO; the active action opens
            // JunkVideosActivity directly, without a callback.
            boolean isJunkVideo = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_VIDEO);
            jc.costText.setText(mContext.getString(R.string.cost_of_card,
                    FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO)));

            if (isJunkVideo) {
                jc.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
                jc.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                jc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                jc.costText.setTextColor(Color.parseColor("#ff9a19"));

                jc.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, JunkVideosActivity.class));

                    }
                });
            } else {
                jc.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                jc.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                jc.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                jc.costText.setTextColor(Color.parseColor("#61000000"));
                jc.cleanNowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            }


        } else if (holder instanceof JunkRealTimeVideoHolder) {

            JunkRealTimeVideoHolder jc = (JunkRealTimeVideoHolder) holder;
            // The "review" event fires once per adapter on the first bind while the feature is
            // enabled. Taps then run a timed demo that ends by marking real-time video as
            // completed.
            if (FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO)) {
                if (!sentRealTimeVideoAnalyticsReview) {
                    new FeatureAnalytics(mContext).sendAnalyticsRealTimeVideo("review");
                    sentRealTimeVideoAnalyticsReview = true;
                }
                jc.tapToEnableText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each tap hides the banner, description and button and shows the progress
                        // bar; with the button hidden, no second tap can arrive until the timer
                        // finishes.
                        if (!sentRealTimeVideoAnalyticsResult) {
                            new FeatureAnalytics(mContext).sendAnalyticsRealTimeVideo("result");
                            sentRealTimeVideoAnalyticsResult = true;
                        }
                        jc.bannerImage.setVisibility(View.GONE);
                        jc.descriptionText.setVisibility(View.GONE);
                        jc.titleText.setText("Getting Real-Time junk videos");
                        jc.tapToEnableText.setVisibility(View.GONE);
                        jc.progressBar.setVisibility(View.VISIBLE);
                        // A 50000 ms timer with a 50000 ms interval gives no useful ticks; it is
                        // used only for its onFinish, which fires fifty seconds after start.
                        videoTimer = new CountDownTimer(50000, 50000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                jc.tapToEnableText.setVisibility(View.VISIBLE);
                                jc.titleText.setText("Track and remove junk videos automatically");
                                jc.bannerImage.setVisibility(View.VISIBLE);
                                jc.descriptionText.setVisibility(View.VISIBLE);
                                jc.tapToEnableText.setBackground(mContext.getResources().getDrawable(R.drawable.got_it_card));
                                jc.tapToEnableText.setText("GOT IT");
                                jc.tapToEnableText.setTextColor(Color.parseColor("#ffffff"));
                                jc.progressBar.setVisibility(View.GONE);
                                // Persisting completion here changes the position 6 condition in
                                // getItemViewType, but only once something triggers a rebind; the
                                // GOT IT listener below is that trigger.
                                PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", true);
                                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);
                                jc.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The full rebind re-evaluates position 6, which now reads
                                        // the completed flag as true and becomes a blank card.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }.start();
                    }
                });
            } else {
                // Disabled look for the real-time video card; unlike the other greyed cards it
                // changes only the banner and button colour and leaves the coin views untouched.
                jc.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                jc.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                jc.tapToEnableText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showLowCoinPopUp();
                    }
                });
            }


        } else if (holder instanceof VideoCompressionDoneCardHolder) {
            VideoCompressionDoneCardHolder videoCompressionDoneCardHolder = (VideoCompressionDoneCardHolder) holder;

            // Builds a plain-text ACTION_SEND intent with the share_text string and wraps it in a
            // chooser titled by share_app; the settings block's share row does the same.
            videoCompressionDoneCardHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_text));
                    sharingIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getText(R.string.share_app)));

                }
            });
            videoCompressionDoneCardHolder.rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateUsDialog();
                }
            });
            // The saved size and count from videoCompressionDone are formatted into the string
            // resource, and the result is parsed as HTML. Example: videoCompressionDone(120, 3)
            // passes 120 and 3 as the two format arguments.
            videoCompressionDoneCardHolder.messageText.setText(Html.fromHtml(mContext.getString(R.string.you_just_saved_storage_msg_video_compression, videoCompressedSize, videoCompressedCount)));
        } else if (holder instanceof JunkHolderCounter) {
            JunkHolderCounter junkHolderCounter = (JunkHolderCounter) holder;
            // The bonus amount text is refreshed on every bind from
            // FeatureManager.getNextDayBonus.
            junkHolderCounter.coinBonusText.setText(mContext.getString(R.string.coins_daily_bonus_in, FeatureManager.getNextDayBonus(mContext)));
            junkHolderCounter.loadAdvertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, AwardTest.class);
                    intent.putExtra("feature_accessed", "daily_coin_bonus");
                    // The result for request code 120 goes to the hosting activity's
                    // onActivityResult, since mContext is that Activity; both analytics events are
                    // logged after the launch.
                    mContext.startActivityForResult(intent, 120);
                    new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_clicked", "daily_coin_bonus_clicked", null);
                    new FeatureAnalytics(mContext).sendAnalytics("ads", "start_src", "daily_coin_bonus" + AnalyticsConstants.Label.MENU_SCREEN, null);
                }
            });
            // Called from both bind and attach. The countTimer guard means only the first call
            // actually starts a timer, and that timer keeps the counterText it was given.
            startCountDownTimer(junkHolderCounter.counterText);
        } else if (holder instanceof OtherSettings) {
            OtherSettings otherSettings = (OtherSettings) holder;
            // The image switch shows on only when an accessibility instance exists and the
            // real-time preference is true; without accessibility it shows off even if the
            // preference is still true.
            if (AccessibilityAutomation.getSharedInstance() != null) {
                if (PrefManager.getInstance(mContext).getBoolean("key_real_time_enabled")) {
                    otherSettings.realJunkImageSwitch.setChecked(true);
                } else {
                    otherSettings.realJunkImageSwitch.setChecked(false);
                }
            } else {
                otherSettings.realJunkImageSwitch.setChecked(false);
            }

            // The video, feed and blocking switches each mirror one preference directly, so any
            // click handler that changes a preference must trigger a rebind for its switch to
            // catch up.
            if (PrefManager.getInstance(mContext).getBoolean("is_completed_real_time_junk_video")) {
                otherSettings.realJunkVideoSwitch.setChecked(true);

            } else {
                otherSettings.realJunkVideoSwitch.setChecked(false);
            }

            if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                otherSettings.stashFeedSwitch.setChecked(true);
            } else {
                otherSettings.stashFeedSwitch.setChecked(false);
            }

            if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                otherSettings.imageBlockingSwitch.setChecked(true);
            } else {
                otherSettings.imageBlockingSwitch.setChecked(false);
            }
        }

    }

    /**
     * Assigns the shared colours the feedback chips use: grayColor for selected, defaultColor 0
     * (fully transparent) for cleared, and statusBarColor for the focused text box border. It also
     * replaces feedbackDialog with the rating dialog.
     */
    public void rateUsDialog() {
        feedbackDialog = new Dialog(mContext, R.style.Dialog1);
        grayColor = ContextCompat.getColor(mContext, R.color.app_gray);

        statusBarColor = ContextCompat.getColor(mContext, R.color.statusbar);
        defaultColor = 0;
        feedbackDialog.setContentView(R.layout.final_screen_rate_card_two);

        // These anonymous listeners replace any handler for the positive and negative buttons of
        // this layout, so the positive button goes straight to the market link and the negative
        // one just closes the dialog.
        feedbackDialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMarket();
                feedbackDialog.dismiss();

            }
        });
        feedbackDialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });

        // Copies the window's current attributes and overrides only the size, so the dialog spans
        // the screen width and is only as tall as its content; the same three steps size the other
        // dialogs here.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = feedbackDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Any exception from show is printed and swallowed, so a failed show leaves no dialog and
        // nothing is reported to the caller.
        try {
            feedbackDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point for the host once accessibility setup returns. Codes 8 and 15 repeat what the
     * direct click paths do when accessibility is already running; an unknown code matches no case
     * and does nothing.
     */
    public void setAccessibilityRunning(int requestCode) {
        switch (requestCode) {
            case REAL_TIME_IMAGE_JUNK_DISABLED:
                resultRealTimeImageAcc = true;
                // Only position 4 rebinds, because that is the one slot that getRealTimeImageCard
                // feeds.
                notifyItemChanged(4);
                break;
            case IMAGE_BLOCKER:
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                notifyDataSetChanged();
                break;
            // The helper code also enables the secondary feed channel with argument 1, while the
            // plain enable code only sets the progress flag; both rely on the stash card's third
            // branch to play the activation animation.
            case STASH_FEED_HELPER:
                showProgressStashFeed = true;
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                notifyDataSetChanged();
                break;
            case STASH_FEED_ENABLE:
                showProgressStashFeed = true;
                notifyDataSetChanged();
                break;
        }
    }


    /**
     * Builds a fresh dialog on each call; it has a single button that closes it, and it is sized
     * and shown the same way as the badge and rating dialogs.
     */
    void showLowCoinPopUp() {
        final Dialog coinsDialog;
        coinsDialog = new Dialog(mContext, R.style.Dialog1);
        coinsDialog.setContentView(R.layout.less_coin_popup);
        coinsDialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coinsDialog.dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = coinsDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        try {
            coinsDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the figures before the full rebind so that the done card reads them when position 8
     * is rebound. Calling it again replaces both numbers.
     */
    public void videoCompressionDone(int savedStorage, int count) {
        videoCompressionDone = true;
        videoCompressedSize = savedStorage;
        videoCompressedCount = count;
        notifyDataSetChanged();
    }

    /**
     * The caller decides locked or unlocked by choosing the message and illustration; this method
     * only fills badge_controller_ui and shows it.
     */
    void showBadgeDialog(String title, String message, int drawableID) {
        final Dialog badgeDialog;
        badgeDialog = new Dialog(mContext, R.style.Dialog1);
        badgeDialog.setContentView(R.layout.badge_controller_ui);
        badgeDialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                badgeDialog.dismiss();
            }
        });
        ((ImageView) badgeDialog.findViewById(R.id.badge_img)).setImageDrawable(mContext.getResources().getDrawable(drawableID));
        ((TextView) badgeDialog.findViewById(R.id.txt_badge)).setText(title);
        ((TextView) badgeDialog.findViewById(R.id.badge_text)).setText(message);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = badgeDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        try {
            badgeDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Implemented by the hosting screen. openAccessibilityHelper receives a view-type id as its
     * request code, and the host is expected to pass that same code back to
     * setAccessibilityRunning.
     */
    public interface JunkCleanResultCallBack {
        void openVideoCompression();

        void openAccessibilityHelper(int requestCode);
    }

    /**
     * The only static holder; it needs no adapter state, while the other holders are inner
     * classes, and OtherSettings depends on that because it reads the adapter's fields.
     */
    private static class VideoCompressionDoneCardHolder extends RecyclerView.ViewHolder {
        TextView shareButton, rateButton, messageText;

        VideoCompressionDoneCardHolder(View parent) {
            super(parent);
            rateButton = parent.findViewById(R.id.rate);
            shareButton = parent.findViewById(R.id.share);
            messageText = parent.findViewById(R.id.msg);

        }
    }

    /**
     * Holds the four badge images and their tappable containers; the images are replaced during
     * bind according to the user's badge level.
     */
    private class JunkHolderBadges extends RecyclerView.ViewHolder {
        ImageView warriorImage, knightImage, kingHandImage, kingImage;
        LinearLayout warriorLayout, knightLayout, kingHandLayout, kingLayout;

        private JunkHolderBadges(View parent) {
            super(parent);
            kingImage = parent.findViewById(R.id.king_image);
            kingHandImage = parent.findViewById(R.id.king_hand_image);
            knightImage = parent.findViewById(R.id.knight_image);
            warriorImage = parent.findViewById(R.id.warrior_image);
            warriorLayout = parent.findViewById(R.id.warrior_rel);
            kingHandLayout = parent.findViewById(R.id.king_hand_rel);
            knightLayout = parent.findViewById(R.id.knight_rel);
            kingLayout = parent.findViewById(R.id.king_rel);

        }
    }

    /**
     * titleText and costText are rewritten on every bind to match whichever junk tier currently
     * applies.
     */
    private class JunkImageHolder extends RecyclerView.ViewHolder {
        ImageView junkImage, coinImage;
        TextView costText, tapToEnableText, titleText;

        private JunkImageHolder(View parent) {
            super(parent);
            junkImage = parent.findViewById(R.id.image_junk_image);
            costText = parent.findViewById(R.id.cost_coin);
            coinImage = parent.findViewById(R.id.image_coin);
            tapToEnableText = parent.findViewById(R.id.tap_to_enable);
            titleText = parent.findViewById(R.id.title);
        }
    }

    private class JunkHolderCounter extends RecyclerView.ViewHolder {
        TextView counterText, coinBonusText, loadAdvertButton;

        private JunkHolderCounter(View parent) {
            super(parent);
            counterText = parent.findViewById(R.id.counter_text);
            coinBonusText = parent.findViewById(R.id.coin_bonus);
            loadAdvertButton = parent.findViewById(R.id.load_advert);
        }
    }

    private class JunkHolderLargeImages extends RecyclerView.ViewHolder {
        ImageView compressImage, coinImage;
        TextView costText, cleanNowButton;

        private JunkHolderLargeImages(View parent) {
            super(parent);
            compressImage = parent.findViewById(R.id.compress_image);
            costText = parent.findViewById(R.id.cost_coin);
            coinImage = parent.findViewById(R.id.image_coin);
            cleanNowButton = parent.findViewById(R.id.clean_now);
        }
    }

    /**
     * Holds both the inactive and active layouts of one card; bind toggles their visibility
     * instead of inflating separate layouts. turnOnAccText is looked up but no bind branch touches
     * it.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {
        TextView activateNowButton, turnOnAccText, createShortcutText, viewNowText, createdShortcutText;
        LinearLayout activeStateLayout;
        RelativeLayout inactiveStateLayout;
        ProgressBar progressBar;

        private StashFeedHolder(View parent) {
            super(parent);
            activeStateLayout = parent.findViewById(R.id.active_state);
            inactiveStateLayout = parent.findViewById(R.id.inactive_state);
            createShortcutText = parent.findViewById(R.id.create_shortcut);
            viewNowText = parent.findViewById(R.id.view_now);
            createdShortcutText = parent.findViewById(R.id.created_shortcut);
            activateNowButton = parent.findViewById(R.id.activate_now);
            turnOnAccText = parent.findViewById(R.id.turn_on_acc);
            progressBar = parent.findViewById(R.id.progressBar);

        }
    }

    /**
     * Serves all three image blocker states; bind resets backgrounds, texts and visibilities each
     * time, so a recycled holder does not carry over the previous state.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {
        TextView turnOnButton, costText, titleText, messageText;
        ImageView blockImage, shieldImage, coinImage;
        ProgressBar progressBar;

        private BlockedImageEnabled(View parent) {
            super(parent);
            turnOnButton = parent.findViewById(R.id.turn_on);
            costText = parent.findViewById(R.id.cost_coin);
            titleText = parent.findViewById(R.id.title);
            messageText = parent.findViewById(R.id.message);
            blockImage = parent.findViewById(R.id.block_image);
            shieldImage = parent.findViewById(R.id.shield);
            coinImage = parent.findViewById(R.id.image_coin);
            progressBar = parent.findViewById(R.id.fakeProgress);
        }
    }

    private class JunkHolderVideoCard extends RecyclerView.ViewHolder {
        ImageView junkVideoImage, coinImage;
        TextView costText, cleanNowButton;

        private JunkHolderVideoCard(View parent) {
            super(parent);
            junkVideoImage = parent.findViewById(R.id.image_junk_video);
            costText = parent.findViewById(R.id.cost_coin);
            coinImage = parent.findViewById(R.id.image_coin);
            cleanNowButton = parent.findViewById(R.id.clean_now);
        }
    }

    /**
     * The title and button text that the demo timer changes live only on this holder, so after a
     * full rebind they come back from the layout and bind state, not from the timer.
     */
    class JunkRealTimeVideoHolder extends RecyclerView.ViewHolder {
        TextView tapToEnableText, titleText, descriptionText;
        ProgressBar progressBar;
        ImageView bannerImage;

        private JunkRealTimeVideoHolder(View parent) {
            super(parent);
            tapToEnableText = parent.findViewById(R.id.tap_to_enable);
            progressBar = parent.findViewById(R.id.progress_bar_video);
            bannerImage = parent.findViewById(R.id.banner_image);
            titleText = parent.findViewById(R.id.title);
            descriptionText = parent.findViewById(R.id.description_text);
        }
    }

    private class CompressLargeVideos extends RecyclerView.ViewHolder {
        ImageView compressBanner, coinImage;
        TextView costText, cleanNowButton;

        private CompressLargeVideos(View parent) {
            super(parent);
            compressBanner = parent.findViewById(R.id.compress_video_banner);
            costText = parent.findViewById(R.id.cost_coin);
            coinImage = parent.findViewById(R.id.image_coin);
            cleanNowButton = parent.findViewById(R.id.clean_now);
        }
    }

    /**
     * Carries no fields; used for blank slots and for the static MAKE_IN_INDIA layout.
     */
    private class JunkHolderBlank extends RecyclerView.ViewHolder {
        private JunkHolderBlank(View parent) {
            super(parent);

        }
    }

    /**
     * Inner (non-static) class so it can read mContext, the preference-backed fields and
     * feedbackDialog, and call the adapter's notify methods. One listener object handles clicks
     * from the settings rows and from every feedback dialog button, dispatching on view id.
     */
    public class OtherSettings extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        TextView feedbackView, rateUsView, shareAppView, privacyView;
        LinearLayout realJunkImageLayout, realJunkVideoLayout, stashFeedLayout, imageBlockingLayout;
        Switch realJunkImageSwitch, realJunkVideoSwitch, stashFeedSwitch, imageBlockingSwitch;
        EditText feedbackEditText;


        public OtherSettings(View parent) {
            super(parent);
            feedbackView = parent.findViewById(R.id.feedback);
            rateUsView = parent.findViewById(R.id.rate_us);
            shareAppView = parent.findViewById(R.id.share_app);
            privacyView = parent.findViewById(R.id.privacy);
            realJunkImageSwitch = parent.findViewById(R.id.real_junk_image);
            realJunkImageLayout = parent.findViewById(R.id.real_junk_image_linear_layout);
            realJunkImageLayout.setOnClickListener(this);
            realJunkVideoLayout = parent.findViewById(R.id.real_junk_video_linear_layout);
            realJunkVideoLayout.setOnClickListener(this);
            stashFeedLayout = parent.findViewById(R.id.stash_feed_linear_layout);
            stashFeedLayout.setOnClickListener(this);
            imageBlockingLayout = parent.findViewById(R.id.image_blocking_layout);
            imageBlockingLayout.setOnClickListener(this);
            // Visibility is decided once, when the holder is created, from the
            // image_blocking_known preference; a later change does not show the row until a new
            // holder is created.
            if(PrefManager.getInstance(mContext).getBoolean("image_blocking_known"))
                imageBlockingLayout.setVisibility(View.VISIBLE);
            else
                imageBlockingLayout.setVisibility(View.GONE);

            realJunkVideoSwitch = parent.findViewById(R.id.real_junk_video);
            stashFeedSwitch = parent.findViewById(R.id.stash_feed);
            imageBlockingSwitch = parent.findViewById(R.id.image_blocking);
            feedbackView.setOnClickListener(this);
            rateUsView.setOnClickListener(this);
            shareAppView.setOnClickListener(this);
            privacyView.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.real_junk_video:
                    break;
                case R.id.stash_feed:
                    if (isChecked) {
                        UtilityMethods.enableFeed(mContext);
                        if (mEnabledWAFeed) {
                            UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                        }
                    } else {
                        UtilityMethods.disableFeed(mContext);
                        UtilityMethods.disableFeedOnWhatsapp(mContext);
                    }
                    break;
            }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.stash_feed_linear_layout:
                    // Flips the feed according to the current preference, sets the switch directly
                    // for immediate feedback, then rebinds everything. The stash card and the
                    // switch then redraw from whatever the preference holds after the enable or
                    // disable call.
                    if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                        UtilityMethods.disableFeed(mContext);
                        UtilityMethods.disableFeedOnWhatsapp(mContext);
                        stashFeedSwitch.setChecked(false);
                    } else {
                        UtilityMethods.enableFeed(mContext);
                        if (mEnabledWAFeed) {
                            UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                        }
                        stashFeedSwitch.setChecked(true);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.real_junk_image_linear_layout:
                    // The order of checks is compatibility, then coins, then accessibility. Only
                    // when all three pass does the real-time preference toggle;
                    // resultRealTimeImageAcc is also set, which changes position 4 if that card is
                    // still visible.
                    if (UtilityMethods.isCaffeAnalysisEnabled()) {
                        if (FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE)) {
                            if (AccessibilityAutomation.getSharedInstance() != null) {
                                resultRealTimeImageAcc = true;
                                if (PrefManager.getInstance(mContext).getBoolean("key_real_time_enabled")) {
                                    PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", false);
                                } else {
                                    PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                                }
                                notifyDataSetChanged();
                            } else {
                                mCallBack.openAccessibilityHelper(REAL_TIME_IMAGE_JUNK_DISABLED);
                            }
                        } else {
                            showLowCoinPopUp();
                        }
                        // The forced uncheck runs straight away, while the rebind requested by
                        // notifyDataSetChanged happens on a later layout pass, which sets the
                        // switch again from the accessibility and preference state. When no rebind
                        // is requested, the switch simply stays off.
                        realJunkImageSwitch.setChecked(false);
                    } else {
                        UtilityMethods.showInCompatibleDialog(mContext);
                    }
                    break;
                case R.id.real_junk_video_linear_layout:
                    // Toggles the completed flag only when FEATURE_REAL_TIME_VIDEO is enabled;
                    // turning it on also records access to the feature. Because position 6 depends
                    // on the same flag, the rebind can also add or remove the real-time video
                    // card.
                    if (UtilityMethods.isCaffeAnalysisEnabled()) {
                        if (FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO)) {
                            if (PrefManager.getInstance(mContext).getBoolean("is_completed_real_time_junk_video")) {
                                PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", false);
                            } else {
                                PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", true);
                                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);
                            }
                            notifyDataSetChanged();
                        } else {
                            showLowCoinPopUp();
                        }
                        realJunkVideoSwitch.setChecked(false);
                    } else {
                        UtilityMethods.showInCompatibleDialog(mContext);
                    }
                    break;
                case R.id.feedback:
                    showNegativeFeedbackDialog();
                    break;
                case R.id.rate_us:
                    rateUsDialog();
                    break;
                case R.id.share_app:
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.share_text));
                    sharingIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getText(R.string.share_app)));
                    break;
                case R.id.image_blocking_layout:
                    // Disabling needs no accessibility, while enabling needs a running instance,
                    // otherwise the host is asked with the IMAGE_BLOCKER code. No rebind is
                    // requested here, so the image blocker card keeps its old look until something
                    // else rebinds it.
                    if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                        imageBlockingSwitch.setChecked(false);
                        UtilityMethods.disableImageBlocking(mContext);
                    } else if (AccessibilityAutomation.getSharedInstance() != null) {
                        UtilityMethods.enableImageBlocking(mContext);
                        imageBlockingSwitch.setChecked(true);

                    } else {
                        mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                    }
                    break;
                case R.id.privacy:
                    mContext.startActivity(new Intent(mContext, PrivacyPolicy.class));
                    break;
                // Expects feedbackDialog to be non-null and showing: it swaps the dialog's content
                // in place to the positive card and routes the sure and maybe buttons back into
                // this onClick.
                case R.id.positive:
                    Log.d(AnalyticsConstants.TAG, "STATUS positive button clicked");
                    feedbackDialog.setContentView(R.layout.positive_feedback_card);
                    feedbackDialog.findViewById(R.id.sure).setOnClickListener(this);
                    feedbackDialog.findViewById(R.id.maybe).setOnClickListener(this);
                    Bundle b = new Bundle();
                    b.putString("status", "positive");
                    new AnalyticsHandler().logEvent("init_feedback", b);
                    new AnalyticsHandler().logGAScreen("feedback_home");
                    break;
                // Swaps feedbackDialog's content to the negative form and rewires the same
                // controls that showNegativeFeedbackDialog sets up, so the chip, send and cancel
                // cases below work with either entry path.
                case R.id.negative:

                    feedbackDialog.setContentView(R.layout.negative_feedback_layout);
                    // Negative feedback options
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
                    feedbackEditText = feedbackDialog.findViewById(R.id.negative_feedback_editText);
                    feedbackEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            GradientDrawable drawable = (GradientDrawable) feedbackEditText.getBackground();
                            int strokeWidth = hasFocus ? 2 : 0;
                            int strokeColor = hasFocus ? statusBarColor : defaultColor;

                            drawable.setStroke(strokeWidth, strokeColor);
                        }
                    });
                    Bundle b1 = new Bundle();
                    b1.putString("status", "negative");
                    Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
                    new AnalyticsHandler().logEvent("init_feedback", b1);
                    new AnalyticsHandler().logGAScreen("feedback_home");
                    break;

                case R.id.maybe:
                    // Closes the dialog and logs a play_store value of "false"; no preference is
                    // written.
                    feedbackDialog.dismiss();
                    Bundle b2 = new Bundle();
                    b2.putString("play_store", "false");
                    new AnalyticsHandler().logEvent("feedback", b2);
                    Log.d(AnalyticsConstants.TAG, "PLAY_STORE false");
                    break;

                case R.id.sure:
                    // Records the review and the positive-rated preference around the market
                    // launch; the dialog is cancelled first so it is gone when the market link
                    // opens.
                    PrefManager.getInstance(mContext).setReview(true);
                    Bundle b4 = new Bundle();
                    b4.putString("play_store", "true");
                    new AnalyticsHandler().logEvent("feedback", b4);
                    Log.d(AnalyticsConstants.TAG, "PLAY_STORE true");
                    feedbackDialog.cancel();
                    launchMarket();
                    PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                    break;

                case R.id.difficult:

                    // Each of the four chips toggles its own flag and repaints its
                    // GradientDrawable background: grayColor when selected, defaultColor when
                    // cleared. The cast assumes each chip's background in the layout is a shape
                    // drawable.
                    if (difficultSelected) {

                        difficultSelected = false;
                        GradientDrawable clearState = (GradientDrawable) difficult.getBackground();
                        clearState.setColor(defaultColor);

                    } else {
                        difficultSelected = true;
                        GradientDrawable initial = (GradientDrawable) difficult.getBackground();
                        initial.setColor(grayColor);
                    }
                    break;

                case R.id.app_crashed:

                    if (appCrashedSelected) {

                        appCrashedSelected = false;
                        GradientDrawable clearState = (GradientDrawable) app_crashed.getBackground();
                        clearState.setColor(defaultColor);

                    } else {
                        appCrashedSelected = true;
                        GradientDrawable initial = (GradientDrawable) app_crashed.getBackground();
                        initial.setColor(grayColor);
                    }
                    break;

                case R.id.data_lost:

                    if (dataLostSelected) {

                        dataLostSelected = false;
                        GradientDrawable clearState = (GradientDrawable) data_lost.getBackground();
                        clearState.setColor(defaultColor);

                    } else {
                        dataLostSelected = true;
                        GradientDrawable initial = (GradientDrawable) data_lost.getBackground();
                        initial.setColor(grayColor);
                    }
                    break;

                case R.id.slow_process:

                    if (slowProcessSelected) {

                        slowProcessSelected = false;
                        GradientDrawable clearState = (GradientDrawable) slow_process.getBackground();
                        clearState.setColor(defaultColor);

                    } else {
                        slowProcessSelected = true;
                        GradientDrawable initial = (GradientDrawable) slow_process.getBackground();
                        initial.setColor(grayColor);
                    }
                    break;

                case R.id.send:

                    // sendSelected flips on every press and is never reset by
                    // showNegativeFeedbackDialog, so the "send" value logged alternates across
                    // sends within one adapter. setReview(true) runs even when nothing is logged.
                    sendSelected = !sendSelected;
                    PrefManager.getInstance(mContext).setReview(true);
                    // Logs only when at least one chip is selected or the text box is non-empty;
                    // an empty submission still closes the dialog but writes no feedback event, no
                    // rated flag and no response count reset.
                    if (difficultSelected || appCrashedSelected || dataLostSelected || slowProcessSelected
                            || feedbackEditText.getText().length() > 0) {
                        Bundle b11 = new Bundle();
                        // Each flag is turned into "true" or "false" by string concatenation, and
                        // the typed text is logged as entered, including an empty string when only
                        // chips were chosen.
                        b11.putString("wrong_duplicates", "" + slowProcessSelected);
                        b11.putString("wrong_junk_image", "" + dataLostSelected);
                        b11.putString("hated_coin_system", "" + appCrashedSelected);
                        b11.putString("no_junk_found", "" + difficultSelected);
                        b11.putString("send", "" + sendSelected);
                        b11.putString("review", feedbackEditText.getText().toString());
                        new AnalyticsHandler().logEvent("feedback", b11);
                        Log.d(AnalyticsConstants.TAG, "send button clicked");
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                        PrefManager.getInstance(mContext).responseCount(0);
                    }
                    // getCurrentFocus can return null, which would throw when getWindowToken is
                    // called; the catch logs it and lets the dialog close anyway.
                    try {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ex) {
                        Log.d("FinalResult", Log.getStackTraceString(ex));
                    }
                    feedbackDialog.dismiss();
                    break;
                case R.id.cancel:
                    feedbackDialog.dismiss();
                    break;
            }

        }

        /**
         * Each call builds a new dialog and stores it in the shared feedbackDialog field, so later
         * send or cancel clicks dismiss this instance. Only the four chip flags are cleared here;
         * sendSelected keeps its value.
         */
        void showNegativeFeedbackDialog() {
            difficultSelected = appCrashedSelected = dataLostSelected = slowProcessSelected = false;
            feedbackDialog = new Dialog(mContext, R.style.Dialog1);
            feedbackDialog.setContentView(R.layout.negative_feedback_layout);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = feedbackDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);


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
            feedbackEditText = feedbackDialog.findViewById(R.id.negative_feedback_editText);
            // Shows a 2-pixel border in statusBarColor while the text box has focus and removes it
            // (width 0, colour defaultColor) when focus leaves.
            feedbackEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    GradientDrawable drawable = (GradientDrawable) feedbackEditText.getBackground();
                    int strokeWidth = hasFocus ? 2 : 0;
                    int strokeColor = hasFocus ? statusBarColor : defaultColor;

                    drawable.setStroke(strokeWidth, strokeColor);
                }
            });
            // Unlike the other dialogs, this show is not wrapped in a try, so an exception here
            // propagates to the click that opened it; the screen name logged afterwards is
            // "feedback_profile".
            feedbackDialog.show();
            Bundle b1 = new Bundle();
            b1.putString("status", "negative");
            Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
            new AnalyticsHandler().logEvent("init_feedback", b1);
            new AnalyticsHandler().logGAScreen("feedback_profile");
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    private class DuplicateCardHolder extends RecyclerView.ViewHolder {
        TextView titleText, costText, cleanNowButton;
        ImageView duplicateImage, coinImage;

        DuplicateCardHolder(View parent) {
            super(parent);
            cleanNowButton = parent.findViewById(R.id.clean_now);
            costText = parent.findViewById(R.id.cost_coin);
            titleText = parent.findViewById(R.id.title);
            duplicateImage = parent.findViewById(R.id.image_duplicate_card);
            coinImage = parent.findViewById(R.id.image_coin);
        }
    }

    /**
     * Its only control is the got-it button; the analytics and preference side effects of showing
     * this card run in onBindViewHolder.
     */
    private class JunkHolderRealtimeImageEnabled extends RecyclerView.ViewHolder {
        TextView gotItButton;

        private JunkHolderRealtimeImageEnabled(View parent) {
            super(parent);
            gotItButton = parent.findViewById(R.id.got_it);

        }
    }

    /**
     * The disabled-state real-time image card; the banner and colours are chosen in bind from
     * FEATURE_REAL_TIME_JUNK_ENABLE.
     */
    private class RealTimeImageJunkHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage, coinImage;
        TextView costText, tapToEnableText;

        private RealTimeImageJunkHolder(View parent) {
            super(parent);
            bannerImage = parent.findViewById(R.id.banner_image);
            costText = parent.findViewById(R.id.cost_coin);
            coinImage = parent.findViewById(R.id.image_coin);
            tapToEnableText = parent.findViewById(R.id.tap_to_enable);

        }
    }

    /**
     * Counts down to the next daily bonus, updating the text once a second. It is bound to the
     * first counterText it receives, and that stays the case until the timer clears itself.
     */
    private void startCountDownTimer(final TextView counterText) {
        if (countTimer != null) return;
        // The total duration comes from FeatureManager.getNextDailyBonusTimeDiff when the timer
        // starts. A non-positive difference lets CountDownTimer go straight to onFinish, which
        // rebinds the counter row and queries the difference again.
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {

            public void onTick(long millisUntilFinished) {
                // A missing window token means the text view has been detached. The timer stops
                // and clears the field only if it is still the current timer, so a newer timer is
                // never cleared by an older one; onViewAttachedToWindow then starts a fresh timer.
                if (counterText.getWindowToken() == null) {
                    cancel();
                    if (countTimer == this) countTimer = null;
                    return;
                }

                // Each unit subtracts the whole larger units already counted. Example: 93,784,000
                // ms gives 26 hours minus 24 for the one full day, which is 2; 1563 minutes minus
                // 1560, which is 3; and 93,784 seconds minus 93,780, which is 4. The text reads
                // "2h 3m 4s", and whole days are not shown.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                counterText.setText(hours + "h " + minutes + "m " + seconds + "s");
            }

            public void onFinish() {
                // Frees the single-timer guard before rebinding position 1, so the counter bind
                // can start a new countdown toward the following bonus.
                if (countTimer == this) countTimer = null;
                notifyItemChanged(1);
            }
        }.start();
    }

    private void launchMarket() {

        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Log.d("FinalResultScreen", "play store redirection failed ");
        }
    }

}
