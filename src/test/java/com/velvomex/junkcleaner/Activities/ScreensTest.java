/*
 * Opens single screens under Robolectric and checks what they pass on. Each test builds an
 * activity from a hand-made intent or from seeded database rows, clicks its controls, and reads
 * the intent it started to check the target class and extras. TestSupport.freshInstall runs before
 * each test, so rows added by junkImage or addVideos do not leak between tests. Review screens
 * that fill their lists on a worker thread go through waitForAdapter before anything is clicked.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.VideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens open with their layouts and hand on what their callers and adapters expect.
 */
@RunWith(AppTestRunner.class)
public class ScreensTest {

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
    }

    /**
     * Unlike peekNextStartedActivity, this removes the intent from the queue, so a second call
     * returns the intent started after it.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The review screens load their rows on a worker thread; this waits for the adapter.
     */
    private static void waitForAdapter(RecyclerView recyclerView) throws InterruptedException {
        // Polls at most 100 times at 50 ms each, about 5 seconds. It idles the main looper on each
        // pass so the adapter posted from the worker can attach. The assertion below fails the
        // test if the adapter still has not attached.
        for (int i = 0; i < 100 && recyclerView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(recyclerView.getAdapter());
        // An exact 720 by 4000 measure and layout binds the rows, so later width checks and
        // findViewHolderForAdapterPosition find real views.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 4000);
    }

    /**
     * Writes a 3-byte file in a "WhatsApp Images" folder and records it as a row with action
     * status 5, the given tags and a matching file size of 3. The assertion stops the test at once
     * if the insert fails. Returns the file path so tests can look for it in the intents they
     * read.
     */
    private static String junkImage(String name, String tags) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "WhatsApp Images");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(new byte[]{1, 2, 3});
        }
        ImageModel image = new ImageModel();
        image.setPath(file.getPath());
        image.setResponseStatus(1);
        image.setActionStatus(5);
        image.setTags(tags);
        image.setImageType("0");
        image.setFileSize(3);
        image.setDateTaken(System.currentTimeMillis());
        assertTrue(AppDBHelper.getInstance(RuntimeEnvironment.getApplication()).addImage(image));
        return file.getPath();
    }

    @Test
    public void onBoardingEndsTheFirstRunAndOpensHome() {
        // The shadowed storage manager reports the storage grant, so the allow button goes on to
        // home.
        ShadowExternalStorageManager.sGranted = true;
        OnBoarding activity = Robolectric.buildActivity(OnBoarding.class).setup().get();
        activity.findViewById(R.id.onboarding_allow).performClick();
        assertEquals(HomeContainer.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(PrefManager.getInstance(activity).isFirstRun());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staticScreensOpen() {
        PrivacyPolicy privacy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // More than 100 characters shows that the policy text was loaded and not left empty.
        assertTrue(((TextView) privacy.findViewById(R.id.privacy_text)).getText().length() > 100);

        AppUpgradeActivity upgrade = Robolectric.buildActivity(AppUpgradeActivity.class).setup().get();
        upgrade.findViewById(R.id.upgrade_button).performClick();
        // The upgrade button opens the store page built from the app's own package name.
        assertEquals("market://details?id=" + upgrade.getPackageName(), next(upgrade).getDataString());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RecyclerView) setting.findViewById(R.id.setting_recycler)).getAdapter().getItemCount() >= 4);
    }

    @Test
    public void resultFullScreenOpensTheResultOfItsFlow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultFullScreenActivity.class);
        intent.putExtra("no_of_images", 3);
        intent.putExtra("type_data", "type_image");
        intent.putStringArrayListExtra("imagePathList", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        intent.putExtra("no_of_global_images", 10);
        // With type_image and screen type 2, the full-screen result hands on to
        // DuplicateImageResultActivity, carrying the image count through.
        intent.putExtra("extra_result_screen_type", 2);
        ResultFullScreenActivity full = Robolectric.buildActivity(ResultFullScreenActivity.class, intent).setup().get();
        // The full-screen result moves on only after a delay, which three seconds of idle time
        // covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = next(full);
        assertEquals(DuplicateImageResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("no_of_images", -1));

        DuplicateImageResultActivity duplicates = Robolectric.buildActivity(DuplicateImageResultActivity.class, result).setup().get();
        assertTrue(((RecyclerView) duplicates.findViewById(R.id.dup_result_recycler)).getAdapter().getItemCount() > 0);

        // Built with no extras, the video result screen still fills its list.
        JunkVideoResultActivity videos = Robolectric.buildActivity(JunkVideoResultActivity.class).setup().get();
        assertTrue(((RecyclerView) videos.findViewById(R.id.video_result_recycler)).getAdapter().getItemCount() > 0);
        videos.reviewTrash();
        assertEquals(TrashActivity.class.getName(), next(videos).getComponent().getClassName());
    }

    @Test
    public void emptyingTheVideoTrashGoesToDeletingTrash() {
        // A row shaped like a trashed video, with response status 3 and a trash path; the video
        // test shows the trash move leaves rows this way.
        VideoModel video = new VideoModel("/v.mp4", 100, 1);
        video.setResponseStatus(3);
        video.setActionStatus(6);
        video.setTrashPath("/trash/v.mp4");
        video.setVideoTags("meme,cartoons");
        video.setScore("1");
        AppDBHelper.getInstance(RuntimeEnvironment.getApplication()).addVideos(Arrays.asList(video));

        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        ViewPager pager = trash.findViewById(R.id.trash_pager);
        // Two pages, and page 1 is the video page, as the type_video extra below confirms.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Idling lets the page-change callback run, which is what shows the trash actions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, trash.findViewById(R.id.trash_actions).getVisibility());

        trash.findViewById(R.id.trash_empty_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        Intent deleting = next(trash);
        assertEquals(DeletingTrashActivity.class.getName(), deleting.getComponent().getClassName());
        assertEquals("type_video", deleting.getStringExtra("extra_type"));
        // The deleting screen receives the trash paths, not the videos' original paths.
        assertEquals(Arrays.asList("/trash/v.mp4"), deleting.getStringArrayListExtra("extra_path_list"));
    }

    @Test
    public void unblockScreenClosesWhenTheServiceIsDone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnblockOperationActivity.class);
        intent.putStringArrayListExtra("extra_path_list", new ArrayList<>(Arrays.asList("/x.jpg")));
        intent.putExtra("extra_type", "GET_BACK_FROM_BLOCKED");
        UnblockOperationActivity activity = Robolectric.buildActivity(UnblockOperationActivity.class, intent).setup().get();
        // The screen stays open until the service's finish broadcast arrives.
        assertFalse(activity.isFinishing());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("blocked.images.operation.finished"));
        // Closing happens after a delay that three seconds of idle time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void junkImageReviewSendsTheSelectionToTrash() throws Exception {
        String meme = junkImage("a.jpg", "meme,cartoons");
        String quote = junkImage("b.jpg", "quotes,notes");
        JunkImage activity = Robolectric.buildActivity(JunkImage.class).setup().get();
        waitForAdapter((RecyclerView) activity.findViewById(R.id.junk_review_recycler));

        // No row is tapped, yet both seeded images reach the move list, so the review starts with
        // every row selected.
        activity.findViewById(R.id.junk_review_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Intent moving = next(activity);
        assertEquals(MovingToTrashActivity.class.getName(), moving.getComponent().getClassName());
        List<String> paths = moving.getStringArrayListExtra("extra_path_list");
        assertTrue(paths.contains(meme) && paths.contains(quote));
        assertEquals("type_image", moving.getStringExtra("extra_type"));
        // The upload count sent with the intent equals the number of paths.
        assertEquals(paths.size(), moving.getIntExtra("upload_image_count", -1));
        // Sending images to the trash also sets this first-result flag.
        assertTrue(PrefManager.getInstance(activity).getBoolean("is_first_time_on_result"));
    }

    @Test
    public void materialReviewMovesOnlyThePhotosShownBeforeShowMore() throws Exception {
        // Seeds three more images than the list shows before "show more".
        for (int i = 0; i < JunkImageMaterialActivity.TOTAL_IMAGE_BEFORE_SHOW_MORE + 3; i++) {
            junkImage("m" + i + ".jpg", "meme,cartoons");
        }
        JunkImageMaterialActivity activity = Robolectric.buildActivity(JunkImageMaterialActivity.class).setup().get();
        waitForAdapter((RecyclerView) activity.findViewById(R.id.material_review_recycler));
        // The "Junk Photos" header has no chevron; its title still gets the row's width.
        assertTrue(activity.findViewById(R.id.junk_image_txt).getWidth() > 0);
        // The closing card is a whole sentence, with no format placeholder left in it.
        RecyclerView list = activity.findViewById(R.id.material_review_recycler);
        // After scrolling to the end, a second layout is needed before the last row's view holder
        // exists.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 720, 4000);
        View lastCard = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals(activity.getString(R.string.images_were_scanned_for_quick_results),
                ((TextView) ((ViewGroup) ((ViewGroup) lastCard).getChildAt(0)).getChildAt(0)).getText().toString());

        activity.findViewById(R.id.material_review_proceed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Intent moving = next(activity);
        assertEquals(MovingToTrashActivity.class.getName(), moving.getComponent().getClassName());
        // Of the TOTAL + 3 seeded images, TOTAL + 1 are sent and two stay out of the list.
        assertEquals(JunkImageMaterialActivity.TOTAL_IMAGE_BEFORE_SHOW_MORE + 1, moving.getStringArrayListExtra("extra_path_list").size());
    }
}
