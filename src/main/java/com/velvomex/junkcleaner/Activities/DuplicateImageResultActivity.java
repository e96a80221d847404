/*
 * Shows the result of a duplicate-image clean by giving ResultCardsActivity its analytics key,
 * layout, view ids, strings and two adapter constants, and by supplying a
 * DuplicateImageResultAdapter. The card actions come back here through the adapter's callback, and
 * each one starts the next cleaning flow and finishes this screen, so back from that flow does not
 * return to the result.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.DuplicateImageResultAdapter;
import com.velvomex.junkcleaner.R;

/**
 * Result of a duplicate clean (or of a scan that found none): the moved count, the coin balance
 * and the DuplicateImageResultAdapter cards, whose actions land here.
 */
public class DuplicateImageResultActivity extends ResultCardsActivity implements DuplicateImageResultAdapter.DuplicateImageResultCallBack {

    private DuplicateImageResultAdapter mResultAdapter;

    public DuplicateImageResultActivity() {
        super("dup_result", R.layout.activity_duplicate_image_result_screen, R.id.dup_result_toolbar, R.id.dup_result_count, R.string.dup_result_cleaned,
                R.string.dup_result_none, R.id.dup_result_coins, R.id.dup_result_recycler,
                DuplicateImageResultAdapter.VIEW_TYPE_ENABLE_REAL_TIME_IMAGE, DuplicateImageResultAdapter.IMAGE_BLOCKER);
    }

    @Override
    RecyclerView.Adapter<?> createResultAdapter() {
        // The adapter is kept in the field because setAccessibilityRunning forwards to it, so
        // createResultAdapter must run before that method is called.
        mResultAdapter = new DuplicateImageResultAdapter(this, this);
        return mResultAdapter;
    }

    @Override
    void setAccessibilityRunning(int requestCode) {
        mResultAdapter.setAccessibilityRunning(requestCode);
    }

    @Override
    public void compressImages() {
        startActivity(new Intent(this, ImageCompressionReviewActivity.class));
        finish();
    }

    @Override
    public void junkVideos() {
        startActivity(new Intent(this, VideoScanningActivity.class));
        finish();
    }

    @Override
    public void junkImages() {
        startActivity(new Intent(this, ImageScanningActivity.class));
        finish();
    }
}
