/* Stand-in for the SafeDK ad-monitor SDK (not served here): pass-through, only the members the app calls. */
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
