/*
 * Drives the recycle-bin flow end to end under Robolectric. Helpers insert real files through the
 * media store and record them as rows in the app database. The files are then handed to
 * SendToRecycleBin or MovingToTrashActivity, and the queued copy/restore IntentService is run on
 * the test thread with runService. The trash screen is reached only through HomeContainer's delete
 * button, and its grids are measured by hand so there are view holders to click. play() advances
 * the paused main looper in 20 ms slices, which is how posted UI work and the progress screens get
 * to finish.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.SendToRecycleBin;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.notifications.NotificationService_7PM;
import com.velvomex.junkcleaner.services.ImageCopyRestoreService;
import com.velvomex.junkcleaner.services.VideoCopyRestoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk moved to the recycle bin by the app's own move, then restored or deleted from
 * HomeContainer's trash button, and purged by the 19:00 alarm.
 */
@RunWith(AppTestRunner.class)
public class TrashJobTest {
    /**
     * RELATIVE_PATH under which media() inserts the chat images. The DATA path the provider
     * returns for them is what the database rows and the recycle-bin calls work with.
     */
    private static final String CHAT_IMAGES = "WhatsApp/Media/WhatsApp Images/";
    private Application app;
    private AppDBHelper db;

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        // Helper obtained with the application context; the tests write rows through it to set up
        // state and read rows back through it to check results.
        db = AppDBHelper.getInstance(app);
        PrefManager.getInstance(app).setFirstRun(false);
        // MovingToTrashActivity swings its ghost in an endless view animation: frames are drawn
        // only while play() moves the clock, so setup() returns.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Advances the paused main looper's clock in 20 ms slices and runs whatever falls due in each.
     * For example play(2500) runs 125 slices and play(20) exactly one; any value from 1 to 20
     * still runs one slice, and 0 runs none.
     */
    private static void play(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A file the media store holds, as the chat app saves it. */
    private String media(Uri collection, String folder, String name, String mime) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // Inserting first makes the provider create the row whose uri openOutputStream then writes
        // the content to.
        Uri uri = resolver.insert(collection, values);
        try (OutputStream os = resolver.openOutputStream(uri)) {
            // Images get a real 40x40 red PNG so the file decodes as an image. Any other mime type
            // gets only the name's bytes, which still makes a non-empty file, for example 5 bytes
            // for a.mp4.
            if (mime.startsWith("image")) {
                Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } else {
                os.write(name.getBytes());
            }
        }
        // The DATA column gives the absolute file path, which the rest of the test uses instead of
        // the uri.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Chat images the junk scan found to be junk (its rows), not yet moved. */
    private ArrayList<String> junkImages(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            String path = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, CHAT_IMAGES, name, "image/png");
            ImageModel image = new ImageModel();
            image.setPath(path);
            // These field values describe a row the junk scan has classified but not moved, as the
            // helper's comment says; the file size is taken from the bytes actually written.
            image.setResponseStatus(1);
            image.setActionStatus(5);
            image.setTags("meme,cartoons");
            image.setImageType("0");
            image.setFileSize(new File(path).length());
            image.setDateTaken(System.currentTimeMillis());
            // addImage must report success, or the later status counts would miss this row.
            assertTrue(db.addImage(image));
            paths.add(path);
        }
        return paths;
    }

    /** Runs the next start of the given IntentService as its worker thread would. */
    private void runService(Class<? extends IntentService> type) throws Exception {
        Intent intent;
        // Skips starts of other services until one targets the given class; an intent with no
        // component compares as null and is skipped as well.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        // onHandleIntent is protected, so it is reached by reflection and run on the test thread,
        // and the service's work is done before this method returns.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(type, intent).create().get(), intent);
        // One 20 ms slice lets main-thread work posted by the service run before the caller checks
        // results.
        play(20);
    }

    private ArrayList<String> trashedJunkImages(String... names) throws Exception {
        ArrayList<String> paths = junkImages(names);
        // Moves the paths as type_image with 0 as the last argument, then runs the
        // ImageCopyRestoreService start that this move has to queue, or runService finds none.
        new SendToRecycleBin(app).moveToRecyclerBin(paths, "type_image", 0);
        runService(ImageCopyRestoreService.class);
        return paths;
    }

    /** HomeContainer's trash button, then the given tab of the trash with its grid laid out. */
    private TrashActivity openTrash(int tab) {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        // TrashActivity is built from the intent the delete button actually started, so any extras
        // HomeContainer puts on it carry over.
        home.findViewById(R.id.del_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrashActivity.class.getName(), intent.getComponent().getClassName());
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class, intent).setup().get();
        ((ViewPager) trash.findViewById(R.id.trash_pager)).setCurrentItem(tab);
        // 200 ms, ten slices, lets the tab switch and any posted work finish before a grid is
        // measured.
        play(200);
        return trash;
    }

    private static RecyclerView grid(TrashActivity trash, int id) {
        RecyclerView grid = trash.findViewById(id);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null before that. 720 by 4000 px leaves room
        // for the few rows these tests create.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return grid;
    }

    /** The batch folder of this trashed image renamed as if the move had been the given days ago. */
    private void trashedDaysAgo(String original, int days) {
        File trashed = new File(db.getTrashPath(original));
        File batch = trashed.getParentFile();
        // The batch folder's name is parsed as a millisecond count, so subtracting the days in
        // milliseconds backdates it: 11 days is 950,400,000 ms and 9 days is 777,600,000 ms. A
        // name that is not a number makes parseLong throw.
        File older = new File(batch.getParentFile(), String.valueOf(Long.parseLong(batch.getName()) - Duration.ofDays(days).toMillis()));
        assertTrue(batch.renameTo(older));
        // The row is pointed at the file inside the renamed folder, with status 3, so getTrashPath
        // returns the backdated path.
        db.moveToTrashBin(original, new File(older, trashed.getName()).getPath(), 3);
    }

    @Test
    public void restoreBringsTheImageBack() throws Exception {
        // The original must be gone once the move service has run, so the restore below is what
        // brings it back.
        String original = trashedJunkImages("meme.png").get(0);
        String trashPath = db.getTrashPath(original);
        assertFalse(new File(original).exists());

        TrashActivity trash = openTrash(0);
        // On tab 0 the grid item at adapter position 2 is the trashed image, as the single-path
        // restore list asserted below confirms.
        grid(trash, R.id.recycler_view).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.grid_recycleritem).performClick();
        trash.findViewById(R.id.trash_restore).performClick();
        // The confirmation dialog's restore button is what starts RestoringTrashActivity with the
        // selected trash paths.
        ShadowDialog.getLatestDialog().findViewById(R.id.restore).performClick();
        Intent restoring = shadowOf(trash).getNextStartedActivity();
        assertEquals(Arrays.asList(trashPath), restoring.getStringArrayListExtra("extra_path_list"));
        // The progress screen is built from the captured intent, then the service start it queued
        // is run, and 2.5 s of clock lets it finish.
        RestoringTrashActivity progress = Robolectric.buildActivity(RestoringTrashActivity.class, restoring).setup().get();
        runService(ImageCopyRestoreService.class);
        play(2500);

        assertTrue(new File(original).exists());
        assertFalse(new File(trashPath).exists());
        // After the restore no row has status 3 and one has status 1, and the trash grid shows its
        // empty background.
        assertEquals(0, db.getImagesWhereStatusSize(3));
        assertEquals(1, db.getImagesWhereStatusSize(1));
        assertTrue(progress.isFinishing());
        assertEquals(View.VISIBLE, trash.findViewById(R.id.empty_junk_bg).getVisibility());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedVideo() throws Exception {
        ArrayList<String> videos = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            String path = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", name, "video/mp4");
            VideoModel video = new VideoModel(path, new File(path).length(), System.currentTimeMillis());
            video.setResponseStatus(1);
            video.setActionStatus(5);
            video.setVideoTags("meme,cartoons");
            videos.add(path);
            db.addVideos(Arrays.asList(video));
        }
        new SendToRecycleBin(app).moveToRecyclerBin(videos, "type_video", 0);
        runService(VideoCopyRestoreService.class);

        TrashActivity trash = openTrash(1);
        // The expected trash paths are read back from the database rather than assumed from name
        // order. The first row is the one that grid position 2 selects, as the delete intent's
        // path list checks.
        List<VideoModel> listed = db.getVideoWhereStatus(3);
        String trashA = listed.get(0).getTrashPath();
        String trashB = listed.get(1).getTrashPath();
        // On the video tab an item is selected through its selection_view, not through the item
        // body that the image tab uses.
        grid(trash, R.id.video_trash_recycler).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.selection_view).performClick();
        trash.findViewById(R.id.trash_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Intent deleting = shadowOf(trash).getNextStartedActivity();
        // Only the first video's trash path may reach the delete screen.
        assertEquals(Arrays.asList(trashA), deleting.getStringArrayListExtra("extra_path_list"));
        DeletingTrashActivity progress = Robolectric.buildActivity(DeletingTrashActivity.class, deleting).setup().get();
        runService(VideoCopyRestoreService.class);
        play(2500);

        assertFalse(new File(trashA).exists());
        assertTrue(new File(trashB).exists());
        // Deleting leaves exactly one row at status -1, while the other video stays at status 3
        // with its file still in the bin.
        assertEquals(1, db.getVideoWhereStatus(-1).size());
        assertEquals(trashB, db.getVideoWhereStatus(3).get(0).getTrashPath());
        assertTrue(progress.isFinishing());
    }

    @Test
    public void theSevenPmAlarmPurgesTrashOlderThanTenDays() throws Exception {
        ArrayList<String> junk = junkImages("old.png");
        // This move goes through the MovingToTrashActivity screen with the path list and type as
        // extras; building it queues the copy service start that runService handles next.
        Intent review = new Intent(app, MovingToTrashActivity.class);
        review.putStringArrayListExtra("extra_path_list", junk);
        review.putExtra("extra_type", "type_image");
        Robolectric.buildActivity(MovingToTrashActivity.class, review).setup();
        runService(ImageCopyRestoreService.class);
        // Backdated 11 days, one day past the ten-day limit in this test's name.
        trashedDaysAgo(junk.get(0), 11);
        // Read after the rename, so this is the aged path that the purge must remove.
        String agedPath = db.getTrashPath(junk.get(0));

        // The move scheduled the daily 19:00 alarm; the system fires it.
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Keeps the last scheduled alarm whose saved intent targets NotificationService_7PM.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarmManager).getScheduledAlarms()) {
            if (NotificationService_7PM.class.getName().equals(shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = scheduled;
            }
        }
        assertNotNull(alarm);
        // The trigger time is read in the default time zone, so hour 19 means 19:00 on the device
        // clock, repeating every AlarmManager.INTERVAL_DAY.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // fireAlarm sends the alarm's PendingIntent, which queues the service start that
        // runService then picks up.
        shadowOf(alarmManager).fireAlarm(alarm);
        runService(NotificationService_7PM.class);

        assertFalse(new File(agedPath).exists());
        // The emptied batch folder must be removed too, not only the file inside it.
        assertFalse(new File(agedPath).getParentFile().exists());
        assertEquals(0, db.getImagesWhereStatusSize(3));
        assertEquals(0, db.getImagesWhereStatusSize(-1));
    }

    @Test
    public void thePurgeKeepsTrashUpToTenDaysOld() throws Exception {
        // Image backdated 9 days, inside the ten-day window.
        String image = trashedJunkImages("recent.png").get(0);
        trashedDaysAgo(image, 9);
        String video = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "clip.mp4", "video/mp4");
        // The video row carries only its path, a size of 10 and the current time; no status fields
        // are set on it before the move.
        db.addVideos(Arrays.asList(new VideoModel(video, 10, System.currentTimeMillis())));
        new SendToRecycleBin(app).moveToRecyclerBin(new ArrayList<>(Arrays.asList(video)), "type_video", 0);
        runService(VideoCopyRestoreService.class);

        // Started directly instead of through the alarm; runService then handles this start.
        app.startService(new Intent(app, NotificationService_7PM.class));
        runService(NotificationService_7PM.class);

        // Both the 9-day-old image and the freshly moved video keep their bin files and their
        // status 3 rows.
        assertTrue(new File(db.getTrashPath(image)).exists());
        assertEquals(1, db.getImagesWhereStatusSize(3));
        assertTrue(new File(db.getVideosPath(video).getTrashPath()).exists());
        assertEquals(1, db.getVideoWhereStatus(3).size());
    }

    @Test
    public void aFileGoneFromTheBinStillEndsRestoreAndDelete() throws Exception {
        ArrayList<String> images = trashedJunkImages("restore.png", "delete.png");
        String restoreTrash = db.getTrashPath(images.get(0));
        String deleteTrash = db.getTrashPath(images.get(1));
        // Both bin files are deleted before either screen runs, so restore and delete each meet a
        // missing file.
        assertTrue(new File(restoreTrash).delete() && new File(deleteTrash).delete());

        Intent restoring = new Intent(app, RestoringTrashActivity.class);
        restoring.putStringArrayListExtra("extra_path_list", new ArrayList<>(Arrays.asList(restoreTrash)));
        restoring.putExtra("extra_type", "type_image");
        RestoringTrashActivity restore = Robolectric.buildActivity(RestoringTrashActivity.class, restoring).setup().get();
        // Each screen's service start is run right after that screen is built, because runService
        // takes the next matching start in queue order.
        runService(ImageCopyRestoreService.class);
        Intent deleting = new Intent(app, DeletingTrashActivity.class);
        deleting.putStringArrayListExtra("extra_path_list", new ArrayList<>(Arrays.asList(deleteTrash)));
        deleting.putExtra("extra_type", "type_image");
        DeletingTrashActivity delete = Robolectric.buildActivity(DeletingTrashActivity.class, deleting).setup().get();
        runService(ImageCopyRestoreService.class);
        // One 2.5 s advance covers the finishing of both progress screens.
        play(2500);

        assertTrue(restore.isFinishing());
        assertTrue(delete.isFinishing());
        // No file reappears at the original path. Afterwards no row has status 3 and exactly one
        // has status -1.
        assertFalse(new File(images.get(0)).exists());
        assertEquals(0, db.getImagesWhereStatusSize(3));
        assertEquals(1, db.getImagesWhereStatusSize(-1));
    }
}
