/*
 * Runs a timed compression sequence over the videos the database lists with status 1. Each video
 * is shown for two seconds with its thumbnail, a running count and a growing saved-size total,
 * while the progress bar animates from 0 to 100 over the whole run. onCreate loads the list and
 * binds the views, then posts startCompression. A CountDownTimer advances currentIndex and calls
 * updateView on each tick, and when it finishes it calls finishCompression. That method records
 * usage in preferences and, two seconds later, opens the result screen with the saved size and
 * count and closes this one.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.VideoModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

public class VideoCompressionActivity extends BaseActivity {

    public static final String EXTRA_FROM_HOME_SCREEN = "extra_from_home_screen";
    private static final String TAG = "VideoCompActivity";
    /**
     * Milliseconds each video is shown: it is also the timer tick interval, each video's share of
     * the total run, and the pause before the result screen opens.
     */
    private static final int TIME_PER_VIDEO = 2000;
    /**
     * MB_SIZE times SIZE_FACTOR gives the 2097152-byte divisor that updateView uses to turn a file
     * size into megabytes saved.
     */
    private static final long MB_SIZE = 1048576;
    private static final int SIZE_FACTOR = 2;

    private TextView countView;
    private TextView sizeView;
    private ImageView thumb;
    private ImageView check;
    private RelativeLayout videoLayout;
    private ProgressBar progressBar;

    private List<VideoModel> videoModels;
    private int count;
    /**
     * Running total in megabytes, added to on each updateView call that passes its bounds check,
     * and handed to the result screen.
     */
    private int sizeSaved = 0;
    private int currentIndex;
    private boolean mFromHomeScreen;


    private void finishCompression() {
        videoLayout.setVisibility(View.GONE);
        check.setVisibility(View.VISIBLE);
        PrefManager.getInstance(this).putBoolean("key_video_compression_used", true);
        // The check mark stays visible for TIME_PER_VIDEO before navigation starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(VideoCompressionActivity.this, VideoCompressResultActivity.class);
                intent.putExtra("extra_compressed_video_size", sizeSaved);
                intent.putExtra("extra_compressed_video_count", count);
                Pair<View, String> check = Pair.create((View) VideoCompressionActivity.this.check, "check");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(VideoCompressionActivity.this, check);
                // If building or starting the shared-element transition on the check view throws,
                // the result screen is opened without it, so navigation still happens.
                try {
                    startActivity(intent, options.toBundle());

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    startActivity(intent);
                }
                new FeatureAnalytics(getApplicationContext()).sendAnalyticsCompressVideo("result");
                FeatureManager.accessFeature(FeatureManager.FEATURE_COMPRESS_VIDEO, VideoCompressionActivity.this);
                finish();
            }
        }, TIME_PER_VIDEO);
    }

    /**
     * Back presses are ignored so the sequence cannot be left midway; the activity finishes itself
     * from finishCompression.
     */
    @Override
    public void onBackPressed() {

    }

    private void startCompression() {
        count = videoModels.size();
        currentIndex = 0;
        updateView();
        // The int product is widened to long, so 3 videos give 6000 ms. With an empty list the
        // duration is 0 and updateView returns without reading the list.
        long duration = count * TIME_PER_VIDEO;
        ObjectAnimator animator =
                ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        animator.setDuration(duration);
        animator.start();
        new CountDownTimer(duration, TIME_PER_VIDEO) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentIndex++;
                updateView();
            }

            @Override
            public void onFinish() {
                finishCompression();
            }
        }.start();
    }

    private void updateView() {
        // Keeps videoModels.get from reading past the end, and also covers an empty list where
        // count is 0.
        if (currentIndex >= count) {
            return;
        }
        VideoModel video = videoModels.get(currentIndex);
        // Example: a 4194304-byte file adds 2 to sizeSaved.
        double size = (double) (video.getFileSize() / (MB_SIZE * SIZE_FACTOR));
        sizeSaved += (int) Math.ceil(size);
        sizeView.setText(getString(R.string.video_size_saved, sizeSaved));
        // The displayed position is one-based, so index 0 of 3 reads as 1 of 3.
        countView.setText(getString(R.string.compressing_videos_count, currentIndex + 1, count));
        Glide.with(getApplicationContext())
                .load(Uri.fromFile(new File(video.getPath())))
                .into(thumb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compression);
        new FeatureAnalytics(getApplicationContext()).sendAnalyticsCompressVideo("review");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        videoModels = AppDBHelper.getInstance(this).getVideoWhereStatus(1);
        countView = findViewById(R.id.count);
        sizeView = findViewById(R.id.size);
        videoLayout = findViewById(R.id.video);
        thumb = findViewById(R.id.image);
        check = findViewById(R.id.check);
        progressBar = findViewById(R.id.compression_progress);
        // Posting queues startCompression to run after onCreate returns, once all views are bound
        // and the extras below have been read.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                startCompression();
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFromHomeScreen = extras.getBoolean(EXTRA_FROM_HOME_SCREEN);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the language-specific context first, then in ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }
}
