/*
 * Drives the recommendation bubble end to end under Robolectric. A fired popup alarm or an
 * accessibility-observed chat session leads JunkRecommendationService or ObserverService to start
 * JunkBubbleServiceRecommendation, and tapping its overlay opens JunkRecommendationActivity.
 * cleanNow plays the popup's clean-now, runs ImageCopyRestoreService by hand on the test thread,
 * and then advances the main looper; the tests then check files, database rows, preferences and
 * coins. Service starts are read through ServiceJobSupport.started and wasStarted, which take
 * intents off the application's queue, so each check sees only starts made since the previous one.
 * Time moves only when idle advances the main looper or hoursPass rewrites the stored last-bubble
 * time.
 */
package com.velvomex.junkcleaner.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.junkPhotos;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.started;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.wasStarted;
import static com.velvomex.junkcleaner.services.ServiceJobSupport.window;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Activities.ImageScanningActivity;
import com.velvomex.junkcleaner.Activities.JunkRecommendationActivity;
import com.velvomex.junkcleaner.Adapter.BubbleResultAdapter;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * The junk recommendation bubble: from the alarms or from the chat app being left, the
 * overlay bubble, the popup's clean-now and its result cards; the observer's daily limits and the
 * bubble's coin charge.
 */
@RunWith(AppTestRunner.class)
public class RecommendationBubbleJobTest {
    /**
     * The Robolectric application, fetched again in each setUp after freshInstall.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        // Settings.canDrawOverlays now reports true, so code that checks it before adding an
        // overlay window goes ahead.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void alarmBubbleOpensThePopupThatMovesTheJunkToTrash() throws Exception {
        // Twenty junk photos; the bubble's counter must later show this same number.
        List<String> junk = junkPhotos(20);
        // Schedules the recommendation alarms. Only those whose pending intent carries extra_type
        // "extra_type_popup" are fired below, so other reminder alarms start no services in this
        // test.
        new AlarmService_Controller(app).startJunkRecommendationAlarm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("extra_type_popup".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("extra_type"))) {
                alarms.fireAlarm(alarm);
            }
        }
        // started() takes the start that the popup alarm produced, and the service is built from
        // that exact intent so it sees the same extras.
        Robolectric.buildService(JunkRecommendationService.class, started(JunkRecommendationService.class)).create().startCommand(0, 1);
        // After screen-on, idle(0) runs the main-looper tasks that are already due without moving
        // the clock; the bubble service must have been started by then, or started() below fails.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);

        JunkBubbleServiceRecommendation bubble = Robolectric.buildService(JunkBubbleServiceRecommendation.class,
                started(JunkBubbleServiceRecommendation.class)).create().startCommand(0, 1).get();
        // window() returns the overlay root that holds the counter view; this root is the chat
        // head the user taps.
        View chatHead = window(R.id.new_meme_count);
        assertEquals("20", ((TextView) chatHead.findViewById(R.id.new_meme_count)).getText().toString());
        // A press and a release at one point, 50 ms apart. idle(1000) then lets the delayed
        // main-looper work run.
        tap(chatHead);
        idle(1000);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkRecommendationActivity.class.getName(), open.getComponent().getClassName());
        // Opening the popup ends the bubble service through stopSelf.
        assertTrue(shadowOf(bubble).isStoppedBySelf());

        JunkRecommendationActivity popup = cleanNow(open);
        for (String path : junk) {
            assertFalse(new File(path).exists());
        }
        // All twenty rows now have status 3, and the deleted counter in preferences matches the
        // same count.
        assertEquals(20, AppDBHelper.getInstance(app).getImagesWhereStatus(3).size());
        assertEquals(20, PrefManager.getInstance(app).getInt("key_total_deleted"));
        // One bubble clean leaves the balance at 50 coins.
        assertEquals(50, FeatureManager.getUserCoins());

        RecyclerView cards = popup.findViewById(R.id.recycler_view);
        assertTrue(cards.getAdapter() instanceof BubbleResultAdapter);
        // Measuring and laying out at an exact 720 by 4000 pixels makes the RecyclerView create
        // and bind its item views. Before layout it has no children, so the findViewById below
        // would return null.
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 4000);
        // The card's tap_to_enable button must open the scanning screen and finish the popup.
        cards.findViewById(R.id.tap_to_enable).performClick();
        assertEquals(ImageScanningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void observerBubbleFollowsEverySecondChatSessionSixHoursApartThreeADay() throws Exception {
        junkPhotos(5);
        // onServiceConnected is not public, so ReflectionHelpers calls it, as the system would
        // after binding. The events this service receives then drive the running ObserverService.
        AccessibilityAutomation accessibility = Robolectric.buildService(AccessibilityAutomation.class).create().get();
        ReflectionHelpers.callInstanceMethod(accessibility, "onServiceConnected");
        ServiceController<ObserverService> observer =
                Robolectric.buildService(ObserverService.class, started(ObserverService.class)).create().startCommand(0, 1);

        // One session alone starts no bubble. The second session completes the pair, and its
        // bubble start carries EXTRA_STARTED_BY_OBSERVER_SERVICE set to true.
        chatSession(accessibility);
        assertFalse(wasStarted(JunkBubbleServiceRecommendation.class));
        chatSession(accessibility);
        Intent bubble = started(JunkBubbleServiceRecommendation.class);
        assertTrue(bubble.getBooleanExtra(ObserverService.EXTRA_STARTED_BY_OBSERVER_SERVICE, false));

        // Each session advances the looper only 4 s. Two more sessions therefore start nothing,
        // because the last bubble is less than six hours old.
        chatSession(accessibility);
        chatSession(accessibility);
        assertFalse("less than 6 h after the last bubble", wasStarted(JunkBubbleServiceRecommendation.class));

        // Each round moves the last bubble seven hours back, past the six-hour gap, and one more
        // pair of sessions brings the bubble. shown counts bubbles 2 and 3 of the day.
        for (int shown = 2; shown <= 3; shown++) {
            hoursPass(7);
            chatSession(accessibility);
            chatSession(accessibility);
            assertTrue(wasStarted(JunkBubbleServiceRecommendation.class));
        }
        // After the third bubble the observer stops itself, and the next scheduled alarm restarts
        // it. 23 × INTERVAL_HOUR is 82,800,000 ms, so the restart lies more than 23 hours ahead.
        assertTrue(shadowOf(observer.get()).isStoppedBySelf());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(ObserverService.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(restart.triggerAtTime - System.currentTimeMillis() > 23 * AlarmManager.INTERVAL_HOUR);
    }

    @Test
    public void eachBubbleCleanCostsFiftyCoinsAndBelowThatNoBubbleFires() throws Exception {
        FeatureManager.init(app); // as every start of HomeContainer does: the 100 initial coins stay
        Intent open = new Intent(app, JunkRecommendationActivity.class);
        // Runs twice, expecting 50 and then 0 coins. Each clean of five fresh junk photos takes 50
        // of the 100 initial coins.
        for (int balance = 50; balance >= 0; balance -= 50) {
            junkPhotos(5);
            cleanNow(open);
            assertEquals(balance, FeatureManager.getUserCoins());
        }
        // With the balance at 0, even twenty photos, a popup alarm and screen-on start no bubble.
        junkPhotos(20);
        // The popup alarm's intent is built by hand with the popup extra, rather than by
        // scheduling and firing the real alarm.
        Intent alarm = new Intent(app, JunkRecommendationService.class).putExtra("extra_type", "extra_type_popup");
        Robolectric.buildService(JunkRecommendationService.class, alarm).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertFalse(wasStarted(JunkBubbleServiceRecommendation.class));
    }

    /** Clean now on the popup, the trash service's move, the popup's result screen. */
    private JunkRecommendationActivity cleanNow(Intent open) {
        // setup() takes the popup through create, start, resume and visible before the button is
        // clicked.
        JunkRecommendationActivity popup = Robolectric.buildActivity(JunkRecommendationActivity.class, open).setup().get();
        popup.findViewById(R.id.clean_now).performClick();
        // The click must have started ImageCopyRestoreService. Its onHandleIntent is called
        // directly on the test thread, so the move is done before idle(4000) runs the popup's
        // posted work.
        Intent move = started(ImageCopyRestoreService.class);
        Robolectric.buildService(ImageCopyRestoreService.class, move).create().get().onHandleIntent(move);
        idle(4000);
        return popup;
    }

    /**
     * One chat session as the accessibility service sees it: a window change into the chat app,
     * then one to the launcher, each followed by two seconds of looper time. The loop variable
     * shadows the app field inside the loop.
     */
    private void chatSession(AccessibilityAutomation accessibility) {
        for (String app : new String[]{"com.whatsapp", "com.google.android.apps.nexuslauncher"}) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setPackageName(app);
            accessibility.onAccessibilityEvent(event);
            idle(2000);
        }
    }

    /**
     * Moves the stored last-bubble time back instead of the clock. For 7 hours this subtracts 7 ×
     * 3,600,000 = 25,200,000 ms; the int times long product is computed as long.
     */
    private void hoursPass(int hours) {
        PrefManager prefs = PrefManager.getInstance(app);
        prefs.putLong("last_junk_recom_time", prefs.getLong("last_junk_recom_time") - hours * AlarmManager.INTERVAL_HOUR);
    }

    /**
     * Both events share one down time, and the up event is stamped 50 ms later, at the same
     * coordinates.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 400, 0));
    }

    /**
     * idleFor runs every main-looper task that falls due within the span and advances the looper
     * clock by that span. A span of 0 runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
