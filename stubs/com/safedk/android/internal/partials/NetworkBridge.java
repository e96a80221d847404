/* Stand-in for the SafeDK ad-monitor SDK (not served here): pass-through, only the members the app calls. */
package com.safedk.android.internal.partials;

import com.safedk.android.internal.f;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    public static Map<HttpURLConnection, f> a = new ConcurrentHashMap<>();
}
