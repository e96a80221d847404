/*
 * Builds the review rows on a worker thread from a fixed tag list, minus the two remote-config
 * tags, then shows them in a three-column grid through JunkImageAdapterMaterial. The adapter gets
 * the row list and mTempIgnoreList, and the selected count comes back through proceedCardColor.
 * Proceeding collects the checked, visible photo paths without duplicates, passes ScreenSupport's
 * gate and asks for confirmation. It then marks the paths in mTempIgnoreList as ignored and sends
 * the selection on. A successful rewarded video reloads the coin state and repeats the proceed
 * step. Each time the screen opens, the overall review count goes up by one and the source is
 * logged under the material category.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.JunkImageAdapterMaterial;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ReviewMaterialJunkModel;
import com.velvomex.junkcleaner.services.ReviewService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Material junk-image review: the generic junk tags under "Junk Photos" (preselected, the photos
 * past TOTAL_IMAGE_BEFORE_SHOW_MORE + 1 behind a show-more row), then the two remote-config groups
 * (not preselected). The checked photos go to MovingToTrashActivity.
 */
public class JunkImageMaterialActivity extends BaseActivity implements JunkImageAdapterMaterial.ZoomCallBack {

    /**
     * Photos 1 to TOTAL_IMAGE_BEFORE_SHOW_MORE + 1 of "Junk Photos" are shown before the show_more
     * row (four rows of the three-column grid).
     */
    public static final int TOTAL_IMAGE_BEFORE_SHOW_MORE = 11;

    private static final String GROUP_JUNK = "Junk Photos";

    private RecyclerView mRecyclerView;
    private ProgressBar mLoading;
    private TextView mEmptyText;
    private CardView mProceedCard;
    private TextView mProceedText;
    private View mZoomLayout;
    private ImageView mZoomImage;

    /**
     * These rows are the ones buildRows returns; the field is null until showRows runs, which is
     * why selectedPaths and zoomImageFromThumb check it.
     */
    private MyArrayList<ReviewMaterialJunkModel> mRows;
    /**
     * This set is handed to the adapter; its entries' paths are marked ignored only when the user
     * confirms a clean.
     */
    private final HashSet<ImageModel> mTempIgnoreList = new HashSet<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_image_material_review);

        Toolbar toolbar = findViewById(R.id.material_review_toolbar);
        toolbar.setTitle(R.string.junk_review_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRecyclerView = findViewById(R.id.material_review_recycler);
        mLoading = findViewById(R.id.material_review_loading);
        mEmptyText = findViewById(R.id.material_review_empty);
        mProceedCard = findViewById(R.id.material_review_proceed);
        mProceedText = findViewById(R.id.material_review_proceed_text);
        mZoomLayout = findViewById(R.id.material_review_zoom);
        mZoomImage = findViewById(R.id.material_review_zoom_image);

        mProceedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProceedClicked();
            }
        });

        // Unlike JunkImage, a notification started by the observer service is not given a label of
        // its own here.
        String source = "in_app";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if ("notification".equals(extras.getString("waaccess"))) {
                source = "notification";
            } else if (extras.getBoolean("extra_from_review_popup")) {
                source = "review_popup";
            }
        }
        PrefManager prefManager = PrefManager.getInstance(this);
        // Every onCreate adds one, recreations after rotation included.
        prefManager.putInt(PrefManager.OVERALL_REVIEW_COUNT, prefManager.getInt(PrefManager.OVERALL_REVIEW_COUNT) + 1);
        new AnalyticsHandler().logGAScreen("wa_review");
        Bundle bundle = new Bundle();
        bundle.putString("category", UtilityMethods.getCategoryMaterial());
        bundle.putString("action", "opened");
        bundle.putString("label", source);
        new AnalyticsHandler().logGAEvent(bundle);

        // The card starts grey with a count of 0 until the rows arrive.
        proceedCardColor(0);
        loadRows();
    }

    private void loadRows() {
        mLoading.setVisibility(View.VISIBLE);
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MyArrayList<ReviewMaterialJunkModel> rows = buildRows(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRows(rows);
                    }
                });
            }
        }, "material_review").start();
    }

    /**
     * The same rows HomeFragment.numberOfJunkImagebyTag builds: trash_message (until dismissed),
     * header_group + grid_photo per group, show_more, last_card.
     */
    private static MyArrayList<ReviewMaterialJunkModel> buildRows(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        AppDBHelper db = AppDBHelper.getInstance(context);
        ArrayList<String> imageTags = new ArrayList<>();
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
        // Removing the remote-config tags keeps their photos out of Junk Photos, since they get
        // their own groups below; a tag that is not in the list changes nothing.
        imageTags.remove(RemoteConfig.getString(R.string.one_actual_tag));
        imageTags.remove(RemoteConfig.getString(R.string.two_actual_tag));

        MyArrayList<ReviewMaterialJunkModel> rows;
        // A nonzero limit_scan_junk_image value is passed to MyArrayList's constructor; zero uses
        // the no-argument one.
        if (prefManager.getInt("limit_scan_junk_image") != 0) {
            rows = new MyArrayList<>(prefManager.getInt("limit_scan_junk_image"));
        } else {
            rows = new MyArrayList<>();
        }
        if (!prefManager.getBoolean("trash_message_banner")) {
            rows.add(new ReviewMaterialJunkModel(null, null, false, "trash_message", true));
        }
        rows.add(new ReviewMaterialJunkModel(GROUP_JUNK, null, false, "header_group", true));
        int shown = 0;
        for (String tag : imageTags) {
            for (ImageModel imageModel : db.getImagewhereTag(tag)) {
                // When TOTAL_IMAGE_BEFORE_SHOW_MORE is 11, shown reaches 12 just before the 13th
                // photo, so the show_more row goes in after the first 12 photos.
                if (shown == TOTAL_IMAGE_BEFORE_SHOW_MORE + 1) {
                    rows.add(new ReviewMaterialJunkModel(null, null, false, "show_more", true));
                }
                // Photos from the 13th on get the group name plus " HIDDEN" and are not visible,
                // and that name is how selectedPaths leaves them out.
                boolean visible = shown < TOTAL_IMAGE_BEFORE_SHOW_MORE + 1;
                // shown counts only rows the list accepted, so a rejected add does not use up a
                // visible place.
                if (rows.add(new ReviewMaterialJunkModel(visible ? GROUP_JUNK : GROUP_JUNK + " HIDDEN", imageModel, true, "grid_photo", visible))) {
                    shown++;
                }
            }
        }
        // The remote-config groups follow Junk Photos; their photos are added unchecked and all
        // visible, with no show-more limit.
        addGroup(rows, RemoteConfig.getString(R.string.oneDisplayTag), db.getImagewhereTag(RemoteConfig.getString(R.string.one_actual_tag)));
        addGroup(rows, RemoteConfig.getString(R.string.twoDisplayTag), db.getImagewhereTag(RemoteConfig.getString(R.string.two_actual_tag)));
        if (!prefManager.getBoolean("hunder_images_scanned_message")) {
            rows.add(new ReviewMaterialJunkModel(null, null, false, "last_card", true), true);
        }
        return rows;
    }

    /**
     * A header is added even when images is empty, so an empty remote-config group still shows its
     * name.
     */
    private static void addGroup(MyArrayList<ReviewMaterialJunkModel> rows, String groupName, List<ImageModel> images) {
        rows.add(new ReviewMaterialJunkModel(groupName, null, false, "header_group", true));
        for (ImageModel imageModel : images) {
            rows.add(new ReviewMaterialJunkModel(groupName, imageModel, false, "grid_photo", true));
        }
    }

    private void showRows(MyArrayList<ReviewMaterialJunkModel> rows) {
        if (isFinishing()) {
            return;
        }
        mLoading.setVisibility(View.GONE);
        mRows = rows;

        ArrayList<ImageModel> junkImages = new ArrayList<>();
        // One entry per row (null for non-photo rows): the adapter drops the entry at the banner's
        // index when the banner is dismissed.
        ArrayList<ImageModel> rowImages = new ArrayList<>();
        for (ReviewMaterialJunkModel row : rows) {
            rowImages.add(row.getImageModel());
            if (row.getImageModel() != null) {
                junkImages.add(row.getImageModel());
            }
        }
        // Only photo rows count here, so a list of just the banner, headers, show_more and
        // last_card is treated as empty.
        if (junkImages.isEmpty()) {
            // The adapter shows only loading placeholders for a list this short.
            mEmptyText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            proceedCardColor(0);
            return;
        }

        // junkImages is passed as two of the adapter's arguments, while rowImages stays
        // index-aligned with rows.
        final JunkImageAdapterMaterial adapter = new JunkImageAdapterMaterial(this, rows, rowImages, junkImages,
                junkImages, this, mTempIgnoreList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // Photo and placeholder cells take one column, and every other type spans all
                // three.
                return type == JunkImageAdapterMaterial.GRID_PHOTO || type == JunkImageAdapterMaterial.PLACE_HOLDER ? 1 : 3;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.ifAnySelected();
    }

    @Override
    public void proceedCardColor(int counter) {
        mProceedText.setText(getString(R.string.junk_review_clean, counter));
        // The card is grey for zero and green otherwise; it stays clickable either way, and
        // onProceedClicked turns away an empty selection.
        mProceedCard.setCardBackgroundColor(counter == 0 ? Color.parseColor("#cccccc") : Color.parseColor("#23c795"));
    }

    /**
     * Checked photos the user can see (the hidden overflow counts once show-more renamed it).
     */
    private ArrayList<String> selectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (mRows == null) {
            return paths;
        }
        for (ReviewMaterialJunkModel row : mRows) {
            // The same image can come back from more than one tag query, so each path is added
            // only once.
            if ("grid_photo".equals(row.getType()) && row.isChecked() && row.getImageModel() != null
                    && !(GROUP_JUNK + " HIDDEN").equals(row.getTagName())
                    && !paths.contains(row.getImageModel().getPath())) {
                paths.add(row.getImageModel().getPath());
            }
        }
        return paths;
    }

    private void onProceedClicked() {
        // The paths are gathered once here, and this same list is sent after confirmation.
        final ArrayList<String> paths = selectedPaths();
        if (paths.isEmpty()) {
            Toast.makeText(this, R.string.junk_review_select_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the gate refuses, nothing is marked ignored; that happens only inside the
        // confirmation callback.
        if (!ScreenSupport.canCleanJunkImages(this)) {
            return;
        }
        ScreenSupport.confirmMoveToTrash(this, paths.size(), new Runnable() {
            @Override
            public void run() {
                // Photos the user unchecked are kept as not junk.
                ArrayList<String> ignored = new ArrayList<>();
                for (ImageModel imageModel : mTempIgnoreList) {
                    ignored.add(imageModel.getPath());
                }
                if (!ignored.isEmpty()) {
                    AppDBHelper.getInstance(getApplicationContext()).markImagesIgnored(ignored);
                }
                ScreenSupport.sendJunkImagesToTrash(JunkImageMaterialActivity.this, paths, UtilityMethods.getCategoryMaterial());
            }
        });
    }

    @Override
    public void zoomImageFromThumb(View thumb, int itemPosition) {
        // Positions outside the rows, and rows without a photo such as headers, are ignored.
        if (mRows == null || itemPosition < 0 || itemPosition >= mRows.size() || mRows.get(itemPosition).getImageModel() == null) {
            return;
        }
        ScreenSupport.showZoom(mZoomLayout, mZoomImage, mRows.get(itemPosition).getImageModel().getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a "SUCCESS" result leads to a retry, and the retry reads the selection again, so
        // any changes made in the meantime are included.
        if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO && data != null
                && "SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
            // FeatureManager is initialised again so the gate sees the coin balance after the
            // reward.
            FeatureManager.init(this);
            onProceedClicked();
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
        // Back first closes an open zoom view and leaves the screen only when none was open.
        if (ScreenSupport.closeZoom(mZoomLayout)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same back handling, zoom included.
        onBackPressed();
        return true;
    }
}
