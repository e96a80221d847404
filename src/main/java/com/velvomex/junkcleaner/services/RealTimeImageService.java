/*
 * Keeps file observers on up to five media folders under external storage while the service runs.
 * Each folder's path is the external storage root plus a RemoteConfig string. An observer is made
 * only when that folder exists, and it watches for moves in, creations and deletions, passing
 * events to ImageObserver with the application context. Every start rebuilds the observers for the
 * folders that exist, and onDestroy stops all that were created.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.media.ImageObserver;

import java.io.File;

public class RealTimeImageService extends Service {

    /**
     * Each field holds one folder's observer and stays null if that folder never existed when a
     * start ran.
     */
    private ImageObserver mWhatsAppObserver;
    private ImageObserver mHikeObserver;
    private ImageObserver mLineObserver;
    private ImageObserver mViberObserver;
    private ImageObserver mTelegramObserver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover folders that were missing at every start, which never got an
        // observer.
        if (mWhatsAppObserver != null) {
            mWhatsAppObserver.stopWatching();
        }
        if (mHikeObserver != null) {
            mHikeObserver.stopWatching();
        }
        if (mLineObserver != null) {
            mLineObserver.stopWatching();
        }
        if (mViberObserver != null) {
            mViberObserver.stopWatching();
        }
        if (mTelegramObserver != null) {
            mTelegramObserver.stopWatching();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start rescans the folders, including a restart by the system under START_STICKY.
        initImageObserver();
        return START_STICKY;
    }

    private void initImageObserver() {
        // The path is built by plain concatenation, and getPath() has no trailing separator, so
        // the configured string must begin with one.
        File whatsAppMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.whatsapp_path));
        if (whatsAppMediaDir.exists()) {
            // The previous observer is stopped before the field is overwritten, so repeated starts
            // do not leave an unreferenced observer still watching.
            if (mWhatsAppObserver != null) {
                mWhatsAppObserver.stopWatching();
            }
            mWhatsAppObserver = new ImageObserver(
                    whatsAppMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mWhatsAppObserver.startWatching();
        }
        File hikeMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.hike_path));
        // If a folder is gone at a later start, its field is left as it was, so an earlier
        // observer for it keeps running.
        if (hikeMediaDir.exists()) {
            if (mHikeObserver != null) {
                mHikeObserver.stopWatching();
            }
            mHikeObserver = new ImageObserver(
                    hikeMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mHikeObserver.startWatching();
        }
        File lineMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.line_path));
        if (lineMediaDir.exists()) {
            if (mLineObserver != null) {
                mLineObserver.stopWatching();
            }
            mLineObserver = new ImageObserver(
                    lineMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mLineObserver.startWatching();
        }
        File viberMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.viber_path));
        if (viberMediaDir.exists()) {
            if (mViberObserver != null) {
                mViberObserver.stopWatching();
            }
            mViberObserver = new ImageObserver(
                    viberMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mViberObserver.startWatching();
        }
        File telegramMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.telegram_path));
        if (telegramMediaDir.exists()) {
            if (mTelegramObserver != null) {
                mTelegramObserver.stopWatching();
            }
            mTelegramObserver = new ImageObserver(
                    telegramMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mTelegramObserver.startWatching();
        }
    }
}
