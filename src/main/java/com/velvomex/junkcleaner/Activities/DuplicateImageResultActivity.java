package com.velvomex.junkcleaner.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.DuplicateImageResultAdapter;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Result of a duplicate clean (or of a scan that found none): the moved count, the coin balance
 * and the DuplicateImageResultAdapter cards, whose actions land here.
 */
public class DuplicateImageResultActivity extends BaseActivity implements DuplicateImageResultAdapter.DuplicateImageResultCallBack {

    private static final String GA_CATEGORY = "dup_result";

    private DuplicateImageResultAdapter mResultAdapter;
    private ScreenSupport.AccessibilityHint mAccessibilityHint;
    private TextView mCoins;
    private int mOldCoins;

    /**
     * ResultFullScreenActivity's signal: count the coins from before the clean to now.
     */
    private final BroadcastReceiver mCoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(DuplicateImageResultActivity.this).unregisterReceiver(this);
            if (FeatureManager.getLastOutputCoin() != 0) {
                ScreenSupport.animateCoins(mCoins, mOldCoins, FeatureManager.getUserCoins());
                mOldCoins = FeatureManager.getUserCoins();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_image_result_screen);

        Toolbar toolbar = findViewById(R.id.dup_result_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        int count = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            count = extras.getInt("no_of_images", 0);
        }
        TextView countText = findViewById(R.id.dup_result_count);
        countText.setText(count > 0 ? getString(R.string.dup_result_cleaned, count) : getString(R.string.dup_result_none));

        mCoins = findViewById(R.id.dup_result_coins);
        mOldCoins = FeatureManager.getUserCoins() - FeatureManager.getLastOutputCoin();
        mCoins.setText(String.valueOf(mOldCoins));
        LocalBroadcastManager.getInstance(this).registerReceiver(mCoinReceiver, new IntentFilter(Constants.ANIMATE_RESULT_COIN));

        RecyclerView recyclerView = findViewById(R.id.dup_result_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mResultAdapter = new DuplicateImageResultAdapter(this, this);
        recyclerView.setAdapter(mResultAdapter);
        mAccessibilityHint = new ScreenSupport.AccessibilityHint(this);

        new AnalyticsHandler().logGAScreen(GA_CATEGORY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO) {
            ScreenSupport.openAfterReward(this, data);
            return;
        }
        if (requestCode == DuplicateImageResultAdapter.VIEW_TYPE_ENABLE_REAL_TIME_IMAGE
                || requestCode == DuplicateImageResultAdapter.IMAGE_BLOCKER) {
            mAccessibilityHint.dismiss();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                mResultAdapter.setAccessibilityRunning(requestCode);
                if (requestCode == DuplicateImageResultAdapter.VIEW_TYPE_ENABLE_REAL_TIME_IMAGE) {
                    FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, this);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void openAccessibilityHelper(int accessibilityType) {
        mAccessibilityHint.ask(accessibilityType, null);
    }

    @Override
    public void reviewTrash() {
        Bundle bundle = new Bundle();
        bundle.putString("category", GA_CATEGORY);
        bundle.putString("action", "trash");
        new AnalyticsHandler().logGAEvent(bundle);
        startActivity(new Intent(getApplicationContext(), TrashActivity.class));
    }

    @Override
    public void compressImages() {
        startActivity(new Intent(this, ImageCompressionReviewActivity.class));
        finish();
    }

    @Override
    public void compressVideos() {
        startActivity(new Intent(this, VideoCompressionActivity.class));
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

    @Override
    public void shareApp() {
        ScreenSupport.shareApp(this, GA_CATEGORY);
    }

    @Override
    public void sendNegativeFeedback(boolean isDifficultSelected, boolean isAppCrashedSelected, boolean isDataLostSelected, boolean isSlowProcessSelected, String description) {
        ScreenSupport.sendNegativeFeedback(this, isDifficultSelected, isAppCrashedSelected, isDataLostSelected, isSlowProcessSelected, description);
    }

    @Override
    public void openPlayStore() {
        ScreenSupport.openPlayStore(this);
        finish();
    }

    @Override
    public void showLowCoinPopUp(String feature, String title, String message, int adCost, int drawable) {
        ScreenSupport.showLowCoinPopUp(this, feature, title, message, adCost, drawable);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCoinReceiver);
        mAccessibilityHint.dismiss();
        // Reminds about accessibility later while the service is still off.
        if (AccessibilityAutomation.getSharedInstance() == null) {
            new AlarmService_Controller(this).setAccessibilityAlarm();
        } else {
            new AlarmService_Controller(this).cancelAccessibilityAlarm();
        }
        super.onDestroy();
    }
}
