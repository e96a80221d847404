/*
 * Runs the junk-video flow under Robolectric, from finding videos to moving them to the trash, and
 * also covers video preview and video compression. The shared state is the AppDBHelper singleton.
 * Each test starts from TestSupport's fresh install and fills that database either through the
 * image and video scan services or directly through scannedVideo. Screens are built in the order
 * the app opens them: a click on one screen starts an intent, and started(...) hands that intent
 * to the next screen. Services are started by hand from the intent the screen issued.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Application;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;
import com.velvomex.junkcleaner.services.VideoCopyRestoreService;
import com.velvomex.junkcleaner.services.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.velvomex.junkcleaner.Activities.UserInput.row;
import static com.velvomex.junkcleaner.Activities.UserInput.started;
import static com.velvomex.junkcleaner.Activities.UserInput.startedService;
import static com.velvomex.junkcleaner.Activities.UserInput.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Junk video scan and clean, video preview and video "compression". */
@RunWith(AppTestRunner.class)
public class JunkVideoJobTest {
    /** Frames the classifier stand-in labels "religious" (junk) and "people" (not junk). */
    private static final int JUNK_FRAME = Color.rgb(0, 255, 0);
    private static final int PLAIN_FRAME = Color.rgb(80, 195, 26);

    /**
     * Used for the external files directory and as the context of the database singleton.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        // Frames run only as the clock advances, so the trash screen's endless ghost swing ends.
        ShadowChoreographer.setPaused(true);
        // Storage is granted up front because every test writes media files or reads them back.
        UserInput.grantStorage();
    }

    /** Scanned rows, as VideoService leaves them. */
    private String scannedVideo(String name, int actionStatus, long size) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(new byte[64]);
        }
        VideoModel video = new VideoModel(file.getPath(), size, System.currentTimeMillis());
        video.setDuration(800);
        video.setResponseStatus(1);
        video.setActionStatus(actionStatus);
        video.setVideoTags(actionStatus == 5 ? "meme,quotes," : "people,");
        AppDBHelper.getInstance(app).addVideos(Arrays.asList(video));
        return file.getPath();
    }

    @Test
    public void junkVideoFoundFromHomeGoesToTheTrash() throws Exception {
        // The frame colour is what makes the scan label one video junk and the other not.
        String junk = UserInput.shortVideo("junk.mp4", JUNK_FRAME);
        String plain = UserInput.shortVideo("plain.mp4", PLAIN_FRAME);
        // The image scan lists the media store's videos for the video scan.
        Robolectric.buildService(JunkImageServiceNew.class).create().startCommand(0, 1);
        // The video scan reads its list from these rows, so both videos must have response status
        // 2 before VideoService is started.
        waitFor(() -> AppDBHelper.getInstance(app).getVideosWhereStatus(2, -1).size() == 2);

        HomeContainer home = UserInput.watchAdFromHome(UserInput.home(null));
        home.findViewById(R.id.junk_video_button).performClick();
        VideoScanningActivity scanning = Robolectric.buildActivity(VideoScanningActivity.class,
                started(home, VideoScanningActivity.class)).setup().get();
        // Returns the intent the scanning screen used for VideoService; Robolectric does not run
        // services on its own, so the test builds and starts it with that intent.
        Intent scan = startedService(VideoService.class);
        // On a device onStartCommand (which lifts the image scan's stop on the video analyser)
        // runs before the service's worker reaches the list; holding the database keeps that order.
        synchronized (AppDBHelper.getInstance(app)) {
            Robolectric.buildService(VideoService.class, scan).create().startCommand(0, 1);
        }
        // The scanning screen starts the review only when the scan is done, so a started activity
        // marks the end of the scan.
        waitFor(() -> shadowOf(scanning).peekNextStartedActivity() != null);
        // The scan gives the junk-coloured video action status 5 and the plain one status 6; later
        // screens and scannedVideo rely on the same two values.
        assertEquals(5, AppDBHelper.getInstance(app).getVideosPath(junk).getActionStatus());
        assertEquals(6, AppDBHelper.getInstance(app).getVideosPath(plain).getActionStatus());

        JunkVideosActivity review = Robolectric.buildActivity(JunkVideosActivity.class,
                started(scanning, JunkVideosActivity.class)).setup().get();
        // The shared-element transition from the scan screen ends (the platform's call).
        ((SharedElementCallback) ReflectionHelpers.getField(review, "mEnterTransitionListener"))
                .onSharedElementEnd(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // The review's adapter is attached only after the transition-end callback above, which is
        // why that callback is fired first.
        waitFor(() -> ((RecyclerView) review.findViewById(R.id.video_recycler_view)).getAdapter() != null);
        RecyclerView list = review.findViewById(R.id.video_recycler_view);
        // Three rows for one junk video; row 1 is that video, and selecting it makes it the only
        // path sent on.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.selection_view).performClick();
        review.findViewById(R.id.card_proceed).performClick();
        // Coins are read before the delete confirmation so the test can check that confirming
        // charges exactly 550.
        int coins = FeatureManager.getUserCoins();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertEquals(coins - 550, FeatureManager.getUserCoins());

        Intent moving = started(review, MovingToTrashActivity.class);
        assertEquals(Arrays.asList(junk), moving.getStringArrayListExtra("extra_path_list"));
        MovingToTrashActivity trashing = Robolectric.buildActivity(MovingToTrashActivity.class, moving).setup().get();
        Intent move = startedService(VideoCopyRestoreService.class);
        // onHandleIntent is called through reflection, so the move runs on this thread before the
        // assertions instead of in the background.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(VideoCopyRestoreService.class, move).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, move));
        waitFor(() -> shadowOf(trashing).peekNextStartedActivity() != null);
        assertEquals("type_video", started(trashing, ResultFullScreenActivity.class).getStringExtra("type_data"));
        // A trashed row has response status 3 and a trash path inside the video recycle bin
        // folder. The file is moved there, and the plain video is left in place.
        VideoModel trashed = AppDBHelper.getInstance(app).getVideosPath(junk);
        assertEquals(3, trashed.getResponseStatus());
        assertTrue(trashed.getTrashPath().startsWith(Constants.RECYCLE_BIN_VIDEO_FOLDER));
        assertTrue(new File(trashed.getTrashPath()).exists());
        assertFalse(new File(junk).exists());
        assertTrue(new File(plain).exists());
    }

    @Test
    public void withNoJunkVideoTheReviewOpensTheResult() throws Exception {
        // With only a status-6 row there is no junk; the scanning screen is built without starting
        // VideoService and still moves on.
        scannedVideo("plain.mp4", 6, 4096);
        VideoScanningActivity scanning = Robolectric.buildActivity(VideoScanningActivity.class).setup().get();
        waitFor(() -> shadowOf(scanning).peekNextStartedActivity() != null);
        JunkVideosActivity review = Robolectric.buildActivity(JunkVideosActivity.class,
                started(scanning, JunkVideosActivity.class)).setup().get();
        Intent result = started(review, JunkVideoResultActivity.class);
        assertEquals(0, result.getIntExtra("no_of_images", -1));
        // The review forwards straight to the result with a count of 0 and closes itself.
        assertTrue(review.isFinishing());
    }

    @Test
    public void previewPlaysTheTappedVideo() throws Exception {
        String junk = scannedVideo("junk.mp4", 5, 4096);
        JunkVideosActivity review = Robolectric.buildActivity(JunkVideosActivity.class).setup().get();
        // Row 1 holds the single seeded video, as in the scan test.
        View cell = row(review.findViewById(R.id.video_recycler_view), 1);
        // The thumbnail fills its 5:8 cell.
        assertEquals(cell.getHeight() - cell.getPaddingTop() - cell.getPaddingBottom(),
                cell.findViewById(R.id.video_placeholder).getHeight());
        cell.findViewById(R.id.video_placeholder).performClick();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                started(review, VideoPreviewActivity.class)).setup().get();
        VideoView video = preview.findViewById(R.id.VideoView);
        // The shadow records the path handed to the VideoView, which must be the tapped video's
        // path.
        assertEquals(junk, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, preview.findViewById(R.id.error_text).getVisibility());
    }

    @Test
    public void videoCompressionFromTheDrawerReportsHalfOfEachSize() throws Exception {
        // One MB here is 1048576 bytes, so the rows hold 10 MB and 4 MB while the files stay 64
        // bytes each.
        String big = scannedVideo("big.mp4", 6, 10 * 1048576L);
        scannedVideo("small.mp4", 5, 4 * 1048576L);
        long before = new File(big).length();
        HomeContainer home = UserInput.watchAdFromHome(UserInput.watchAdFromHome(UserInput.home(null)));
        row(home.findViewById(R.id.recycler_profile), 8).findViewById(R.id.clean_now).performClick();

        VideoCompressionActivity compressing = Robolectric.buildActivity(VideoCompressionActivity.class,
                started(home, VideoCompressionActivity.class)).setup().get();
        // The compression screen finishes itself once it has started the result screen.
        waitFor(compressing::isFinishing);
        // Half of 10 MB and half of 4 MB.
        assertEquals("7 MB saved", ((TextView) compressing.findViewById(R.id.size)).getText().toString());
        Intent result = started(compressing, VideoCompressResultActivity.class);
        assertEquals(2, result.getIntExtra("extra_compressed_video_count", -1));
        assertEquals(7, result.getIntExtra("extra_compressed_video_size", -1));
        VideoCompressResultActivity done = Robolectric.buildActivity(VideoCompressResultActivity.class, result).setup().get();
        assertEquals("2 videos compressed", ((TextView) done.findViewById(R.id.no_of_videos_cleaned)).getText().toString());
        // Only the reported saving changes; the file on disk keeps its length.
        assertEquals(before, new File(big).length());
    }
}
