/*
 * Fills a RecyclerView with the result cards shown after items are moved to trash. The first rows
 * are fixed: a header with the deleted count, a feed card, and a third slot. After them come
 * either two feature offers, picked from a rotating pointer kept in preferences, or a daily-bonus
 * countdown when neither picked feature is enabled. The constructor picks the features once.
 * getItemViewType turns positions into view types, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it and wires its taps. Taps call the host's
 * BubbleResultCallBack, open a low-coin dialog, or flip adapter flags and request a rebind, so
 * those flags decide the branch the next bind takes.
 */
package com.velvomex.junkcleaner.Adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.Feature;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Holders are cast in onBindViewHolder from the type getItemViewType returns at bind time. Any
 * flag change that alters a position's type must therefore be followed by a notify call, so
 * RecyclerView creates a holder of the new type before binding it.
 */
public class BubbleResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public so the host can hand these values back to setAccessibilityRunning. IMAGE_BLOCKER is
     * also the value the image blocker card passes to openAccessibilityHelper.
     */
    public static final int IMAGE_BLOCKER = 18;
    public static final int STASH_FEED_HELPER = 19;
    public static final int STASH_FEED_ENABLE = 20;
    /**
     * Public, and also the value the real-time image card passes to openAccessibilityHelper when
     * no accessibility instance is present. setAccessibilityRunning has no case for 6, so handing
     * it back there returns without a rebind.
     */
    public static final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE = 6;
    final Context mContext;
    /**
     * Adapter-wide guard for the real-time video tap. It is set false by the first accepted tap
     * and is not set back anywhere in this adapter, so later taps on any bound video card return
     * at once.
     */
    boolean realTimeVideoTapEnabled = true;
    /**
     * Private view types. Each value getItemViewType can return needs a case in
     * onCreateViewHolder, which returns null for values it does not list.
     */
    private final int VIEW_TYPE_FIRST_CARD = 5;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE = 7;
    private final int VIEW_TYPE_IMAGE_COMPRESSION = 8;
    private final int VIEW_TYPE_JUNK_VIDEO = 9;
    private final int VIEW_TYPE_DUPLICATE_IMAGES = 10;
    private final int VIEW_TYPE_VIDEO_COMPRESSION = 11;
    private final int VIEW_TYPE_ENABLE_REAL_TIME_VIDEO = 13;
    private final int VIEW_TYPE_BONUS_COUNTER = 14;
    private final int VIEW_TYPE_JUNK_IMAGE = 15;
    private final int VIEW_TYPE_BLANK = 16;
    private final int VIEW_TYPE_FEED_CARD = 17;
    /**
     * Host receiving the clean and compress actions and the accessibility-helper requests. Tap
     * listeners created in onBindViewHolder call it directly.
     */
    private final BubbleResultCallBack mCallBack;
    private boolean imageBlockerCardVisibility = true;
    /**
     * Set when image blocking has just been enabled. It makes the blocker bind play the
     * five-second progress animation, and the animation's end clears it again.
     */
    private boolean showProgressImageBlocker = false;
    /**
     * Set when feed activation starts. The next feed-card bind, with the feed preference on, shows
     * the 1.5 second activating state and clears the flag.
     */
    private boolean showProgressStashFeed = false;
    /**
     * Becomes true once the real-time image tap finds the accessibility instance. getViewType then
     * maps that feature to the done layout.
     */
    private boolean resultAccessibility = false;
    /**
     * Cleared by the done card's got-it tap. After that, the real-time image feature maps to the
     * blank card.
     */
    private boolean showRealTimeCard = true;
    /**
     * Holds exactly two entries when set, in pointer order, and may hold the same feature twice.
     * It stays null when neither chosen feature is enabled, which turns position 3 into the bonus
     * counter.
     */
    private Feature[] mFeatures;
    /**
     * Count formatted into the first card's moved-to-trash label.
     */
    private int mDeletedCount;
    /**
     * The two literals join at compile time into one constant preference key. Under that key sits
     * the rotation pointer the next adapter starts from.
     */
    private static final String JUNK_BUBBLE_RESULT_KEY_CARD_POINTER = "junk_bubble_result_key_card_" + "pointer";
    /**
     * Live countdown for the bonus row. It is null whenever no timer runs, and that null is what
     * lets startCountDownTimer begin a new one.
     */
    private CountDownTimer countTimer;

    /**
     * Runs init immediately. That reads the rotation pointer and advances it when a chosen feature
     * is enabled, so each construction can shift which offers appear.
     */
    public BubbleResultAdapter(Context context, BubbleResultCallBack mCallBack, int deleted) {
        mContext = context;
        this.mCallBack = mCallBack;
        mDeletedCount = deleted;
        init();
    }

    /**
     * Decides the view type of position 2. It returns the blank card, so that slot always inflates
     * the blank layout.
     */
    private int getHighPriorityImageBlocker(){
        return  VIEW_TYPE_BLANK;
    }

    /**
     * Maps a chosen feature to its card type by equals against the FeatureManager constants. The
     * first-300 and next variants of junk and duplicate images share one card each, and any
     * feature not listed falls back to the blank card.
     */
    private int getViewType(Feature feature){
        if(FeatureManager.FEATURE_JUNK_FIRST_300.equals(feature) || FeatureManager.FEATURE_JUNK_NEXT.equals(feature)){
            return VIEW_TYPE_JUNK_IMAGE;
        } else if (FeatureManager.FEATURE_DUPLICATE_FIRST_300.equals(feature) || FeatureManager.FEATURE_DUPLICATE_NEXT.equals(feature)){
            return VIEW_TYPE_DUPLICATE_IMAGES;
        } else if(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE.equals(feature)){
            // The real-time image feature has three outcomes: blank after the got-it tap, the done
            // card after a successful enable tap, otherwise the offer card.
            if(showRealTimeCard){
                if(resultAccessibility){
                    return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE;
                } else {
                    return VIEW_TYPE_ENABLE_REAL_TIME_IMAGE;
                }
            } else {
                return VIEW_TYPE_BLANK;
            }
        } else if(FeatureManager.FEATURE_JUNK_VIDEO.equals(feature)){
            return VIEW_TYPE_JUNK_VIDEO;
        }  else if(FeatureManager.FEATURE_REAL_TIME_VIDEO.equals(feature)){
            return VIEW_TYPE_ENABLE_REAL_TIME_VIDEO;
        } else if(FeatureManager.FEATURE_COMPRESS_IMAGE.equals(feature)){
            return VIEW_TYPE_IMAGE_COMPRESSION;
        } else if(FeatureManager.FEATURE_COMPRESS_VIDEO.equals(feature)){
            return VIEW_TYPE_VIDEO_COMPRESSION;
        }
        return VIEW_TYPE_BLANK;
    }

    /**
     * Picks two adjacent features from the sorted list, starting at the stored pointer, and saves
     * the second pick's index so the next adapter starts where this one ended. Example with five
     * features and a stored 7: the pointer becomes 2; if features[2] is enabled, features[3] is
     * the second card and 3 is saved. The list must be non-empty, since the modulo divides by its
     * length.
     */
    private void init() {
        Feature[] features = FeatureManager.getBubbleResultFeatures(mContext);
        // The pointer indexes the sorted order, so its meaning depends on Feature's natural
        // ordering rather than on the order getBubbleResultFeatures returns.
        Arrays.sort(features);
        int numFeatures = features.length;
        int pointer = PrefManager.getInstance(mContext).getInt(JUNK_BUBBLE_RESULT_KEY_CARD_POINTER);
        // Brings a pointer saved when the list was longer back into range. For example, a stored 7
        // with five features gives 2.
        pointer %= numFeatures;
        int nextPointer;
        Feature feature1 = features[pointer];
        final Feature feature2;
        // When the pointer's feature is disabled, the second card falls back to index 0 and the
        // saved pointer to 1. If the pointer was already 0, both cards are then the same feature.
        if (FeatureManager.isFeatureEnabled(feature1)) {
            // With a single feature this wraps to 0, so both cards show that one feature.
            nextPointer = (pointer + 1) % numFeatures;
            feature2 = features[nextPointer];
        } else {
            nextPointer = 1;
            feature2 = features[0];
        }
        // If neither pick is enabled, the pointer is left unchanged and mFeatures stays null.
        // getItemCount then shows the bonus counter instead of offers.
        if (FeatureManager.isFeatureEnabled(feature1) || FeatureManager.isFeatureEnabled(feature2)) {
            PrefManager.getInstance(mContext).putInt(JUNK_BUBBLE_RESULT_KEY_CARD_POINTER, nextPointer);
            mFeatures = new Feature[]{feature1, feature2};
        }
        // An image_blocking preference that is already on clears the blocker card flag before any
        // bind happens.
        if (PrefManager.getInstance(mContext).getBoolean("image_blocking")){
            imageBlockerCardVisibility = false;
        }
    }

    /**
     * Informational dialog whose only button dismisses it. Every disabled card's tap builds and
     * shows a new one.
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
        // Copying the window's current attributes first means only the size changes: full width,
        // with height fitted to the content. Without a window the dialog shows at its default
        // size.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog.show();
    }

    /**
     * Writes the time left until the next daily bonus into the given TextView, updating once a
     * second.
     */
    private void startCountDownTimer(final TextView textView) {
        // One timer at a time per adapter. It is cancelled when the counter row detaches and
        // started again, on that row's TextView, when it attaches.
        if (countTimer != null) {
            return;
        }

        // The duration is the time left until the next bonus, read when the timer starts. A
        // restart after detach therefore picks up the current remainder. Ticks arrive every 1000
        // ms.
        countTimer = new CountDownTimer(FeatureManager.getNextDailyBonusTimeDiff(mContext), 1000) {
            public void onTick(long millisUntilFinished) {
                // Each unit is its total minus what the next larger unit already counts, and whole
                // days are dropped from the display. Example, 90,061,000 ms: hours 25 − 24 = 1,
                // minutes 1501 − 1500 = 1, seconds 90061 − 90060 = 1.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                // Values are printed without zero padding, so the example above shows as 1h 1m 1s
                // and five seconds shows as 5s.
                String time = String.format("%sh %sm %ss", hours, minute, second);
                textView.setText(time);
            }

            // Nothing runs at the end, so the text keeps the last tick's value. countTimer also
            // stays non-null until the row detaches.
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Three fixed rows plus the chosen features gives 5 with two features. With no features, the
     * fourth row is the bonus counter, giving 4.
     */
    @Override
    public int getItemCount() {
        if (mFeatures == null || mFeatures.length == 0) {
            return 4;
        }
        return mFeatures.length + 3;
    }

    /**
     * Positions 0 to 2 never depend on the chosen features. From 3 on, position − 3 indexes
     * mFeatures; for example, position 4 reads mFeatures[1].
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_FIRST_CARD;
        }
        if (position == 1) {
            return VIEW_TYPE_FEED_CARD;
        }
        if (position == 2) {
            return getHighPriorityImageBlocker();
        }
        // Only position 3 reaches this check without features, because getItemCount returns 4 in
        // that case.
        if (mFeatures == null || mFeatures.length == 0) {
            return VIEW_TYPE_BONUS_COUNTER;
        }
        Feature feature = mFeatures[position - 3];
        return getViewType(feature);
    }

    /**
     * Recomputes the view type from the current flags and casts the holder to match, then sets
     * texts, images and tap listeners. Enabled offers get their active drawables and call the
     * host. Disabled ones get the disabled drawables and open the low-coin dialog. Several
     * branches change flags and call notify, which brings the card back here in its next state.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FIRST_CARD:
                FirstCardHolder firstCardHolder = (FirstCardHolder) holder;
                // The deleted count is formatted into the moved_to_trash string resource.
                firstCardHolder.label.setText(mContext.getString(R.string.moved_to_trash, mDeletedCount));
                break;
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                final RealTimeImageHolder realTimeImageHolder = (RealTimeImageHolder)holder;
                // The cost comes from the feature's input coins and is shown in both the enabled
                // and the disabled look.
                Feature currentFeatureRealTimeImage = FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE;
                boolean image_real_time_enabled = FeatureManager.isFeatureEnabled(currentFeatureRealTimeImage);
                realTimeImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(currentFeatureRealTimeImage)));
                // Listeners are set in both branches, so a recycled holder never keeps the
                // previous state's action.
                if(!image_real_time_enabled) {
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.realtime_disabled));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    realTimeImageHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                else{
                    realTimeImageHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.mipmap.realtime_junk_off));
                    realTimeImageHolder.tapToEnableText.setTextColor(Color.parseColor("#1e7cff"));
                    realTimeImageHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    realTimeImageHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                    realTimeImageHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When the shared accessibility instance is present, the card flips to
                            // done at once. The flag changes getViewType for this feature, the
                            // preference records the choice, and a full rebind swaps the layout.
                            // Without the instance, the host is asked to open the accessibility
                            // helper with this card's type.
                            if(AccessibilityAutomation.getSharedInstance()!=null) {
                                resultAccessibility = true;
                                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                                notifyDataSetChanged();
                            } else {
                                mCallBack.openAccessibilityHelper(VIEW_TYPE_ENABLE_REAL_TIME_IMAGE);
                            }
                        }
                    });
                }
                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                RealTimeImageEnabledHolder realTimeImageEnabledHolder = (RealTimeImageEnabledHolder)holder;
                realTimeImageEnabledHolder.gotItButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With the flag off, getViewType returns the blank card, and the full
                        // rebind replaces this card with it.
                        showRealTimeCard = false;
                        notifyDataSetChanged();
                    }
                });
                break;

            case VIEW_TYPE_IMAGE_COMPRESSION:
                final CompressImagesHolder compressImagesHolder = (CompressImagesHolder)holder;
                Feature currentFeatureCompressImages = FeatureManager.FEATURE_COMPRESS_IMAGE;
                // The enabled state is read on every bind, so any rebind shows the feature's
                // current state rather than the one at creation.
                boolean compress_images_enabled = FeatureManager.isFeatureEnabled(currentFeatureCompressImages);
                compressImagesHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(currentFeatureCompressImages)));
                if(!compress_images_enabled) {
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images_disabled));
                    compressImagesHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressImagesHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    compressImagesHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });

                } else {
                    compressImagesHolder.compressImage.setBackground(mContext.getResources().getDrawable(R.drawable.compress_large_images));
                    compressImagesHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    compressImagesHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressImagesHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                    compressImagesHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Compression itself is left to the host.
                            mCallBack.compressImages();
                        }
                    });
                }
                break;
            case VIEW_TYPE_JUNK_VIDEO:
                final JunkVideoHolder junkVideoHolder = (JunkVideoHolder)holder;
                Feature currentFeatureJunkVideo = FeatureManager.FEATURE_JUNK_VIDEO;
                // Follows the same enabled and disabled pattern as the compression card, ending in
                // the host's junkVideos action.
                boolean junk_video_enabled = FeatureManager.isFeatureEnabled(currentFeatureJunkVideo);
                junkVideoHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(currentFeatureJunkVideo)));
                if(!junk_video_enabled){
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    junkVideoHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    junkVideoHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    junkVideoHolder.costText.setTextColor(Color.parseColor("#61000000"));

                    junkVideoHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                } else {
                    junkVideoHolder.junkVideoImage.setBackground(mContext.getResources().getDrawable(R.drawable.clean_junk_videos));
                    junkVideoHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    junkVideoHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    junkVideoHolder.costText.setTextColor(Color.parseColor("#ff9a19"));

                    junkVideoHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.junkVideos();
                        }
                    });
                }
                break;
            case VIEW_TYPE_DUPLICATE_IMAGES:
                final DuplicateImageHolder duplicateHolder = (DuplicateImageHolder) holder;
                // Title and price depend on whether the first-300 offer was already used; once
                // used, the next offer's text and price are shown. The card is active when the
                // unused first-300 offer is enabled or the next offer is enabled. With used =
                // true, only the next offer's state decides.
                boolean duplicateAccessed = FeatureManager.isDuplicate300Accessed(mContext);
                boolean duplicateAvailability = !duplicateAccessed &&
                        FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300);
                final Feature currentFeatureDuplicate = FeatureManager.FEATURE_DUPLICATE_NEXT;
                boolean duplicate_enabled = FeatureManager.isFeatureEnabled(currentFeatureDuplicate);

                if (duplicateAccessed) {
                    duplicateHolder.titleText.setText(mContext.getString(R.string.duplicate_first_next));
                    duplicateHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT)));
                } else {
                    duplicateHolder.titleText.setText(mContext.getString(R.string.duplicate_first_300));
                    duplicateHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));
                }
                // Both offers unavailable gives the disabled look. Either one available gives the
                // active look and the same duplicateImages action.
                if (!duplicateAvailability && !duplicate_enabled) {
                    duplicateHolder.duplicateCardImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_disabled_image));
                    duplicateHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    duplicateHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    duplicateHolder.costText.setTextColor(Color.parseColor("#61000000"));

                    duplicateHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                } else {
                    duplicateHolder.duplicateCardImage.setBackground(mContext.getResources().getDrawable(R.drawable.duplicate_background));
                    duplicateHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    duplicateHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    duplicateHolder.costText.setTextColor(Color.parseColor("#ff9a19"));

                    duplicateHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.duplicateImages();
                        }
                    });
                }
                break;

            case VIEW_TYPE_VIDEO_COMPRESSION:
                final CompressVideosHolder compressVideosHolder = (CompressVideosHolder)holder;
                Feature currentFeatureCompressVideos = FeatureManager.FEATURE_COMPRESS_VIDEO;
                // Follows the same enabled and disabled pattern, ending in the host's
                // compressVideos action.
                boolean compress_videos_enabled = FeatureManager.isFeatureEnabled(currentFeatureCompressVideos);
                compressVideosHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(currentFeatureCompressVideos)));
                if(!compress_videos_enabled) {
                    compressVideosHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image_disabled));
                    compressVideosHolder.cleanNowButton.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.grey_coins));
                    compressVideosHolder.costText.setTextColor(Color.parseColor("#61000000"));
                    compressVideosHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                }
                else{
                    compressVideosHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.video_compression_card_image));
                    compressVideosHolder.cleanNowButton.setTextColor(Color.parseColor("#1e7cff"));
                    compressVideosHolder.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    compressVideosHolder.costText.setTextColor(Color.parseColor("#ff9a19"));
                    compressVideosHolder.cleanNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallBack.compressVideos();
                        }
                    });
                }
                break;

            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                final RealTimeVideoHolder realTimeVideoHolder = (RealTimeVideoHolder) holder;
                Feature currentFeatureRealTimeVideo = FeatureManager.FEATURE_REAL_TIME_VIDEO;
                // This card shows no cost text. The enabled state only decides the banner, the
                // text colour and the tap action.
                boolean realTimeVideoEnabled = FeatureManager.isFeatureEnabled(currentFeatureRealTimeVideo);

                // The disabled look changes only the banner and the tap text, and the tap opens
                // the low-coin dialog.
                if (!realTimeVideoEnabled) {
                    realTimeVideoHolder.bannerImage.setBackground(mContext.getResources().getDrawable(R.drawable.junk_video_clean_disabled));
                    realTimeVideoHolder.tapToEnableText.setTextColor(Color.parseColor("#61000000"));
                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLowCoinPopUp();
                        }
                    });
                } else {
                    // The enabled tap runs a local five-second turning-on sequence, then records
                    // the feature as accessed.
                    realTimeVideoHolder.tapToEnableText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared guard lets only one tap through for the life of this
                            // adapter.
                            if(!realTimeVideoTapEnabled) {
                                return;
                            }
                            realTimeVideoTapEnabled = false;
                            realTimeVideoHolder.titleText.setText("Turning on…");
                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                            realTimeVideoHolder.descriptionText.setText("Real time video junk detection is turning on.\nPlease wait…");
                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_turning_on));
                            // Queued on the progress bar, so the animation starts in a later
                            // UI-thread message after this click handler has returned.
                            realTimeVideoHolder.progressBar.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Drives ProgressBar.setProgress from 0 to 100 over 5000 ms
                                    // with the animator's default interpolator.
                                    ObjectAnimator animator = ObjectAnimator.ofInt(realTimeVideoHolder.progressBar, "progress", 0, 100);
                                    animator.setDuration(5000);
                                    animator.start();
                                    // The listener is added after start. Only onAnimationEnd does
                                    // any work, so a start callback fired before the listener was
                                    // added loses nothing.
                                    animator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {


                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {

                                            // Shows the finished state and hides the tap text, so
                                            // the sequence cannot be started again from this view.
                                            realTimeVideoHolder.bannerImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.realtime_video_is_on));
                                            realTimeVideoHolder.titleText.setText("Real time video junk detection is on");
                                            realTimeVideoHolder.titleText.setTextColor(Color.parseColor("#23c795"));
                                            realTimeVideoHolder.descriptionText.setText("You’ll be notified as soon as junk videos\narrive in you phone.");
                                            realTimeVideoHolder.tapToEnableText.setVisibility(View.GONE);
                                            // The completion preference is written one second
                                            // later on the thread that ran this callback, while
                                            // accessFeature below runs immediately.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PrefManager.getInstance(mContext).putBoolean("is_completed_real_time_junk_video", true);
                                                }
                                            },1000);
                                            // Marks the real-time video feature as accessed
                                            // through FeatureManager, using this adapter's
                                            // context.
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
                        }
                    });
                }
                break;

            case VIEW_TYPE_BONUS_COUNTER:
                BonusCounterHolder bonusCounterHolder = (BonusCounterHolder) holder;
                // Sets the bonus amount from FeatureManager, then starts the countdown on this
                // row's text. If a timer already runs, startCountDownTimer leaves it alone.
                bonusCounterHolder.coinBonusText.setText(mContext.getString(R.string.coins_daily_bonus_in, FeatureManager.getNextDayBonus(mContext)));
                startCountDownTimer(bonusCounterHolder.counterText);
                break;

            case VIEW_TYPE_JUNK_IMAGE:
                final JunkImageHolder junkImageHolder = (JunkImageHolder)holder;
                // Uses the same offer logic as the duplicate card. Title and price follow whether
                // the first-300 junk offer was used, and the card is active if the unused
                // first-300 offer or the next offer is enabled.
                boolean junkAccessed = FeatureManager.isJunk300Accessed(mContext);
                boolean junkAvailability = !junkAccessed &&
                        FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300);
                final Feature currentFeatureJunkImage = FeatureManager.FEATURE_JUNK_NEXT;
                boolean junk_image_enabled = FeatureManager.isFeatureEnabled(currentFeatureJunkImage);

                if(junkAccessed) {
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_next));
                    junkImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(currentFeatureJunkImage)));
                } else {
                    junkImageHolder.titleText.setText(mContext.getString(R.string.junk_first_300));
                    junkImageHolder.costText.setText(mContext.getString(R.string.cost_of_card, FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300)));
                }
                if(!junkAvailability && !junk_image_enabled){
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
                            mCallBack.junkImages();
                        }
                    });
                }
                break;

            case VIEW_TYPE_FEED_CARD:
                final StashFeedHolder stashFeedHolder = (StashFeedHolder) holder;
                // The card has three states, driven by the feed preference and
                // showProgressStashFeed: inactive with an activate button, a 1.5 second activating
                // pass, and active with view and shortcut buttons.
                if (!PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                    stashFeedHolder.inactiveStateLayout.setVisibility(View.VISIBLE);
                    stashFeedHolder.activeStateLayout.setVisibility(View.GONE);
                    stashFeedHolder.progressBar.setVisibility(View.GONE);
                    stashFeedHolder.inactiveStateLayout.setAlpha(1.0f);
                    // After enableFeed, the flag is set and only this position is rebound. If the
                    // preference is on by then, the activating branch runs. Otherwise this
                    // inactive branch runs again and the flag stays set.
                    stashFeedHolder.activateNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.enableFeed(mContext);
                            showProgressStashFeed = true;
                            notifyItemChanged(position);
                        }
                    });

                } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled") && showProgressStashFeed) {
                    // The flag is cleared before the delay, so the rebind at the end lands in the
                    // active branch instead of repeating this one.
                    showProgressStashFeed = false;
                    stashFeedHolder.inactiveStateLayout.setAlpha(0.5f);
                    stashFeedHolder.activateNowButton.setAlpha(0.5f);
                    stashFeedHolder.progressBar.setVisibility(View.VISIBLE);
                    stashFeedHolder.activateNowButton.setText("Activating");
                    // After 1500 ms the button is restored, the alarm is posted, the feed shortcut
                    // is created and this position is rebound into the active state. Until then,
                    // layout visibility stays as the inactive bind left it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stashFeedHolder.inactiveStateLayout.setAlpha(1.0f);
                            stashFeedHolder.activateNowButton.setText("Activate");
                            stashFeedHolder.activateNowButton.setAlpha(1.0f);
                            AlarmService_Controller alarmService_controller = new AlarmService_Controller(mContext);
                            alarmService_controller.PostAlarm();
                            stashFeedHolder.progressBar.setVisibility(View.GONE);
                            UtilityMethods.shortcutFeedIcon(mContext);
                            notifyItemChanged(position);
                        }
                    }, 1500);

                } else if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                    // Active state: the view button opens the post activity, and the shortcut
                    // button creates the shortcut and swaps itself for the created marker.
                    stashFeedHolder.inactiveStateLayout.setVisibility(View.GONE);
                    stashFeedHolder.activeStateLayout.setVisibility(View.VISIBLE);
                    stashFeedHolder.activeStateLayout.setAlpha(1.0f);
                    stashFeedHolder.viewNowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.openPostActivity(mContext, false);
                        }
                    });

                    stashFeedHolder.createShortcutButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilityMethods.shortcutFeedIcon(mContext);
                            // The swap changes only this holder's views; later binds do not reset
                            // these visibilities.
                            stashFeedHolder.createdShortcutButton.setVisibility(View.VISIBLE);
                            stashFeedHolder.createShortcutButton.setVisibility(View.GONE);

                        }
                    });

                }
                break;

            case IMAGE_BLOCKER:
                final BlockedImageEnabled imageBlocker = (BlockedImageEnabled) holder;
                // The blocker card has three looks: progress while the flag is set, on when the
                // image_blocking preference is set, off otherwise. In the progress look the button
                // is recoloured and its listener removed, so it does nothing during the animation.
                if (showProgressImageBlocker) {
                    imageBlocker.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    imageBlocker.blockImage.setAlpha(0.1f);
                    imageBlocker.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    imageBlocker.titleText.setTextColor(Color.parseColor("#f45252"));
                    imageBlocker.titleText.setText(R.string.turning_on);
                    imageBlocker.messageText.setText(mContext.getString(R.string.msg_turning_on));
                    imageBlocker.costText.setVisibility(View.GONE);
                    imageBlocker.coinImage.setVisibility(View.GONE);
                    imageBlocker.turnOnButton.setText(mContext.getString(R.string.turn_on));
                    imageBlocker.turnOnButton.setTextColor(Color.parseColor("#61000000"));
                    imageBlocker.turnOnButton.setOnClickListener(null);
                    imageBlocker.fakeProgressBar.setVisibility(View.VISIBLE);

                    // Fills the progress bar from 0 to 1000 linearly over 5000 ms. When it ends,
                    // the flag is cleared and the position rebound, landing in the on or off look
                    // according to the preference.
                    final ObjectAnimator anim = ObjectAnimator.ofInt(imageBlocker.fakeProgressBar, "progress", 0, 1000);
                    anim.setDuration(5000);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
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
                    // On look: cost and coin are hidden, and the button becomes got-it. Got-it
                    // clears the card visibility flag and rebinds every row.
                    imageBlocker.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    imageBlocker.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_green));
                    imageBlocker.titleText.setTextColor(Color.parseColor("#23c795"));
                    imageBlocker.titleText.setText(R.string.image_blocker_on_title);
                    imageBlocker.messageText.setText(mContext.getString(R.string.blocked_feature_on));
                    imageBlocker.costText.setVisibility(View.GONE);
                    imageBlocker.coinImage.setVisibility(View.GONE);
                    imageBlocker.turnOnButton.setText(mContext.getString(R.string.got_it));
                    imageBlocker.turnOnButton.setTextColor(Color.parseColor("#1f7cff"));
                    imageBlocker.turnOnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBlockerCardVisibility = false;
                            notifyDataSetChanged();
                        }
                    });
                    imageBlocker.fakeProgressBar.setVisibility(View.GONE);
                } else {
                    // Off look: the cost text and coin are shown again, since a recycled holder
                    // may have hidden them in another look.
                    imageBlocker.blockImage.setBackground(mContext.getResources().getDrawable(R.drawable.blocking_enabled));
                    imageBlocker.shieldImage.setBackground(mContext.getResources().getDrawable(R.drawable.protect_white));
                    imageBlocker.titleText.setTextColor(Color.parseColor("#f45252"));
                    imageBlocker.titleText.setText(R.string.image_blocker_off_title);
                    imageBlocker.messageText.setText(mContext.getString(R.string.msg_blocked_disabled));
                    imageBlocker.costText.setVisibility(View.VISIBLE);
                    // The price is formatted as 0 into the cost_of_card string.
                    imageBlocker.costText.setText(mContext.getString(R.string.cost_of_card, 0));
                    imageBlocker.costText.setTextColor(Color.parseColor("#ff9a19"));
                    imageBlocker.coinImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coin_img));
                    imageBlocker.turnOnButton.setText(mContext.getString(R.string.turn_on));
                    imageBlocker.turnOnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the accessibility instance present, blocking is enabled and
                            // this position rebinds into the progress look. Otherwise the host is
                            // asked for the helper with IMAGE_BLOCKER, a value
                            // setAccessibilityRunning handles.
                            if(AccessibilityAutomation.getSharedInstance()!=null) {
                                showProgressImageBlocker = true;
                                UtilityMethods.enableImageBlocking(mContext);
                                notifyItemChanged(position);
                            } else {
                                mCallBack.openAccessibilityHelper(IMAGE_BLOCKER);
                            }
                        }
                    });
                }

            default:
                break;
        }
    }

    /**
     * Inflates one layout per view type with the parent's context and without attaching it to the
     * parent, since RecyclerView adds the view itself. Unlisted types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_FIRST_CARD:
                View firstCardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.junk_bubble_result_first_card, parent, false);
                return new FirstCardHolder(firstCardView);
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE:
                View realTimeImageDisabled = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.realtime_junk_detection, parent, false);
                return new RealTimeImageHolder(realTimeImageDisabled);
            case VIEW_TYPE_ENABLE_REAL_TIME_IMAGE_DONE:
                View realTimeImageEnable = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.realtime_junk_enabled, parent, false);
                return new RealTimeImageEnabledHolder(realTimeImageEnable);
            case VIEW_TYPE_IMAGE_COMPRESSION:
                View compressImagesView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.compress_large_image_card, parent, false);
                return new CompressImagesHolder(compressImagesView);
            case VIEW_TYPE_JUNK_VIDEO:
                View junkVideos = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.clean_junk_videos_card, parent, false);
                return new JunkVideoHolder(junkVideos);
            case VIEW_TYPE_DUPLICATE_IMAGES:
                View duplicateCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_card, parent, false);
                return new DuplicateImageHolder(duplicateCardView);
            case VIEW_TYPE_VIDEO_COMPRESSION:
                View compressVideosView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.compress_video_card, parent, false);
                return new CompressVideosHolder(compressVideosView);
            case VIEW_TYPE_ENABLE_REAL_TIME_VIDEO:
                View realTimeVideo = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.realtime_junk_video_enabled, parent, false);
                return new RealTimeVideoHolder(realTimeVideo);
            case VIEW_TYPE_BONUS_COUNTER:
                View bonusCounterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_view, parent, false);
                return new BonusCounterHolder(bonusCounterView);
            case VIEW_TYPE_JUNK_IMAGE:
                View junkImage = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.clean_junk_image_card, parent, false);
                return new JunkImageHolder(junkImage);
            // The blank layout serves the third slot, unmapped features and the dismissed
            // real-time image card.
            case VIEW_TYPE_BLANK:
                View blankCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank_card, parent, false);
                return new BlankCardHolder(blankCard);
            case VIEW_TYPE_FEED_CARD:
                View feedCard = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.stash_feed_activate_now, parent, false);
                return new StashFeedHolder(feedCard);
            case IMAGE_BLOCKER:
                View imageBlockerCard = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.junk_image_blocker_view, parent, false);
                return new BlockedImageEnabled(imageBlockerCard);
            default:
                break;
        }
        return null;
    }

    /**
     * Called by the host with one of the public constants. It sets the matching progress flag,
     * runs any enabling step, then rebinds every row. Unknown types return before the rebind.
     */
    public void setAccessibilityRunning(int type) {
        switch (type) {
            case IMAGE_BLOCKER:
                showProgressImageBlocker = true;
                UtilityMethods.enableImageBlocking(mContext);
                break;

            case STASH_FEED_HELPER:
                showProgressStashFeed = true;
                // Enables the feed through UtilityMethods with argument 1 before the progress
                // pass. STASH_FEED_ENABLE sets only the flag.
                UtilityMethods.enableFeedOnWhatsapp(mContext, 1);
                break;

            case STASH_FEED_ENABLE:
                showProgressStashFeed = true;
                break;

            default:
                return;
        }
        // On this rebind the feed card shows its activating pass only if the feed preference is
        // already on. The image blocker shows progress whenever its flag is set.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host. Enabled-card taps call the first five methods.
     * openAccessibilityHelper receives the type of the card that asked:
     * VIEW_TYPE_ENABLE_REAL_TIME_IMAGE or IMAGE_BLOCKER.
     */
    public interface BubbleResultCallBack {
        void junkImages();

        void junkVideos();

        void compressImages();

        void compressVideos();

        void duplicateImages();

        void openAccessibilityHelper(int viewType);
    }

    /**
     * Holder for the blank layout; nothing is bound to it.
     */
    private static class BlankCardHolder extends RecyclerView.ViewHolder {
        BlankCardHolder(View itemView) {super(itemView);}
    }

    /**
     * Non-static because its attach listener starts and cancels the adapter's shared countdown.
     */
    private class BonusCounterHolder extends RecyclerView.ViewHolder {
        TextView counterText;
        TextView coinBonusText;

        private BonusCounterHolder(View itemView) {
            super(itemView);
            counterText = itemView.findViewById(R.id.counter_text);
            coinBonusText = itemView.findViewById(R.id.coin_bonus);
            // Setting the field to null on detach is what lets the next attach, or the next bind,
            // start a new timer with a freshly read remaining time.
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
     * Holds the label that shows the trash count.
     */
    private static class FirstCardHolder extends RecyclerView.ViewHolder {
        TextView label;

        FirstCardHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Views of the real-time image offer card. All four are restyled on every bind of that type.
     */
    private class RealTimeImageHolder extends RecyclerView.ViewHolder {
        TextView tapToEnableText;
        ImageView bannerImage;
        TextView costText;
        ImageView coinImage;

        private RealTimeImageHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);

        }
    }

    /**
     * Holds only the got-it button, whose tap hides the real-time image card.
     */
    private static class RealTimeImageEnabledHolder extends RecyclerView.ViewHolder {
        TextView gotItButton;

        RealTimeImageEnabledHolder(View itemView) {
            super(itemView);
            gotItButton = itemView.findViewById(R.id.got_it);
        }
    }

    /**
     * Views of the junk image offer card. titleText and costText switch between the first-300 and
     * next offers.
     */
    private class JunkImageHolder extends RecyclerView.ViewHolder {
        ImageView junkImage;
        TextView costText;
        ImageView coinImage;
        TextView tapToEnableText;
        TextView titleText;

        private JunkImageHolder(View itemView) {
            super(itemView);
            junkImage = itemView.findViewById(R.id.image_junk_image);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            tapToEnableText = itemView.findViewById(R.id.tap_to_enable);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Views of the image compression offer card, restyled for the enabled or disabled state on
     * each bind.
     */
    private class CompressImagesHolder extends RecyclerView.ViewHolder {
        ImageView compressImage;
        TextView costText;
        ImageView coinImage;
        TextView cleanNowButton;

        private CompressImagesHolder(View itemView) {
            super(itemView);
            compressImage = itemView.findViewById(R.id.compress_image);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Views of the junk video offer card, restyled for the enabled or disabled state on each bind.
     */
    private class JunkVideoHolder extends RecyclerView.ViewHolder {
        ImageView junkVideoImage;
        TextView costText;
        ImageView coinImage;
        TextView cleanNowButton;

        private JunkVideoHolder(View itemView) {
            super(itemView);
            junkVideoImage = itemView.findViewById(R.id.image_junk_video);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Views of the video compression offer card, restyled for the enabled or disabled state on
     * each bind.
     */
    private class CompressVideosHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView costText;
        ImageView coinImage;
        TextView cleanNowButton;

        private CompressVideosHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.compress_video_banner);
            costText = itemView.findViewById(R.id.cost_coin);
            coinImage = itemView.findViewById(R.id.image_coin);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
        }
    }

    /**
     * Package-private and non-static. Its progress bar is driven by the turning-on animation, and
     * its title, description and banner are rewritten during that sequence.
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
     * Views for the feed card's inactive and active layouts; the binds show one of the two at a
     * time.
     */
    private class StashFeedHolder extends RecyclerView.ViewHolder {
        LinearLayout activeStateLayout;
        RelativeLayout inactiveStateLayout;
        TextView turnOnAccButton, activateNowButton, createShortcutButton, viewNowButton, createdShortcutButton;
        ProgressBar progressBar;

        private StashFeedHolder(View itemView) {
            super(itemView);
            activeStateLayout = itemView.findViewById(R.id.active_state);
            inactiveStateLayout = itemView.findViewById(R.id.inactive_state);
            turnOnAccButton = itemView.findViewById(R.id.turn_on_acc);
            progressBar = itemView.findViewById(R.id.progressBar);
            activateNowButton = itemView.findViewById(R.id.activate_now);
            createShortcutButton = itemView.findViewById(R.id.create_shortcut);
            viewNowButton = itemView.findViewById(R.id.view_now);
            createdShortcutButton = itemView.findViewById(R.id.created_shortcut);
        }
    }

    /**
     * Views for the three image blocker looks. fakeProgressBar is visible and animated only in the
     * progress look.
     */
    private class BlockedImageEnabled extends RecyclerView.ViewHolder {
        TextView turnOnButton, costText, titleText, messageText;
        ImageView blockImage;
        ImageView shieldImage;
        ImageView coinImage;
        ProgressBar fakeProgressBar;
        private BlockedImageEnabled(View itemview) {
            super(itemview);
            turnOnButton = itemview.findViewById(R.id.turn_on);
            costText = itemview.findViewById(R.id.cost_coin);
            titleText = itemview.findViewById(R.id.title);
            messageText = itemview.findViewById(R.id.message);
            blockImage = itemview.findViewById(R.id.block_image);
            shieldImage = itemview.findViewById(R.id.shield);
            coinImage = itemview.findViewById(R.id.image_coin);
            fakeProgressBar = itemview.findViewById(R.id.fakeProgress);
        }
    }

    /**
     * Views of the duplicate offer card. titleText and costText follow whichever offer currently
     * applies.
     */
    private class DuplicateImageHolder extends RecyclerView.ViewHolder {
        ImageView duplicateCardImage;
        TextView cleanNowButton, costText, titleText;
        ImageView coinImage;

        DuplicateImageHolder(View itemView) {
            super(itemView);
            cleanNowButton = itemView.findViewById(R.id.clean_now);
            costText = itemView.findViewById(R.id.cost_coin);
            titleText = itemView.findViewById(R.id.title);
            duplicateCardImage = itemView.findViewById(R.id.image_duplicate_card);
            coinImage = itemView.findViewById(R.id.image_coin);
        }
    }

}
