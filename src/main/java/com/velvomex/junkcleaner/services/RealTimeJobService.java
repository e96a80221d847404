/*
 * The JobScheduler form of the same folder watching. onStartJob builds observers for whichever of
 * five external-storage media folders exist and returns true, so the job stays active while they
 * watch. onStopJob stops every observer that was created. appendLog appends one line per call to a
 * log file whose path starts with Constants.BACKUP_DB.
 */
package com.velvomex.junkcleaner.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;

import androidx.annotation.RequiresApi;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.media.ImageObserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * JobService exists only from API 21, hence the Lollipop requirement.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RealTimeJobService extends JobService {

    private ImageObserver mWhatsAppObserver;
    private ImageObserver mHikeObserver;
    private ImageObserver mLineObserver;
    private ImageObserver mViberObserver;
    private ImageObserver mTelegramObserver;

    /**
     * The file name is concatenated onto BACKUP_DB, so that constant must end with a separator.
     * The file is created if missing and opened in append mode on each call. IO errors are printed
     * and swallowed, so the caller never sees a failure.
     */
    public void appendLog(String text) {
        File logFile = new File(Constants.BACKUP_DB + "log.file");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Date currentTime = new Date(System.currentTimeMillis());
        // The observers are built on the main thread, where onStartJob runs.
        initImageObserver();
        // Returning true tells JobScheduler this job keeps running until it is stopped.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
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
        // Returning true from onStopJob asks the scheduler to reschedule the job under its retry
        // policy.
        return true;
    }


    /**
     * Paths are built as in RealTimeImageService: the external storage root plus a RemoteConfig
     * string that must start with a separator. A field is assigned only when its folder exists;
     * otherwise it keeps whatever it held before.
     */
    private void initImageObserver() {
        File whatsAppMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.whatsapp_path));
        if (whatsAppMediaDir.exists()) {
            // The event mask is 896, the sum of the MOVED_TO, CREATE and DELETE bits.
            mWhatsAppObserver = new ImageObserver(
                    whatsAppMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mWhatsAppObserver.startWatching();
        }
        File hikeMediaDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + RemoteConfig.getString(R.string.hike_path));
        if (hikeMediaDir.exists()) {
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
            mTelegramObserver = new ImageObserver(
                    telegramMediaDir.getPath(),
                    FileObserver.MOVED_TO + FileObserver.CREATE + FileObserver.DELETE,
                    getApplicationContext());
            mTelegramObserver.startWatching();
        }
    }

}
