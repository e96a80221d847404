/*
 * Dispatches several system and app broadcasts by action. After boot it re-arms the app's alarms
 * and background image work. On a connectivity change or the junk-scan broadcast it may start the
 * junk image service. Two delayed actions log analytics screens, and the timestamp action stamps
 * three preference keys with the current time.
 */
package com.velvomex.junkcleaner.Receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Utility.PermissionUtils;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;
import com.velvomex.junkcleaner.services.RealTimeImageService;

public class AutoStartUp extends BroadcastReceiver {

    private PrefManager prefManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The preference instance is fetched again on every broadcast; only the timestamp branch
        // uses this field.
        prefManager = PrefManager.getInstance(context);
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            // Clears the named first-notification flag after a reboot, using the application
            // context from the Facebook SDK rather than the receiver's context.
            PrefManager.getInstance(FacebookSdk.getApplicationContext()).set_is_FIRSTNOTIFICATION(false, "NotificationService_4days");
            AlarmService_Controller controller = new AlarmService_Controller(FacebookSdk.getApplicationContext());

            // The repeating image analyser is armed only when the checked package is installed;
            // the next alarms are armed either way.
            if (UtilityMethods.isPackageInstalled("com.whatsapp", context.getPackageManager())) {
                controller.repeatingImageAnalyser();
            }

            controller.Alarmat2PM();
            controller.startDayCountAlarm();
            // The junk recommendation alarm is skipped while the accessibility automation has a
            // live shared instance.
            if (AccessibilityAutomation.getSharedInstance() == null) {
                controller.startJunkRecommendationAlarm();
            }
            controller.startDuplicateAlarm();

            // API 21 and up use a scheduled job for image upload; older releases fall back to an
            // alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UtilityMethods.scheduleImageUploadJob(context);
            } else
                new AlarmService_Controller(context).imageUploadAlarmService();

            // From API 26 the platform limits starting services from the background, so real-time
            // work goes through a scheduled job there and a direct service start below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UtilityMethods.scheduleRealTimeJob(context);
            } else {
                context.startService(new Intent(context, RealTimeImageService.class));
            }
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
                intent.getAction().equals(Constants.JUNK_SCAN_SERVICE_BROADCAST)) {
            // Needs external-storage write permission, the checked package, the service not
            // already flagged running, and an API level below 26.
            if (PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && UtilityMethods.isPackageInstalled("com.whatsapp", context.getPackageManager())) {
                if (!JunkImageServiceNew.sIsRunning && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                    context.startService(new Intent(context, JunkImageServiceNew.class));
                }
            }
        } else if (Constants.JUNK_RESULT_AFTER_ONE_HOUR.equals(intent.getAction())) {
            new AnalyticsHandler().logGAScreen("result_1_hr");
            Log.d("ResultScreenAlarm", "onReceive: I am here result");
        } else if ("com.velvomex.junkcleaner.junk_review_after_one_hour".equals(intent.getAction())) {
            new AnalyticsHandler().logGAScreen("review_1_hr");
            Log.d("ResultScreenAlarm", "onReceive: I am here review");
        } else if ("com.velvomex.junkcleaner.update.timestamp".equals(intent.getAction())) {

            Log.d("timestamp", "onReceive: I am here chaning the timestamp");
            // Each key gets its own currentTimeMillis read and a true updated flag, so the three
            // stamps can differ by a few milliseconds.
            prefManager.putLong("ts_trending", System.currentTimeMillis());
            prefManager.putBoolean("ts_trending_updated", true);

            prefManager.putLong("ts_hot", System.currentTimeMillis());
            prefManager.putBoolean("ts_hot_updated", true);


            prefManager.putLong("ts_fresh", System.currentTimeMillis());
            prefManager.putBoolean("ts_fresh_updated", true);

        }

    }
}
