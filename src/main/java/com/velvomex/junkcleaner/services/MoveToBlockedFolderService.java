/*
 * Works through a list of image paths passed in the extras, with the "PENDING_TASK" string
 * choosing the operation. Moving copies each image into a time-stamped batch folder, records the
 * pair with AppDBHelper.moveToTrashBin, and blocks the original only if the record succeeds.
 * Deleting removes the file, then its database row, then the file at its stored restore path.
 * Getting back moves each file to its stored restore path and marks it recovered. As an
 * IntentService, it handles one intent at a time on a worker thread. Afterwards it asks the media
 * scanner to rescan the affected paths, and the delete and get-back tasks also send a local
 * "blocked.images.operation.finished" broadcast.
 */
package com.velvomex.junkcleaner.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.Utility.FileUtils;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MoveToBlockedFolderService extends IntentService {
    private final String TAG = getClass().getName();

    /**
     * No-argument constructor, which the system uses to create the service. The worker thread gets
     * an empty name.
     */
    public MoveToBlockedFolderService() {
        super("");
    }

    public MoveToBlockedFolderService(String name) {
        super(name);
    }

    /**
     * Converts the paths to an array and asks the media scanner to rescan them so gallery apps
     * pick up the change. A null or empty list is skipped, and the completion callback only logs.
     */
    public void galleryNotifier(ArrayList<String> recovImageList) {
        if (recovImageList != null && recovImageList.size() > 0) {
            String[] allFiles = recovImageList.toArray(new String[recovImageList.size()]);
            MediaScannerConnection.scanFile(this.getApplicationContext(), allFiles, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d(TAG, "onScanCompleted: I am ehre ");
                        }
                    });
        }


    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing bundle, task or image list returns before any folder is created.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String pendingTask = bundle.getString("PENDING_TASK");
        if (pendingTask == null) {
            return;
        }
        ArrayList<String> selectedImages = bundle.getStringArrayList("imagePath");
        if (UtilityMethods.isEmptyCollection(selectedImages)) {
            return;
        }
        // The base folder is ensured for every task, including delete and get back.
        String desPath = Constants.STASH_BLOCKED_FOLDER;
        File theFolder = new File(desPath);
        if (!theFolder.isDirectory()) {
            theFolder.mkdirs();
        }
        if ("MOVE_TO_BLOCK_FOLDER".equals(pendingTask)) {
            long strtDate = System.currentTimeMillis();
            Log.d(TAG, "Time_Whatsapp TIME START" + strtDate);
            // The batch folder name is the base path with the start time in milliseconds appended
            // directly, so each run writes into a fresh folder.
            desPath = desPath + strtDate;
            File batchFolder = new File(desPath);
            if (!batchFolder.exists())
                batchFolder.mkdirs();
            for (String path : selectedImages) {
                Log.d(TAG, "PATH_OF_IMAGE : " + path);
                try {
                    // Keeps the last "/" and the name after it, so "/a/b/img.jpg" becomes
                    // "/img.jpg", which is then joined onto the batch folder. A path with no "/"
                    // makes lastIndexOf return -1, substring throws, and the outer catch skips
                    // that path.
                    String newPath = path.substring(path.lastIndexOf("/"), path.length());
                    File copiedFileData = new File(desPath + newPath);
                    File okFileData = new File(path);
                    try {
                        //this is the actual magic method whic copies from src to dest \o/
                        FileUtils.copy(okFileData, copiedFileData);
                        // Records the original path and the copy path under TRASH_REAL_TIME. The
                        // returned flag decides below whether the copy is kept.
                        boolean cause = AppDBHelper.getInstance(getApplicationContext())
                                .moveToTrashBin(path,
                                        desPath + newPath,
                                        Constants.TRASH_REAL_TIME);

                        // The copy is kept and the block runs only when the database accepts the trash entry.
                        if (cause) {
                            UtilityMethods.blockImage(path, this);
                        } else {
                            copiedFileData.delete();
                        }
                        Log.d(TAG, "MOVING_TO_TRASH_DB SRC " + path + " DST " + desPath + newPath);
                        // Pauses 50 ms between files. An interrupt here is caught by the outer
                        // catch, which skips the rest of this path.
                        Thread.sleep(50);
                    } catch (IOException e) {
                        // A failed copy leaves the database and the original untouched, and the
                        // loop moves on to the next path.
                        e.printStackTrace();
                    }


                } catch (
                        Exception e) {
                    e.printStackTrace();

                }
            }
            // Rescans the original paths that were selected, including any that failed.
            galleryNotifier(selectedImages);
            Log.d(TAG, "Time_Whatsapp TIME END " + (System.currentTimeMillis() - strtDate));
        } else if ("DELETE_FROM_BLOCKED".equals(pendingTask)) {
            for (String path : selectedImages) {

                // The restore path is read before the row can be deleted, since the lookup depends
                // on that row.
                String trashPath = AppDBHelper.getInstance(getApplicationContext())
                        .getRestorePath(path);
                File file = new File(path);
                // The row is removed only once the file is deleted, and the restore-path copy only
                // once the row is removed. A missing or undeletable file leaves everything in place.
                if (file.exists() && file.delete() &&
                        AppDBHelper.getInstance(getApplicationContext()).deleteImageFromTrash(path)) {
                    // The file at the stored restore path is removed as well, if it exists.
                    File file1 = new File(trashPath);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
            // Sent once after the whole loop, whether or not each path succeeded.
            Intent i = new Intent("blocked.images.operation.finished");
            LocalBroadcastManager.getInstance((getApplicationContext())).sendBroadcast(i);
            galleryNotifier(selectedImages);


        } else if ("GET_BACK_FROM_BLOCKED".equals(pendingTask)) {
            // Collects restore destinations for the rescan. Each one is added before its move is
            // tried, so a failed move is still scanned.
            ArrayList<String> selectedPathList  = new ArrayList<>();
            for (String path : selectedImages) {
                File file = new File(path);
                String newPath = AppDBHelper.getInstance(getApplicationContext())
                        .getRestorePath(path);
                // A path is skipped when its file is missing or no restore path is stored, whether
                // the lookup returns null or an empty string.
                if (file.exists() && newPath != null && !"".equals(newPath)) {
                    //create a new file object at specified location
                    File restorePath = new File(newPath);
                    selectedPathList.add(restorePath.getPath());

                    try {
                        // Only a successful move marks the row recovered, so a failed move leaves
                        // the database entry as it was.
                        if (FileUtils.move(file, restorePath, 0)) {
                            //if successfully moved, mark the image as recovered
                            AppDBHelper.getInstance(this).markRealTimeImageRecovered(path);
                        }

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }
            Intent i = new Intent("blocked.images.operation.finished");
            LocalBroadcastManager.getInstance((getApplicationContext())).sendBroadcast(i);
            // Rescans the restore destinations rather than the blocked paths.
            galleryNotifier(selectedPathList);


        }

    }
}
