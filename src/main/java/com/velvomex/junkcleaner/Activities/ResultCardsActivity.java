/*
 * Base for result screens that differ only in resources. Subclasses pass the layout, view ids,
 * texts, analytics category and two accessibility request codes to the constructor, and they
 * supply the card adapter. onCreate shows the cleaned count from the "no_of_images" extra and the
 * coin balance minus the last output. It also registers a receiver for the ANIMATE_RESULT_COIN
 * broadcast, which counts the label up to the current balance. onActivityResult routes
 * reward-video and accessibility results, and most card actions delegate to ScreenSupport.
 */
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

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A result screen: the moved count, the coin balance and the result cards, whose actions land here.
 * DuplicateImageResultActivity and JunkVideoResultActivity differ only in their layout, texts and
 * cards.
 */
abstract class ResultCardsActivity extends BaseActivity {

    /**
     * These ids and codes are fixed by the constructor and read in onCreate and onActivityResult,
     * so a subclass must pass ids that exist in its layout.
     */
    private final String mGaCategory;
    private final int mLayout;
    private final int mToolbarId;
    private final int mCountId;
    private final int mCleanedText;
    private final int mNoneText;
    private final int mCoinsId;
    private final int mRecyclerId;
    private final int mRealTimeRequest;
    private final int mBlockerRequest;

    private RecyclerView.Adapter<?> mResultAdapter;
    private ScreenSupport.AccessibilityHint mAccessibilityHint;
    private TextView mCoins;
    /**
     * The balance the label starts from; the receiver animates from it to the current balance and
     * then stores that balance here.
     */
    private int mOldCoins;

    ResultCardsActivity(String gaCategory, int layout, int toolbarId, int countId, int cleanedText, int noneText,
                        int coinsId, int recyclerId, int realTimeRequest, int blockerRequest) {
        mGaCategory = gaCategory;
        mLayout = layout;
        mToolbarId = toolbarId;
        mCountId = countId;
        mCleanedText = cleanedText;
        mNoneText = noneText;
        mCoinsId = coinsId;
        mRecyclerId = recyclerId;
        mRealTimeRequest = realTimeRequest;
        mBlockerRequest = blockerRequest;
    }

    /** The screen's result cards, whose actions land in this activity. */
    abstract RecyclerView.Adapter<?> createResultAdapter();

    /** Tells the cards that the accessibility service now runs for the card that asked. */
    abstract void setAccessibilityRunning(int requestCode);

    /**
     * ResultFullScreenActivity's signal: count the coins from before the clean to now.
     */
    private final BroadcastReceiver mCoinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on the first broadcast, so one clean animates once;
            // onDestroy unregisters it again for the case where no broadcast arrived.
            LocalBroadcastManager.getInstance(ResultCardsActivity.this).unregisterReceiver(this);
            // When the last output is zero nothing was added, so the label keeps its value.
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
        setContentView(mLayout);

        Toolbar toolbar = findViewById(mToolbarId);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        int count = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras or without the key the count is 0, which selects the none text.
            count = extras.getInt("no_of_images", 0);
        }
        TextView countText = findViewById(mCountId);
        // For example, a count of 12 formats the cleaned string with 12, and a count of 0 shows
        // the none text.
        countText.setText(count > 0 ? getString(mCleanedText, count) : getString(mNoneText));

        mCoins = findViewById(mCoinsId);
        // For example, 150 coins now with a last output of 20 shows 130, and the broadcast later
        // counts 130 up to 150.
        mOldCoins = FeatureManager.getUserCoins() - FeatureManager.getLastOutputCoin();
        mCoins.setText(String.valueOf(mOldCoins));
        // Registered in onCreate; ResultFullScreenActivity sends this broadcast about a second
        // after starting this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCoinReceiver, new IntentFilter(Constants.ANIMATE_RESULT_COIN));

        RecyclerView recyclerView = findViewById(mRecyclerId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // createResultAdapter is called once, here, and the setAccessibilityRunning hook of a
        // subclass relies on the adapter it made.
        mResultAdapter = createResultAdapter();
        recyclerView.setAdapter(mResultAdapter);
        mAccessibilityHint = new ScreenSupport.AccessibilityHint(this);

        new AnalyticsHandler().logGAScreen(mGaCategory);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every card on each return to this screen, so the cards reflect state that
        // changed while it was hidden.
        mResultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reward-video results go to ScreenSupport.openAfterReward, which may finish this screen;
        // nothing else runs for them.
        if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO) {
            ScreenSupport.openAfterReward(this, data);
            return;
        }
        // Both card request codes end the settings visit. The hint is removed whatever the result,
        // and the cards are told only when the service instance exists.
        if (requestCode == mRealTimeRequest || requestCode == mBlockerRequest) {
            mAccessibilityHint.dismiss();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                setAccessibilityRunning(requestCode);
                // Only the real-time request also passes FEATURE_REAL_TIME_JUNK_ENABLE to
                // FeatureManager.accessFeature.
                if (requestCode == mRealTimeRequest) {
                    FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, this);
                }
            }
            return;
        }
        // Other request codes go to BaseActivity's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openAccessibilityHelper(int accessibilityType) {
        mAccessibilityHint.ask(accessibilityType, null);
    }

    public void reviewTrash() {
        Bundle bundle = new Bundle();
        bundle.putString("category", mGaCategory);
        bundle.putString("action", "trash");
        new AnalyticsHandler().logGAEvent(bundle);
        startActivity(new Intent(getApplicationContext(), TrashActivity.class));
    }

    public void compressVideos() {
        startActivity(new Intent(this, VideoCompressionActivity.class));
        // This screen is finished when leaving for compression, unlike reviewTrash, which keeps it
        // on the back stack.
        finish();
    }

    public void shareApp() {
        ScreenSupport.shareApp(this, mGaCategory);
    }

    public void sendNegativeFeedback(boolean isDifficultSelected, boolean isAppCrashedSelected, boolean isDataLostSelected, boolean isSlowProcessSelected, String description) {
        ScreenSupport.sendNegativeFeedback(this, isDifficultSelected, isAppCrashedSelected, isDataLostSelected, isSlowProcessSelected, description);
    }

    public void openPlayStore() {
        ScreenSupport.openPlayStore(this);
        finish();
    }

    public void showLowCoinPopUp(String feature, String title, String message, int adCost, int drawable) {
        ScreenSupport.showLowCoinPopUp(this, feature, title, message, adCost, drawable);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves as back, so any back handling in BaseActivity or a subclass also applies.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCoinReceiver);
        // dismiss copes with no overlay being shown, so it is called unconditionally.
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
