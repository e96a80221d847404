package com.velvomex.junkcleaner;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test shadow, set for every test in robolectric.properties: Robolectric 4.18.1 (SDK 35) has no
 * storage volumes behind Environment.isExternalStorageManager(), which then throws
 * ArrayIndexOutOfBoundsException; this answers with the value a test sets.
 */
@Implements(Environment.class)
public class ShadowExternalStorageManager extends ShadowEnvironment {
    public static boolean sGranted;

    @Implementation
    protected static boolean isExternalStorageManager() {
        return sGranted;
    }
}
