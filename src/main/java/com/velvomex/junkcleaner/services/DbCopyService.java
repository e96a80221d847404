package com.velvomex.junkcleaner.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.velvomex.junkcleaner.Utility.FileUtils;
import com.velvomex.junkcleaner.Utility.PermissionUtils;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.DBCreator;

import java.io.File;
import java.io.IOException;

/**
 * Backs the app database up to Constants.BACKUP_DB + Constants.DB_NAME on external storage, the
 * file that JunkImageServiceNew's DbBackUp reads back through ExternalAppDBHelper after a
 * reinstall. Started by the four daily alarms of AlarmService_Controller.databaseBackUpAlarm.
 */
public class DbCopyService extends Service {
    private static final String TAG = "DbCopyService";

    private static volatile boolean sIsCopying;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (sIsCopying) {
            return START_NOT_STICKY;
        }
        sIsCopying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyDatabase();
                } finally {
                    sIsCopying = false;
                    stopSelf(startId);
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private void copyDatabase() {
        if (!PermissionUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d(TAG, "copyDatabase: no storage permission");
            return;
        }
        File source = getDatabasePath(Constants.DB_NAME);
        if (!source.exists()) {
            Log.d(TAG, "copyDatabase: no database yet");
            return;
        }
        File folder = new File(Constants.BACKUP_DB);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d(TAG, "copyDatabase: cannot create " + folder);
            return;
        }
        File target = new File(Constants.BACKUP_DB + Constants.DB_NAME);
        File temp = new File(Constants.BACKUP_DB + Constants.DB_NAME + ".tmp");
        AppDBHelper dbHelper = AppDBHelper.getInstance(getApplicationContext());
        // AppDBHelper's methods lock on the helper, so no write through it lands mid-copy.
        synchronized (dbHelper) {
            try {
                checkpoint();
                if (temp.exists()) {
                    temp.delete();
                }
                FileUtils.copy(source, temp);
            } catch (IOException e) {
                Log.e(TAG, "copyDatabase: " + e.getMessage(), e);
                temp.delete();
                return;
            }
        }
        // The old backup is replaced only by a complete copy.
        if (target.exists() && !target.delete()) {
            Log.d(TAG, "copyDatabase: cannot replace " + target);
            temp.delete();
            return;
        }
        if (temp.renameTo(target)) {
            // ExternalAppDBHelper compares this with the app's schema when the backup is read.
            PrefManager.getInstance(getApplicationContext()).putInt("external_db_version", dbHelper.getCurrentDBVersion());
            Log.d(TAG, "copyDatabase: backed up " + source + " to " + target + " (" + target.length() + " bytes)");
        } else {
            Log.d(TAG, "copyDatabase: rename failed for " + temp);
            temp.delete();
        }
    }

    /**
     * Writes a write-ahead log back into the main file, so the single copied file holds every
     * committed row. Without a log this does nothing.
     */
    private void checkpoint() {
        try {
            SQLiteDatabase db = DBCreator.getInstance(getApplicationContext()).getWritableDatabase();
            Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            if (cursor != null) {
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "checkpoint: " + e.getMessage(), e);
        }
    }
}
