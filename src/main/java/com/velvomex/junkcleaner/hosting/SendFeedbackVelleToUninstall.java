/*
 * Packs the uninstall flags and text given to the constructor, plus the stored user id, app
 * language and version name, into JSON. It posts this to the remote-config server URL with
 * "feedback/" appended. send_to_server builds the body on the calling thread, then starts a named
 * background thread that makes one blocking OkHttp call. That thread logs either the HTTP status
 * or the failure message; nothing is retried and nothing is returned to the caller.
 */
package com.velvomex.junkcleaner.hosting;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.velvomex.junkcleaner.BuildConfig;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uninstall-intercept feedback (the reasons ticked and the typed text, or a tracking event such as
 * "UNINSTALL POPUP OPEN") posted as JSON to server_url + "feedback/". Fire and forget: the call runs
 * on its own thread and its outcome is only logged.
 */
public class SendFeedbackVelleToUninstall {

    private static final String TAG = "SendFeedbackUninstall";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context mContext;
    private final boolean mSpaceNotSaved;
    private final boolean mDataLost;
    private final boolean mAppCrashed;
    private final boolean mBatteryConsuming;
    private final String mFeedbackText;
    private final boolean mTrackingEvent;

    public SendFeedbackVelleToUninstall(Context context, boolean spaceNotSaved, boolean dataLost, boolean appCrashed,
                                        boolean batteryConsuming, String feedbackText, boolean isTrackingEvent) {
        // Only the application context is kept, so an activity passed in is not held by the
        // sender.
        mContext = context.getApplicationContext();
        mSpaceNotSaved = spaceNotSaved;
        mDataLost = dataLost;
        mAppCrashed = appCrashed;
        mBatteryConsuming = batteryConsuming;
        mFeedbackText = feedbackText;
        mTrackingEvent = isTrackingEvent;
    }

    public void send_to_server() {
        PrefManager prefManager = PrefManager.getInstance(mContext);
        // LinkedHashMap keeps insertion order, so Gson writes the keys in the order they are put
        // here.
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("userId", prefManager.getString("user_id"));
        feedback.put("type", "uninstall");
        feedback.put("spaceNotSaved", mSpaceNotSaved);
        feedback.put("dataLost", mDataLost);
        feedback.put("appCrashed", mAppCrashed);
        feedback.put("batteryConsuming", mBatteryConsuming);
        feedback.put("feedback", mFeedbackText);
        feedback.put("trackingEvent", mTrackingEvent);
        feedback.put("language", prefManager.getAppLanguage());
        feedback.put("appVersion", BuildConfig.VERSION_NAME);
        // The URL and body are fixed before the thread starts; the path is joined by plain
        // concatenation, so server_url has to end with "/".
        final String url = RemoteConfig.getString(R.string.server_url) + "feedback/";
        final String body = new Gson().toJson(feedback);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
                // try-with-resources closes the response. Any HTTP status, including error codes,
                // is only logged, and the listed exceptions from the call are logged as well.
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    Log.d(TAG, "feedback sent: HTTP " + response.code());
                } catch (IOException | IllegalArgumentException e) {
                    Log.d(TAG, "feedback not sent: " + e.getMessage());
                }
            }
        }, "uninstall-feedback").start();
    }
}
