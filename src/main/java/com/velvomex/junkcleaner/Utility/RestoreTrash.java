/*
 * Starts the image or video copy/restore service to move files from the recycle bin back to their
 * folders. The type string picks the service, and RESTORE_TRASH in the PENDING_TASK extra picks
 * the restore action.
 */
package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.content.Intent;

import com.velvomex.junkcleaner.services.ImageCopyRestoreService;
import com.velvomex.junkcleaner.services.VideoCopyRestoreService;

import java.util.ArrayList;

public class RestoreTrash {

    /**
     * Sent as PENDING_TASK so the services that SendToRecycleBin also starts restore files instead
     * of moving them to the bin.
     */
    public static final String RESTORE_TRASH = "RESTORE_TRASH";
    private Context mContext;

    /**
     * The context is kept to build and start the service intents.
     */
    public RestoreTrash(Context context) {
        this.mContext = context;
    }

    /**
     * Trigger service to move file from RECYCLEBIN to Original folder
     */
    public void restoreTrash(ArrayList<String> assetsPath, String type) {
        Intent intentRestoreTrash = null;
        // Only "type_image" and "type_video" are handled. Any other value, including null, returns
        // without starting a service. The paths go under "imagePath" or "videoPath" to match the
        // chosen service.
        if ("type_image".equals(type)){
            intentRestoreTrash = new Intent(mContext, ImageCopyRestoreService.class);
            intentRestoreTrash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentRestoreTrash.putExtra("PENDING_TASK",RESTORE_TRASH);
            intentRestoreTrash.putStringArrayListExtra("imagePath",assetsPath);
        }else if ("type_video".equals(type)){
            intentRestoreTrash = new Intent(mContext, VideoCopyRestoreService.class);
            intentRestoreTrash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentRestoreTrash.putExtra("PENDING_TASK",RESTORE_TRASH);
            intentRestoreTrash.putStringArrayListExtra("videoPath",assetsPath);
        }else{
            return;
        }

        //start service to restore file from recycle bin

        mContext.startService(intentRestoreTrash);

    }


}
