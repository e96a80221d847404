package com.velvomex.junkcleaner.Activities;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.services.ImageCopyRestoreService;
import com.velvomex.junkcleaner.services.ImageMatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home screen: the duplicate button (paid for with the rewarded ad's coins) opens the
 * scan, ImageMatcher groups the camera photos, the review screen sends the chosen copies to the
 * recycle bin, or the result screen tells that there are none.
 */
@RunWith(AppTestRunner.class)
public class DuplicateJobTest {
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        PrefManager.getInstance(app).setFirstRun(false);
        ShadowExternalStorageManager.sGranted = true;
        // The scan screens swing their banners in endless view animations: frames are drawn only
        // while play() moves the clock, so setup() returns.
        ShadowChoreographer.setPaused(true);
    }

    private static void play(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private Intent nextActivity(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    private Intent nextService(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    /** A camera photo in the media store, with the row the junk scan's media sync makes for it. */
    private String cameraPhoto(String name, Bitmap bitmap) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        ImageModel image = new ImageModel();
        image.setPath(path);
        image.setResponseStatus(1);
        image.setImageType("" + Constants.DCIM);
        image.setFileSize(new File(path).length());
        image.setDateTaken(System.currentTimeMillis());
        assertTrue(AppDBHelper.getInstance(app).addImage(image));
        return path;
    }

    private static Bitmap picture(int shift) {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, Color.rgb((x * 3 + shift) % 256, (y * 3 + shift * 7) % 256, ((x + y) * 2 + shift * 13) % 256));
            }
        }
        return bitmap;
    }

    /**
     * Home → duplicate button. With the first-install balance it is locked and offers the
     * rewarded ad; AwardTest's reward restarts home, and the button now opens the scan screen.
     */
    private DuplicateImageScanningActivity openScan() {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        play(500);
        home.findViewById(R.id.duplicate_button).performClick();
        assertNull(nextActivity(DuplicateImageScanningActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.load_video_advert).performClick();
        Intent ad = shadowOf(home).getNextStartedActivityForResult().intent;
        AwardTest award = Robolectric.buildActivity(AwardTest.class, ad).setup().get();
        play(1000);
        shadowOf(home).receiveResult(ad, shadowOf(award).getResultCode(), shadowOf(award).getResultIntent());
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(HomeContainer.class, nextActivity(HomeContainer.class)).setup().get();
        play(500);
        home.findViewById(R.id.duplicate_button).performClick();
        return Robolectric.buildActivity(DuplicateImageScanningActivity.class, nextActivity(DuplicateImageScanningActivity.class)).setup().get();
    }

    /** Runs the ImageMatcher the scan screen started until it stops itself (it scans on its own thread). */
    private void runMatcher() throws InterruptedException {
        ServiceController<ImageMatcher> matcher = Robolectric.buildService(ImageMatcher.class, nextService(ImageMatcher.class)).create().startCommand(0, 1);
        for (int i = 0; i < 400 && !shadowOf(matcher.get()).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
        assertTrue(shadowOf(matcher.get()).isStoppedBySelf());
    }

    /**
     * A large gallery: the scan is still running when the scan screen's animation hands over to
     * the review screen, whose poll picks up the groups as they are written.
     */
    @Test
    public void copiesFoundWhileTheReviewIsOpenGoToTheRecycleBin() throws Exception {
        Bitmap photo = picture(0);
        String original = cameraPhoto("original.png", photo);
        String copy = cameraPhoto("copy.png", photo);
        Bitmap touched = picture(0);
        touched.setPixel(10, 10, Color.WHITE);
        touched.setPixel(11, 10, Color.WHITE);
        String nearCopy = cameraPhoto("near.png", touched);
        // More photos than Remote Config's error_in_not_scanned (10) are left to scan when the
        // review opens, so it keeps polling for groups instead of calling the scan done.
        String other = cameraPhoto("other.png", picture(120));
        for (int i = 1; i <= 10; i++) {
            cameraPhoto("other" + i + ".png", picture(120 + 11 * i));
        }
        // A photo deleted since the media sync cannot be compared, so it joins no group.
        assertTrue(new File(cameraPhoto("gone.png", picture(0))).delete());

        DuplicateImageScanningActivity scanning = openScan();
        play(12000);
        assertTrue(scanning.isFinishing());
        DuplicateImageActivity review = Robolectric.buildActivity(DuplicateImageActivity.class, nextActivity(DuplicateImageActivity.class)).setup().get();
        runMatcher();
        play(8000);

        AppDBHelper db = AppDBHelper.getInstance(app);
        List<Integer> groups = db.getDuplicateIds();
        assertEquals(1, groups.size());
        HashSet<String> group = new HashSet<>();
        for (ImageModel image : db.getDuplicateImageById(groups.get(0))) {
            group.add(image.getPath());
        }
        assertEquals(new HashSet<>(Arrays.asList(original, copy, nearCopy)), group);
        // The totals header leads the list, then the group's title and its three photos.
        assertEquals(5, ((RecyclerView) review.findViewById(R.id.recycler_similar)).getAdapter().getItemCount());

        review.findViewById(R.id.card_proceed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Intent moving = nextActivity(MovingToTrashActivity.class);
        List<String> chosen = moving.getStringArrayListExtra("extra_path_list");
        // The group's first photo is kept, the others are chosen.
        assertEquals(new HashSet<>(Arrays.asList(copy, nearCopy)), new HashSet<>(chosen));
        Robolectric.buildActivity(MovingToTrashActivity.class, moving).setup();
        Intent move = nextService(ImageCopyRestoreService.class);
        Method handle = ImageCopyRestoreService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(ImageCopyRestoreService.class, move).create().get(), move);

        assertEquals(2, db.getImagesWhereStatusSize(Constants.TRASH));
        for (String path : chosen) {
            assertFalse(new File(path).exists());
            assertTrue(db.getTrashPath(path).startsWith(Constants.RECYCLE_BIN_DUPLICATE_FOLDER));
            assertTrue(new File(db.getTrashPath(path)).exists());
        }
        assertTrue(new File(original).exists() && new File(other).exists());
        // The 100 initial coins and 600 from the ad, then the first duplicate clean: 300 in, 80 out.
        assertEquals(480, FeatureManager.getUserCoins());
    }

    @Test
    public void withoutCopiesTheScanEndsOnTheResultScreen() throws Exception {
        cameraPhoto("one.png", picture(0));
        cameraPhoto("two.png", picture(120));

        DuplicateImageScanningActivity scanning = openScan();
        runMatcher();
        play(12000);
        assertEquals("2", ((TextView) scanning.findViewById(R.id.selected_apps)).getText().toString());

        Intent result = nextActivity(DuplicateImageResultActivity.class);
        assertEquals(0, result.getIntExtra("no_of_images", -1));
        assertTrue(scanning.isFinishing());
        assertTrue(AppDBHelper.getInstance(app).getDuplicateIds().isEmpty());
        assertTrue(PrefManager.getInstance(app).getBoolean("is_duplicate_deleted_first_time"));
        assertEquals(480, FeatureManager.getUserCoins());
    }
}
