package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velvomex.junkcleaner.Runnable.ImageScoreRunnable;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Duplicate-image scan. Hands the images not yet scanned for duplicates to
 * {@link ImageScoreRunnable} in batches, oldest first: gallery images with Constants.DCIM_SIM_INDEX,
 * then chat images with Constants.SOCIAL_SIM_INDEX. Each batch run writes the groups, marks its
 * images scanned, broadcasts the counts and updates the progress notification. Until
 * "is_duplicate_deleted_first_time" is set, a scan stops once Constants.FIRST_DUPLICATE_BATCH images
 * are scanned.
 */
public class ImageMatcher extends Service {
    private static final String TAG = "ImageMatcher";

    /**
     * Images compared with each other in one run; duplicates are searched within a batch.
     */
    private static final int BATCH_SIZE = 100;

    private static volatile boolean sIsScanning;

    /**
     * Start id of the most recent start command; the scan stops the service with it.
     */
    private int mLastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A scan already running keeps broadcasting its progress to the new screen.
        synchronized (ImageMatcher.class) {
            mLastStartId = startId;
            if (sIsScanning) {
                return START_NOT_STICKY;
            }
            sIsScanning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    int lastStartId;
                    synchronized (ImageMatcher.class) {
                        sIsScanning = false;
                        lastStartId = mLastStartId;
                    }
                    stopSelf(lastStartId);
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private void scan() {
        AppDBHelper dbHelper = AppDBHelper.getInstance(getApplicationContext());
        int budget = Integer.MAX_VALUE;
        if (!PrefManager.getInstance(getApplicationContext()).getBoolean("is_duplicate_deleted_first_time")) {
            // The count the scanning screen shows against its 300 cap.
            budget = Math.max(0, Constants.FIRST_DUPLICATE_BATCH - dbHelper.getImagesWhereStatusSize(Constants.DUP_SCANNED_NOT_TRASH));
        }
        int ran = 0;
        // 19: gallery images not scanned yet, 17: chat images not scanned yet.
        int[] statuses = {Constants.DUP_NOT_SCANNED_NOT_TRASH_DCIM, Constants.DUP_NOT_SCANNED_NOT_TRASH_SOCIAL};
        float[] indexes = {Constants.DCIM_SIM_INDEX, Constants.SOCIAL_SIM_INDEX};
        for (int i = 0; i < statuses.length && budget > 0; i++) {
            int left = dbHelper.getImagesWhereStatusSize(statuses[i]);
            while (budget > 0 && left > 0) {
                List<ImageModel> batch = dbHelper.getImagesWhereStatus(statuses[i], Math.min(BATCH_SIZE, budget));
                if (batch.isEmpty()) {
                    break;
                }
                new ImageScoreRunnable(getApplicationContext(), batch, indexes[i]).run();
                ran++;
                budget -= batch.size();
                int nowLeft = dbHelper.getImagesWhereStatusSize(statuses[i]);
                // The run marks its batch scanned; if nothing changed, stop instead of looping.
                if (nowLeft >= left) {
                    Log.d(TAG, "scan: no progress on status " + statuses[i]);
                    break;
                }
                left = nowLeft;
            }
        }
        if (ran == 0) {
            // Nothing was left to compare: an empty run still sends the counts and settles the
            // progress notification, so the scanning screen gets its answer.
            new ImageScoreRunnable(getApplicationContext(), new ArrayList<ImageModel>(), Constants.DCIM_SIM_INDEX).run();
        }
        Log.d(TAG, "scan: finished after " + ran + " batches");
    }
}
