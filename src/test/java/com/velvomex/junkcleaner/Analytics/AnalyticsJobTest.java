package com.velvomex.junkcleaner.Analytics;


import android.app.Application;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.velleto.services.DayCountService;
import com.velvomex.junkcleaner.Activities.DuplicateImageActivity;
import com.velvomex.junkcleaner.Alarms;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the app start, a review screen and the day-count alarm send to Google Analytics. */
@RunWith(AppTestRunner.class)
public class AnalyticsJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
    }

    private static void assertHit(String... fields) {
        List<String> hits = Alarms.gaHits();
        for (String hit : hits) {
            boolean all = true;
            for (String field : fields) {
                all &= hit.contains(field);
            }
            if (all) {
                return;
            }
        }
        throw new AssertionError("no hit with " + String.join(", ", fields) + " in " + hits);
    }

    @Test
    public void appStartReviewScreenAndDayCountReportToGoogleAnalytics() throws Exception {
        Robolectric.buildActivity(Splash_Screen.class).setup();
        // Firebase Analytics starts only when the manifest names the Play services version (this
        // check, run at its startup, throws otherwise).
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(app);
        assertHit("category=wa_count", "action=1", "cd11=1");
        assertHit("category=day_count", "action=0", "cd7=0");

        // FeedAnalytics: the next start reports the feed time of the last session in seconds.
        PrefManager.getInstance(app).putLong("key_feed_time_spent", 125400L);
        Robolectric.buildActivity(Splash_Screen.class).setup();
        assertHit("category=Content_v2", "action=timePerSession", "value=125");

        Alarms.fire(DayCountService.class, 0);
        assertHit("category=day_count", "action=1", "cd7=1");
        assertHit("category=daily_image", "label=junk", "value=0");

        // FeatureAnalytics: the duplicate review screen, before the first 300 are cleaned (its
        // endless scan animation keeps the looper busy, so it is only created, last).
        Intent review = new Intent(app, DuplicateImageActivity.class).putExtra("from_notification", true);
        Robolectric.buildActivity(DuplicateImageActivity.class, review).create();
        assertHit("category=gamification", "action=review", "label=feature_duplicate_first_300");
    }
}
