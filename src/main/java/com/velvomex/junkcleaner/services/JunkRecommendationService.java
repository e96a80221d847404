/*
 * Decides whether to show a junk-image bubble or notification, a duplicate-image notification or a
 * junk-video notification, based on the start intent's extra type and counts read from the
 * database. onStartCommand stores the extra type in the instance field extraType. For the 11am
 * type, it immediately picks a duplicate or video notification from a stored preference value. For
 * the popup and notification types, nothing happens until screenStateReceiver, registered in
 * onCreate and unregistered in onDestroy, sees the screen turn on. It then compares the status-8
 * image count with a remote threshold, acts on extraType and stops the service.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

public class JunkRecommendationService extends Service implements Handler.Callback {
    private static final String TAG = "JunkRecommService";

    /* Extra Types */
    public static final String EXTRA_TYPE_POPUP = "extra_type_popup";
    public static final String EXTRA_TYPE_NOTIFICATION = "extra_type_notification";
    /**
     * Intent extra key. Its string value selects among the three type constants above.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TYPE_11AM_NOTIFICATION = "extra_type_11am_notification";

    private Context context;

    /**
     * Static, so the count from the latest screen-on check is shared by every instance of this
     * service.
     */
    private static int sNoOfImages;
    /**
     * Kept between start commands: a start intent without extras leaves the previous value in
     * place, and the receiver reads whatever value is current when the screen turns on.
     */
    String extraType = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered at runtime, so screen on and off broadcasts reach it only
        // while this service instance is alive.
        registerReceiver(screenStateReceiver, intentFilter);
        context = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroyCalled");
        unregisterReceiver(screenStateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null)
            extraType = intent.getStringExtra(EXTRA_TYPE);
        if (EXTRA_TYPE_11AM_NOTIFICATION.equals(extraType)) {
            // The stored value selects the path. 10001 leads to the duplicate-image check and
            // 12001 to the junk-video check. Any other value shows nothing.
            if (PrefManager.getInstance(context).getInt(
                    "notification_type_11_am") == 10001) {

                int noOfImages = AppDBHelper.getInstance(context).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH);
                // The flag checked depends on whether the first-300 duplicate stage was accessed:
                // FEATURE_DUPLICATE_NEXT if it was, FEATURE_DUPLICATE_FIRST_300 if not. For
                // example, 12 duplicates with the flag off means no notification.
                if (noOfImages > 0 && (FeatureManager.isDuplicate300Accessed(context) ?
                        FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_NEXT) :
                        FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DUPLICATE_FIRST_300))) {
                    NotificationHandler.getInstance(context).createDuplicateImageNotification(context, noOfImages);
                }
            } else if (PrefManager.getInstance(context).getInt("notification_type_11_am") == 12001) {
                int videoSize = AppDBHelper.getInstance(context).getVideoWhereStatus(8).size();
                if (videoSize > 0 && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_VIDEO)) {
                    NotificationHandler.getInstance(context).createJunkVideoNotification(context, videoSize);
                }

                // Only the video branch stops the service from here. The duplicate branch leaves
                // it running with the receiver still registered.
                stopSelf();
            }
        }

        // If the process is killed, the system restarts the service with the last intent, which
        // restores extraType.
        return START_REDELIVER_INTENT;
    }

    BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Screen-off broadcasts fall through without effect, so the service keeps waiting for
            // the next screen-on.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.d(TAG, "onReceive: ON");

                sNoOfImages = AppDBHelper.getInstance(context).getImagesWhereStatus(8).size();

                // For example, with a threshold of 20, a count of 25 goes on to the popup or
                // notification, while 10 skips straight to stopSelf.
                if (sNoOfImages >= RemoteConfig.getInt(R.string.junk_threshold_popup)) {

                    // With no type recorded, nothing is shown, but the service still stops below.
                    if (extraType == null) {
                    } else if (EXTRA_TYPE_POPUP.equals(extraType)) {
                        Log.d(TAG, "Shown Recommendation Popup");
                        showRecommendationPopup();


                    } else if (EXTRA_TYPE_NOTIFICATION.equals(extraType)) {
                        Log.d(TAG, "Shown Recommendation Notification");

                        boolean junkNotificationCondition = FeatureManager.isJunk300Accessed(context) ?
                                FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_NEXT) :
                                //this is for first 300
                                FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_JUNK_FIRST_300);
                        if(junkNotificationCondition) {
                            NotificationHandler.getInstance(context).createJunkImageNotification(context, sNoOfImages, false);
                        }
                    }
                }
                // Reached on every screen-on, whether or not anything was shown, so each start
                // handles at most one screen-on.
                stopSelf();
            }
        }
    };


    /**
     * Does nothing unless the bubble feature is enabled. Otherwise it starts the bubble service,
     * logs the analytics screen and resets the UNIQUE_BUBBLE_OPEN preference to false.
     */
    private void showRecommendationPopup() {
        if (!FeatureManager.isFeatureEnabled(
                FeatureManager.FEATURE_BUBBLE)) {
            return;
        }

        Intent intent = new Intent(this, JunkBubbleServiceRecommendation.class);
        startService(intent);
        new AnalyticsHandler().logGAScreen("wa_bubble_fired");
        PrefManager.getInstance(getApplicationContext()).putBoolean(PrefManager.UNIQUE_BUBBLE_OPEN, false);
    }

    /**
     * Returning false reports the message as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
