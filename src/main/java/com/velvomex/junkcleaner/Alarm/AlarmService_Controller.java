/*
 * Schedules, cancels and checks the app's AlarmManager alarms, each aimed at one of the app's
 * services or at a broadcast action. Most methods build an Intent and wrap it in a PendingIntent
 * whose request code, together with the target class or action, identifies the alarm. They then
 * register it as a one-shot delay or as a repeat (daily, every two days, hourly or every fifteen
 * minutes). Daily repeats are anchored to the next wall-clock hour. Cancel and check methods
 * rebuild the same class or action and request code so the PendingIntent matches, because extras
 * are ignored when PendingIntents are compared. The only state is the Context; some methods also
 * read or write PrefManager, RemoteConfig or FeatureManager values.
 */
package com.velvomex.junkcleaner.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velleto.services.DayCountService;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.notifications.NotificationService_7PM;
import com.velvomex.junkcleaner.services.BlockedNotificationService;
import com.velvomex.junkcleaner.services.DbCopyService;
import com.velvomex.junkcleaner.services.FeatureService;
import com.velvomex.junkcleaner.services.ImageUploadService;
import com.velvomex.junkcleaner.services.JunkBubbleServiceRecommendation;
import com.velvomex.junkcleaner.services.JunkRecommendationService;
import com.velvomex.junkcleaner.services.PostBubbleService;
import com.velvomex.junkcleaner.services.PostSyncService;
import com.velvomex.junkcleaner.services.ScanningReminderService;
import com.velvomex.junkcleaner.services.ShortcutService;
import com.velvomex.junkcleaner.services.TrendingNewsUpdateService;
import com.velvomex.junkcleaner.services.UnlimitedAccessAppExistService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Request codes per target must stay consistent across the set, cancel and check methods. For
 * ScanningReminderService, 1 is the completion notification, 3 the open-app reminder, 4 and 5 the
 * permission reminders, 6 accessibility, 7 uncompression, and 8 to 10 the shortcut badge slots.
 * The same code may be reused for a different service class or broadcast action without clashing.
 */
public class AlarmService_Controller {

    /**
     * Used for every system-service lookup and every PendingIntent built here, so it must stay
     * valid for as long as this controller is used.
     */
    private Context context;

    public AlarmService_Controller(Context context) {
        this.context = context;
    }


    /**
     * One-shot alarm that starts UnlimitedAccessAppExistService four hours from now, carrying the
     * given screen name as the "Screen" extra.
     */
    public void AlarmAfterUnlimitedAccess(String screenName) {
        Intent alarmIntent = new Intent(context, UnlimitedAccessAppExistService.class);
        alarmIntent.putExtra("Screen", screenName);
        Log.e("Alarm", "AlarmAfterUnlimitedAccess: " + screenName);
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with request code 0 but replaces its
        // extras, so the latest screenName is what the service receives.
        PendingIntent pi = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first clears any earlier four-hour alarm, so repeated calls push the trigger
        // out again instead of stacking.
        am.cancel(pi);
        // 1000 * 60 * 60 * 4 = 14,400,000 ms, which is four hours and fits easily in int
        // arithmetic.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * 4, pi);

    }

    /**
     * Starts NotificationService_7PM once a day at 19:00 local time, with the first trigger at the
     * next 19:00.
     */
    public void Alarmat2PM() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationService_7PM.class);
        // Flags 0 returns any existing matching PendingIntent, so the cancel below removes the
        // alarm a previous call registered with it.
        PendingIntent pi = PendingIntent.getService(context, 0, alarmIntent, 0);
        Log.d("ALARM_RECEIVER2PM", "2PM NOTIFICATION REGISTER");

        alarmManager.cancel(pi);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Rolls the target into tomorrow when today's hour is already past. At 20:30 today's 19:00
        // has gone, so the first run is tomorrow at 19:00; at 10:00 it stays today. MILLISECOND is
        // not reset, so the target keeps the current millisecond offset.
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * Daily alarm for PostBubbleService at 13:00 with request code 120; whether the first run is
     * skipped depends on the stash-feed preference.
     */
    public void PostAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        long intervalMilliSecond = (long) (24 * 60 * 60 * 1000);
        Intent alarmIntent = new Intent(context, PostBubbleService.class);
        PendingIntent pi = PendingIntent.getService(context, 120, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        boolean isStash = PrefManager.getInstance(context).getBoolean("is_stash_feed_enabled");
        // With the stash feed on, the first run is the next 13:00. Otherwise one extra day
        // (86,400,000 ms) is added. Called at 15:00, for example, the first run is tomorrow at
        // 13:00 or the day after at 13:00.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, isStash ? cal.getTimeInMillis() : cal.getTimeInMillis() + intervalMilliSecond, intervalMilliSecond, pi);
    }


    /**
     * Rebuilds the PendingIntent that setAccessibilityAlarm uses (ScanningReminderService, code 6)
     * so that alarm is cancelled; the extra only mirrors the setter and plays no part in the
     * match.
     */
    public void cancelAccessibilityAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_show_access_notification");
        PendingIntent pi = PendingIntent.getService(context, 6, alarmIntent, 0);
        alarmManager.cancel(pi);
    }

    /**
     * Cancels the daily BlockedNotificationService alarm from startBlockedImageNotiAlarm, which
     * shares request code 0.
     */
    public void cancelBlockedImageNotiAlarm() {
        Intent alarmIntent = new Intent(context, BlockedNotificationService.class);
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists, so the cancel is
        // skipped if the alarm was never set.
        PendingIntent pi = PendingIntent.getService(context, 0, alarmIntent, PendingIntent
                .FLAG_NO_CREATE);

        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                    .ALARM_SERVICE);
            alarmManager.cancel(pi);
        }

    }

    /**
     * Cancels JunkRecommendationService alarms under request codes 2, 5 and 4. Codes 2 and 4 are
     * the 15:00 notification and the popup scheduled by startJunkRecommendationAlarm; the 11:00
     * alarm under code 3 from startDuplicateAlarm is left running.
     */
    public void cancelJunkRecommendationAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, JunkRecommendationService.class);
        alarmIntent.putExtra("extra_type", "extra_type_notification");
        PendingIntent pi = PendingIntent.getService(context, 2, alarmIntent, 0);

        alarmManager.cancel(pi);


        Intent alarmIntent_2 = new Intent(context, JunkRecommendationService.class);
        alarmIntent_2.putExtra("extra_type", "extra_type_popup");
        PendingIntent pi_2 = PendingIntent.getService(context, 5, alarmIntent_2, 0);
        alarmManager.cancel(pi_2);


        Intent alarmIntent_3 = new Intent(context, JunkRecommendationService.class);
        alarmIntent_3.putExtra("extra_type", "extra_type_popup");
        PendingIntent pi_3 = PendingIntent.getService(context, 4, alarmIntent_3, 0);
        alarmManager.cancel(pi_3);

    }

    /**
     * Cancels ShortcutService alarms registered under request codes 1 and 2. Both intents carry
     * the same extra, so only the request code tells them apart.
     */
    public void cancelShortcutReminderAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ShortcutService.class);
        alarmIntent.putExtra("extra_type", "extra_type_first_time");
        PendingIntent pi = PendingIntent.getService(context, 1, alarmIntent, 0);

        alarmManager.cancel(pi);

        Intent alarmIntent2 = new Intent(context, ShortcutService.class);
        alarmIntent2.putExtra("extra_type", "extra_type_first_time");
        PendingIntent pi2 = PendingIntent.getService(context, 2, alarmIntent2, 0);

        alarmManager.cancel(pi2);
    }

    /**
     * Registers four daily TrendingNewsUpdateService alarms at 13:00, 19:00, 06:00 and 23:00,
     * using request codes 123 to 126. The notification_type extra tells the service which slot
     * fired. FLAG_CANCEL_CURRENT replaces each slot's previous PendingIntent, so calling again
     * reschedules rather than duplicates.
     */
    public void dailyNotificationFeed() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, TrendingNewsUpdateService.class);
        alarmIntent.putExtra("notification_type", "notification_type_1pm");
        PendingIntent pi = PendingIntent.getService(context, 123,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, the same length as AlarmManager.INTERVAL_DAY.
        long intervalMilliSecond = (long) (24 * 60 * 60 * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intervalMilliSecond, pi);


        // The distinct request code (124) is what keeps this slot separate; with the same code,
        // the differing extra alone would not create a second PendingIntent.
        Intent alarmIntent2 = new Intent(context, TrendingNewsUpdateService.class);
        alarmIntent2.putExtra("notification_type", "notification_type_7pm");
        PendingIntent pi2 = PendingIntent.getService(context, 124,
                alarmIntent2, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(System.currentTimeMillis());
        cal2.set(Calendar.HOUR_OF_DAY, 19);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal2.getTimeInMillis()) {
            cal2.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal2.getTimeInMillis(), intervalMilliSecond, pi2);


        // Morning slot, code 125: before 06:00 it fires today, otherwise tomorrow at 06:00.
        Intent alarmIntent3 = new Intent(context, TrendingNewsUpdateService.class);
        alarmIntent3.putExtra("notification_type", "notification_morning_6am");
        PendingIntent pi3 = PendingIntent.getService(context, 125,
                alarmIntent3, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal3 = Calendar.getInstance();
        cal3.setTimeInMillis(System.currentTimeMillis());
        cal3.set(Calendar.HOUR_OF_DAY, 6);
        cal3.set(Calendar.MINUTE, 0);
        cal3.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal3.getTimeInMillis()) {
            cal3.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal3.getTimeInMillis(), intervalMilliSecond, pi3);


        // Night slot, code 126: the first trigger is tonight at 23:00 unless the call happens
        // during the 23:00 hour after the exact hour.
        Intent alarmIntent4 = new Intent(context, TrendingNewsUpdateService.class);
        alarmIntent4.putExtra("notification_type", "notification_night_11pm");
        PendingIntent pi4 = PendingIntent.getService(context, 126,
                alarmIntent4, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal4 = Calendar.getInstance();
        cal4.setTimeInMillis(System.currentTimeMillis());
        cal4.set(Calendar.HOUR_OF_DAY, 23);
        cal4.set(Calendar.MINUTE, 0);
        cal4.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal4.getTimeInMillis()) {
            cal4.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal4.getTimeInMillis(), intervalMilliSecond, pi4);

    }

    /**
     * Schedules four daily DbCopyService runs under request codes 1 to 4. Two run at fixed hours
     * (09:00 and 13:00) and two at hours read from RemoteConfig.
     */
    public void databaseBackUpAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Intent alarmIntent = new Intent(context, DbCopyService.class);
        PendingIntent pi = PendingIntent.getService(context, 1, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

        Intent alarmIntent2 = new Intent(context, DbCopyService.class);
        PendingIntent pi2 = PendingIntent.getService(context, 2, alarmIntent2, PendingIntent
                .FLAG_CANCEL_CURRENT);
        // The shared Calendar must be reset to now before each slot; otherwise a day added for an
        // earlier slot would carry over and push this one a day late.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi2);


        Intent alarmIntent3 = new Intent(context, DbCopyService.class);
        PendingIntent pi3 = PendingIntent.getService(context, 3, alarmIntent3, PendingIntent
                .FLAG_CANCEL_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        // The hour comes from remote config. Calendar is lenient by default, so a value outside
        // 0–23 rolls into another day rather than throwing.
        cal.set(Calendar.HOUR_OF_DAY, RemoteConfig.getInt(R.string.junk_noti_time_24_hr_format));
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi3);


        Intent alarmIntent4 = new Intent(context, DbCopyService.class);
        PendingIntent pi4 = PendingIntent.getService(context, 4, alarmIntent4, PendingIntent
                .FLAG_CANCEL_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, RemoteConfig.getInt(R.string.junk_bubble_time_24_hr_format));
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi4);

    }

    /**
     * Repeats ImageUploadService hourly, with the first trigger at the current time, so it starts
     * as soon as the system allows. Code 123 does not clash with the news alarm because the target
     * class differs.
     */
    public void imageUploadAlarmService() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ImageUploadService.class);
        PendingIntent pi = PendingIntent.getService(context, 123, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        long intervalHour = (long) (60 * 60 * 1000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intervalHour, pi);
    }

    /**
     * Reports whether the uncompression PendingIntent (ScanningReminderService, code 7) still
     * exists. It checks the PendingIntent, not whether the one-shot alarm has already fired.
     */
    public boolean isUnCompressionAlarmSet() {
        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_uncompression_alarm");

        PendingIntent pi = PendingIntent.getService(context, 7, alarmIntent, PendingIntent
                .FLAG_NO_CREATE);

        return pi != null;
    }

    /**
     * Cancels only the code-1 JunkBubbleServiceRecommendation alarm from setJunkReminderAlarm; the
     * code-2 alarm from setCompletionAlarmBubble is not touched.
     */
    public void removeJunkReminderAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, JunkBubbleServiceRecommendation.class);
        PendingIntent pi = PendingIntent.getService(context, 1, alarmIntent, 0);
        alarmManager.cancel(pi);
    }

    /**
     * Hourly broadcast with the JUNK_SCAN_SERVICE_BROADCAST action, first sent one hour from now.
     * The earlier alarm is cancelled first so the hourly schedule restarts from this call.
     */
    public void repeatingImageAnalyser() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService
                (Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(Constants.JUNK_SCAN_SERVICE_BROADCAST);
        //to repeat alarm in specific interval use setRepeating() and specify interval and use the same code to cancel
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
        Log.d("JunkImageService", "registering broadcast");
        alarmManager.cancel(pi);
        // Used only for the log line; "hh" is a 12-hour field with no AM/PM marker, so 01:00 and
        // 13:00 log alike.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 1);
        Log.d("JunkImageService", "will start service automatically at " + sdf
                .format(cal.getTime()));
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR, pi);
    }

    /**
     * One-shot reminder ten minutes (600,000 ms) from now for ScanningReminderService under code
     * 6, the code cancelAccessibilityAlarm targets.
     */
    public void setAccessibilityAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_show_access_notification");

        PendingIntent pi = PendingIntent.getService(context, 6, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 10, pi);
    }

    /**
     * One-shot JunkBubbleServiceRecommendation alarm under code 2. The delay in hours comes from
     * RemoteConfig, multiplied in int arithmetic as in setCompletionAlarmNotification. The
     * analytics event and the reset of the bubble-open flag happen at scheduling time, not when
     * the alarm fires.
     */
    public void setCompletionAlarmBubble() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, JunkBubbleServiceRecommendation.class);
        alarmIntent.putExtra("extra_from", "extra_from_5_hr");
        PendingIntent pi = PendingIntent.getService(context, 2, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAScreen("wa_bubble_fired");
        PrefManager.getInstance(context).putBoolean(PrefManager.UNIQUE_BUBBLE_OPEN, false);
        //1000 milliseconds->1 sec, 60 sec -> 1 min, 60 min -> 1 hr. x hour
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * RemoteConfig.getInt(R.string.notification_time_in_hour), pi);

    }

    /**
     * One-shot ScanningReminderService notification under code 1, delayed by the number of hours
     * given in remote config.
     */
    public void setCompletionAlarmNotification() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_show_notification");
        PendingIntent pi = PendingIntent.getService(context, 1, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The delay is 3,600,000 ms times the configured hours in int arithmetic. It stays exact
        // up to 596 hours; larger values overflow before being added to the current time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * RemoteConfig.getInt(R.string.notification_time_in_hour), pi);

    }

    /**
     * One-shot bubble alarm under code 1, the code removeJunkReminderAlarm cancels. Like the
     * code-2 variant, it logs the event and clears the bubble-open flag when scheduled.
     */
    public void setJunkReminderAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, JunkBubbleServiceRecommendation.class);
        alarmIntent.putExtra("extra_from", "extra_from_10_min");
        PendingIntent pi = PendingIntent.getService(context, 1, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAScreen("wa_bubble_fired");
        PrefManager.getInstance(context).putBoolean(PrefManager.UNIQUE_BUBBLE_OPEN, false);
        // 1000 * 60 * 3 = 180,000 ms, so the bubble service starts three minutes after this call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 3, pi);
    }

    /**
     * One-shot ScanningReminderService reminder ten minutes from now under code 3.
     */
    public void setOpenAppAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_show_notification_1_time");

        PendingIntent pi = PendingIntent.getService(context, 3, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 10, pi);
    }

    /**
     * One-shot reminder five minutes (300,000 ms) from now under code 4; a repeat call within that
     * window restarts the five minutes.
     */
    public void setPermissionReminderAlarm1() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_show_notification_2_time");

        PendingIntent pi = PendingIntent.getService(context, 4, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 5, pi);
    }

    /**
     * Same five-minute delay as the first permission reminder but under code 5, so both can be
     * pending at once.
     */
    public void setPermissionReminderAlarm2() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_show_notification_3_time");

        PendingIntent pi = PendingIntent.getService(context, 5, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 5, pi);
    }

    /**
     * One-shot broadcast with the JUNK_RESULT_AFTER_ONE_HOUR action, sent one hour from now.
     * Request code 0 is shared with other broadcasts, but the action keeps it distinct.
     */
    public void setResultScreenAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent(Constants.JUNK_RESULT_AFTER_ONE_HOUR);
        //to repeat alarm in specific interval use setRepeating() and specify interval and use the same code to cancel
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        Log.d("ResultScreenAlarm", "registering broadcast");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 1);
        Log.d("ResultScreenAlarm", "will start service automatically at " + sdf
                .format(cal.getTime()));
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
    }

    /**
     * One-shot broadcast one hour from now with its own action string, so it is independent of the
     * result-screen alarm even though both use request code 0.
     */
    public void setReviewScreenAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent alarmIntent = new Intent("com.velvomex.junkcleaner.junk_review_after_one_hour");
        //to repeat alarm in specific interval use setRepeating() and specify interval and use the same code to cancel
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        Log.d("ResultScreenAlarm", "registering broadcast");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, 1);
        Log.d("ResultScreenAlarm", "will start service automatically at " + sdf
                .format(cal.getTime()));
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
    }

    /**
     * Three daily ScanningReminderService alarms at 13:00, 17:00 and 21:00, under codes 8, 9 and
     * 10.
     */
    public void setShortcutBadgeAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_shortcut_badge");
        PendingIntent pi = PendingIntent.getService(context, 8, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);

        // The extra is identical to the first slot, so only request code 9 makes this a separate
        // PendingIntent; reusing code 8 would replace the 13:00 alarm.
        Intent alarmIntent2 = new Intent(context, ScanningReminderService.class);
        alarmIntent2.putExtra("extra_type", "extra_type_shortcut_badge");
        PendingIntent pi2 = PendingIntent.getService(context, 9,
                alarmIntent2, PendingIntent.FLAG_CANCEL_CURRENT);

        // The Calendar is reset to now because the 13:00 block may already have moved it a day
        // ahead.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 17);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi2);


        Intent alarmIntent3 = new Intent(context, ScanningReminderService.class);
        alarmIntent3.putExtra("extra_type", "extra_type_shortcut_badge");
        PendingIntent pi3 = PendingIntent.getService(context, 10, alarmIntent3, PendingIntent
                .FLAG_CANCEL_CURRENT);

        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 21);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi3);
    }

    /**
     * One-shot ScanningReminderService alarm four hours from now under code 7;
     * isUnCompressionAlarmSet checks for this same PendingIntent.
     */
    public void setUnCompressionAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, ScanningReminderService.class);
        alarmIntent.putExtra("extra_type", "extra_type_uncompression_alarm");

        PendingIntent pi = PendingIntent.getService(context, 7, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * 4, pi);
    }

    /**
     * Daily BlockedNotificationService alarm at the next 14:00 under code 0, the code
     * cancelBlockedImageNotiAlarm removes. Calendar.getInstance already holds the current time, so
     * no setTimeInMillis is needed before setting the hour.
     */
    public void startBlockedImageNotiAlarm() {
        Log.d("PostSyncService", "Started Alarm For POST SYNC SERVICE");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 14);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        Intent alarmIntent = new Intent(context, BlockedNotificationService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        // RTC does not wake the device, so a run due while the device sleeps is delivered when it
        // next wakes.
        alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * Records the daily-bonus start time, then repeats DayCountService every day starting exactly
     * one day from now.
     */
    public void startDayCountAlarm() {
        Log.d("AlarmController", "Started Alarm For DayCount Service");
        // Stored before scheduling, so the saved start time and the first trigger (one day later)
        // come from nearly the same moment.
        FeatureManager.setDailyBonusStartTime(context, System.currentTimeMillis());

        Calendar updateTime = Calendar.getInstance();
        updateTime.add(Calendar.DAY_OF_MONTH, 1);

        Intent downloader = new Intent(context, DayCountService.class);
        PendingIntent recurringDownload = PendingIntent.getService(context, 0,
                downloader,
                0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        // Flags 0 reuses any existing PendingIntent for DayCountService under code 0, so this
        // cancel removes the previous schedule before it is re-registered.
        alarms.cancel(recurringDownload);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, recurringDownload);

    }

    /**
     * Daily JunkRecommendationService alarm at the next 11:00 under code 3.
     */
    public void startDuplicateAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        Intent alarmIntent = new Intent(context, JunkRecommendationService.class);
        alarmIntent.putExtra("extra_type", "extra_type_11am_notification");
        PendingIntent pi = PendingIntent.getService(context, 3, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 11);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * Sets up two JunkRecommendationService schedules: a popup repeating every two days under code
     * 4, and a daily notification at 15:00 under code 2.
     */
    public void startJunkRecommendationAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();

        int alarmType = PrefManager.getInstance(context).getInt("key_junk_alarm_type");

        Intent alarmIntent = new Intent(context, JunkRecommendationService.class);
        alarmIntent.putExtra("extra_type", "extra_type_popup");

        PendingIntent pi = PendingIntent.getService(context, 4, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 22);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        long popupStartTime;
        // A stored type of 0 starts the popup 43,200,000 ms (12 hours) after the call; called at
        // 09:00, it first fires at 21:00. Any other type uses the next 22:00 computed above.
        if (alarmType == 0) {
            //if alarm type is 0 add 12 hours from current time
            popupStartTime = System.currentTimeMillis() + 1000 * 60 * 60 * 12;
        } else {
            // else start at the next 10 PM
            popupStartTime = cal.getTimeInMillis();
        }

        // INTERVAL_DAY * 2 means the popup repeats every 48 hours from its first trigger.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, popupStartTime,
                AlarmManager.INTERVAL_DAY * 2, pi);

        Intent alarmIntent_2 = new Intent(context, JunkRecommendationService.class);
        alarmIntent_2.putExtra("extra_type", "extra_type_notification");
        PendingIntent pi_2 = PendingIntent.getService(context, 2, alarmIntent_2,
                PendingIntent.FLAG_CANCEL_CURRENT);


        // The Calendar is reset to now because the 22:00 block may already have added a day.
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 15);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi_2);

    }

    /**
     * Repeats PostSyncService every fifteen minutes, with the first trigger ten minutes from now.
     * It uses non-waking RTC, so runs are held while the device sleeps.
     */
    public void startPostSyncService() {
        Log.d("PostSyncService", "Started Alarm For POST SYNC SERVICE");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 10);
        Intent alarmIntent = new Intent(context, PostSyncService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
    }

    /**
     * One-shot FeatureService alarm exactly one day from now; the extra asks the service for the
     * badge upgrade. FLAG_CANCEL_CURRENT means a second call replaces the pending one.
     */
    public void startUserBadgeUpgradeAlarm() {
        Log.d("AlarmController", "Started Alarm For DayCount Service");

        Calendar updateTime = Calendar.getInstance();
        updateTime.add(Calendar.DATE, 1);

        Intent alarmIntent = new Intent(context, FeatureService.class);
        alarmIntent.putExtra("extra_type", "extra_type_upgrade_badge_to_king_hand");
        PendingIntent pi = PendingIntent.getService(context, 0,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pi);

    }

    /**
     * Daily broadcast with the timestamp-update action under code 108, anchored to 17:00 today.
     */
    public void updateTSAlarm() {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService
                (Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent("com.velvomex.junkcleaner.update.timestamp");
        //to repeat alarm in specific interval use setRepeating() and specify interval and use the same code to cancel
        PendingIntent pi = PendingIntent.getBroadcast(context, 108, alarmIntent, PendingIntent
                .FLAG_CANCEL_CURRENT);
        Log.d("timestamp", "registering broadcast for updating time stamp");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 17);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // No day is added here, so when called after 17:00 the first trigger time is already past,
        // and AlarmManager delivers a past trigger as soon as it can. Later repeats follow at
        // daily intervals.
        Log.d("timestamp", "will start service automatically at " + sdf
                .format(cal.getTime()));
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);
    }


}
