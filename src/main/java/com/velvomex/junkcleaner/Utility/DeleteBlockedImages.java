package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.util.Log;

import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Daily purge of blocked images. An image blocked longer ago than the trash retention period is
 * deleted for good through MoveToBlockedFolderService ("DELETE_FROM_BLOCKED"), which also removes
 * its row. The block time is the name of its Blocked/&lt;millis&gt; batch folder, else the row's
 * LastModifiedDate, which blocking sets to the moment of the block.
 */
public class DeleteBlockedImages {

    private static final String TAG = "DeleteBlockedImages";
    private Context mContext;

    public DeleteBlockedImages(Context context) {
        this.mContext = context;
    }

    public void deleteFiles() {
        long cutoff = System.currentTimeMillis() - DeleteFromRecyclerBin.retentionMillis(mContext);
        File root = new File(Constants.STASH_BLOCKED_FOLDER);
        // Status 29 lists the rows with ResponseStatus 34, the blocked images.
        List<ImageModel> blockedImages = AppDBHelper.getInstance(mContext).getImagesWhereStatus(Constants.RT_TRASH_IMAGES);
        ArrayList<String> expired = new ArrayList<>();
        for (ImageModel image : blockedImages) {
            String trashPath = image.getTrashPath();
            if (trashPath == null || trashPath.length() == 0) {
                continue;
            }
            long blockedAt = blockedAt(new File(trashPath), root, image.getDateTaken());
            if (blockedAt > 0 && blockedAt < cutoff) {
                expired.add(trashPath);
            }
        }
        Log.d(TAG, "deleteFiles: " + expired.size() + " of " + blockedImages.size() + " blocked images expired");
        if (!expired.isEmpty()) {
            new BlockOperation(mContext).moveOrGetBackFromBlockedFolder(expired, "DELETE_FROM_BLOCKED");
        }
        removeEmptyBatchFolders(root, cutoff);
    }

    private static long blockedAt(File trashFile, File root, long rowTime) {
        File parent = trashFile.getParentFile();
        String rootPath = root.getAbsolutePath();
        while (parent != null && parent.getAbsolutePath().startsWith(rootPath)
                && !parent.getAbsolutePath().equals(rootPath)) {
            long time = DeleteFromRecyclerBin.folderTime(parent);
            if (time > 0) {
                return time;
            }
            parent = parent.getParentFile();
        }
        return rowTime;
    }

    /**
     * Batch folders left empty by earlier purges are removed once past the retention period.
     */
    private static void removeEmptyBatchFolders(File root, long cutoff) {
        File[] folders = root.listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            long time = DeleteFromRecyclerBin.folderTime(folder);
            String[] left = folder.list();
            if (folder.isDirectory() && time > 0 && time < cutoff && left != null && left.length == 0) {
                folder.delete();
            }
        }
    }
}
