/*
 * Polls every two seconds on a main-thread Handler. One message reads the visible package from
 * AccessibilityAutomation and counts status-8 images, then passes the package to a second message
 * that tracks sessions in "com.whatsapp". When a session ends, checkForRecommendation may show the
 * bubble. It allows this only on every second session, at least six hours after the last one, and
 * up to three times per service instance. When the accessibility instance is missing, the cap is
 * reached, or a local ACTION_STOP_SERVICE broadcast arrives, rescheduleStart sets an exact alarm
 * one day ahead to restart the service and stops it. onStartCommand cancels that alarm, restarts
 * the polling loop and re-registers the receiver.
 */
package com.velvomex.junkcleaner.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Service to constantly observe the current active window if it is "com.whatsapp"
 */
public class ObserverService extends Service implements Handler.Callback {
    /**
     * Local broadcast action. mFinishReceiver listens for it to end polling and schedule the next
     * day's start.
     */
    public static final String ACTION_STOP_SERVICE = "com.velleto.services.ObserverService.STOP_SERVICE";
    /**
     * Extra set on the bubble intent so the bubble service can tell the observer started it.
     */
    public static final String EXTRA_STARTED_BY_OBSERVER_SERVICE = "extra_started_by_observer_service";
    public static final String EXTRA_SHOW_FIRST_TIME_POPUP = "extra_first_time_popup";

    private final String EMPTY = "";
    private final String TAG = "ObserverService";

    /**
     * Six hours, which is 21,600,000 ms, the minimum time between two recommendations.
     */
    private final long TIME_GAP = AlarmManager.INTERVAL_HOUR * 6;
    private final long TIME_2_SECOND = 2000;

    /**
     * The two message codes alternate. A query message reads the current state and posts a package
     * message, and the package message decides whether to post the next query in two seconds.
     */
    private final int MESSAGE_PACKAGE_NAME = 1;
    private final int MESSAGE_QUERY_CURRENT_APP = 2;

    private final int MAX_RECOMMENDATION_PER_DAY = 3;

    /**
     * Holds "com.whatsapp" while a session in it is being tracked, and EMPTY otherwise.
     */
    private String mCurrentApp = EMPTY;

    /**
     * Passed to stopSelf(int), which stops the service only if no newer start has arrived since.
     */
    private int mStartId;
    private int mNoOfImages;
    private boolean mShowFirstTimePopup;

    /**
     * Reschedules for the same time tomorrow, which also stops the service through
     * rescheduleStart.
     */
    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Post next day request after this service finishes
            long nextTimeGap = getNextDayStartTimeGap();
            rescheduleStart(nextTimeGap);
        }
    };

    /**
     * Created during construction on the main thread, so it runs its messages on the main looper.
     */
    private Handler mHandler = new Handler(this);

    // Counts all the session start with whatsapp
    private int mLaunchCount = 0;

    // Count how many recommendation
    private int mRecommendationShownCount = 0;

    @Override
    public void onDestroy() {
        // Clears every queued message so the polling loop ends with the service.
        mHandler.removeCallbacksAndMessages(null);

        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mFinishReceiver);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mStartId = startId;
        // Without the accessibility instance the visible app can't be read, so the service
        // schedules tomorrow's start and stops.
        if(AccessibilityAutomation.getSharedInstance() == null) {
            rescheduleStart(getNextDayStartTimeGap());
            return START_REDELIVER_INTENT;
        }

        // Clearing pending messages before sending a new query keeps repeated starts from running
        // two polling loops at once.
        mHandler.removeMessages(MESSAGE_QUERY_CURRENT_APP);
        mHandler.removeMessages(MESSAGE_PACKAGE_NAME);
        mHandler.sendEmptyMessage(MESSAGE_QUERY_CURRENT_APP);

        // A start cancels any pending alarm start because the service is now running.
        // Cancel previous scheduled start
        cancelPreviousScheduledStart();

        // Updated only when the intent has extras. Otherwise the previous value stays, and an
        // alarm restart creates a new instance where it defaults to false.
        if (intent != null && intent.getExtras() != null) {
            mShowFirstTimePopup = intent.getBooleanExtra(EXTRA_SHOW_FIRST_TIME_POPUP, false);
        }

        // Unregistering first keeps the receiver registered only once across repeated starts.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mFinishReceiver);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mFinishReceiver, new IntentFilter(ACTION_STOP_SERVICE));
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_QUERY_CURRENT_APP: {
                String currentApp = EMPTY;
                if(AccessibilityAutomation.getSharedInstance() != null) {
                    currentApp = AccessibilityAutomation.getSharedInstance().getCurrentVisiblePackage();
                    // With fewer than 5 status-8 images, the package is treated as empty, so no
                    // session is tracked, but polling continues.
                    mNoOfImages = AppDBHelper.getInstance(this).getImagesWhereStatus(8).size();

                    if (currentApp == null || mNoOfImages < 5) {
                        currentApp = EMPTY;
                    }

                    Message message = mHandler.obtainMessage(MESSAGE_PACKAGE_NAME);
                    message.obj = currentApp;
                    mHandler.sendMessage(message);
                    return true;
                } else {
                    rescheduleStart(getNextDayStartTimeGap());
                    return true;
                }
            }
            case MESSAGE_PACKAGE_NAME: {
                // Collect the packages of all enabled keyboards
                InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                Set<String> keyboardsId = new HashSet<>();

                try {
                    List<InputMethodInfo> imeList = imeManager.getEnabledInputMethodList();
                    for (InputMethodInfo info : imeList)
                        keyboardsId.add(info.getPackageName());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                String currentApp = (String) msg.obj;
                boolean postRecommendation = true;

                // These are substring checks, so any package whose name contains one of these
                // strings is excluded. An empty package passes this check.
                if ((!currentApp.contains("com.velvomex.junkcleaner")
                        && !keyboardsId.contains(currentApp))
                        && !currentApp.contains("com.android.systemui")
                        ) { // not our app, a keyboard or the system UI
                    // The first-time popup fires on the first eligible tick whose package doesn't
                    // contain "setting", which includes an empty package. Session tracking waits
                    // until it has fired.
                    if (mShowFirstTimePopup) {
                        if (!currentApp.contains("setting")) {
                            showRecommendationPopup();
                            mShowFirstTimePopup = false;
                        }
                    } else if (!EMPTY.equals(currentApp)) {

                        // The count changes only on entry into WhatsApp, not on each tick spent
                        // inside it.
                        if ("com.whatsapp".equals(currentApp)) {
                            if (!"com.whatsapp".equals(mCurrentApp))
                                mLaunchCount = (mLaunchCount + 1) % 2;
                            mCurrentApp = currentApp;
                        } else if ("com.whatsapp".equals(mCurrentApp)) {

                            if (!"com.velvomex.junkcleaner".equals(currentApp)) {
                                // Leaving WhatsApp for another app ends the session and decides
                                // whether polling continues.
                                postRecommendation = checkForRecommendation();
                                mCurrentApp = EMPTY;
                            }
                        }

                    }
                }

                // False means the daily cap was reached. The service then schedules tomorrow's
                // start and stops instead of polling again.
                if (!postRecommendation) {
                    long time = getNextDayStartTimeGap();
                    rescheduleStart(time);
                    return true;
                }
                mHandler.sendEmptyMessageDelayed(MESSAGE_QUERY_CURRENT_APP, TIME_2_SECOND);

                return true;
            }
        }
        return false;
    }

    /**
     * Tracing it, the first session ends with mLaunchCount at 1 and shows nothing, while the
     * second ends at 0 and checks the time. With the last recommendation 7 hours ago, it stores
     * the current time, shows the popup and increments the count. The time and count are updated
     * even when the bubble flag stops the popup itself. It returns false once the count reaches
     * exactly 3.
     */
    private boolean checkForRecommendation() {
        //check if use whatsapp twice recently got the recommendation
        if (mLaunchCount % 2 == 0) {
            long currentTimeStamp = PrefManager.getInstance(this).getLong("last_junk_recom_time");
            long currentTime = Calendar.getInstance().getTimeInMillis();

            //Check 6hours gap
            long difference = currentTime - currentTimeStamp;

            if (difference > TIME_GAP) {
                PrefManager.getInstance(this).putLong("last_junk_recom_time", currentTime);
                showRecommendationPopup();
                mRecommendationShownCount++;
            }
        }

        // Post next day request if mRecommendationShownCount == 3
        return mRecommendationShownCount != MAX_RECOMMENDATION_PER_DAY;
    }

    /**
     * Adding one to DATE keeps the same clock time tomorrow. The gap is normally 86,400,000 ms but
     * is an hour shorter or longer across a daylight-saving change. It is not the time until
     * midnight.
     */
    private long getNextDayStartTimeGap() {
        Calendar calendar = Calendar.getInstance();

        long currentTimeGap = calendar.getTimeInMillis();

        //Reset for next day
        calendar.add(Calendar.DATE, 1);

        long nextTimeGap = calendar.getTimeInMillis();

        //Need this to reschedule for next day
        return (nextTimeGap) - (currentTimeGap);
    }

    /**
     * Cancels any pending alarm, then sets an exact wall-clock alarm at now plus the interval to
     * start this service with an intent that has no extras. It then stops the current start.
     */
    private void rescheduleStart(long nextDayTimeInterval) {
        //Cancel scheduled start
        cancelPreviousScheduledStart();

        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same component intent let cancelPreviousScheduledStart match and
        // cancel this PendingIntent.
        PendingIntent operation = PendingIntent.getService(this, 0, new Intent(this, ObserverService.class), 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis() + nextDayTimeInterval);
        alarmService.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), operation);

        //now stop this service
        stopSelf(mStartId);
    }

    private void cancelPreviousScheduledStart() {
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getService(this, 0, new Intent(this, ObserverService.class), 0);
        alarmService.cancel(operation);
    }

    /**
     * Does nothing if the bubble feature is disabled. Otherwise it starts the bubble service with
     * the observer marker extra, logs the analytics screen and resets UNIQUE_BUBBLE_OPEN to false.
     */
    private void showRecommendationPopup() {
        if (!FeatureManager.isFeatureEnabled(
                FeatureManager.FEATURE_BUBBLE)) {
            return;
        }
        Intent intent = new Intent(this, JunkBubbleServiceRecommendation.class);
        intent.putExtra(EXTRA_STARTED_BY_OBSERVER_SERVICE, true);
        startService(intent);
        new AnalyticsHandler().logGAScreen("wa_bubble_fired");
        PrefManager.getInstance(getApplicationContext()).putBoolean(PrefManager.UNIQUE_BUBBLE_OPEN, false);
    }
}
