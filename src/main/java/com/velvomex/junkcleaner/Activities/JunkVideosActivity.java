/*
 * Shows the videos the database marks as junk in a two-column grid while a background video
 * service scans the rest and reports back through local broadcasts. The broadcast receiver
 * advances a progress bar, adds each newly found junk video to the shared list and restarts a
 * TotalSize task. That task sums file sizes off the main thread and posts a message that
 * handleMessage turns into size text and the proceed button's color. Proceed opens a confirmation
 * dialog whose delete button logs analytics, marks unchecked videos ignored and passes the chosen
 * paths to the trash screen. init must run before any of this, since it registers the receiver and
 * creates the lists and handler.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Adapter.VideoRecyclerAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.services.VideoService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Implements Handler.Callback for the size messages sent through messageHandler, the app bar
 * offset listener for the collapse fade, and the click listener for the proceed card.
 */
public class JunkVideosActivity extends BaseActivity implements Handler.Callback, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    private HashSet<VideoModel> mTempIgnoreList = new HashSet<>();
    Handler messageHandler;
    private ImageView backBtn;
    private CardView mMoveToTrash;
    /**
     * Loaded in init from status 8 rows and extended by scan broadcasts. The same instance is
     * given to the adapter, so an add shows up once notifyDataSetChanged runs.
     */
    private List<VideoModel> junkVideoList;
    /**
     * Starts empty here. It is passed to the adapter and counted in the size total and in the
     * on-screen analytics counts.
     */
    private List<VideoModel> ignoredVideoList = new ArrayList<>();
    private VideoRecyclerAdapter videoRecyclerAdapter;
    private RecyclerView videoRecycler;
    private RelativeLayout opacityBanner;
    private TextView totalVideoSize;
    private TextView unit;
    private AppBarLayout appbar;
    /**
     * Holds file paths, not models. It is handed to the adapter, and this class only reads it. Its
     * size decides the button color and whether the dialog opens, and the list goes to the trash
     * screen as extra_path_list.
     */
    private ArrayList<String> trashList;

    //new junk video
    private ArrayList<VideoModel> mVideosToScan;
    private List<VideoModel> mScannedVideos;
    /**
     * Sum of mScannedSize and mNotScannedSize. It is the progress bar maximum and the count at
     * which the receiver switches to the complete layout.
     */
    private int mTotalSize;
    /**
     * Raised by one for each junk_video broadcast and reset from the database in init and on
     * SCANNING_COMPLETED.
     */
    private int mScannedSize;
    private int mNotScannedSize;
    private Toolbar mToolbar;
    private Bundle mGAParams;
    private int mGlobalTrashCount = 0;

    private View mScanningLayout;
    private View mScanningCompleteLayout;

    private ImageView mVideoThumb;
    private ImageView mVideoProgress;
    private TextView mVideoProgressText;
    private ProgressBar mProgressBar;
    private TextView titleBarTextScanning;
    private TextView titleBarTextComplete;

    /**
     * Display width in pixels, read in init. ProgressTimer scales the thumbnail progress strip
     * against it, and SCANNING_COMPLETED sets the strip to this full width.
     */
    private int mProgressWidth;
    private ProgressTimer mProgressTimer;
    private MyLinearLayoutManager gridLayoutManagerVertical;
    /**
     * Set in onDestroy so the deferred init posted after a shared-element transition does nothing
     * once the activity is gone.
     */
    private boolean mDestroyed;

    /**
     * Handles three actions: one result per scanned video, the start of a video's scan, and the
     * end of the whole scan.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intent_action = intent.getAction();
            if ("com.velvomex.junk_video".equals(intent_action)) {
                // Reads extras without a null check, so each junk_video broadcast is expected to
                // carry both junk_status and path.
                int status = intent.getExtras().getInt("junk_status");
                String path = intent.getExtras().getString("path");
                // Each result counts one more scanned video. With 3 already scanned and 2 pending
                // (total 5), the second broadcast brings the count to 5 and switches to the
                // complete layout. Otherwise the bar shows the count plus one, the 1-based
                // position of the next video.
                mScannedSize++;
                if (mScannedSize == mTotalSize) {
                    mScanningLayout.setVisibility(View.GONE);
                    mScanningCompleteLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    titleBarTextScanning.setVisibility(View.GONE);
                    titleBarTextComplete.setVisibility(View.VISIBLE);
                } else
                    mProgressBar.setProgress(mScannedSize + 1);

                // Looks the video up by path in the database, so the list gets the stored model
                // rather than anything built from the broadcast.
                VideoModel currentVideoModel = AppDBHelper.getInstance(context).getVideosPath(path);
                // Only status 5 adds the video. The duplicate test looks for the path inside the
                // list's string form before adding.
                if (status == 5
                        && junkVideoList.toString().contains(currentVideoModel.getPath()) == false) {
                    junkVideoList.add(currentVideoModel);
                    videoRecyclerAdapter.notifyDataSetChanged();
                }
                // The size task copies junkVideoList in its constructor, so it runs after the add
                // above and its total includes a video added by this broadcast.
                new TotalSize(messageHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if ("com.velvomex.video.SCANNING_START".equals(intent_action)) {
                // A new video's scan has begun. Its thumbnail is shown and the strip animation
                // restarts, timed to that video's duration.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String thumb = extras.getString("extra_path");
                    if (thumb != null)
                        Glide.with(context).load(Uri.fromFile(new File(thumb))).into(mVideoThumb);

                    long duration = extras.getLong("extra_duration");

                    // The old timer is stopped before the new one is made, so two timers never
                    // resize the same strip. stopAnimation also blocks a start that is still
                    // pending.
                    if (mProgressTimer != null) {
                        mProgressTimer.onFinish();
                        mProgressTimer.stopAnimation();
                    }
                    mProgressTimer = new ProgressTimer(duration);
                    mProgressTimer.startAnimation();
                }
            } else if ("com.velvomex.video.SCANNING_COMPLETED".equals(intent_action)) {
                // Fills the strip to full width. A failure here is only printed so the counts
                // below still refresh.
                try {
                    ViewGroup.LayoutParams layoutParams = mVideoProgress.getLayoutParams();
                    layoutParams.width = mProgressWidth;
                    mVideoProgress.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Scanned and pending counts are reloaded from the database, so the totals follow
                // what the service stored rather than the broadcasts counted so far.
                mScannedVideos = AppDBHelper.getInstance(context).getVideosWhereStatus(1, -1);
                mScannedSize = mScannedVideos.size();

                mVideosToScan = AppDBHelper.getInstance(context).listVideosToScan();
                mNotScannedSize = mVideosToScan.size();

                mTotalSize = mScannedSize + mNotScannedSize;

                // The label reads 100 to match the full-width strip set above.
                mVideoProgressText.setText(getString(R.string.scanning_video_material, 100));

            }
        }

    };

    /**
     * Views are bound first because the receiver and the adapter setup both use them. The receiver
     * is registered before the lists and handler below are assigned.
     */
    private void init() {
        initView();
        IntentFilter intentFilter = new IntentFilter("com.velvomex.junk_video");
        intentFilter.addAction("com.velvomex.video.SCANNING_START");
        intentFilter.addAction("com.velvomex.video.SCANNING_COMPLETED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mScanReceiver, intentFilter);

        // Only status 8 rows start on screen. Later junk arrives through the receiver.
        junkVideoList = AppDBHelper.getInstance(JunkVideosActivity.this).getVideoWhereStatus
                (8);
        trashList = new ArrayList<>();
        messageHandler = new Handler(this);
        // The adapter gets the same three list objects and the handler, so it works on this
        // activity's state directly.
        videoRecyclerAdapter = new VideoRecyclerAdapter(this, junkVideoList, ignoredVideoList, trashList, messageHandler);
        // Two spans give two video cards per row. The lookup below widens some item types to both
        // spans.
        gridLayoutManagerVertical = new MyLinearLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        videoRecycler.setLayoutManager(gridLayoutManagerVertical);
        gridLayoutManagerVertical.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0, 2 and 3 span the full row
                switch (videoRecyclerAdapter.getItemViewType(position)) {
                    case 0:
                    case 2:
                    case 3:
                        return 2;
                }
                // Any other view type takes one of the two columns.
                return 1;
            }
        });
        videoRecycler.setAdapter(videoRecyclerAdapter);
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the first item fully in view, the collapsed app bar
                // expands again with animation.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && gridLayoutManagerVertical.findFirstCompletelyVisibleItemPosition() == 0)
                    appbar.setExpanded(true, true);
            }
        });

        // Sets the app bar to the same green the status bar uses on API 21 and above.
        updateBanner();

        // First size total, computed from the lists as loaded from the database.
        new TotalSize(messageHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mProgressWidth = metrics.widthPixels;

        mScannedVideos = AppDBHelper.getInstance(this).getVideosWhereStatus(1, -1);
        mScannedSize = mScannedVideos.size();

        mVideosToScan = AppDBHelper.getInstance(this).listVideosToScan();
        mNotScannedSize = mVideosToScan.size();

        mTotalSize = mScannedSize + mNotScannedSize;

        // Example: 4 scanned and 6 pending give a maximum of 10 and a starting progress of 5.
        mProgressBar.setMax(mTotalSize);
        // With nothing pending, the scan is already done, so the complete layout and title show at
        // once and the bar is hidden.
        if (mNotScannedSize == 0) {
            mScanningLayout.setVisibility(View.GONE);
            mScanningCompleteLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            titleBarTextScanning.setVisibility(View.GONE);
            titleBarTextComplete.setVisibility(View.VISIBLE);
        } else {
            titleBarTextScanning.setVisibility(View.VISIBLE);
            titleBarTextComplete.setVisibility(View.GONE);
            mProgressBar.setProgress(mScannedSize + 1);
            // mNotScannedSize is above zero here, so the list has an element 0, the next video to
            // scan.
            Glide.with(this).load(Uri.fromFile(new File(mVideosToScan.get(0).getPath()))).into(mVideoThumb);

            // If some videos were scanned before, the label starts at 100, otherwise at 0.
            // ProgressTimer resets it to 0 when its animation starts.
            if (mScannedSize > 0)
                mVideoProgressText.setText(getString(R.string.scanning_video_material, 100));
            else
                mVideoProgressText.setText(getString(R.string.scanning_video_material, 0));
        }

        // Runs last so the first-time event counts the lists as built above.
        analytics();
    }

    /**
     * Logs a one-time event with the number of videos on screen, guarded by a preference flag so
     * later visits skip it. The screen view is logged on every call.
     */
    private void analytics() {
        PrefManager prefManager = PrefManager.getInstance(getApplicationContext());
        if (!prefManager.getBoolean("isFirstJunkAnalytics")) {
            mGAParams = new Bundle();
            mGAParams.putString("category", "video_module_first_time");
            mGAParams.putString("action", "total_videos_on_screen_first");
            mGAParams.putLong("value", ignoredVideoList.size() + junkVideoList.size());
            new AnalyticsHandler().logGAEvent(mGAParams);
            prefManager.putBoolean("isFirstJunkAnalytics", true);
        }
        new AnalyticsHandler().logGAScreen("video_review");
    }

    /**
     * Binds the views. Only the proceed card and the app bar get listeners here.
     */
    private void initView() {
        videoRecycler = findViewById(R.id.video_recycler_view);
        opacityBanner = findViewById(R.id.opacity_banner);
        totalVideoSize = findViewById(R.id.total_video_size);
        unit = findViewById(R.id.unit);
        mMoveToTrash = findViewById(R.id.card_proceed);
        mMoveToTrash.setOnClickListener(this);
        appbar = findViewById(R.id.my_appbar);
        appbar.addOnOffsetChangedListener(this);
        mVideoThumb = findViewById(R.id.video_thumb);
        mVideoProgress = findViewById(R.id.video_progress);
        mVideoProgressText = findViewById(R.id.video_progress_text);
        mProgressBar = findViewById(R.id.scanningProgress);
        mScanningLayout = findViewById(R.id.scanning_layout);
        mScanningCompleteLayout = findViewById(R.id.scanning_complete_layout);
        titleBarTextComplete = findViewById(R.id.titleBarTextComplete);
        titleBarTextScanning = findViewById(R.id.titleBarTextScanning);

        // A default 16-second animation runs until a SCANNING_START broadcast replaces it with a
        // timer sized to the real video duration.
        mProgressTimer = new ProgressTimer(16000);
        mProgressTimer.startAnimation();
    }

    // Logs the call and starts the activity, skipping a null intent
    public static void safeStartActivity(Activity activity, Intent intent) {
        // The log line is written even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Builds the delete confirmation popup. The delete button records analytics, updates the
     * database and hands off to the trash screen. The review button only closes the popup.
     */
    private void showConfirmationDialog() {

        new AnalyticsHandler().logGAScreen("video_popup_delete_fired");
        final Dialog dialog = new Dialog(this, R.style.Dialog1);
        dialog.setContentView(R.layout.image_delete_confirmation_popup);
        TextView msgtxt = dialog.findViewById(R.id.warning_msg);
        // The count shown is the number of paths in trashList.
        msgtxt.setText(getString(R.string.move_selected_video_to_trash, trashList.size()));
        ImageView icon = dialog.findViewById(R.id.icon);
        TextView extramsgtxt = dialog.findViewById(R.id.message);
        extramsgtxt.setText(getString(R.string.videos_can_be_restored_from_trash));
        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_vid));
        TextView delete = dialog.findViewById(R.id.delete);
        TextView review = dialog.findViewById(R.id.review);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The window can be null. The popup then keeps its default size instead of the full width.
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //analytics
                new FeatureAnalytics(getApplicationContext()).sendAnalyticsJunkVideo("result");
                PrefManager.getInstance(getApplicationContext()).putBoolean("is_cleaned_jun_video", true);
                FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_VIDEO, getApplicationContext());
                // The 11 AM notification preference changes only when it holds 12001. Any other
                // value is left alone.
                if (PrefManager.getInstance(getApplicationContext()).getInt("notification_type_11_am") == 12001) {
                    PrefManager.getInstance(getApplicationContext()).putInt("notification_type_11_am", 10001);
                }
                // For every checked video, the first tag logs a selected event with value 2 and
                // the second with value 1. Later tags log nothing. Tags "a,b,c" log a=2 and b=1.
                for (VideoModel videoModel : junkVideoList) {
                    if (videoModel.isChecked()) {
                        int i = 0;
                        List<String> tags = Arrays.asList(videoModel.getVideoTags().split(","));
                        for (String tag : tags) {
                            if (i == 0) {
                                mGAParams = new Bundle();
                                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                                mGAParams.putString("action", "selected");
                                mGAParams.putString("label", tag);
                                mGAParams.putLong("value", 2);
                                new AnalyticsHandler().logGAEvent(mGAParams);
                            }
                            if (i == 1) {
                                mGAParams = new Bundle();
                                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                                mGAParams.putString("action", "selected");
                                mGAParams.putString("label", tag);
                                mGAParams.putLong("value", 1);
                                new AnalyticsHandler().logGAEvent(mGAParams);
                            }
                            i++;
                        }
                    }
                    // The suggested events use the same first-two-tags rule for every video in the
                    // list, whether checked or not.
                    int j = 0;
                    List<String> tags = Arrays.asList(videoModel.getVideoTags().split(","));
                    for (String tag : tags) {
                        if (j == 0) {
                            mGAParams = new Bundle();
                            mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                            mGAParams.putString("action", "suggested");
                            mGAParams.putString("label", tag);
                            mGAParams.putLong("value", 2);
                            new AnalyticsHandler().logGAEvent(mGAParams);
                        }
                        if (j == 1) {
                            mGAParams = new Bundle();
                            mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                            mGAParams.putString("action", "suggested");
                            mGAParams.putString("label", tag);
                            mGAParams.putLong("value", 1);
                            new AnalyticsHandler().logGAEvent(mGAParams);
                        }
                        j++;
                    }
                }
                new AnalyticsHandler().logGAScreen("video_popup_delete_confirm");

                mGAParams = new Bundle();
                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                mGAParams.putString("action", "video_moved_to_trash");
                // Reports the number of paths queued for the trash, not the number of checked
                // models.
                mGAParams.putLong("value", trashList.size());
                new AnalyticsHandler().logGAEvent(mGAParams);

                //GA calls (telling total videos classified as junk)
                mGAParams = new Bundle();
                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                mGAParams.putString("action", "video_junk_marked");
                mGAParams.putLong("value", junkVideoList.size());
                new AnalyticsHandler().logGAEvent(mGAParams);
                //GA calls (selected out of classified)
                int selected = 0;
                // Each junk video is either counted as selected or marked ignored in the database
                // by its path. No video is left out.
                for (int i = 0; i < junkVideoList.size(); i++) {
                    if (junkVideoList.get(i).isChecked()) {
                        selected++;
                    } else {
                        //logic for marking the things ignored

                        AppDBHelper.getInstance(getApplicationContext()).markVideoIgnored(junkVideoList.get(i).getPath());

                    }
                }

                mGAParams = new Bundle();
                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                mGAParams.putString("action", "video_junk_selected");
                mGAParams.putLong("value", selected);
                new AnalyticsHandler().logGAEvent(mGAParams);

                //GA calls(total videos on screen)
                mGAParams = new Bundle();
                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                mGAParams.putString("action", "total_videos_on_screen");
                mGAParams.putLong("value", junkVideoList.size() + ignoredVideoList.size());
                new AnalyticsHandler().logGAEvent(mGAParams);

                //GA calls(total videos size deleted in MB)
                long sizeinbytes = 0;
                for (int i = 0; i < trashList.size(); i++) {
                    // Sizes come from the database per path, so this total covers only the
                    // trashList entries.
                    sizeinbytes = sizeinbytes + AppDBHelper.getInstance(getApplicationContext()).calculateVideoSizeIndividual(trashList.get(i));
                }
                // The division uses 1,000,000 bytes per MB and is rounded to the nearest whole
                // number. For example, 2,500,000 bytes logs 3.
                long sizeinMB = Math.round(sizeinbytes / 1000000d);
                mGAParams = new Bundle();
                mGAParams.putString("category", UtilityMethods.getCategoryVideo());
                mGAParams.putString("action", "video_size_deleted_in_mb");
                mGAParams.putLong("value", sizeinMB);
                new AnalyticsHandler().logGAEvent(mGAParams);

                // The dialog is dismissed before the next activity starts and this one finishes,
                // so it is not left attached to a finishing window.
                dialog.dismiss();

                // extra_type and extra_result_screen_type tell the trash screen this batch is
                // video. mGlobalTrashCount is sent as no_of_global_images.
                Intent i = new Intent(getApplicationContext(), MovingToTrashActivity.class);
                i.putStringArrayListExtra("extra_path_list", trashList);
                i.putExtra("extra_type", "type_video");
                i.putExtra("no_of_global_images", mGlobalTrashCount);
                i.putExtra("extra_result_screen_type", 1);
                safeStartActivity(JunkVideosActivity.this, i);
                PrefManager.getInstance(getApplicationContext()).putBoolean("is_first_run_for_video_analytics", true);
                // Finishing removes this screen, so back from the trash screen does not return to
                // the reviewed list.
                finish();
            }
        });
        review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Once it is not cancelable, back and outside touches no longer close the popup, so only
        // delete or review can close it.
        dialog.setCancelable(false);
    }

    private void updateBanner() {
        long totalIgnoredSize = videoRecyclerAdapter.selectedSizeIgnore;
        appbar.setBackgroundColor(Color.parseColor("#128c7e"));
    }

    /**
     * Adds or clears the translucent status flag. onCreate uses it only on API 19 and 20.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            win.addFlags(bits);
        } else {
            win.clearFlags(bits);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The language context is created first and then wrapped by ViewPump, so inflated views
        // use the localized resources.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    /**
     * Message 12 carries the total from TotalSize and fills the size number, its unit and the
     * collapsed title. For every message, the proceed card is then greyed when trashList is empty
     * and turned green otherwise.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 11) {
            Bundle bun = msg.getData();
            long selectedSize = bun.getLong("size_selected");

        } else if (msg.what == 12) {
            Bundle bun = msg.getData();
            long selectedSizeIg = bun.getLong("total_size");
            // Concatenating "" turns the returned value into text for setText.
            totalVideoSize.setText(UtilityMethods.getSizeinMBZeroDecimalNumber(selectedSizeIg,false) + "");
            unit.setText(UtilityMethods.getSize_charecter(selectedSizeIg) + "");
            titleBarTextComplete.setText( UtilityMethods.getSizeinMBZeroDecimalNumber(selectedSizeIg,false) + " " + UtilityMethods.getSize_charecter(selectedSizeIg) + " can be saved");
        }
        if (trashList.size() == 0) {

            mMoveToTrash.setCardBackgroundColor(Color.parseColor("#cccccc"));

        } else {

            mMoveToTrash.setCardBackgroundColor(Color.parseColor("#23c795"));

        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
        //GA Call
        Bundle params = new Bundle();
        params.putString("category", "home_screen_source");
        params.putString("action", "review_junk_video");
        new AnalyticsHandler().logGAEvent(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.card_proceed:
                if (trashList.size() > 0) {
                    showConfirmationDialog();
                } else {

                    Toast.makeText(getApplicationContext(), R.string.select_video_warning, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefManager.getInstance(getApplicationContext()).putBoolean("seen_video_junk", true);
        PrefManager.getInstance(getApplicationContext()).putBoolean("seen_video_home_noti", true);
        setContentView(R.layout.junk_video_layout);

        new FeatureAnalytics(getApplicationContext()).sendAnalyticsJunkVideo("review");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // API 21 and above draw a solid green status bar. API 19 and 20 only make it translucent.
        // Older versions change nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#128c7e"));
        } else if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        Bundle extras = getIntent().getExtras();

        // Logged only when from_notification is present and true. The notification counter goes
        // out as custom dimension 8.
        if (extras != null && extras.containsKey("from_notification")) {
            if (extras.getBoolean("from_notification"))
            {
                mGAParams= new Bundle();
                mGAParams.putString("category", "notifications");
                mGAParams.putString("action", "junk_video");
                mGAParams.putString("label", "clicked");
                mGAParams.putInt("cd", 8);
                mGAParams.putString("cd_value", ""+ PrefManager.getInstance(this).getInt("notification_counter"));
                new AnalyticsHandler().logGAEvent(mGAParams);
            }
        }

        // With a shared-element entry, init is delayed until 400 ms after the transition ends and
        // skipped if the activity was destroyed first. Until then the receiver is unregistered and
        // the lists are null.
        if (getIntent().hasExtra("sharedViewTransition")) {
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                }

                @Override
                public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, OnSharedElementsReadyListener listener) {
                    super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
                }

                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mDestroyed)
                                init();
                        }
                    }, 400);
                }
            });
        } else {
            init();
        }

        /*
        * If this screen is not for review then redirect to result screen
        * */
        int size = AppDBHelper.getInstance(getApplicationContext()).getVideoWhereStatus(8).size();
        // When no video is left at status 8 but at least one has status 36, the result screen
        // opens instead. Example: 0 and 3 redirect, while 2 and 3 stay here. This check runs after
        // init was called or scheduled.
        int cleanedsize = AppDBHelper.getInstance(getApplicationContext()).getVideosWhereStatus(36,-1).size();
        if (cleanedsize > 0 && size == 0) {
            Intent i = new Intent(getApplicationContext(), JunkVideoResultActivity.class);
            i.putExtra("no_of_images", 0);
            safeStartActivity(this, i);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (mProgressTimer != null)
            mProgressTimer.stopAnimation();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScanReceiver);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;
        mScanningCompleteLayout.setAlpha(1 - percentage);
        mScanningLayout.setAlpha(1 - percentage);

        titleBarTextComplete.setAlpha(percentage);
        titleBarTextScanning.setAlpha(percentage);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("RUN_ONE_SERVICE", " starting video service from Junk videos activity");
        Intent videoIntent = new Intent(getApplicationContext(), VideoService.class);
        startService(videoIntent);
    }

    /**
     * The constructor copies both lists on the calling main thread, so the background sum never
     * iterates lists the receiver may be changing. The result goes back as a message 12.
     */
    public class TotalSize extends AsyncTask<String, Void, Message> {

        Handler handler;
        private List<VideoModel> localJunkList;
        private List<VideoModel> localIgnoredList;
        /**
         * Accumulates across the loops. An AsyncTask instance runs only once, so each size update
         * needs a new task.
         */
        long totalSize = 0;

        TotalSize(Handler handler) {
            this.handler = handler;
            localJunkList = new ArrayList<>();
            localJunkList.addAll(junkVideoList);
            localIgnoredList = new ArrayList<>();
            localIgnoredList.addAll(ignoredVideoList);
        }

        @Override
        protected Message doInBackground(String... params) {
            for (VideoModel videoModel : localJunkList) {
                totalSize = totalSize + videoModel.getFileSize();
            }
            //do for ignored too
            for (VideoModel videoModel : localIgnoredList) {
                totalSize = totalSize + videoModel.getFileSize();
            }
            Message message = new Message();
            // Message 12 is the code handleMessage reads as a size total.
            message.what = 12;
            Bundle bundle = new Bundle();

            bundle.putLong("total_size", totalSize);
            message.setData(bundle);

            return message;
        }

        @Override
        protected void onPostExecute(Message msg) {
            super.onPostExecute(msg);

            // onPostExecute runs on the main thread, and the handler was made there in init, so
            // handleMessage updates views on that thread.
            handler.sendMessage(msg);
        }
    }

    /**
     * A GridLayoutManager whose layout pass catches any exception from the base layout and prints
     * it instead of throwing.
     */
    public class MyLinearLayoutManager extends GridLayoutManager {

        public MyLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MyLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Animates the thumbnail progress strip in about 98 ticks over the given time. 16000 ms gives
     * a tick every 163 ms. On a 1080-pixel screen each tick adds 10 pixels (1080/100 in integer
     * math), so tick 50 is 500 pixels wide.
     */
    private class ProgressTimer extends CountDownTimer {

        private int count = 1;
        /**
         * Once set it is never cleared, so a stopped timer cannot start again, and a new
         * ProgressTimer is created instead.
         */
        private boolean stopped;

        private ProgressTimer(long millisInFuture) {
            super(millisInFuture, millisInFuture / 98);
        }

        /**
         * Waits 500 ms, then resets the strip to zero width and the label to 0 before the
         * countdown begins, unless stopAnimation was called in between.
         */
        private void startAnimation() {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (stopped)
                        return;
                    ViewGroup.LayoutParams layoutParams = mVideoProgress.getLayoutParams();
                    layoutParams.width = 0;
                    mVideoProgress.setLayoutParams(layoutParams);
                    mVideoProgressText.setText(getString(R.string.scanning_video_material, 0));

                    ProgressTimer.this.start();
                }
            }, 500);
        }

        /**
         * Sets the flag first so a pending delayed start returns early, then cancels any ticks
         * already scheduled.
         */
        private void stopAnimation() {
            stopped = true;
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ViewGroup.LayoutParams layoutParams = mVideoProgress.getLayoutParams();
            // The width uses count before it is incremented, and the label uses it after, so the
            // first tick draws 1 step and shows 2.
            layoutParams.width = (mProgressWidth / 100) * count;
            count++;
            mVideoProgress.setLayoutParams(layoutParams);
            mVideoProgressText.setText(getString(R.string.scanning_video_material, count));
        }

        @Override
        public void onFinish() {
        }
    }
}
