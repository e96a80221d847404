/*
 * Exercises the coin economy through real screens and services under Robolectric. Launches go
 * through the launcher alias and splash; the home screen's duplicate button, the cost dialog and
 * AwardTest cover spending and the ad top-up. The day-count and feature services are run from the
 * intents of the alarms the launch scheduled. Each test resets static state and grants all-files
 * access through ShadowExternalStorageManager. Balances are read from the home screen's coins
 * view, from PrefManager, from FeatureManager, or from the bonus count carried by the day-count
 * notification's intent.
 */
package com.velvomex.junkcleaner.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velleto.services.DayCountService;
import com.velvomex.junkcleaner.Activities.AwardTest;
import com.velvomex.junkcleaner.Activities.DuplicateImageScanningActivity;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.fragments.HomeFragment;
import com.velvomex.junkcleaner.services.FeatureService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Coins: the balance starts at Remote Config's user_initial_coins, locks what it cannot
 * pay for, is topped up by AwardTest on the ad stand-in's answer and by the daily bonus (capped at
 * 1500); the KNIGHT badge rises to KING'S HAND through FeatureService a day later.
 */
@RunWith(AppTestRunner.class)
public class CoinsJobTest {
    /**
     * JUnit makes a new instance for each test, so this field is read again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        // Makes Environment.isExternalStorageManager() answer true, so the screens behave as if
        // all-files access had been granted.
        ShadowExternalStorageManager.sGranted = true;
    }

    /** Starts the launcher entry and returns the screen the splash opens. */
    private Intent launch() throws Exception {
        // The launcher entry is an activity-alias; its targetActivity is the splash class that
        // gets built. Four seconds of looper time let the splash start its next screen, whose
        // intent is returned and may be null if it started none.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String splash = app.getPackageManager().getActivityInfo(launcher.getComponent(), 0).targetActivity;
        Robolectric.buildActivity(Class.forName(splash).asSubclass(Activity.class), launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(app).getNextStartedActivity();
    }

    private static HomeContainer open(Intent intent) {
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static void tapDuplicates(HomeContainer home) {
        // Only the HomeFragment among the attached fragments has the duplicate button; the click
        // goes through its own view.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                fragment.getView().findViewById(R.id.duplicate_button).performClick();
            }
        }
    }

    private static String coins(HomeContainer home) {
        return ((TextView) home.findViewById(R.id.coins)).getText().toString();
    }

    /** The intent of the alarm that starts the given service. */
    private Intent alarmFor(Class<?> service) {
        // Returns the saved intent of the first scheduled alarm whose component class matches the
        // service. If none matches it throws AssertionError, which fails the test with the service
        // named.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no alarm for " + service);
    }

    /** Runs the day-count service once and returns the coins its notification announces. */
    private int dayEnds(Intent dayCount) {
        // Runs onCreate and one onStartCommand with flags 0 and start id 1. The bonus is read from
        // the extra on notification 11001's content intent, and -1 means the extra was absent.
        Robolectric.buildService(DayCountService.class, dayCount).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return shadowOf(shadowOf(manager).getNotification(11001).contentIntent).getSavedIntent()
                .getIntExtra("bonus_coin_count", -1);
    }

    @Test
    public void lowCoinsAreToppedUpByTheRewardedAdAndThenUnlockDuplicates() throws Exception {
        PrefManager.getInstance(app).setFirstRun(false);
        HomeContainer home = open(launch());
        // A fresh install shows 100 coins, the starting balance.
        assertEquals("100", coins(home));

        tapDuplicates(home);
        // Duplicates cost more than 100, so the tap opens a cost dialog instead of an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The cost and its coin fit on one line under "Watch a video for coins".
        TextView cost = ShadowDialog.getLatestDialog().findViewById(R.id.cost_coin);
        // Idling lets the dialog lay out, so line count and positions are measured values.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cost.getLineCount());
        // The cost must sit at or below the bottom of its parent's first child, the heading above
        // it.
        assertTrue(cost.getTop() >= ((ViewGroup) cost.getParent()).getChildAt(0).getBottom());
        ShadowDialog.getLatestDialog().findViewById(R.id.load_video_advert).performClick();
        Intent adIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        AwardTest ad = Robolectric.buildActivity(AwardTest.class, adIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The AdMob stand-in has no fill, and AwardTest grants the reward on no fill.
        assertTrue(ad.isFinishing());
        // 120 is the result code the home screen acts on to grant the reward.
        assertEquals(120, shadowOf(ad).getResultCode());
        shadowOf(home).receiveResult(adIntent, 120, shadowOf(ad).getResultIntent());

        // Handling the reward finishes the home screen and starts a new one. The new one shows 100
        // + 600 = 700, enough to open duplicates.
        assertTrue(home.isFinishing());
        HomeContainer again = open(shadowOf(home).getNextStartedActivity());
        assertEquals("700", coins(again));
        assertEquals("+600 coins", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_badge)).getText());
        tapDuplicates(again);
        assertEquals(DuplicateImageScanningActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMaxInterstitialThatNeverLoadsGrantsNothing() throws Exception {
        // Switches the ad network to "facebook" and waits up to about five seconds, 500 x 10 ms,
        // for the defaults to be applied before the ad screen reads them.
        Task<Void> defaults = FirebaseRemoteConfig.getInstance()
                .setDefaultsAsync(Collections.<String, Object>singletonMap("ad_network_stash_app", "facebook"));
        for (int i = 0; i < 500 && !defaults.isComplete(); i++) {
            Thread.sleep(10);
        }
        Intent intent = new Intent(app, AwardTest.class).putExtra("feature_accessed", "feature_junk_video");
        AwardTest ad = Robolectric.buildActivity(AwardTest.class, intent).setup().get();
        // Three minutes of looper time pass without an ad loading. The screen stays open and the
        // balance stays at its starting 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        assertFalse(ad.isFinishing());
        assertEquals(100, PrefManager.getInstance(app).getInt("key_feature_user_coins"));
    }

    @Test
    public void dayBonusesArePaidUpToTheCapAndTheKnightRisesADayLater() throws Exception {
        launch();
        Intent dayCount = alarmFor(DayCountService.class);
        // Worked balance: 100 + 500 = 600, and the feature costs 550, leaving 50. Then 50 + 800 =
        // 850, and the third bonus of 650 is exactly what brings 850 to the 1500 cap.
        assertEquals(500, dayEnds(dayCount));
        // Cleaning junk videos costs 550 of the 600 coins and earns the KNIGHT badge.
        FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_VIDEO, app);
        assertEquals(800, dayEnds(dayCount));
        assertEquals(650, dayEnds(dayCount));
        assertEquals(1500, FeatureManager.getUserCoins());

        // Launching again leaves the badge at KNIGHT; it rises only when FeatureService runs from
        // its own alarm.
        launch();
        assertEquals(UserBadge.KNIGHT, FeatureManager.getUserBadge());
        Robolectric.buildService(FeatureService.class, alarmFor(FeatureService.class)).create().startCommand(0, 1);
        assertEquals(UserBadge.KING_S_HAND, FeatureManager.getUserBadge());
    }
}
