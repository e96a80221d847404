/*
 * Checks that NotificationReceiver's two actions, the WhatsApp refresh notification's tap and the
 * enable-bubble broadcast, take effect only while AccessibilityAutomation is connected. The test
 * registers a launcher activity for com.whatsapp so a restart has a target, fires both actions
 * with no service, and sees neither start anything. It then connects the service by reflection and
 * fires them again. The same notification's PendingIntent is sent both times.
 */
package com.velvomex.junkcleaner.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.ObserverService;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The notification actions NotificationReceiver hands to the accessibility service. */
@RunWith(AppTestRunner.class)
public class NotificationReceiverJobTest {
    /**
     * Id under which createWARefreshNotification posts its notification; it is read back through
     * the NotificationManager shadow.
     */
    private static final int REFRESH_WHATSAPP = 13001;

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends the action explicitly to the receiver class and idles the main looper so onReceive has
     * run before the caller checks its effects.
     */
    private void enableBubble() {
        app.sendBroadcast(new Intent(NotificationReceiver.ACTION_ENABLE_WHATSAPP_BUBBLE).setClass(app, NotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionsReachTheRunningAccessibilityServiceOnly() throws Exception {
        // The test package manager knows no WhatsApp activity; adding one with a MAIN/LAUNCHER
        // filter gives the restart an intent whose component the later assertion compares with.
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, launcher);

        // Without the service both actions are dropped.
        NotificationHandler.getInstance(app).createWARefreshNotification(app, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification refresh = shadowOf(notifications).getNotification(REFRESH_WHATSAPP);
        refresh.contentIntent.send();
        enableBubble();
        // Idling again lets the PendingIntent sent above be delivered before the "nothing started"
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PrefManager.getInstance(app).getBoolean("key_whatsapp_bubble_enabled"));

        ServiceController<AccessibilityAutomation> service = Robolectric.buildService(AccessibilityAutomation.class).create();
        // Building the service with create() runs only onCreate, and onServiceConnected is
        // protected on AccessibilityService, so it is called here by reflection.
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service.get());

        // The "images unblocked" notification's tap restarts the chat app.
        refresh.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat, shadowOf(app).getNextStartedActivity().getComponent());

        // The bubble action turns the bubble on and starts its observer.
        shadowOf(app).clearStartedServices();
        enableBubble();
        assertTrue(PrefManager.getInstance(app).getBoolean("key_whatsapp_bubble_enabled"));
        assertEquals(ObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.destroy();
    }
}
