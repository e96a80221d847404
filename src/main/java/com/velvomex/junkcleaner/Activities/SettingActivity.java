package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.SettingAdapter;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * Settings: the SettingAdapter cards (photo compression switch, language, shortcut, rate / share /
 * feedback / privacy). A language change restarts this screen so it is drawn in the new language.
 */
public class SettingActivity extends AppCompatActivity implements SettingAdapter.CompressPhotos {

    public static final String EXTRA_FROM_UNCOMPRESSION_POPUP = "from_uncompression_popup";
    private static final int REQUEST_ACCESSIBILITY = 55;

    private SettingAdapter mAdapter;
    private boolean mFromUncompressionPopup;
    private ScreenSupport.AccessibilityHint mAccessibilityHint;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen);

        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        toolbar.setTitle(R.string.setting_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mFromUncompressionPopup = getIntent().getBooleanExtra(EXTRA_FROM_UNCOMPRESSION_POPUP, false);
        RecyclerView recyclerView = findViewById(R.id.setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter appends its cards to this list.
        mAdapter = new SettingAdapter(this, new ArrayList<Integer>(), mFromUncompressionPopup);
        recyclerView.setAdapter(mAdapter);
        mAccessibilityHint = new ScreenSupport.AccessibilityHint(this);

        new AnalyticsHandler().logGAScreen(ImagesAnalyticsConstants.Screens.SETTINGS);
    }

    /**
     * Starts this screen again without animation so its resources load in the language just
     * stored.
     */
    @Override
    public void restartSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra(EXTRA_FROM_UNCOMPRESSION_POPUP, mFromUncompressionPopup);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * The compression switch needs the accessibility service: the settings page opens with the
     * hint overlay, and the switch turns on when the service came up.
     */
    @Override
    public void openAccessibilityHelper() {
        mAccessibilityHint.openSettings(REQUEST_ACCESSIBILITY);
    }

    /**
     * More coins come from a reward video (AwardTest, the app's own grant); the visit is logged
     * and checked again four hours later.
     */
    @Override
    public void openUnlimitedAccessActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("category", ImagesAnalyticsConstants.Category.UNLIMITED_ACCESS);
        bundle.putString("action", ImagesAnalyticsConstants.Screens.UNLIMITED_ACCESS);
        new AnalyticsHandler().logGAEvent(bundle);
        new AlarmService_Controller(this).AlarmAfterUnlimitedAccess(ImagesAnalyticsConstants.Screens.SETTINGS);
        Intent intent = new Intent(this, AwardTest.class);
        intent.putExtra("feature_accessed", ImagesAnalyticsConstants.Category.UNLIMITED_ACCESS);
        startActivityForResult(intent, ScreenSupport.REQUEST_REWARD_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCESSIBILITY) {
            mAccessibilityHint.dismiss();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                PrefManager.getInstance(this).setisEnabledGooglePhotos(true);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO && data != null
                && "SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
            Toast.makeText(this, R.string.setting_coins_added, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        mAccessibilityHint.dismiss();
        super.onDestroy();
    }
}
