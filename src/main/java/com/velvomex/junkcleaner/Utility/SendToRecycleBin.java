/*
 * Starts the image or video copy/restore service to move files into the recycle bin. This is the
 * reverse of RestoreTrash, which starts the same services with a different PENDING_TASK value, so
 * the service reads that extra to choose the action.
 */
package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.content.Intent;

import com.velvomex.junkcleaner.services.ImageCopyRestoreService;
import com.velvomex.junkcleaner.services.VideoCopyRestoreService;

import java.util.ArrayList;

public class SendToRecycleBin {

    /**
     * Sent as PENDING_TASK to tell the shared service to move files into the bin rather than
     * restore them.
     */
    public static final String MOVE_TO_RECYCLE_BIN = "MOVE_TO_RECYCLE_BIN";
    private Context mContext;

    public SendToRecycleBin(Context context) {
        this.mContext = context;
    }

    /**
     * Triggers service to move file from original folder to RECYCLEBIN
     */


    public void moveToRecyclerBin(ArrayList<String> assetsPath, String type, int uploadCounts){

        Intent intentSendToBin = null;
        // An unrecognized or null type returns without starting any service.
        if ("type_image".equals(type)){

            intentSendToBin = new Intent(mContext, ImageCopyRestoreService.class);
            intentSendToBin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentSendToBin.putExtra("PENDING_TASK",MOVE_TO_RECYCLE_BIN);
            // Only the image intent carries uploadCounts, as "upload_image_count". The video
            // intent has just the task and the "videoPath" list, so uploadCounts is ignored for
            // videos.
            intentSendToBin.putExtra("upload_image_count", uploadCounts);
            intentSendToBin.putStringArrayListExtra("imagePath",assetsPath);

        } else if ("type_video".equals(type)) {

            intentSendToBin = new Intent(mContext, VideoCopyRestoreService.class);
            intentSendToBin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentSendToBin.putExtra("PENDING_TASK",MOVE_TO_RECYCLE_BIN);
            intentSendToBin.putStringArrayListExtra("videoPath",assetsPath);
        }else {
            return;
        }

        //Start service to move file from SELECTED FOLDER to RECYCLE BIN
        mContext.startService(intentSendToBin);
    }
}
