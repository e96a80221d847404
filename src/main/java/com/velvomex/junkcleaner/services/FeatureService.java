package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.feature.UserBadge;

/**
 * Runs the one-shot feature alarms. With extra_type "extra_type_upgrade_badge_to_king_hand"
 * (AlarmService_Controller.startUserBadgeUpgradeAlarm, a day after the KNIGHT badge) the user is
 * raised to KING_S_HAND; a user already holding a higher badge keeps it. The badge popup is shown
 * by the app the next time it asks FeatureManager.getUserBadgePopupType.
 */
public class FeatureService extends Service {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TYPE_UPGRADE_BADGE_TO_KING_HAND = "extra_type_upgrade_badge_to_king_hand";
    private static final String TAG = "FeatureService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type = intent != null ? intent.getStringExtra(EXTRA_TYPE) : null;
        if (EXTRA_TYPE_UPGRADE_BADGE_TO_KING_HAND.equals(type)) {
            // App.onCreate has run FeatureManager.init, so the user is loaded.
            if (FeatureManager.getUserBadge() == UserBadge.KNIGHT) {
                FeatureManager.setUserBadge(UserBadge.KING_S_HAND, getApplicationContext());
                Log.d(TAG, "badge upgraded to KING_S_HAND");
            } else {
                Log.d(TAG, "badge not upgraded, current " + FeatureManager.getUserBadge());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
