/*
 * Handles the install-referrer broadcast. It may start the junk image service and always arms the
 * open-app alarm. A non-empty referrer is stored as the campaign source and logged, and the app
 * language is switched to Hindi when the referrer mentions "hindi". Finally it picks one of two
 * junk alarm types and starts the junk recommendation alarm.
 */
package com.velvomex.junkcleaner.Receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Utility.PermissionUtils;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER);
        // Same start conditions as the connectivity branch of the boot receiver.
        if (PermissionUtils.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && UtilityMethods.isPackageInstalled("com.whatsapp", context.getPackageManager())) {
            if (!JunkImageServiceNew.sIsRunning && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                context.startService(new Intent(context, JunkImageServiceNew.class));
            }
        }

        new AlarmService_Controller(context).setOpenAppAlarm();

        // A null or empty referrer skips storage, the language choice and the event.
        if(referrer != null && !referrer.isEmpty()) {
            PrefManager.getInstance(context).putString("campaign_source", referrer);

            if (referrer.contains("hindi")) {
                PrefManager.getInstance(context).setAppLanguage("hi");
            }

            Bundle bundle = new Bundle();
            bundle.putString("category", "app_downloads");
            bundle.putString("action", referrer);
            new AnalyticsHandler().logGAEvent(bundle);
            Log.d("testinstall", "onReceive: " + bundle);

        }


        long l = System.currentTimeMillis();

        // The alarm type is the parity of the current millisecond time, which splits installs
        // roughly evenly: 1000 gives 0 and 1001 gives 1.
        int mod = (int) (l % 2);
        int n;
        if (mod == 0) {
            n = 0;
        } else {
            n = 1;
        }

        // The chosen type is stored before the recommendation alarm is started.
        PrefManager.getInstance(context).putInt("key_junk_alarm_type", n);
        AlarmService_Controller alarmService_controller = new AlarmService_Controller(context);
        alarmService_controller.startJunkRecommendationAlarm();


    }
}
