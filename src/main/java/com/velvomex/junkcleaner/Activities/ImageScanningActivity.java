/*
 * Shows a scanning screen while images are scanned elsewhere, with progress taken from a local
 * database of image statuses and from local broadcasts. onCreate seeds the counters from status
 * counts, registers two local receivers and starts a banner animation that alternates between two
 * 900 ms halves. Each broadcast counts one more scanned image and moves the progress bar, and a
 * status-5 broadcast adds one to the junk count. From the sixth finished half on, each second half
 * rechecks the database and opens either a no-junk result screen or a junk review screen, then
 * finishes after 1.5 s. The mAnimate flag stops the loop and keeps the next screen from being
 * opened twice.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ImageScanningActivity extends BaseActivity{

    private TextView mScannedNumberText;
    private ProgressBar mProgressBar;
    RelativeLayout scanningLayout;
    private TextView scan_in_bkg;
    private TextView junk_found_text;
    // how many images were scanned
    private int scannedNumber =0;
    /**
     * Divisor for the progress value; it is a float so that scannedNumber / mTotalImages divides
     * as a fraction, not as integers.
     */
    private float mTotalImages;
    private long mTime = 0;
    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean is_paused = false;
    private ImageView image;
    private ImageView banner;
    private boolean notPaused;
    /**
     * Stays true while the banner loop runs; it is set to false just before leaving for a result
     * screen, and both the loop and openJunkImageActivity check it.
     */
    private boolean mAnimate = true;
    Bundle intentExtras;
    /**
     * Background drawable of scanningLayout, started when junkCount reaches the junk threshold.
     */
    private TransitionDrawable transition;
    private boolean mSendCrashLog;


    /**
     * Seeded in onCreate from the status-8 count and then raised by one per status-5 broadcast.
     */
    private int junkCount;
    /**
     * Vertical travel of the banner, which is 30 dp converted to pixels.
     */
    private float mTranslateDistance;
    private Bundle mGAParams;
    private boolean mJunkBroadcast;

    /**
     * Every broadcast with the junk_broadcast action counts as one more scanned image, whatever
     * its status.
     */
    private BroadcastReceiver scanningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scannedNumber++;
            if(mScannedNumberText !=null){

                if (!PrefManager.getInstance(context).getBoolean("is_first_time_on_result")){
                    // Until the first-time flag is set, the shown count stops at 300, which
                    // matches the 300 cap on mTotalImages in onCreate.
                    if (scannedNumber >= 300) {
                        scannedNumber = 300;
                    }
                }
                mScannedNumberText.setText(scannedNumber + "");
                //update the progress bar with the share scanned so far
                int total = (int) ((Math.round(((scannedNumber/mTotalImages)*100)))*10);
                mProgressBar.setProgress(total);
                }
            // The default of -10 is used when the extra is absent, so such a broadcast is never
            // taken as status 5.
            int status = intent.getIntExtra("status", -10);
            if(status == 5){
                junkCount++;
                // The text shows the database's status-8 count, not junkCount.
                junk_found_text.setText(getString(R.string._54_junk_photos_found,
                        (Integer) AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatusSize(8)));
            }
            // This check runs on every broadcast, not only on status-5 ones. While junkCount
            // equals the threshold, the background fades over 2 s, and 3 s later it is replaced
            // with the reverse transition drawable.
            if(junkCount == Constants.JUNK_THRESHOLD){

                if (transition != null){
                    transition.startTransition(2000);

                }

                // A Handler made with no arguments uses the looper of the current thread, and
                // LocalBroadcastManager delivers on the main thread, so the background change runs
                // on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanningLayout.setBackgroundResource(R.drawable.stash_reverse_transition);


                    }
                }, 3000);
            }


        }
    };

    /**
     * Closes this screen when another component sends the local "com.times.finishScanning"
     * broadcast.
     */
    private BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.times.finishScanning")) {
                finish();
            }
        }
    };

    /**
     * Registers accessibilityReceiver with a local broadcast manager; onDestroy unregisters it.
     */
    private void finishScanningScreenBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.times.finishScanning");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(accessibilityReceiver, filter);
    }

    private void listenForOneJunk(){
        IntentFilter iff = new IntentFilter();
        iff.addAction(getResources().getString(R.string.junk_broadcast));
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("dummy", "");
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logEvent("scan_back_pressed", bundle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("IMAGEScanningActivity","LAUNCH");
        // Starts the junk count at the number of status-8 images already in the database.
        junkCount = (int) AppDBHelper.getInstance(this).getImagesWhereStatusSize(8);
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAScreen("wa_scanning");
        super.onCreate(savedInstanceState);
        mTranslateDistance = UtilityMethods.convertDpToPixel(30, this);
        setContentView(R.layout.activity_image_scanning);
        finishScanningScreenBroadcast();
        scanningLayout = findViewById(R.id.scanning_layout);
        mProgressBar = findViewById(R.id.hint_progress);
        mScannedNumberText = findViewById(R.id.selected_apps);
        scan_in_bkg = findViewById(R.id.scan_in_bkg);
        junk_found_text = findViewById(R.id.junk_found_text);
        scan_in_bkg.setVisibility(View.INVISIBLE);
        banner = findViewById(R.id.banner);
        image = findViewById(R.id.image);
        // Example: 120 images with status 24 and 80 with status 2 give scannedNumber 120 and
        // mTotalImages 200, and the progress is (0.6 * 100 = 60) * 10 = 600. When both counts are
        // zero, 0 / 0f is NaN and Math.round gives 0.
        float scannedNumberInit = AppDBHelper.getInstance(this).getImagesWhereStatusSize(24);
        float scannedNumberInitNot = AppDBHelper.getInstance(this).getImagesWhereStatusSize(2);
        scannedNumber = Math.round(scannedNumberInit);
        mTotalImages = scannedNumberInit + scannedNumberInitNot;
        junk_found_text.setText(getString(R.string._54_junk_photos_found,
                (Integer) AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatusSize(8)));

        // Once the first-time flag is set, neither count is capped.
        if(PrefManager.getInstance(getApplicationContext()).getBoolean("is_first_time_on_result")){
            mScannedNumberText.setText(scannedNumber + "");
        }else{

            // On the first run both values are capped at 300. Example: 500 total and 350 scanned
            // become 300 and 300, which gives a progress of 1000.
            if (mTotalImages > 300){
                mTotalImages = 300;
            }

            if (scannedNumber > 300) {
                scannedNumber = 300;
                mScannedNumberText.setText(scannedNumber + "");
            }
            else{
                mScannedNumberText.setText(scannedNumber + "");
            }

        }

        int total = (int) ((Math.round(((scannedNumber/mTotalImages)*100)))*10);

        mProgressBar.setProgress(total);

        // keep the status bar the same color as the background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays the content out behind the status bar on Lollipop and later; KitKat gets a
            // translucent status bar instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)    {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The red theme starts from the reverse transition drawable, and other themes start from
        // the forward one.
        if(PrefManager.getInstance(this).getTheme() == Constants.THEME_RED) {
            scanningLayout.setBackgroundResource(R.drawable.stash_reverse_transition);
            Log.e("ImageScanning", "onResume: ");
        } else{
            scanningLayout.setBackgroundResource(R.drawable.stash_transition);
        }

        // Both background drawables must be TransitionDrawable resources, or this cast throws
        // ClassCastException.
        transition = (TransitionDrawable) scanningLayout.getBackground();

        //setting up broadcast receiver
        LocalBroadcastManager.getInstance(this).
                registerReceiver(scanningReceiver, new IntentFilter(getResources().getString(R.string.junk_broadcast)));

        // Starts the banner loop: each half starts the other half when it ends, until mAnimate is
        // false.
        rotateAntiClockWise();

        intentExtras = getIntent().getExtras();
        // mSendCrashLog follows the "firstrun" extra, and stays false when the extra is absent.
        if(intentExtras!=null && intentExtras.containsKey("firstrun")){
            if(intentExtras.getBoolean("firstrun")){
                mSendCrashLog = true;
            }else {
                mSendCrashLog = false;
            }
        }
    }


    /**
     * Opens the junk review screen. The mAnimate check makes the method run at most once: the
     * first call clears the flag, and any later call returns at once. The target is JunkImage or
     * JunkImageMaterialActivity, depending on UtilityMethods.getReviewType().
     */
    private void openJunkImageActivity() {
        if (!mAnimate) {
            return;
        }
        mAnimate = false;
        Intent targetIntent;
        if (UtilityMethods.getReviewType()){
             targetIntent = new Intent(this, JunkImage.class);
        }
        else{
            targetIntent = new Intent(this, JunkImageMaterialActivity.class);
        }

        Log.d("IMAGEScanningActivity","REVIEWCompression3");
        mGAParams = new Bundle();
        mGAParams.putString("category", "review_2_result");
        mGAParams.putString("action", "in_app");
        mGAParams.putString("label", "review");

        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAEvent(mGAParams);

        try {
            targetIntent.putExtra("sharedViewTransition", true);
            Pair pair1 = Pair.create((View) banner, "banner");
            Pair pair2 = Pair.create((View) scanningLayout, "profile");
            Pair pair3 = Pair.create((View) image, "image");

            // Shared-element transition that pairs banner, scanningLayout and image with the names
            // "banner", "profile" and "image"; if building it or starting the activity throws, the
            // catch starts the activity without it.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this, pair1,  pair2, pair3);
            startActivity(targetIntent, options.toBundle());

        } catch (Exception e) {
            e.printStackTrace();
            startActivity(targetIntent);
        } finally {
            // Runs whether or not the animated start failed. The 1.5 s delay lets the next screen
            // come up before this one finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ImageScanning", "onDestroy: ");

        if(scanningReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(scanningReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accessibilityReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_paused = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(is_paused){
            is_paused = false;
        }
    }



    public static int sWidth, sBottom;

    int scanCounter = 0;

    /**
     * First half of a cycle: over 900 ms the banner turns from 0 to 8 degrees about its center
     * while it moves down by mTranslateDistance. AnimationSet(true) makes both parts share the
     * linear interpolator.
     */
    private void rotateAntiClockWise() {
        TranslateAnimation translateAnimation;
        translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, mTranslateDistance);


        RotateAnimation anim;
            anim = new RotateAnimation(0f, 8, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(900);
        animationSet.setInterpolator(new LinearInterpolator());

            animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An odd count means this half has just ended.
                animationCount++;
                Log.e("Animation", "onAnimationEnd:anticlock " + animationCount);
                if (mAnimate) {
                    rotateClockWise();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


            banner.startAnimation(animationSet);

    }

    /**
     * Counts finished halves of both kinds, starting at 0, so it is even after each second half.
     */
    private int animationCount;

    /**
     * Second half, the reverse of rotateAntiClockWise: it turns from 8 back to 0 degrees and moves
     * back up.
     */
    private void rotateClockWise() {

        TranslateAnimation translateAnimation ;
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, mTranslateDistance,
                    Animation.ABSOLUTE, 0f);


        RotateAnimation anim = new RotateAnimation(8f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(900);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationCount++;
                Log.e("Animation", "onAnimationEnd:clock " + animationCount);
                Log.e("t2", "scannedNumber " + scannedNumber);
                // Since this runs only at even counts, the database is checked at counts 6, 8, 10
                // and so on. That is first after 6 * 900 ms = 5.4 s, and then every 1.8 s.
                if (mAnimate && animationCount >= 6) {

                    int imagesWithScanningStarted = (int) AppDBHelper.getInstance(ImageScanningActivity.this).getImagesWhereStatusSize(24);
                    int imagesOnErrorInScanning = (int) AppDBHelper.getInstance(ImageScanningActivity.this).getImagesWhereStatusSize(25);
                    int junkImagesCount = (int) AppDBHelper.getInstance(getApplication()).getImagesWhereStatusSize(8);
                    // The no-junk result needs all three conditions: status-8 count at or below
                    // the threshold, status-25 count below the remote config limit, and the
                    // scanning service not running. If none of these branches returns, for example
                    // while the service still runs with few junk images, the loop goes on at the
                    // end.
                    if (junkImagesCount <= Constants.JUNK_THRESHOLD && imagesOnErrorInScanning < RemoteConfig.getInt(R.string.error_in_not_scanned) && !JunkImageServiceNew.sIsRunning) {

                        PrefManager prefManager = PrefManager.getInstance(ImageScanningActivity.this);
                        String firstTime;
                        // On the first result, this records the first-300 feature and sets the
                        // flag, so later scans skip the 300 caps.
                        if (!prefManager.getBoolean("is_first_time_on_result")){
                            FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_FIRST_300, getApplicationContext());
                            prefManager.putBoolean("is_first_time_on_result", true);
                            firstTime = "value_junk_type_first_300";
                        }else {
                            FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_NEXT, getApplicationContext());
                            firstTime = "value_junk_type_next";
                        }
                        prefManager.setJunkCleanType(firstTime);
                        // Clearing mAnimate and cancelling the set keeps the loop from restarting.
                        mAnimate = false;
                        animationSet.cancel();
                        Intent targetIntent = new Intent(ImageScanningActivity.this, JunkCleanResultActivity.class);
                        targetIntent.putExtra("no_image", true);
                        targetIntent.putExtra("images_scanned", "" + imagesWithScanningStarted);
                        targetIntent.putExtra("sharedViewTransition", true);
                        Pair pair1 = Pair.create((View) banner, "banner");
                        Pair pair3 = Pair.create((View) image, "image");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ImageScanningActivity.this, pair3, pair1);
                        startActivity(targetIntent, options.toBundle());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                        // Returns so that rotateAntiClockWise is not called after leaving.
                        return;
                    } else if (junkImagesCount > Constants.JUNK_THRESHOLD) {
                        openJunkImageActivity();
                        return;
                    }
                } else if (!mAnimate) {
                    return;
                }
                rotateAntiClockWise();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        banner.startAnimation(animationSet);
    }


}
