/*
 * Shows an ad and grants a coin reward, picking the ad network from the remote config value
 * ad_network_stash_app. "google" loads an AdMob rewarded ad, and "facebook" loads an AppLovin MAX
 * interstitial with backoff retries. Each path ends in presentReward, which adds 600 coins, sends
 * analytics, and returns result code 120 carrying the feature name from the "feature_accessed"
 * extra before finishing. AdMob load errors other than no-fill show a toast and finish without
 * setting a result. onDestroy cancels pending retries and destroys the interstitial.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.safedk.android.internal.special.SpecialsBridge;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class AwardTest extends AppCompatActivity implements MaxAdListener {

    /**
     * Set only by the AdMob load callback and read by showAds.
     */
    private RewardedAd mRewardedAd;
    private MaxInterstitialAd adInterstitial;
    private final static String TAG = "ADS";
    /**
     * The feature name defaults to "Other"; it is echoed back as activity_to_open and used as the
     * analytics label prefix.
     */
    private String mFeatureLanded = "Other";
    private boolean seenAdvert = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_award_test);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mFeatureLanded =  bundle.getString("feature_accessed","Other");
        }
        // The completion callback is empty, so ad loading starts straight away without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull @NotNull InitializationStatus initializationStatus) {

            }
        });
        // Any config value other than "google" or "facebook" loads no ad, leaving the activity on
        // its layout.
        if(RemoteConfig.getString(R.string.ad_network_stash_app).equals("google")){
            loadAds();
        }
        else if(RemoteConfig.getString(R.string.ad_network_stash_app).equals("facebook")){
            adInterstitial = new MaxInterstitialAd("0f3b2b8c0926b8e9", this);
            adInterstitial.loadAd();
            adInterstitial.setListener(this);
            // Loading is asynchronous, so this immediate check is normally not ready, and display
            // is then left to onAdLoaded.
            if(adInterstitial.isReady())
                adInterstitial.showAd();
        }
    }

    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, UtilityMethods.getInstance().getAdmobID(4),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mRewardedAd = null;
                        // A no-fill error still grants the reward, so the user gets the coins and
                        // result even when no ad is available.
                        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                            presentReward();
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Something went wrong! Please Retry",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                        showAds();
                    }
                });
    }
    private void presentReward(){
        seenAdvert = true;
        // Coins are read through FeatureManager and written back with 600 added under
        // key_feature_user_coins; for example, 150 becomes 750.
        int coins = FeatureManager.getUserCoins();
        PrefManager.getInstance(getApplicationContext()).putInt("key_feature_user_coins",coins+ 600);
        FeatureAnalytics analytics = new FeatureAnalytics(getApplicationContext());
        analytics.sendAnalytics("ads","rewarded",mFeatureLanded+"_reward",null);
        String seenAd = "";
        if(seenAdvert){
            seenAd = "SUCCESS";
        }else{
            seenAd = "FAILURE";
        }
        Intent intent = new Intent();
        intent.putExtra("activity_to_open",mFeatureLanded);
        intent.putExtra("MESSAGE",seenAd);
        // Result code 120 carries the feature name back to the caller under activity_to_open,
        // along with the MESSAGE extra.
        setResult(120,intent);
        finish();
    }
    private void showAds(){
        // The callback is registered before showing, so a failed show or a dismissal finishes the
        // activity.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.");
                mRewardedAd = null;
                finish();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                Log.d(TAG, "Ad was dismissed.");
                mRewardedAd = null;
                finish();
            }
        });

        if (mRewardedAd != null) {
            SpecialsBridge.rewardedAdShow(mRewardedAd, AwardTest.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(TAG, "The user earned the reward.");
                    // presentReward finishes the activity from inside the reward callback, before
                    // the ad is dismissed.
                    presentReward();
                }
            });


        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Counts consecutive MAX load failures and is reset to 0 on a successful load.
     */
    private int retryAttempt = 0;
    private Handler retryHandler;
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Reset retry attempt
        retryAttempt = 0;
        if(adInterstitial.isReady())
            adInterstitial.showAd();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay of 64 seconds
        Log.d("onAdLoadFailed: ", error.getAdLoadFailureInfo());

        retryAttempt++;
        // The delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // Created lazily on the first failure and bound to the looper of the thread running this
        // callback.
        if (retryHandler == null)
            retryHandler = new Handler();
        retryHandler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                adInterstitial.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d("ad dismissed.","I am here");
        // The reward is granted as soon as the interstitial is displayed, not when it is closed.
        presentReward();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad)
    {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Interstitial ad failed to display - load a new ad
        adInterstitial.loadAd();
    }

    @Override
    protected void onDestroy()
    {
        // Pending retries are cancelled first so loadAd cannot run on the interstitial destroyed
        // just below.
        if (retryHandler != null)
            retryHandler.removeCallbacksAndMessages(null);
        if (adInterstitial != null)
            adInterstitial.destroy();
        super.onDestroy();
    }
}
