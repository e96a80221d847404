package com.velvomex.junkcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The app's scheduled alarms, found and fired as the system does when one is due; the GA hits sent. */
public final class Alarms {
    private Alarms() {
    }

    public static List<ScheduledAlarm> scheduled() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm whose PendingIntent targets the class or action named, with that request code. */
    public static ScheduledAlarm find(String classOrAction, int requestCode) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : scheduled()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            String target = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            if (classOrAction.equals(target) && shadowOf(alarm.operation).getRequestCode() == requestCode
                    && !shadowOf(alarm.operation).isCanceled()) {
                found = alarm;
            }
        }
        return found;
    }

    /** Fires the alarm of the service and runs the service on the intent it started. */
    public static <T extends Service> ServiceController<T> fire(Class<T> service, int requestCode) throws Exception {
        ScheduledAlarm alarm = find(service.getName(), requestCode);
        if (alarm == null) {
            fail("no alarm for " + service.getSimpleName() + " on request code " + requestCode);
        }
        return send(alarm.operation, service);
    }

    /** Sends the PendingIntent (an alarm's, a notification's) and runs the service it started. */
    public static <T extends Service> ServiceController<T> send(PendingIntent operation, Class<T> service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("nothing started", started);
        assertEquals(service.getName(), started.getComponent().getClassName());
        ServiceController<T> controller = Robolectric.buildService(service, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The Google Analytics hits sent so far, as the GA replacement logs them. */
    public static List<String> gaHits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /** Fires the alarm of a broadcast action; the manifest receiver gets it. */
    public static void fireBroadcast(String action, int requestCode) throws Exception {
        ScheduledAlarm alarm = find(action, requestCode);
        if (alarm == null) {
            fail("no alarm for " + action + " on request code " + requestCode);
        }
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
