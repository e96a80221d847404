/*
 * Checks the chat-image cleaning flow under Robolectric: PNGs written into the WhatsApp images
 * folder through the media store are scanned by JunkImageServiceNew, and each scan's outcome is
 * read back from the Images table by path. Long waits combine real sleeps, so the service threads
 * can work, with main-looper idling, so callbacks and delayed posts run. The main flow goes from
 * splash to home, scanning, review, delete dialog, moving to trash, ImageCopyRestoreService, the
 * full-screen result and the clean result. Other tests cover the 300 cap on the scanning count, a
 * scan that finds no junk, and a file that cannot be read.
 */
package com.velvomex.junkcleaner.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.DBCreator;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.services.ImageCopyRestoreService;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Chat images on storage are scanned by the on-device classifier (the native stand-in
 * labels a file by its bytes), reviewed, moved to the recycle bin and counted on the result screen.
 */
@RunWith(AppTestRunner.class)
public class JunkScanJobTest {
    /**
     * Set in each setup from the Robolectric application that freshInstall prepares.
     */
    private Application app;
    private ServiceController<JunkImageServiceNew> scan;

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        // A new phone: no recycle bin or database backup left by an earlier test (the app's folder
        // paths are fixed once per test JVM).
        TestSupport.deleteAppFolders();
        // Reports all-files access as granted, so the scan may read the chat folder.
        ShadowExternalStorageManager.sGranted = true;
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers the package with the shadow package manager, so the splash screen finds
        // WhatsApp installed.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
    }

    /**
     * Destroys a scan that is still running when a test ends, so its threads and state do not
     * carry over.
     */
    @After
    public void stopScan() {
        if (scan != null) {
            scan.destroy();
        }
    }

    /** A real PNG; different seeds give different bytes, so different labels. */
    private static byte[] png(int seed) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // Each seed shifts every pixel by 7919; for example, seed 3 at (0, 0) gives 23757
                // and seed 4 gives 31676. The highest seed used, 304, stays within the 24 colour
                // bits of TYPE_INT_RGB.
                image.setRGB(x, y, seed * 7919 + x * 31 + y);
            }
        }
        // ImageIO encodes in memory, so the bytes can be written through the content resolver.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Saves an image into the WhatsApp images folder through the media store; returns its path. */
    private String chatImage(String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "WhatsApp/Media/WhatsApp Images/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.SIZE, bytes.length);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // Only the media store row exists at this point; the bytes are written through the URI it
        // returns.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = app.getContentResolver().openOutputStream(uri)) {
            os.write(bytes);
        }
        // The DATA column gives the file path, which is the key the Images table is searched by in
        // row().
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** {ResponseStatus, ActionStatus, Tags, Hit, TrashPath} of an image row. */
    private String[] row(String path) {
        try (Cursor cursor = DBCreator.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT ResponseStatus, ActionStatus, Tags, Hit, TrashPath FROM Images WHERE Path = ?", new String[]{path})) {
            // Passing the path as the message shows which image has no row when the assertion
            // fails.
            assertTrue(path, cursor.moveToFirst());
            return new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)};
        }
    }

    /**
     * Drains the queue of started services until one matches the class. Any unmatched intents it
     * passes are consumed and lost, and an empty queue ends in an AssertionError.
     */
    private Intent nextService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    /**
     * Each round sleeps 300 ms of real time and idles one second of looper time, so the seconds
     * argument counts looper seconds; nextActivity(splash, 4) waits at most about 1.2 s of real
     * time.
     */
    private static Intent nextActivity(Activity from, int seconds) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < seconds && intent == null; i++) {
            // Services work on their own threads in real time: give them that too.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen opened", intent);
        return intent;
    }

    private static <T extends Activity> T open(Class<? extends T> type, Intent intent) {
        // Fails early with a clear message if the intent targets a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The trash and result screens animate without end; while frames advance the clock themselves
     * (which the scanning screen's swing needs), idling would never return.
     */
    private static void framesWaitForTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the scan service as the system does for the app's startService. */
    private void startScan(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1, delivering the given intent's extras
        // to the service.
        scan = Robolectric.buildService(JunkImageServiceNew.class, intent).create().startCommand(0, 1);
    }

    /** Runs the scan until the service stops itself, which the system answers with onDestroy. */
    private void runScan() throws Exception {
        // Up to 600 polls of 20 ms real time and 100 ms of looper time, which is about 12 s real
        // and 60 s on the looper clock.
        for (int i = 0; i < 600 && !shadowOf(scan.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the scan did not end", shadowOf(scan.get()).isStoppedBySelf());
        // Destroying and clearing the field here keeps stopScan from destroying the service a
        // second time.
        scan.destroy();
        scan = null;
        // Answers the service sent before it stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void junkFoundOnStorageEndsInTheRecycleBinAndOnTheResultScreen() throws Exception {
        List<String> images = new ArrayList<>();
        // Ten distinct images give the classifier ten different inputs, so both outcomes can
        // appear.
        for (int i = 0; i < 10; i++) {
            images.add(chatImage("IMG-" + i + ".png", png(i)));
        }
        // A later launch: the splash starts the scan (WhatsApp installed, storage granted) and opens home.
        PrefManager.getInstance(app).setFirstRun(false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent takes the path a user's tap would, instead of building the splash
        // with an empty intent.
        Activity splash = Robolectric.buildActivity(Splash_Screen.class, launcher).setup().get();
        Intent home = nextActivity(splash, 4);
        startScan(nextService(JunkImageServiceNew.class));
        runScan();

        List<String> junk = new ArrayList<>();
        for (String path : images) {
            String[] row = row(path);
            // Every image must have a response status of "1" and tags ending in a comma; the
            // action status then splits them into the junk list ("5") or the rest ("6").
            assertEquals("1", row[0]);
            assertTrue(row[2].endsWith(","));
            if ("5".equals(row[1])) {
                junk.add(path);
            } else {
                assertEquals("6", row[1]);
            }
        }
        // The strict bounds require more junk than the threshold and at least one non-junk image,
        // so both branches above were taken.
        assertTrue(junk.size() > Constants.JUNK_THRESHOLD && junk.size() < images.size());

        HomeContainer homeScreen = open(HomeContainer.class, home);
        homeScreen.findViewById(R.id.card_proceed).performClick();
        ImageScanningActivity scanning = open(ImageScanningActivity.class, shadowOf(homeScreen).getNextStartedActivity());
        Intent reviewIntent = nextActivity(scanning, 10);
        // The scanning screen may open either review screen; the test follows whichever one it
        // started and picks that screen's view ids.
        boolean classic = JunkImage.class.getName().equals(reviewIntent.getComponent().getClassName());
        Class<? extends Activity> reviewType = classic ? JunkImage.class : JunkImageMaterialActivity.class;
        Activity review = open(reviewType, reviewIntent);
        RecyclerView list = review.findViewById(classic ? R.id.junk_review_recycler : R.id.material_review_recycler);
        // Waits up to 100 rounds of 50 ms for the list's adapter, which is set only after the
        // review data has loaded.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        review.findViewById(classic ? R.id.junk_review_clean : R.id.material_review_proceed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Intent movingIntent = shadowOf(review).getNextStartedActivity();
        List<String> moved = movingIntent.getStringArrayListExtra("extra_path_list");
        assertFalse(moved.isEmpty());
        // Only images the scan marked as junk may be handed to the moving screen.
        assertTrue(junk.containsAll(moved));

        // Must run before the moving screen opens, because that screen animates without end.
        framesWaitForTheClock();
        MovingToTrashActivity moving = open(MovingToTrashActivity.class, movingIntent);
        // The service the moving screen queued is built and started by hand, because Robolectric
        // does not run started services on its own.
        Robolectric.buildService(ImageCopyRestoreService.class, nextService(ImageCopyRestoreService.class)).create().startCommand(0, 1);
        Intent fullIntent = nextActivity(moving, 10);
        for (String path : moved) {
            String[] row = row(path);
            assertEquals("3", row[0]);
            // Each moved image must have a response status of "3" and a trash copy under the
            // WhatsApp recycle bin folder, and its original file must be gone.
            assertTrue(row[4].startsWith(Constants.RECYCLE_BIN_FOLDER_WHATSAPP));
            assertTrue(new File(row[4]).isFile());
            assertFalse(new File(path).exists());
        }
        Intent resultIntent = nextActivity(open(ResultFullScreenActivity.class, fullIntent), 3);
        JunkCleanResultActivity result = open(JunkCleanResultActivity.class, resultIntent);
        // The result count must match exactly the number of paths handed to the moving screen.
        assertEquals(moved.size() + " images", ((TextView) result.findViewById(R.id.no_of_images_cleaned)).getText().toString());
    }

    @Test
    public void theScanningScreenCountsTheFirstScanUpToThreeHundred() throws Exception {
        // 305 images, five more than the cap the scanning screen applies on a first scan.
        for (int i = 0; i < 305; i++) {
            chatImage("IMG-" + i + ".png", png(i));
        }
        startScan(new Intent(app, JunkImageServiceNew.class));
        AppDBHelper db = AppDBHelper.getInstance(app);
        // Waits for up to 200 polls until the counts for statuses 24 and 25 together reach 305, so
        // every image is listed before the screen opens.
        for (int i = 0; i < 200 && db.getImagesWhereStatusSize(24) + db.getImagesWhereStatusSize(25) < 305; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ImageScanningActivity screen = Robolectric.buildActivity(ImageScanningActivity.class).setup().get();
        runScan();
        assertEquals(305, db.getImagesWhereStatusSize(24));
        // Shows 300 although 305 were scanned; the progress bar reads 1000.
        assertEquals("300", ((TextView) screen.findViewById(R.id.selected_apps)).getText().toString());
        assertEquals(1000, ((ProgressBar) screen.findViewById(R.id.hint_progress)).getProgress());

        // After the first result screen the count is no longer capped.
        PrefManager.getInstance(app).putBoolean("is_first_time_on_result", true);
        screen = Robolectric.buildActivity(ImageScanningActivity.class).setup().get();
        assertEquals("305", ((TextView) screen.findViewById(R.id.selected_apps)).getText().toString());
    }

    @Test
    public void aScanWithoutJunkEndsOnTheNoJunkResult() throws Exception {
        // The stand-in labels these two "interior" and "buildings": not junk.
        chatImage("IMG-3.png", png(3));
        // Two images only, so "images_scanned" is expected to be "2".
        chatImage("IMG-8.png", png(8));
        startScan(new Intent(app, JunkImageServiceNew.class));
        runScan();

        ImageScanningActivity scanning = Robolectric.buildActivity(ImageScanningActivity.class).setup().get();
        Intent resultIntent = nextActivity(scanning, 10);
        // The default of false makes a missing extra fail.
        assertTrue(resultIntent.getBooleanExtra("no_image", false));
        assertEquals("2", resultIntent.getStringExtra("images_scanned"));
        assertTrue(FeatureManager.isJunk300Accessed(app));
        framesWaitForTheClock();
        JunkCleanResultActivity result = open(JunkCleanResultActivity.class, resultIntent);
        // The no-junk view must be visible on the result screen built from that intent.
        assertEquals(View.VISIBLE, result.findViewById(R.id.no_junk_found).getVisibility());
    }

    @Test
    public void aFileTheClassifierCannotReadIsTriedThreeTimesAndTheScanStillEnds() throws Exception {
        // Zero bytes give the classifier nothing to read.
        String broken = chatImage("broken.png", new byte[0]);
        String image = chatImage("IMG-3.png", png(3));
        startScan(new Intent(app, JunkImageServiceNew.class));
        runScan();

        String[] row = row(broken);
        assertEquals("2", row[0]);
        // Hit reads "3", matching three attempts, and the tags hold no comma, unlike the tags of a
        // scanned image.
        assertEquals("3", row[3]);
        assertFalse(row[2].contains(","));
        assertEquals("1", row(image)[0]);
        // No image is left waiting for a scan, so the unreadable file does not keep the queue
        // open.
        assertFalse(AppDBHelper.getInstance(app).imagesToScan());
    }
}
