package com.velvomex.junkcleaner;

import com.calnotec.caffe_android_lib.VideoAnalyser;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.DBCreator;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.services.VideoService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * PrefManager, AppDBHelper and DBCreator keep their first instance in static fields, which outlive a
     * Robolectric test: each test starts from a fresh install instead. So do VideoAnalyser (its stop
     * flag) and VideoService's running flag, which no onDestroy clears under Robolectric.
     */
    public static void freshInstall() throws Exception {
        for (Class<?> type : new Class<?>[]{PrefManager.class, AppDBHelper.class, DBCreator.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field videoAnalyser = VideoAnalyser.class.getDeclaredField("sInstance");
        videoAnalyser.setAccessible(true);
        videoAnalyser.set(null, null);
        VideoService.sIsRunning = false;
        ShadowExternalStorageManager.sGranted = false;
        FeatureManager.init(RuntimeEnvironment.getApplication());
    }
}
