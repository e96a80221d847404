package com.velvomex.junkcleaner;

import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.DBCreator;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * PrefManager, AppDBHelper and DBCreator keep their first instance in static fields, which outlive
     * a Robolectric test: each test starts from a fresh install instead. (PrefManager's non-final
     * static String keys stay.)
     */
    public static void freshInstall() throws Exception {
        for (Class<?> type : new Class<?>[]{PrefManager.class, AppDBHelper.class, DBCreator.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                        && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ShadowExternalStorageManager.sGranted = false;
        FeatureManager.init(RuntimeEnvironment.getApplication());
    }
}
