/*
 * Checks the reminder notifications posted by JunkRecommendationService, ScanningReminderService
 * and ShortcutService, plus the toast from ShowToastService. Each test seeds database rows or
 * preferences, delivers boot where needed, and fires alarms through Alarms.fire. It then reads the
 * notifications by id from the NotificationManager shadow. The 11 am type preference flips after
 * each posted notification, so the order of the fires decides what appears. Coins gate the
 * duplicate notification, a twenty-row count and screen-on gate the junk one, and the
 * accessibility service being connected suppresses the access one.
 */
package com.velvomex.junkcleaner.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velleto.services.DayCountService;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Alarms;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.notifications.ShowToastService;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The reminders the alarms fire, and the notification the user sees. */
@RunWith(AppTestRunner.class)
public class ReminderJobTest {
    /**
     * The notification ids the services post under, one for each reminder kind; posted() looks
     * them up.
     */
    private static final int JUNK = 1001, ACCESS = 6001, SHORTCUT = 7001, DUPLICATE = 10001, VIDEO = 12001;

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notification now showing under this id, or null when there is none. Because of that,
     * cancelAll makes later checks start from empty.
     */
    private Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    /**
     * A row under the chat images folder with action status 5 and image type "0". duplicateId puts
     * rows into one duplicate group, and -1 is passed for rows outside any group.
     */
    private ImageModel addImage(String name, int responseStatus, int duplicateId) {
        ImageModel image = new ImageModel();
        image.setPath("/storage/WhatsApp Images/" + name);
        image.setResponseStatus(responseStatus);
        image.setActionStatus(5);
        image.setImageType("0");
        image.setDuplicateId(duplicateId);
        AppDBHelper.getInstance(app).addImage(image);
        return image;
    }

    /**
     * Delivers boot and runs the main looper, so whatever the app does on boot has finished before
     * any alarm is fired.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void elevenAmAlarmAlternatesDuplicateAndVideoNotificationsWithinTheCoins() throws Exception {
        // The alternation starts on the duplicate notification.
        PrefManager.getInstance(app).putInt("notification_type_11_am", DUPLICATE);
        VideoModel video = new VideoModel("/storage/Movies/v.mp4", 10, 1);
        video.setResponseStatus(1);
        video.setActionStatus(5);
        AppDBHelper.getInstance(app).addVideos(Collections.singletonList(video));
        // A pair the duplicate scan grouped.
        AppDBHelper.getInstance(app).markDuplicateImageScanned(new HashSet<>(Arrays.asList(addImage("a.jpg", 1, 7), addImage("b.jpg", 1, 7))));
        boot();

        // The 100 initial coins do not pay for a duplicate clean (300); the first day's bonus does.
        Alarms.fire(JunkRecommendationService.class, 3);
        assertNull(posted(DUPLICATE));
        Alarms.fire(DayCountService.class, 0);
        Alarms.fire(JunkRecommendationService.class, 3);
        assertNotNull(posted(DUPLICATE));
        // Once the duplicate notification is posted the stored type is VIDEO. The next fire posts
        // the video notification and switches the type back.
        assertEquals(VIDEO, PrefManager.getInstance(app).getInt("notification_type_11_am"));

        ServiceController<JunkRecommendationService> videoRun = Alarms.fire(JunkRecommendationService.class, 3);
        assertNotNull(posted(VIDEO));
        assertEquals(DUPLICATE, PrefManager.getInstance(app).getInt("notification_type_11_am"));
        // The service stops itself after posting.
        assertTrue(shadowOf(videoRun.get()).isStoppedBySelf());
    }

    @Test
    public void threePmAlarmNotifiesJunkImagesAtTheNextScreenOnFromTheThreshold() throws Exception {
        // Nineteen rows, one short of the count at which the 3 pm alarm notifies.
        for (int i = 0; i < 19; i++) {
            addImage(i + ".jpg", 1, -1);
        }
        boot();
        // The returned ServiceController lets the test check this instance for stopSelf and then
        // destroy it.
        ServiceController<JunkRecommendationService> below = Alarms.fire(JunkRecommendationService.class, 2);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Below the threshold nothing is posted, even after screen-on.
        assertNull(posted(JUNK));
        assertTrue(shadowOf(below.get()).isStoppedBySelf());
        below.destroy();

        // The twentieth row reaches the threshold. The alarm alone posts nothing; the notification
        // appears only at the next screen-on.
        addImage("19.jpg", 1, -1);
        Alarms.fire(JunkRecommendationService.class, 2);
        assertNull(posted(JUNK));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(posted(JUNK));
    }

    @Test
    public void accessibilityReminderShowsOnlyWhileTheServiceIsOff() throws Exception {
        // While the accessibility service has never been connected, the alarm posts the access
        // reminder.
        new AlarmService_Controller(app).setAccessibilityAlarm();
        Alarms.fire(ScanningReminderService.class, 6);
        assertNotNull(posted(ACCESS));

        notifications.cancelAll();
        AccessibilityAutomation service = Robolectric.buildService(AccessibilityAutomation.class).create().get();
        // onServiceConnected is protected on AccessibilityService, so it is looked up there and
        // made accessible before it is invoked on the created service.
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        Alarms.fire(ScanningReminderService.class, 6);
        // Once the service is connected, the same alarm posts nothing.
        assertNull(posted(ACCESS));
    }

    @Test
    public void shortcutNotificationAndScanToast() throws Exception {
        // The show-notification type makes ShortcutService post the shortcut notification.
        Intent show = new Intent(app, ShortcutService.class).putExtra(ShortcutService.EXTRA_TYPE, ShortcutService.EXTRA_TYPE_SHOW_NOTIFICATION);
        Robolectric.buildService(ShortcutService.class, show).create().startCommand(0, 1);
        Notification shortcut = posted(SHORTCUT);
        assertNotNull(shortcut);
        notifications.cancelAll();
        // Sending the notification's own content intent to ShortcutService after cancelAll must
        // not post it again.
        Alarms.send(shortcut.contentIntent, ShortcutService.class);
        assertNull(posted(SHORTCUT));

        Robolectric.buildService(ShowToastService.class, new Intent(app, ShowToastService.class)).create().startCommand(0, 1);
        // Waits up to 50 passes for a toast. Each pass sleeps 20 ms of real time, which gives any
        // other thread time to post, and advances the looper 20 ms, about one second in all.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Scanning Whatsapp Images!!!", ShadowToast.getTextOfLatestToast());
    }
}
