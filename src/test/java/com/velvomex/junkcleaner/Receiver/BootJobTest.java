/*
 * Sends boot, connectivity and package broadcasts to the manifest receivers and fires scheduled
 * alarms. It then inspects AlarmManager, JobScheduler, prefs and the logged Google Analytics hits
 * to see what was scheduled or reported. Alarms.find locates each alarm by its target class or
 * action plus request code. trigger() and at() compare trigger times with whole hours on the
 * device clock, which setLocalHour() moves by switching the default time zone.
 */
package com.velvomex.junkcleaner.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.velleto.services.DayCountService;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Alarms;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.notifications.NotificationService_7PM;
import com.velvomex.junkcleaner.services.ImageUploadService;
import com.velvomex.junkcleaner.services.JunkRecommendationService;
import com.velvomex.junkcleaner.services.RealTimeJobService;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The boot, connectivity, package and timed broadcasts the manifest receivers take. */
@RunWith(AppTestRunner.class)
public class BootJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Broadcasts are delivered on the main looper, so idling it runs the receivers before the
     * caller checks results.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with the target and request code in the message when no such alarm is scheduled.
     */
    private static long trigger(String target, int requestCode) {
        ScheduledAlarm alarm = Alarms.find(target, requestCode);
        assertNotNull(target + " " + requestCode, alarm);
        return alarm.getTriggerAtMs();
    }

    /** Today's (day 0) or tomorrow's (day 1) hour on the device clock. */
    private static long at(int day, int hour) {
        // Minutes, seconds and milliseconds are zeroed so the value is an exact hour, for example
        // at(1, 11) is tomorrow at 11:00:00.000 local time.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Moves the device to the time zone where it is now the given hour. */
    private static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: at 14 UTC, asking for hour 8 gives (8 - 14) % 24 = -6, then (-6 + 36) %
        // 24 = 6, then 6 - 12 = -6, so GMT-06:00, where 14 - 6 = 8. The result always lies in
        // -12..+11.
        int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
        // %+03d keeps the sign and pads to two digits, giving zone names such as GMT-06:00. Only
        // the hour moves, and the one-second tolerances hold because at() is computed in the same
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
    }

    @Test
    public void bootReschedulesTheAlarmsTheUploadAndTheWatcher() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = Constants.WHATSAPP_PKG;
        // The package named by Constants.WHATSAPP_PKG is installed before the boot broadcast, so
        // it is present when the receiver runs.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        for (String target : new String[]{NotificationService_7PM.class.getName(), DayCountService.class.getName(), Constants.JUNK_SCAN_SERVICE_BROADCAST}) {
            assertNotNull(target, Alarms.find(target, 0));
        }
        // JunkRecommendationService must have one alarm for each of request codes 2, 3 and 4.
        for (int requestCode : new int[]{2, 3, 4}) {
            assertNotNull(Alarms.find(JunkRecommendationService.class.getName(), requestCode));
        }
        assertEquals(AlarmManager.INTERVAL_HOUR, Alarms.find(ImageUploadService.class.getName(), 123).getIntervalMs());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked, and it must belong to RealTimeJobService.
        assertEquals(RealTimeJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // The hourly scan broadcast and connectivity changes start the scan service only below API 26.
        ShadowExternalStorageManager.sGranted = true;
        shadowOf(app).clearStartedServices();
        // Storage access is granted before both events, so the absence of a started service is not
        // down to missing permission.
        Alarms.fireBroadcast(Constants.JUNK_SCAN_SERVICE_BROADCAST, 0);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootTimesEachAlarmToItsNextHour() throws Exception {
        // The default zone is saved and restored in finally, because setLocalHour changes it for
        // the whole JVM.
        TimeZone zone = TimeZone.getDefault();
        try {
            setLocalHour(8);
            send(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // At 08:00 all three alarms fall later today: 11:00 for code 3, 15:00 for code 2 and
            // 19:00 for the 7PM service, each within one second.
            assertEquals(at(0, 11), trigger(JunkRecommendationService.class.getName(), 3), 1000);
            assertEquals(at(0, 15), trigger(JunkRecommendationService.class.getName(), 2), 1000);
            assertEquals(at(0, 19), trigger(NotificationService_7PM.class.getName(), 0), 1000);

            // Clears the first boot's alarms so that find returns only the second boot's.
            ShadowAlarmManager.reset();
            setLocalHour(16);
            send(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // At 16:00 both 11:00 and 15:00 have passed and move to tomorrow, while 19:00 is still
            // today.
            assertEquals(at(1, 11), trigger(JunkRecommendationService.class.getName(), 3), 1000);
            assertEquals(at(1, 15), trigger(JunkRecommendationService.class.getName(), 2), 1000);
            assertEquals(at(0, 19), trigger(NotificationService_7PM.class.getName(), 0), 1000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timedBroadcastsResetTheFeedTimestampsAndReportTheHour() throws Exception {
        AlarmService_Controller controller = new AlarmService_Controller(app);
        // These three calls schedule the timestamp, result and review broadcasts that are fired
        // below.
        controller.updateTSAlarm();
        controller.setResultScreenAlarm();
        controller.setReviewScreenAlarm();

        // Request code 108 selects the timestamp alarm. Afterwards each feed's stamp must equal
        // the current time within one second, with its _updated flag set.
        Alarms.fireBroadcast("com.velvomex.junkcleaner.update.timestamp", 108);
        PrefManager prefs = PrefManager.getInstance(app);
        for (String feed : new String[]{"ts_trending", "ts_hot", "ts_fresh"}) {
            assertEquals(System.currentTimeMillis(), prefs.getLong(feed), 1000);
            assertTrue(prefs.getBoolean(feed + "_updated"));
        }
        Alarms.fireBroadcast(Constants.JUNK_RESULT_AFTER_ONE_HOUR, 0);
        Alarms.fireBroadcast("com.velvomex.junkcleaner.junk_review_after_one_hour", 0);
        // The hits are joined into one string so that a failure message lists them all.
        String hits = Alarms.gaHits().toString();
        assertTrue(hits, hits.contains("screenName=result_1_hr") && hits.contains("screenName=review_1_hr"));
    }

    private Intent packageEvent(String action, String packageName) {
        // The package: data uri carries the package name, and setClass addresses the broadcast to
        // YourReceiver directly.
        return new Intent(action, Uri.parse("package:" + packageName)).setClass(app, YourReceiver.class);
    }

    @Test
    public void packageEventsReportTheWatchedAppAndOwnUpdateReschedulesTheDayCount() throws Exception {
        // Robolectric registers a manifest filter by its actions only, so the package: broadcasts
        // are addressed to the receiver.
        send(packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.flyso"));
        // Only the added package yields a hit; removing another app sends none, so exactly one hit
        // is logged.
        send(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.other.app"));
        assertEquals(1, Alarms.gaHits().size());
        assertTrue(Alarms.gaHits().get(0).contains("action=flyso_install"));

        send(packageEvent(Intent.ACTION_PACKAGE_REPLACED, "com.other.app"));
        // A replaced event for another package leaves the day-count alarm unscheduled; only the
        // app's own replacement schedules it.
        assertNull(Alarms.find(DayCountService.class.getName(), 0));
        send(packageEvent(Intent.ACTION_PACKAGE_REPLACED, app.getPackageName()));
        assertNotNull(Alarms.find(DayCountService.class.getName(), 0));
    }
}
