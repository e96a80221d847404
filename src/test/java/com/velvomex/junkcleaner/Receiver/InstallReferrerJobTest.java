/*
 * Drives the app's handling of the store's install-referrer broadcast under Robolectric and checks
 * what it leaves behind: the saved campaign, the app language, an analytics hit, and the alarms
 * for the open-app reminder and the junk popup. Each test starts from TestSupport.freshInstall and
 * then sends the broadcast through install. That helper idles the main looper, so the receiver has
 * run before any assertion. Alarms are looked up and fired through the Alarms helper by service
 * class name and a number.
 */
package com.velvomex.junkcleaner.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velvomex.junkcleaner.Alarms;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.services.JunkRecommendationService;
import com.velvomex.junkcleaner.services.ScanningReminderService;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The store's install-referrer broadcast. */
@RunWith(AppTestRunner.class)
public class InstallReferrerJobTest {
    /**
     * Id of the notification the reminder service posts while the app has not yet been opened; the
     * first test asserts it is present and then absent.
     */
    private static final int OPEN_APP = 5001;

    private Application app;
    private PrefManager prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        prefs = PrefManager.getInstance(app);
    }

    /**
     * Returns the wall-clock time taken just before sending, so alarm trigger times can be
     * compared against it within one second. A null referrer sends the broadcast with no
     * "referrer" extra at all.
     */
    private long install(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        long sent = System.currentTimeMillis();
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so without this idle the receiver would
        // not have run when install returns.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    @Test
    public void referrerStoresTheCampaignSwitchesToHindiAndRemindsToOpenTheApp() throws Exception {
        long installed = install("utm_source=hindi_promo");
        assertEquals("utm_source=hindi_promo", prefs.getString("campaign_source"));
        assertEquals("hi", prefs.getAppLanguage());
        assertTrue(Alarms.gaHits().toString().contains("action=utm_source=hindi_promo"));

        // Later Firebase events carry the campaign.
        Bundle event = new Bundle();
        new AnalyticsHandler().logEvent("feedback", event);
        assertEquals("utm_source=hindi_promo", event.getString("campaign_source"));

        // For example, an install sent at T must give a reminder alarm at T + 600000 ms, give or
        // take 1000 ms.
        assertEquals(installed + 10 * 60 * 1000, Alarms.find(ScanningReminderService.class.getName(), 3).getTriggerAtMs(), 1000);
        Alarms.fire(ScanningReminderService.class, 3);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(OPEN_APP));

        // Once the app has been opened the reminder stays away.
        notifications.cancelAll();
        // Clearing the first-run flag is what stands for the app having been opened, so the second
        // firing must post no notification.
        prefs.setFirstRun(false);
        Alarms.fire(ScanningReminderService.class, 3);
        assertNull(shadowOf(notifications).getNotification(OPEN_APP));
    }

    @Test
    public void referrerValuesAndTheAlarmSplit() throws Exception {
        // With no referrer extra, nothing is saved and no hit is sent, yet the reminder alarm is
        // still scheduled.
        install(null);
        assertNull(prefs.getString("campaign_source"));
        assertTrue(Alarms.gaHits().isEmpty());
        assertNotNull(Alarms.find(ScanningReminderService.class.getName(), 3));

        // Clears the alarms the first broadcast scheduled, so the lookups below see only those of
        // the second broadcast.
        ShadowAlarmManager.reset();
        long installed = install("utm_source=en_ads");
        assertEquals("utm_source=en_ads", prefs.getString("campaign_source"));
        assertEquals("en", prefs.getAppLanguage());

        // Half the installs get the popup 12 hours after install, the others at 22:00.
        Calendar tenPm = Calendar.getInstance();
        tenPm.set(Calendar.HOUR_OF_DAY, 22);
        tenPm.set(Calendar.MINUTE, 0);
        tenPm.set(Calendar.SECOND, 0);
        // Worked case: an install at 23:10 is past 22:00 today, so the expected popup is 22:00
        // tomorrow; an install at 09:00 expects 22:00 the same day.
        if (tenPm.getTimeInMillis() < installed) {
            tenPm.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The app stores which split it chose; the test treats 0 as "12 hours after install" and
        // any other value as "next 22:00".
        int type = prefs.getInt("key_junk_alarm_type");
        long popup = Alarms.find(JunkRecommendationService.class.getName(), 4).getTriggerAtMs();
        assertEquals(type == 0 ? installed + 12 * 60 * 60 * 1000 : tenPm.getTimeInMillis(), popup, 1000);
        // Whichever split is chosen, the popup alarm repeats every two days.
        assertEquals(2 * AlarmManager.INTERVAL_DAY, Alarms.find(JunkRecommendationService.class.getName(), 4).getIntervalMs());
    }
}
