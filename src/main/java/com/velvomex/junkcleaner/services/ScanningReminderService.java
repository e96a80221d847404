/*
 * Handles one-shot reminder and alarm intents. The string under EXTRA_TYPE picks one branch, which
 * shows or cancels a notification, sets an alarm or logs an analytics event. Every start then ends
 * with stopSelf(startId). An intent that is null, has no extras or carries an unmatched type only
 * stops the service. The three numbered types form a first-run sequence: while PrefManager reports
 * a first run they show the open-app notification and then the two permission notifications. Once
 * it no longer does, the second and third cancel the open-app notification instead.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

public class ScanningReminderService extends Service {

    /**
     * Key for the type string. Each branch calls equals on the constant, so a missing extra gives
     * a null type that matches no branch instead of throwing.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TYPE_SHOW_NOTIFICATION = "extra_type_show_notification";
    public static final String EXTRA_TYPE_SHOW_NOTIFICATION_1_TIME = "extra_type_show_notification_1_time";
    public static final String EXTRA_TYPE_SHOW_NOTIFICATION_2_TIME = "extra_type_show_notification_2_time";
    public static final String EXTRA_TYPE_SHOW_NOTIFICATION_3_TIME = "extra_type_show_notification_3_time";
    public static final String EXTRA_TYPE_SHOW_ACCESS_NOTIFICATION = "extra_type_show_access_notification";
    public static final String EXTRA_TYPE_SET_ALARM = "extra_type_set_alarm";
    public static final String EXTRA_TYPE_UNCOMPRESSION_ALARM = "extra_type_uncompression_alarm";
    public static final String EXTRA_TYPE_VIDEO_COMPRESSION_ALARM = "extra_type_video_compression_alarm";
    public static final String EXTRA_TYPE_SHORTCUT_BADGE = "extra_type_shortcut_badge";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getExtras() != null) {

            String type = intent.getStringExtra(EXTRA_TYPE);

            if (EXTRA_TYPE_SHOW_NOTIFICATION.equals(type)) {

                NotificationHandler.getInstance(this).showScanningReminderNotification(this);

                Bundle bundle = new Bundle();
                bundle.putString("category", "notifications");
                bundle.putString("action", "after_frst_success");
                bundle.putString("label", "fired");
                new AnalyticsHandler().logGAEvent(bundle);

            } else if (EXTRA_TYPE_SET_ALARM.equals(type)) {

                new AlarmService_Controller(this).setCompletionAlarmBubble();

            } else if (EXTRA_TYPE_SHOW_NOTIFICATION_1_TIME.equals(type)) {

                // The first step is gated on the first-run flag alone; with no first run it does
                // nothing and has nothing to cancel.
                if (PrefManager.getInstance(this).isFirstRun())
                    NotificationHandler.getInstance(this).showOpenAppNotification(this);

            } else if (EXTRA_TYPE_SHOW_NOTIFICATION_2_TIME.equals(type)) {

                if (PrefManager.getInstance(this).isFirstRun())
                    NotificationHandler.getInstance(this).showPermissionNotification1(this);
                else
                    NotificationHandler.getInstance(this).cancelOpenAppNotification();

            } else if (EXTRA_TYPE_SHOW_NOTIFICATION_3_TIME.equals(type)) {

                if (PrefManager.getInstance(this).isFirstRun())
                    NotificationHandler.getInstance(this).showPermissionNotification2(this);
                else
                    NotificationHandler.getInstance(this).cancelOpenAppNotification();

            } else if (EXTRA_TYPE_SHOW_ACCESS_NOTIFICATION.equals(type)) {
                // The access notification is shown only while AccessibilityAutomation has no
                // shared instance.
                if (AccessibilityAutomation.getSharedInstance() == null)
                    NotificationHandler.getInstance(this).showAccessNotification(this);

            } else if (EXTRA_TYPE_UNCOMPRESSION_ALARM.equals(type)) {

                // The two compression-alarm branches only log analytics events and show no
                // notification.
                Bundle bundle = new Bundle();
                bundle.putString("category", "image_compression");
                bundle.putString("action", "app_exists");
                new AnalyticsHandler().logGAEvent(bundle);

            } else if (EXTRA_TYPE_VIDEO_COMPRESSION_ALARM.equals(type)) {

                Bundle bundle = new Bundle();
                bundle.putString("category", "video_comp_4_hr");
                bundle.putString("action", ImagesAnalyticsConstants.Action.EXIST);
                new AnalyticsHandler().logGAEvent(bundle);

            } else if (EXTRA_TYPE_SHORTCUT_BADGE.equals(type)) {

                PrefManager.getInstance(this).getBoolean("shortcut_created");

            }

        }
        // Reached on every path, so each command ends the service unless a newer start has arrived
        // since.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
