/*
 * Logs an unlimited-access analytics event whose action is the intent's "Screen" extra, labelled
 * "App Exists", and writes the same value to the error log. As an IntentService, it handles each
 * intent on a worker thread and stops once its queue is empty.
 */
package com.velvomex.junkcleaner.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;

public class UnlimitedAccessAppExistService extends IntentService {

    public UnlimitedAccessAppExistService() {
        super(UnlimitedAccessAppExistService.class.getName());
    }

    public UnlimitedAccessAppExistService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {


        Bundle bundle = new Bundle();
        bundle.putString("category", "unlimited_access");
        bundle.putString("action", intent.getStringExtra("Screen"));
        bundle.putString("label", "App Exists");
        new AnalyticsHandler().logGAEvent(bundle);

        Log.e("Alarm", intent.getStringExtra("Screen"));
    }
}
