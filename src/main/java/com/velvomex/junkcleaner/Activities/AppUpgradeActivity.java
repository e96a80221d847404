/*
 * Shows a blocking upgrade screen whose one button logs an analytics event and opens this app's
 * own store listing. It tries the store app's market: link first and falls back to the web listing
 * when no activity handles that link. Pressing back finishes the task's activities instead of
 * returning to earlier screens. The base context gets the chosen language and the ViewPump wrapper
 * before any view is inflated.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Forced update, opened by HomeFragment when Remote Config's remote_version_code reaches the
 * installed versionCode: the only way on is the store page; back leaves the app.
 */
public class AppUpgradeActivity extends AppCompatActivity {

    private static final String TAG = "AppUpgradeActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language context is built first and ViewPump wraps it, so views inflated here get
        // both the locale and the ViewPump hooks.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_upgrade_screen);

        findViewById(R.id.upgrade_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "app_upgrade");
                bundle.putString("action", "update_clicked");
                // The click is logged before the store is opened, so it is counted even when
                // neither intent finds a handler.
                new AnalyticsHandler().logGAEvent(bundle);
                openStorePage();
            }
        });
        new AnalyticsHandler().logGAScreen("app_upgrade");
    }

    /**
     * The store app's page, or the same page in a browser when no store app is installed.
     */
    private void openStorePage() {
        try {
            // getPackageName() points the listing at this installed app; when no activity handles
            // the link, startActivity throws ActivityNotFoundException rather than returning.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no store app, opening the web page");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e1) {
                // When neither the store app nor a browser can open the page, the tap has no
                // visible effect beyond this log entry.
                Log.e(TAG, "store page could not be opened", e1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it that share its affinity, so back
        // exits rather than returning to the screen that forced the upgrade.
        finishAffinity();
    }
}
