/*
 * Runs at launch: it starts the bubble service, sets up Firebase Remote Config and the Facebook
 * SDK, and logs analytics dimensions. It then branches on a first-launch flag, either scheduling
 * the initial alarms or reporting stored feed times. App-link data from the launching intent, or a
 * deferred link fetched in the background, can switch the language to Hindi through
 * changeLanguage, and the intent's link also supplies the saved campaign source. Counters and
 * flags live in the PrefManager singleton, and checkAppVersion reconciles the stored version code
 * before the run count is logged. A delayed Runnable later replaces this screen with OnBoarding on
 * a first run or HomeContainer otherwise, while the rest of onCreate finishes first.
 */
package com.velvomex.junkcleaner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.apsalar.sdk.Apsalar;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.bolts.AppLinks;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velvomex.junkcleaner.Activities.BaseActivity;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.OnBoarding;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.Utility.BlockOperation;
import com.velvomex.junkcleaner.Utility.PermissionUtils;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.services.JunkBubbleService;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Launch activity whose work all happens in onCreate; leaving the screen is deferred through a
 * Handler, so every later setup step in onCreate completes before the next screen starts.
 */
public class Splash_Screen extends BaseActivity {

    private static final String TAG = "Splash_Screen";
    /**
     * Reused event bundle: each analytics call gets a fresh Bundle assigned here, and
     * changeLanguage may overwrite it later from the deferred app-link callback.
     */
    private Bundle mGAParams;
    /**
     * Intent extra key; on a first run its boolean is copied from this activity's extras onto the
     * OnBoarding intent.
     */
    public static final String EXTRA_FROM_OPEN_APP_NOTI = "extra_from_open_app_noti";

    /**
     * Markers delimiting a referral id inside the text of the app-link bundle; split treats them
     * as regular expressions, and neither contains a metacharacter, so they match literally.
     */
    private static final String SPLIT_ARG_START = "START-";
    private static final String SPLIT_ARG_END = "-END";

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Acts only while the saved language is "en". Remote code 1 forces Hindi, code 2 picks Hindi
     * when the current millisecond count is even, and any other code keeps English; the chosen
     * branch is sent as custom dimension 5. The show-language-button flag is set on every call,
     * whatever the language.
     */
    private void changeLanguage(){
        if ("en".equals(PrefManager.getInstance(this).getAppLanguage())){
            int languageCode = RemoteConfig.getInt(R.string.remote_config_language_code);

            boolean becomeHindi = false;

            mGAParams = new Bundle();
            mGAParams.putInt("cd", 5);
            if (languageCode == 1) {
                becomeHindi = true;
                mGAParams.putString("cd_value", "hindi");
            } else if (languageCode == 2) {

                long s = System.currentTimeMillis() ;
                // For example, a reading of 1000 ms is even and switches to Hindi, while 1001 ms
                // stays English; both log "random".
                if (s % 2 == 0){
                    becomeHindi = true;
                }
                mGAParams.putString("cd_value", "random");
            } else {
                mGAParams.putString("cd_value", "english");
            }
            AnalyticsHandler analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);
            if (becomeHindi) {
                PrefManager.getInstance(this).setAppLanguage("hi");
            }
        }
        PrefManager.getInstance(this).setShowLanguageButton(true);
    }

    /**
     * Adds or clears the translucent status bar window flag; onCreate calls it only with true, on
     * API 19 and 20.
     */
    protected void setTranslucentStatus(boolean on) {
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            getWindow().addFlags(bits);
        } else {
            getWindow().clearFlags(bits);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);
        // Started on every launch, before any branch, so first-time and returning users alike get
        // the bubble service.
        this.startService(new Intent(this, JunkBubbleService.class));
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // These settings let Remote Config make at most one network fetch per hour (3600 s).
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        long cacheExpiration = 0;
        // fetch(0) asks for values with no cache age, but activate is issued right away rather
        // than chained on the fetch task, so it applies whatever fetched values are on hand when
        // it runs; the listener only writes a log line.
        mFirebaseRemoteConfig.fetch(cacheExpiration);
        mFirebaseRemoteConfig.activate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        Log.d("onComplete: ", "FETCH IS SUCCESSFUL");
                    }
                });

        FacebookSdk.sdkInitialize(this);

        // The value returned by setWACount becomes text and is logged as both the event action and
        // custom dimension 11.
        String iCount = "" + PrefManager.getInstance(getApplicationContext()).setWACount();
        mGAParams = new Bundle();
        mGAParams.putString("category", "wa_count");
        mGAParams.putString("action", iCount);
        mGAParams.putInt("cd", 11);
        mGAParams.putString("cd_value", iCount);
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAEvent(mGAParams);

        // The "day_count_first" flag makes this branch run once. On the first launch it logs day 0
        // and zero values for dimensions 7, 12, 13, 1, 3 and 6, schedules the day-count, junk
        // recommendation and duplicate alarms, and records the launch time; later launches take
        // the else branch.
        if (!(PrefManager.getInstance(this).getBoolean("day_count_first"))) {
            PrefManager.getInstance(this).putBoolean("day_count_first", true);

            mGAParams = new Bundle();
            mGAParams.putString("category", "day_count");
            mGAParams.putString("action", "0");
            mGAParams.putInt("cd", 7);
            mGAParams.putString("cd_value", "0");
            analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);
            Log.d(AnalyticsConstants.GATAG, mGAParams.toString());

            mGAParams = new Bundle();
            mGAParams.putInt("cd", 12);
            mGAParams.putString("cd_value", "0");
            analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putInt("cd", 13);
            mGAParams.putString("cd_value", "0");
            analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putInt("cd", 1);
            mGAParams.putString("cd_value", "0");
            analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putInt("cd", 3);
            mGAParams.putString("cd_value", "0");
            analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putInt("cd", 6);
            mGAParams.putString("cd_value", "0");
            analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(mGAParams);

            AlarmService_Controller alarmService_controller = new AlarmService_Controller(this);
            alarmService_controller.startDayCountAlarm();
            alarmService_controller.startJunkRecommendationAlarm();
            // Written before the duplicate alarm is scheduled; the value 10001 is stored under
            // this key as is.
            PrefManager.getInstance(getApplicationContext()).putInt("notification_type_11_am", 10001);
            alarmService_controller.startDuplicateAlarm();
            // First launch time in epoch milliseconds, written only on this one-time branch.
            PrefManager.getInstance(this).putLong("key_first_launch_time",Calendar.getInstance().getTimeInMillis());
        } else {
            // Returning launches check the badge and flush any stored feed session times to
            // analytics.
            FeatureManager.checkUserBadge(this);
            trackFeedTime();
            trackWAFeedTime();
        }

        // The SDK is initialised a second time here, before app links are read.
        FacebookSdk.sdkInitialize(this);
        // Direct app-link data comes from the launch intent; when there is none, a deferred link
        // is fetched asynchronously, so changeLanguage may run after this screen has already moved
        // on.
        Bundle appLinkData = AppLinks.getAppLinkData(this.getIntent());
        if (appLinkData == null) {
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // Stays empty when appLinkData is null, because the resulting
                    // NullPointerException is caught; it becomes null when the bundle has no
                    // target_url, hence the null check below.
                    String deferredResponse = "";
                    try {
                        Bundle arData = appLinkData.getArgumentBundle();
                        deferredResponse = arData.getString("target_url");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (deferredResponse != null && (deferredResponse.contains("hindi"))) {
                        changeLanguage();
                    }
                }
            });
        } else {
            // For a direct link the whole bundle text is searched, so "hindi" anywhere in any key
            // or value triggers the language switch.
            String deepLinkResponse = appLinkData.toString();
            if (deepLinkResponse.contains("hindi")) {
                changeLanguage();
            }
        }

        AnalyticsHandler analyticsHandlerApsalar = new AnalyticsHandler();
        analyticsHandlerApsalar.logApsalarEvent("test_splash");

        // Campaign source extraction, for direct links only. Example: the text
        // "...START-summer-END}]" splits on START- into two parts, and the second part splits on
        // -END to give "summer", which is saved. With no start marker, or nothing after it,
        // referralId stays null and the whole bundle text is saved instead; with a start marker
        // but no end marker, everything after the marker is saved.
        Bundle arData = AppLinks.getAppLinkData(getIntent());
        if (arData != null) {
            String response = arData.toString();
            String referralId = null;
            String[] fbSourceSplit = null;
            try {
                fbSourceSplit = response.split(SPLIT_ARG_START);
                if (fbSourceSplit.length >=2) {
                    String[] fbSourceSplitRight = fbSourceSplit[1].split(SPLIT_ARG_END);
                    if (fbSourceSplitRight.length >= 1) {
                        referralId = fbSourceSplitRight[0];
                    }
                }
            } catch (PatternSyntaxException ex) {
                // Syntax error in the regular expression
                Log.d(TAG, ex.getMessage(), ex);
            }
            if (referralId != null) {
                PrefManager.getInstance(this).putString("fb_campaign_source", referralId);
            } else {
                PrefManager.getInstance(this).putString("fb_campaign_source", response);
            }
        }

        // The run count is read through the application instance, incremented and written back
        // before the screen log, so the logged value includes this launch.
        PrefManager prefManager = PrefManager.getInstance(App.getInstance());
        int count = prefManager.getAppRunCount();
        prefManager.setAppRunCount(++count);
        prefManager.setTooManyAppsReminder(true);

        // API 21 and above lay content out behind the status bar, API 19 and 20 fall back to the
        // translucent status flag, and older versions change nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //make full transparent statusBar
            setTranslucentStatus(true);
        }
        checkAppVersion();

        analyticsHandler = new AnalyticsHandler();
        // The "splash" screen view carries the just-incremented run count as custom dimension 4,
        // e.g. "5" on the fifth launch.
        analyticsHandler.logGAScreenCustomDim("splash", 4, "" + PrefManager.getInstance(getApplicationContext()).getAppRunCount());

        // First run: after 3 seconds open OnBoarding, copying the notification extra only when the
        // launch intent had extras (a missing key reads as false), then finish this screen so Back
        // does not return to it.
        if (prefManager.isFirstRun()) {
            //logic for first time run user
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("ThreadErr", "3 sec wait over");
                    Log.d("ThreadErr", "was a first run starting OnBoarding");
                    Intent intent = new Intent(Splash_Screen.this, OnBoarding.class);
                    Bundle extras = Splash_Screen.this.getIntent().getExtras();
                    if (extras != null) {
                        boolean openAppNotiFrom = extras.getBoolean(Splash_Screen.EXTRA_FROM_OPEN_APP_NOTI);
                        intent.putExtra(Splash_Screen.EXTRA_FROM_OPEN_APP_NOTI, openAppNotiFrom);
                    }
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        } else {

            // Returning users: the image service starts only with storage write permission,
            // WhatsApp installed and its running flag false, so a live service is not started
            // again; the home screen opens after 2 seconds.
            if (PermissionUtils.isPermissionGranted(Splash_Screen.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && UtilityMethods.isPackageInstalled("com.whatsapp", getPackageManager())) {

                if (!JunkImageServiceNew.sIsRunning) {

                    startService(new Intent(getApplicationContext(), JunkImageServiceNew.class));
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent(Splash_Screen.this, HomeContainer.class);
                    finish();
                    startActivity(in);
                }
            }, 2000);
        }

        // Hides the invite whenever the deletion count is a multiple of the remote revision value.
        // With a value of 3, counts 0, 3 and 6 clear the flag while 7 leaves it alone. A remote
        // value of 0 makes the % operator throw ArithmeticException.
        int count_det = PrefManager.getInstance(this).getDeletionNumber();
        if ((count_det % RemoteConfig.getInt(R.string.fb_invite_revision) == 0)) {
            PrefManager.getInstance(this).putBoolean(PrefManager.SHOW_APP_INVITE, false);
        }

        // The response counter cycles from 0 to 4, with each launch adding one. At 4 the
        // rated-feedback flag is cleared and the counter set to -1, which fails the >= 0 test, so
        // it stays unchanged on later launches unless something sets it back to 0 or more.
        // Example: 3 becomes 4, and the next launch resets it to -1.
        if (PrefManager.getInstance(getApplicationContext()).getResponseCount() >= 0) {
            int responseCount = PrefManager.getInstance(getApplicationContext()).getResponseCount();
            if (responseCount == 4) {
                PrefManager.getInstance(getApplicationContext()).putBoolean("key_already_rated_feedback", false);
                PrefManager.getInstance(getApplicationContext()).responseCount(-1);
                Log.d("Splash_Screen", "onCreate_RESETTING COUNTER");
            } else {
                PrefManager.getInstance(getApplicationContext()).responseCount(++responseCount);
                Log.d("Splash_Screen", "onCreate_RESETTING COUNTER NOT ");
            }
        }
        // Alarms refreshed on every launch: database backup and the update alarm always, the post
        // alarm only while the stash feed is enabled.
        AlarmService_Controller alarmService_controller_db = new AlarmService_Controller(getApplicationContext());
        alarmService_controller_db.databaseBackUpAlarm();
        if (PrefManager.getInstance(getApplicationContext()).getBoolean("is_stash_feed_enabled")) {
            AlarmService_Controller alarmService_controller_post = new AlarmService_Controller(getApplicationContext());
            alarmService_controller_post.PostAlarm();
        }
        AlarmService_Controller alarmServiceUpdate = new AlarmService_Controller(getApplicationContext());
        alarmServiceUpdate.updateTSAlarm();

        // When image blocking is on but no accessibility automation instance exists, blocking and
        // the WhatsApp feed are turned off and a flag records why.
        if ((AccessibilityAutomation.getSharedInstance() == null) && PrefManager.getInstance(this).getBoolean("image_blocking")) {
            UtilityMethods.disableImageBlocking(this);
            UtilityMethods.disableFeedOnWhatsapp(this);
            PrefManager.getInstance(this).putBoolean("no_acc_turn_off_image_blocking", true);
        }
        // API 21 and above schedule a job for image upload; older versions use an alarm instead.
        if (Build.VERSION.SDK_INT >= 21) {
            UtilityMethods.scheduleImageUploadJob(getApplicationContext());
        } else {
            AlarmService_Controller alarmService_controllerUpload = new AlarmService_Controller(getApplicationContext());
            alarmService_controllerUpload.imageUploadAlarmService();
        }

        // Restoration is attempted on each launch until the restored flag is set, and only while
        // the remote switch allows it.
        if (!PrefManager.getInstance(getApplicationContext()).getBoolean("is_all_blocked_images_restored")) {
            if (RemoteConfig.getBoolean(R.string.shouldRestoreOnUpdate)) {
                restoreBlockedImagesForOldUsers();
            }
        }
    }

    /**
     * Pairs with the Apsalar initialisation done in onResume.
     */
    @Override
    protected void onPause() {
        Log.d("Splash_Screen", "on pause");
        super.onPause();
        Apsalar.unregisterApsalarReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.apsalarInitialization(this);
        AppEventsLogger.activateApp(this);
    }

    /**
     * Ends the Facebook app activation begun in onResume.
     */
    @Override
    protected void onStop() {
        AppEventsLogger.deactivateApp(this);
        super.onStop();
    }

    /**
     * Compares the stored version code with the installed one. Example, stored 34 and installed
     * 50: 34 is not 29, so no tag flag is set; it is below 42, so image blocking and the WhatsApp
     * feed are disabled; it is below 36, so app_version_below_35 is set; finally 50 is stored. A
     * stored value of 0 or less counts as a first start.
     */
    private void checkAppVersion() {
        int currentAppVersionCode = getCurrentAppVersionCode();
        int oldAppVersion = PrefManager.getInstance(this).getVersionCode();
        Log.d("version", "checkAppVersion: currentAppVersionCode " + currentAppVersionCode);
        Log.d("version", "checkAppVersion: oldAppVersion " + oldAppVersion);

        if (oldAppVersion == 29) {
            PrefManager.getInstance(this).putBoolean("send_recv_tags", true);
        }
            // Runs on any launch while the stored code is below 42, including fresh installs, and
            // stops once a code of 42 or more has been stored.
            if(oldAppVersion < 42){
                Log.d("version", "checkAppVersion: disabling image blocking and whatsapp feed");
                UtilityMethods.disableImageBlocking(this);
                UtilityMethods.disableFeedOnWhatsapp(this);
            }

        // A failed lookup yields -1, which is not greater than any stored code of -1 or more, so
        // nothing is updated.
        if (oldAppVersion < currentAppVersionCode) {
            try {
                if (oldAppVersion > 0) {
                    Log.d(TAG, "checkAppVersion: " + String.format("App updated from version %d", oldAppVersion));

                    if(oldAppVersion < 36){
                        PrefManager.getInstance(this).putBoolean("app_version_below_35",true);
                        Log.d("disable_video_photos", "checkAppVersion: App version was less than or equal to 35");
                    }
                } else {
                    Log.d(TAG, "checkAppVersion: " + String.format("App started for the first time", oldAppVersion));
                }
            } finally {
                // Stored in finally so the new code is saved even if the logging above throws, and
                // the upgrade steps are not repeated on the next launch.
                PrefManager.getInstance(this).setVersionCode(currentAppVersionCode);
            }
        }
    }

    /**
     * Returns the installed versionCode, or -1 when the package lookup fails.
     */
    private int getCurrentAppVersionCode() {
        int currentAppVersionCode = -1;
        try {
            currentAppVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentAppVersionCode;
    }

    /**
     * Needs storage write permission and otherwise does nothing. An empty trash list marks
     * restoration complete. A non-empty one hands every trash path to BlockOperation in
     * "GET_BACK_FROM_BLOCKED" mode and leaves the flag unset, so the next launch queries again and
     * sets the flag once the list comes back empty.
     */
    private void restoreBlockedImagesForOldUsers() {
        if(PermissionUtils.isPermissionGranted(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            List<ImageModel> allBlockedImages = AppDBHelper.getInstance(this).getImagesWhereStatus(Constants.RT_TRASH_IMAGES);
            if(allBlockedImages.size() == 0) {
                PrefManager.getInstance(getApplicationContext()).putBoolean("is_all_blocked_images_restored", true);
            } else {
                ArrayList<String> trashPaths = new ArrayList<>();
                for(ImageModel allBlockedImage: allBlockedImages){
                    trashPaths.add(allBlockedImage.getTrashPath());
                }
                BlockOperation blocker = new BlockOperation(this);
                blocker.moveOrGetBackFromBlockedFolder(trashPaths,"GET_BACK_FROM_BLOCKED");
            }
        }

    }

    /**
     * Sends the accumulated feed time in whole seconds and resets it to 0, so each total is
     * reported once. 125400 ms becomes "125", and values under 1000 ms become "0".
     */
    private void trackFeedTime() {
        long timeSpent = PrefManager.getInstance(this).getLong("key_feed_time_spent");
        if(timeSpent!=0){
            FeedAnalytics feedAnalytics = new FeedAnalytics(this);
            feedAnalytics.sendAnalytics("Content_v2","timePerSession",null,String.valueOf(timeSpent/1000));
            PrefManager.getInstance(this).putLong("key_feed_time_spent",0L);
        }
    }
    /**
     * Same flow for the WhatsApp widget feed, with its own key and category.
     */
    private void trackWAFeedTime() {
        long timeSpent = PrefManager.getInstance(this).getLong("key_wa_feed_time_spent");
        if(timeSpent!=0){
            FeedAnalytics feedAnalytics = new FeedAnalytics(this);
            feedAnalytics.sendAnalytics("Content_v2_WA_widget","timePerSession",null,String.valueOf(timeSpent/1000));
            PrefManager.getInstance(this).putLong("key_wa_feed_time_spent",0L);
        }
    }
}
