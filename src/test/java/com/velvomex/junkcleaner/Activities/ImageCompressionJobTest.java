/*
 * Drives the image compression flow end to end under Robolectric and checks the files on disk and
 * the result screen's text. Photos enter the flow in two ways: through the media store, the scan
 * service and the result card of a video compression, or through a selection list handed straight
 * to the compressing screen. Both tests wait for the compressing screen to finish itself and then
 * decode each output's bounds to check its size. The shared setup resets the install, pauses the
 * choreographer and grants storage before each test.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.widget.TextView;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.velvomex.junkcleaner.Activities.UserInput.largeJpeg;
import static com.velvomex.junkcleaner.Activities.UserInput.row;
import static com.velvomex.junkcleaner.Activities.UserInput.started;
import static com.velvomex.junkcleaner.Activities.UserInput.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Image compression: large photos rewritten within 1280 x 1280 and 1 MB. */
@RunWith(AppTestRunner.class)
public class ImageCompressionJobTest {
    /**
     * 1048576 bytes; the tests scale it to express source sizes and the 1 MB output limit.
     */
    private static final int MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test; with the choreographer paused, frame callbacks wait for the looper
     * clock instead of advancing it, so waits driven by the looper stay bounded.
     */
    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        ShadowChoreographer.setPaused(true);
        UserInput.grantStorage();
    }

    /**
     * Decodes only the image header, so a large file costs no pixel memory. Width must be above
     * zero, which fails if the output cannot be decoded. The file must be strictly smaller than
     * sizeBefore and at most 1 MB; for example, a 6 MB source that comes out at 1.1 MB fails.
     */
    private static void assertWithinBoundsAndSmaller(String path, long sizeBefore) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 1280 && bounds.outHeight <= 1280);
        assertTrue(new File(path).length() < sizeBefore && new File(path).length() <= 1024 * 1024);
    }

    @Test
    public void largePhotosFromAResultCardComeOutWithinBoundsAndSmaller() throws Exception {
        // Both photos exceed 1280 on one side (2400 wide, 2600 tall), so each must be scaled down;
        // 6 MB is also the size each output is later compared against.
        String wide = UserInput.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "wide.jpg",
                "image/jpeg", largeJpeg(2400, 1800, 6 * MB), null);
        String tall = UserInput.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "tall.jpg",
                "image/jpeg", largeJpeg(1500, 2600, 6 * MB), null);
        // The image scan lists the media store's photos.
        Robolectric.buildService(JunkImageServiceNew.class).create().startCommand(0, 1);
        // Blocks until the query with arguments 21 and 50 returns both photos, so the later
        // screens have rows to offer.
        waitFor(() -> AppDBHelper.getInstance(app).getImagesWhereStatus(21, 50).size() == 2);
        // Runs the ad-watching step twice, each time starting from the screen the previous call
        // returns.
        UserInput.watchAdFromHome(UserInput.watchAdFromHome(UserInput.home(null)));

        // The result screen of a video compression offers large photos next.
        VideoCompressResultActivity videoResult = Robolectric.buildActivity(VideoCompressResultActivity.class).setup().get();
        // Clicks the clean_now button in the second row (index 1) of the video result list.
        row(videoResult.findViewById(R.id.recycler_view), 1).findViewById(R.id.clean_now).performClick();
        // Builds the review screen from the intent that the video result screen started, so the
        // extras it passed are kept.
        ImageCompressionReviewActivity review = Robolectric.buildActivity(ImageCompressionReviewActivity.class,
                started(videoResult, ImageCompressionReviewActivity.class)).setup().get();
        review.findViewById(R.id.card_proceed).performClick();
        // The confirmation dialog must be answered before the compressing screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        ImageCompressionActivity compressing = Robolectric.buildActivity(ImageCompressionActivity.class,
                started(review, ImageCompressionActivity.class)).setup().get();
        // Finishing is the compressing screen's signal that every photo has been handled.
        waitFor(compressing::isFinishing);
        // The review's header starts below its toolbar.
        int[] title = new int[2], bar = new int[2];
        review.findViewById(R.id.title).getLocationInWindow(title);
        review.findViewById(R.id.toolbar).getLocationInWindow(bar);
        // The title's top must sit at or below the toolbar's bottom edge in window coordinates;
        // any overlap fails.
        assertTrue(title[1] >= bar[1] + review.findViewById(R.id.toolbar).getHeight());

        // A default of -1 makes a missing extra fail instead of reading as zero.
        assertEquals(2, started(compressing, ImageCompressResultActivity.class).getIntExtra("extra_compressed_images_count", -1));
        assertWithinBoundsAndSmaller(wide, 6 * MB);
        assertWithinBoundsAndSmaller(tall, 6 * MB);
        // After compression the same query returns neither photo.
        assertEquals(0, AppDBHelper.getInstance(app).getImagesWhereStatus(21, 50).size());
    }

    /**
     * The fixed size and density keep the tick-overlap check from depending on the default screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPhotoThatFailsIsStillCountedAndTheResultShowsTheSavedShare() throws Exception {
        // Files are written straight to app-specific storage, bypassing the media store, because
        // this test skips the scan.
        File dir = new File(app.getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        ArrayList<ImageModel> selected = new ArrayList<>();
        // The middle entry is never decoded, because it is deleted before compression starts.
        Object[][] photos = {{"a.jpg", largeJpeg(2000, 1500, 4 * MB)}, {"gone.jpg", new byte[2 * MB]}, {"b.png", UserInput.largeImage(Bitmap.CompressFormat.PNG, 800, 800, 3 * MB)}};
        for (Object[] photo : photos) {
            File file = new File(dir, (String) photo[0]);
            try (FileOutputStream os = new FileOutputStream(file)) {
                os.write((byte[]) photo[1]);
            }
            ImageModel image = new ImageModel();
            image.setPath(file.getPath());
            // The size is taken at selection time, so the deleted photo's 2 MB still enters the
            // total: 4 + 2 + 3 = 9 MB.
            image.setFileSize(file.length());
            selected.add(image);
        }
        // The second photo is deleted after it was selected, so it cannot be compressed.
        assertTrue(new File(selected.get(1).getPath()).delete());
        // As the review screen hands the selection on.
        Intent intent = new Intent(app, ImageCompressionActivity.class);
        // The list goes in under the screen's own extra key, the same way a selection arrives from
        // the review screen.
        intent.putParcelableArrayListExtra(ImageCompressionActivity.EXTRA_DATA_LIST, selected);
        ImageCompressionActivity compressing = Robolectric.buildActivity(ImageCompressionActivity.class, intent).setup().get();
        waitFor(compressing::isFinishing);

        assertWithinBoundsAndSmaller(selected.get(0).getPath(), 4 * MB);
        assertWithinBoundsAndSmaller(selected.get(2).getPath(), 3 * MB);
        // Compression must not recreate a file that has vanished.
        assertFalse(new File(selected.get(1).getPath()).exists());
        ImageCompressResultActivity result = Robolectric.buildActivity(ImageCompressResultActivity.class,
                started(compressing, ImageCompressResultActivity.class)).setup().get();
        TextView count = result.findViewById(R.id.no_of_images_compressed);
        // All three are counted, including the photo that failed.
        assertEquals("3 images compressed", count.getText().toString());
        // The tick does not cover the count's line.
        waitFor(() -> count.getTop() > 0);
        Rect line = new Rect(), box = new Rect(), tick = new Rect();
        count.getLineBounds(0, line);
        count.getGlobalVisibleRect(box);
        // Line bounds are relative to the TextView, so they are shifted by its on-screen origin to
        // share the tick's global coordinates.
        line.offset(box.left, box.top);
        result.findViewById(R.id.imageTick).getGlobalVisibleRect(tick);
        assertFalse(Rect.intersects(line, tick));
        // Each photo is counted as ending at 1 MB: (3 + 1 + 2) MB of 9 MB.
        assertEquals("66% size reduced", ((TextView) result.findViewById(R.id.size_saved)).getText().toString());
    }
}
