/*
 * Watches one directory and stores each new image file found there as an ImageModel. onEvent joins
 * the watched directory to the reported name, keeps only regular image files, types them by
 * matching path resource strings, and picks a response status from that type and the
 * image_blocking preference. Only when AppDBHelper.addImage succeeds is the same path, wrapped in
 * an ImageTypeModel, passed to CaffeMobileAnalyser, and only if analysis is enabled, followed by
 * an analytics event.
 */
package com.velvomex.junkcleaner.media;

import android.content.Context;
import android.os.Bundle;
import android.os.FileObserver;

import com.calnotec.caffe_android_lib.CaffeMobileAnalyser;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageTypeModel;

import java.io.File;
import java.util.ArrayList;

public class ImageObserver extends FileObserver {
    private final String TAG = "ImageObserver";
    private final Context mContext;
    private final String mPath;

    public ImageObserver(String path, int mask, Context context) {
        // CLOSE_WRITE is always added to the caller's mask, so completed writes are reported
        // whatever the mask; MOVED_TO arrives only if the caller's mask includes it.
        super(path, mask | FileObserver.CLOSE_WRITE);
        mContext = context;
        mPath = path;
    }

    @Override
    public void onEvent(int event, String path) {

        // only files moved into the folder or newly created in it (once fully written) are handled
        String filePath = mPath + File.separator + path;
        // The event is compared for equality, so it must be exactly MOVED_TO or CLOSE_WRITE; a
        // null context also drops the event, since later steps need it for resources, preferences
        // and the database.
        if ((event == FileObserver.MOVED_TO || event == FileObserver.CLOSE_WRITE) && mContext != null) {
            File newFile = new File(filePath);
            ImageModel imageModel = new ImageModel();
            imageModel.setPath(filePath);
            if (newFile.isFile() && UtilityMethods.isImage(newFile)) {
                imageModel.setFileSize(newFile.length());
                imageModel.setDateTaken(newFile.lastModified());
                // Substring checks run in a fixed order and the first match wins; a path matching
                // none of the five resource strings is typed as Constants.DCIM.
                if (imageModel.getPath().contains(mContext.getResources().getString(R.string.whatsapp_path))) {
                    imageModel.setImageType("" + Constants.WHATSAPP);
                } else if (imageModel.getPath().contains(mContext.getResources().getString(R.string.line_path))) {
                    imageModel.setImageType("" + Constants.LINE);
                } else if (imageModel.getPath().contains(mContext.getResources().getString(R.string.viber_path))) {
                    imageModel.setImageType("" + Constants.VIBER);
                } else if (imageModel.getPath().contains(mContext.getResources().getString(R.string.telegram_path))) {
                    imageModel.setImageType("" + Constants.TELEGRAM);
                } else if (imageModel.getPath().contains(mContext.getResources().getString(R.string.hike_path))) {
                    imageModel.setImageType("" + Constants.HIKE);
                } else {
                    imageModel.setImageType("" + Constants.DCIM);
                }
            } else {
                // not an image (a folder, a voice note, .nomedia): nothing to store or analyse
                return;
            }

            // The real-time status applies only when the image type contains the first branch's
            // constant and the image_blocking preference is true; every other image gets
            // NOT_SCANNED.
            if (imageModel.getImageType().contains("" + Constants.WHATSAPP) && PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                imageModel.setResponseStatus(Constants.NOT_SCANNED_REAL_TIME);
            } else {
                imageModel.setResponseStatus(Constants.NOT_SCANNED);
            }
            imageModel.setActionStatus(6);
            // A failed insert ends the event here, so nothing is sent for analysis.
            boolean insertStatus = AppDBHelper.getInstance(mContext).addImage(imageModel);

            if (insertStatus) {
                ArrayList<ImageTypeModel> pathArray = new ArrayList<>();
                ImageTypeModel imageTypeModel;
                // Keep this test identical to the one above so the type queued for analysis
                // matches the response status just stored.
                if (imageModel.getImageType().contains("" + Constants.WHATSAPP) && PrefManager.getInstance(mContext).getBoolean("image_blocking")) {

                    imageTypeModel = new ImageTypeModel(filePath, Constants.NOT_SCANNED_REAL_TIME);

                } else {
                    imageTypeModel = new ImageTypeModel(filePath, Constants.NOT_SCANNED);
                }
                pathArray.add(imageTypeModel);
                if (UtilityMethods.isCaffeAnalysisEnabled()) {

                    CaffeMobileAnalyser.getInstance().analyse(mContext, pathArray, null);
                    Bundle cmBundle = new Bundle();
                    cmBundle.putInt("cm", 3);
                    cmBundle.putInt("cm_value", 1);
                    new AnalyticsHandler().logGAEvent(cmBundle);

                }
            }
        }
    }

    @Override
    public void startWatching() {
        super.startWatching();
    }
}
