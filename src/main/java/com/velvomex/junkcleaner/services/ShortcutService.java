/*
 * Shows the shortcut-refresh notification when started with EXTRA_TYPE set to the first-time
 * value, then stops. Any other type, including the daily one, only stops the service.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.velvomex.junkcleaner.notifications.NotificationHandler;

public class ShortcutService extends Service {

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TYPE_SHOW_NOTIFICATION = "extra_type_first_time";
    public static final String EXTRA_TYPE_REFRESH_SHORTCUT = "extra_type_daily";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Bundle bundle = intent.getExtras();

        if(bundle != null){

            String type = bundle.getString(EXTRA_TYPE);

            if(EXTRA_TYPE_SHOW_NOTIFICATION.equals(type)){

                NotificationHandler.getInstance(this).showShortcutRefreshNotification(this);

            }
        }

        // stopSelf(startId) runs on every path, so no command keeps the service alive.
        stopSelf(startId);

        return START_NOT_STICKY;
    }
}
