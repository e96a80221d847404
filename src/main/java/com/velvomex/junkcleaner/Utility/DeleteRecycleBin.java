package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.services.ImageCopyRestoreService;
import com.velvomex.junkcleaner.services.VideoCopyRestoreService;

import java.util.ArrayList;

/**
 * Permanently deletes files from the recycle bin through the copy/restore services. Completion is
 * the local broadcast "DELETE_RECYCLE_BIN".
 */
public class DeleteRecycleBin {

    public static final String DELETE_RECYCLE_BIN = "DELETE_RECYCLE_BIN";
    private Context mContext;

    public DeleteRecycleBin(Context context) {
        this.mContext = context;
    }

    /**
     * "type_video" deletes videos, any other type images. With nothing to delete the completion
     * broadcast is posted to the main thread at once, after the caller has registered for it.
     */
    public void deleteFromRecycleBin(ArrayList<String> paths, String type) {
        if (paths == null || paths.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(DELETE_RECYCLE_BIN));
                }
            });
            return;
        }
        Intent intentDelete;
        if ("type_video".equals(type)) {
            intentDelete = new Intent(mContext, VideoCopyRestoreService.class);
            intentDelete.putExtra("PENDING_TASK", DELETE_RECYCLE_BIN);
            intentDelete.putStringArrayListExtra("videoPath", paths);
        } else {
            intentDelete = new Intent(mContext, ImageCopyRestoreService.class);
            intentDelete.putExtra("PENDING_TASK", DELETE_RECYCLE_BIN);
            intentDelete.putStringArrayListExtra("imagePath", paths);
        }
        mContext.startService(intentDelete);
    }
}
