/*
 * Shows the outcome of a junk-image cleanup and lets the user jump to related features from a card
 * list built by JunkImageResultAdapter. The adapter calls back into this activity through
 * JunkCleanResultCallBack to compress videos, scan duplicates, review trash, share, rate, send
 * feedback or ask for accessibility access. Results from those flows come back through
 * onActivityResult, keyed by request code, which refreshes the adapter or moves on to another
 * screen. A coin counter is animated once a coin broadcast arrives, and a full-screen ad from one
 * of two networks may be loaded and shown on creation, chosen by a remote-config value. Preference
 * counters and analytics events are updated on each opening.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.velvomex.junkcleaner.Adapter.JunkImageResultAdapter;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.concurrent.TimeUnit;

public class JunkCleanResultActivity extends BaseActivity implements JunkImageResultAdapter.JunkCleanResultCallBack, AppBarLayout.OnOffsetChangedListener, MaxAdListener {

    public static final String EXTRA_NO_OF_IMAGES = "no_of_images";
    public static final String EXTRA_NO_OF__GLOBAL_IMAGES = "no_of_global_images";
    public static final String EXTRA_COMPRESSED_VIDEO_SIZE = "extra_compressed_video_size";
    public static final String EXTRA_COMPRESSED_VIDEO_COUNT = "extra_compressed_video_count";
    /**
     * Request code for the video compression flow; its result carries the compressed size and
     * count extras read in onActivityResult.
     */
    private static final int REQUEST_CODE_COMPRESS_VIDEOS = 1001;
    private final String TAG = JunkCleanResultActivity.class.getSimpleName();
    /**
     * Holds the rewarded interstitial only after it has loaded, in the "google" ad branch of
     * onCreate.
     */
    private RewardedInterstitialAd mInterstitialAd;
    private TextView scan_status, no_of_images_cleaned;
    private TextView coins;
    /**
     * Number of cleaned images taken from the launching intent; it is shown in the header and
     * re-rendered whenever the app bar offset changes.
     */
    int cleanedImageCount = 0;
    private int mGlobalTrashCount;
    private JunkImageResultAdapter mResultAdapter;
    /**
     * Coin total currently displayed; it is the start value of the count animation and is restored
     * into the coin view in onResume.
     */
    private int mOldCoins = 0;
    private Context mContext;
    /**
     * Overlay view added over the settings screen while accessibility permission is requested; it
     * is removed when one of the accessibility request codes returns.
     */
    private View overlayLayout;
    /**
     * Assigned only in openAccessibilitySettings, so it is null until that method has run once.
     */
    private WindowManager windowManager;
    private AccRunnable accRunnable;
    private Thread accCheckThread;
    private Dialog accessibilityDialog;
    /**
     * Runs at most once. It unregisters itself on the first coin broadcast; onDestroy also
     * unregisters it. Registration happens only in onCreate.
     */
    BroadcastReceiver coinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velvomex.junkcleaner.animate.result.coin")) {
                LocalBroadcastManager.getInstance(JunkCleanResultActivity.this).unregisterReceiver(coinReceiver);
                // A zero last-output coin means nothing was earned, so no animation runs.
                // Otherwise mOldCoins moves to the new total so that onResume keeps showing it.
                if (FeatureManager.getLastOutputCoin() != 0) {
                    startCountAnimation(mOldCoins, FeatureManager.getUserCoins());
                    mOldCoins = FeatureManager.getUserCoins();
                }
            }
        }
    };

    private LinearLayout noJunk;
    private ImageView tick;
    private Bundle mGAParams;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Consecutive failed ad loads; it sets the next retry delay and is reset to zero on a
     * successful load.
     */
    private int retryAttempt;
    private Handler retryHandler;

    /**
     * Converts a dp value to pixels using the display density, e.g. 12 dp on a density-2.0 screen
     * gives 24 px.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Counts the coin view from start to end over three seconds, with the text in the highlight
     * colour while it runs and white once it ends. For 100 to 120 the text steps through the
     * integers in between.
     */
    private void startCountAnimation(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coins.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                coins.setTextColor(Color.parseColor("#ffb123"));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coins.setTextColor(Color.parseColor("#ffffff"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the chosen app language first, then wraps the result for ViewPump so that custom
        // fonts are inflated with the localised context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    public void compressVideos() {
        // Closes this screen after launching compression, so back from the compression screen does
        // not return here.
        JunkCleanResultActivity.this.startActivity(new Intent(JunkCleanResultActivity.this, VideoCompressionActivity.class));
        finish();
    }

    @Override
    public void duplicateImages() {
        startActivity(new Intent(JunkCleanResultActivity.this, DuplicateImageScanningActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reward-video results return early when no MESSAGE extra is present, which also skips the
        // accessibility handling below. Only "SUCCESS" navigates; any other message falls through.
        if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO) {
            if (data == null || data.getStringExtra("MESSAGE") == null) {
                return;
            }
            // Without an activity_to_open extra the value stays "other", which leads to the home
            // screen with the bonus-coin extra.
            String activityToBeOpen = "other";
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("activity_to_open")) {
                activityToBeOpen = bundle.getString("activity_to_open");
            }
            if ("SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
                Intent intent;
                if (activityToBeOpen.equals("feature_junk_video")) {
                    intent = new Intent(getApplicationContext(), VideoScanningActivity.class);
                    // FeatureManager is initialised again before the feature screen opens,
                    // presumably to pick up coins granted by the reward.
                    FeatureManager.init(JunkCleanResultActivity.this);
                } else if (activityToBeOpen.equals("feature_duplicate_first_300")
                        || activityToBeOpen.equals("feature_duplicate_next")) {
                    intent = new Intent(getApplicationContext(), DuplicateImageScanningActivity.class);
                    FeatureManager.init(JunkCleanResultActivity.this);

                } else {
                    intent = new Intent(getApplicationContext(), HomeContainer.class);
                    intent.putExtra("bonus_coin_awared_video", "true");
                    // NEW_TASK with CLEAR_TOP returns to an existing home screen and removes the
                    // screens stacked above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                JunkCleanResultActivity.this.startActivity(intent);
                finish();
            }
        }
        // This runs for every returning result, not only accessibility ones, and logs the
        // "enabled" event whenever the accessibility service instance exists.
        if (AccessibilityAutomation.getSharedInstance() != null)  {
            mGAParams = new Bundle();
            mGAParams.putString("category", "accessibility_pop_up");
            mGAParams.putString("action", ImagesAnalyticsConstants.Action.ENABLED);
            new AnalyticsHandler().logGAEvent(mGAParams);
        }

        // Codes 6, 17 and 18 are the request codes passed to openAccessibilitySettings. Each
        // removes the overlay, stops the watcher runnable, and tells the adapter which card asked
        // once the service is running. Only 6 also unlocks the real-time junk feature.
        if (requestCode == 6) {
            // this is for accessibility permission from settings
            try {
                // If the overlay was never added, or windowManager is still null, the exception is
                // caught and only logged.
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (accRunnable != null) {
                accRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() != null) {
                mResultAdapter.setAccessibilityRunning(6);
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, JunkCleanResultActivity.this);
            }
        } else if (requestCode == 17) {
            try {
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (accRunnable != null) {
                accRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() != null) {
                mResultAdapter.setAccessibilityRunning(17);
            }
        } else if (requestCode == 18) {
            try {
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e("ERROR_ACC", e.getMessage(), e);
            }
            if (accRunnable != null) {
                accRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() != null) {
                mResultAdapter.setAccessibilityRunning(18);
            }
        } else if (requestCode == REQUEST_CODE_COMPRESS_VIDEOS) {
            // Missing extras leave size and count at zero, and those zeros are still passed to the
            // adapter.
            Bundle bundle = data != null ? data.getExtras() : null;
            int size = 0;
            int count = 0;
            if (bundle != null) {
                size = bundle.getInt(EXTRA_COMPRESSED_VIDEO_SIZE);
                count = bundle.getInt(EXTRA_COMPRESSED_VIDEO_COUNT);
            }
            mResultAdapter.videoCompressionDone(size, count);
        } else {
            // Every code not handled by the branches above reaches the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display triggers a fresh load; onAdLoaded then shows the new ad as soon as it
        // is ready.
        maxInterstitialAd.loadAd();

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("onAdLoadFailed: ", error.getAdLoadFailureInfo());
        // Retry with an exponentially growing delay, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryAttempt)));

        if (retryHandler == null)
            retryHandler = new Handler();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maxInterstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

        // Reset retry attempt
        retryAttempt = 0;

        // A ready ad is shown at once, so a successful retry after any delay also pops the
        // interstitial.
        if (maxInterstitialAd.isReady()) {

            maxInterstitialAd.showAd();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Broadcasts the finish action locally so other components listening for this result
        // screen closing can react. It is sent after super.onBackPressed has started finishing the
        // activity.
        Intent cleanedTopImages = new Intent(Constants.Junk_Clean_Result_Activity_Finish);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(cleanedTopImages);


        Bundle bundle = new Bundle();
        bundle.putString("category", "home_screen_source");
        bundle.putString("action", "result_junk_image");
        new AnalyticsHandler().logGAEvent(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        new AnalyticsHandler().logGAScreen("wa_result");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_junk_clean_result);

        // The remote-config string picks the ad network: "google" loads a rewarded interstitial,
        // "facebook" loads a MAX interstitial, and any other value loads no ad.
        if(RemoteConfig.getString(R.string.ad_network_stash_app).equals("google")){
            RewardedInterstitialAd.load(this, UtilityMethods.getInstance().getAdmobID(3),
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("TAG", "onAdFailedToLoad");
                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            mInterstitialAd = rewardedInterstitialAd;
                            Log.d("TAG == rk", "onAdLoaded");
                            // The ad is shown immediately on load. The reward callback is empty,
                            // so watching it grants nothing here.
                            mInterstitialAd.show(JunkCleanResultActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                }
                            });

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG == rk", "onAdDismissedFullScreenContent");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("TAG == rk", adError.getMessage().toString());
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("TAG == rk", "onAdShowedFullScreenContent");
                                }
                            });
                        }

                    });

        } else if(RemoteConfig.getString(R.string.ad_network_stash_app).equals("facebook")){
            maxInterstitialAd = new MaxInterstitialAd( "YOUR_MAX_AD_UNIT_ID", this );

            // Load the first ad
            maxInterstitialAd.loadAd();
            maxInterstitialAd.setListener(this);
            if ( maxInterstitialAd.isReady() )
            {
                maxInterstitialAd.showAd();
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        noJunk = findViewById(R.id.no_junk_found);
        scan_status = findViewById(R.id.scan_status);
        tick = findViewById(R.id.tick);
        // Extras are read once here and reused further down for the cleaned and global counts.
        Bundle bundle = getIntent().getExtras();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvomex.junkcleaner.animate.result.coin");
        // Registered before any cleanup work so that a coin broadcast sent while this screen is
        // open starts the counter animation.
        LocalBroadcastManager.getInstance(this).registerReceiver(coinReceiver, intentFilter);

        try {
            // The no_image extra switches to the "no junk found" view: it shows the scanned-image
            // count, hides the other banner and charges the first-300 or next-scan feature.
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("no_image")) {
                noJunk.setVisibility(View.VISIBLE);
                String count = getIntent().getExtras().getString("images_scanned");
                scan_status.setText(getString(R.string.str_all_images_scanned, count));

                LinearLayout layout = findViewById(R.id.other_banner);
                layout.setVisibility(View.GONE);

                if (PrefManager.getInstance(JunkCleanResultActivity.this).getBoolean("image_blocking")) {
                    Toast.makeText(JunkCleanResultActivity.this, "Image Blocker is ON", Toast.LENGTH_SHORT).show();
                }

                // The first visit consumes FEATURE_JUNK_FIRST_300 and sets the flag, so every
                // later visit consumes FEATURE_JUNK_NEXT instead.
                if (!PrefManager.getInstance(getApplicationContext()).getBoolean("is_first_time_on_result")) {
                    FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_FIRST_300, getApplicationContext());
                    PrefManager.getInstance(getApplicationContext()).putBoolean("is_first_time_on_result", true);
                } else {
                    FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_NEXT, getApplicationContext());


                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefManager.getInstance(JunkCleanResultActivity.this).putInt("result_screen_count", PrefManager.getInstance(JunkCleanResultActivity.this).getInt("result_screen_count") + 1);

        UtilityMethods.showBonusPopUp(JunkCleanResultActivity.this, 1);

        if (bundle != null) {
            cleanedImageCount = bundle.getInt(EXTRA_NO_OF_IMAGES, 0);
            // When the launching intent has no global count extra, the remote-config global count
            // is used as the default.
            mGlobalTrashCount = bundle.getInt(EXTRA_NO_OF__GLOBAL_IMAGES, RemoteConfig.getInt(R.string.global_count));

        }

        no_of_images_cleaned = findViewById(R.id.no_of_images_cleaned);
        no_of_images_cleaned.setText(getString(R.string.no_of_images, cleanedImageCount));

        coins = findViewById(R.id.coins);
        // Starts the display at the total from before the latest award, so the receiver can
        // animate up to the current total. With 120 coins and a last output of 20, the view shows
        // 100 and later counts up to 120.
        mOldCoins = FeatureManager.getUserCoins() - FeatureManager.getLastOutputCoin();
        coins.setText(mOldCoins + "");

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        final RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(manager);
        mResultAdapter = new JunkImageResultAdapter(this, this);
        mRecyclerView.setAdapter(mResultAdapter);
        // 12 dp of spacing is passed to the decoration, which applies it only below the last card.
        int spacing = (int) dipToPixels(12);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(spacing));
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);

        // The same bundle is sent twice. The second putInt and putString overwrite the keys, so
        // the first event carries cd 13 with the open count and the second carries cd 3 with the
        // overall result count, e.g. "4" on the fourth opening.
        mGAParams = new Bundle();
        PrefManager prefManagerG = PrefManager.getInstance(App.getInstance());
        int occJ = prefManagerG.getInt("wa_result_open_count");
        prefManagerG.putInt("wa_result_open_count", ++occJ);
        mGAParams.putInt("cd", 13);
        mGAParams.putString("cd_value", (occJ) + "");
        new AnalyticsHandler().logGAEvent(mGAParams);

        PrefManager.getInstance(JunkCleanResultActivity.this).putInt(PrefManager.OVERALL_RESULT_COUNT, PrefManager.getInstance(JunkCleanResultActivity.this).getInt(PrefManager.OVERALL_RESULT_COUNT) + 1);
        mGAParams.putInt("cd", 3);
        mGAParams.putString("cd_value", PrefManager.getInstance(JunkCleanResultActivity.this).getInt(PrefManager.OVERALL_RESULT_COUNT) + "");
        new AnalyticsHandler().logGAEvent(mGAParams);

        Log.d("imagega", mGAParams.toString());

        new AlarmService_Controller(JunkCleanResultActivity.this).setResultScreenAlarm();

        // The remaining-images popup needs both counts to be positive and the remaining count to
        // exceed the scanned count. Total 500 and scanned 100 give 400 remaining and the popup
        // shows; total 150 and scanned 100 give 50 remaining and it does not.
        if (PrefManager.getInstance(JunkCleanResultActivity.this).getInt("result_screen_count") == 0) {
            int scanned = PrefManager.getInstance(getApplicationContext()).getInt("IMAGES_SCANNED_COUNT");
            int total = PrefManager.getInstance(getApplicationContext()).getInt("ALL_IMAGES_SCANNED_COUNT");
            int remaining = total - scanned;
            Log.d("IMAGES_SCANNED_COUNT", "IMAGES COUNT REMAINING" + remaining + " " + scanned);
            if (remaining <= 0 || scanned <= 0 || remaining - scanned <= 0) {
                // This return leaves onCreate, so the phone-score analytics below are skipped on
                // this path.
                return;
            }


            final Dialog dialog = new Dialog(this, R.style.Dialog1);
            dialog.setContentView(R.layout.popup_image_scan_result);


            TextView remainingTV = dialog.findViewById(R.id.remainingText);
            TextView cancel = dialog.findViewById(R.id.cancel);
            TextView imageCount = dialog.findViewById(R.id.remainingImages);
            imageCount.setText(remaining + "");

            remainingTV.setText(getString(R.string._100_images_were_scanned_for_quick_results_you_ll_be_notified_when_remaining_images_are_scanned_in_background, scanned));

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            dialog.show();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
        // The phone-score event is sent on the first and second result screens only, each guarded
        // by its own one-shot flag. The label is the meter reading divided by ten with integer
        // division, e.g. 87 gives "8".
        if (!PrefManager.getInstance(mContext).getBoolean("first_junk_analytics")) {
            PrefManager.getInstance(mContext).putBoolean("first_junk_analytics", true);
            int finalScore = UtilityMethods.getHomeMeterReading(mContext);
            mGAParams = new Bundle();
            mGAParams.putString("category", "phone_score");
            mGAParams.putString("action", "first_junk_analytics");
            mGAParams.putString("label", finalScore / 10 + "");
            new AnalyticsHandler().logGAEvent(mGAParams);
        } else if (!PrefManager.getInstance(mContext).getBoolean("sec_junk_analytics")) {
            PrefManager.getInstance(mContext).putBoolean("sec_junk_analytics", true);
            int finalScore = UtilityMethods.getHomeMeterReading(mContext);
            mGAParams = new Bundle();
            mGAParams.putString("category", "phone_score");
            mGAParams.putString("action", "sec_junk_analytics");
            mGAParams.putString("label", finalScore / 10 + "");
            new AnalyticsHandler().logGAEvent(mGAParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs first so that the first-result state is recorded even when the later teardown steps
        // fail.
        PrefManager.getInstance(getApplicationContext()).setIsFirstTimeResult();
        LocalBroadcastManager.getInstance(JunkCleanResultActivity.this).unregisterReceiver(coinReceiver);
        if (retryHandler != null)
            retryHandler.removeCallbacksAndMessages(null);
        if (maxInterstitialAd != null)
            maxInterstitialAd.destroy();
        super.onDestroy();
        // When the accessibility service is not running, a reminder alarm is scheduled; when it is
        // running, any pending reminder is cancelled.
        if (AccessibilityAutomation.getSharedInstance() == null) {
            new AlarmService_Controller(JunkCleanResultActivity.this).setAccessibilityAlarm();
        } else {
            new AlarmService_Controller(JunkCleanResultActivity.this).cancelAccessibilityAlarm();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int total = appBarLayout.getTotalScrollRange();
        // v is the collapsed fraction of the app bar, from 0 when fully open to 1 when fully
        // collapsed.
        float v = ((float) Math.abs(verticalOffset)) / total;
        Log.d("OSSETASK", " " + v);
        // The tick fades at one and a half times the collapse rate, so it reaches zero alpha at
        // two thirds collapsed. At v 0.5 the alpha is 0.25.
        float alpha = 1f - 3f / 2 * v;
        tick.setAlpha(alpha);
        float percentage = v * 100;
        getResources();
        // setTextSize with a float uses sp, so the count grows from 18 sp when open to 20 sp when
        // collapsed; at 50 percent it is 19 sp.
        no_of_images_cleaned.setTextSize(18 + 0.02f * percentage);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        // Top margin starts at the 10 dp conversion and shrinks by 0.2 per percent of collapse,
        // e.g. by 10 at 50 percent.
        float dimension = UtilityMethods.convertDpToPixel(10, this) - 0.2f * percentage;
        Log.d(TAG, "onOffsetChanged: size in sp " + dimension);

        // Beyond 73 percent collapsed, the label switches to the dotted string, aligns left and
        // takes a 70 dp left margin; otherwise it is centred with no left margin.
        if ((int) percentage > 73) {
            no_of_images_cleaned.setText(getString(R.string.no_of_images_dots, cleanedImageCount));
            no_of_images_cleaned.setGravity(Gravity.LEFT);
            params.setMargins((int) UtilityMethods.convertDpToPixel(70, JunkCleanResultActivity.this), (int) dimension, 0, 0);
        } else {
            no_of_images_cleaned.setText(getString(R.string.no_of_images, cleanedImageCount));
            no_of_images_cleaned.setGravity(Gravity.CENTER);
            params.setMargins(0, (int) dimension, 0, 0);
        }

        no_of_images_cleaned.setLayoutParams(params);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, onDestroy decides between setting and cancelling the alarm, so onPause
        // only sets it while the activity stays alive.
        if (!isFinishing()) {
            new AlarmService_Controller(JunkCleanResultActivity.this).setAccessibilityAlarm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every card on return from another screen, since those flows change state the
        // cards display.
        mResultAdapter.notifyDataSetChanged();
        // Puts back the last known coin total in case the view shows an intermediate animation
        // value.
        coins.setText(mOldCoins + "");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void openAccessibilityHelper(final int request_code) {
        accessibilityDialog = new Dialog(JunkCleanResultActivity.this, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);

        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);

                accessibilityDialog.dismiss();
                mResultAdapter.setAccessibilityRunning(19);
            }
        });
        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);

                accessibilityDialog.dismiss();
                mResultAdapter.setAccessibilityRunning(19);
            }
        });
        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "agree");
                new AnalyticsHandler().logGAEvent(mGAParams);

                accessibilityDialog.dismiss();
                openAccessibilitySettings(request_code);
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = accessibilityDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        mGAParams = new Bundle();
        mGAParams.putString("category", "accessibility_pop_up");
        mGAParams.putString("action", "pop_up_fired");
        new AnalyticsHandler().logGAEvent(mGAParams);
        accessibilityDialog.show();

    }

    /**
     * Removes any earlier overlay, builds a new one and shows it above the settings screen, starts
     * AccRunnable on its own thread, then opens accessibility settings for a result. The request
     * code comes back to onActivityResult, which removes the overlay and stops the runnable.
     */
    public void openAccessibilitySettings(int requestCode) {
        // open accessibility settings for permission
        try {
            // On the first call windowManager is still null; the resulting exception is caught and
            // printed.
            windowManager.removeView(overlayLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayLayout = layoutInflater.inflate(R.layout.accessibility_permission, null);
        TextView appName = overlayLayout.findViewById(R.id.span_text_view);
        TextView permissionHelpText = overlayLayout.findViewById(R.id.permission_helper_text);
        String string = "\uD83C\uDF1F "+ getString(R.string.app_name)+ " \uD83C\uDF1F";
        Spannable wordSpan = new SpannableString(string);
        // Colour and typeface span the whole app-name string, from index 0 to its length.
        wordSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, 0 + string.length(), 0);
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(),
                "fonts/brandon_medium.ttf"));
        wordSpan.setSpan(typefaceSpan, 0, 0 + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appName.setText(wordSpan, TextView.BufferType.SPANNABLE);
        String text = "Give permission to ";
        String help_text = "save upto 1.2 GB";
        text += help_text;
        Spannable textSpan = new SpannableString(text);
        // Only the trailing help phrase is styled. The prefix is 19 characters and the phrase 16,
        // so the spans cover indices 19 to 35 of the 35-character text.
        textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.text_color)), text.length() - help_text.length(), text.length(), 0);
        textSpan.setSpan(typefaceSpan, text.length() - help_text.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permissionHelpText.setText(textSpan, TextView.BufferType.SPANNABLE);
        ImageView btnClose = overlayLayout.findViewById(R.id.cancel);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        int LAYOUT_FLAG;
        // TYPE_APPLICATION_OVERLAY is the required overlay type from Android O on; older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // If adding the overlay fails, the error is logged and no watcher thread starts, but
        // settings are still opened below.
        try {
            windowManager.addView(overlayLayout, params);
            accRunnable = new AccRunnable(windowManager, overlayLayout, JunkCleanResultActivity.this);
            accCheckThread = new Thread(accRunnable, "acc");
            accCheckThread.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), requestCode);
        new AnalyticsHandler().logGAScreen("permission_accessibility");
        mGAParams = new Bundle();
        mGAParams.putString("category", "wa_result");
        mGAParams.putString("action", "enable_perm");
        new AnalyticsHandler().logGAEvent(mGAParams);
    }

    @Override
    public void openPlayStore() {
        // The market: scheme opens the store app on this package's page. When no app handles it,
        // the failure is logged.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            JunkCleanResultActivity.this.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Log.e("JunkCleanResultActivity", "play store redirection failed ");
        } finally {
            // finally closes the screen whether or not the store could be opened.
            finish();
        }
    }

    @Override
    public void reviewTrash() {

        //GA analytics event
        mGAParams = new Bundle();
        mGAParams.putString("category", "wa_result");
        mGAParams.putString("action", "trash");
        new AnalyticsHandler().logGAEvent(mGAParams);
        // Unlike the compress and duplicate callbacks, this keeps the result screen in the back
        // stack.
        JunkCleanResultActivity.this.startActivity(new Intent(getApplicationContext(), TrashActivity.class));
        Log.i("JunkCleanResultActivity", "Review Trash Clicked");
    }

    @Override
    public void sendNegativeFeedback(boolean no_junk_found, boolean hated_coin_system, boolean wrong_junk_image, boolean slow_process, String comment) {
        Log.i("JunkCleanResultActivity", "Review Send button clicked");
        // The review flag is set even when nothing is selected; events are sent only when at least
        // one box is checked or the comment is non-empty.
        PrefManager.getInstance(JunkCleanResultActivity.this).setReview(true);
        if (no_junk_found
                || hated_coin_system
                || wrong_junk_image
                || slow_process
                || UtilityMethods.isNotNullOrEmpty(comment)) {
            // One summary event carries every flag as a "true" or "false" string together with the
            // raw comment.
            Bundle bundle = new Bundle();
            bundle.putString("wrong_duplicates", slow_process + "");
            bundle.putString("wrong_junk_image", wrong_junk_image + "");
            bundle.putString("hated_coin_system", hated_coin_system + "");
            bundle.putString("no_junk_found", no_junk_found + "");
            bundle.putString("send", "true");
            bundle.putString("review", comment);
            new AnalyticsHandler().logEvent("feedback", bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putString("category", "feedback");
            bundle1.putString("action", "negative");
            // Each checked box sends its own negative event from the reused bundle, with the label
            // overwritten each time. The comment event goes last and changes the action to
            // negative_text.
            if (no_junk_found) {
                bundle1.putString("label", "difficult");
                new AnalyticsHandler().logGAEvent(bundle1);
                Log.d(AnalyticsConstants.GATAG, bundle1.toString());
            }
            if (hated_coin_system) {
                bundle1.putString("label", "app_crashed");
                new AnalyticsHandler().logGAEvent(bundle1);
                Log.d(AnalyticsConstants.GATAG, bundle1.toString());
            }
            if (wrong_junk_image) {
                bundle1.putString("label", "data_lost");
                new AnalyticsHandler().logGAEvent(bundle1);
                Log.d(AnalyticsConstants.GATAG, bundle1.toString());
            }
            if (slow_process) {
                bundle1.putString("label", "slow_process");
                new AnalyticsHandler().logGAEvent(bundle1);
                Log.d(AnalyticsConstants.GATAG, bundle1.toString());
            }
            if (UtilityMethods.isNotNullOrEmpty(comment)) {
                bundle1.putString("action", "negative_text");
                bundle1.putString("label", comment);
                new AnalyticsHandler().logGAEvent(bundle1);
                Log.d(AnalyticsConstants.GATAG, bundle1.toString());
            }
        }
    }

    @Override
    public void shareApp() {

        Log.i("JunkCleanResultActivity", "Share App Clicked");
        Bundle bundle = new Bundle();
        bundle.putString("category", "wa_result");
        bundle.putString("action", "share");
        new AnalyticsHandler().logGAEvent(bundle);
        Log.d(AnalyticsConstants.GATAG, bundle.toString());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareText = getResources().getString(R.string.share_text);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        // A chooser is always shown, so the user picks the target app even when a default is set
        // for text sharing.
        JunkCleanResultActivity.this.startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_app)));
    }

    @Override
    public void showLowCoinPopUp(final String featureName, final String title, String message, int coins, int drawable) {
        // A "shown" conversion event is logged before the dialog is built, so it is counted even
        // if showing fails below.
        new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_shown", featureName + "_shown", null);
        final Dialog dialog = new Dialog(mContext, R.style.Dialog1);
        dialog.setContentView(R.layout.low_coin_home_cards);

        // The clean_now button only closes the popup and starts nothing.
        dialog.findViewById(R.id.clean_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.load_video_advert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result returns as REQUEST_REWARD_VIDEO and is handled in onActivityResult.
                Intent intent = new Intent(mContext, AwardTest.class);
                intent.putExtra("feature_accessed", featureName);
                JunkCleanResultActivity.this.startActivityForResult(intent, ScreenSupport.REQUEST_REWARD_VIDEO);
                new FeatureAnalytics(mContext).sendAnalytics("ads", "ad_click_conversion_clicked", featureName + "_clicked", null);
                new FeatureAnalytics(mContext).sendAnalytics("ads", "start_src", featureName + AnalyticsConstants.Label.HOME_SCREEN, null);
            }
        });

        ImageView card_img = dialog.findViewById(R.id.card_img);
        card_img.setImageDrawable(getResources().getDrawable(drawable));

        TextView coin_title = dialog.findViewById(R.id.txt_title);
        coin_title.setText(title);

        RelativeLayout clicked_outside = dialog.findViewById(R.id.clicked_outside);
        clicked_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView coin_msg = dialog.findViewById(R.id.txt_message);
        coin_msg.setText(message);

        TextView coin_cost = dialog.findViewById(R.id.cost_coin);
        coin_cost.setText(getResources().getString(R.string.cost_d_coins, coins));
        // Both this flag and the clicked_outside layout close the dialog on an outside tap.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);

        // Showing can throw, for example when the activity window is already gone, so the failure
        // is caught and printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds bottom spacing below the last list item only; all other items get no offset from this
     * decoration.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;

        SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPos = parent.getChildAdapterPosition(view);
            // When the view is the last adapter item, its bottom inset becomes the spacing and its
            // top inset is set to zero.
            if (itemPos == state.getItemCount() - 1) {
                outRect.bottom = mSpace;
                outRect.top = 0;
            }
        }
    }
}
