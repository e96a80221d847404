package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvomex.junkcleaner.services.MoveToBlockedFolderService;

import java.util.ArrayList;

/**
 * Hands blocked-folder work to MoveToBlockedFolderService. The operation is one of
 * "MOVE_TO_BLOCK_FOLDER" (original paths), "GET_BACK_FROM_BLOCKED" or "DELETE_FROM_BLOCKED"
 * (blocked-folder paths); the service announces the last two with the local broadcast
 * "blocked.images.operation.finished".
 */
public class BlockOperation {

    private static final String TAG = "BlockOperation";
    private Context mContext;

    public BlockOperation(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void moveOrGetBackFromBlockedFolder(ArrayList<String> paths, String operation) {
        if (operation == null || paths == null || paths.isEmpty()) {
            Log.d(TAG, "moveOrGetBackFromBlockedFolder: nothing to do for " + operation);
            return;
        }
        Intent intent = new Intent(mContext, MoveToBlockedFolderService.class);
        intent.putExtra("PENDING_TASK", operation);
        // A copy, so later changes to the caller's list do not reach the queued intent.
        intent.putStringArrayListExtra("imagePath", new ArrayList<>(paths));
        try {
            mContext.startService(intent);
        } catch (IllegalStateException e) {
            // Background start limits (API 26+) refuse the service while the app is idle.
            Log.e(TAG, "moveOrGetBackFromBlockedFolder: service not started for " + operation, e);
        }
    }
}
