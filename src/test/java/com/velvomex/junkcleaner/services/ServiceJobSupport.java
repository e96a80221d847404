/*
 * Helpers shared by the service tests. junkPhotos writes real JPEG files into the chat folder and
 * inserts matching junk rows. started and wasStarted search the application's queue of started
 * services for one class, and window finds an overlay root by a view id. nextStart takes intents
 * off that queue as it reads them, so each call drops the starts it passed over, and later calls
 * see only starts that came after.
 */
package com.velvomex.junkcleaner.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the service job tests share. */
final class ServiceJobSupport {
    /**
     * Counts the photos made through this class and is never reset here, so file names stay unique
     * across calls.
     */
    private static int sCount;

    private ServiceJobSupport() {
    }

    /** Junk photos as a scan leaves them: JPEG files in the chat folder Remote Config names, rows marked junk (status 8). */
    static List<String> junkPhotos(int count) throws IOException {
        // The folder is whatever Remote Config returns for whatsapp_path, under external storage;
        // mkdirs lets the first call create it.
        File dir = new File(Environment.getExternalStorageDirectory(), RemoteConfig.getString(R.string.whatsapp_path));
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The pre-increment gives IMG-1.jpg, IMG-2.jpg and so on.
            File file = new File(dir, "IMG-" + (++sCount) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            // The red channel is sCount × 37 mod 256: 37 for the first photo, 3 for the seventh
            // (259 mod 256). Consecutive photos therefore differ in content.
            bitmap.eraseColor(Color.rgb(sCount * 37 % 256, 90, 200));
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            ImageModel image = new ImageModel();
            image.setPath(file.getPath());
            image.setResponseStatus(1);
            image.setActionStatus(Constants.JUNK);
            image.setTags("meme,cartoons");
            image.setImageType("" + Constants.WHATSAPP);
            // Size and date are read from the written file, so the row matches what is on disk.
            image.setFileSize(file.length());
            image.setDateTaken(file.lastModified());
            // A failed insert fails the test at once.
            assertTrue(AppDBHelper.getInstance(RuntimeEnvironment.getApplication()).addImage(image));
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The next start of this service by the app, skipping other services' starts. */
    static Intent started(Class<?> service) {
        Intent intent = nextStart(service);
        assertNotNull(service.getSimpleName() + " was not started", intent);
        return intent;
    }

    /**
     * Runs the same search without the assertion. A false result means the whole queue has been
     * drained.
     */
    static boolean wasStarted(Class<?> service) {
        return nextStart(service) != null;
    }

    private static Intent nextStart(Class<?> service) {
        // Intents without a component are skipped along with other services' starts.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The overlay window holding a view with this id; null when none is up. */
    static View window(int id) {
        // The window manager shadow keeps the root views added to it, and the first root that
        // contains the id is returned.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }
}
