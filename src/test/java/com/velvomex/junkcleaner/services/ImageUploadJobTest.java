package com.velvomex.junkcleaner.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvomex.junkcleaner.Alarms;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The hourly upload of the images queued when they went to the recycle bin. */
@RunWith(AppTestRunner.class)
public class ImageUploadJobTest {
    private Application app;
    private AppDBHelper db;

    @BeforeClass
    public static void startServer() throws Exception {
        feedserver.FeedServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        feedserver.FeedServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        db = AppDBHelper.getInstance(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A junk image moved to the recycle bin and queued for upload, as the trash move leaves it. */
    private File trashed(String name, boolean keepFile) throws Exception {
        File trash = new File(Constants.RECYCLE_BIN_FOLDER_WHATSAPP, name);
        trash.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(trash)) {
            os.write(("jpeg bytes of " + name).getBytes(StandardCharsets.UTF_8));
        }
        ImageModel image = new ImageModel();
        image.setPath("/storage/emulated/0/WhatsApp/Media/WhatsApp Images/" + name);
        image.setTrashPath(trash.getPath());
        image.setResponseStatus(Constants.TRASH);
        image.setActionStatus(Constants.JUNK);
        image.setImageType("" + Constants.WHATSAPP);
        db.addImage(image);
        db.markUploadStatus(image.getPath(), Constants.NEED_TO_UPLOAD);
        if (!keepFile) {
            trash.delete();
        }
        return trash;
    }

    private static byte[] get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18080/" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private void upload() throws Exception {
        ServiceController<ImageUploadService> run = Alarms.fire(ImageUploadService.class, 123);
        for (int i = 0; i < 100 && !shadowOf(run.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(run.get()).isStoppedBySelf());
    }

    @Test
    public void hourlyAlarmUploadsTheQueuedImagesToTheServer() throws Exception {
        File trash = trashed("upload-one.jpg", true);
        upload();
        assertTrue(db.getImageToUpload().isEmpty());
        String stored = null;
        JsonObject stats = JsonParser.parseString(new String(get("stats/"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement upload : stats.getAsJsonArray("uploads")) {
            if (upload.getAsString().endsWith("-upload-one.jpg")) {
                stored = upload.getAsString();
            }
        }
        assertArrayEquals(Files.readAllBytes(trash.toPath()), get("media/" + stored));
    }

    @Test
    public void imagesStayQueuedWithoutNetworkOrFile() throws Exception {
        trashed("upload-later.jpg", true);
        trashed("upload-gone.jpg", false);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        upload();
        assertEquals(2, db.getImageToUpload().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        upload();
        assertEquals(1, db.getImageToUpload().size());
        assertTrue(db.getImageToUpload().get(0).getPath().endsWith("upload-gone.jpg"));
    }
}
