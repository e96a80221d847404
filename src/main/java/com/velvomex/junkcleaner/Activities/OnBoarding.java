/*
 * Shows the first-run screen and lets the user in only with storage access. The allow button
 * either proceeds at once or asks for access: from Android 11 by opening the all-files settings
 * page, below it by the runtime read/write request. The settings path comes back through onResume
 * with mWaitingForSettings, and the runtime path through onRequestPermissionsResult. Both end in
 * proceed, which clears the first-run flag, may start the junk image service and opens
 * HomeContainer with the launch flags passed on. The screen, the taps and the permission results
 * are logged under the onboarding category.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * First-run screen: explains what the app scans and asks for storage access (all-files access
 * from Android 11, the read/write permissions below it, as HomeContainer asks). Once access is
 * granted the first run is over and HomeContainer opens.
 */
public class OnBoarding extends AppCompatActivity {

    private static final String TAG = "OnBoarding";
    private static final int REQUEST_STORAGE = 333;

    /**
     * Both flags come from the launch extras, label the shown event and are forwarded to
     * HomeContainer; they stay false when there are no extras.
     */
    private boolean mFromOpenAppNoti;
    private boolean mFromPermissionReminder;
    /**
     * Set while the all-files settings page is open, so onResume goes on once it was granted.
     */
    private boolean mWaitingForSettings;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_screen);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFromOpenAppNoti = extras.getBoolean(Splash_Screen.EXTRA_FROM_OPEN_APP_NOTI);
            mFromPermissionReminder = extras.getBoolean("extra_from_permission_reminder");
        }
        new AnalyticsHandler().logGAScreen("onboarding");
        Bundle bundle = new Bundle();
        bundle.putString("category", "onboarding");
        bundle.putString("action", "shown");
        // The reminder flag wins when both are set; with neither the label is "launcher".
        bundle.putString("label", mFromPermissionReminder ? "permission_reminder" : mFromOpenAppNoti ? "open_app_notification" : "launcher");
        new AnalyticsHandler().logGAEvent(bundle);

        TextView allow = findViewById(R.id.onboarding_allow);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAction("allow_clicked");
                // Access is checked again on every tap, so a user who granted it elsewhere goes
                // straight on.
                if (hasStorageAccess()) {
                    proceed();
                } else {
                    requestStorageAccess();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings page returns no result callback, so the check runs when the user comes
        // back; if access is still missing the flag stays set and the next resume checks again.
        if (mWaitingForSettings && hasStorageAccess()) {
            mWaitingForSettings = false;
            proceed();
        }
    }

    private boolean hasStorageAccess() {
        // From API 30 only all-files access counts; the runtime permissions are not consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        // Below API 30 both permissions must be granted; one alone is not enough.
        return ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Set before leaving, so onResume knows the return comes from settings.
            mWaitingForSettings = true;
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                // The package URI opens the page for this app only; if starting it throws, the
                // general all-files access list opens instead.
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                startActivity(intent);
            } catch (Exception e) {
                startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes go no further than the superclass.
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // Checks the actual permission state rather than grantResults, so a partial grant counts
        // as denied.
        if (hasStorageAccess()) {
            logAction("permission_granted");
            proceed();
        } else {
            logAction("permission_denied");
            Toast.makeText(this, R.string.onboarding_permission_needed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ends the first run: the junk scan starts as Splash_Screen starts it on later launches, then
     * HomeContainer opens with the notification flag passed on.
     */
    private void proceed() {
        // Reached only after hasStorageAccess confirmed access, from the button, onResume or the
        // permission result.
        PrefManager.getInstance(getApplicationContext()).setFirstRun(false);
        // The service starts only when that package is installed and the service's static running
        // flag is false, so a second start is skipped.
        if (UtilityMethods.isPackageInstalled("com.whatsapp", getPackageManager()) && !JunkImageServiceNew.sIsRunning) {
            startService(new Intent(getApplicationContext(), JunkImageServiceNew.class));
        }
        Log.d(TAG, "storage access granted, opening home");
        Intent intent = new Intent(this, HomeContainer.class);
        // Passes the launch flags on, so HomeContainer sees the same origin this screen logged.
        intent.putExtra(Splash_Screen.EXTRA_FROM_OPEN_APP_NOTI, mFromOpenAppNoti);
        intent.putExtra("extra_from_permission_reminder", mFromPermissionReminder);
        startActivity(intent);
        // Finished, so back from home doesn't return to onboarding.
        finish();
    }

    private void logAction(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("category", "onboarding");
        bundle.putString("action", action);
        new AnalyticsHandler().logGAEvent(bundle);
    }
}
