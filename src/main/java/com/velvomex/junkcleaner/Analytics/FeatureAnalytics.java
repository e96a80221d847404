/*
 * Reports feature use to Google Analytics under the "gamification" category. Each per-feature
 * method picks a label from the action and, for junk and duplicate images, from a FeatureManager
 * check. sendAnalytics then packs category, action, label and value into a Bundle and passes it to
 * a new AnalyticsHandler's logGAEvent. An action of exactly "result" adds "_res" to the label; any
 * other action, including null, gives the plain label.
 */
package com.velvomex.junkcleaner.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.velvomex.junkcleaner.feature.FeatureManager;

public class FeatureAnalytics {
    private Context mContext;
    private Bundle mGAParams;

    public FeatureAnalytics(Context context) {
        mContext = context;
    }

    /**
     * Null arguments are left out of the Bundle rather than stored as null. value is parsed with
     * Long.parseLong before logGAEvent's try block is reached, so a non-numeric value such as
     * "abc" throws NumberFormatException to the caller; "42" sends 42.
     */
    public void sendAnalytics(String category, String action, String label, String value) {
        // Each call creates a new Bundle that replaces the previous one, so no entries carry over
        // between events.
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

    public void sendAnalyticsRealTimeImage(String action) {
    }

    public void sendAnalyticsRealTimeVideo(String action) {
    }

    public void sendAnalyticsCompressImage(String action) {
        String label = "";
        if ("result".equals(action)) {
            label = "feature_compress_image_res";
        } else {
            label = "feature_compress_image";
        }
        sendAnalytics("gamification", action, label, null);
    }

    public void sendAnalyticsCompressVideo(String action) {
        String label = "";
        if ("result".equals(action)) {
            label = "feature_compress_video_res";
        } else {
            label = "feature_compress_video";
        }
        sendAnalytics("gamification", action, label, null);
    }

    public void sendAnalyticsJunkImage(String action) {
        String label = "";
        // Once isJunk300Accessed returns true, labels switch from the feature_junk_first_300 pair
        // to the feature_junk_next pair. For example, action "result" gives
        // feature_junk_first_300_res before that point and feature_junk_next_res after it.
        if (FeatureManager.isJunk300Accessed(mContext)) {
            //feature_junk_next/ feature_junk_next_res
            if ("result".equals(action)) {
                label = "feature_junk_next_res";
            } else {
                label = "feature_junk_next";
            }
        } else {
            //feature_junk_first_300 / feature_junk_first_300_res


            if ("result".equals(action)) {
                label = "feature_junk_first_300_res";
            } else {
                label = "feature_junk_first_300";
            }
        }
        sendAnalytics("gamification", action, label, null);
    }

    public void sendAnalyticsJunkVideo(String action) {
        String label = "";
        if ("result".equals(action)) {
            label = "feature_junk_video_res";
        } else {
            label = "feature_junk_video";
        }
        sendAnalytics("gamification", action, label, null);
    }

    public void sendAnalyticsDuplicateImage(String action) {
        String label = "";
        // The same switch for duplicates, driven by isDuplicate300Accessed.
        if (FeatureManager.isDuplicate300Accessed(mContext)) {
            //feature_duplicate_next/ feature_duplicate_next_res
            if ("result".equals(action)) {
                label = "feature_duplicate_next_res";
            } else {
                label = "feature_duplicate_next";
            }
        } else {
            //feature_duplicate_first_300 / feature_duplicate_first_300_res

            if ("result".equals(action)) {
                label = "feature_duplicate_first_300_res";
            } else {
                label = "feature_duplicate_first_300";
            }
        }
        sendAnalytics("gamification", action, label, null);
    }
}
