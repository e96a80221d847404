/*
 * Watches package add, remove and replace broadcasts. For one watched package it logs an analytics
 * event whose action names the change. When the app's own package is replaced, it starts the
 * day-count alarm again.
 */
package com.velvomex.junkcleaner.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;

public class YourReceiver extends BroadcastReceiver {

    private final String TAG = "YourReceiver";
    private Bundle mGAParams;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
            // Package broadcasts carry a package: URI, so the scheme-specific part is the affected
            // package name.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            if ("com.example.flyso".equals(packageName)) {
                Log.d(TAG, "onReceive: Package installed");

                // The bundle field is overwritten for each event. The category stays the same, and
                // only the action differs between install, uninstall and replace.
                mGAParams = new Bundle();
                mGAParams.putString("category", "flyso");
                mGAParams.putString("action", "flyso_install");
                new AnalyticsHandler().logGAEvent(mGAParams);

            }

        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {

            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            if ("com.example.flyso".equals(packageName)) {
                Log.d(TAG, "onReceive: Package uninstalled");

                mGAParams = new Bundle();
                mGAParams.putString("category", "flyso");
                mGAParams.putString("action", "flyso_uninstall");
                new AnalyticsHandler().logGAEvent(mGAParams);

            }
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {

            String packageName = intent.getData().getEncodedSchemeSpecificPart();

            if ("com.example.flyso".equals(packageName)) {
                Log.d(TAG, "onReceive: Package replaced");

                mGAParams = new Bundle();
                mGAParams.putString("category", "flyso");
                mGAParams.putString("action", "flyso_replaced");
                new AnalyticsHandler().logGAEvent(mGAParams);

            }

            // Replacing the app's own package means it was updated; the day-count alarm is then
            // started again.
            if (context.getPackageName().equals(packageName)) {
                new AlarmService_Controller(context).startDayCountAlarm();
            }
        }

    }
}
