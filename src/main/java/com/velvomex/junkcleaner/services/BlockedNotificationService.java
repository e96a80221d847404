/*
 * Each start runs one check on a background thread: while the "image_blocking" preference is on,
 * it asks the database for the count of newly blocked images, posts a notification when that count
 * is positive, and then saves the current time under "key_blocked_noti_time".
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

/**
 * Daily 14:00 reminder (AlarmService_Controller.startBlockedImageNotiAlarm) about the chat images
 * blocked since the last reminder. Nothing is posted while image blocking is off or when no new
 * image was blocked; after a reminder the count starts again from now.
 */
public class BlockedNotificationService extends Service {
    private static final String TAG = "BlockedNotiService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The database count and the notification run off the main thread, where onStartCommand is
        // called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrefManager prefManager = PrefManager.getInstance(getApplicationContext());
                    if (prefManager.getBoolean("image_blocking")) {
                        int blocked = AppDBHelper.getInstance(getApplicationContext())
                                .newBlockedImagesCount(getApplicationContext());
                        Log.d(TAG, "new blocked images " + blocked);
                        if (blocked > 0) {
                            NotificationHandler.getInstance(getApplicationContext())
                                    .showBlockedImagesNotification(getApplicationContext(), blocked);
                            // The time is saved only after the notification is shown, so a failure
                            // before this point keeps the previous time.
                            prefManager.putLong("key_blocked_noti_time", System.currentTimeMillis());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    // Runs even after an exception; stopping with this start id keeps the service
                    // alive if a newer start arrived meanwhile.
                    stopSelf(startId);
                }
            }
        }, TAG).start();
        // If the process is killed, the system does not restart the service; the next alarm starts
        // it again.
        return START_NOT_STICKY;
    }
}
