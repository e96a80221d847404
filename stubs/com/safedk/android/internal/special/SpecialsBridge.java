/* Stand-in for the SafeDK ad-monitor SDK (not served here): pass-through, only the members the app calls. */
package com.safedk.android.internal.special;

import android.app.Activity;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class SpecialsBridge {
    public static void rewardedAdShow(RewardedAd ad, Activity activity, OnUserEarnedRewardListener listener) {
        ad.show(activity, listener);
    }
}
