/*
 * Lists the images the database marks as junk in a three-column grid for review. The review model
 * is read on a worker thread, and JunkImageAdapter is built from it on the main thread. The
 * adapter receives mTrashImages, the list of selected paths, and reports back through mJunkHandler
 * and the junkCount callback, which keep the toolbar subtitle and the clean button up to date.
 * Cleaning passes ScreenSupport's gate, asks for confirmation and sends a copy of the selection
 * on. A successful rewarded video reloads the coin state and tries again. Each time the screen
 * opens, the overall review count goes up by one and the entry source is logged.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.JunkImageAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageReviewModel;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;
import com.velvomex.junkcleaner.services.ReviewService;
import com.velvomex.junkcleaner.uninstall.activities.DataTransferInterfaceJunkCount;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * Classic junk-image review: the junk rows (ActionStatus 5) grouped by tag, all preselected, then
 * the ignored images. The selection goes to MovingToTrashActivity.
 */
public class JunkImage extends BaseActivity implements JunkImageAdapter.JunkImageCallBack, DataTransferInterfaceJunkCount {

    private static final String TAG = "JunkImage";

    private RecyclerView mRecyclerView;
    private ProgressBar mLoading;
    private TextView mEmptyText;
    private TextView mCleanButton;
    private Toolbar mToolbar;
    private View mZoomLayout;
    private ImageView mZoomImage;

    private JunkImageAdapter mAdapter;
    /**
     * showJunk replaces this with the model's list, the same instance the adapter is given, and
     * onCleanClicked reads it directly.
     */
    private ArrayList<String> mTrashImages = new ArrayList<>();
    /**
     * This is the analytics label for how the screen was reached; it stays "in_app" unless the
     * extras say otherwise.
     */
    private String mSource = "in_app";

    /**
     * Messages of JunkImageAdapter: counts (what 0 and JUNK_SIZE), the continue-scanning box and
     * the remember-choice hint.
     */
    private final Handler mJunkHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any what value other than the two named ones is treated as a count in arg1; for
            // example, what 0 with arg1 4 sets both labels to 4.
            if (msg.what == JunkImageAdapter.CONTINUE_SCANNING) {
                continueScanning();
            } else if (msg.what == JunkImageAdapter.REMEMBER_CHOICE) {
                showRememberChoiceDialog();
            } else {
                junkCount(msg.arg1);
            }
            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_image_review);

        mToolbar = findViewById(R.id.junk_review_toolbar);
        mToolbar.setTitle(R.string.junk_review_title);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRecyclerView = findViewById(R.id.junk_review_recycler);
        mLoading = findViewById(R.id.junk_review_loading);
        mEmptyText = findViewById(R.id.junk_review_empty);
        mCleanButton = findViewById(R.id.junk_review_clean);
        mZoomLayout = findViewById(R.id.junk_review_zoom);
        mZoomImage = findViewById(R.id.junk_review_zoom_image);

        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClicked();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if ("notification".equals(extras.getString("waaccess"))) {
                // A notification raised by the observer service gets its own label, so the two
                // notification paths can be told apart in analytics.
                mSource = extras.getBoolean("extra_started_by_observer_service") ? "observer_notification" : "notification";
            } else if (extras.getBoolean("extra_from_review_popup")) {
                mSource = "review_popup";
            }
        }
        PrefManager prefManager = PrefManager.getInstance(this);
        // Every onCreate adds one, recreations after rotation included.
        prefManager.putInt(PrefManager.OVERALL_REVIEW_COUNT, prefManager.getInt(PrefManager.OVERALL_REVIEW_COUNT) + 1);
        new AnalyticsHandler().logGAScreen("wa_review");
        Bundle bundle = new Bundle();
        bundle.putString("category", "wa_review");
        bundle.putString("action", "opened");
        bundle.putString("label", mSource);
        new AnalyticsHandler().logGAEvent(bundle);

        // The count starts at zero so the subtitle and button show a value before the worker
        // thread finishes.
        junkCount(0);
        loadJunk();
    }

    /**
     * Reads the review rows off the main thread; the adapter is built on it.
     */
    private void loadJunk() {
        mLoading.setVisibility(View.VISIBLE);
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ImageReviewModel model = AppDBHelper.getInstance(context).getImagesForReview();
                // The continue-scanning row is hidden once the user has chosen to continue, or
                // when the database reports nothing left to scan.
                final boolean hideContinueScanning = PrefManager.getInstance(context).getmContinueScanningPreference()
                        || !AppDBHelper.getInstance(context).imagesToScan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showJunk(model, hideContinueScanning);
                    }
                });
            }
        }, "junk_review").start();
    }

    private void showJunk(ImageReviewModel model, boolean hideContinueScanning) {
        // The worker can finish after the user has left, and in that case nothing is drawn.
        if (isFinishing()) {
            return;
        }
        mLoading.setVisibility(View.GONE);
        mTrashImages = model.getTrashImages();

        // Only ImageModel entries count as images, so a list with no ImageModel shows the empty
        // text even if it holds other entries.
        boolean anyImage = false;
        for (Object item : model.getImageList()) {
            if (item instanceof ImageModel) {
                anyImage = true;
                break;
            }
        }
        mEmptyText.setVisibility(anyImage ? View.GONE : View.VISIBLE);

        mAdapter = new JunkImageAdapter(this, model.getImageList(), mTrashImages, model.getTagsToPosition(),
                model.getFirstTagHavingImages(), mJunkHandler, this, this);
        mAdapter.hideContinueScanningLayout = hideContinueScanning;

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // Photo cells take one of the three columns; every other view type spans the full
                // row.
                return type == mAdapter.JUNK_RECYCLER_ITEM || type == mAdapter.OTHER_RECYCLER_ITEM ? 1 : 3;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The preselected list sets the first real count; for example, 12 preselected images show
        // 12 on the subtitle and the button.
        junkCount(mTrashImages.size());
    }

    @Override
    public void junkCount(int count) {
        // Negative counts are shown as 0, and the alpha test below dims the button for them as
        // well.
        mToolbar.setSubtitle(getString(R.string.junk_review_selected, Math.max(count, 0)));
        mCleanButton.setText(getString(R.string.junk_review_clean, Math.max(count, 0)));
        mCleanButton.setAlpha(count > 0 ? 1f : 0.5f);
    }

    private void onCleanClicked() {
        // An empty selection stops here, before the gate, so no coin check or dialog runs.
        if (mTrashImages.isEmpty()) {
            Toast.makeText(this, R.string.junk_review_select_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ScreenSupport.canCleanJunkImages(this)) {
            return;
        }
        ScreenSupport.confirmMoveToTrash(this, mTrashImages.size(), new Runnable() {
            @Override
            public void run() {
                // A copy is sent so that later edits to mTrashImages do not reach the list being
                // moved.
                ScreenSupport.sendJunkImagesToTrash(JunkImage.this, new ArrayList<>(mTrashImages), "wa_review");
            }
        });
    }

    /**
     * The scan stopped at its first batch: from now on the service scans the rest.
     */
    private void continueScanning() {
        PrefManager.getInstance(this).setmContinueScanningPreference(true);
        // The start request is skipped while the service's static flag says it is already running.
        if (!JunkImageServiceNew.sIsRunning) {
            startService(new Intent(getApplicationContext(), JunkImageServiceNew.class));
        }
        Toast.makeText(this, R.string.junk_review_continue_scanning, Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        bundle.putString("category", "wa_review");
        bundle.putString("action", "continue_scanning");
        new AnalyticsHandler().logGAEvent(bundle);
    }

    /**
     * Shown on the first deselection: deselected images are kept as not junk.
     */
    private void showRememberChoiceDialog() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.junk_review_remember_choice)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // The preference is turned off as soon as the dialog shows, whether or not OK is tapped.
        PrefManager.getInstance(this).deactivateRememberChoiceDialog();
    }

    @Override
    public void zoomImageFromThumb(View view, String imagePath) {
        ScreenSupport.showZoom(mZoomLayout, mZoomImage, imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose MESSAGE is "SUCCESS" leads to a retry; a null intent or any other
        // message leaves the selection untouched.
        if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO && data != null
                && "SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
            // The reward changed the stored balance; the gate reads it again.
            FeatureManager.init(this);
            Log.d(TAG, "reward granted, coins " + FeatureManager.getUserCoins());
            // The retry runs the whole clean path again, so an empty selection or a gate that
            // still refuses stops it just as before.
            onCleanClicked();
        }
    }

    /**
     * Home pressed on the review: ReviewService offers to continue cleaning over the next app.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        startService(new Intent(this, ReviewService.class));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open zoom view and leaves the screen only when no zoom was open.
        if (ScreenSupport.closeZoom(mZoomLayout)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through the same back handling, zoom included.
        onBackPressed();
        return true;
    }
}
