/*
 * Drives a RecyclerView of nine fixed card slots shown after a junk-image clean. For each slot it
 * picks a card from flags read out of PrefManager and AppDBHelper at construction and from state
 * that taps change later. getItemViewType sends each position through a small chooser method to a
 * view-type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills the holder and attaches click listeners. Those listeners change adapter
 * fields, such as the feedback state or the progress flags, and then call notifyDataSetChanged or
 * notifyItemChanged, so the choosers run again and a slot can switch to another card. Work that
 * belongs to the screen goes out through the JunkCleanResultCallBack given to the constructor, and
 * the host reports granted accessibility back through setAccessibilityRunning.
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

public class JunkImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. Each value must stay distinct, because RecyclerView reuses a holder only
     * for a row with the same id. The three public ones are also passed to
     * JunkCleanResultCallBack.openAccessibilityHelper and accepted back by
     * setAccessibilityRunning, which lets the host tell which card asked for accessibility.
     */
    private final int VIEW_TYPE_FEEDBACK = 0;
    private final int VIEW_TYPE_FEEDBACK_POSITIVE = 1;
    private final int VIEW_TYPE_FEEDBACK_NEGATIVE = 2;
    private final int VIEW_TYPE_FEEDBACK_THANK_YOU = 3;
    private final int VIEW_TYPE_SHARE_APP = 4;
    private final int VIEW_TYPE_TRASH_HINT = 5;
    public static final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE = 6;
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
    public static final int IMAGE_BLOCKER = 17;
    public static final int STASH_FEED_HELPER = 18;
    public static final int STASH_FEED_ENABLE = 19;

    /**
     * States of the feedback slot at position 7. getFeedbackCard maps the first four to their own
     * view types, and STATE_HIDDEN falls into its default branch and yields a blank card. Taps
     * only move the state forward. INITIAL goes to SATE_POSITIVE or STATE_NEGATIVE. SATE_POSITIVE
     * goes to STATE_HIDDEN on "maybe". STATE_NEGATIVE goes to STATE_HIDDEN or STATE_THANK_YOU.
     * Nothing moves it back to INITIAL while the adapter lives.
     */
    private enum FeedBackCardState {
        STATE_INITIAL,
        SATE_POSITIVE,
        STATE_NEGATIVE,
        STATE_THANK_YOU,
        STATE_HIDDEN
    }

    /**
     * Current feedback card state. The constructor sets it to STATE_INITIAL, and after that only
     * the feedback card click listeners change it.
     */
    private FeedBackCardState mFeedBackCardState;
    private static final String TAG = "JunkImageResultAdapter";
    /**
     * Card visibility flags. showRealTimeCard, showFeedbackCard, showDuplicateCard and
     * showJunkVideoCard start true, and the constructor clears them from stored preferences and
     * database counts. The two sentRealTimeAnalytics flags start false and make each real-time
     * analytics event fire at most once per adapter. videoCompressionDone is set by the method of
     * the same name and makes getVideoCompressCard pick the done card.
     */
    private boolean showRealTimeCard = true, showFeedbackCard = true, sentRealTimeAnalytics, videoCompressionDone, showDuplicateCard = true, showJunkVideoCard = true, sentRealTimeAnalyticsResult;
    /**
     * Guard for the real-time video tap. The first accepted tap clears it, so later taps on any
     * bound copy of that card return early for the rest of the adapter's life.
     */
    boolean realTimeVideoTapEnabled = true;
    /**
     * Set once accessibility is confirmed for the real-time image feature. That happens either in
     * the card's own tap, when the accessibility instance already exists, or in
     * setAccessibilityRunning. From then on getRealTimeImageCard returns the done card instead of
     * the enable card.
     */
    private boolean resultAccessibility = false;
    /**
     * Raised when stash feed activation starts. The next bind of the feed card that finds the feed
     * preference true shows the 1.5 s activating look and clears this flag at once, so later binds
     * do not restart it.
     */
    private boolean showProgressStashFeed = false;
    /**
     * While true, the image blocker card binds in its turning-on look and runs a 5 s progress
     * animation. The end of that animation clears the flag and rebinds the row.
     */
    private boolean showProgressImageBlocker = false;
    /**
     * Run types choose the card at position 4: RUN_TYPE_ONE shows the real-time image card and
     * RUN_TYPE_TWO the junk video card. The constructor sets mRunType from the stored junk clean
     * type.
     */
    private final int RUN_TYPE_ONE = 0;
    private final int RUN_TYPE_TWO = 1;
    private int mRunType = RUN_TYPE_ONE;

    /**
     * Typed as an Activity, not a plain Context, because the bonus card calls
     * startActivityForResult on it. It is also used to start activities, build dialogs, resolve
     * strings and read preferences.
     */
    Activity mContext;

    private JunkCleanResultCallBack mCallBack;
    /**
     * Style values for the negative feedback chips, resolved once in the constructor: the 1dp
     * stroke width in pixels and three colours. mItemCount is the row count, always 9, one per
     * numbered case in getItemViewType.
     */
    private int mStrokePxText,
            mSelectedTextColor,
            mBlueColor,
            mItemCount,
            mStrokeColor;

    /**
     * Size and count saved by videoCompressionDone and formatted into the message of the video
     * compression done card.
     */
    private int videoCompressedSize;
    private int videoCompressedCount;
    /**
     * The single running daily-bonus countdown, or null. startCountDownTimer creates one only
     * while this is null. The counter row's detach listener cancels it and nulls it, so the next
     * attach starts a fresh one.
     */
    private CountDownTimer countTimer;
    /**
     * True when the stash feed was not enabled at construction. True places the feed card at
     * position 3 and a blank at position 8, and false swaps them. Only the constructor sets it, so
     * enabling the feed later keeps the card in its upper slot.
     */
    private boolean visibleInactiveCard = true;
    /**
     * Cleared when image blocking is already on at construction, and again when the blocker card's
     * got-it button is tapped.
     */
    private boolean imageBlockerCardVisibility = true;

    // Toggles the selected look of a negative feedback cause chip
    private final View.OnClickListener mNegativeCauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the four cause chips change. Any other id falls through the switch and is
            // ignored. Each chip's background must be a GradientDrawable and the view a TextView,
            // or the casts throw. The selected flag set here is what the send button later reads
            // when it builds the negative feedback call.
            switch (view.getId()) {
                case R.id.difficult:
                case R.id.app_crashed:
                case R.id.data_lost:
                case R.id.slow_process:
                    // Selected to unselected: transparent fill, a 1dp outline in the stroke
                    // colour, and the normal text colour.
                    if (view.isSelected()) {
                        GradientDrawable bgShape = (GradientDrawable) view.getBackground();
                        bgShape.setColor(Color.TRANSPARENT);
                        bgShape.setStroke(mStrokePxText, mStrokeColor);
                        ((TextView) view).setTextColor(mSelectedTextColor);
                        view.setSelected(false);
                    } else {
                        GradientDrawable bgShape = (GradientDrawable) view.getBackground();
                        bgShape.setColor(mBlueColor);
                        bgShape.setStroke(0, 0);
                        ((TextView) view).setTextColor(Color.WHITE);
                        view.setSelected(true);
                    }
            }
        }
    };

    /**
     * Actions the adapter cannot perform itself and hands to the host screen. The adapter calls
     * these only from click listeners, never while constructing or binding.
     */
    public interface JunkCleanResultCallBack {

        void reviewTrash();

        void duplicateImages();

        /**
         * Receives the four chip states in the order difficult, crashed, data lost, slow, followed
         * by the typed text, which may be empty.
         */
        void sendNegativeFeedback(boolean isSelectedTooDifficult, boolean isSelectedTooCrashed,
                                  boolean isSelectedTooLostData, boolean isSelectedTooSlowProcess,
                                  String text);

        void openPlayStore();

        void shareApp();

        void compressVideos();

        /**
         * Called with IMAGE_BLOCKER or VIEW_TYPE_ENABLE_REAL_TIME_IMAGE when no accessibility
         * instance exists. setAccessibilityRunning accepts the same values back.
         */
        void openAccessibilityHelper(int type);

        /**
         * Receives the feature key string, title and message strings, the coin cost from
         * FeatureManager.getInputCoin, and a drawable id for the pop-up.
         */
        void showLowCoinPopUp(String featureKey, String string, String string1, int inputCoin, int drawable);

    }

    public JunkImageResultAdapter(Activity context,
                                  @NonNull JunkCleanResultCallBack callBack) {
        // Reads every start-up flag before any row is bound, because getItemViewType depends on
        // them from the first layout pass.
        PrefManager prefManager = PrefManager.getInstance(context);
        // Any stored junk clean type other than this exact string, null included, gives
        // RUN_TYPE_TWO. equals is called on the literal, so a null value cannot throw.
        if ("value_junk_type_first_300".equals(prefManager.getJunkCleanType()))

        {
            mRunType = RUN_TYPE_ONE;
        }

        else {
            mRunType = RUN_TYPE_TWO;
        }


        // Fixed at 9, so positions 0 to 8 each map to one case in getItemViewType. Rows never
        // move, which is why bind listeners can keep using the position they were bound with.
        mItemCount = 9;

        // The real-time image card is left out when the feature was enabled in an earlier session.
        if (prefManager.getBoolean("key_real_time_enabled")) {
            showRealTimeCard = false;
        }

        // Either a positive rating or sent negative feedback hides the feedback card in every
        // adapter built afterwards.
        if (prefManager.getBoolean("key_already_rated_feedback_positive")
                || prefManager.getBoolean("key_already_rated_feedback")) {
            Log.d(TAG, "ALREADY RATED");
            showFeedbackCard = false;
        }

        if (AppDBHelper.getInstance(context).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH) == 0) {
            //do not show the card in case there are no duplicate images detected
            showDuplicateCard = false;
        }

        if (AppDBHelper.getInstance(context).getVideoWhereStatus(1).size() == 0) {
            //do not show the card in case there are no junk videos detected
            showJunkVideoCard = false;


        }

        // An already enabled stash feed moves the feed card to the bottom slot through
        // visibleInactiveCard.
        if (prefManager.getBoolean("is_stash_feed_enabled")) {
            visibleInactiveCard = false;
        }

        if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
            imageBlockerCardVisibility = false;
        }

        // Each new adapter starts the feedback slot at its first step, unless showFeedbackCard has
        // already hidden it.
        mFeedBackCardState = FeedBackCardState.STATE_INITIAL;

        // The int cast truncates the converted value to whole pixels, so a result of 1.5 becomes
        // 1.
        mStrokePxText = (int) UtilityMethods.convertDpToPixel(1f, App.getInstance());

        mSelectedTextColor = ContextCompat.getColor(App.getInstance(), R.color.app_text_color);
        mBlueColor = ContextCompat.getColor(App.getInstance(), R.color.blue);
        mStrokeColor = ContextCompat.getColor(App.getInstance(), R.color.statusbar);

        mCallBack = callBack;
        mContext = context;
        // Logs the daily-bonus shown event once per adapter instance, since the bonus counter row
        // is always in the list.
        new FeatureAnalytics(context).sendAnalytics("ads", "ad_click_conversion_shown", "daily_coin_bonus_shown", null);
    }

    /**
     * Position 0 always holds the trash review card.
     */
    private int getTrashCard() {
        return VIEW_TYPE_TRASH_HINT;
    }

    /**
     * Blank when the constructor found no duplicate images. The flag is never rechecked, so
     * duplicates found later do not bring the card back in this adapter.
     */
    private int getDuplicateImageCard() {
        if (showDuplicateCard) {
            return VIEW_TYPE_DUPLICATE_IMAGES;
        } else {
            return VIEW_TYPE_BLANK;
        }
    }

    /**
     * Blank when no status-1 videos existed at construction. Like the duplicate card, this is not
     * rechecked.
     */
    private int getJunkVideoCard() {
        if (showJunkVideoCard) {
            return VIEW_TYPE_JUNK_VIDEO;
        } else {
            return VIEW_TYPE_BLANK;

        }
    }

    /**
     * Returns the done card once videoCompressionDone has been called, and the compress card
     * before that.
     */
    private int getVideoCompressCard() {
        if (videoCompressionDone) {
            return VIEW_TYPE_VIDEO_COMPRESSION_DONE;
        } else {
            return VIEW_TYPE_VIDEO_COMPRESSION;
        }
    }

    private int getShareAppCard() {
        return VIEW_TYPE_SHARE_APP;
    }

    /**
     * Bottom-slot counterpart of getStashFeedImageCard. It returns the feed card exactly when that
     * method returns blank, so the feed card shows once, at either position 3 or position 8.
     */
    private int getBottomStashEnable() {
        if (!visibleInactiveCard) {
            return VIEW_TYPE_FEED_CARD;
        } else {
            return VIEW_TYPE_BLANK;
        }
    }

    /**
     * Three outcomes. It returns blank after the done card was dismissed or when real-time was
     * already enabled at construction. It returns the done card once resultAccessibility is set.
     * Otherwise it returns the enable card.
     */
    private int getRealTimeImageCard() {
        if (showRealTimeCard) {
            if (resultAccessibility) {
                return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE;
            } else {
                return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE;
            }
        } else {
            return VIEW_TYPE_BLANK;
        }
    }

    private int getStashFeedImageCard() {
        if (visibleInactiveCard) {
            return VIEW_TYPE_FEED_CARD;
        } else {
            return VIEW_TYPE_BLANK;
        }
    }

    /**
     * Reads the preference on every call, so its answer changes as soon as the real-time video
     * flow writes its completion flag.
     */
    private int getRealTimeVideoCard() {
        if (!PrefManager.getInstance(mContext).getBoolean("is_completed_real_time_junk_video")) {
            return VIEW_TYPE_ENABLE_REAL_TIME_VIDEO;
        } else {
            return VIEW_TYPE_BLANK;
        }
    }

    /**
     * Blank when feedback was given before construction. Otherwise the card follows
     * mFeedBackCardState, and STATE_HIDDEN lands on the default blank.
     */
    private int getFeedbackCard() {
        int returnCard;
        if (showFeedbackCard) {
            switch (mFeedBackCardState) {
                case STATE_INITIAL:
                    returnCard = VIEW_TYPE_FEEDBACK;
                    break;

                case SATE_POSITIVE:
                    returnCard = VIEW_TYPE_FEEDBACK_POSITIVE;
                    break;

                case STATE_NEGATIVE:
                    returnCard = VIEW_TYPE_FEEDBACK_NEGATIVE;
                    break;

                case STATE_THANK_YOU:
                    returnCard = VIEW_TYPE_FEEDBACK_THANK_YOU;
                    break;

                default:
                    returnCard = VIEW_TYPE_BLANK;
                    break;
            }
        } else {
            return VIEW_TYPE_BLANK;
        }

        return returnCard;

    }

    /**
     * Always blank, so position 1 shows an empty card.
     */
    private int getHighPriorityImageBlocker() {
        return VIEW_TYPE_BLANK;
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position asks its chooser on every call, so changing a flag and notifying is enough
        // to swap a slot's card. Positions past 8 do not arise with a count of 9, but they would
        // return blank.
        switch (position) {
            case 0:
                return getTrashCard();

            case 1:
                return getHighPriorityImageBlocker();

            case 2:
                return VIEW_TYPE_BONUS_COUNTER;

            case 3:
                return getStashFeedImageCard();

            case 4:
                // For example, with the stored type equal to the first-300 value, position 4
                // resolves through getRealTimeImageCard. Any other type gives the junk video card,
                // or a blank when no junk videos were found.
                if (mRunType == RUN_TYPE_ONE) {
                    return getRealTimeImageCard();
                }

                return getJunkVideoCard();

            case 5:
                return getDuplicateImageCard();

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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the type from current state instead of reading it from the holder. The cast
        // in each case relies on this matching the type the holder was created with. Flags change
        // only in callbacks that then notify, which keeps the two in step.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FEEDBACK:
                // Both thumb choices only change the state. notifyDataSetChanged then rebinds
                // position 7 as the positive or negative follow-up card.
                final FeedBackHolder feedbackHolder = (FeedBackHolder) holder;
                feedbackHolder.negativeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedBackCardState = FeedBackCardState.STATE_NEGATIVE;
                        notifyDataSetChanged();
                    }
                });
                feedbackHolder.positiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedBackCardState = FeedBackCardState.SATE_POSITIVE;
                        notifyDataSetChanged();
                    }
                });
                break;

            case VIEW_TYPE_FEEDBACK_POSITIVE:
                final PositiveFeedBackHolder positiveFeedBackHolder = (PositiveFeedBackHolder) holder;
                // "Maybe later" hides the slot for this adapter only, because no preference is
                // written. A new adapter shows the initial card again.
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
                        // "Sure" opens the store and stores the rated flag but leaves the state
                        // unchanged. The positive card stays on screen until a new adapter is
                        // built, whose constructor then hides it.
                        mCallBack.openPlayStore();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                    }
                });
                break;

            case VIEW_TYPE_FEEDBACK_NEGATIVE:
                final NegativeFeedBackHolder negativeHolder = (NegativeFeedBackHolder) holder;

                // All four chips share one listener that toggles their look. A chip's selection
                // lives only in the view's selected flag.
                negativeHolder.difficultText.setOnClickListener(mNegativeCauseClickListener);
                negativeHolder.appCrashedText.setOnClickListener(mNegativeCauseClickListener);
                negativeHolder.dataLostText.setOnClickListener(mNegativeCauseClickListener);
                negativeHolder.slowProcessText.setOnClickListener(mNegativeCauseClickListener);

                // Cancel hides the slot without storing anything, so the feedback card returns in
                // the next adapter.
                negativeHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the keyboard the feedback text box may have opened before the
                        // card is replaced.
                        InputMethodManager imm = (InputMethodManager) negativeHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(negativeHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mFeedBackCardState = FeedBackCardState.STATE_HIDDEN;
                        notifyDataSetChanged();
                    }
                });

                negativeHolder.sendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager imm = (InputMethodManager) negativeHolder.feedbackEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(negativeHolder.feedbackEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Reads the chip selections and typed text before changing the state,
                        // because notifyDataSetChanged rebinds this slot as the thank-you card.
                        // The stored flag and the zeroed response count are written afterwards,
                        // and the stored flag keeps later adapters from showing the card.
                        mCallBack.sendNegativeFeedback(negativeHolder.difficultText.isSelected(),
                                negativeHolder.appCrashedText.isSelected(), negativeHolder.dataLostText.isSelected(),
                                negativeHolder.slowProcessText.isSelected(), negativeHolder.feedbackEditText.getText().toString());
                        mFeedBackCardState = FeedBackCardState.STATE_THANK_YOU;
                        notifyDataSetChanged();
                        PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                        PrefManager.getInstance(mContext).responseCount(0);
                    }
                });
                break;

            // The thank-you card is static, so there is nothing to bind.
            case VIEW_TYPE_FEEDBACK_THANK_YOU:

                break;

            case VIEW_TYPE_TRASH_HINT:
                // The trash and share cards share a layout and holder. Every text, icon and
                // listener is therefore set on each bind, overwriting whatever a recycled holder
                // showed.
                final OtherCardHolder trashHintHolder = (OtherCardHolder) holder;
                trashHintHolder.titleText.setText(R.string.str_review_trash);
                trashHintHolder.subtitleText.setText(R.string.str_trash_recover_message);
                trashHintHolder.actionText.setText(R.string.str_review_now);
                trashHintHolder.iconImage.setImageResource(R.drawable.review_trash_illustration_long);

                trashHintHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.reviewTrash();
                    }
                });
                break;

            case VIEW_TYPE_DUPLICATE_IMAGES:
                final DuplicateImageHolder duplicateImageHolder = (DuplicateImageHolder) holder;
                // Picks the title, the cost and the active or grey look. isBooleanBool is true
                // once the first-300 duplicate run was accessed, and from then on only the
                // next-run feature decides. Before that, either the first-300 or the next-run
                // feature being enabled makes the card active. Example: not accessed, first-300
                // disabled and next-run enabled gives an active card that still shows the
                // first-300 title and cost.
                boolean isBooleanBool = FeatureManager.isDuplicate300Accessed(mContext);
                boolean isCombined = !isBooleanBool && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300);
                boolean isNextDuplicate = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_NEXT);


                if (isBooleanBool) {
                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_next));
                    duplicateImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT)));

                } else {

                    duplicateImageHolder.titleText.setText(mContext.getString(R.string.duplicate_first_300));
                    duplicateImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));
                }

                // Active look: coloured artwork and coin, and a listener that hands off to the
                // host and logs the dup_review_screen source event.
                if (isCombined || isNextDuplicate) {
                    duplicateImageHolder.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                    duplicateImageHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    duplicateImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    duplicateImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));

                    duplicateImageHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallBack.duplicateImages();

                            Bundle bundle = new Bundle();
                            bundle.putString("category", "dup_review_screen");
                            bundle.putString("action", "source");
                            bundle.putString("label", "profile_activity");
                            new AnalyticsHandler().logGAEvent(bundle);
                        }
                    });
                } else {
                    // Grey look: grey artwork and coin. A tap asks the host for a low-coin pop-up
                    // instead of opening the review.
                    duplicateImageHolder.duplicateImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));
                    duplicateImageHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    duplicateImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    duplicateImageHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));


                    duplicateImageHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Checks access again at tap time instead of using isBooleanBool, so
                            // the pop-up names the next-run feature even if the first 300 was
                            // accessed after this bind.
                            if (FeatureManager.isDuplicate300Accessed(mContext)) {
                                mCallBack.showLowCoinPopUp("feature_duplicate_next",
                                        mContext.getResources().getString(R.string.low_coin_title_duplicate),
                                        mContext.getResources().getString(R.string.low_coin_message_duplicate),
                                        FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT), R.drawable.duplicate_background);
                            } else {
                                mCallBack.showLowCoinPopUp("feature_duplicate_first_300",
                                        mContext.getResources().getString(R.string.low_coin_title_duplicate),
                                        mContext.getResources().getString(R.string.low_coin_message_duplicate),
                                        FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300), R.drawable.duplicate_background);
                            }


                        }
                    });
                }

                break;

            case VIEW_TYPE_IMAGE_COMPRESSION:
                final CompressImagesHolder compressImagesCardHolder = (CompressImagesHolder) holder;
                // The locals feature and isEnabled declared here are reassigned by the following
                // cases, because every case shares one switch scope.
                Feature feature = FeatureManager.FEATURE_COMPRESS_IMAGE;
                boolean isEnabled = FeatureManager.isFeatureEnabled(feature);
                // The cost text is set in both looks; only its colour differs between them.
                compressImagesCardHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(feature)));

                if (isEnabled) {
                    compressImagesCardHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                    compressImagesCardHolder.cleanNowText.setTextColor(Color.parseColor("#1e7cff"));
                    compressImagesCardHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressImagesCardHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));

                    compressImagesCardHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, ImageCompressionReviewActivity.class));
                        }
                    });
                } else {
                    compressImagesCardHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images_disabled));
                    compressImagesCardHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    compressImagesCardHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressImagesCardHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));

                    compressImagesCardHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the duplicate and junk video cards, this card shows the
                            // adapter's own generic low-coin dialog instead of calling the host.
                            showLowCoinPopUp();
                        }
                    });
                }


                break;

            case VIEW_TYPE_JUNK_VIDEO:
                final JunkVideoHolder junkVideoHolder = (JunkVideoHolder) holder;
                // Same active and grey pattern as image compression. The active look opens
                // JunkVideosActivity directly, and the grey look passes the junk video key and
                // cost to the host pop-up.
                feature = FeatureManager.FEATURE_JUNK_VIDEO;
                isEnabled = FeatureManager.isFeatureEnabled(feature);
                junkVideoHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(feature)));

                if (isEnabled) {
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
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
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));

                    junkVideoHolder.cleanNowText.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkVideoHolder.costCoinText.setTextColor(Color.parseColor("#61000000"));


                    junkVideoHolder.cleanNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallBack.showLowCoinPopUp("feature_junk_video",
                                    mContext.getResources().getString(R.string.low_coin_title_video),
                                    mContext.getResources().getString(R.string.low_coin_message_video),
                                    FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO),
                                    R.drawable.clean_junk_videos);
                        }
                    });


                }

                break;

            case VIEW_TYPE_VIDEO_COMPRESSION:
                final CompressVideosHolder compressVideosHolder = (CompressVideosHolder) holder;
                // Same pattern again. The active look asks the host to compress videos, and the
                // grey look opens the generic low-coin dialog.
                feature = FeatureManager.FEATURE_COMPRESS_VIDEO;
                isEnabled = FeatureManager.isFeatureEnabled(feature);
                compressVideosHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(feature)));

                if (isEnabled) {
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

            case VIEW_TYPE_VIDEO_COMPRESSION_DONE:
                final VideoCompressionDoneCardHolder videoCompressionDoneCardHolder = (VideoCompressionDoneCardHolder) holder;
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
                // The saved size and count are passed as format arguments in that order. The
                // result is parsed as HTML so the string resource can carry markup.
                videoCompressionDoneCardHolder.messageText.setText(Html.fromHtml(mContext.getString(R.string.you_just_saved_storage_msg_video_compression, videoCompressedSize, videoCompressedCount)));

                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                final RealTimeVideoHolder realTimeVideoHolder = (RealTimeVideoHolder) holder;

                // With the real-time video feature enabled, one tap runs a five-second simulated
                // turn-on. Otherwise the card is greyed and its tap opens the generic low-coin
                // dialog.
                if (FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_REAL_TIME_VIDEO)) {

                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Blocks repeated taps both while the animation runs and after it has
                            // finished.
                            if (!realTimeVideoTapEnabled) {
                                return;
                            }

                            realTimeVideoTapEnabled = false;
                            realTimeVideoHolder.titleText.setText("Turning on…");
                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                            realTimeVideoHolder.descriptionText.setText(mContext.getString(R.string.realtime_turning_on_text));
                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_turning_on));


                            // Posting runs the animation on a later main-thread pass, after the
                            // current bind returns. Progress runs from 0 to 100 over 5000 ms. The
                            // listener is attached after start but still receives the end call,
                            // which fires on a later frame.
                            realTimeVideoHolder.progressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator animation = ObjectAnimator.ofInt(realTimeVideoHolder.progressBar, "progress", 0, 100);
                                    animation.setDuration(5000);
                                    animation.start();
                                    animation.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // At the end the card shows its on state, hides the
                                            // button and marks the real-time video feature
                                            // accessed.
                                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
                                            realTimeVideoHolder.titleText.setText("Real time video junk detection is on");
                                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                                            realTimeVideoHolder.descriptionText.setText("You’ll be notified as soon as junk videos\narrive in you phone.");
                                            realTimeVideoHolder.tapToEnableText.setVisibility(View.GONE);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Written one second after the on state appears.
                                                    // Until then getRealTimeVideoCard still returns this
                                                    // card, and afterwards it returns blank.
                                                    PrefManager.getInstance(mContext).
                                                            putBoolean("is_completed_real_time_junk_video", true);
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
                } else {
                    // Disabled feature: grey artwork and button colour, with the generic low-coin
                    // dialog on tap.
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

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                final RealTimeImageHolder realTimeImageHolder = (RealTimeImageHolder) holder;

                // Enabled look: the first tap logs the review event, then either asks the host for
                // accessibility or stores the enabled flag and rebinds, so the done card replaces
                // this one.
                feature = FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE;
                isEnabled = FeatureManager.isFeatureEnabled(feature);
                realTimeImageHolder.costCoinText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(feature)));

                if (isEnabled) {
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    realTimeImageHolder.imageCoin.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    realTimeImageHolder.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (!sentRealTimeAnalytics) {
                                new FeatureAnalytics(mContext).sendAnalyticsRealTimeImage("review");
                                sentRealTimeAnalytics = true;
                            }

                            // A null shared instance means no accessibility automation is running.
                            // The host is told which card asked, and the flow continues in
                            // setAccessibilityRunning.
                            if (AccessibilityAutomation.getSharedInstance() == null) {
                                mCallBack.openAccessibilityHelper(VIEW_TYPE_ENABLE_REAL_TIME_IMAGE);

                            } else {
                                resultAccessibility = true;
                                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                                notifyDataSetChanged();
                            }
                        }
                    });

                } else {

                    // Disabled feature: grey artwork, button, coin and cost, with the generic
                    // low-coin dialog on tap.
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

                // Logged on the first bind of the done card only. Rebinds caused by other
                // notifyDataSetChanged calls skip it.
                if (!sentRealTimeAnalyticsResult) {
                    new FeatureAnalytics(mContext).sendAnalyticsRealTimeImage("result");
                    sentRealTimeAnalyticsResult = true;
                }

                final RealTimeImageEnabledHolder enabledHolder = (RealTimeImageEnabledHolder) holder;
                enabledHolder.gotItText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing hides the slot for this adapter. The stored
                        // key_real_time_enabled flag hides it in later adapters through the
                        // constructor.
                        showRealTimeCard = false;
                        notifyDataSetChanged();
                    }
                });
                break;

            case VIEW_TYPE_BLANK:

                break;

            case IMAGE_BLOCKER:
                final BlockedImageEnabled blockedImageEnabled = (BlockedImageEnabled) holder;
                // Three looks in priority order: turning on while showProgressImageBlocker is set,
                // on when the image_blocking preference is true, and otherwise off with a turn-on
                // button.
                if (showProgressImageBlocker) {

                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.blockImage.setAlpha((float) 0.1);
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled.titleText.setText(R.string.turning_on);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_turning_on));
                    blockedImageEnabled.costCoinText.setVisibility(View.GONE);
                    blockedImageEnabled.coinImage.setVisibility(View.GONE);
                    blockedImageEnabled.turnOnText.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled.turnOnText.setTextColor(Color.parseColor("#61000000"));
                    // The button loses its listener so the flow cannot be restarted during the
                    // animation.
                    blockedImageEnabled.turnOnText.setOnClickListener(null);


                    blockedImageEnabled.fakeProgress.setVisibility(View.VISIBLE);
                    // Animates the progress property linearly from 0 to 1000 over 5000 ms, about
                    // 200 per second. At the end the flag clears and the same position rebinds
                    // into the on or off look, depending on the preference.
                    ObjectAnimator animation = ObjectAnimator.ofInt(blockedImageEnabled.fakeProgress, "progress", 0, 1000);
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


                } else if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {

                    // On look: green shield and title, cost hidden, and a got-it button in place
                    // of turn on.
                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#23c795"));
                    blockedImageEnabled.titleText.setText(R.string.image_blocker_on_title);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                    blockedImageEnabled.costCoinText.setVisibility(View.GONE);
                    blockedImageEnabled.coinImage.setVisibility(View.GONE);
                    blockedImageEnabled.turnOnText.setText(mContext.getString(R.string.got_it));
                    blockedImageEnabled.turnOnText.setTextColor(Color.parseColor("#1f7cff"));

                    blockedImageEnabled.turnOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Got it clears imageBlockerCardVisibility and rebinds every row.
                            imageBlockerCardVisibility = false;
                            notifyDataSetChanged();
                        }
                    });
                    blockedImageEnabled.fakeProgress.setVisibility(View.GONE);
                } else {

                    // Off look: red title, a visible cost and coin, and a turn-on button.
                    blockedImageEnabled.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    blockedImageEnabled.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    blockedImageEnabled.titleText.setTextColor(Color.parseColor("#f45252"));
                    blockedImageEnabled.titleText.setText(R.string.image_blocker_off_title);
                    blockedImageEnabled.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                    blockedImageEnabled.costCoinText.setVisibility(View.VISIBLE);
                    // Shows a cost of 0 coins, and the turn-on path below makes no coin check.
                    blockedImageEnabled.costCoinText.setText(mContext.getString(R.string.cost_of_card, 0));
                    blockedImageEnabled.costCoinText.setTextColor(Color.parseColor("#ff9a19"));
                    blockedImageEnabled.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    blockedImageEnabled.turnOnText.setText(mContext.getString(R.string.turn_on));
                    blockedImageEnabled.turnOnText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With accessibility running, blocking is enabled now and the row
                            // rebinds into its turning-on look. Otherwise the host is asked for
                            // accessibility with IMAGE_BLOCKER, and setAccessibilityRunning later
                            // takes the same two steps.
                            if (AccessibilityAutomation.getSharedInstance() != null) {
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

            case VIEW_TYPE_BONUS_COUNTER:
                final BonusCounterHolder bonusCounterHolder = (BonusCounterHolder) holder;
                // The bonus text refreshes on every bind, but the countdown is created only when
                // none is running.
                bonusCounterHolder.coinBonusText.setText(mContext.getString(R.string.coins_daily_bonus_in, FeatureManager.getNextDayBonus(mContext)));
                startCountDownTimer(bonusCounterHolder.counterText);

                // Opens the reward activity for a result, with request code 120 and a
                // daily_coin_bonus feature extra, then logs the click and the start source.
                bonusCounterHolder.loadAdvertText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AwardTest.class);
                        intent.putExtra("feature_accessed", "daily_coin_bonus");
                        mContext.startActivityForResult(intent, 120);
                        new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_clicked", "daily_coin_bonus_clicked", null);
                        // The label is the plain concatenation of daily_coin_bonus and the menu
                        // screen label constant, with no separator added here.
                        new FeatureAnalytics(mContext).sendAnalytics("ads", "start_src", "daily_coin_bonus" + AnalyticsConstants.Label.MENU_SCREEN, null);
                    }
                });

                break;


            case VIEW_TYPE_SHARE_APP:
                final OtherCardHolder shareAppCardHolder = (OtherCardHolder) holder;
                shareAppCardHolder.titleText.setText(App.getInstance().getString(R.string.share_app_title));
                shareAppCardHolder.subtitleText.setText(App.getInstance().getString(R.string.share_app_message));
                shareAppCardHolder.actionText.setText(App.getInstance().getString(R.string.share_app_action));
                shareAppCardHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.shareApp();
                    }
                });

                shareAppCardHolder.iconImage.setImageResource(R.drawable.share_illustration);
                break;

            case STASH_FEED_HELPER:

                break;

            case STASH_FEED_ENABLE:

                break;

            case VIEW_TYPE_FEED_CARD:
                final StashFeedHolder stashFeedHolder = (StashFeedHolder) holder;
                // Three looks: inactive with an activate button while the feed preference is
                // false, a 1.5 s activating look when the preference is true and activation was
                // just started, and otherwise the active look.
                if (!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {

                    stashFeedHolder.inactiveState.setVisibility(View.VISIBLE);
                    stashFeedHolder.activeState.setVisibility(View.GONE);
                    stashFeedHolder.progressBar.setVisibility(View.GONE);
                    stashFeedHolder.inactiveState.setAlpha((float) 1.0);

                    stashFeedHolder.activateNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Enables the feed, raises the progress flag and rebinds only this
                            // position. The activating look appears only if the preference already
                            // reads true at that rebind.
                            UtilityMethods.enableFeed(mContext);
                            showProgressStashFeed = true;
                            notifyItemChanged(position);
                        }
                    });
                } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")
                        && showProgressStashFeed) {
                    // Cleared first, so the rebind at the end of the delay falls through to the
                    // active look instead of repeating this one.
                    showProgressStashFeed = false;
                    stashFeedHolder.inactiveState.setAlpha((float) 0.5);
                    stashFeedHolder.activateNowText.setAlpha((float) 0.5);
                    stashFeedHolder.progressBar.setVisibility(View.VISIBLE);
                    stashFeedHolder.activateNowText.setText("Activating");

                    // After 1500 ms the dimming and label are restored, the alarm is posted, a
                    // feed shortcut is created and the row rebinds into the active look.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stashFeedHolder.inactiveState.setAlpha((float) 1.0);
                            stashFeedHolder.activateNowText.setText("Activate");
                            stashFeedHolder.activateNowText.setAlpha((float) 1.0);
                            new AlarmService_Controller(mContext).PostAlarm();
                            stashFeedHolder.progressBar.setVisibility(View.GONE);
                            UtilityMethods.shortcutFeedIcon(mContext);
                            notifyItemChanged(position);
                        }
                    }, 1500);
                } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                    // Active look: the view-now button opens the post screen, and create-shortcut
                    // adds the feed icon.
                    stashFeedHolder.inactiveState.setVisibility(View.GONE);
                    stashFeedHolder.activeState.setVisibility(View.VISIBLE);
                    stashFeedHolder.activeState.setAlpha((float) 1.0);
                    stashFeedHolder.viewNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.openPostActivity(mContext, false);
                        }
                    });
                    // Swaps the create button for the created label on this holder. The active
                    // branch never resets either view's visibility, so the swap stays on this
                    // holder.
                    stashFeedHolder.createShortcutText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.shortcutFeedIcon(mContext);
                            stashFeedHolder.createdShortcutText.setVisibility(View.VISIBLE);
                            stashFeedHolder.createShortcutText.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Holds the image compression card's artwork, coin icon, cost text and action text, looked up
     * once when the holder is inflated.
     */
    private class CompressImagesHolder extends RecyclerView.ViewHolder {
        ImageView compressImage, imageCoin;
        TextView costCoinText, cleanNowText;

        private CompressImagesHolder(View itemView) {
            super(itemView);
            compressImage = itemView.findViewById(R.id.compress_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            cleanNowText = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Holds the video compression card's banner, coin icon, cost text and action text.
     */
    private class CompressVideosHolder extends RecyclerView.ViewHolder {
        ImageView compressVideoBanner, imageCoin;
        TextView costCoinText, cleanNowText;

        private CompressVideosHolder(View itemView) {
            super(itemView);
            compressVideoBanner = itemView.findViewById(R.id.compress_video_banner);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            cleanNowText = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Package-visible, unlike most holders. Its progress bar carries the real-time video turn-on
     * animation, and the title and description are rewritten during it.
     */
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

    /**
     * Holds the junk video card's artwork, coin icon, cost text and action text.
     */
    private class JunkVideoHolder extends RecyclerView.ViewHolder {
        TextView costCoinText, cleanNowText;
        ImageView junkVideoImage, imageCoin;

        private JunkVideoHolder(View itemView) {
            super(itemView);
            junkVideoImage = itemView.findViewById(R.id.image_junk_video);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            cleanNowText = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Static because it reads no adapter state. Bind fills its message with the saved compression
     * size and count.
     */
    private static class VideoCompressionDoneCardHolder extends RecyclerView.ViewHolder {

        TextView rateText;
        TextView shareText;
        TextView messageText;

        VideoCompressionDoneCardHolder(View itemView) {
            super(itemView);
            rateText = itemView.findViewById(R.id.rate);
            shareText = itemView.findViewById(R.id.share);
            messageText = itemView.findViewById(R.id.msg);
        }
    }

    /**
     * Holds the real-time image enable card's banner, coin icon, cost text and tap-to-enable text.
     */
    private class RealTimeImageHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage, imageCoin;
        TextView tapToEnableText, costCoinText;

        private RealTimeImageHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            imageCoin = itemView.findViewById(R.id.image_coin);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);
        }
    }

    /**
     * Holds only the got-it button of the real-time image done card.
     */
    private static class RealTimeImageEnabledHolder extends RecyclerView.ViewHolder {

        TextView gotItText;

        RealTimeImageEnabledHolder(View itemView) {
            super(itemView);
            gotItText = itemView.findViewById(R.id.got_it);
        }
    }

    /**
     * Holds the duplicate card's action, cost and title texts plus its artwork and coin icon.
     */
    private class DuplicateImageHolder extends RecyclerView.ViewHolder {
        TextView cleanNowText, costCoinText, titleText;
        ImageView duplicateImage, imageCoin;

        DuplicateImageHolder(View itemView) {
            super(itemView);
            cleanNowText = itemView.findViewById(R.id.clean_now);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            duplicateImage = itemView.findViewById(R.id.image_duplicate_card);
            imageCoin = itemView.findViewById(R.id.image_coin);
        }
    }

    /**
     * An inner class, not static, because its attach listener reads and writes the adapter's
     * countTimer.
     */
    private class BonusCounterHolder extends RecyclerView.ViewHolder {
        TextView counterText, coinBonusText, loadAdvertText;

        private BonusCounterHolder(View itemView) {
            super(itemView);
            counterText = itemView.findViewById(R.id.counter_text);
            coinBonusText = itemView.findViewById(R.id.coin_bonus);
            loadAdvertText = itemView.findViewById(R.id.load_advert);
            // Ties the countdown to the counter row's window attachment. Attaching starts a
            // countdown if none is running, and detaching cancels it so no timer keeps ticking
            // into an off-screen view.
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
     * Holds the image blocker card. fakeProgress is the bar animated during the turning-on look.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {
        TextView turnOnText, costCoinText, titleText, messageText;
        ImageView blockImage, shieldImage, coinImage;
        ProgressBar fakeProgress;

        private BlockedImageEnabled(View itemView) {
            super(itemView);
            turnOnText = itemView.findViewById(R.id.turn_on);
            costCoinText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            messageText = itemView.findViewById(R.id.message);
            blockImage = itemView.findViewById(R.id.block_image);
            shieldImage = itemView.findViewById(R.id.shield);
            coinImage = itemView.findViewById(R.id.image_coin);
            fakeProgress = itemView.findViewById(R.id.fakeProgress);

        }
    }

    /**
     * Holds both the inactive and the active layout of the stash feed card. Binding shows one and
     * hides the other.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {
        LinearLayout activeState;
        RelativeLayout inactiveState;
        ProgressBar progressBar;
        TextView turnOnAccText, activateNowText, createShortcutText, viewNowText, createdShortcutText;

        private StashFeedHolder(View itemView) {
            super(itemView);
            activeState = itemView.findViewById(R.id.active_state);
            inactiveState = itemView.findViewById(R.id.inactive_state);
            turnOnAccText = itemView.findViewById(R.id.turn_on_acc);
            progressBar = itemView.findViewById(R.id.progressBar);
            activateNowText = itemView.findViewById(R.id.activate_now);
            createShortcutText = itemView.findViewById(R.id.create_shortcut);
            viewNowText = itemView.findViewById(R.id.view_now);
            createdShortcutText = itemView.findViewById(R.id.created_shortcut);
        }
    }

    /**
     * Holds the two thumb buttons of the initial feedback card.
     */
    private static class FeedBackHolder extends RecyclerView.ViewHolder {
        TextView negativeText, positiveText;

        FeedBackHolder(View itemView) {
            super(itemView);
            negativeText = itemView.findViewById(R.id.negative);
            positiveText = itemView.findViewById(R.id.positive);
        }
    }

    /**
     * Used by both the trash and share cards. Their bind sets every text and the icon.
     */
    private static class OtherCardHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText, actionText;
        ImageView iconImage;
        CardView shareCard;

        OtherCardHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            actionText = itemView.findViewById(R.id.action);
            iconImage = itemView.findViewById(R.id.icon);
            shareCard = itemView.findViewById(R.id.share_card);
        }
    }

    /**
     * Holder for the thank-you layout, which has nothing to bind.
     */
    private static class FeedBackThankYouHolder extends RecyclerView.ViewHolder {

        FeedBackThankYouHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the sure and maybe buttons of the positive follow-up card.
     */
    private static class PositiveFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sureText, maybeText;

        PositiveFeedBackHolder(View itemView) {
            super(itemView);
            sureText = itemView.findViewById(R.id.sure);
            maybeText = itemView.findViewById(R.id.maybe);
        }
    }

    /**
     * Holder for the empty card used wherever a chooser returns VIEW_TYPE_BLANK.
     */
    private static class BlankCardHolder extends RecyclerView.ViewHolder {
        BlankCardHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the negative card's send and cancel buttons, the four cause chips and the free-text
     * box.
     */
    private static class NegativeFeedBackHolder extends RecyclerView.ViewHolder {
        TextView sendText, cancelText, difficultText, appCrashedText, dataLostText, slowProcessText;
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts null, and the matching case fills it. Every type getItemViewType can return,
        // blank included, has a case here.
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

            // Both cards use the same generic layout. onBindViewHolder sets their differing texts,
            // icon and action.
            case VIEW_TYPE_SHARE_APP:
            case VIEW_TYPE_TRASH_HINT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_clean_result_card, parent, false);
                viewHolder = new OtherCardHolder(view);
                break;

            case VIEW_TYPE_BONUS_COUNTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_view, parent, false);
                viewHolder = new BonusCounterHolder(view);
                break;

            case VIEW_TYPE_IMAGE_COMPRESSION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_large_image_card, parent, false);
                viewHolder = new CompressImagesHolder(view);
                break;

            case VIEW_TYPE_DUPLICATE_IMAGES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_card, parent, false);
                viewHolder = new DuplicateImageHolder(view);
                break;

            case VIEW_TYPE_JUNK_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_junk_videos_card, parent, false);
                viewHolder = new JunkVideoHolder(view);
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


            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_detection, parent, false);
                viewHolder = new RealTimeImageHolder(view);
                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.realtime_junk_enabled, parent, false);
                viewHolder = new RealTimeImageEnabledHolder(view);
                break;

            case VIEW_TYPE_BLANK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);
                viewHolder = new BlankCardHolder(view);
                break;


            case IMAGE_BLOCKER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_image_blocker_view, parent, false);
                viewHolder = new BlockedImageEnabled(view);
                break;

            case VIEW_TYPE_FEED_CARD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stash_feed_activate_now, parent, false);
                viewHolder = new StashFeedHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * Generic low-coin dialog shown by cards whose feature is disabled. It differs from the host's
     * showLowCoinPopUp, which receives feature details. Its positive button only dismisses it.
     */
    final void showLowCoinPopUp() {

        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.less_coin_popup);

        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        WindowManager.LayoutParams wmlp = null;

        // Stretches the dialog to full screen width while its height stays wrapped to content. The
        // current attributes are copied first, so other window settings are kept. This is skipped
        // if the dialog has no window.
        Window window = dialog.getWindow();

        if (window != null) {
            wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(window.getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wmlp);
        }
        dialog.show();
    }

    /**
     * Host entry point once accessibility is granted or a feature turns on. It takes the view-type
     * value the card passed to openAccessibilityHelper. Each known case sets the flag its card
     * reads, and then every row rebinds. An unknown value returns before notifyDataSetChanged.
     */
    public void setAccessibilityRunning(int whichFeature) {

        switch (whichFeature) {
            // Reaches the same end state as tapping the card with accessibility already on:
            // resultAccessibility and the stored flag switch position 4 to the done card. It also
            // logs the acc_given event and marks the real-time video feature accessed.
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE: {
                Bundle bundle = new Bundle();
                bundle.putString("category", "wa_result");
                bundle.putString("action", "real_time_junk");
                bundle.putString("label", "acc_given");
                new AnalyticsHandler().logGAEvent(bundle);

                resultAccessibility = true;
                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_VIDEO, mContext);
                break;
            }

            // Starts feed activation with argument 1 and raises the progress flag, so the feed
            // card shows its activating look once the preference reads true.
            case STASH_FEED_HELPER: {
                showProgressStashFeed = true;
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                break;
            }

            // Takes the same steps as the image blocker card's own turn-on when accessibility was
            // already running.
            case IMAGE_BLOCKER: {
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                break;
            }

            // Only raises the progress flag; nothing is enabled here.
            case STASH_FEED_ENABLE: {
                showProgressStashFeed = true;
                break;
            }

            default: {
                return;
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Stores the results and switches getVideoCompressCard to the done card. Rebinding every row
     * lets the done card format the new numbers.
     */
    public void videoCompressionDone(int videoCompressedSize, int videoCompressedCount) {
        videoCompressionDone = true;
        this.videoCompressedSize = videoCompressedSize;
        this.videoCompressedCount = videoCompressedCount;
        notifyDataSetChanged();
    }

    /**
     * Starts the daily-bonus countdown unless one is running. Later calls return early, so the
     * text view that started it keeps receiving the ticks until the counter row detaches.
     */
    private void startCountDownTimer(final TextView counterText) {
        if (countTimer != null) {
            return;
        }

        // Counts down from the time left until the next daily bonus, ticking once per second.
        // onFinish does nothing, so the text keeps its last tick.
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {
            public void onTick(long millisUntilFinished) {
                // Each part is the remainder after the larger unit is removed, so days are never
                // shown. Example: 3,723,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3723 - 3720 =
                // 3 seconds, shown as "1h 2m 3s". 90,000,000 ms is 25 hours and shows as "1h 0m
                // 0s".
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                String countdown = hours + "h " + minutes + "m " + seconds + "s";
                counterText.setText(countdown);
            }

            public void onFinish() {
            }
        }.start();
    }
}
