package com.velvomex.junkcleaner.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PermissionUtils;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Long-running database work started by JunkImageServiceNew after its restore step. It walks the
 * chat-app image folders on disk and adds the images the media store does not list (folders with
 * a .nomedia file, such as the sent images) to the Images table as images to scan, and fills in
 * LastModifiedDate for rows stored with 0. JunkImageServiceNew polls {@link #isRunning} and scans
 * the new rows once it is false.
 */
public class DBService extends Service {
    private static final String TAG = "DBService";

    /**
     * True from the start of the work until it is done.
     */
    public static volatile boolean isRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (isRunning) {
            return START_NOT_STICKY;
        }
        isRunning = true;
        final boolean blockingFeature = intent != null
                && intent.getBooleanExtra(Constants.BLOCKING_FEATURE_EXTRA, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PermissionUtils.isPermissionGranted(DBService.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        fixMissingDates();
                        addChatImagesFromDisk(blockingFeature);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    isRunning = false;
                    stopSelf(startId);
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Rows stored with LastModifiedDate 0 sort last in every "newest first" list; their file's
     * modification time is written instead.
     */
    private void fixMissingDates() {
        AppDBHelper dbHelper = AppDBHelper.getInstance(getApplicationContext());
        List<ImageModel> images = dbHelper.getImagesWhereStatus(Constants.LAST_MODIFIED_DATE_ZERO);
        int fixed = 0;
        for (ImageModel image : images) {
            File file = new File(image.getPath());
            if (!file.exists() && image.getTrashPath() != null && image.getTrashPath().length() > 0) {
                file = new File(image.getTrashPath());
            }
            long date = file.lastModified();
            if (date > 0) {
                dbHelper.updateLastModifiedDate(image.getPath(), date);
                fixed++;
            }
        }
        Log.d(TAG, "fixMissingDates: " + fixed + " of " + images.size());
    }

    /**
     * Adds image files found under the chat-app folders that have no row yet. Statuses follow
     * JunkImageServiceNew's media-store sync: chat images start as not scanned (2), WhatsApp ones
     * as real-time not scanned (32) while image blocking is on.
     */
    private void addChatImagesFromDisk(boolean blockingFeature) {
        AppDBHelper dbHelper = AppDBHelper.getInstance(getApplicationContext());
        HashSet<ImageModel> known = dbHelper.getAllImagesImageTB();
        String root = Environment.getExternalStorageDirectory().getPath();
        int[] keys = {R.string.whatsapp_path, R.string.line_path, R.string.viber_path,
                R.string.telegram_path, R.string.hike_path};
        int[] sources = {Constants.WHATSAPP, Constants.LINE, Constants.VIBER,
                Constants.TELEGRAM, Constants.HIKE};
        List<ImageModel> newImages = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            String folder = RemoteConfig.getString(keys[i]);
            if (folder == null || folder.length() == 0) {
                continue;
            }
            int responseStatus = (sources[i] == Constants.WHATSAPP && blockingFeature)
                    ? Constants.NOT_SCANNED_REAL_TIME : Constants.NOT_SCANNED;
            collectImages(new File(root + folder), sources[i], responseStatus, known, newImages);
        }
        if (newImages.size() > 0) {
            dbHelper.addImages(newImages);
        }
        Log.d(TAG, "addChatImagesFromDisk: added " + newImages.size());
    }

    private void collectImages(File folder, int source, int responseStatus,
                               HashSet<ImageModel> known, List<ImageModel> out) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectImages(file, source, responseStatus, known, out);
            } else if (UtilityMethods.isImage(file)) {
                ImageModel imageModel = new ImageModel();
                imageModel.setPath(file.getPath());
                if (known.contains(imageModel)) {
                    continue;
                }
                imageModel.setImageType("" + source);
                imageModel.setResponseStatus(responseStatus);
                imageModel.setFileSize(file.length());
                imageModel.setDateTaken(file.lastModified());
                known.add(imageModel);
                out.add(imageModel);
            }
        }
    }
}
