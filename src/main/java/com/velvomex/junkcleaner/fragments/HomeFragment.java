/*
 * Drives the home screen. It scores the device from image and video status counts kept by
 * AppDBHelper and animates that score on a circular meter. It also sets up the feature buttons for
 * junk images, duplicates, junk videos and image blocking, whose enabled state, coin cost and
 * found-count badges come from FeatureManager and PrefManager. setupActiveLayout and
 * updateCircularProgress run in onViewCreated and again on every onResume, so flags such as
 * directLandtoReview, openDirectDuplicate and openDirectVideo are recomputed before onClick reads
 * them to choose between a review screen and a scanning screen. Locked features open a coin dialog
 * that can launch a reward screen, whose result comes back through onActivityResult. The same
 * click listener also serves the rating and feedback dialog, whose layouts are swapped in place,
 * and the image-blocking flow, which sends the user to accessibility settings with an overlay hint
 * pinned to the bottom of the screen.
 */
package com.velvomex.junkcleaner.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.safedk.android.utils.Logger;
import com.skyfishjy.library.RippleBackground;
import com.velvomex.junkcleaner.Activities.AppUpgradeActivity;
import com.velvomex.junkcleaner.Activities.AwardTest;
import com.velvomex.junkcleaner.Activities.BlockedImagesActivity;
import com.velvomex.junkcleaner.Activities.DuplicateImageActivity;
import com.velvomex.junkcleaner.Activities.DuplicateImageScanningActivity;
import com.velvomex.junkcleaner.Activities.DuplicateList;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.ImageScanningActivity;
import com.velvomex.junkcleaner.Activities.JunkCleanResultActivity;
import com.velvomex.junkcleaner.Activities.JunkImage;
import com.velvomex.junkcleaner.Activities.JunkImageMaterialActivity;
import com.velvomex.junkcleaner.Activities.JunkVideosActivity;
import com.velvomex.junkcleaner.Activities.MyArrayList;
import com.velvomex.junkcleaner.Activities.ProfileActivity;
import com.velvomex.junkcleaner.Activities.VideoScanningActivity;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ReviewMaterialJunkModel;
import com.velvomex.junkcleaner.models.SimilarTraversalModel;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles the home buttons and also
 * the views inside the review, feedback and badge dialogs, which pass this fragment as their
 * listener.
 */
public class HomeFragment extends BaseContentFragment implements View.OnClickListener {
    /**
     * Selection toggles for the negative feedback dialog. The four option cases in onClick flip
     * them, and the send case reads them to decide whether to log feedback and what to put in the
     * bundle.
     */
    boolean difficultSelected = false;
    boolean appCrashedSelected = false;
    boolean dataLostSelected = false;
    boolean slowProcessSelected = false;
    boolean feedbackSent = false;
    LinearLayout cardProceed;
    LinearLayout duplicateButton;
    ConstraintLayout scanningLayout;
    /**
     * Passed to openAccessibilityHelper, which stores the value in mAccessibilityReasonCode. The
     * turn-on button of the image-blocking card passes REASON_CODE_BLOCKED_IMAGE.
     */
    private static final int REASON_CODE_BLOCKED_IMAGE = 1;
    private static final int REASON_CODE_WA_FEED = 2;
    private String TAG = "HomeFragment";
    private RippleBackground rippleBackgroundJunk;
    private RippleBackground rippleCompress;
    private RippleBackground rippleBackgroundDuplicate;
    private RippleBackground rippleBackgroundVideo;
    /**
     * Set false at the start of each setupActiveLayout pass and true by the first feature that
     * starts a ripple. Junk, duplicate and video are checked in that order, so at most one ripple
     * starts per pass.
     */
    private boolean isRippling;
    private ImageView second_circle;
    private ImageView fourth_circle;
    private ImageView fifth_circle;
    private ImageView third_circle;
    private ImageView first_circle;
    private ImageView imageDuplicate;
    private ImageView imageJunk;
    public TextView mAppUsagePercentage;
    private CircularSeekBar mCirclularSeekBar;
    private TextView junk_coin;
    private TextView compress_coin;
    private LinearLayout compress_coin_badge;
    private ImageView compress_coin_img;
    private TextView duplicate_coin;
    private boolean mIsAllowedDuplicateImage;
    private ImageView duplicate_coin_img;
    private ImageView duplicate_image;
    private TextView junk_videos_coin;
    private ImageView junk_coin_image;
    private ImageView junk_video_coin_img;
    private TextView debug_text;
    private TextView debug_text_dup;
    private TextView debug_text_vid;
    private LinearLayout junk_video_coin_badge;
    private LinearLayout duplicate_coin_badge;
    private TextView scoretext;
    private TextView clean_button_check;
    private BaseContentFragment.ContentActivityCallback mCallback;
    private RelativeLayout layout;
    private LayoutInflater inflater;
    /**
     * Recomputed by setupActiveLayout. It is true only when isEnabledProceesButton passed on the
     * latest pass.
     */
    private boolean mAllowJunkImage;
    private int app_gray;
    /**
     * Set true by setupActiveLayout when more than 6 junk images are counted. The proceed card
     * then opens a review screen instead of ImageScanningActivity.
     */
    private boolean directLandtoReview;
    private ImageView menu_btn;
    private View doneBtn;
    private PrefManager prefManager;
    private boolean mIsAllowedCompress;
    /**
     * Captured in onAttach and used for every preference, database and dialog call. Several places
     * cast it to Activity, so the fragment expects an Activity as its context.
     */
    private Context mContext;
    public TextView app_crashed;
    public TextView data_lost;
    public TextView slow_process;
    public TextView difficult;
    private EditText negative_feedback_editText;
    private int transparent;
    private int stroke;
    /**
     * Created by reviewDialog. The cancel, send, sure and maybe cases dismiss or cancel it without
     * a null check, so those ids must only come from views inside this dialog.
     */
    private Dialog dialogReview;
    private int mAccessibilityReasonCode;
    private boolean mIsAllowedVideo;
    public TextView total_video_count;
    private TextView total_dup_count;
    private TextView total_junk_count;
    private RelativeLayout block_badge;
    public TextView total_duplicate_count;
    private boolean isShowingCoachMark = false;
    private int mScreenWidth = 0;
    private Bundle mGAParams;
    private RelativeLayout count_video_rel;
    /**
     * Built when the fragment is constructed, so it posts to the looper of the constructing
     * thread. stopHandlers removes the two shake runnables from it.
     */
    private Handler handler = new Handler();
    private Runnable repeatShakeAnimation;
    private Runnable repeatShakeAnimationVideo;
    private RelativeLayout duplicate_badge;
    private RelativeLayout junk_badge;
    private ImageView circleVideo;
    private Thread accCheckThread;
    private ImageView circleCompress;
    private Bundle gaParams;
    public TextView block_count_number;
    private LinearLayout trashButton;
    private LinearLayout feedButton;
    private LinearLayout blocked_images_btn;
    private CardView options_card;
    private View outer_click;
    private Point size;
    private Display display;
    /**
     * Set true by setupActiveLayout when at least one video is counted under status 8. The
     * junk-video click then skips straight to JunkVideosActivity.
     */
    private boolean openDirectVideo;
    boolean videoTapped, duplicateTapped;
    private Dialog dialogBadge;
    /**
     * Set true by setupActiveLayout when more than 2 duplicate images are counted. The duplicate
     * click then goes to DuplicateImageActivity instead of the scanning screen.
     */
    private boolean openDirectDuplicate;
    public TextView coins;
    /**
     * Created lazily by the first showBlockedImageCard call and reused after that. It stays null
     * until then, which openAccessibilityHelper checks before dismissing it.
     */
    Dialog imageBlockEnableDialog;
    /**
     * Sent as the event value in the default click case and in onDestroy. It starts at -1.
     */
    private long analyticsPercentage = -1;
    private AccRunnable accRunnable;
    TapTarget coachMarkTarget = null;
    TapTargetView coachMarkView = null;
    /**
     * The counter loop in updateCircularProgress keeps running only while this flag is true.
     */
    private boolean thread_execution = true;
    /**
     * The counter loop keeps running only while it is the thread stored here. Replacing it or
     * setting it to null stops the older loop on its next check. It is volatile so that writes
     * from the main thread are seen by the background loop.
     */
    private volatile Thread progressThread;
    private HomeListener listener;
    private Dialog accessibilityDialog;
    private WindowManager.LayoutParams params;
    /**
     * Set together with overlayLayout by openAccessibilitySettings. They are kept so that the next
     * call and the overlay's cancel button can remove the hint view that was added before.
     */
    private WindowManager windowManager;
    private View overlayLayout;
    boolean shakeAnimationRunning;
    boolean shakeAnimationVideoRunning;
    private long mTotalStorage;
    String screenNameDuplicateFound = "screen_duplicate_found";
    String screenNameNoJunk = "screen_no_junk";
    String junkFoundScreenName = "screen_junk_found";
    String junkFoundScreenNameAlt = "screen_junk_found";
    private WindowManager.LayoutParams closeChatHeadParams;
    private WindowManager.LayoutParams tagParams;
    private WindowManager.LayoutParams backdropParams;
    private int tempDivider = 0;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes. It is the window for the "recently
     * deleted" checks and the block-badge check.
     */
    long recentThresholdMillis = 30 * 60 * 1000;


    private int delay = 2000;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.stash_background_new, container, false);
    }

    private void blockedItemClicked() {
        // If the image_blocking preference is off, the enable card is shown first. Otherwise the
        // blocked-images list opens directly.
        if (!PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
            showBlockedImageCard();
        } else {
            startBlockedImageActivity();
        }
    }

    private boolean canShowBlockBadge() {
        // True once more than 30 minutes have passed since last_time_block_open. For example, a
        // stamp 45 minutes old gives 2,700,000 ms, which is above 1,800,000, so the result is
        // true.
        return (System.currentTimeMillis() - PrefManager.getInstance(getLifecycleActivity()).getLong("last_time_block_open")) > recentThresholdMillis;
    }

    private boolean isEnabledProceesButton() {
        // The proceed card is enabled either when the first-300 junk tier is enabled and not yet
        // used, or when the next tier is enabled. Either condition alone is enough.
        boolean accessFreeJunk = !FeatureManager.isJunk300Accessed(mContext) && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300);
        boolean normal = FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_NEXT);
        return accessFreeJunk || normal;
    }

    private boolean isDuplicateImageNotLocked() {
        // Checks only the tier the user is on. It is the next tier once the first 300 duplicates
        // have been used, and the first-300 tier before that.
        return FeatureManager.isFeatureEnabled(FeatureManager.isDuplicate300Accessed(mContext) ? FeatureManager.FEATURE_DUPLICATE_NEXT : FeatureManager.FEATURE_DUPLICATE_FIRST_300);
    }

    private boolean isCompressNotLocked() {
        // Always returns true, so it never locks anything.
        return true;
    }

    private boolean isJunkVideoNotLocked() {
        return FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_VIDEO);
    }

    public boolean ratingPopUpLogic() {
        // Fires on every run count that is a multiple of 4 while no review is recorded. Run counts
        // 4 and 8 qualify, 5 does not, and a count of 0 also passes the modulo test.
        if ((prefManager.getAppRunCount() % 4 == 0)
                && !prefManager.isReviewed()) {
            return true;
        }
        return false;
    }

    private boolean isJunkImageNotLocked() {
        // Unlike isEnabledProceesButton, this checks only the single tier that matches whether the
        // first 300 junk images have been used.
        return FeatureManager.isFeatureEnabled(FeatureManager.isJunk300Accessed(mContext) ? FeatureManager.FEATURE_JUNK_NEXT : FeatureManager.FEATURE_JUNK_FIRST_300);
    }


    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Logs the screen view and a direct-source event each time the view is created, before any
        // views are bound.
        new AnalyticsHandler().logGAScreen("home_screen");

        gaParams = new Bundle();
        gaParams.putString("category", "home_screen_source");
        gaParams.putString("action", ImagesAnalyticsConstants.Action.DIRECT);
        new AnalyticsHandler().logGAEvent(gaParams);
        try {
            int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // An equal remote version also forces the upgrade. The views are still bound below,
            // because onResume runs on them before the finishing host goes. A lookup or parse
            // failure falls through to normal setup.
            if (RemoteConfig.getInt(R.string.remote_version_code) >= versionCode) {
                startFragmentActivity(this, new Intent(mContext, AppUpgradeActivity.class));
                ((Activity) mContext).finish();
            }

        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            // Only logs the failure. Setup continues below as if no upgrade were needed.
            Log.d(TAG, e.getMessage(), e);
        }
        debug_text = rootView.findViewById(R.id.debug_text);
        debug_text_dup = rootView.findViewById(R.id.debug_text_dup);
        debug_text_vid = rootView.findViewById(R.id.debug_text_vid);
        layout = rootView.findViewById(R.id.text_container);
        scoretext = rootView.findViewById(R.id.scoretext);
        // The prefManager field must be set here because updateCircularProgress, through
        // sendAnalytics, and ratingPopup, through ratingPopUpLogic, both read it later in this
        // method.
        prefManager = PrefManager.getInstance(mContext);
        mCirclularSeekBar = rootView.findViewById(R.id.circularSeekBar);
        imageJunk = rootView.findViewById(R.id.image_junk);
        duplicateButton = rootView.findViewById(R.id.duplicate_button);
        duplicateButton.setOnClickListener(this);
        total_video_count = rootView.findViewById(R.id.total_video_count);
        block_badge = rootView.findViewById(R.id.block_badge);
        mAppUsagePercentage = rootView.findViewById(R.id.app_usage_percentage);
        rippleBackgroundDuplicate = rootView.findViewById(R.id.content2);
        rippleCompress = rootView.findViewById(R.id.content3);
        imageDuplicate = rootView.findViewById(R.id.image_dulicate);
        rippleBackgroundJunk = rootView.findViewById(R.id.content0);
        junk_coin = rootView.findViewById(R.id.junk_coin);
        rippleBackgroundVideo = rootView.findViewById(R.id.content1);
        cardProceed = rootView.findViewById(R.id.card_proceed);
        junk_badge = rootView.findViewById(R.id.junk_badge);
        duplicate_badge = rootView.findViewById(R.id.duplicate_badge);
        block_count_number = rootView.findViewById(R.id.block_count_number);

        LinearLayout junkVideoButton = rootView.findViewById(R.id.junk_video_button);
        LinearLayout imageCompressButton = rootView.findViewById(R.id.image_compress);
        total_junk_count = rootView.findViewById(R.id.total_junk_count);
        total_dup_count = rootView.findViewById(R.id.total_dup_count);
        circleVideo = rootView.findViewById(R.id.circle_junk_video);
        circleCompress = rootView.findViewById(R.id.circle_compress);
        count_video_rel = rootView.findViewById(R.id.count_video_rel);
        coins = rootView.findViewById(R.id.coins);
        imageCompressButton.setOnClickListener(this);
        duplicate_coin_img = rootView.findViewById(R.id.duplicate_coin_img);
        junk_coin_image = rootView.findViewById(R.id.junk_coin_image);
        junk_video_coin_img = rootView.findViewById(R.id.junk_video_coin_img);
        compress_coin_img = rootView.findViewById(R.id.compress_coin_img);

        duplicate_coin = rootView.findViewById(R.id.duplicate_coin);
        junk_videos_coin = rootView.findViewById(R.id.junk_videos_coin);
        compress_coin = rootView.findViewById(R.id.compress_coin);
        compress_coin_badge = rootView.findViewById(R.id.compress_coin_badge);
        junk_video_coin_badge = rootView.findViewById(R.id.junk_video_coin_badge);
        duplicate_coin_badge = rootView.findViewById(R.id.duplicate_coin_badge);
        trashButton = rootView.findViewById(R.id.trash_btn);
        trashButton.setOnClickListener(this);
        feedButton = rootView.findViewById(R.id.feed_btn);

        feedButton.setOnClickListener(this);
        blocked_images_btn = rootView.findViewById(R.id.blocked_images_btn);
        blocked_images_btn.setOnClickListener(this);
        scanningLayout = rootView.findViewById(R.id.scanning_layout);
        options_card = rootView.findViewById(R.id.options_card);
        outer_click = rootView.findViewById(R.id.outer_click);
        junkVideoButton.setOnClickListener(this);
        // The proceed card has its own listener instead of going through onClick. It either shows
        // a result screen, starts a review or scan, asks for coins, or shows an incompatibility
        // dialog.
        cardProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Devices that fail the analysis check get the incompatibility dialog and nothing
                // else.
                if (UtilityMethods.isCaffeAnalysisEnabled()) {
                    if (isEnabledProceesButton()) {
                        // When enough images are scanned and none are grouped, the junk feature is
                        // charged and the result screen opens with no_image set. The method then
                        // returns, so no scan or review starts.
                        if (allScannedAndNoJunkFound()) {
                            PrefManager pref = PrefManager.getInstance(mContext);
                            String junkCleanType;
                            // The first time this path runs, the first-300 tier is charged and the
                            // flag is stored. Every later run charges the next tier. The matching
                            // type string is saved with setJunkCleanType.
                            if (!pref.getBoolean("is_first_time_on_result")) {
                                FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_FIRST_300, mContext);
                                pref.putBoolean("is_first_time_on_result", true);
                                junkCleanType = "value_junk_type_first_300";
                            } else {
                                FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_NEXT, mContext);
                                junkCleanType = "value_junk_type_next";
                            }
                            pref.setJunkCleanType(junkCleanType);
                            Intent resultIntent = new Intent(mContext, JunkCleanResultActivity.class);
                            resultIntent.putExtra("no_image", true);
                            // The status-24 count is passed as a string, built by concatenating it
                            // with an empty string.
                            resultIntent.putExtra("images_scanned", "" + AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(24));
                            startFragmentActivity(HomeFragment.this, resultIntent);
                            return;
                        }
                        Intent intent;
                        // A prior setupActiveLayout pass that found more than 6 junk images sends
                        // the user straight to review. getReviewType then picks between the two
                        // review screens.
                        if (directLandtoReview) {
                            if (UtilityMethods.getReviewType())
                                intent = new Intent(mContext, JunkImage.class);
                            else
                                intent = new Intent(mContext, JunkImageMaterialActivity.class);
                        } else {
                            // A pending ab_notification flag is cleared once here. If the scan
                            // service is already running, the progress notification is refreshed
                            // and notiCancelOnce is reset.
                            if (PrefManager.getInstance(mContext).getBoolean("ab_notification")) {
                                PrefManager.getInstance(mContext).putBoolean("ab_notification", false);
                                if (JunkImageServiceNew.sIsRunning) {
                                    PrefManager.getInstance(mContext).putBoolean("notiCancelOnce", false);
                                    NotificationHandler.getInstance(mContext).createOrUpdateProgressNotification(mContext);
                                }
                            }
                            Log.d("notificationcbug", "onClick: I am starting Image Scanning activity");
                            intent = new Intent(mContext, ImageScanningActivity.class);
                        }
                        startFragmentActivity(HomeFragment.this, intent);
                    } else if (FeatureManager.isJunk300Accessed(mContext)) {
                        showLowCoinCard("feature_junk_next",
                                getResources().getString(R.string.low_coin_title_junk_image),
                                getResources().getString(R.string.low_coin_message_junk_image),
                                FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT),
                                R.drawable.clean_junk_image);
                    } else {
                        showLowCoinCard("feature_junk_first_300",
                                getResources().getString(R.string.low_coin_title_junk_image),
                                getResources().getString(R.string.low_coin_message_junk_image),
                                FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300),
                                R.drawable.clean_junk_image);
                    }
                } else {
                    UtilityMethods.showInCompatibleDialog(mContext);
                }
            }
        });
        PrefManager.getInstance(mContext).setisCompresssingFirst(false);

        // The stash and recycle-bin folders are created on every view creation. Folders that
        // already exist are left alone.
        createStashFolders();

        setupActiveLayout();

        // The flag ends up false either way. The check only skips the write when it is already
        // false.
        if (PrefManager.getInstance(mContext).getBoolean("no_acc_turn_off_image_blocking")) {
            PrefManager.getInstance(mContext).putBoolean("no_acc_turn_off_image_blocking", false);
        }

        // setupActiveLayout has already run at this point, so the badges and the meter reflect the
        // same database state.
        updateCircularProgress();

        // The rating prompt is only considered when no coach mark is showing.
        if (!isShowingCoachMark) {
            ratingPopup();
        }

    }

    /**
     * Needs more than 5 status-24 images, a status-25 count below the remote error_in_not_scanned
     * value, and zero status-8 images. For example, 200, 3 and 0 against a remote value of 10
     * gives true. Changing 0 to 1 gives false.
     */
    private boolean allScannedAndNoJunkFound() {
        boolean someImagesAreScanned =AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(24)>5&& AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(25)< RemoteConfig.getInt(R.string.error_in_not_scanned);
        boolean nothingIsGrouped =AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(8)==0;
        return someImagesAreScanned&&nothingIsGrouped;
    }

    /**
     * Used by stopHandlers to mark both shake animations as stopped.
     */
    void setShakeAnimationRunning(boolean shakeAnimationRunning) {
        this.shakeAnimationRunning = shakeAnimationRunning;
    }

    void setShakeAnimationVideoRunning(boolean shakeAnimationRunningVideo) {
        this.shakeAnimationVideoRunning = shakeAnimationRunningVideo;
    }

    /**
     * Computes the score, records it, colours the meter, animates the meter from 0, and after the
     * next layout pass starts a thread that copies the meter's progress into the percentage text.
     */
    private void updateCircularProgress() {
        // The score is computed before sendAnalytics, which compares it with the stored
        // value_in_meter and then overwrites that value.
        final int progressCircular = getProgressCircular();
        sendAnalytics(progressCircular);
        mCirclularSeekBar.setIsTouchEnabled(false);
        // Bands: below 50 is BAD in orange, 50 to 75 is GOOD in green, and anything above 75 is
        // EXCELLENT in blue. For example, a score of 75 is still GOOD and 76 becomes EXCELLENT.
        if (progressCircular < 50) {
            mCirclularSeekBar.setCircleProgressColor(getResources().getColor(R.color.colorOrange));
            scoretext.setText("BAD");
            scoretext.setTextColor(getResources().getColor(R.color.colorOrange));
        } else if (progressCircular >= 50 && progressCircular <= 75) {
            mCirclularSeekBar.setCircleProgressColor(getResources().getColor(R.color.app_green_color));
            scoretext.setText("GOOD");
            scoretext.setTextColor(getResources().getColor(R.color.app_green_color));
        } else {
            mCirclularSeekBar.setCircleProgressColor(getResources().getColor(R.color.colorBlue));
            scoretext.setTextColor(getResources().getColor(R.color.colorBlue));
            scoretext.setText("EXCELLENT");
        }
        // The seek bar works at ten times the score. A score of 71 animates the progress from 0 to
        // 710 over 2 s with deceleration.
        ObjectAnimator animation = ObjectAnimator.ofInt(mCirclularSeekBar, "progress", 0, progressCircular * 10);
        animation.setDuration(2000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();


        // The listener removes itself on its first call, so each updateCircularProgress call
        // starts exactly one counter thread. onResume calls this again, so a newer thread takes
        // over.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                Thread descriptionThread = new Thread() {
                    @Override
                    public void run() {
                        // Polls every 50 ms while thread_execution is true and this is the
                        // current counter thread. When the fragment has no activity it skips that
                        // tick's update, but the loop keeps going.
                        while (thread_execution && progressThread == this) {
                            if (getLifecycleActivity() != null)
                                getLifecycleActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Divides the animated progress back down to the score.
                                        // With progress at 355 during the animation toward 710,
                                        // the text shows 35. The text ends at 71.
                                        int progress = mCirclularSeekBar.getProgress() / 10;
                                        mAppUsagePercentage.setText(String.valueOf(progress));
                                    }
                                });
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // Stored before start so that the new thread already matches progressThread when
                // its loop first checks. Any older thread stops matching and ends.
                progressThread = descriptionThread;
                descriptionThread.start();

            }
        });

    }

    // Score parts: junk images up to 30 (40 right after a clean), duplicates and videos up to 20 (25), image blocking 10
    private int getProgressCircular() {
        // Junk-image part. It is worth up to 30 points, or a flat 40 within 30 minutes of the last
        // junk screen visit. trinityScan is the status-8 count minus the notes and screenshots tag
        // counts.
        int resSend = AppDBHelper.getInstance(getLifecycleActivity()).getImagesWhereStatusSize(8);
        int screenshotsCount = AppDBHelper.getInstance(getLifecycleActivity()).getImagewhereTag("screenshots").size();

        int trinityScan = resSend - (AppDBHelper.getInstance(getLifecycleActivity()).getImagewhereTag("notes").size() + screenshotsCount);
        int notScanned = AppDBHelper.getInstance(getLifecycleActivity()).getImagesWhereStatusSize(25);
        int totalScanned = AppDBHelper.getInstance(getLifecycleActivity()).getImagesWhereStatusSize(23);
        // An empty total is replaced by 500 so that the ratio below never divides by zero.
        totalScanned = totalScanned == 0 ? 500 : totalScanned;
        double allOffset = 0.0;
        if (isRecentlyJunkDeleted()) {
            allOffset = 40.0;
        } else {
            // Each not-scanned item weighs 0.3 of a junk item. For example, 40 junk, 100 not
            // scanned and 400 total give (40 + 30) / 400 = 0.175, so (1 − 0.175) × 30 = 24.75.
            // This part is not clamped on its own and can go negative or past 30.
            allOffset = (1 - (((trinityScan) + (notScanned * 0.3d)) / (double) totalScanned)) * 30.0;
        }
        // These debug lines are filled with the raw counts but hidden again further down in the
        // same method.
        debug_text.setText("J:" + trinityScan + " NS:" + notScanned + " T:" + totalScanned);


        // Duplicate part. It is worth up to 20 points, or a flat 25 after a recent duplicate
        // visit. The default total is 100. For example, 10 found, 20 not scanned and 100 total
        // give (10 + 6) / 100 = 0.16, so 16.8.
        trinityScan = AppDBHelper.getInstance(getLifecycleActivity()).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH);
        notScanned = AppDBHelper.getInstance(getLifecycleActivity()).getImagesWhereStatusSize(18);
        totalScanned = AppDBHelper.getInstance(getLifecycleActivity()).getImagesWhereStatusSize(35);
        totalScanned = totalScanned == 0 ? 100 : totalScanned;

        double allOffset_Dup = 0.0;
        if (isRecentlyDuplicateDeleted()) {
            allOffset_Dup = 25.0;
        } else {
            allOffset_Dup = (1 - (((trinityScan) + (notScanned * 0.3d)) / (double) totalScanned)) * 20.0;
        }
        debug_text_dup.setText("J:" + trinityScan + " NS:" + notScanned + " T:" + totalScanned);


        // Video part. It uses the same formula and caps as the duplicate part, built from video
        // status counts. With no videos at all, the total falls back to 100 and the part scores
        // the full 20.
        trinityScan = AppDBHelper.getInstance(getLifecycleActivity()).getVideosWhereStatus(8, -1).size();
        notScanned = AppDBHelper.getInstance(getLifecycleActivity()).getVideosWhereStatus(2, -1).size();
        totalScanned = AppDBHelper.getInstance(getLifecycleActivity()).getVideosWhereStatus(36, -1).size();
        totalScanned = totalScanned == 0 ? 100 : totalScanned;

        double allOffset_Video = 0.0;
        if (isRecentlyVideoDeleted()) {
            allOffset_Video = 25.0;
        } else {
            allOffset_Video = (1 - (((trinityScan) + (notScanned * 0.3d)) / (double) totalScanned)) * 20.0;
        }
        debug_text_vid.setText("J:" + trinityScan + " NS:" + notScanned + " T:" + totalScanned);

        double allOffset_block = 0.0;
        // A flat 10 points once image blocking is known. Otherwise this part adds nothing.
        if (PrefManager.getInstance(getLifecycleActivity()).getBoolean("image_blocking_known")) {
            allOffset_block = 10;
        }
        debug_text_vid.setVisibility(View.GONE);
        debug_text_dup.setVisibility(View.GONE);
        debug_text.setVisibility(View.GONE);

        // Adds the four parts and truncates toward zero. For example, 24.75 + 16.8 + 20 + 10 =
        // 71.55, which becomes 71. The highest possible sum, 40 + 25 + 25 + 10, is exactly 100 and
        // is not clamped.
        int finalInt = (int) (allOffset + allOffset_Dup + allOffset_Video + allOffset_block);
        // Only a sum above 100 becomes 99. A negative sum becomes 10. For example, a junk part of
        // −6 with nothing else gives 10.
        finalInt = finalInt > 100 ? 99 : finalInt;
        finalInt = finalInt < 0 ? 10 : finalInt;

        return finalInt;
    }

    private boolean isRecentlyDuplicateDeleted() {
        // "Recent" means the stored timestamp is less than 1,800,000 ms old. For example, a stamp
        // 10 minutes old gives 600,000, which counts as recent.
        return (System.currentTimeMillis() - PrefManager.getInstance(getLifecycleActivity()).getLong("last_time_duplicate_open")) < recentThresholdMillis;
    }

    private boolean isRecentlyJunkDeleted() {
        return (System.currentTimeMillis() - PrefManager.getInstance(getLifecycleActivity()).getLong("last_time_junk_open")) < recentThresholdMillis;
    }

    private boolean isRecentlyVideoDeleted() {
        return (System.currentTimeMillis() - PrefManager.getInstance(getLifecycleActivity()).getLong("last_time_video_open")) < recentThresholdMillis;
    }

    private void launchMarket() {
        // Opens the store listing for this package. If no activity handles the market URI, the
        // exception is only logged.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            startFragmentActivity(this, myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Log.d("FinalResultScreen", "play store redirection failed ");
        }
    }

    private int numberOfDuplicateImageByIds() {
        DuplicateList mDuplicateList;
        // A nonzero limit_scan_duplicate_image preference caps the list. Adds past the cap return
        // false and are not counted.
        if (PrefManager.getInstance(mContext).getInt("limit_scan_duplicate_image") != 0) {
            mDuplicateList = new DuplicateList<SimilarTraversalModel>(PrefManager.getInstance(mContext).getInt("limit_scan_duplicate_image"));
        } else {
            mDuplicateList = new DuplicateList<SimilarTraversalModel>();

        }
        List<Integer> duplicateIds = AppDBHelper.getInstance(mContext).getDuplicateIds();
        int totalCount = 0;
        // Only groups with at least two images are added. Each group gets a header entry, then the
        // first image flagged true and the rest flagged false.
        if (UtilityMethods.isNotEmptyCollection(duplicateIds)) {
            int count = 1;
            for (Integer duplicateId : duplicateIds) {
                List<ImageModel> imageList = AppDBHelper.getInstance(mContext).getDuplicateImageById(duplicateId);
                // A group with one image is skipped without advancing count. For example, groups
                // of sizes 3, 1 and 2 yield "Group 1" with 3 images and "Group 2" with 2 images.
                if (imageList != null && imageList.size() > 1) {
                    mDuplicateList.add(new SimilarTraversalModel("Group " + count, null, false));
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == 0) {
                            if (mDuplicateList.add(new SimilarTraversalModel("Group " + count, imageList.get(i), true))) {
                                totalCount++;
                            }
                        } else {
                            if (mDuplicateList.add(new SimilarTraversalModel("Group " + count, imageList.get(i), false))) {
                                totalCount++;
                            }
                        }
                    }
                    count++;
                }
            }
        }
        // Returns only the successful image adds, without headers. In the example above this is 5,
        // unless the cap cut the list short.
        return totalCount;
    }

    public int numberOfJunkImagebyTag() {

        // Builds the same list the junk review screen would show, only to count it. The count
        // includes the general junk tags plus the two remotely configured groups. It also makes
        // the proceed card visible as a side effect.
        ArrayList<String> imageTags = new ArrayList<String>();

        imageTags.add("meme");
        imageTags.add("cartoons");
        imageTags.add("flowers");
        imageTags.add("comicstrip");
        imageTags.add("wishes");
        imageTags.add("logos");
        imageTags.add("religious");

        imageTags.add("notes");
        imageTags.add("screenshots");
        imageTags.add("quotes");

        // The two remotely chosen tags are taken out of the general list so that their images are
        // counted once, in their own groups below. A tag that is not in the list leaves it
        // unchanged.
        imageTags.remove(RemoteConfig.getString(R.string.one_actual_tag));
        imageTags.remove(RemoteConfig.getString(R.string.two_actual_tag));

        MyArrayList<ReviewMaterialJunkModel> mDuplicateList = null;

        // A nonzero limit_scan_junk_image preference caps the list. Failed adds are not counted.
        if (PrefManager.getInstance(mContext).getInt("limit_scan_junk_image") != 0) {
            mDuplicateList = new MyArrayList<ReviewMaterialJunkModel>(PrefManager.getInstance(mContext).getInt("limit_scan_junk_image"));
        } else {
            mDuplicateList = new MyArrayList<ReviewMaterialJunkModel>();
        }

        // The trash banner entry is added only until trash_message_banner is set. It is never
        // counted.
        if (!PrefManager.getInstance(mContext).getBoolean("trash_message_banner"))
            mDuplicateList.add(new ReviewMaterialJunkModel(null, null, false, "trash_message", true));
        String groupName = "Junk Photos";
        mDuplicateList.add(new ReviewMaterialJunkModel(groupName, null, false, "header_group", true));
        int totalCount = 0;
        int trueCount = 0;
        for (String tag : imageTags) {

            List<ImageModel> imageArrayList;
            imageArrayList = AppDBHelper.getInstance(mContext).getImagewhereTag(tag);

            for (ImageModel imageModel : imageArrayList) {
                // Once TOTAL_IMAGE_BEFORE_SHOW_MORE + 1 images are visible, a show_more entry goes
                // in before the next image, and its display is logged. trueCount then moves past
                // that value, so this normally happens once.
                if (trueCount == JunkImageMaterialActivity.TOTAL_IMAGE_BEFORE_SHOW_MORE + 1) {

                    if (mDuplicateList.add(new ReviewMaterialJunkModel(null, null, false, "show_more", true))) {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", UtilityMethods.getCategoryMaterial());
                        mGAParams.putString("action", "show_more");
                        mGAParams.putString("label", "display");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                }

                // Images up to that threshold are visible. Later images are added under a "
                // HIDDEN" group name with the last flag false, but still count toward the total.
                if (trueCount < JunkImageMaterialActivity.TOTAL_IMAGE_BEFORE_SHOW_MORE + 1) {
                    if (mDuplicateList.add(new ReviewMaterialJunkModel(groupName, imageModel, true, "grid_photo", true))) {
                        totalCount++;
                        trueCount++;
                    }
                } else {
                    if (mDuplicateList.add(new ReviewMaterialJunkModel(groupName + " HIDDEN", imageModel, true, "grid_photo", false))) {
                        totalCount++;
                        trueCount++;
                    }
                }

            }
        }
        Log.d(TAG, "numberOfJunkImagebyTag: normal images " + totalCount);
        // The two remote groups are added after the general group with their own headers. Every
        // image in them is counted, with no show-more split.
        groupName = RemoteConfig.getString(R.string.oneDisplayTag);

        mDuplicateList.add(new ReviewMaterialJunkModel(groupName, null, false, "header_group", true));
        List<ImageModel> imageArrayList = AppDBHelper.getInstance(mContext).getImagewhereTag(RemoteConfig.getString(R.string.one_actual_tag));
        for (ImageModel imageModel : imageArrayList) {
            if (mDuplicateList.add(new ReviewMaterialJunkModel(groupName, imageModel, false, "grid_photo", true))) {
                totalCount++;
            }
        }
        Log.d(TAG, "numberOfJunkImagebyTag: sceen shot images " + totalCount);

        groupName = RemoteConfig.getString(R.string.twoDisplayTag);

        mDuplicateList.add(new ReviewMaterialJunkModel(groupName, null, false, "header_group", true));
        imageArrayList = AppDBHelper.getInstance(mContext).getImagewhereTag(RemoteConfig.getString(R.string.two_actual_tag));
        for (ImageModel imageModel : imageArrayList) {
            if (mDuplicateList.add(new ReviewMaterialJunkModel(groupName, imageModel, false, "grid_photo", true))) {
                totalCount++;
            }
        }
        Log.d(TAG, "numberOfJunkImagebyTag: quotes images " + totalCount);

        if (PrefManager.getInstance(mContext).getBoolean("hunder_images_scanned_message") == false) {
            mDuplicateList.add(new ReviewMaterialJunkModel(null, null, false, "last_card", true), true);
        }
        // The card is only ever made visible here, never hidden. setupActiveLayout separately
        // needs more than 6 for the badge. A count of 6 shows the card but no badge.
        if (totalCount > 5) {
            cardProceed.setVisibility(View.VISIBLE);
        }
        return totalCount;
    }

    private void reviewDialog() {
        // Builds a fresh rating dialog whose positive and negative buttons are handled in onClick.
        // The colours read here are the ones the feedback toggles and the text-field stroke use
        // later.
        dialogReview = new Dialog(mContext, R.style.Dialog1);

        app_gray = ContextCompat.getColor(mContext, R.color.app_gray);
        stroke = ContextCompat.getColor(mContext, R.color.statusbar);
        // Fully transparent ARGB. It is used to clear toggle backgrounds and to remove the
        // edit-text stroke.
        transparent = 0x00000000;

        dialogReview.setContentView(R.layout.final_screen_rate_card_two);
        dialogReview.findViewById(R.id.positive).setOnClickListener(this);
        dialogReview.findViewById(R.id.negative).setOnClickListener(this);

        // Copies the window's current attributes and changes only the size, so the dialog spans
        // the screen width and wraps its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogReview.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // A failed show is only printed, so the prompt silently does not appear.
        try {
            dialogReview.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void createStashFolders() {

        File noMedia;
        // The return values of mkdirs and createNewFile are ignored, so a failure here leaves the
        // folder missing without any error.
        File direct_file = new File(Environment.getExternalStorageDirectory() +
                "/.Stash/");
        if (!direct_file.isDirectory()) {
            direct_file.mkdirs();
        }


        // An empty .nomedia file tells Android's media scanner to skip .Stash and everything under
        // it.
        noMedia = new File(Environment.getExternalStorageDirectory() +
                "/.Stash/", ".nomedia");
        try {
            if (!noMedia.exists())
                noMedia.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // java.io.File collapses the doubled separator, so this resolves to a WhatsappDump folder
        // inside .Stash.
        File whatsappDump = new File(Environment.getExternalStorageDirectory() +
                "/.Stash//WhatsappDump");
        if (!whatsappDump.isDirectory()) {
            whatsappDump.mkdirs();
        }

        File hikeDump = new File(Environment.getExternalStorageDirectory() +
                "/.Stash//HikeDump");
        if (!hikeDump.isDirectory()) {
            hikeDump.mkdirs();
        }

        File lineDump = new File(Environment.getExternalStorageDirectory() +
                "/.Stash//LineDump");
        if (!lineDump.isDirectory()) {
            lineDump.mkdirs();
        }


        File viberDump = new File(Environment.getExternalStorageDirectory() +
                "/.Stash//ViberDump");
        if (!viberDump.isDirectory()) {
            viberDump.mkdirs();
        }


        File telegramDump = new File(Environment.getExternalStorageDirectory() +
                "/.Stash//TelegramDump");
        if (!telegramDump.isDirectory()) {
            telegramDump.mkdirs();
        }


        // The recycle-bin locations come from Constants. They are created here like the dump
        // folders.
        File recycleBinVideo = new File(Constants.RECYCLE_BIN_VIDEO_FOLDER);
        if (!recycleBinVideo.isDirectory()) {
            recycleBinVideo.mkdirs();
        }

        File recycleBinDuplicate = new File(Constants.RECYCLE_BIN_DUPLICATE_FOLDER);
        if (!recycleBinDuplicate.isDirectory()) {
            recycleBinDuplicate.mkdirs();
        }

    }

    void showLowCoinCard(final String featureName, String title, String message, int coinCost, int drawable) {
        // Builds a new dialog on every call. Both the clean_now view and the outer area only
        // dismiss it. Only load_video_advert continues to the reward screen.
        new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("ads", "ad_click_conversion_shown", featureName + "_shown", null);
        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);

        dialog.setContentView(R.layout.low_coin_home_cards);
        View noThanks = dialog.findViewById(R.id.clean_now);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        LinearLayout loadVideoAdvert = dialog.findViewById(R.id.load_video_advert);
        loadVideoAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, AwardTest.class);
                intent.putExtra("feature_accessed", featureName);
                // Request code 120 links this launch to the SUCCESS check in onActivityResult. The
                // feature name travels as feature_accessed.
                startFragmentActivityForResult(HomeFragment.this, intent, 120);
                new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("ads", "ad_click_conversion_clicked", featureName + "_clicked", null);
                new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("ads", "start_src", featureName + AnalyticsConstants.Label.HOME_SCREEN, null);
            }
        });

        ImageView cardImg = dialog.findViewById(R.id.card_img);
        cardImg.setImageDrawable(this.getResources().getDrawable(drawable));
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        txt_title.setText(title);

        // The full-screen root dismisses on tap, and the dialog is also cancelable on outside
        // touch.
        RelativeLayout rootView = dialog.findViewById(R.id.clicked_outside);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView txtMessage = dialog.findViewById(R.id.txt_message);
        txtMessage.setText(message);

        TextView costCoin = dialog.findViewById(R.id.cost_coin);
        // The cost is formatted into the cost_d_coins string. The compress button passes 0.
        costCoin.setText(this.getResources().getString(R.string.cost_d_coins, coinCost));

        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ratingPopup() {
        // Shake callbacks are cleared first. The prompt is then scheduled either on a qualifying
        // run count or when an earlier prompt was marked missed, and the missed flag is reset
        // right away.
        stopHandlers();
        if (ratingPopUpLogic() || PrefManager.getInstance(mContext).getBoolean("review_pop_up_missed")) {

            PrefManager.getInstance(mContext).putBoolean("review_pop_up_missed",false);
            Log.d("finish", "handler started");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The two rated flags are checked when the 1 s delay ends, not when it is
                    // posted. An answer recorded in between suppresses the dialog.
                    if (!PrefManager.getInstance(mContext).getBoolean("key_already_rated_feedback_positive") && !PrefManager.getInstance(mContext).getBoolean("key_already_rated_feedback")) {
                        reviewDialog();
                    }
                }
            }, 1000);
        }
    }

    private void stopHandlers() {
        // Removes any pending shake callbacks and records both shake animations as stopped.
        handler.removeCallbacks(repeatShakeAnimation);
        handler.removeCallbacks(repeatShakeAnimationVideo);
        setShakeAnimationRunning(false);
        setShakeAnimationVideoRunning(false);
    }

    /**
     * Logs a line and returns silently on a null intent. Otherwise it forwards to the fragment, so
     * exceptions such as ActivityNotFoundException reach the caller.
     */
    public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same wrapper as above for launches without a result. launchMarket relies on the exception
     * passing through to it.
     */
    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    private void sendAnalytics(int proportionInMeter) {

        // The initial score is logged once, only when the stored meter value is 0 and
        // phone_score_frist is unset. The label is the score in tens, so 71 becomes "7".
        if (!(prefManager.getInt("value_in_meter") != 0)) {
            if (!PrefManager.getInstance(mContext).getBoolean("phone_score_frist")) {
                PrefManager.getInstance(mContext).putBoolean("phone_score_frist", true);
                mGAParams = new Bundle();
                mGAParams.putString("category", "phone_score");
                mGAParams.putString("action", "inital_score");
                mGAParams.putString("label", "" + (proportionInMeter / 10));
                new AnalyticsHandler().logGAEvent(mGAParams);
            }
        }
        // Stores the latest score every time, so a nonzero value blocks the initial-score event on
        // later calls.
        prefManager.putInt("value_in_meter", proportionInMeter);
    }

    private void setupActiveLayout() {
        // The ripple and direct-open flags are reset so that each pass reflects only the current
        // feature state and counts.
        isRippling = false;
        directLandtoReview = false;
        openDirectDuplicate = false;
        openDirectVideo = false;
        PrefManager prefManager = PrefManager.getInstance(getLifecycleActivity());
        // Shows the coin price of the junk tier the user is on: the next tier once the first 300
        // have been used, and the first tier before that. The duplicate line below does the same.
        junk_coin.setText("" + (FeatureManager.isJunk300Accessed(mContext) ? FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_NEXT) : FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_FIRST_300)));
        duplicate_coin.setText("" + (FeatureManager.isDuplicate300Accessed(mContext) ? FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT) : FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300)));

        // When unlocked: accent tint and coin icon. An unseen feature ripples. A seen one runs the
        // full junk count, shows the badge above 6 and enables direct review.
        if (isEnabledProceesButton()) {
            ImageViewCompat.setImageTintList(imageJunk, ColorStateList.valueOf(ContextCompat.getColor(getLifecycleActivity(), R.color.colorAccent)));
            if (!isRippling && !prefManager.getBoolean("seen_junk_image")) {
                rippleBackgroundJunk.setVisibility(View.VISIBLE);
                rippleBackgroundJunk.startRippleAnimation();
                isRippling = true;
            } else if (prefManager.getBoolean("seen_junk_image")) {
                // The count is expensive because it rebuilds the whole review list. It also sets
                // the proceed card visible when the count is above 5.
                int junkImageFound = numberOfJunkImagebyTag();
                if (junkImageFound > 6) {
                    junk_badge.setVisibility(View.VISIBLE);
                    total_junk_count.setText(String.valueOf(junkImageFound));
                    directLandtoReview = true;
                } else {
                    junk_badge.setVisibility(View.INVISIBLE);
                }
                rippleBackgroundJunk.setVisibility(View.INVISIBLE);
            } else {
                rippleBackgroundJunk.setVisibility(View.INVISIBLE);
            }
            junk_coin_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coin_icon));
            mAllowJunkImage = true;
        } else {
            // When locked: grey tint and a disabled coin. The badge and direct review still follow
            // the count once the feature has been seen.
            mAllowJunkImage = false;

            ImageViewCompat.setImageTintList(imageJunk, ColorStateList.valueOf(ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey)));

            junk_coin_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coin_icon_disabled));
            if (prefManager.getBoolean("seen_junk_image")) {
                int junkImageFound = numberOfJunkImagebyTag();
                if (junkImageFound > 6) {
                    junk_badge.setVisibility(View.VISIBLE);
                    total_junk_count.setText(String.valueOf(junkImageFound));
                    directLandtoReview = true;
                } else {
                    junk_badge.setVisibility(View.INVISIBLE);
                }
            }

        }
        // An unlocked duplicate feature ripples only if junk did not already ripple and duplicates
        // are unseen. Otherwise the seen case shows the badge above 2 and enables direct opening.
        if (isDuplicateImageNotLocked()) {
            mIsAllowedDuplicateImage = true;
            duplicate_coin_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coin_icon));

            ImageViewCompat.setImageTintList(imageDuplicate, ColorStateList.valueOf(ContextCompat.getColor(getLifecycleActivity(), R.color.colorAccent)));
            if (!isRippling && !prefManager.getBoolean("seen_duplicate_image")) {
                rippleBackgroundDuplicate.setVisibility(View.VISIBLE);
                rippleBackgroundDuplicate.startRippleAnimation();
                isRippling = true;

            } else {
                rippleBackgroundDuplicate.setVisibility(View.INVISIBLE);
                if (prefManager.getBoolean("seen_duplicate_image")) {
                    int similarImaged = numberOfDuplicateImageByIds();
                    if (similarImaged > 2) {
                        duplicate_badge.setVisibility(View.VISIBLE);
                        total_dup_count.setText(String.valueOf(similarImaged));
                        openDirectDuplicate = true;
                    } else {
                        duplicate_badge.setVisibility(View.INVISIBLE);
                    }
                }

            }
        } else {
            // A locked duplicate feature never ripples, but the badge and direct opening still
            // follow the count once seen.
            rippleBackgroundDuplicate.setVisibility(View.INVISIBLE);
            if (prefManager.getBoolean("seen_duplicate_image")) {
                int similarImaged = numberOfDuplicateImageByIds();
                if (similarImaged > 2) {
                    duplicate_badge.setVisibility(View.VISIBLE);
                    total_dup_count.setText(String.valueOf(similarImaged));
                    openDirectDuplicate = true;
                } else {
                    duplicate_badge.setVisibility(View.INVISIBLE);
                }
            }
            ImageViewCompat.setImageTintList(imageDuplicate, ColorStateList.valueOf(ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey)));

            duplicate_coin_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coin_icon_disabled));

            mIsAllowedDuplicateImage = false;
        }


        junk_videos_coin.setText("" + FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO));


        // Video follows the same pattern, except that its badge counts status-8 videos even if the
        // feature was never seen. More than 0 is enough to show the badge.
        if (isJunkVideoNotLocked()) {

            ImageViewCompat.setImageTintList(circleVideo, ColorStateList.valueOf(ContextCompat.getColor(getLifecycleActivity(), R.color.colorAccent)));

            if (!isRippling && !prefManager.getBoolean("seen_video_junk")) {
                rippleBackgroundVideo.setVisibility(View.VISIBLE);
                rippleBackgroundVideo.startRippleAnimation();
                isRippling = true;

            } else {

                rippleBackgroundVideo.setVisibility(View.INVISIBLE);
                int videoNumber = AppDBHelper.getInstance(mContext).getVideoWhereStatus(8).size();
                if (videoNumber > 0) {
                    count_video_rel.setVisibility(View.VISIBLE);
                    total_video_count.setText(String.valueOf(videoNumber));
                    openDirectVideo = true;
                } else {
                    count_video_rel.setVisibility(View.INVISIBLE);
                }
            }
            mIsAllowedVideo = true;
            junk_video_coin_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coin_icon));

        } else {
            ImageViewCompat.setImageTintList(circleVideo, ColorStateList.valueOf(ContextCompat.getColor(getLifecycleActivity(), R.color.colorGrey)));

            mIsAllowedVideo = false;

            junk_video_coin_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coin_icon_disabled));
            rippleBackgroundVideo.setVisibility(View.INVISIBLE);
            int videoNumber = AppDBHelper.getInstance(mContext).getVideoWhereStatus(8).size();
            if (videoNumber > 0) {
                count_video_rel.setVisibility(View.VISIBLE);
                total_video_count.setText(String.valueOf(videoNumber));
                openDirectVideo = true;
            } else {
                count_video_rel.setVisibility(View.INVISIBLE);
            }

        }

        // The compress cost always shows 0, matching the free ad card its button opens.
        compress_coin.setText("0");
    }

    private boolean showBadgePopUp() {
        // Picks a badge layout from the popup type. On -1 it returns false before anything is
        // recorded. Otherwise the type is marked as shown and the got-it button is routed to
        // onClick.
        int key = FeatureManager.getUserBadgePopupType(mContext);
        dialogBadge = new Dialog(mContext, R.style.Dialog1);
        int layout;
        switch (key) {
            case 2:
                layout = R.layout.kings_hand_badge_popup;
                dialogBadge.setContentView(layout);
                break;
            case 3:
                layout = R.layout.king_badge_popup;
                dialogBadge.setContentView(layout);
                break;
            case 1:
                layout = R.layout.knight_badge_popup;
                dialogBadge.setContentView(layout);
                break;

            case 0:
                layout = R.layout.warrier_badge_popup;
                dialogBadge.setContentView(layout);
                break;
            case -1:
                return false;
        }
        FeatureManager.setUserBadgePopupShown(key, mContext);

        dialogBadge.findViewById(R.id.got_it_button).setOnClickListener(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogBadge.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }
        try {
            // Returns true as soon as the delayed check is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) mContext).isDestroyed()) {
                        ((Activity) mContext).isFinishing();
                    }
                }
            }, 500);
            return true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    public void badgePopupLogic() {
    }

    @Override
    public void onResume() {
        // Recomputes the flags, badges and score on every resume, so returning from a scan or
        // review screen refreshes the home state.
        super.onResume();
        setupActiveLayout();
        updateCircularProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 55 is the accessibility settings launch. Its event is logged only if the
        // accessibility service instance exists on return.
        if (requestCode == 55 && AccessibilityAutomation.getSharedInstance() != null) {
            new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("accessibility_pop_up", "pop_up_enabled", "block_image_pop_up_enabled", null);
        }
        if (requestCode == 120) {
            // A 120 result without data returns here, before super.onActivityResult is called.
            if (data == null) {
                return;
            }
            // On a successful reward the host activity finishes and a fresh HomeContainer starts
            // with the bonus extra.
            if ("SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
                getLifecycleActivity().finish();
                Intent homeIntent = new Intent(getLifecycleActivity(), HomeContainer.class);
                homeIntent.putExtra("bonus_coin_awared_video", "true");
                startFragmentActivity(this, homeIntent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // The feed and outer_click views are wired but do nothing here.
            case R.id.feed_btn:
            case R.id.outer_click:
                break;
            case R.id.blocked_images_btn:
                blockedItemClicked();
                break;
            case R.id.junk_video_button:
                // Video needs the analysis check, then either an unlocked feature, which leads to
                // review or scan, or a coin dialog when locked.
                if (UtilityMethods.isCaffeAnalysisEnabled()) {
                    if (mIsAllowedVideo) {
                        gaParams = new Bundle();
                        gaParams.putString("category", "home_screen_options");
                        gaParams.putString("action", "video_button");
                        gaParams.putString("label", junkFoundScreenNameAlt);
                        new AnalyticsHandler().logGAEvent(gaParams);
                        gaParams = new Bundle();
                        gaParams.putString("category", "home_screen_options");
                        gaParams.putString("action", "video_button");
                        gaParams.putString("label", String.valueOf(videoTapped));
                        new AnalyticsHandler().logGAEvent(gaParams);
                        new AnalyticsHandler().logGAScreen("video_review_from_home");
                        Intent intent;
                        // Goes straight to review when the badge flag is set, or when the status-1
                        // video count equals the to-scan list size. For example, both being 0
                        // means nothing is waiting, so review opens.
                        if (openDirectVideo || AppDBHelper.getInstance(mContext).getVideosWhereStatus(1, -1).size() ==
                                AppDBHelper.getInstance(mContext).listVideosToScan().size()) {
                            intent = new Intent(mContext, JunkVideosActivity.class);
                        } else {
                            intent = new Intent(mContext, VideoScanningActivity.class);
                        }
                        startFragmentActivity(HomeFragment.this, intent);
                    } else {

                        showLowCoinCard("feature_junk_video",
                                getResources().getString(R.string.low_coin_title_video),
                                getResources().getString(R.string.low_coin_message_video),
                                FeatureManager.getInputCoin(FeatureManager.FEATURE_JUNK_VIDEO),
                                R.drawable.clean_junk_videos);

                    }
                    break;
                }
                else {
                    UtilityMethods.showInCompatibleDialog(mContext);
                }
                break;
            case R.id.duplicate_button:
                // Duplicate has no analysis check. It opens review when the badge flag is set, and
                // the scanning screen otherwise.
                if (mIsAllowedDuplicateImage) {
                    gaParams = new Bundle();
                    gaParams.putString("category", "home_screen_options");
                    gaParams.putString("action", "duplicate_button");
                    gaParams.putString("label", junkFoundScreenNameAlt);
                    new AnalyticsHandler().logGAEvent(gaParams);
                    gaParams = new Bundle();
                    gaParams.putString("category", "home_screen_options");
                    gaParams.putString("action", "duplicate_button");
                    gaParams.putString("label", String.valueOf(duplicateTapped));
                    new AnalyticsHandler().logGAEvent(gaParams);
                    Intent intent;
                    if (openDirectDuplicate)
                        intent = new Intent(mContext, DuplicateImageActivity.class);
                    else
                        intent = new Intent(mContext, DuplicateImageScanningActivity.class);
                    startFragmentActivity(HomeFragment.this, intent);
                } else {

                    String title = "";
                    String message = "";
                    int coinCost;
                    String feature;
                    // When locked, the dialog names the duplicate tier and its cost in the same
                    // next or first-300 way as the junk card.
                    if (FeatureManager.isDuplicate300Accessed(mContext)) {
                        feature = "feature_duplicate_next";
                        title = getResources().getString(R.string.low_coin_title_duplicate);
                        message = getResources().getString(R.string.low_coin_message_duplicate);
                        coinCost = FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_NEXT);
                    } else {
                        feature = "feature_duplicate_first_300";
                        title = getResources().getString(R.string.low_coin_title_duplicate);
                        message = getResources().getString(R.string.low_coin_message_duplicate);
                        coinCost = FeatureManager.getInputCoin(FeatureManager.FEATURE_DUPLICATE_FIRST_300);
                    }

                    showLowCoinCard(feature, title, message, coinCost, R.drawable.duplicate_background);
                }
                break;
            case R.id.image_compress:
                // The compress button opens the ad version of the coin dialog at cost 0. It never
                // goes to a compress screen.
                showLowCoinCard("feature_ad_home_screen",
                        getResources().getString(R.string.low_coin_ad),
                        getResources().getString(R.string.low_coin_message_ad),
                        0,
                        R.drawable.clean_junk_image);
                break;

            case R.id.setting:
                Intent intent = new Intent(mContext, ProfileActivity.class);
                startFragmentActivity(HomeFragment.this, intent);
                break;
            case R.id.difficult:
                // Each option toggles its flag and paints the view's GradientDrawable background
                // gray or transparent. The background must be a GradientDrawable or the cast
                // throws.
                if (difficultSelected) {
                    difficultSelected = false;
                    GradientDrawable drawable = (GradientDrawable) difficult.getBackground();
                    drawable.setColor(transparent);
                } else {
                    difficultSelected = true;
                    GradientDrawable drawable = (GradientDrawable) difficult.getBackground();
                    drawable.setColor(app_gray);
                }
                break;
            case R.id.app_crashed:
                if (appCrashedSelected) {
                    appCrashedSelected = false;
                    GradientDrawable drawable = (GradientDrawable) app_crashed.getBackground();
                    drawable.setColor(transparent);
                } else {
                    appCrashedSelected = true;
                    GradientDrawable drawable = (GradientDrawable) app_crashed.getBackground();
                    drawable.setColor(app_gray);
                }
                break;
            case R.id.slow_process:
                if (slowProcessSelected) {
                    slowProcessSelected = false;
                    GradientDrawable drawable = (GradientDrawable) slow_process.getBackground();
                    drawable.setColor(transparent);
                } else {
                    slowProcessSelected = true;
                    GradientDrawable drawable = (GradientDrawable) slow_process.getBackground();
                    drawable.setColor(app_gray);
                }
                break;
            case R.id.data_lost:
                if (dataLostSelected) {
                    dataLostSelected = false;
                    GradientDrawable drawable = (GradientDrawable) data_lost.getBackground();
                    drawable.setColor(transparent);
                } else {
                    dataLostSelected = true;
                    GradientDrawable drawable = (GradientDrawable) data_lost.getBackground();
                    drawable.setColor(app_gray);
                }
                break;
            case R.id.send:
                // Marks the app as reviewed whether or not anything was chosen. feedbackSent flips
                // on every press.
                feedbackSent = !feedbackSent;
                PrefManager.getInstance(mContext).setReview(true);
                // Feedback is logged only if an option is selected or text is typed. The bundle
                // keys pair with the toggles as written below, and they differ from the field
                // names.
                if (difficultSelected || appCrashedSelected || dataLostSelected || slowProcessSelected || negative_feedback_editText.getText().length() > 0) {
                    bundle = new Bundle();
                    bundle.putString("wrong_duplicates", "" + slowProcessSelected);
                    bundle.putString("wrong_junk_image", "" + dataLostSelected);
                    bundle.putString("hated_coin_system", "" + appCrashedSelected);
                    bundle.putString("no_junk_found", "" + difficultSelected);
                    bundle.putString("send", "" + feedbackSent);
                    bundle.putString("review", negative_feedback_editText.getText().toString());

                    new AnalyticsHandler().logEvent("feedback", bundle);
                    Log.d(AnalyticsConstants.TAG, "send button clicked");

                    PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback", true);
                    PrefManager.getInstance(mContext).responseCount(0);
                }
                // getCurrentFocus can be null, and the resulting exception is caught and logged.
                // The keyboard then simply stays.
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    Log.d("FinalResult", Log.getStackTraceString(e));
                }
            // Send has no break, so it falls through into cancel and dismisses the dialog after
            // sending.
            case R.id.cancel:
                dialogReview.dismiss();
                break;

            case R.id.sure:
                // Marks the app as reviewed, logs the store choice, closes the dialog and opens
                // the store. The positive-rated flag is set after the launch attempt.
                PrefManager.getInstance(mContext).setReview(true);
                bundle = new Bundle();
                bundle.putString("play_store", "true");
                new AnalyticsHandler().logEvent("feedback", bundle);
                Log.d(AnalyticsConstants.TAG, "PLAY_STORE true");
                dialogReview.cancel();
                launchMarket();
                PrefManager.getInstance(mContext).putBoolean("key_already_rated_feedback_positive", true);
                break;
            case R.id.got_it_button:
                dialogBadge.cancel();
                break;
            // Closes the dialog and logs that the store was declined. No rated flag is set here.
            case R.id.maybe:
                dialogReview.dismiss();

                bundle = new Bundle();
                bundle.putString("play_store", "false");
                new AnalyticsHandler().logEvent("feedback", bundle);
                Log.d(AnalyticsConstants.TAG, "PLAY_STORE false");
                break;

            case R.id.positive:
                // Replaces the dialog content with the positive card and wires its buttons back to
                // onClick. The dialog stays open.
                dialogReview.setContentView(R.layout.positive_feedback_card);
                dialogReview.findViewById(R.id.sure).setOnClickListener(this);
                dialogReview.findViewById(R.id.maybe).setOnClickListener(this);

                bundle = new Bundle();
                bundle.putString("status", "positive");
                new AnalyticsHandler().logEvent("init_feedback", bundle);

                new AnalyticsHandler().logGAScreen("feedback_home");

                break;

            case R.id.negative:
                // Swaps in the negative form and binds the option fields and edit text that the
                // toggle and send cases read. Those cases depend on this having run first.
                dialogReview.setContentView(R.layout.negative_feedback_layout);

                dialogReview.findViewById(R.id.send).setOnClickListener(this);
                dialogReview.findViewById(R.id.cancel).setOnClickListener(this);
                difficult = dialogReview.findViewById(R.id.difficult);
                difficult.setOnClickListener(this);
                app_crashed = dialogReview.findViewById(R.id.app_crashed);
                app_crashed.setOnClickListener(this);
                data_lost = dialogReview.findViewById(R.id.data_lost);
                data_lost.setOnClickListener(this);
                slow_process = dialogReview.findViewById(R.id.slow_process);
                slow_process.setOnClickListener(this);
                negative_feedback_editText = dialogReview.findViewById(R.id.negative_feedback_editText);

                negative_feedback_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        GradientDrawable drawable = (GradientDrawable) negative_feedback_editText.getBackground();

                        // Draws a 2-pixel stroke while the field has focus and removes it when
                        // focus leaves.
                        drawable.setStroke(hasFocus ? 2 : 0, hasFocus ? stroke : transparent);
                    }
                });

                bundle = new Bundle();
                bundle.putString("status", "negative");
                Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
                new AnalyticsHandler().logEvent("init_feedback", bundle);
                new AnalyticsHandler().logGAScreen("feedback_home");

                break;

            default:
                // Any other id lands here and logs two events.
                mGAParams = new Bundle();
                mGAParams.putString("category", "wa_access");
                mGAParams.putString("action", "inapp");
                new AnalyticsHandler().logGAEvent(mGAParams);
                mGAParams = new Bundle();
                mGAParams.putString("category", "percentage");
                mGAParams.putString("action", "init_details");
                mGAParams.putString("label", "percentage");
                mGAParams.putLong("value", analyticsPercentage);
                new AnalyticsHandler().logGAEvent(mGAParams);
                Log.d(AnalyticsConstants.GATAG, mGAParams.toString());

                // The no-image screen opens only when the status-24 and status-2 counts are both
                // 0, nothing is grouped or pending, and the scan service is not running. Otherwise
                // scanning starts.
                int scannedCount = AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(24);
                int scannedTotal = AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(2) + scannedCount;
                int groupedCount = AppDBHelper.getInstance(mContext).getImagesWhereStatus(8).size();
                int pendingCount = AppDBHelper.getInstance(mContext).getImagesWhereStatus(7).size();
                if (scannedCount == scannedTotal && groupedCount == 0 && pendingCount == 0 && scannedCount == 0
                        && !JunkImageServiceNew.sIsRunning) {
                    Intent noImageIntent = new Intent(mContext, JunkCleanResultActivity.class);
                    noImageIntent.putExtra("no_image", true);
                    noImageIntent.putExtra("images_scanned", "" + scannedCount);
                    noImageIntent.putExtra("sharedViewTransition", true);
                    startFragmentActivity(HomeFragment.this, noImageIntent);
                    break;
                }
                startFragmentActivity(HomeFragment.this, new Intent(mContext, ImageScanningActivity.class));
                if (!PrefManager.getInstance(mContext).isAnalyticsScanDetailSend()) {
                    PrefManager.getInstance(mContext).setAnalyticsScanDetailSend(true);
                    mGAParams = new Bundle();
                    // Whole GiB using integer division. Only exactly 4, 8, 16, 32 or 64 add a
                    // cd_value. For example, 64,000,000,000 bytes is 59, so only cd is sent.
                    int storageInGb = (int) (mTotalStorage / 1073741824L);
                    mGAParams.putInt("cd", 2);
                    switch (storageInGb) {
                        case 4:
                            mGAParams.putString("cd_value", "4_GB");
                            break;
                        case 8:
                            mGAParams.putString("cd_value", "8_GB");
                            break;
                        case 16:
                            mGAParams.putString("cd_value", "16_GB");
                            break;
                        case 32:
                            mGAParams.putString("cd_value", "32_GB");
                            break;
                        case 64:
                            mGAParams.putString("cd_value", "64_GB");
                            break;
                    }
                    new AnalyticsHandler().logGAEvent(mGAParams);
                    Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                }
                // The scan-start event is logged after every scan launch, not only the first.
                mGAParams = new Bundle();
                mGAParams.putString("category", "scan");
                mGAParams.putString("action", AnalyticsConstants.Action.SCAN_START);
                new AnalyticsHandler().logGAEvent(mGAParams);
                Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is set here before onViewCreated uses it. The listener is kept only if the
        // host implements HomeListener.
        mContext = context;
        if (context != null && context instanceof HomeListener)
            listener = (HomeListener) context;
    }

    @Override
    public void setCurrentNotification() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing progressThread ends the running counter loop on its next check. onResume then
        // starts a new one.
        progressThread = null;

        // Any pending ab_notification flag is dropped whenever the screen pauses.
        PrefManager.getInstance(mContext).putBoolean("ab_notification", false);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("finish", "unregister finalFinishBroadCastReceiver");
        // Logs the same percentage event as the default click case when the fragment is destroyed.
        mGAParams = new Bundle();
        mGAParams.putString("category", "percentage");
        mGAParams.putString("action", "init_details");
        mGAParams.putString("label", "percentage");
        mGAParams.putLong("value", analyticsPercentage);
        new AnalyticsHandler().logGAEvent(mGAParams);
        Log.d(AnalyticsConstants.GATAG, mGAParams.toString());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the coach mark only if both its target and view were set.
        if (coachMarkTarget != null && coachMarkView != null) {
            coachMarkView.dismiss(true);
            isShowingCoachMark = false;
        }

    }


    public void openAccessibilityHelper(int reason) {
        // Stores the reason, closes the blocking card if it exists, and shows a new consent dialog
        // on every call.
        mAccessibilityReasonCode = reason;
        if (getImageBlockEnableDialog() != null) {
            getImageBlockEnableDialog().dismiss();
        }
        accessibilityDialog = new Dialog(mContext, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);

        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
            }
        });
        // Disagree returns to the blocking card. Continue goes on to the settings flow.
        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
                showBlockedImageCard();
                new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("accessibility_pop_up", "pop_up_disagree", "block_image_pop_up_disagree", null);
            }
        });
        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
                openAccessibilitySettings();
                new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("accessibility_pop_up", "pop_up_agree", "block_image_pop_up_agree", null);
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = accessibilityDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        accessibilityDialog.show();
        new FeatureAnalytics(getLifecycleActivity()).sendAnalytics("accessibility_pop_up", "pop_up_fired", "block_image_pop_up_fired", null);
    }

    @Override
    public void refreshPosts(int position) {

    }

    /**
     * Implemented by host activities that want the feed callback. onAttach keeps a reference.
     */
    public interface HomeListener {
        void moveToWhatsAppFeed();
    }

    @Override
    public void setAccessibilityRunning() {
    }

    public Dialog getImageBlockEnableDialog() {
        // Returns null until showBlockedImageCard has built the card.
        return imageBlockEnableDialog;
    }

    public void startBlockedImageActivity() {
        startFragmentActivity(HomeFragment.this, new Intent(mContext, BlockedImagesActivity.class));
    }


    public void showBlockedImageCard() {
        // The first call builds and shows the card. Later calls only show the same instance again,
        // so its contents are fixed after creation.
        if (imageBlockEnableDialog == null) {
            imageBlockEnableDialog = new Dialog(mContext, R.style.Dialog1);
            imageBlockEnableDialog.setContentView(R.layout.junk_image_blocker_popup);
            TextView turnOn = imageBlockEnableDialog.findViewById(R.id.turn_on);
            final TextView costCoin = imageBlockEnableDialog.findViewById(R.id.cost_coin);
            final TextView title = imageBlockEnableDialog.findViewById(R.id.title);
            final TextView message = imageBlockEnableDialog.findViewById(R.id.message);
            ImageView blockImage = imageBlockEnableDialog.findViewById(R.id.block_image);
            ImageView shield = imageBlockEnableDialog.findViewById(R.id.shield);
            ImageView costCoinImg = imageBlockEnableDialog.findViewById(R.id.image_coin);
            CardView cardView = imageBlockEnableDialog.findViewById(R.id.card_view);
            cardView.setOnClickListener(null);
            imageBlockEnableDialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBlockEnableDialog.dismiss();
                }
            });

            int titleRes = 0;
            int messageRes = 0;
            int bgImageBlock = 0;
            int bgShield = 0;
            int imageCoin = 0;
            int colorCostCoin = 0;

            // The card always shows the disabled-state visuals and message. The contents never
            // depend on whether blocking is on.
            bgImageBlock = R.drawable.blocking_enabled;
            bgShield = R.drawable.protect_white;
            imageCoin = R.drawable.coin_img;

            titleRes = R.string.image_blocker_off_title;
            messageRes = R.string.msg_blocked_disabled;
            colorCostCoin = Color.parseColor("#ff9a19");

            Resources resources = mContext.getResources();
            blockImage.setBackground(resources.getDrawable(bgImageBlock));
            shield.setBackground(resources.getDrawable(bgShield));
            title.setTextColor(Color.parseColor("#f45252"));
            title.setText(titleRes);
            message.setText(mContext.getString(messageRes));
            costCoin.setVisibility(View.VISIBLE);

            // The card's cost is always formatted as 0.
            costCoin.setText(mContext.getString(R.string.cost_of_card, 0));
            costCoin.setTextColor(colorCostCoin);
            costCoinImg.setImageDrawable(resources.getDrawable(imageCoin));

            turnOn.setText(mContext.getString(R.string.turn_on));
            turnOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enables blocking only when the accessibility service instance exists.
                    // Otherwise the accessibility consent flow starts.
                    if (AccessibilityAutomation.getSharedInstance() != null) {
                        imageBlockEnableDialog.dismiss();
                        UtilityMethods.enableImageBlocking(mContext);
                        PrefManager.getInstance(mContext).putBoolean("blocked_coach", true);
                        startBlockedImageActivity();
                    } else
                        openAccessibilityHelper(REASON_CODE_BLOCKED_IMAGE);
                }
            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = imageBlockEnableDialog.getWindow();
            if (window != null) {
                // NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
                // WATCH_OUTSIDE_TOUCH also reports those touches to the dialog.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            lp.copyFrom(window.getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            try {
                imageBlockEnableDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                imageBlockEnableDialog.show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public void openAccessibilitySettings() {
        // Removes the hint from a previous call. On the first call windowManager is still null,
        // and that exception is caught.
        try {
            windowManager.removeView(overlayLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayLayout = li.inflate(R.layout.accessibility_permission, null);
        TextView textView = overlayLayout.findViewById(R.id.span_text_view);
        final TextView message = overlayLayout.findViewById(R.id.permission_helper_text);
        // The colour span and the typeface span both cover the whole title string.
        String stashWA = "\ud83c\udf1f " + getString(R.string.app_name) + " \ud83c\udf1f";
        String text = "" + stashWA;
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, stashWA.length() + 0, 0);

        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(mContext.getAssets(), "fonts/brandon_medium.ttf"));
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The same typeface span object is applied
        // again to the message below.
        spannable.setSpan(typefaceSpan, 0, stashWA.length() + 0, 33);
        textView.setText(spannable, TextView.BufferType.SPANNABLE);

        // "Give permission to " is 19 characters and "save upto 1.2 GB" is 16, so the spans cover
        // characters 19 to 35, the end of the text.
        String textMessage = "Give permission to " + "save upto 1.2 GB";
        Spannable spannableMessage = new SpannableString(textMessage);
        spannableMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color)), 19, 19 + 16, 0);

        spannableMessage.setSpan(typefaceSpan, 19, 19 + 16, 33);


        message.setText(spannableMessage, TextView.BufferType.SPANNABLE);

        ImageView cancel = overlayLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Android O and later need TYPE_APPLICATION_OVERLAY for this window. Older releases use
        // TYPE_PHONE.
        final boolean isOreoPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        final int current_version;

        if (isOreoPlus) {
            current_version = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            current_version = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The overlay is full width and wraps its height. It does not take focus and is drawn over
        // a transparent background. The gravity below pins it to the bottom.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                current_version,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // If adding the overlay fails, for example without overlay permission, the error is only
        // printed and no AccRunnable thread starts. Settings still opens below.
        try {
            windowManager.addView(overlayLayout, params);

            accRunnable = new AccRunnable(windowManager, overlayLayout, (Activity) mContext);
            accCheckThread = new Thread(accRunnable, "acc");
            accCheckThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 55 routes the return from accessibility settings to onActivityResult.
        startFragmentActivityForResult(HomeFragment.this, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 55);
        new AnalyticsHandler().logGAScreen("permission_accessibility");
        mGAParams = new Bundle();
        mGAParams.putString("category", "wa_result");
        mGAParams.putString("action", "enable_perm");

        new AnalyticsHandler().logGAEvent(mGAParams);


    }

}
