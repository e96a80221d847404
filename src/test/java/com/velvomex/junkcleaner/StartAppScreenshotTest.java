/*
 * Launches the app as a user would from the home screen, under Robolectric on a 360x640dp xhdpi
 * screen with native graphics. It follows the splash to whichever screen it opens and saves a PNG
 * of each. A local feed server on port 18080 runs for the whole class, and each test resets static
 * state first. The later-run test clears the first-run flag before launching. launch returns the
 * second activity so each test can check where that flag leads.
 */
package com.velvomex.junkcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.OnBoarding;
import com.velvomex.junkcleaner.Utility.PrefManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as a user launches it: the feed server stand-in runs,
 * the manifest's launcher activity starts, each screen it leads to is followed, printed and saved
 * as a PNG under target/screens/. Covers the first run and a later run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppScreenshotTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test and stopped after the last one, so every launch in
        // the class can reach it on this port.
        feedserver.FeedServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        feedserver.FeedServer.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
    }

    @Test
    public void firstRunLeadsToOnBoarding() throws Exception {
        Activity next = launch("first-run");
        assertEquals(OnBoarding.class, next.getClass());
    }

    @Test
    public void laterRunLeadsToHome() throws Exception {
        // Set before launch, so the splash sees a returning user and is expected to open
        // HomeContainer instead of OnBoarding.
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setFirstRun(false);
        Activity next = launch("later-run");
        assertEquals(HomeContainer.class, next.getClass());
    }

    private Activity launch(String run) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        // The app's PendingIntents (the launch path's alarms among them) pass flags 0, which
        // Android 12+ refuses for targets of 31 and above.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S);
        // The launcher entry is an activity-alias: start the activity it targets.
        String launcherClass = app.getPackageManager().getActivityInfo(launcher.getComponent(), 0).targetActivity;
        // setup() takes the activity through create, start and resume, so its window is laid out
        // before the screenshot reads its size.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcherClass).asSubclass(Activity.class), launcher).setup().get();
        screenshot(splash, run + "-1-splash");
        // Four seconds of looper time lets the splash's delayed work run; the splash is expected
        // to have started its next screen within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash opened no screen", started);
        // Built from the intent the splash actually started, so that screen receives the same
        // extras it would on a device.
        Activity next = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // One more second lets work posted during setup settle before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(next, run + "-2-" + next.getClass().getSimpleName());
        return next;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out decor view's size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + out);
    }
}
