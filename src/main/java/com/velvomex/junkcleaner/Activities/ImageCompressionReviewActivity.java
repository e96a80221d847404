/*
 * Lets the user pick which images to compress before handing them to ImageCompressionActivity.
 * onCreate loads at most MAX_IMAGE_COUNT images from AppDBHelper, checks all of them, and shows
 * them in a three-column grid whose first row is a select-all header spanning every column. Each
 * click changes a model's checked flag together with mSelectedCount, which the header, the proceed
 * label and the percentage text read through updateViews and a full adapter refresh. The
 * collapsing app bar drives title size, margin and wording in onOffsetChanged. Proceeding collects
 * the checked models, asks for confirmation in a dialog, and starts the compression screen with
 * them.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.interme.checkbox.IndeterminateCheckBox;
import com.velvomex.junkcleaner.models.ImageModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressionReviewActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Caps the images loaded for review, so the grid holds at most 51 items including the header.
     */
    private static final int MAX_IMAGE_COUNT = 50;

    private CollapsingToolbarLayout mCollapsingToolbar;
    private TextView mTitle, mPercentValue, mProceedText;
    private LinearLayout mPercentLayout;

    private List<ImageModel> mImageList;
    /**
     * mUpdateEveryTime decides whether the percentage follows the selection or stays at
     * mInitialPercentage; mCollapsed is true once the app bar is more than half collapsed, which
     * moves the percentage into the title.
     */
    private boolean mUpdateEveryTime, mCollapsed, mFromHomeScreen;
    private int mInitialPercentage;
    /**
     * mSelectedCount must equal the number of checked models; selectAll and the per-image click
     * keep the two in step.
     */
    private int mTotalCount, mSelectedCount;
    private ImageAdapter mImageAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_compression_review);
        new FeatureAnalytics(getApplicationContext()).sendAnalyticsCompressImage("review");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        appBarLayout.addOnOffsetChangedListener(this);
        mCollapsingToolbar = findViewById(R.id.collapse_toolbar_layout);
        mTitle = findViewById(R.id.title);
        mPercentLayout = findViewById(R.id.percent_layout);
        mPercentValue = findViewById(R.id.percent_value);
        CardView proceed = findViewById(R.id.card_proceed);
        mProceedText = findViewById(R.id.proceed_text);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and no dialog opens.
                if (mSelectedCount == 0) {
                    Toast.makeText(ImageCompressionReviewActivity.this, "Please select some images", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new ArrayList is built here, which showConfirmationDialog later casts to
                // ArrayList for the intent extra.
                List<ImageModel> compressList = new ArrayList<>();
                for (ImageModel model : mImageList)
                    if (model.isChecked())
                        compressList.add(model);
                showConfirmationDialog(compressList);
            }
        });
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Loads at most MAX_IMAGE_COUNT images from the database, passing the status value 21 as
        // the filter.
        mImageList = AppDBHelper.getInstance(this).getImagesWhereStatus(21, MAX_IMAGE_COUNT);

        // Every image starts selected, so mSelectedCount can start equal to mTotalCount.
        for(ImageModel imageModel :mImageList){
            imageModel.setChecked(true);
        }

        mSelectedCount = mTotalCount = mImageList.size();
        // Whether the current millisecond is even decides if the percentage is recalculated on
        // each update or stays at the value from the all-selected start.
        mUpdateEveryTime = System.currentTimeMillis() % 2 == 0;
        // Computed after all images are checked, so this is the all-selected estimate.
        mInitialPercentage = calculateSize();
        updateViews();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mImageAdapter = new ImageAdapter();
        recyclerView.setAdapter(mImageAdapter);
        // The header at position 0 spans all 3 columns and each image takes one; getItemViewType
        // only returns 0 or 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mImageAdapter.getItemViewType(position)) {
                    case 0:
                        return 3;
                    case 1:
                        return 1;
                    default:
                        return 0;
                }
            }
        });
        // The home-screen flag is only passed on to ImageCompressionActivity; without extras it
        // stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFromHomeScreen = extras.getBoolean(ImageCompressionActivity.EXTRA_FROM_HOME_SCREEN);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // percent is 0 when the bar is expanded and 1 when it is fully collapsed, since the offset
        // ranges from 0 to minus the total scroll range.
        int scrollRange = appBarLayout.getTotalScrollRange();
        float percent = (float) Math.abs(offset) / (float) scrollRange;
        // The title text grows from 14 to 21 (14 + 100 * 0.07) as the bar collapses, reaching 17.5
        // at half collapse.
        final float minTextSize = 14f, maxTextSize = minTextSize + 100 * 0.07f;
        final float textSize = minTextSize + percent * (maxTextSize - minTextSize);
        // The percent block fades out by half collapse: alpha is 1 at percent 0 and 0 at percent
        // 0.5.
        final float alpha = 1 - (2 * percent);
        // The title's top margin runs from a sixteenth of the toolbar height up to that plus 1.04
        // times a tenth; for a height of 320 it goes from 20 to 20 + round(32 * 1.04) = 53.
        final int lowToolbarMargin = mCollapsingToolbar.getHeight() / 16;
        final int highToolbarMargin = mCollapsingToolbar.getHeight() / 10;
        final float percentage = 1.04f * percent;
        // Past half collapse updateViews puts the percentage into the title text instead of the
        // separate percent view.
        mCollapsed = percent > 0.5d ? true : false;
        mPercentLayout.setAlpha(alpha);
        mTitle.setTextSize(textSize);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.setMargins(0, lowToolbarMargin + Math.round(highToolbarMargin * percentage), 0, 0);
        mTitle.setLayoutParams(linearParams);
        // updateViews runs on every offset change so the wording matches the new collapsed state.
        updateViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Only checked images add to the saving, while every image counts in the total: with 3 MiB
     * checked and 2 MiB unchecked, reduced is 2 MiB of 5 MiB, giving 40. With no images the total
     * is 0 and the result is 0.
     */
    private int calculateSize() {
        long size = 0;
        long reduced = 0;
        for (ImageModel model : mImageList) {
            size += model.getFileSize();
            if (model.isChecked()) {
                reduced += model.getFileSize() - 1 * 1024 * 1024; //file reduced to 1 mb for each compressed image
            }
        }
        return size == 0 ? 0 : (int) (reduced * 100 / size);
    }

    /**
     * Sets every model to flag and sets mSelectedCount to match directly instead of counting; the
     * caller refreshes the adapter.
     */
    private void selectAll(boolean flag) {
        for (ImageModel model : mImageList)
            model.setChecked(flag);
        mSelectedCount = flag ? mTotalCount : 0;
        updateViews();
    }

    private void showConfirmationDialog(final List<ImageModel> selectedImage) {
        final Dialog dialog = new Dialog(this, R.style.Dialog1);
        dialog.setContentView(R.layout.image_compress_confirmation_popup);
        TextView compress = dialog.findViewById(R.id.compress);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView message = dialog.findViewById(R.id.warning_msg);
        message.setText(getString(R.string.compress_images_warning, selectedImage.size()));
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // When the dialog has a window, its width is stretched to the screen and its height
        // follows its content.
        if (window != null) {
            mLayoutParams.copyFrom(window.getAttributes());
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(mLayoutParams);
        }
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                new FeatureAnalytics(getApplicationContext()).sendAnalyticsCompressImage("result");
                Intent intent = new Intent(ImageCompressionReviewActivity.this, ImageCompressionActivity.class);
                // The cast holds because the list was built as an ArrayList in the proceed click
                // handler.
                intent.putParcelableArrayListExtra(ImageCompressionActivity.EXTRA_DATA_LIST, (ArrayList<? extends Parcelable>) selectedImage);
                intent.putExtra(ImageCompressionActivity.EXTRA_FROM_HOME_SCREEN, mFromHomeScreen);
                startActivity(intent);
                // This screen finishes right after starting the compression screen.
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Collapsed, the title holds the percentage; expanded, the title is plain text and the
     * percentage goes to mPercentValue. The proceed label always shows mSelectedCount.
     */
    private void updateViews() {
        if (mCollapsed) {
            if (mUpdateEveryTime)
                mTitle.setText(getString(R.string.size_can_be_reduced_size, calculateSize()));
            else
                mTitle.setText(getString(R.string.size_can_be_reduced_size, mInitialPercentage));
        } else {
            mTitle.setText(getString(R.string.size_can_be_reduced));
            if (mUpdateEveryTime)
                mPercentValue.setText(getString(R.string.percentage_value, calculateSize()));
            else
                mPercentValue.setText(getString(R.string.percentage_value, mInitialPercentage));
        }
        mProceedText.setText(getString(R.string.compress_selected_photos, mSelectedCount));
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    // The header checkbox follows the counts: all selected checks it, none
                    // selected unchecks it, and a partial selection sets a null state.
                    if (mTotalCount == mSelectedCount) {
                        headerViewHolder.selectAllCheckBox.setChecked(true);
                    } else if (mSelectedCount == 0) {
                        headerViewHolder.selectAllCheckBox.setChecked(false);
                    } else if (mSelectedCount > 0 && mSelectedCount < mTotalCount) {
                        headerViewHolder.selectAllCheckBox.setState(null);
                    }
                    headerViewHolder.noSelectedText.setText(getString(R.string.selected_total, mSelectedCount));
                    headerViewHolder.photosSizeText.setText(getString(R.string.large_photos_text, mTotalCount));
                    headerViewHolder.selectAllLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null state, set for a partial selection, counts as unchecked, so a
                            // click from a partial selection selects everything; otherwise the
                            // click inverts the current check.
                            boolean check = headerViewHolder.selectAllCheckBox.getState() != null ? headerViewHolder.selectAllCheckBox.isChecked() : false;
                            selectAll(!check);
                            // The full refresh redraws every image checkbox and the header counts.
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case 1:
                    // Position 0 is the header, so image positions are shifted by one: adapter
                    // position 1 shows mImageList.get(0).
                    final ImageModel imageModel = mImageList.get(position - 1);
                    ImageViewHolder viewHolder = (ImageViewHolder) holder;
                    if (imageModel.isChecked()) {
                        viewHolder.checkBox.setChecked(true);
                        // Selected images are dimmed to 35% opacity.
                        viewHolder.selectedImage.setAlpha(0.35f);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                        viewHolder.selectedImage.setAlpha(1.0f);
                    }
                    // The size is shown in MiB with one decimal, so 1572864 bytes prints 1.5.
                    viewHolder.sizeText.setText(getString(R.string.size_in_mb,
                            String.format("%.1f", imageModel.getFileSize() / (1024f * 1024f))));
                    Glide.with(ImageCompressionReviewActivity.this)
                            .load(Uri.fromFile(new File(imageModel.getPath())))
                            .load(Uri.fromFile(new File(imageModel.getPath()))).into(viewHolder.selectedImage);
                    viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips the model and moves mSelectedCount by one in the same
                            // direction, then refreshes so the header and proceed label show the
                            // new count.
                            imageModel.setChecked(!imageModel.isChecked());
                            if (imageModel.isChecked())
                                mSelectedCount++;
                            else
                                mSelectedCount--;
                            updateViews();
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list shows nothing, not even the header; otherwise one extra item is
            // added for the header.
            if (UtilityMethods.isEmptyCollection(mImageList))
                return 0;
            return mImageList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View mAllCheckOption = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.select_all_image_compress, parent, false);
                    return new HeaderViewHolder(mAllCheckOption);
                case 1:
                    View mGridCheckOption = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.compress_img_grid_item, parent, false);
                    return new ImageViewHolder(mGridCheckOption);
                default:
                    // getItemViewType only returns 0 or 1, so no view type reaches this branch.
                    return null;
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        IndeterminateCheckBox selectAllCheckBox;
        TextView noSelectedText, photosSizeText;
        LinearLayout selectAllLayout;

        HeaderViewHolder(View view) {
            super(view);
            selectAllCheckBox = view.findViewById(R.id.select_all);
            noSelectedText = view.findViewById(R.id.no_selected);
            photosSizeText = view.findViewById(R.id.photos_size);
            selectAllLayout = view.findViewById(R.id.select_all_layout);
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedImage;
        CheckBox checkBox;
        TextView sizeText;

        ImageViewHolder(View view) {
            super(view);
            selectedImage = view.findViewById(R.id.selected_image);
            checkBox = view.findViewById(R.id.selected);
            sizeText = view.findViewById(R.id.size);
        }
    }
}
