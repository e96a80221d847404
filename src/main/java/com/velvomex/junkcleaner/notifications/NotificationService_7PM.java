/*
 * Runs as an IntentService whose onHandleIntent works on a background thread in three steps.
 * First, once at least 12 hours have passed since the saved "theme_set_time", it picks a red or
 * green theme from the database. Next, it runs the recycle-bin deleter for each category constant
 * and then the blocked-image deleter. Last, it compares the database's trash-status image rows
 * against a recursive count of files under the blocked folder, and logs an analytics event when
 * the counts differ in either direction.
 */
package com.velvomex.junkcleaner.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Utility.DeleteBlockedImages;
import com.velvomex.junkcleaner.Utility.DeleteFromRecyclerBin;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import java.io.File;

public class NotificationService_7PM extends IntentService {

    public NotificationService_7PM() {
        super(NotificationService_7PM.class.getName());
    }

    /**
     * One DeleteFromRecyclerBin instance serves all seven categories, with deleteFiles called once
     * per constant, before the separate blocked-image deleter runs.
     */
    private void checkAndDeleteJunkImages() {
        DeleteFromRecyclerBin whatsappDeleter =
                new DeleteFromRecyclerBin(getApplicationContext());
        whatsappDeleter.deleteFiles(Constants.WHATSAPP);
        whatsappDeleter.deleteFiles(Constants.LINE);
        whatsappDeleter.deleteFiles(Constants.VIBER);
        whatsappDeleter.deleteFiles(Constants.TELEGRAM);
        whatsappDeleter.deleteFiles(Constants.HIKE);
        whatsappDeleter.deleteFiles(Constants.VIDEOS);
        whatsappDeleter.deleteFiles(Constants.DEL_DUPLICATE);

        DeleteBlockedImages deleteBlockedImages =
                new DeleteBlockedImages(getApplicationContext());
        deleteBlockedImages.deleteFiles();
    }

    /**
     * This method analysis the integrity of file system and DB for blocked media
     * For example, number of files in blocked media folder does not match the DB entries.
     */
    private void trackAnalytics() {
        AppDBHelper appDBHelper = AppDBHelper.getInstance(getApplicationContext());
        int mMaxImageCount = appDBHelper.getImagesWhereStatus(Constants.RT_TRASH_IMAGES).size();
        Log.d("trackAnalytics", "doInBackground: mMaxImageCount in database " + mMaxImageCount);
        int imageCount = insertImageInDB(Constants.STASH_BLOCKED_FOLDER);
        Log.d("trackAnalytics", "doInBackground: number of images in the file system " + imageCount);

        // The imageCount != -1 guard only applies when the counter got a null directory string. A
        // missing or empty folder counts as 0, so 5 database rows against 0 files still logs
        // err_extra_img_db.
        if(mMaxImageCount > imageCount && imageCount != -1) {
            Bundle bundle = new Bundle();
            bundle.putString("category", "image_blocker");
            bundle.putString("action", "err_extra_img_db");
            AnalyticsHandler analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(bundle);
        } else if(mMaxImageCount < imageCount && imageCount != -1){
            Bundle bundle = new Bundle();
            bundle.putString("category", "image_blocker");
            bundle.putString("action", "err_extra_img_fs");
            AnalyticsHandler analyticsHandler = new AnalyticsHandler();
            analyticsHandler.logGAEvent(bundle);
        }
    }

    //Counts the files in a directory, recursively including all its subdirectories
    private int insertImageInDB(String dir) {
        if(dir == null) return -1; // invalid directory string

        File file = new File(dir);
        File[] filesList = file.listFiles();
        // listFiles also returns null when the path is missing or is not a directory, so those
        // cases count as 0 as well.
        if(filesList == null || filesList.length == 0) return 0; // empty directory

        int count = 0;
        for(File f : filesList) {

            if(f == null)
                continue;

            if(f.isFile()) {
                count++;

            } else if(f.isDirectory()) {
                // Recursion adds each subfolder's total, and subCount is never -1 because a real
                // file path is never null. A folder holding one file and a subfolder with two
                // files gives 1 + 2 = 3.
                int subCount = insertImageInDB(f.toString());
                count += subCount;
            }
        }
        return count;
    }

    public void onCreate() {
        super.onCreate();
        Log.d("ALARM_RECEIVER2PM", "STARTED_ALARM_RECEIVER_2PM");
    }

    protected void onHandleIntent(Intent intent) {
        PrefManager prefManager = PrefManager.getInstance(this);
        long timeInMilli = prefManager.getLong("theme_set_time");
        // 43200000 ms is 12 hours. Any image row with status 8 selects the red theme, and none
        // selects green. theme_set_time is only read here, never updated.
        if (System.currentTimeMillis() - timeInMilli >= 43200000L){
            AppDBHelper appDBHelper = AppDBHelper.getInstance(this);
            if (appDBHelper.getImagesWhereStatus(8).size() > 0){
                prefManager.setTheme(Constants.THEME_RED);
            } else {
                prefManager.setTheme(Constants.THEME_GREEN);
            }
        }

        // Deletion runs before trackAnalytics, so the count comparison sees the folders as they
        // are after both deleters have run.
        checkAndDeleteJunkImages();

        trackAnalytics();
    }
}
