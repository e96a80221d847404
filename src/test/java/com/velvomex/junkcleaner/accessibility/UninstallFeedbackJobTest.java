/*
 * Checks the uninstall intercept end to end. A connected AccessibilityAutomation receives a window
 * event imitating the system uninstall dialog for this app and must start
 * VelleToUninstallActivity. The test answers the popup through its views and then polls the local
 * feed server's /stats/ until both feedback records arrive. A second dialog event must then start
 * nothing. The server runs for the whole class, and each test resets static state first.
 */
package com.velvomex.junkcleaner.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvomex.junkcleaner.Activities.VelleToUninstallActivity;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Uninstall-intercept feedback: the accessibility service sees the system uninstall dialog
 * for this app, opens the feedback popup, whose opening and answer reach the feedback server.
 */
@RunWith(AppTestRunner.class)
public class UninstallFeedbackJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // The popup posts its feedback to this local server, which also serves the /stats/ summary
        // the test reads back.
        feedserver.FeedServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        feedserver.FeedServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
    }

    @Test
    public void uninstallDialogOpensTheFeedbackPopupThatReportsToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityAutomation service = Robolectric.buildService(AccessibilityAutomation.class).create().get();
        // onServiceConnected is protected, so it is invoked through ReflectionHelpers; creating
        // the service does not call it.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        service.onAccessibilityEvent(uninstallDialog());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(VelleToUninstallActivity.class.getName(), popup.getComponent().getClassName());

        ActivityController<VelleToUninstallActivity> controller = Robolectric.buildActivity(VelleToUninstallActivity.class, popup).setup();
        VelleToUninstallActivity activity = controller.get();
        // Ticking "space not saved" is what makes the answer record carry spaceNotSaved = true
        // below.
        activity.findViewById(R.id.space_not_Saved).performClick();
        ((EditText) activity.findViewById(R.id.negative_feedback_editText)).setText("needs more space");
        activity.findViewById(R.id.do_not_uninstall).performClick();
        assertTrue(activity.isFinishing());
        // The flag is checked after pause, the point by which the popup is expected to have
        // cleared it.
        controller.pause();
        assertFalse(AccessibilityAutomation.showUninstallPopup);

        JsonArray feedback = new JsonArray();
        // Feedback is posted off the test thread, so the stats are polled up to 50 times at 100
        // ms, about five seconds, stopping as soon as two records are present.
        for (int i = 0; i < 50 && feedback.size() < 2; i++) {
            Thread.sleep(100);
            try (Reader stats = new InputStreamReader(new URL("http://127.0.0.1:18080/stats/").openStream(), StandardCharsets.UTF_8)) {
                feedback = JsonParser.parseReader(stats).getAsJsonObject().getAsJsonArray("feedback");
            }
        }
        assertEquals(2, feedback.size());
        // Records come back in arrival order: the "popup opened" tracking event first, then the
        // user's answer.
        JsonObject opened = feedback.get(0).getAsJsonObject();
        JsonObject answer = feedback.get(1).getAsJsonObject();
        assertEquals("UNINSTALL POPUP OPEN", opened.get("feedback").getAsString());
        assertTrue(opened.get("trackingEvent").getAsBoolean());
        assertEquals("needs more space", answer.get("feedback").getAsString());
        assertTrue(answer.get("spaceNotSaved").getAsBoolean());
        assertFalse(answer.get("trackingEvent").getAsBoolean());

        // With the popup already handled, the same dialog event must not start it again.
        service.onAccessibilityEvent(uninstallDialog());
        assertNull("the user may go on uninstalling", shadowOf(app).getNextStartedActivity());
    }

    /**
     * Imitates the window-state change the package installer raises for its UninstallerActivity,
     * with dialog text naming this app so the service takes it for its own uninstall.
     */
    private static AccessibilityEvent uninstallDialog() {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.google.android.packageinstaller");
        event.setClassName("com.android.packageinstaller.UninstallerActivity");
        event.getText().add("Do you want to uninstall Junk Cleaner?");
        return event;
    }
}
