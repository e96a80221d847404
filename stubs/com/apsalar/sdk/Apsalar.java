/* Stand-in for the Apsalar attribution SDK (not served here): logs each call, only the members the app calls. */
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;
import org.json.JSONObject;

public class Apsalar {
    private static final String TAG = "Apsalar";

    public static void setFBAppId(String appId) {
        Log.d(TAG, "setFBAppId " + appId);
    }

    public static void startSession(Context context, String account, String secret) {
        Log.d(TAG, "startSession " + account);
    }

    public static void event(String name) {
        Log.d(TAG, "event " + name);
    }

    public static void eventJSON(String name, JSONObject params) {
        Log.d(TAG, "event " + name + " " + params);
    }

    public static void unregisterApsalarReceiver() {
        Log.d(TAG, "unregisterApsalarReceiver");
    }
}
