/*
 * Reads typed settings keyed by the entry name of a string resource. A non-empty remote config
 * value wins; otherwise the resource's own text is used, and a constant default is returned when
 * the id has no entry. initialize fetches remote values at startup until one fetch succeeds, which
 * sets a preference flag that skips later fetches. The getters reach resources through
 * App.getInstance, so they need the application to have started.
 */
package com.velvomex.junkcleaner;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velvomex.junkcleaner.Utility.PrefManager;

public class RemoteConfig {
    private static final String LOG_TAG = RemoteConfig.class.getSimpleName();
    /**
     * These defaults apply only when the resource id has no entry name; getInt also returns its
     * default when a value does not parse.
     */
    private static final boolean DEFAULT_BOOLEAN = false;
    private static final int DEFAULT_INT = 0;
    private static final String DEFAULT_STRING = "";

    public static boolean getBoolean(@StringRes int resId) {
        Resources res = App.getInstance().getResources();
        String resId_str;
        try {
            resId_str = res.getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            Log.d(LOG_TAG, e.getMessage(), e);
            return DEFAULT_BOOLEAN;
        }

        // The entry name is the remote key, not the numeric id, so a resource named x is read
        // under the key x. getString returns the activated value, then an in-app default, and
        // otherwise an empty string.
        String firebase_value = FirebaseRemoteConfig.getInstance()
                .getString(resId_str);

        if (firebase_value == null || firebase_value.equals(""))
            return Boolean.valueOf(res.getString(resId));

        // Boolean.valueOf is true only for "true" in any letter case, so a remote value of yes or
        // 1 reads as false.
        return Boolean.valueOf(firebase_value);
    }

    public static int getInt(@StringRes int resId) {
        Resources res = App.getInstance().getResources();
        String resId_str;
        try {
            resId_str = res.getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            Log.d(LOG_TAG, e.getMessage(), e);
            return DEFAULT_INT;
        }

        String firebase_value = FirebaseRemoteConfig.getInstance()
                .getString(resId_str);

        // A value that does not parse returns 0 and does not fall back to the resource. A remote
        // value of 12.5 yields 0 even if the resource holds 5.
        try {
            if (firebase_value == null || firebase_value.equals(""))
                return Integer.valueOf(res.getString(resId));

            return Integer.valueOf(firebase_value);
        } catch (NumberFormatException e) {
            Log.d(LOG_TAG, e.getMessage(), e);
        }

        return DEFAULT_INT;
    }

    public static String getString(@StringRes int resId) {
        Resources res = App.getInstance().getResources();
        String resId_str;
        try {
            resId_str = res.getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            Log.d(LOG_TAG, e.getMessage(), e);
            return DEFAULT_STRING;
        }

        String firebase_value = FirebaseRemoteConfig.getInstance()
                .getString(resId_str);

        if (firebase_value == null || firebase_value.equals(""))
            return res.getString(resId);

        return firebase_value;
    }

    public static void initialize(Context context) {
        // Once a fetch has succeeded the flag stays true, so later starts skip fetching entirely.
        // A failed fetch leaves it false, and the next start tries again.
        if (!PrefManager.getInstance(context).getBoolean("remote_config_initialized")) {
            initializeRemoteConfig();
        }
    }

    private static void initializeRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder()
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(config);

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // 720 seconds is 12 minutes; values fetched within that window are served from the cache
        // instead of the network.
        firebaseRemoteConfig.fetch(720L) // cache expiration in seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // fetchAndActivate makes the fetched values active, so the getters start
                        // returning them. The flag is written only here, so a failed fetch never
                        // sets it.
                        if (task.isSuccessful()) {
                            firebaseRemoteConfig.fetchAndActivate();
                            PrefManager.getInstance(App.getInstance())
                                    .putBoolean("remote_config_initialized", true);
                        }
                    }
                });
    }
}
