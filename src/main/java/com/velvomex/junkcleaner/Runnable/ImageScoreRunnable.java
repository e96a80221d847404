/*
 * Groups a batch of images into near-duplicate sets and reports the result. Each image is shrunk
 * to a grid of normalised packed-colour values, which is cached by path. process takes one image
 * as an anchor, scores every remaining image against it, then removes the anchor and its matches
 * and recurses on the rest. run stores group ids, marks the batch scanned, broadcasts scanned and
 * not-scanned counts, and updates the progress notification. The first time the backlog falls
 * under a remote-config limit, it also logs summary events.
 */
package com.velvomex.junkcleaner.Runnable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.compressor.ImageUtil;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.VideoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScoreRunnable implements Runnable {

    private static final int MAX_PIXEL_VAL = 255;

    /**
     * These multipliers put green in bits 8–15 and blue in bits 16–23 of a 24-bit colour.
     * MAX_VAL_24_BIT, 16777215, is the largest such value and is used to normalise it.
     */
    private static final int FACTOR_16_BIT = 256 * 256;

    private static final int FACTOR_8_BIT = 256;

    private static final int MAX_VAL_24_BIT = 256 * 256 * 256 - 1;

    private static final int UPDATE_IMG_DIMENTION = 40;
    public static final String EXTRA_SCANNED_COUNT = "extra_scanned_count";
    private Context mContext;
    private Bundle gaParams;
    private List<List<ImageModel>> mDuplicateList;
    private String TAG = ImageScoreRunnable.class.getSimpleName();
    private Set<ImageModel> mImageSet;
    private int mComparisionCount = 0;
    private int mGroupSize = 0, mSimilarGroupCount = 0;
    /**
     * Per-path cache, so each image is decoded once per run even though it is compared with many
     * anchors.
     */
    private Map<String, MatrixData> mValueMap;
    private float mSimilarityIndex;
    private int mSimilarPicCount = 0;
    public static final String EXTRA_NOT_SCANNED_COUNT = "extra_not_scanned_count";


    /**
     * The list is copied into a HashSet, so entries equal as ImageModel collapse into one, and
     * mGroupSize counts distinct images.
     */
    public ImageScoreRunnable(Context context, List<ImageModel> imageLst, float similarityIndex) {
        this.mContext = context;
        mImageSet = new HashSet<>();
        mImageSet.addAll(imageLst);
        mDuplicateList = new ArrayList<>();
        mGroupSize = mImageSet.size();
        mValueMap = new HashMap<>(mGroupSize);
        this.mSimilarityIndex = similarityIndex;
    }

    private void checkProgressNotification(int scannedSize, int notScannedSize) {
        // Locking on the class object makes concurrent runnables update the one shared
        // notification in turn.
        synchronized (ImageScoreRunnable.class) {
            if (PrefManager.getInstance(mContext).getBoolean("key_is_showing_duplicate_pro_noti")) {
                // Only acts while the preference flag says the notification is showing. It
                // finishes once nothing is left unscanned or 100 images are scanned, and otherwise
                // shows progress.
                if (notScannedSize == 0 || scannedSize >= 100) {
                    NotificationHandler.getInstance(mContext).finishDuplicateProgressNotification(mContext, scannedSize);
                } else {
                    NotificationHandler.getInstance(mContext).showDuplicateProgressNotification(mContext, scannedSize);
                }
            }
        }
    }

    private float compare(ImageModel image1, ImageModel image2) {
        float[][] f1 = getMatrix(image1.getPath());
        float[][] f2 = getMatrix(image2.getPath());
        float score = 0f;

        if (f1 != null && f2 != null) {
            float ss = subtraction(f1, f2);
            // 1600 is UPDATE_IMG_DIMENTION squared; a summed difference of 80 gives 1 − 80/1600 =
            // 0.95. If either grid cannot be built, the score stays 0.
            score = 1 - ss / 1600f;

        }

        return score;

    }

    private float[][] getMatrix(String imagePath) {
        Bitmap bitmap1 = null, bitmap2 = null;
        try {
            // A cached grid returns at once; the finally block still runs, but both bitmaps are
            // null then.
            if (mValueMap.containsKey(imagePath)) {
                return mValueMap.get(imagePath).getMatrix2();
            }
            bitmap1 = ImageUtil.getScaledBitmap(imagePath, UPDATE_IMG_DIMENTION,
                    UPDATE_IMG_DIMENTION, Bitmap.Config.ARGB_8888);
            int w = bitmap1.getWidth();
            int h = bitmap1.getHeight();
            float[][] int_data = new float[w][h];
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int pxl = bitmap1.getPixel(i, j);
                    // Packs red, green and blue into one value and divides by 16777215, so black
                    // gives 0 and white gives 1 (255 + 255·256 + 255·65536 = 16777215).
                    int_data[i][j] = (int) Color.red(pxl) + Color.green(pxl) * FACTOR_8_BIT
                            + Color.blue(pxl) * FACTOR_16_BIT;
                    int_data[i][j] = int_data[i][j] / MAX_VAL_24_BIT;
                }
            }

            mValueMap.put(imagePath, new MatrixData(int_data));
            return int_data;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
        }
        return null;
    }

    private void process(Set<ImageModel> imageSet) {
        if (UtilityMethods.isEmptyCollection(imageSet))
            return;

        if (imageSet.size() < 1)
            return;
        List<ImageModel> sameImageList = new ArrayList<>();
        ImageModel currentScanImage = null;
        // The first element in HashSet iteration order becomes the anchor and joins its own group,
        // so grouping follows hash order, not input order.
        for (ImageModel imageModel : imageSet) {

            if (currentScanImage == null) {
                currentScanImage = imageModel;
                sameImageList.add(currentScanImage);
                continue;
            }

            ImageModel nextScanImage = imageModel;

            float f = compare(currentScanImage, nextScanImage);

            mComparisionCount++;
            int result = Float.compare(f, 1);
            String message = "";
            if (result > 0) {
                message = "f1 is greater than f2";
            } else if (result < 0) {
                message = "f1 is less than f2";

                // A matched image stores its score against this anchor; with an index of 0.9, a
                // score of 0.95 joins and 0.85 does not.
                if (f >= mSimilarityIndex) {

                    nextScanImage.setScore(f);
                    sameImageList.add(nextScanImage);
                }
            } else {
                message = "f1 is equal to f2";

                if (f >= mSimilarityIndex) {
                    nextScanImage.setScore(f);
                    sameImageList.add(nextScanImage);
                }
            }
            Log.i(TAG, message);
        }

        if (sameImageList.size() > 1) {
            mDuplicateList.add(sameImageList);
        }

        // The anchor is always removed, so each round shrinks the set by at least one. Recursion
        // ends on an empty set after at most as many rounds as there are images.
        if (UtilityMethods.isNotEmptyCollection(sameImageList)) {
            for (ImageModel model : sameImageList) {
                imageSet.remove(model);
            }
        }

        process(imageSet);

    }

    private float subtraction(float[][] a, float[][] b) {

        int rows = a.length;
        int rows2 = b.length;

        int columns = a[0].length;
        int columns2 = b[0].length;

        // Grids of different shape return -1, which gives compare a score of 1 + 1/1600.
        // Float.compare ranks that above 1, so the image is not grouped.
        if ((rows == rows2) && (columns == columns2)) {

            float total = 0;
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    float compare = (a[i][j] - b[i][j]);
                    int d = compare > 0 ? 1 : compare == 0 ? 0 : -1;

                    // normalized value plus its lower 16 and 8 bit parts
                    float val1 = a[i][j];
                    // Multiplying back by 16777215 and taking the remainder by 65536 recovers red
                    // plus green·256; for a white cell that is 65535, whose remainder by 256 is
                    // red, 255.
                    float val2 = (a[i][j] * MAX_VAL_24_BIT) % FACTOR_16_BIT;
                    float val3 = b[i][j];
                    float val4 = (b[i][j] * MAX_VAL_24_BIT) % FACTOR_16_BIT;
                    // Each term is below 1, so a black cell against a white one adds about 1 +
                    // 65535/65536 + 255/256.
                    float total_size_diff = Math.abs(val1 - val3) + Math.abs(val2 / FACTOR_16_BIT - val4 / FACTOR_16_BIT) +
                            Math.abs((val2 % FACTOR_8_BIT) / FACTOR_8_BIT - (val4 % FACTOR_8_BIT) / FACTOR_8_BIT);

                    total += total_size_diff;
                }
            }

            return total;
        } else {
            System.out.print("Matrices are not the same size, please try again.");

            return -1;

        }

    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // process empties the set it receives, so it works on a copy; mImageSet is still needed to
        // mark the whole batch scanned.
        Set<ImageModel> processImage = new HashSet<>();
        processImage.addAll(mImageSet);
        process(processImage);
        // The grids are needed only for grouping, so the cache is dropped before the database
        // work.
        mValueMap.clear();
        if (UtilityMethods.isNotEmptyCollection(mDuplicateList)) {
            mSimilarGroupCount = mDuplicateList.size();
            for (List<ImageModel> duplicateList : mDuplicateList) {
                // Only groups whose duplicate id was stored (any result other than
                // Integer.MIN_VALUE) add to the similar-picture total.
                if (Integer.MIN_VALUE != AppDBHelper.getInstance(mContext).setDuplicateId(duplicateList)) {
                    mSimilarPicCount = mSimilarPicCount + duplicateList.size();
                }

            }
        }

        long endTime = System.currentTimeMillis();
        AppDBHelper.getInstance(mContext).markDuplicateImageScanned(mImageSet);

        Intent intent = new Intent("com.velvomex.images.duplicate.SCANNING_COMPLETED");

        // 18: scanned for duplicates, 20: not scanned yet
        int scannedSize = AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(18);
        int notScannedSize = AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(20);

        intent.putExtra(EXTRA_SCANNED_COUNT, scannedSize);

        intent.putExtra(EXTRA_NOT_SCANNED_COUNT, notScannedSize);

        // A local broadcast keeps the counts inside this process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        checkProgressNotification(scannedSize
                , notScannedSize);


        // The flag is set before the events are logged, so this block runs once: the first time
        // the not-scanned count drops under the remote-config limit.
        if (notScannedSize < RemoteConfig.getInt(R.string.error_in_not_scanned) && !PrefManager.getInstance(mContext).getBoolean("is_first_dup_send_all")) {

            PrefManager.getInstance(mContext).putBoolean("is_first_dup_send_all", true);

            gaParams = new Bundle();
            gaParams.putString("category", "dup_complete_scan");
            gaParams.putString("action", "duplicate_images");
            gaParams.putString("label", "dcim");
            gaParams.putLong("value", PrefManager.getInstance(mContext).getInt("dup_dcim_images"));
            new AnalyticsHandler().logGAEvent(gaParams);

            gaParams = new Bundle();
            gaParams.putString("category", "dup_complete_scan");
            gaParams.putString("action", "duplicate_images");
            gaParams.putString("label", "wa");
            gaParams.putLong("value", PrefManager.getInstance(mContext).getInt("dup_wa_images"));
            new AnalyticsHandler().logGAEvent(gaParams);

            gaParams = new Bundle();
            gaParams.putString("category", "dup_complete_scan");
            gaParams.putString("action", "total_groups");
            gaParams.putString("label", "dcim");
            gaParams.putLong("value", PrefManager.getInstance(mContext).getInt("dup_dcim_groups"));
            new AnalyticsHandler().logGAEvent(gaParams);

            gaParams = new Bundle();
            gaParams.putString("category", "dup_complete_scan");
            gaParams.putString("action", "total_groups");
            gaParams.putString("label", "wa");
            gaParams.putLong("value", PrefManager.getInstance(mContext).getInt("dup_wa_groups"));
            new AnalyticsHandler().logGAEvent(gaParams);

            gaParams = new Bundle();
            gaParams.putString("category", "dup_complete_scan");
            gaParams.putString("action", "total_images");
            gaParams.putString("label", "dcim");
            gaParams.putLong("value", PrefManager.getInstance(mContext).getInt("all_dcim_images"));
            new AnalyticsHandler().logGAEvent(gaParams);

            gaParams = new Bundle();
            gaParams.putString("category", "dup_complete_scan");
            gaParams.putString("action", "total_images");
            gaParams.putString("label", "wa");
            gaParams.putLong("value", AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(23) + PrefManager.getInstance(mContext).getInt("all_wa_images"));
            new AnalyticsHandler().logGAEvent(gaParams);

            // After the summary, the video service is started unless it already flags itself
            // running.
            if (!(VideoService.sIsRunning)) {
                mContext.startService(new Intent(mContext, VideoService.class));
            }

            // A count below the duplicate threshold is logged as a zero result, together with the
            // count of images in status 18.
            if (AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(26) < Constants.DUPLICATE_THRESHOLD) {
                gaParams = new Bundle();
                gaParams.putString("category", "zero_result");
                gaParams.putString("action", "duplicate_images");

                new AnalyticsHandler().logGAEvent(gaParams);

                gaParams = new Bundle();
                gaParams.putString("category", "zero_result");
                gaParams.putString("action", "duplicate_scanned");
                gaParams.putLong("value", AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(18));
                new AnalyticsHandler().logGAEvent(gaParams);
            }
        }
    }

    private class MatrixData {
        float[][] matrix;

        MatrixData(float[][] matrix) {
            this.matrix = matrix;
        }

        float[][] getMatrix2() {
            return matrix;
        }
    }

}
