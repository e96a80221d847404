/*
 * Opens the developer TestActivity through its manifest entry and presses its buttons by their
 * labels. setUp starts a local feed server on port 18080 and tearDown stops it, so the server runs
 * only while a test runs. The test checks the posts toast, checks that resetVideos rewrites a
 * video row's two statuses, and checks that addPoints stores the typed coins.
 */
package com.velvomex.junkcleaner.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.VideoModel;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The developer test screen, opened through its manifest entry. */
@RunWith(AppTestRunner.class)
public class DevToolsJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        feedserver.FeedServer.start(18080);
    }

    @After
    public void tearDown() {
        // Stopping after each test frees port 18080 for the next setUp.
        feedserver.FeedServer.stop();
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the label. It returns the
     * first match in child order, or null.
     */
    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void testScreenFetchesFeedFromServerUrlAndResetsTheVideoTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, TestActivity.class.getName());
        // Resolving the explicit intent proves the activity is declared in the manifest before it
        // is built.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        // The stand-in at server_url answers the first ten of its thirteen posts.
        button(root, "getPosts").performClick();
        // The fetch may finish on another thread. Each pass sleeps 20 ms and advances the looper
        // 100 ms, for up to 500 passes, until a toast exists.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("10 of 13 posts", ShadowToast.getTextOfLatestToast());

        // A row with response status 3 and action status 5, ready to be reset.
        VideoModel video = new VideoModel("/v.mp4", 100, 1);
        video.setResponseStatus(3);
        video.setActionStatus(5);
        AppDBHelper.getInstance(app).addVideos(Arrays.asList(video));
        button(root, "resetVideos").performClick();
        VideoModel reset = AppDBHelper.getInstance(app).getVideosPath("/v.mp4");
        // resetVideos returns the row to statuses 2 and 6, the same pair VideoAnalyserRulesTest
        // expects for videos still waiting to be scanned.
        assertEquals(2, reset.getResponseStatus());
        assertEquals(6, reset.getActionStatus());

        // addPoints stores the typed coins, and the screen stays up.
        ((EditText) activity.findViewById(R.id.coin_edit_text)).setText("100");
        button(root, "addPoints").performClick();
        // The key_feature_user_coins preference holds the typed 100.
        assertEquals(100, PrefManager.getInstance(app).getInt("key_feature_user_coins"));
    }
}
