/*
 * Junk-video result screen built on ResultCardsActivity. It supplies only its layout, ids, texts
 * and two accessibility request codes through the constructor, creates the JunkVideoResultAdapter
 * that the base class shows, and handles the one card action the base class lacks.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.JunkVideoResultAdapter;
import com.velvomex.junkcleaner.R;

/**
 * Result of a junk-video clean (or of a review with nothing left): the moved count, the coin
 * balance and the JunkVideoResultAdapter cards, whose actions land here.
 */
public class JunkVideoResultActivity extends ResultCardsActivity implements JunkVideoResultAdapter.JunkVideoResultCallBack {

    private JunkVideoResultAdapter mResultAdapter;

    public JunkVideoResultActivity() {
        // The last two arguments are the request codes that the base onActivityResult matches to
        // remove the hint and tell the cards that the service runs.
        super("video_result", R.layout.activity_junk_video_result_screen, R.id.video_result_toolbar, R.id.video_result_count, R.string.video_result_cleaned,
                R.string.video_result_none, R.id.video_result_coins, R.id.video_result_recycler,
                JunkVideoResultAdapter.VIEW_TYPE_ENABLE_REAL_TIME_IMAGE, JunkVideoResultAdapter.IMAGE_BLOCKER);
    }

    @Override
    RecyclerView.Adapter<?> createResultAdapter() {
        mResultAdapter = new JunkVideoResultAdapter(this, this);
        return mResultAdapter;
    }

    @Override
    void setAccessibilityRunning(int requestCode) {
        mResultAdapter.setAccessibilityRunning(requestCode);
    }

    @Override
    public void duplicateImages() {
        startActivity(new Intent(this, DuplicateImageScanningActivity.class));
        finish();
    }
}
