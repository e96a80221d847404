package com.calnotec.caffe_android_lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.Utility.BlockOperation;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.exceptions.CaffeAnalysisException;
import com.velvomex.junkcleaner.models.ImageTypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Classifies images one by one, stores the outcome and reports it to an optional Handler. Every
 * message has what 1; arg1 is 5 for junk, 6 for non-junk, 9 when stopped and 500 when
 * classification failed.
 */
public class CaffeMobileAnalyser {

    private final String TAG = "CaffeMobileAnalyser";
    private static CaffeMobileAnalyser sInstance;
    private Bundle mGAParams;
    private volatile boolean stop = false;

    private CaffeMobileAnalyser() {
        Log.d(TAG, "CaffeMobileAnalyzer Initialized");
    }

    public static CaffeMobileAnalyser getInstance() {
        if (sInstance == null) {

            synchronized (CaffeMobileAnalyser.class) {
                if (sInstance == null) {
                    sInstance = new CaffeMobileAnalyser();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized, so this analyser runs one batch at a time through the shared model.
     */
    public synchronized void analyse(@NonNull Context context, @NonNull List<ImageTypeModel> caffeAnalyseCandidates, Handler handler) {
        CaffeMobile caffe = CaffeMobile.getInstance(context);

        for (ImageTypeModel model : caffeAnalyseCandidates) {
            String result;
            Message msg = new Message();
            // Checked before each image, so setStop(true) takes effect between images. Nothing
            // here resets it: later calls stop at once until setStop(false).
            if (stop) {
                Log.d("RUN_ONE_SERVICE", " calling to stop image service");
                msg.what = 1;
                msg.arg1 = 9;  // Value to indicate that Image service has been explicitly stopped
                if (handler != null)  // Inform the UI (if active) that the service has been stopped.
                    handler.sendMessage(msg);
                return;
            } else {
                StringBuilder builder = new StringBuilder();
                msg.what = 1;

                int[] classifiedClasses = new int[0];
                boolean isJunkImage;
                try {
                    classifiedClasses = caffe.classify(model.getPath());
                    for (int x : classifiedClasses) {
                        // Every label gets a trailing comma, e.g. "meme,people,".
                        builder.append(CaffeMobile.LABELS[x]).append(",");
                    }
                    result = builder.toString();
                    // Only the top class decides junk.
                    isJunkImage = caffe.isJunk(CaffeMobile.LABELS[classifiedClasses[0]]);
                } catch (CaffeAnalysisException e) {
                    Log.e(TAG, e.getMessage(), e);
                    msg.arg1 = 500;
                    // A failure raises the path's hit count and is reported with arg1 500. The
                    // image gets no status and no tags.
                    AppDBHelper.getInstance(context).increaseHitCount(model.getPath());
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    continue;
                }


                boolean isEmptyOrNoddyImage = false;
                try {
                    // split drops trailing empty strings, so "meme,people," gives two entries.
                    // With a single class, reading index 1 throws and is caught below, so the
                    // second analytics event is never sent.
                    String[] tagsArrays = result.split(",");
                    if ("screenshots".equalsIgnoreCase(tagsArrays[0])) {
                        isEmptyOrNoddyImage = true;
                    } else if ("notes".equalsIgnoreCase(tagsArrays[0])) {
                        isEmptyOrNoddyImage = true;
                    } else if ("screenshots".equalsIgnoreCase(tagsArrays[1])) {
                        isEmptyOrNoddyImage = true;
                    } else if ("notes".equalsIgnoreCase(tagsArrays[1])) {
                        isEmptyOrNoddyImage = true;
                    }

                    // A path containing "Sent" is logged as a sent image, any other path as
                    // received.
                    if (model.getPath().contains("Sent")) {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.SENT_IMAGE);
                        mGAParams.putString("label", tagsArrays[0] + "_t1");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.SENT_IMAGE);
                        mGAParams.putString("label", tagsArrays[1] + "_t2");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    } else {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.RECEIVED_IMAGE);
                        mGAParams.putString("label", tagsArrays[0] + "_t1");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.RECEIVED_IMAGE);
                        mGAParams.putString("label", tagsArrays[1] + "_t2");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }

                } catch (PatternSyntaxException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // Type 32 always updates the counters, type 2 only when no handler is set. Other
                // types get no status, and arg1 stays 0. Their tags are still stored and their
                // message still sent.
                if (model.getType() == 32 && isJunkImage) {
                    PrefManager.getInstance(context).putInt("images_from_observe", PrefManager.getInstance(context).getInt("images_from_observe") + 1);
                    // Screenshots and notes get status 5 and are not counted as blocked. Other
                    // junk gets status 30.
                    if (isEmptyOrNoddyImage) {
                        AppDBHelper.getInstance(context).markImageScannedAndActionStatus(model.getPath(), 5);
                    } else {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "image_blocker");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.TOTAL_IMAGES_BLOCKED);
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        AppDBHelper.getInstance(context).markImageScannedAndActionStatus(model.getPath(), 30);
                    }
                    msg.arg1 = 5;
                    Bundle bnd = new Bundle();
                    bnd.putString("tag", CaffeMobile.LABELS[classifiedClasses[0]]);
                    bnd.putString("path", model.getPath());
                    msg.setData(bnd);

                    // An image is moved only when blocking is enabled, its path contains the
                    // checked substring and its top tags are not screenshots or notes.
                    if (PrefManager.getInstance(context).getBoolean("image_blocking")) {
                        if (model.getPath().contains("WhatsApp") && !isEmptyOrNoddyImage) {
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(model.getPath());
                            new BlockOperation(context).moveOrGetBackFromBlockedFolder(imageList, "MOVE_TO_BLOCK_FOLDER");
                        }
                    }
                } else if (model.getType() == 32 && !isJunkImage) {
                    PrefManager.getInstance(context).putInt("images_from_observe_non_junk", PrefManager.getInstance(context).getInt("images_from_observe_non_junk") + 1);
                    AppDBHelper.getInstance(context).markImageScannedAndActionStatus(model.getPath(), 31);
                    msg.arg1 = 6;
                    Bundle bnd = new Bundle();
                    bnd.putString("tag", Constants.IGNORED_TAG);
                    bnd.putString("path", model.getPath());
                    msg.setData(bnd);
                } else if (model.getType() == 2 && isJunkImage) {
                    AppDBHelper.getInstance(context).markImageScannedAndActionStatus(model.getPath(), 5);
                    if (handler == null) {
                        PrefManager.getInstance(context).putInt("images_from_observe", PrefManager.getInstance(context).getInt("images_from_observe") + 1);
                    }
                    msg.arg1 = 5;
                    Bundle bnd = new Bundle();
                    bnd.putString("tag", CaffeMobile.LABELS[classifiedClasses[0]]);
                    bnd.putString("path", model.getPath());
                    msg.setData(bnd);
                    String log = "Junk : " + model.getPath();
                    Log.d(TAG, log);
                } else if (model.getType() == 2 && !isJunkImage) {
                    AppDBHelper.getInstance(context).markImageScannedAndActionStatus(model.getPath(), 6);
                    if (handler == null) {
                        PrefManager.getInstance(context).putInt("images_from_observe_non_junk", PrefManager.getInstance(context).getInt("images_from_observe_non_junk") + 1);
                    }
                    Bundle bnd = new Bundle();
                    bnd.putString("tag", Constants.IGNORED_TAG);
                    bnd.putString("path", model.getPath());
                    msg.arg1 = 6;
                    msg.setData(bnd);
                    String log = "Not Junk : " + model.getPath();
                    Log.d(TAG, log);
                }
                // Tags are stored for every classified image, including those that match no branch
                // above.
                AppDBHelper.getInstance(context).setImageTags(model.getPath(), builder.toString());
                msg.obj = model.getPath();
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
