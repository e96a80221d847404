/*
 * Shows progress while video files are scanned elsewhere, driven by local broadcasts. onCreate
 * counts the videos already scanned and those still to scan from the database. With none left, it
 * fills the bar and heads straight to the next screen; otherwise it starts VideoService when its
 * flag says it is not running and runs ProgressTimer, a ten-second per-video percentage animation.
 * Between onStart and onStop, mScanReceiver handles two broadcasts: a scan-start one swaps the
 * thumbnail and stops that animation, and a per-video result one advances the counters and calls
 * moveToNextScreen. That method detaches the receiver and, after five seconds, opens
 * JunkVideosActivity with shared-element transitions.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.VideoService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

public class VideoScanningActivity extends BaseActivity {
    private ProgressBar mProgressBar;
    /**
     * Full pixel width of the percentage bar, read from a dimension resource; ProgressTimer grows
     * mVideoProgress toward it in hundredth steps.
     */
    private int mProgressWidth;
    private ImageView mVideoThumb;
    private ImageView mVideoProgress;
    private TextView mScanInBg;
    private TextView mVideoProgressText;
    private ProgressTimer mProgressTimer;
    private List<VideoModel> mVideosToScan;
    private List<VideoModel> mScannedVideos;
    /**
     * Starts as mScannedSize plus mNotScannedSize and is the progress bar maximum; mScannedSize
     * then grows with each result broadcast.
     */
    private int mTotalSize;
    private int mScannedSize;
    private int mNotScannedSize;
    private TextView mScanningNum;
    private RelativeLayout card;
    private ImageView techBack;
    private ImageView scanningGhost;
    private ImageView rightHand;
    private ImageView lefthand;
    private RelativeLayout scanningLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_scanning);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mProgressWidth = getResources().getDimensionPixelSize(R.dimen.dp_262);
        mVideoThumb = findViewById(R.id.video_thumb);
        mVideoProgress = findViewById(R.id.video_progress);
        mScanInBg = findViewById(R.id.scan_in_bkg);
        mVideoProgressText = findViewById(R.id.video_progress_text);
        mProgressBar = findViewById(R.id.progress_bar);
        mScanningNum = findViewById(R.id.scanning_num);
        card = findViewById(R.id.card);
        techBack = findViewById(R.id.tech_back);
        scanningGhost = findViewById(R.id.videos_scanning_ghost);
        rightHand = findViewById(R.id.right_hand);
        lefthand = findViewById(R.id.left_hand);
        scanningLayout = findViewById(R.id.scanning_layout);

        mScannedVideos = AppDBHelper.getInstance(this).getVideosWhereStatus(1, -1);
        mScannedSize = mScannedVideos.size();
        mVideosToScan = AppDBHelper.getInstance(this).listVideosToScan();
        mNotScannedSize = mVideosToScan.size();
        mTotalSize = mScannedSize + mNotScannedSize;
        mProgressBar.setMax(mTotalSize);

        // The bar starts empty at 0% before any timer tick.
        ViewGroup.LayoutParams params = mVideoProgress.getLayoutParams();
        params.width = 0;
        mVideoProgress.setLayoutParams(params);
        mVideoProgressText.setText(getString(R.string.percent_value, 0));
        scanningLayout.setBackgroundResource(R.drawable.stash_transition);

        // Nothing is left to scan, so the bar is shown full, the last already-scanned video
        // supplies the thumbnail if there is one, and the background-scan option is hidden.
        if (mNotScannedSize == 0) {
            mProgressBar.setProgress(mTotalSize);
            mVideoProgressText.setText(getString(R.string.percent_value, 100));
            mScanningNum.setText(getString(R.string.scanning_videos_num, mScannedSize, mTotalSize));
            if (mScannedSize > 0) {
                    Glide.with(this)
                   .load(Uri.fromFile(new File(mScannedVideos.get(mScannedSize - 1).getPath())))
                    .into(mVideoThumb);
            }

            mScanInBg.setVisibility(View.GONE);
            moveToNextScreen();
        } else {
            // The count names the video now in progress, one past those done, so 4 scanned of 10
            // reads as 5 of 10.
            mScanningNum.setText(getString(R.string.scanning_videos_num, mScannedSize + 1, mTotalSize));
            mProgressBar.setProgress(mScannedSize + 1);

            // mNotScannedSize is nonzero in this branch, so index 0 exists.
            Glide.with(this)
                    .load(Uri.fromFile(new File(mVideosToScan.get(0).getPath())))
                    .into(mVideoThumb);
            Log.d("RUN_ONE_SERVICE", " starting Video service from video scanning activity");
            // startService is called only while VideoService.sIsRunning is false.
            if (!VideoService.sIsRunning)
                startService(new Intent(getApplicationContext(), VideoService.class));
            // A 10000 ms run with ticks every 10000 / 98 = 102 ms.
            mProgressTimer = new ProgressTimer(10000L);
            mProgressTimer.startAnimation();
        }


        mScanInBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanInBackground();

            }
        });


    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only from onStart to onStop, so broadcasts sent while the
        // activity is stopped do not reach it.
        IntentFilter filter = new IntentFilter("com.velvomex.junk_video");
        filter.addAction("com.velvomex.video.SCANNING_START");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mScanReceiver, filter);


    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScanReceiver);

    }


    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvomex.video.SCANNING_START".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String path = extras.getString("extra_path");
                    if (path != null) {
                        Glide.with(context)
                                .load(Uri.fromFile(new File(path)))
                                .into(mVideoThumb);
                    }

                    extras.getLong("extra_duration");
                    // mProgressTimer is null when onCreate found nothing to scan. stopAnimation
                    // cancels the ticks and also sets stopped, so a start still pending in
                    // startAnimation does not run.
                    if (mProgressTimer != null) {
                        mProgressTimer.onFinish();
                        mProgressTimer.stopAnimation();
                    }
                }
            } else if ("com.velvomex.junk_video".equals(action)) {
                // mScannedSize counts all finished videos, including those done before this screen
                // opened; mCurrentRunScannedSize counts only results this activity instance
                // received.
                mScannedSize++;
                mCurrentRunScannedSize++;

                if (mScannedSize != mTotalSize && mCurrentRunScannedSize < 1) {
                    mScanningNum.setText(getString(R.string.scanning_videos_num, mScannedSize + 1, mTotalSize));
                    mProgressBar.setProgress(mScannedSize + 1);

                } else {
                   
                    moveToNextScreen();
                }

            }
        }
    };
    private int mCurrentRunScannedSize;

    /**
     * Called from onCreate when nothing is left to scan, and from mScanReceiver on a result
     * broadcast.
     */
    private void moveToNextScreen() {
        // Detaches mScanReceiver before the five-second wait.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScanReceiver);
        mScanInBg.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(VideoScanningActivity.this, JunkVideosActivity.class);
                Log.d("IMAGEScanningActivity","REVIEWCOmpression4");
                Pair<View, String> techBackPair = Pair.create((View) techBack, "tech_grid");
                Pair<View, String> scanningGhostPair = Pair.create((View) scanningGhost, "ghost_transition");
                Pair<View, String> cardPair = Pair.create((View) card, getResources().getString(R.string.video_card_transition));
                Pair<View, String> scanningLayoutPair = Pair.create((View) scanningLayout, "profile");
                Pair<View, String> rightHandPair = Pair.create((View) rightHand, "right_hand_tansition");
                Pair<View, String> leftHandPair = Pair.create((View) lefthand, "left_hand_tansition");
                Pair<View, String> progressPair = Pair.create((View) mVideoProgressText, "percentage_transition");

                try {
                    // The extra is set before the options are built, so it is also present when
                    // the catch block falls back to a plain startActivity.
                    intent.putExtra("sharedViewTransition", true);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(VideoScanningActivity.this,scanningLayoutPair , cardPair, techBackPair,scanningGhostPair,rightHandPair,leftHandPair,progressPair);
                    startActivity(intent,  options.toBundle());
                } catch (Exception e) {
                    startActivity(intent);
                    e.printStackTrace();
                } finally {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);


                }

            }
        }, 5000);
    }

    /**
     * Shows the ongoing-progress notification and closes the screen; nothing here stops
     * VideoService.
     */
    private void scanInBackground() {
        NotificationHandler.getInstance(this).showVideoProgressNotification(this);

        finish();
    }


    /**
     * Animates the per-video percentage from count 1 upward. Its onFinish does nothing, so a run
     * that completes without a scan-start broadcast leaves the bar at its last width.
     */
    private class ProgressTimer extends CountDownTimer {
        private int count = 1;
        private boolean stopped;

        private ProgressTimer(long millisInFuture) {
            // The interval is millisInFuture / 98, about 102 ms for 10000 ms, which gives roughly
            // one percent per tick.
            super(millisInFuture, millisInFuture / 98L);
        }

        private void startAnimation() {
            // After 300 ms this resets width and text to zero and then starts counting; if
            // stopAnimation ran first, the stopped flag skips start entirely.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (stopped)
                        return;
                    ViewGroup.LayoutParams params = mVideoProgress.getLayoutParams();
                    params.width = 0;
                    mVideoProgress.setLayoutParams(params);
                    mVideoProgressText.setText(getString(R.string.percent_value, 0));
                    start();
                }
            }, 300);
        }

        private void stopAnimation() {
            stopped = true;
            cancel();
        }


        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ViewGroup.LayoutParams layoutParams = mVideoProgress.getLayoutParams();
            // mProgressWidth / 100 is integer division done first: with 786 px the step is 7, so
            // count 50 gives 350 px.
            layoutParams.width = (mProgressWidth / 100) * count;
            count++;
            mVideoProgress.setLayoutParams(layoutParams);
            mVideoProgressText.setText(getString(R.string.percent_value, count));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the language-specific context first, then in ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }
}
