package com.velvomex.junkcleaner;

import androidx.core.content.FileProvider;

import com.calnotec.caffe_android_lib.VideoAnalyser;
import com.facebook.FacebookSdk;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.DBCreator;
import com.velvomex.junkcleaner.data.version_one.ExternalAppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.DBService;
import com.velvomex.junkcleaner.services.JunkImageServiceNew;
import com.velvomex.junkcleaner.services.VideoService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What the tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * PrefManager, AppDBHelper, DBCreator, NotificationHandler (with its NotificationManager),
     * ExternalAppDBHelper, the accessibility service, VideoAnalyser and the scan services keep their
     * first instance or state in static fields, which outlive a Robolectric test: each test starts
     * from a fresh install instead (PrefManager's non-final static String keys stay).
     */
    public static void freshInstall() throws Exception {
        for (Class<?> type : new Class<?>[]{PrefManager.class, AppDBHelper.class, DBCreator.class, NotificationHandler.class,
                ExternalAppDBHelper.class, AccessibilityAutomation.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                        && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field videoAnalyser = VideoAnalyser.class.getDeclaredField("sInstance");
        videoAnalyser.setAccessible(true);
        videoAnalyser.set(null, null);
        VideoService.sIsRunning = false;
        JunkImageServiceNew.sIsRunning = false;
        DBService.isRunning = false;
        AccessibilityAutomation.showUninstallPopup = false;
        // The Facebook SDK keeps the first test's application as the app's context.
        Field facebookContext = FacebookSdk.class.getDeclaredField("applicationContext");
        facebookContext.setAccessible(true);
        facebookContext.set(null, RuntimeEnvironment.getApplication());
        // FileProvider keeps the first test's storage folder for its authority.
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        ShadowExternalStorageManager.sGranted = false;
        FeatureManager.init(RuntimeEnvironment.getApplication());
    }

    /** Deletes the app's folder under /.Stash/ (recycle bin, database backup) with all it holds. */
    public static void deleteAppFolders() {
        deleteTree(new File(Constants.BACKUP_DB).getParentFile());
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
