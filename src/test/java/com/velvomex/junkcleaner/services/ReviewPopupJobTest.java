/*
 * Checks the continue-cleaning popup. Leaving the junk review screen starts ReviewService, and
 * with a launcher reported as the top task the service shows an overlay whose button reopens that
 * same review screen. The test follows the start intent from the activity into the service and
 * finds the overlay through ServiceJobSupport.window. It then checks that the reopened screen gets
 * its list adapter.
 */
package com.velvomex.junkcleaner.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.junkPhotos;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.started;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.window;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Activities.JunkImage;
import com.velvomex.junkcleaner.Activities.JunkImageMaterialActivity;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.UtilityMethods;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * The "continue cleaning" popup: Home on the junk review, the popup over the next app, back
 * to the review it came from.
 */
@RunWith(AppTestRunner.class)
public class ReviewPopupJobTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        // Overlay drawing is reported as allowed, so the popup window can be added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void homeOnTheReviewOffersToContinueCleaningOverTheNextApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        junkPhotos(3);
        // getReviewType picks which of the two review screens the app uses, and the rest of the
        // test follows the same choice.
        Class<? extends Activity> review = UtilityMethods.getReviewType() ? JunkImage.class : JunkImageMaterialActivity.class;
        // userLeaving before pause and stop is the sequence a Home press produces, and leaving the
        // screen this way must start ReviewService.
        Robolectric.buildActivity(review).setup().userLeaving().pause().stop();
        Intent reviewService = started(ReviewService.class);

        // The running-task list reports the launcher on top, as it would be after Home.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.google.android.apps.nexuslauncher", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        ReviewService service = Robolectric.buildService(ReviewService.class, reviewService).create().startCommand(0, 1).get();
        // One second of looper time runs the service's posted work, after which the popup window
        // must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Pressing continue removes the overlay and ends the service.
        window(R.id.continue_cleaning).findViewById(R.id.continue_cleaning).performClick();
        assertNull(window(R.id.continue_cleaning));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The service reopens the review screen it came from, marked with extra_from_review_popup.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(review.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("extra_from_review_popup", false));
        Activity reopened = Robolectric.buildActivity(review, back).setup().get();
        // Each review screen has its own recycler id.
        RecyclerView rows = reopened.findViewById(review == JunkImage.class ? R.id.junk_review_recycler : R.id.material_review_recycler);
        // The adapter may be set after setup returns. The loop therefore sleeps 50 ms and runs the
        // looper, for up to 100 passes, about five seconds.
        for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(rows.getAdapter());
    }
}
