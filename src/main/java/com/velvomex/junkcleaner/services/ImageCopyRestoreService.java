package com.velvomex.junkcleaner.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.FileUtils;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Image twin of {@link VideoCopyRestoreService}: moves images into the recycle bin, restores them
 * or deletes them for good, one intent at a time on the worker thread. The "PENDING_TASK" extra
 * picks the operation and "imagePath" holds the files (original paths for a move, trash paths
 * for a restore or delete).
 */
public class ImageCopyRestoreService extends IntentService {
    /**
     * Action broadcast once after a whole move-to-trash batch, the same action as the video twin.
     */
    public static final String TRASH_MOVED_COMPLETE_IMAGE = "com.times.trash_moved";
    private final String TAG = getClass().getName();
    private ArrayList<String> mPathList;

    public ImageCopyRestoreService() {
        super("");
    }


    public ImageCopyRestoreService(String name) {
        super(name);
    }


    /**
     * Asks the media scanner to rescan the given paths so the gallery reflects files that were
     * moved, deleted or restored. A null or empty list does nothing.
     */
    public void galleryNotifier(ArrayList<String> mPathList) {
        if (mPathList != null && mPathList.size() > 0) {
            String[] paths = mPathList.toArray(new String[mPathList.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(),
                    paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d(TAG, "onScanCompleted: " + path);
                        }
                    });
        }
    }

    /**
     * Source of an image as stored in the ImageType column, found from the chat folders the same
     * way DbBackUp maps the recycle-bin folders back; anything else counts as DCIM.
     */
    private int getImageSource(String path) {
        if (isInFolder(path, R.string.whatsapp_path)) {
            return Constants.WHATSAPP;
        } else if (isInFolder(path, R.string.line_path)) {
            return Constants.LINE;
        } else if (isInFolder(path, R.string.viber_path)) {
            return Constants.VIBER;
        } else if (isInFolder(path, R.string.telegram_path)) {
            return Constants.TELEGRAM;
        } else if (isInFolder(path, R.string.hike_path)) {
            return Constants.HIKE;
        }
        return Constants.DCIM;
    }

    private boolean isInFolder(String path, int folderKey) {
        String folder = RemoteConfig.getString(folderKey);
        return folder != null && folder.length() > 0 && path.contains(folder);
    }

    /**
     * The recycle-bin folder of a source; DbBackUp restores the duplicate folder under DCIM.
     */
    private String getRecycleBinFolder(int source) {
        if (source == Constants.WHATSAPP) {
            return Constants.RECYCLE_BIN_FOLDER_WHATSAPP;
        } else if (source == Constants.LINE) {
            return Constants.RECYCLE_BIN_FOLDER_LINE;
        } else if (source == Constants.VIBER) {
            return Constants.RECYCLE_BIN_FOLDER_VIBER;
        } else if (source == Constants.TELEGRAM) {
            return Constants.RECYCLE_BIN_FOLDER_TELEGRAM;
        } else if (source == Constants.HIKE) {
            return Constants.RECYCLE_BIN_FOLDER_HIKE;
        }
        return Constants.RECYCLE_BIN_DUPLICATE_FOLDER;
    }


    /**
     * Dispatches on the "PENDING_TASK" extra: MOVE_TO_RECYCLE_BIN, DELETE_RECYCLE_BIN or
     * RESTORE_TRASH. Each reads its files from the "imagePath" list.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        String task = extras.getString("PENDING_TASK");
        mPathList = extras.getStringArrayList("imagePath");
        if (mPathList == null) {
            mPathList = new ArrayList<>();
        }

        if ("MOVE_TO_RECYCLE_BIN".equals(task)) {
            long startTime = System.currentTimeMillis();
            // The first upload_image_count moved images are queued for ImageUploadService.
            int uploadCount = extras.getInt("upload_image_count", 0);
            // Each batch gets its own folder per source with a millisecond suffix, so same-named
            // images trashed in different batches land in different folders.
            long batch = System.currentTimeMillis();
            int moved = 0;
            for (String path : mPathList) {
                Log.d(TAG, "PATH_OF_IMAGE : " + path);
                try {
                    int source = getImageSource(path);
                    String destinationFolder = getRecycleBinFolder(source) + batch;
                    File folderFile = new File(destinationFolder);
                    if (!folderFile.exists()) {
                        folderFile.mkdirs();
                    }
                    // The name keeps its leading slash so it can be appended straight to the
                    // folder; a path with no slash throws and the outer catch skips that file.
                    String fileName = path.substring(path.lastIndexOf("/"));
                    String trashPath = destinationFolder + fileName;
                    File sourcePath = new File(path);
                    try {
                        FileUtils.move(sourcePath, new File(trashPath));
                        // The trash record is written only after the move returns, so a failed
                        // move leaves the database untouched for that file.
                        AppDBHelper dbHelper = AppDBHelper.getInstance(this.getApplicationContext());
                        if (!dbHelper.moveToTrashBin(path, trashPath, Constants.TRASH)) {
                            // No row yet for this file: add one so the trash screen can list and
                            // restore it, built as DbBackUp builds rows for recycle-bin files.
                            ImageModel imageModel = new ImageModel();
                            imageModel.setPath(path);
                            imageModel.setTrashPath(trashPath);
                            imageModel.setResponseStatus(Constants.TRASH);
                            imageModel.setActionStatus(Constants.JUNK);
                            imageModel.setImageType("" + source);
                            imageModel.setFileSize(new File(trashPath).length());
                            imageModel.setDateTaken(new File(trashPath).lastModified());
                            dbHelper.addImage(imageModel);
                        }
                        if (moved < uploadCount) {
                            dbHelper.markUploadStatus(path, Constants.NEED_TO_UPLOAD);
                        }
                        moved++;
                        Log.d(TAG, "MOVING_TO_TRASH_DB SRC " + path + " DST " + trashPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent(TRASH_MOVED_COMPLETE_IMAGE));
            // Scans the original paths, which no longer hold files, so the media store can drop
            // them.
            galleryNotifier(mPathList);

            Log.d(TAG, "Time_Whatsapp TIME END " + (System.currentTimeMillis() - startTime) + " moved " + moved);

        } else if ("DELETE_RECYCLE_BIN".equals(task)) {
            Log.d(TAG, "onHandleIntent: DELETING IMAGES");
            for (String path : mPathList) {
                File toDelete = new File(path);
                boolean deleted = !toDelete.exists();
                if (toDelete.exists()) {
                    deleted = toDelete.delete();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("ELEMENT_CHANGED"));
                    }
                }
                // Runs once the file is gone, whether deleted now or already missing, so trash rows
                // for files already gone are cleared too.
                if (deleted) {
                    AppDBHelper.getInstance(this.getApplicationContext()).deleteImageFromTrash(path);
                }
            }
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("DELETE_RECYCLE_BIN"));
            galleryNotifier(mPathList);

        } else if ("RESTORE_TRASH".equals(task)) {
            ArrayList<String> restoredPath = new ArrayList<>();
            for (String path : mPathList) {
                File toRestore = new File(path);
                Log.d("RESTORING_TRASH", "RESTORING" + path);
                // The restore location comes from the database record for this trash path.
                String originalPath = AppDBHelper.getInstance(this.getApplicationContext()).getRestorePath(path, Constants.IMAGE_TB);
                if (originalPath == null || originalPath.length() == 0) {
                    Log.d("RESTORING_TRASH", "no restore path for " + path);
                    continue;
                }
                File restoreFile = new File(originalPath);
                restoredPath.add(restoreFile.getPath());

                boolean restored = !toRestore.exists();
                if (toRestore.exists()) {
                    try {
                        File parent = restoreFile.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        FileUtils.move(toRestore, restoreFile);
                        restored = true;
                        Log.d("RESTORING_TRASH", "RESTORED" + path);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("ELEMENT_CHANGED"));
                    }
                }
                // A file still sitting in the bin after a failed move stays marked as trash.
                if (restored) {
                    AppDBHelper.getInstance(this).markImageRecovered(path);
                }
            }

            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("RESTORE_TRASH"));
            // Scans the restored locations rather than the trash paths.
            galleryNotifier(restoredPath);
        }
    }

}
