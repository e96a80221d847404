/*
 * Sends one Google Analytics event per call. sendAnalytics builds a Bundle from whichever of
 * category, action, label and value are non-null, parsing value as a long, and hands it to a new
 * AnalyticsHandler's logGAEvent, the same path FeatureAnalytics.sendAnalytics takes.
 */
package com.velvomex.junkcleaner.Analytics;

import android.content.Context;
import android.os.Bundle;

public class FeedAnalytics {
    private Context mContext;
    private Bundle mGAParams;

    public FeedAnalytics(Context context) {
        mContext = context;
    }

    public void sendAnalytics(String category, String action, String label, String value) {
        mGAParams = new Bundle();
        if (category != null) {
            mGAParams.putString("category", category);
        }
        if (action != null) {
            mGAParams.putString("action", action);
        }
        if (label != null) {
            mGAParams.putString("label", label);
        }
        if (value != null) {
            mGAParams.putLong("value", Long.parseLong(value));
        }
        (new AnalyticsHandler()).logGAEvent(mGAParams);
    }
}
