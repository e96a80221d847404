/*
 * Runs the duplicate-image scan screen: it starts the ImageMatcher service, shows scan counts from
 * the database and refreshes them on each local SCANNING_COMPLETED broadcast. Meanwhile the banner
 * swings down and back in a loop of two 900 ms animations that start each other, and
 * animationCount decides when to stop. After the eighth animation it opens
 * DuplicateImageResultActivity with zero images if no duplicates are stored and nothing is left to
 * scan, or DuplicateImageActivity with a shared-element transition otherwise. Until the flag is
 * set, progress is shown against a fixed cap of 300. Back only logs an event.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.ImageMatcher;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class DuplicateImageScanningActivity extends BaseActivity {

    private ProgressBar mProgressBar;
    private TextView mScannedNumberText, junk_found_text,scan_in_bkg;
    /**
     * Counts read from the database in onCreate and replaced by each broadcast; the animation end
     * and the background button read whatever values are current.
     */
    private int scannedCount, notScannedCount;
    private float mTranslateDistance;
    private ImageView banner,image;
    /**
     * Incremented at the end of each half-swing, so it is odd after the down swing and even after
     * the return.
     */
    private int animationCount;

    // Logs the call and skips a null intent.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(base)));
    }

    /**
     * super is not called, so Back never leaves this screen; it only logs an event with a
     * placeholder parameter.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("dummy","");
        (new AnalyticsHandler()).logEvent("scan_back_pressed",bundle);


    }

    private BroadcastReceiver scanningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velvomex.images.duplicate.SCANNING_COMPLETED".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Without extras the last counts are kept, and the screen is refreshed with them.
                if (bundle != null) {
                    scannedCount = bundle.getInt("extra_scanned_count");
                    notScannedCount = bundle.getInt("extra_not_scanned_count");
                }

                // The button is only hidden here, never shown again, once nothing is left to scan.
                if(notScannedCount==0){
                    scan_in_bkg.setVisibility(View.INVISIBLE);
                };
                mProgressBar.setMax(scannedCount + notScannedCount);
                mProgressBar.setProgress(scannedCount);
                // The flag is set only in the no-duplicates branch of rotateClockWise, so until
                // then the bar's maximum is 300 instead of the real total.
                boolean isFirstTime = !PrefManager.getInstance(getApplicationContext()).getBoolean("is_duplicate_deleted_first_time");
                if (isFirstTime)
                    mProgressBar.setMax(300);
                // Example: first time with 450 scanned, the bar gets max 300, progress 300 and the
                // text "300"; with 120 scanned, the max is still 300 and progress stays 120 from
                // above.
                if (isFirstTime && scannedCount > 300 - 1) {
                    scannedCount = 300;
                    mProgressBar.setProgress(scannedCount);
                }
                mScannedNumberText.setText(scannedCount + "");

                // The found count is a fresh database query of rows with status
                // DUP_FOUND_NOT_TRASH, not a value from the broadcast.
                junk_found_text.setText(getString(R.string._54_duplicate_photos_found,AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH)));

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 30 dp in pixels, the distance the banner moves down in each swing.
        mTranslateDistance = UtilityMethods.convertDpToPixel(30, this);

        setContentView(R.layout.activity_image_scanning);
        mProgressBar = findViewById(R.id.hint_progress);
        mScannedNumberText = findViewById(R.id.selected_apps);
        junk_found_text = findViewById(R.id.junk_found_text);
        scan_in_bkg = findViewById(R.id.scan_in_bkg);
        banner= findViewById(R.id.banner);
        image= findViewById(R.id.image);

        // counts of scanned and not yet scanned images
        scannedCount = AppDBHelper.getInstance(this).getImagesWhereStatusSize(18);
        notScannedCount = AppDBHelper.getInstance(this).getImagesWhereStatusSize(20);
        // Same capping as in scanningReceiver, so the first frame matches later broadcast updates.
        mProgressBar.setMax(scannedCount + notScannedCount);
        mProgressBar.setProgress(scannedCount);
        boolean isFirstTime = !PrefManager.getInstance(getApplicationContext()).getBoolean("is_duplicate_deleted_first_time");
        if (isFirstTime)
            mProgressBar.setMax(300);
        if (isFirstTime && scannedCount > 300 - 1) {
            scannedCount = 300;
            mProgressBar.setProgress(scannedCount);
        }
        mScannedNumberText.setText(scannedCount + "");
        junk_found_text.setText(getString(R.string._54_duplicate_photos_found,AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH)));

        // With work left, the button lets the user leave: it shows a progress notification with
        // the current scanned count and finishes this screen, while the started service keeps
        // running.
        if(notScannedCount==0){
            scan_in_bkg.setVisibility(View.INVISIBLE);
        }else{
            scan_in_bkg.setVisibility(View.VISIBLE);
            scan_in_bkg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationHandler.getInstance(DuplicateImageScanningActivity.this).showDuplicateProgressNotification(DuplicateImageScanningActivity.this,scannedCount);
                    finish();
                }
            });
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop specific calls

            View decorView = getWindow().getDecorView();
            // Lay out behind the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar on KitKat
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //registering broadcast receiver for this activity
        LocalBroadcastManager.getInstance(this).registerReceiver(scanningReceiver, new IntentFilter("com.velvomex.images.duplicate.SCANNING_COMPLETED"));

        // starting animatoin
        rotateAntiClockWise();
        // The receiver was registered above, before the service is started below, so no broadcast
        // sent after the service starts can be missed.
        Log.e("Animation","I am starting scanning");
        //starting service
        startService(new Intent(this, ImageMatcher.class));

        (new AnalyticsHandler()).logGAScreen("dup_scanning");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ImageScanning", "onDestroy: ");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanningReceiver);
    }

    /**
     * Down half of one swing: moves the banner from 0 to mTranslateDistance pixels down while
     * rotating it 0 to 8 degrees about its centre, over 900 ms with a linear pace shared by both
     * parts. Its end bumps animationCount and starts rotateClockWise.
     */
    private void rotateAntiClockWise() {
        // Translate Y of banner

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, mTranslateDistance);

        // Rotate the view about its center..

        RotateAnimation rotateAnimation = new RotateAnimation(0F, 8F, Animation.RELATIVE_TO_SELF, 0.5F,Animation.RELATIVE_TO_SELF, 0.5F);


        // Set Animation Properties
        AnimationSet mForgotPasswordTxt = new AnimationSet(true);
        mForgotPasswordTxt.addAnimation(rotateAnimation);
        mForgotPasswordTxt.addAnimation(translateAnimation);
        mForgotPasswordTxt.setDuration(900);
        mForgotPasswordTxt.setInterpolator(new LinearInterpolator());
        mForgotPasswordTxt.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationCount++;
                Log.e("Animation","onAnimationEnd:anticlock "+animationCount);
                rotateClockWise();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        banner.startAnimation(mForgotPasswordTxt);

    }

    /**
     * Return half: undoes rotateAntiClockWise, moving back up and rotating 8 to 0 degrees. Its end
     * either starts the next down swing or, past the count limit, leaves for the next screen.
     */
    private void rotateClockWise() {
        // Translate Y of banner
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,Animation.ABSOLUTE, mTranslateDistance, Animation.ABSOLUTE, 0f);
        // Rotate the view about its center..
        RotateAnimation rotateAnimation = new RotateAnimation(8F, 0F, Animation.RELATIVE_TO_SELF, 0.5F,Animation.RELATIVE_TO_SELF, 0.5F);

        // Set Animation Properties
        AnimationSet mForgotPasswordTxt = new AnimationSet(true);
        mForgotPasswordTxt.addAnimation(rotateAnimation);
        mForgotPasswordTxt.addAnimation(translateAnimation);
        mForgotPasswordTxt.setDuration(900);
        mForgotPasswordTxt.setInterpolator(new LinearInterpolator());
        mForgotPasswordTxt.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationCount++;
                // Counts here are always even, so this first holds at 8, in the same pass that
                // navigates away.
                if(animationCount>6){
                    scan_in_bkg.setVisibility(View.INVISIBLE);
                }
                Log.e("Animation","onAnimationEnd:clock wise "+animationCount);
                // Trace: down swings end at counts 1, 3, 5, 7 and return swings at 2, 4, 6, 8, so
                // the first return end over 7 is the eighth, about 8 × 900 = 7200 ms after start.
                if (animationCount > 7) {
                    Log.e("Animation","onAnimationEnd: animation count greater than 7 ");
                    //if user's scanning is completed and no junk is found show no junk
                    if(AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH)==0 && notScannedCount==0){
                        Log.e("Animation", "opening DuplicateImageResultActivity");
                        PrefManager prefManager = PrefManager.getInstance(DuplicateImageScanningActivity.this);
                        // The first pass through here records the FIRST_300 feature, sets the flag
                        // that ends the 300 cap and marks the clean type; later passes record the
                        // NEXT feature.
                        if(!prefManager.getBoolean("is_duplicate_deleted_first_time")){
                            FeatureManager.accessFeature(FeatureManager.FEATURE_DUPLICATE_FIRST_300,getApplicationContext());
                            prefManager.putBoolean("is_duplicate_deleted_first_time", true);
                            prefManager.setDuplicateCleanType("value_duplicate_type_first_300");
                        }else{
                            FeatureManager.accessFeature(FeatureManager.FEATURE_DUPLICATE_NEXT,getApplicationContext());
                            prefManager.setDuplicateCleanType("value_duplicate_type_next");
                        }
                        Intent intent = new Intent(DuplicateImageScanningActivity.this, DuplicateImageResultActivity.class);
                        intent.putExtra("no_of_images", 0);
                        intent.putExtra("extra_type", "type_image");
                        safeStartActivity(DuplicateImageScanningActivity.this, intent);
                        finish();
                    }else{
                        Log.e("Animation", "opening DuplicateImageActivity");
                        //opening DuplicateImageActivity
                        Intent intent = new Intent(DuplicateImageScanningActivity.this, DuplicateImageActivity.class);
                        intent.putExtra("sharedViewTransition", true);
                        // The banner and image views are paired with the transition names "banner"
                        // and "image" for the shared-element animation into
                        // DuplicateImageActivity.
                        Pair<View, String> pair2 = androidx.core.util.Pair.create((View) banner, "banner");
                        Pair<View, String> pair3 = androidx.core.util.Pair.create((View) image, "image");
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(DuplicateImageScanningActivity.this,
                                pair3,
                                pair2
                        );
                        ActivityCompat.startActivity(DuplicateImageScanningActivity.this, intent, options.toBundle());
                        // Finishing waits 1500 ms instead of happening at once, keeping this
                        // activity, which owns the shared views, alive while the transition
                        // starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }


                } else {
                    Log.e("Animation","onAnimationEnd: rotate clockwise "+animationCount);
                    rotateAntiClockWise();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        banner.startAnimation(mForgotPasswordTxt);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
