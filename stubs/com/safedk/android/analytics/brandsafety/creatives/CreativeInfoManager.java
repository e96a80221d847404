/* Stand-in for the SafeDK ad-monitor SDK (not served here): pass-through, only the members the app calls. */
package com.safedk.android.analytics.brandsafety.creatives;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager {
    public static InputStream a(String sdkPackage, String url, InputStream original, Map<String, List<String>> headers) {
        return original;
    }
}
