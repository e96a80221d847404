package com.velvomex.junkcleaner.Utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import java.io.File;

/**
 * Daily purge of one recycle-bin category: files that have been in the bin longer than the
 * retention period (R.integer.helpers_trash_retention_days, the "10 days" the trash screen
 * announces) are deleted for good together with their database rows. Runs on the caller's thread.
 */
public class DeleteFromRecyclerBin {

    private static final String TAG = "DeleteFromRecyclerBin";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Folder names between these bounds are read as the millisecond time the batch was trashed
     * (services name each batch folder System.currentTimeMillis()).
     */
    private static final long MIN_FOLDER_TIME = 1000000000000L;

    private Context mContext;

    public DeleteFromRecyclerBin(Context context) {
        this.mContext = context;
    }

    /**
     * category is one of Constants WHATSAPP, LINE, VIBER, TELEGRAM, HIKE, VIDEOS, DEL_DUPLICATE.
     */
    public void deleteFiles(int category) {
        String folder = folderOf(category);
        if (folder == null) {
            Log.w(TAG, "deleteFiles: unknown category " + category);
            return;
        }
        File root = new File(folder);
        if (!root.isDirectory()) {
            return;
        }
        boolean video = category == Constants.VIDEOS;
        long cutoff = System.currentTimeMillis() - retentionMillis(mContext);
        int deleted = purge(root, root, cutoff, video);
        Log.d(TAG, "deleteFiles: category " + category + " deleted " + deleted);
        if (deleted > 0) {
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent(video ? "ELEMENT_CHANGED_VIDEO" : "ELEMENT_CHANGED"));
        }
    }

    private int purge(File root, File dir, long cutoff, boolean video) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        int deleted = 0;
        for (File child : children) {
            if (child.isDirectory()) {
                deleted += purge(root, child, cutoff, video);
                String[] left = child.list();
                long batchTime = folderTime(child);
                // Emptied batch folders go too, once they are past the retention period.
                if (left != null && left.length == 0 && batchTime > 0 && batchTime < cutoff) {
                    child.delete();
                }
            } else if (child.isFile() && !".nomedia".equals(child.getName())) {
                long trashedAt = trashedAt(child, root);
                if (trashedAt > 0 && trashedAt < cutoff && child.delete()) {
                    deleted++;
                    if (video) {
                        AppDBHelper.getInstance(mContext).deleteVideosFromTrash(child.getPath());
                    } else {
                        AppDBHelper.getInstance(mContext).deleteImageFromTrash(child.getPath());
                    }
                }
            }
        }
        return deleted;
    }

    /**
     * Time a file entered the bin: the nearest enclosing batch folder named by its millisecond
     * time, else the last change of its folder, which is never earlier than the file's arrival.
     */
    static long trashedAt(File file, File root) {
        File parent = file.isDirectory() ? file : file.getParentFile();
        String rootPath = root.getAbsolutePath();
        while (parent != null && parent.getAbsolutePath().startsWith(rootPath)) {
            long time = folderTime(parent);
            if (time > 0) {
                return time;
            }
            if (parent.getAbsolutePath().equals(rootPath)) {
                break;
            }
            parent = parent.getParentFile();
        }
        File folder = file.isDirectory() ? file : file.getParentFile();
        return folder != null ? folder.lastModified() : 0;
    }

    /**
     * The millisecond time in a batch folder's name, or 0 when the name is not such a time.
     */
    static long folderTime(File folder) {
        String name = folder.getName();
        if (name.length() < 12 || name.length() > 14) {
            return 0;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return 0;
            }
        }
        long time = Long.parseLong(name);
        return time >= MIN_FOLDER_TIME && time <= System.currentTimeMillis() + DAY_MILLIS ? time : 0;
    }

    static long retentionMillis(Context context) {
        return context.getResources().getInteger(R.integer.helpers_trash_retention_days) * DAY_MILLIS;
    }

    private static String folderOf(int category) {
        if (category == Constants.WHATSAPP) {
            return Constants.RECYCLE_BIN_FOLDER_WHATSAPP;
        } else if (category == Constants.LINE) {
            return Constants.RECYCLE_BIN_FOLDER_LINE;
        } else if (category == Constants.VIBER) {
            return Constants.RECYCLE_BIN_FOLDER_VIBER;
        } else if (category == Constants.TELEGRAM) {
            return Constants.RECYCLE_BIN_FOLDER_TELEGRAM;
        } else if (category == Constants.HIKE) {
            return Constants.RECYCLE_BIN_FOLDER_HIKE;
        } else if (category == Constants.VIDEOS) {
            return Constants.RECYCLE_BIN_VIDEO_FOLDER;
        } else if (category == Constants.DEL_DUPLICATE) {
            return Constants.RECYCLE_BIN_DUPLICATE_FOLDER;
        }
        return null;
    }
}
