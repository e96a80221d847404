/*
 * Records one day each time it is started. It takes the day number from preferences and logs it,
 * together with the day's junk and non-junk observed-image counts, as analytics events, then
 * zeroes those counts. It then stops itself and passes the day number to the feature manager. When
 * the send-tracking flag is set, it also advances a separate day counter and logs the rounded
 * average of sent images per counted day.
 */
package com.velleto.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.feature.FeatureManager;

public class DayCountService extends Service {
    private final String TAG = DayCountService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // setDayCount returns the day number that every event below is tagged with; it is sent as
        // text in each action.
        int day_count = PrefManager.getInstance(this).setDayCount();
        Bundle bundle = new Bundle();
        bundle.putString("category", "day_count");
        bundle.putString("action", String.valueOf(day_count));
        bundle.putInt("cd", 7);
        bundle.putString("cd_value", String.valueOf(day_count));
        new AnalyticsHandler().logGAEvent(bundle);

        //Log number of observed images
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("category", "daily_image");
        analyticsBundle.putString("action", String.valueOf(day_count));
        analyticsBundle.putString("label", "junk");
        analyticsBundle.putLong("value",
                PrefManager.getInstance(getApplicationContext()).getInt("images_from_observe"));
        new AnalyticsHandler().logGAEvent(analyticsBundle);

        analyticsBundle = new Bundle();
        analyticsBundle.putString("category", "daily_image");
        analyticsBundle.putString("action", String.valueOf(day_count));
        analyticsBundle.putString("label", "non_junk");
        analyticsBundle.putLong("value",
                PrefManager.getInstance(getApplicationContext()).getInt("images_from_observe_non_junk"));
        new AnalyticsHandler().logGAEvent(analyticsBundle);

        // The counters are zeroed only after both events above have read them, so each run reports
        // the images observed since the previous run.
        PrefManager.getInstance(getApplicationContext()).putInt("images_from_observe", 0);
        PrefManager.getInstance(getApplicationContext()).putInt("images_from_observe_non_junk", 0);

        // stopSelf with this startId stops the service only if no later start has arrived, and the
        // rest of this method still runs in the same call.
        stopSelf(startId);

        FeatureManager.accessDayCompleteFeature(day_count, this);

        if (PrefManager.getInstance(getApplicationContext()).getBoolean("start_send_tracking")) {
            // day_count_send counts runs since tracking began, separately from day_count, and is
            // incremented before it is used as the divisor of the average.
            int day_send = PrefManager.getInstance(getApplicationContext())
                    .getInt("day_count_send");
            day_send++;
            PrefManager.getInstance(getApplicationContext()).putInt("day_count_send", day_send);

            int sendImages = PrefManager.getInstance(getApplicationContext()).getInt("send_images");
            try {
                Log.d("HEART", "number of WhatsApp images send " + sendImages);
                Log.d("HEART", "day count " + day_send);

                // Adding 0.5 and then flooring rounds half up. For example, 25 images over 4 days
                // is 6.25, floored from 6.75 to 6, while 26 over 4 is 6.5, floored from 7.0 to 7.
                double average_images = Math.floor(((double) sendImages / (double) day_send) + 0.5);
                bundle = new Bundle();
                bundle.putString("category", "user_prop");
                bundle.putString("action", ImagesAnalyticsConstants.Action.AVG_DAILY_IMG_SENT);
                bundle.putLong("value", (long) average_images);
                new AnalyticsHandler().logGAEvent(bundle);
                Log.d("HEART", "daily avg for WhatsApp images " + (long) average_images);
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
        }

        // If the process is killed before this start is stopped, the system restarts the service
        // and delivers the same intent again.
        return START_REDELIVER_INTENT;
    }
}
