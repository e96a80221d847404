/*
 * Holds the balance and badge in memory and writes every change to preferences. Negative totals
 * are ignored and large ones are capped, so coins stay within 0 to 1500; for example, 1700 becomes
 * 1500. Badges only move upward through 0 to 3.
 */
package com.velvomex.junkcleaner.feature;

import android.content.Context;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;

class User {
    private static final int MAX_COINS = 1500;
    private int mCoins;
    private int mUserBadge;

    User(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        mUserBadge = prefManager.getInt("key_feature_user_badge", UserBadge.NONE);
        // The initial coins are read from remote config only once, capped at 1500, and stored.
        // After the flag is set, coins come from preferences.
        if(!prefManager.getBoolean("key_read_remote_config")) {
            setCoins(RemoteConfig.getInt(R.string.user_initial_coins), context);
            prefManager.putBoolean("key_read_remote_config", true);
        } else
            mCoins = prefManager.getInt("key_feature_user_coins");
    }

    int getCoins() {
        return mCoins;
    }

    int getUserBadge() {
        return mUserBadge;
    }

    void setCoins(int coins, Context context) {
        if (coins < 0) return;
        mCoins = Math.min(MAX_COINS, coins);
        PrefManager.getInstance(context).putInt("key_feature_user_coins", mCoins);
    }

    boolean upgradeBadge(int userBadge, Context context) {
        // Rejects any badge that is not strictly above the current one or lies outside 0 to 3. At
        // KNIGHT (1), a WARRIOR (0) request returns false, while KING (3) is stored.
        if (userBadge <= mUserBadge || userBadge < 0 || userBadge > 3) return false;

        mUserBadge = userBadge;
        PrefManager.getInstance(context).putInt("key_feature_user_badge", mUserBadge);
        return true;
    }

}
