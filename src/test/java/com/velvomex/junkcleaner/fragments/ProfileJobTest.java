package com.velvomex.junkcleaner.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvomex.junkcleaner.Activities.AppUpgradeActivity;
import com.velvomex.junkcleaner.Activities.AwardTest;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.PrivacyPolicy;
import com.velvomex.junkcleaner.Activities.SettingActivity;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Profile drawer, settings and language, forced upgrade, rating and launcher rename,
 * each from the launcher (settings have no entry in the app: the screen is opened directly).
 */
@RunWith(AppTestRunner.class)
public class ProfileJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        TestSupport.freshInstall();
        ShadowExternalStorageManager.sGranted = true;
        PrefManager.getInstance(app).setFirstRun(false);
    }

    /** The value as the app gets it from Remote Config (the defaults stand for the fetched config). */
    private static void remoteConfig(String key, String value) throws Exception {
        Task<Void> task = FirebaseRemoteConfig.getInstance()
                .setDefaultsAsync(Collections.<String, Object>singletonMap(key, value));
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
    }

    /** Starts the launcher entry and opens the home screen the splash leads to. */
    private HomeContainer launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String splash = app.getPackageManager().getActivityInfo(launcher.getComponent(), 0).targetActivity;
        Robolectric.buildActivity(Class.forName(splash).asSubclass(Activity.class), launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list;
    }

    private static Dialog reviewDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positive) != null ? dialog : null;
    }

    @Test
    public void theDrawerTurnsTheFeedOnOpensThePrivacyPolicyAndEarnsTheDailyBonus() throws Exception {
        HomeContainer home = launch();
        home.findViewById(R.id.setting).performClick();
        assertEquals("100", ((TextView) home.findViewById(R.id.coin_toolbar)).getText());
        RecyclerView list = laidOut((RecyclerView) home.findViewById(R.id.recycler_profile));

        boolean feedOn = PrefManager.getInstance(app).getBoolean("is_stash_feed_enabled");
        list.findViewById(R.id.stash_feed_linear_layout).performClick();
        assertEquals(!feedOn, PrefManager.getInstance(app).getBoolean("is_stash_feed_enabled"));
        assertEquals(!feedOn, ((CompoundButton) laidOut(list).findViewById(R.id.stash_feed)).isChecked());

        list.findViewById(R.id.privacy).performClick();
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.load_advert).performClick();
        Intent adIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        AwardTest ad = Robolectric.buildActivity(AwardTest.class, adIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).receiveResult(adIntent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        assertTrue(home.isFinishing());
        assertEquals("true", shadowOf(home).getNextStartedActivity().getStringExtra("bonus_coin_awared_video"));
        assertEquals(700, PrefManager.getInstance(app).getInt("key_feature_user_coins"));
    }

    /** Without the accessibility service the photo compression switch still turns off. */
    @Test
    public void theCompressionSwitchTurnsOffWithoutAccessibility() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton compression = laidOut((RecyclerView) setting.findViewById(R.id.setting_recycler)).findViewById(R.id.switch1);
        assertTrue(compression.isChecked());
        compression.performClick();
        assertFalse(PrefManager.getInstance(app).isEnabledGooglePhotos());
    }

    @Test
    public void theLanguagePopupStoresHindiAndRestartsSettings() {
        PrefManager.getInstance(app).setShowLanguageButton(true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        laidOut((RecyclerView) setting.findViewById(R.id.setting_recycler)).findViewById(R.id.dropdown).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(setting.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.hindi).performClick();

        assertEquals("hi", PrefManager.getInstance(app).getAppLanguage());
        assertTrue(setting.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenLanguageIsTheLocaleOfTheScreensAndTheApp() throws Exception {
        PrefManager.getInstance(app).setAppLanguage("hi");
        HomeContainer home = launch();
        assertEquals("hi", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("hi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        PrefManager.getInstance(app).setShowLanguageButton(true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView language = laidOut((RecyclerView) setting.findViewById(R.id.setting_recycler)).findViewById(R.id.dropdown);
        assertEquals(setting.getString(R.string.str_language_hindi), language.getText());
    }

    @Test
    public void aRemoteVersionCodeAtTheInstalledOneForcesTheUpgrade() throws Exception {
        remoteConfig("remote_version_code", "58");
        HomeContainer home = launch();
        assertTrue(home.isFinishing());
        Intent upgrade = shadowOf(home).getNextStartedActivity();
        assertEquals(AppUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        AppUpgradeActivity screen = Robolectric.buildActivity(AppUpgradeActivity.class, upgrade).setup().get();
        screen.findViewById(R.id.upgrade_button).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFourthRunAsksForARatingAndAPositiveOneOpensTheStore() throws Exception {
        PrefManager.getInstance(app).setAppRunCount(3);
        HomeContainer home = launch();
        Dialog review = reviewDialog();
        review.findViewById(R.id.positive).performClick();
        review.findViewById(R.id.sure).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(PrefManager.getInstance(app).isReviewed());
    }

    @Test
    public void theRatingIsAskedOnlyEveryFourthRunUntilFeedbackIsSent() throws Exception {
        PrefManager.getInstance(app).setAppRunCount(4);
        launch();
        assertNull(reviewDialog());

        PrefManager.getInstance(app).setAppRunCount(7);
        launch();
        Dialog review = reviewDialog();
        review.findViewById(R.id.negative).performClick();
        review.findViewById(R.id.difficult).performClick();
        review.findViewById(R.id.send).performClick();
        assertFalse(review.isShowing());
        assertTrue(PrefManager.getInstance(app).getBoolean("key_already_rated_feedback"));

        PrefManager.getInstance(app).setAppRunCount(11);
        launch();
        assertNull(reviewDialog());
    }

    @Test
    public void renameLauncherSwitchesTheLauncherEntryToTheRenamedAlias() throws Exception {
        remoteConfig("rename_launcher", "true");
        launch();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(app.getPackageName() + ".LauncherRenamed", launcher.getComponent().getClassName());
    }
}
