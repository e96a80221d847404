package com.velvomex.junkcleaner.services;

import android.accessibilityservice.AccessibilityService;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Activities.BlockedImagesActivity;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.UnblockOperationActivity;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-time junk detection and image blocking: a picture arriving in the chat folder is
 * classified by the watcher the real-time job starts and, with blocking on, moved to the blocked
 * folder; the blocked screen puts it back or deletes it.
 */
@RunWith(AppTestRunner.class)
public class ImageBlockingJobTest {

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setFirstRun(false);
    }

    @Test
    public void chatJunkIsBlockedThenUnblockedOrDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File chat = chatFolder();

        // Home screen: the blocked button offers the blocker card; without accessibility "turn on"
        // leads through the consent dialog to the accessibility settings.
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        home.findViewById(R.id.blocked_images_btn).performClick();
        View turnOn = ShadowDialog.getLatestDialog().findViewById(R.id.turn_on);
        turnOn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cont_btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertFalse(PrefManager.getInstance(app).getBoolean("image_blocking"));
        // The user grants accessibility there: the system connects the service.
        AccessibilityAutomation accessibility = Robolectric.buildService(AccessibilityAutomation.class).create().get();
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(accessibility);
        home.findViewById(R.id.blocked_images_btn).performClick();
        turnOn.performClick();
        assertTrue(PrefManager.getInstance(app).getBoolean("image_blocking"));
        assertEquals(BlockedImagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The system runs the real-time job that App scheduled.
        JobInfo job = null;
        for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (RealTimeJobService.class.getName().equals(pending.getService().getClassName())) {
                job = pending;
            }
        }
        assertNotNull("no real-time job scheduled", job);
        RealTimeJobService jobService = Robolectric.buildService(RealTimeJobService.class).create().get();
        jobService.onStartJob(null);
        try {
            // Two junk pictures arrive in the chat folder and are moved to the blocked folder.
            File first = receive(jobService, chat, "IMG-1.jpg");
            File second = receive(jobService, chat, "IMG-2.jpg");
            runMoveService(app);
            runMoveService(app);
            assertFalse(first.exists() || second.exists());
            List<ImageModel> blocked = AppDBHelper.getInstance(app).getImagesWhereStatus(29);
            assertEquals(2, blocked.size());
            for (ImageModel image : blocked) {
                assertTrue(image.getTags(), image.getTags().startsWith("quotes,"));
                assertTrue(image.getTrashPath(), image.getTrashPath().startsWith(Constants.STASH_BLOCKED_FOLDER));
                assertTrue(new File(image.getTrashPath()).isFile());
            }
            assertEquals(2, PrefManager.getInstance(app).getInt("images_from_observe"));

            // The daily reminder tells of them.
            Intent reminder = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                Intent saved = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
                if (saved != null && BlockedNotificationService.class.getName().equals(saved.getComponent().getClassName())) {
                    reminder = saved;
                }
            }
            assertNotNull("no reminder alarm", reminder);
            Robolectric.buildService(BlockedNotificationService.class, reminder).create().startCommand(0, 1);
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());

            // Blocked screen: unblock one, then delete the other.
            BlockedImagesActivity screen = Robolectric.buildActivity(BlockedImagesActivity.class).setup().get();
            String restored = runOperation(screen, R.id.unblock, R.id.unblock, "GET_BACK_FROM_BLOCKED");
            assertFalse(new File(restored).exists());
            File back = first.exists() ? first : second;
            assertTrue(back.isFile());
            String deleted = runOperation(screen, R.id.delete, R.id.delete, "DELETE_FROM_BLOCKED");
            assertFalse(new File(deleted).exists());
            assertFalse((back == first ? second : first).exists());
            assertEquals(0, AppDBHelper.getInstance(app).getImagesWhereStatus(29).size());
        } finally {
            jobService.onStopJob(null);
            accessibility.onDestroy();
        }
    }

    @Test
    public void withBlockingOffAChatPictureIsClassifiedInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File chat = chatFolder();
        // The watcher service started below API 26 instead of the job.
        ServiceController<RealTimeImageService> service = Robolectric.buildService(RealTimeImageService.class).create().startCommand(0, 1);
        try {
            // A voice note arrives first: the watcher passes over it and still sees the picture.
            Files.write(new File(chat, "PTT-1.opus").toPath(), new byte[]{1, 2, 3});
            watcher(service.get()).onEvent(FileObserver.CLOSE_WRITE, "PTT-1.opus");
            File picture = receive(service.get(), chat, "IMG-3.jpg");
            List<ImageModel> junk = AppDBHelper.getInstance(app).getImagesWhereStatus(8);
            for (int i = 0; i < 100 && (junk.isEmpty() || "-1".equals(junk.get(0).getTags())); i++) {
                Thread.sleep(50);
                junk = AppDBHelper.getInstance(app).getImagesWhereStatus(8);
            }
            assertEquals(1, junk.size());
            assertEquals(picture.getPath(), junk.get(0).getPath());
            assertTrue(junk.get(0).getTags(), junk.get(0).getTags().startsWith("quotes,"));
            assertTrue(picture.isFile());
            assertEquals(1, PrefManager.getInstance(app).getInt("images_from_observe"));
        } finally {
            service.destroy();
        }
    }

    /**
     * Taps the first blocked tile, the screen's button and the dialog's confirm button, runs the
     * operation screen and its service; returns the blocked-folder path it acted on.
     */
    private static String runOperation(BlockedImagesActivity screen, int button, int confirm, String type) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("extra_type"));
        UnblockOperationActivity operation = Robolectric.buildActivity(UnblockOperationActivity.class, intent).setup().get();
        runMoveService(screen.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(operation.isFinishing());
        return intent.getStringArrayListExtra("extra_path_list").get(0);
    }

    private static File chatFolder() {
        File chat = new File(Environment.getExternalStorageDirectory().getPath()
                + RuntimeEnvironment.getApplication().getString(R.string.whatsapp_path));
        assertTrue(chat.mkdirs());
        return chat;
    }

    /**
     * A JPEG downloaded elsewhere and moved into the chat folder, as a chat app saves a received
     * picture. Its bytes make the classifier stand-in answer "quotes,religious" (junk). Robolectric's
     * FileObserver watches with java.nio's WatchService, which reports a move as CREATE only, so the
     * MOVED_TO that the system sends is handed to the service's chat-folder watcher here.
     */
    private static File receive(Object service, File chat, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 30, 90));
        File download = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(download)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os));
        }
        File target = new File(chat, name);
        Files.move(download.toPath(), target.toPath());
        watcher(service).onEvent(FileObserver.MOVED_TO, name);
        return target;
    }

    private static FileObserver watcher(Object service) {
        return ReflectionHelpers.getField(service, "mWhatsAppObserver");
    }

    /**
     * Waits for the watcher thread or a screen to start MoveToBlockedFolderService, then runs the
     * intent as the system does.
     */
    private static void runMoveService(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                Thread.sleep(50);
            } else if (intent.getComponent() != null
                    && MoveToBlockedFolderService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(MoveToBlockedFolderService.class, intent).create().get().onHandleIntent(intent);
                return;
            }
        }
        throw new AssertionError("MoveToBlockedFolderService not started");
    }
}
