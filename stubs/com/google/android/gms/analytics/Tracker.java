/* Small replacement for Google Analytics v4 (not served): keeps the screen name and logs every hit it sends. */
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    private boolean autoActivityTracking;
    private boolean advertisingIdCollection;
    /** Every hit sent, in order, for whoever wants to read them back. */
    public final List<Map<String, String>> sent = new ArrayList<>();

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> full = new HashMap<>(hit);
        if (screenName != null) full.put("screenName", screenName);
        synchronized (sent) {
            sent.add(full);
        }
        Log.d("GoogleAnalytics", "hit " + full);
    }
}
