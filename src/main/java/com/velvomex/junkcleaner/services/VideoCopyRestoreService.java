/*
 * Moves videos into a timestamped recycle-bin folder, deletes them from the bin, or restores them
 * to their recorded paths. Which of these runs depends on the "PENDING_TASK" extra, and the paths
 * come from the "videoPath" extra. Each branch updates the trash records in AppDBHelper for each
 * path it handles and sends local broadcasts so listeners can refresh. Each branch ends by asking
 * the media scanner to rescan the affected paths. IntentService runs one intent at a time on its
 * worker thread, so the fields hold only the state of the current intent.
 */
package com.velvomex.junkcleaner.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.Utility.FileUtils;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class VideoCopyRestoreService extends IntentService {
    /**
     * Action of the local broadcast sent once a move-to-bin batch has been processed.
     */
    public static final String TRASH_MOVED_COMPLETE_VIDEO = "com.times.trash_moved";
    private final String TAG = getClass().getName();
    /**
     * Bin folder for the current move batch, set once per intent.
     */
    private String mVideoDestinationFolder;
    private String mDestinationFolder;
    /**
     * Paths from the current intent; each branch overwrites it.
     */
    private ArrayList<String> mPathList;

    public VideoCopyRestoreService() {
        super("");
    }


    public VideoCopyRestoreService(String name) {
        super(name);
    }


    /**
     * Copies the list into an array and passes it to MediaScannerConnection.scanFile so the
     * gallery picks up moves, deletions and restores. A null or empty list does nothing, and the
     * completion callback only logs.
     */
    public void galleryNotifier(ArrayList<String> mPathList) {
        if (mPathList != null && mPathList.size() > 0) {
            String[] paths = mPathList.toArray(new String[mPathList.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(),
                    paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d(TAG, "onScanCompleted: I am ehre ");
                        }
                    });
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        //check if intent is for moving to recycle bin

        if (intent.getExtras().getString("PENDING_TASK").equals("MOVE_TO_RECYCLE_BIN")) {
            long startTime = System.currentTimeMillis();

            mPathList = intent.getExtras().getStringArrayList("videoPath");
            // The base folder plus the current milliseconds gives each batch its own subfolder,
            // e.g. base + "12345". Two batches started in the same millisecond share one folder.
            mVideoDestinationFolder = Constants.RECYCLE_BIN_VIDEO_FOLDER + System.currentTimeMillis();
            if (mPathList != null && mPathList.size() > 0) {
                File mFolderFile = new File(mVideoDestinationFolder);
                if (!mFolderFile.exists()) {
                    mFolderFile.mkdirs();
                }
                String newPath = "";
                for (String path : mPathList) {
                    Log.d(TAG, "PATH_OF_VIDEO : " + path);
                    try {

                        mDestinationFolder = mVideoDestinationFolder;
                        newPath = path;
                        // The substring keeps the leading slash, so "/sdcard/a/clip.mp4" yields
                        // "/clip.mp4" and the destination becomes folder + "/clip.mp4". A path
                        // with no slash makes lastIndexOf return -1, substring throws, and the
                        // outer catch skips that file.
                        String fileName = newPath.substring(newPath.lastIndexOf("/"), newPath.length());


                        File destinationPath = new File(mDestinationFolder + fileName);
                        File sourcePath = new File(path);
                        try {

                            FileUtils.move(sourcePath, destinationPath);
                            // The trash record is written only after the move returns; an
                            // IOException from the move skips it.
                            AppDBHelper.getInstance(this.getApplicationContext()).moveToTrashBinVideo(path, mDestinationFolder + fileName);

                            Log.d(TAG, "MOVING_TO_TRASH_DB SRC " + path + " DST " + mDestinationFolder + fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent once per batch whether or not every move succeeded.
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent(TRASH_MOVED_COMPLETE_VIDEO));
                // The original paths are rescanned so the gallery drops the moved files.
                galleryNotifier(mPathList);

            }

            long endTime = System.currentTimeMillis();
            Log.d(TAG, "Time_Whatsapp TIME END " + (endTime - startTime));

        } else if (intent.getExtras().getString("PENDING_TASK").equals("DELETE_RECYCLE_BIN")) {
            Log.d(TAG, "onHandleIntent: DELETING VIDEO_MODULE");
            mPathList = intent.getExtras().getStringArrayList("videoPath");
            for (String path : mPathList) {
                File toDelete = new File(path);
                if (toDelete.exists()) {
                    if (!toDelete.delete()) {
                        continue;
                    }
                    Log.d(TAG, "onHandleIntent: DELETED VIDEO_MODULE");
                    try {
                        // Short pause between per-file broadcasts; the finally block sends the
                        // broadcast even if the sleep is interrupted.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        Log.d(TAG, "onHandleIntent: SENDINGNRODACASE");
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("ELEMENT_CHANGED_VIDEO"));
                    }
                }
                // Runs when the file was deleted or was already gone, so trash rows for files
                // already gone are cleared too; a failed delete keeps its row.
                AppDBHelper.getInstance(this.getApplicationContext()).deleteVideosFromTrash(path);
            }
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("DELETE_RECYCLE_BIN"));
            galleryNotifier(mPathList);

        } else if (intent.getExtras().getString("PENDING_TASK").equals("RESTORE_TRASH")) {
            mPathList = intent.getExtras().getStringArrayList("videoPath");
            ArrayList<String> restoredPath = new ArrayList<>();
            for (String path : mPathList) {
                File toRestore = new File(path);

                Log.d("RESTORING_TRASH", "RESTORING" + path);
                // The restore destination is looked up from the trash path and added to
                // restoredPath before the move, so failed moves are rescanned too.
                File restoreFile = new File(AppDBHelper.getInstance(this.getApplicationContext()).getRestorePathVideo(path));
                restoredPath.add(restoreFile.getPath());

                if (toRestore.exists()) {
                    try {
                        FileUtils.move(toRestore, restoreFile);

                        Log.d("RESTORING_TRASH", "RESTORED" + path);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The finally block still runs before this continue, so
                        // ELEMENT_CHANGED_VIDEO is broadcast for failed moves as well.
                        continue;
                    } finally {
                        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("ELEMENT_CHANGED_VIDEO"));
                    }
                }
                // The video is marked recovered even when its trash file was missing; a failed
                // move leaves its trash record in place.
                AppDBHelper.getInstance(this).markVideoRecovered(path);
            }


            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("RESTORE_TRASH"));
            // Rescans the restored destinations, not the bin paths.
            galleryNotifier(restoredPath);

        }

    }

}
