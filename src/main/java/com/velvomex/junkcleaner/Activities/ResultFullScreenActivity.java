/*
 * Shows the moved count, up to four thumbnails and the global total. It then opens the result
 * screen chosen by extra_result_screen_type after SHOW_TIME, on the continue button or on back,
 * whichever comes first. openResult runs once thanks to mOpened and forwards the counts the target
 * needs. It also schedules the ANIMATE_RESULT_COIN broadcast a second later on the application
 * context, so the broadcast still goes out after this activity has finished.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen confirmation after MovingToTrashActivity: how many files went to the trash, a strip
 * of their thumbnails and the running total, then the result screen of the flow that cleaned them
 * (extra_result_screen_type 0 junk images, 1 junk videos, 2 duplicates).
 */
public class ResultFullScreenActivity extends BaseActivity {

    public static final int RESULT_SCREEN_JUNK_IMAGES = 0;
    public static final int RESULT_SCREEN_JUNK_VIDEOS = 1;
    public static final int RESULT_SCREEN_DUPLICATES = 2;

    /**
     * Milliseconds the screen stays before it opens the result by itself.
     */
    private static final long SHOW_TIME = 2500;
    /**
     * Only the first four paths get thumbnails; the rest are counted but not shown.
     */
    private static final int MAX_THUMBNAILS = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCount;
    private int mGlobalCount;
    private int mResultScreenType;
    private String mType;
    /**
     * Guards openResult against a second call from the timer, the button or back.
     */
    private boolean mOpened;

    private final Runnable mOpenResult = new Runnable() {
        @Override
        public void run() {
            openResult();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_full_screen);

        ArrayList<String> paths = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCount = extras.getInt("no_of_images");
            mType = extras.getString("type_data");
            paths = extras.getStringArrayList("imagePathList");
            mGlobalCount = extras.getInt("no_of_global_images");
            // Any value other than 1 or 2 opens the junk-image result, including a missing extra.
            mResultScreenType = extras.getInt("extra_result_screen_type", RESULT_SCREEN_JUNK_IMAGES);
        }
        // Only the exact "type_video" selects the video texts and the video trash lookup; null or
        // any other value is treated as images.
        boolean videos = "type_video".equals(mType);

        TextView countText = findViewById(R.id.result_full_count);
        countText.setText(getString(videos ? R.string.result_full_videos_moved : R.string.result_full_images_moved, mCount));
        TextView globalText = findViewById(R.id.result_full_global);
        // A global count of 0, as when the extra is missing, hides the line.
        if (mGlobalCount > 0) {
            globalText.setText(getString(R.string.result_full_global_count, mGlobalCount));
        } else {
            globalText.setVisibility(View.GONE);
        }

        LinearLayout strip = findViewById(R.id.result_full_thumbnails);
        if (paths != null) {
            int size = getResources().getDimensionPixelSize(R.dimen.result_full_thumbnail);
            int margin = getResources().getDimensionPixelSize(R.dimen.screens_margin_small);
            for (int i = 0; i < paths.size() && i < MAX_THUMBNAILS; i++) {
                ImageView thumbnail = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, 0, margin, 0);
                thumbnail.setLayoutParams(params);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                strip.addView(thumbnail);
                // The files are in the trash by now: their rows hold the new paths.
                String trashPath = videos
                        ? AppDBHelper.getInstance(this).getVideosPath(paths.get(i)).getTrashPath()
                        : AppDBHelper.getInstance(this).getTrashPath(paths.get(i));
                // Falls back to the original path when the row has no trash path; the thumbnail
                // stays empty when that file doesn't exist.
                File file = new File(trashPath == null || trashPath.isEmpty() ? paths.get(i) : trashPath);
                if (file.exists()) {
                    Glide.with(this).load(Uri.fromFile(file)).into(thumbnail);
                }
            }
        }

        findViewById(R.id.result_full_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult();
            }
        });

        new AnalyticsHandler().logGAScreen("result_full_screen");
        // Posted on mHandler so that openResult and onDestroy can cancel it.
        mHandler.postDelayed(mOpenResult, SHOW_TIME);
    }

    /**
     * Opens the flow's result screen once, then tells it (local broadcast, after it registered)
     * to count the coins of the clean up.
     */
    private void openResult() {
        if (mOpened) {
            return;
        }
        mOpened = true;
        // Cancels the pending timer when the button or back got here first.
        mHandler.removeCallbacks(mOpenResult);
        Intent intent;
        if (mResultScreenType == RESULT_SCREEN_JUNK_VIDEOS) {
            intent = new Intent(this, JunkVideoResultActivity.class);
        } else if (mResultScreenType == RESULT_SCREEN_DUPLICATES) {
            intent = new Intent(this, DuplicateImageResultActivity.class);
            intent.putExtra("extra_type", mType);
        } else {
            intent = new Intent(this, JunkCleanResultActivity.class);
            // Only the junk-image screen receives the global count; the duplicate screen gets the
            // type instead.
            intent.putExtra(JunkCleanResultActivity.EXTRA_NO_OF__GLOBAL_IMAGES, mGlobalCount);
        }
        intent.putExtra("no_of_images", mCount);
        startActivity(intent);

        final Context appContext = getApplicationContext();
        // A fresh main-thread handler is used rather than mHandler, so finishing this activity
        // doesn't cancel the broadcast; the delay gives the new screen time to register its
        // receiver in onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(Constants.ANIMATE_RESULT_COIN));
            }
        }, 1000);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back doesn't just close this screen; it opens the result like the continue button does.
        openResult();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer from opening a result after the activity is gone.
        mHandler.removeCallbacks(mOpenResult);
        super.onDestroy();
    }
}
