/*
 * Stores per-file scan state for images, videos, similar-picture groups and post interactions in
 * one SQLite database, reached through a single shared instance. Writers set each row's
 * ResponseStatus, ActionStatus, DupResponseStatus, CompressionStatus, tags and hit count. Readers
 * such as getImagesWhereStatus and getImagesWhereStatusSize take an integer selector and turn it
 * into a fixed SQL filter. Some steps also update PrefManager counters and send local broadcasts
 * once thresholds are passed. getImagesForReview fills the junkCount and ignoreCount fields, and
 * totalCount and junkCount return those values until the next review call. Most methods catch and
 * print exceptions, then return an empty or default result instead of throwing.
 */
package com.velvomex.junkcleaner.data.version_one;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.models.GenericPostModel;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageReviewModel;
import com.velvomex.junkcleaner.models.ImageTypeModel;
import com.velvomex.junkcleaner.models.SimilarPicModel;
import com.velvomex.junkcleaner.models.TagModel;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.post.model.Action;
import com.velvomex.junkcleaner.post.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Callers get the instance through getInstance. Every method works on the one db handle that the
 * constructor opens.
 */
public class AppDBHelper {
    /**
     * Log tag for the SQL strings that the status selectors log.
     */
    private static final String TAG = "AppDB";
    /**
     * Created lazily and then kept for the life of the process, so the Context from the first
     * getInstance call is the one that PrefManager lookups and local broadcasts use.
     */
    private static AppDBHelper helper;
    /**
     * Used for PrefManager and LocalBroadcastManager lookups in the counting and threshold
     * methods. It is never used for database access.
     */
    private Context context;
    /**
     * Opened once in the constructor and shared by every query, update and transaction below.
     * Nothing in this class closes it.
     */
    private SQLiteDatabase db;
    /**
     * Connection holder; getCurrentDBVersion reads the schema version through it.
     */
    private static DBCreator mDBConnection;
    /**
     * Number of junk images listed by the last getImagesForReview call. That call resets it to 0
     * and counts it again.
     */
    private int junkCount = 0;
    /**
     * Number of ignored-section images listed by the last getImagesForReview call. It is reset and
     * recounted together with junkCount.
     */
    private int ignoreCount = 0;
    private ArrayList<ImageTypeModel> imageToUpload ;


    private AppDBHelper(Context context) {
        // The holder comes from its own getInstance, so repeated construction would reuse the same
        // underlying connection.
        mDBConnection = DBCreator.getInstance(context);
        this.context = context;
        // The writable handle is taken once here. Reads below also use it, since a writable
        // SQLiteDatabase serves queries too.
        db = mDBConnection.getWritableDatabase();
    }


    public static AppDBHelper getInstance(Context context) {
        // A new instance is built only when none exists. Later calls ignore their context argument
        // and return the first instance.
        if (helper == null)
            helper = new AppDBHelper(context);

        return helper;
    }

    /*
     * bulk insert of images into the Images table in a single transaction
     * @param List<ImageModel>
     * @param table number of rows after which the insert stops, -1 for all
     */
    private synchronized void addImages(List<ImageModel> images, int table) {

        // All inserts share one transaction. If an exception escapes the loop,
        // setTransactionSuccessful never runs and endTransaction rolls back every row inserted so
        // far.
        try {
            db.beginTransaction();
            int batchCount = 0;
            for (ImageModel image : images) {

                // A fresh ContentValues is built per image, so a column left null on one model
                // cannot carry a value over from the previous image.
                ContentValues values = new ContentValues();
                values.put("Path", image.getPath());
                values.put("ResponseStatus", image.getResponseStatus());
                values.put("ActionStatus", image.getActionStatus());
                values.put("TrashPath", image.getTrashPath());
                values.put("FileSize", image.getFileSize());
                values.put("ImageType", image.getImageType());
                values.put("Hit", image.getHitCount());
                values.put("LastModifiedDate", image.getDateTaken());
                values.put("Analyser", image.getAnalyserType());
                values.put("Tags", image.getTags());
                values.put("DuplicateId", image.getDuplicateId());
                values.put("DupResponseStatus", image.getmDupResponseStatus());
                values.put("Score", image.getScore());
                values.put("CompressionStatus", image.getCompressStatus());
                // SQLiteDatabase.insert reports a rejected row by returning -1 rather than
                // throwing. Such a row is skipped silently and the other rows still commit.
                db.insert("Images", null, values);
                batchCount++;
                // table is the number of rows after which to stop. For example, with table = 2 and
                // five images, the check matches after the second insert, the two rows are
                // committed, and the method returns. A value of -1 or 0 never equals the count,
                // which starts at 1, so every image is inserted.
                if (batchCount == table) {
                    db.setTransactionSuccessful();
                    return;
                }
            }
            // Marks the full batch for commit when the loop finishes without an early stop.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            // Runs on every path, including the early return and the exception path. The
            // transaction is therefore always closed, and it commits only if it was marked
            // successful.
            db.endTransaction();

        }
    }

    /*
     * get the current database version
     * @return int
     */

    public int getCurrentDBVersion() {
        return mDBConnection.getCurrentDBVersion();
    }

    /*
     * insert a single image into table
     * @parm ImageModel
     */
    public synchronized boolean addImage(ImageModel image) {
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Unlike the bulk insert, DupResponseStatus is not put here, so the column's default
        // applies to a single inserted image.
        values.put("Path", image.getPath());
        values.put("ResponseStatus", image.getResponseStatus());
        values.put("ActionStatus", image.getActionStatus());
        values.put("FileSize", image.getFileSize());
        values.put("Score", image.getScore());
        values.put("ImageType", image.getImageType());
        values.put("Hit", image.getHitCount());
        values.put("Analyser", image.getAnalyserType());
        values.put("LastModifiedDate", image.getDateTaken());
        values.put("Tags", image.getTags());
        values.put("TrashPath", image.getTrashPath());
        values.put("DuplicateId", image.getDuplicateId());
        values.put("CompressionStatus", image.getCompressStatus());
        try {
            // insert returns the new row id or -1. A rejected row, such as one that breaks a
            // constraint, gives false, and a thrown exception gives false through the fallback
            // below.
            return db.insert("Images", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * trash path and tags of all images blocked in the two minutes up to timestamp
     */
    public Map<String, String> blockedImagesBetweenTimeStamps(long timeStamp) {
        // Keyed by TrashPath. Two rows with the same trash path collapse into one entry that holds
        // the later row's tags.
        Map<String, String> response = new HashMap<>();
        String[] columns = {"TrashPath", "Tags"};
        // Filters on the same ResponseStatus 34 that moveToTrashBin writes when called with type
        // 34, and on ActionStatus 5. The time window is applied to LastModifiedDate.
        String selection = "ResponseStatus=? " + " AND ActionStatus=? " + " AND " + "LastModifiedDate" + " BETWEEN ? AND ?";
        // BETWEEN includes both ends. For example, timeStamp 1000000 selects LastModifiedDate
        // values from 880000 to 1000000.
        String[] selectionArgs = {
                "34",
                "5",
                timeStamp - 120000 + "", // 120000 ms is two minutes
                timeStamp + ""
        };
        // Runs outside a try block, so a query error is thrown to the caller instead of being
        // printed like in most other methods.
        Cursor cursor = db.query("Images", columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                response.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return response;
    }

    public synchronized void addImages(List<ImageModel> images) {
        addImages(images, -1);
    }

    /**
     * Returns number of blocked images from last notification time
     */

    public int newBlockedImagesCount(Context context) {
        long timeStamp = System.currentTimeMillis();
        // The window runs from the time saved under key_blocked_noti_time up to the current time.
        // It uses the same status pair as blockedImagesBetweenTimeStamps.
        long lastNotiTime = PrefManager.getInstance(context).getLong("key_blocked_noti_time");
        String[] columns = {"TrashPath"};

        List<String> response = new ArrayList<>();
        String selection = "ResponseStatus=? " + " AND ActionStatus=? " + " AND " + "LastModifiedDate" + " BETWEEN ? AND ?";
        String[] selectionArgs = {
                "34",
                "5",
                lastNotiTime + "",
                timeStamp + ""
        };
        Cursor cursor = db.query("Images", columns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                response.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Only the number of matching rows is returned. The collected trash paths are used just to
        // count them.
        return response.size();
    }

    /*
     * list all images irrespective of the status values
     * @return List<ImageModel>
     */
    public synchronized List<ImageModel> getAllImages() {
        // Returns every Images row. If any row fails to parse, the catch returns only the rows
        // read before it.
        List<ImageModel> images = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM Images";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    // The status columns are read as strings and parsed. A null value makes
                    // Integer.parseInt throw, which ends the loop early.
                    image.setResponseStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    // A null Score is stored in the model as 0, so callers never see a missing
                    // score.
                    if (!cursor.isNull(cursor.getColumnIndex("Score")))
                        image.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                    else
                        image.setScore(0);
                    // LastModifiedDate is parsed from its text form, which matches
                    // updateLastModifiedDate storing it as a string.
                    image.setDateTaken(Long.parseLong(cursor.getString(cursor.getColumnIndex("LastModifiedDate"))));

                    images.add(image);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    public synchronized HashMap<String, String> getAllVideoPath() {
        // Maps each video's Path to its TrashPath. The TrashPath can be null for videos that have
        // not been trashed.
        HashMap<String, String> images = new HashMap<>();
        try {
            String selectQuery = "SELECT  Path, TrashPath FROM Videos";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    images.put(cursor.getString(cursor.getColumnIndex("Path")), cursor.getString(cursor.getColumnIndex("TrashPath")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    /*
     * delete an image by its trash path
     * @param String trash
     */

    public synchronized boolean deleteImageFromTrash(String trash) {
        // counting trashed wa images
        if (!PrefManager.getInstance(context).getBoolean("is_first_dup_send_all")) {
            // The all_wa_images counter goes up before the delete, whenever is_first_dup_send_all
            // is false. It increases even if no row matches the trash path.
            int all_wa_images = PrefManager.getInstance(context).getInt("all_wa_images");
            PrefManager.getInstance(context).putInt("all_wa_images", ++all_wa_images);
        }
        try {
            // Deletes every Images row with this trash path. The result is true when at least one
            // row was removed.
            int status = db.delete("Images", "TrashPath" + "= ?", new String[]{trash});
            return status > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same delete as deleteImageFromTrash, but it leaves the all_wa_images counter alone.
     */
    public synchronized boolean deleteRealTimeImageFromTrash(String trash) {
        try {
            int status = db.delete("Images", "TrashPath" + "= ?", new String[]{trash});
            return status > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public synchronized void deleteVideosFromTrash(String trash) {
        try {
            // Deletes every Videos row with this trash path. Neither the row count nor an error
            // reaches the caller.
            db.delete("Videos", "TrashPath" + "=?", new String[]{trash});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * delete a bulk of data from images
     * @param List<String> paths
     */
    public synchronized void destroyImages(List<String> paths) {
        // One transaction covers the whole list, so an exception part way through rolls back the
        // deletes already done in this call.
        try {
            db.beginTransaction();
            for (String path : paths) {
                // A path with no matching row deletes nothing and is not treated as an error.
                db.delete("Images", "Path" + "=?", new String[]{path});
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.endTransaction();
        }
    }

    /**
     * Video counterpart of destroyImages. It deletes by Path in one transaction that commits only
     * if every delete ran.
     */
    public synchronized void destroyVideos(List<String> paths) {
        try {
            db.beginTransaction();
            for (String path : paths) {
                db.delete("Videos", "Path" + "=?", new String[]{path});
            }
            db.setTransactionSuccessful();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /*
     * mark single given image recovered
     * @param trashPath
     */
    public synchronized void markImageRecovered(String trashPath) {
        // Matches by TrashPath and sets ResponseStatus 1 and ActionStatus 6. It leaves TrashPath
        // itself unchanged, so lookups by trash path still find the row afterwards.
        ContentValues values = new ContentValues();
        values.put("ResponseStatus", 1);
        values.put("ActionStatus", 6);
        try {

            db.update("Images", values, "TrashPath" + "=?", new String[]{trashPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * mark single real time given image recovered
     * @param trashPath
     */
    public synchronized void markRealTimeImageRecovered(String trashPath) {
        // Sets ResponseStatus 33 and ActionStatus 6, like markImageScannedAndActionStatus with
        // code 31. It also clears the duplicate flag to 2 and marks the row not compressed.
        ContentValues values = new ContentValues();
        values.put("ResponseStatus", 33);
        values.put("ActionStatus", 6);
        values.put("DupResponseStatus", 2);
        values.put("CompressionStatus", Constants.NOT_COMPRESSED);
        try {

            db.update("Images", values, "TrashPath" + "=?", new String[]{trashPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * mark real time given images recovered
     * @param trashPaths
     */
    public synchronized void markRealTimeImageRecovered(List<String> trashPaths) {
        // Each trash path gets its own update, with no shared transaction. A failure on one path
        // is printed, the loop continues, and earlier updates stay applied.
        for (String trashPath : trashPaths) {
            ContentValues values = new ContentValues();
            values.put("ResponseStatus", 33);
            values.put("ActionStatus", 6);
            values.put("DupResponseStatus", 2);
            values.put("CompressionStatus", Constants.NOT_COMPRESSED);
            try {

                db.update("Images", values, "TrashPath" + "=?", new String[]{trashPath});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * move single given image to the trash bin
     * @param path
     * @param trashPath
     * @param type response status to set
     */
    public synchronized boolean moveToTrashBin(String path, String trashPath, int type) {
        // Returns false at once when no Images row has this path, before any values are built.
        if (!isImageExistsInTable(path)) {
            return  false;
        }
        ContentValues values = new ContentValues();
        values.put("TrashPath", trashPath);
        values.put("ResponseStatus", type);
        // set duplicate status
        if (34 == type) {
            values.put("DupResponseStatus", 1);
            values.put("CompressionStatus", Constants.COMPRESSED);
        }
        try {
            // True when at least one row with this Path was updated. Both an update error and a
            // zero count give false.
            return db.update("Images", values, "Path" + "= ?", new String[]{path}) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized void moveToTrashBinVideo(String path, String trashPath) {
        // Sets TrashPath, ResponseStatus 3 and ActionStatus 6 by Path. ResponseStatus 3 is the
        // value that getRestorePathVideo later selects on.
        ContentValues values = new ContentValues();
        values.put("TrashPath", trashPath);
        values.put("ResponseStatus", 3);
        values.put("ActionStatus", 6);
        try {
            db.update("Videos", values, "Path" + "= ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * mark given image junk
     * @param path
     */
    public synchronized void markImageJunk(String path) {

        // Sets only ActionStatus 5. This is the value the junk selectors check, such as
        // getImagesWhereStatus(8) and getImagesForReview.
        ContentValues values = new ContentValues();
        values.put("ActionStatus", 5);

        try {
            db.update("Images", values, "Path" + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * set upload status of an image, only 0 and 1 are stored
     * @param path
     * @param uploadStatus
     */
    public void markUploadStatus(String path, int uploadStatus) {

        ContentValues values = new ContentValues();
        // Only 0 and 1 are put into values. For any other status, values stays empty, and
        // SQLiteDatabase.update rejects empty values with an exception that the catch prints, so
        // the row is unchanged.
        switch (uploadStatus) {
            case 0:
                uploadStatus = 0;
                values.put("UploadStatus", uploadStatus);
                break;
            case 1:
                uploadStatus = 1;
                values.put("UploadStatus", uploadStatus);
                break;
        }
        try {
            db.update("Images", values, "Path" + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ImageTypeModel> getImageToUpload() {
        // Collects rows whose UploadStatus is 0, which markUploadStatus(path, 0) writes. Each
        // ImageTypeModel is built from Path and gets the row's TrashPath.
        ArrayList<ImageTypeModel> imagesToUpload = new ArrayList<>();
        String[] columns = {"Path", "TrashPath"};
        String[] selectionArgs = {"0"};

        // The query is not inside a try block, so a database error is thrown to the caller.
        Cursor imageToUploads = db.query("Images", columns, "UploadStatus=? ", selectionArgs, null, null, null);
        ImageTypeModel imagePathToType ;
        if(imageToUploads.moveToFirst()){
            do{
                imagePathToType = new ImageTypeModel(imageToUploads.getString(0));
                imagePathToType.setTrashPath(imageToUploads.getString(1));
                imagesToUpload.add(imagePathToType);
            }while(imageToUploads.moveToNext());
        }
        imageToUploads.close();
        return imagesToUpload;
    }

    public synchronized void markImageCompressed(String path) {

        ContentValues values = new ContentValues();
        // After this, the row no longer matches selector 21 of getImagesWhereStatus, which
        // requires CompressionStatus NOT_COMPRESSED.
        values.put("CompressionStatus", Constants.COMPRESSED);

        try {
            db.update("Images", values, "Path" + "= ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * mark image ignored
     * @param path
     */
    public synchronized void markImageIgnored(String path) {

        ContentValues values = new ContentValues();
        // ActionStatus 7 is counted by selector 7 and excluded by getDuplicateImageById and count
        // selector 27.
        values.put("ActionStatus", 7);

        try {
            db.update("Images", values, "Path" + "= ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * mark image scanned and set its action status
     * @param path
     * @param actionStatus
     */
    public synchronized void markImageScannedAndActionStatus(String path, int actionStatus) {
        // broadcast once enough junk images are scanned
        if (getImagesWhereStatusSize(24) > 300
                && getImagesWhereStatusSize(8) > Constants.JUNK_THRESHOLD) {
            // The junk count is saved only while is_first_time_on_result is false and
            // limit_scan_junk_image is still 0. Once stored, later calls keep that first value.
            if (!PrefManager.getInstance(context).getBoolean("is_first_time_on_result")
                    && PrefManager.getInstance(context).getInt("limit_scan_junk_image") == 0) {
                // Counts junk among scanned non-DCIM images (selector 8) at the moment the
                // thresholds are first passed.
                int scan_junk_image = getImagesWhereStatusSize(8);
                PrefManager.getInstance(context).putInt("limit_scan_junk_image", scan_junk_image);
            }
            // Sent on every call while both thresholds hold, not only the first time. For example,
            // it fires when more than 300 scanned non-DCIM images exist and the junk count is
            // above JUNK_THRESHOLD. Both counts are taken before this call's own update is
            // written.
            Intent intent = new Intent("hundered_scanned_broadcast");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        ContentValues values = new ContentValues();
        // Turns the caller's code into a status pair. Code 30 also sets the duplicate flag and
        // marks the row compressed. Codes 31, 5 and 6 set only ResponseStatus and ActionStatus.
        // Any other code leaves values empty, so the update fails inside the catch and nothing
        // changes.
        if (actionStatus == 30) {
            values.put("DupResponseStatus", 1);
            values.put("CompressionStatus", Constants.COMPRESSED);
            values.put("ResponseStatus", 33);
            values.put("ActionStatus", 5);
        } else if (actionStatus == 31) {
            values.put("ResponseStatus", 33);
            values.put("ActionStatus", 6);
        } else if (actionStatus == 5) {
            values.put("ResponseStatus", 1);
            values.put("ActionStatus", 5);
        } else if (actionStatus == 6) {
            values.put("ResponseStatus", 1);
            values.put("ActionStatus", 6);
        }
        try {
            // The update matches by Path, so an image that is not in the table is skipped without
            // an error.
            db.update("Images", values, "Path" + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * junk images grouped by tag followed by the ignored images
     * @return ImageReviewModel
     */
    public synchronized ImageReviewModel getImagesForReview() {

        // Reset first so that totalCount and junkCount describe only the list built by this call.
        junkCount = 0;
        ignoreCount = 0;
        // return list
        List<Object> imageList = new ArrayList<>();

        // Read from remote config and passed through to the model; no query in this method uses
        // it.
        int before_half_hour_no = RemoteConfig.getInt(R.string.before_half_hour_no);
        // trash image paths
        ArrayList<String> paths = new ArrayList<>();

        // Insertion order fixes the order of the sections in the returned list. Each value starts
        // at -1 and is replaced with the index of that tag's header in imageList. It stays -1 if
        // that tag's query throws before the index is recorded.
        LinkedHashMap<String, Integer> tagsToPositions = new LinkedHashMap<>();

        tagsToPositions.put("meme", -1);
        tagsToPositions.put("cartoons", -1);
        tagsToPositions.put("flowers", -1);
        tagsToPositions.put("comicstrip", -1);
        tagsToPositions.put("logos", -1);
        tagsToPositions.put("wishes", -1);
        tagsToPositions.put("screenshots", -1);
        tagsToPositions.put("religious", -1);
        tagsToPositions.put("quotes", -1);
        tagsToPositions.put("notes", -1);


        // Index of the first header whose tag has at least one image. It stays 0 when every tag is
        // empty, which is also the index of the first header.
        int firstTagWithCount = 0;
        boolean isFirst = true;

        //populate tags to position
        for (Map.Entry<String, Integer> tagSet : tagsToPositions.entrySet()) {

            // getting images of each tag
            String countQuery = "SELECT * FROM Images where Tags like '" + tagSet.getKey() + ",%' AND ResponseStatus != 3 AND ActionStatus = 5 order by LastModifiedDate";
            try {
                // Tags is matched with the pattern tag followed by a comma and a wildcard. An
                // image is listed only under the tag that starts its Tags string, so each image
                // appears in at most one tag section.
                Cursor c1 = db.rawQuery(countQuery, null);
                // Replacing the value of a key that already exists does not change the map's
                // structure, so it is allowed while the loop iterates over entrySet. The index is
                // recorded before the header is added, so it points at the header itself.
                tagsToPositions.put(tagSet.getKey(), imageList.size());
                TagModel tagModel = new TagModel();
                tagModel.setTag(tagSet.getKey());
                tagModel.setCount(c1.getCount());
                // The header is added before its images. For example, if meme has 2 images,
                // imageList starts [meme header, img, img, cartoons header], and cartoons maps to
                // 3.
                imageList.add(tagModel);



                if (c1.moveToFirst()) {
                    do {
                        // Runs only on the first image of the first non-empty tag. At that point
                        // the header was the last item added, so its index is size minus 1.
                        if (isFirst && c1.getCount() > 0) {
                            isFirst = false;
                            firstTagWithCount = imageList.size() - 1;
                        }
                        ImageModel image = new ImageModel();
                        image.setPath(c1.getString(c1.getColumnIndex("Path")));
                        image.setResponseStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ResponseStatus"))));
                        image.setActionStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ActionStatus"))));
                        image.setTrashPath(c1.getString(c1.getColumnIndex("TrashPath")));
                        image.setFileSize(c1.getLong(c1.getColumnIndex("FileSize")));
                        image.setDateTaken(c1.getLong(c1.getColumnIndex("LastModifiedDate")));
                        // The model gets the section's tag rather than the full Tags column, so
                        // the image is grouped under that header.
                        image.setTags(tagSet.getKey().toString());
                        // Junk images start selected, and the header's selected count goes up with
                        // each one. At the end it equals the header's total count.
                        image.setChecked(true);
                        // Collects every junk path across all sections, in tag order and then by
                        // LastModifiedDate. The result becomes the model's trash image list.
                        paths.add(c1.getString(c1.getColumnIndex("Path")));
                        junkCount++;
                        tagModel.setSelectedCount(tagModel.getSelectedCount()+1);
                        imageList.add(image);
                    } while (c1.moveToNext());
                }
                c1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The ignored section always comes after all tag sections. Its position starts at -1 and
        // is replaced once its query runs.
        tagsToPositions.put(Constants.IGNORED_TAG, -1);
        // Ignored here means any row with ResponseStatus 1 that is not junk. That includes
        // ActionStatus 6 as well as 7.
        String countQuery = "SELECT * FROM Images where ResponseStatus == 1 AND ActionStatus != 5";
        //populating ignored tags
        try {
            Cursor c1 = db.rawQuery(countQuery, null);
            tagsToPositions.put(Constants.IGNORED_TAG, imageList.size());
            TagModel tagModel = new TagModel();
            tagModel.setTag(Constants.IGNORED_TAG);
            tagModel.setCount(c1.getCount());
            imageList.add(tagModel);

            if (c1.moveToFirst()) {
                do {

                    ImageModel image = new ImageModel();
                    image.setPath(c1.getString(c1.getColumnIndex("Path")));
                    image.setResponseStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(c1.getString(c1.getColumnIndex("TrashPath")));
                    image.setFileSize(c1.getLong(c1.getColumnIndex("FileSize")));
                    image.setDateTaken(c1.getLong(c1.getColumnIndex("LastModifiedDate")));
                    // Ignored images are tagged with IGNORED_TAG and, unlike junk images, are not
                    // pre-selected.
                    image.setTags(Constants.IGNORED_TAG);

                    ignoreCount++;

                    imageList.add(image);
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Combines the flat list, the header positions, the junk paths and the first non-empty
        // header into the result for the review screen.
        ImageReviewModel imageReviewModel = new ImageReviewModel();
        imageReviewModel.setImageList(imageList);
        imageReviewModel.setTagsToPosition(tagsToPositions);
        imageReviewModel.setTrashImages(paths);
        imageReviewModel.setFirstTagHavingImages(firstTagWithCount);
        imageReviewModel.setBeforeHalfHourNumber(before_half_hour_no);

        return imageReviewModel;
    }

    public synchronized List<ImageModel> getImagewhereTag(String tag) {
        List<ImageModel> images = new ArrayList<>();
        PrefManager.getInstance(context).getBoolean("is_first_time_on_result");
        String selectQuery = "SELECT * FROM ";
        String subQuery = "(SELECT * FROM Images";
        // The subquery keeps only rows with ResponseStatus 1, and the outer filter then keeps junk
        // rows (ActionStatus 5).
        subQuery += " WHERE ResponseStatus" + " = " + 1 + " )";
        selectQuery += subQuery;
        // show only junk images of the given tag
        selectQuery += " WHERE " + " " + "ActionStatus" + " = " + 5 + " and Tags like ? ";

        try {
            // The tag is bound as a parameter with a comma and wildcard appended. For example,
            // meme matches "meme,quotes" but not "quotes,meme".
            Cursor cursor = db.rawQuery(selectQuery, new String[]{tag + ",%"});
            if (cursor.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    image.setResponseStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    image.setFileSize(cursor.getLong(cursor.getColumnIndex("FileSize")));
                    image.setDateTaken(cursor.getLong(cursor.getColumnIndex("LastModifiedDate")));
                    // Unlike getImagesForReview, the full Tags string is kept on the model.
                    image.setTags(cursor.getString(cursor.getColumnIndex("Tags")));

                    images.add(image);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return images;
    }

    public synchronized List<ImageModel> getImagesWhereStatus(int type) {
        // Passing -1 means no limit clause is added.
        return getImagesWhereStatus(type, -1);
    }

    public synchronized List<ImageModel> getImagesWhereStatus(int type, int limit) {
        // Read on each call; only selector 9 uses it.
        int before_half_hour_no = RemoteConfig.getInt(R.string.before_half_hour_no);
        List<ImageModel> response = new ArrayList<>();
        String query = "SELECT * FROM Images";
        // Each selector builds a fixed SQL string. A selector not listed here leaves the query as
        // a plain select of every Images row.
        switch (type) {
            case 1:
                query += " WHERE ResponseStatus = " + 1;
                break;
            case 3:
                query += " WHERE ResponseStatus = " + 3;
                break;
            case 5:
                query += " WHERE ActionStatus = " + 5 + " AND ImageType != " + Constants.DCIM;
                break;
            case 7:
                query += " WHERE ActionStatus = " + 7 + " AND ImageType != " + Constants.DCIM;
                break;
            case 8:
                // Selector 8: scanned non-DCIM images (ResponseStatus 1) filtered down to junk,
                // with no 300-row window, unlike selector 11.
                query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate DESC )";
                query = "SELECT * FROM " + query + " WHERE ActionStatus = 5";
                Log.e(TAG, "JUNK_SCANNED " + query);
                break;
            case 9:
                // Selector 9 picks one of three filters. The first applies while continue-scanning
                // is off, the junk-share time is unset or less than 30 minutes (1800000 ms) old,
                // and key_total_deleted is at most before_half_hour_no: only the newest
                // (before_half_hour_no minus key_total_deleted) scanned images are considered. For
                // example, 50 and 20 give a limit of 30.
                if (!PrefManager.getInstance(context).getmContinueScanningPreference()
                        && (PrefManager.getInstance(context).getJunkSharePref() == 0
                        || System.currentTimeMillis() - PrefManager.getInstance(context).getJunkSharePref() < 30 * 60 * 1000)
                        && PrefManager.getInstance(context).getInt("key_total_deleted") <= before_half_hour_no) {
                    query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate" + " DESC "
                            + " limit " + (before_half_hour_no - PrefManager.getInstance(context).getInt("key_total_deleted")) + ")";
                    query = "SELECT * FROM " + query + " WHERE ActionStatus != 5";
                    Log.e(TAG, "NOT_JUNK_SCANNED " + query);
                    break;
                }
                // The second option for selector 9: when getFBInvited is true, every scanned
                // non-DCIM non-junk image is returned, with no window.
                if (PrefManager.getInstance(context).getFBInvited()) {
                    query = "SELECT * FROM Images WHERE ActionStatus != 5 AND ResponseStatus = 1 AND ImageType != " + Constants.DCIM;
                    Log.e(TAG, "NOT_JUNK_SCANNED " + query);
                    break;
                }
                // otherwise falls through to the latest 300 scanned images
            case 12:
                // Selector 12, and selector 9 when it falls through: takes the newest 300 scanned
                // non-DCIM images and then drops the junk ones, so the result has at most 300
                // rows.
                query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate DESC  limit 300)";
                query = "SELECT * FROM " + query + " WHERE ActionStatus != 5";
                Log.e(TAG, "NOT_JUNK_SCANNED " + query);
                break;
            case 11:
                // Selector 11: the same newest-300 window as selector 12, but it keeps only the
                // junk rows.
                query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate DESC  limit 300)";
                query = "SELECT * FROM " + query + " WHERE ActionStatus = 5";
                Log.e(TAG, "JUNK_SCANNED " + query);
                break;
            case 13:
                query += " WHERE LastModifiedDate = " + 0;
                break;
            case 17:
                // Selectors 17 and 19 split non-trashed rows with DupResponseStatus 2 into
                // non-DCIM and DCIM. Selector 20 below takes both.
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 2 + " AND ImageType != " + Constants.DCIM + " order by LastModifiedDate";
                break;
            case 18:
                // Selector 18: rows with DupResponseStatus 1 that are not in ResponseStatus 3, of
                // any image type, oldest first.
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 1 + " order by LastModifiedDate";
                break;
            case 19:
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 2 + " AND ImageType = " + Constants.DCIM + " order by LastModifiedDate";
                break;
            case 20:
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 2;
                break;
            case 21:
                // Selector 21 casts FileSize to an integer so that values stored as text compare
                // as numbers. It returns non-compressed files over 1000000, largest first.
                query += " WHERE ResponseStatus != " + 3 + " AND CAST(FileSize AS INTEGER) > " + 1000000 + " AND CompressionStatus = " + Constants.NOT_COMPRESSED + " order by CAST(FileSize AS INTEGER) DESC";
                break;
            case 22:
                // Selector 22 replaces the whole query: junk non-DCIM rows that are not in
                // ResponseStatus 3.
                query = "SELECT * FROM Images WHERE ActionStatus = 5 AND ResponseStatus != 3 AND ImageType != " + Constants.DCIM;
                Log.e(TAG, "JUNK_SCANNED " + query);
                break;
            case 23:
                query += " WHERE ImageType != " + Constants.DCIM;
                break;
            case 24:
                query += " WHERE ResponseStatus = " + 1 + " AND ImageType != " + Constants.DCIM;
                break;
            case 28:
                query += " WHERE ResponseStatus = " + 32;
                break;
            case 29:
                query += " WHERE ResponseStatus = " + 34;
                break;
        }

        // The limit is appended to the end of the built query. For the window selectors it applies
        // to the outer select.
        if (limit != -1)
            query += " limit " + limit;
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    // The status columns are parsed from strings. A null there throws, and the
                    // catch returns the rows collected before it.
                    image.setResponseStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    image.setFileSize(cursor.getLong(cursor.getColumnIndex("FileSize")));
                    image.setDateTaken(cursor.getLong(cursor.getColumnIndex("LastModifiedDate")));
                    image.setTags(cursor.getString(cursor.getColumnIndex("Tags")));
                    // ImageType is kept as a string. setDuplicateId later parses it as an integer.
                    image.setImageType(cursor.getString(cursor.getColumnIndex("ImageType")));

                    response.add(image);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    public synchronized long getVideoSize(String path) {
        long size = 0;
        String[] videoSize = {"FileSize"};
        String selection = "Path" + "=? ";
        String[] selectionArgs = {path};
        try {
            Cursor cursor = db.query("Videos", videoSize, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                // Returns the first matching row's FileSize. The result is 0 when no row matches
                // or the query fails.
                size = cursor.getLong(0);
                cursor.close();
                return size;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * mark given images as scanned for duplicates
     */

    public synchronized void markDuplicateImageScanned(Set<ImageModel> images) {
        // An empty or missing set returns before any threshold check or broadcast.
        if (UtilityMethods.isEmptyCollection(images)) return;
        // Works like the junk threshold in markImageScannedAndActionStatus. Once duplicate-flagged
        // rows exceed 300 and DUP_FOUND_NOT_TRASH exceeds DUPLICATE_THRESHOLD, the broadcast is
        // sent on every call.
        if (getImagesWhereStatusSize(18) > 300
                && getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH) > Constants.DUPLICATE_THRESHOLD) {
            // The duplicate count is saved only once. This happens while
            // is_duplicate_deleted_first_time is false and limit_scan_duplicate_image is still 0.
            if (!PrefManager.getInstance(context).getBoolean("is_duplicate_deleted_first_time")
                    && PrefManager.getInstance(context).getInt("limit_scan_duplicate_image") == 0) {
                int duplicate_image_size = getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH);
                PrefManager.getInstance(context).putInt("limit_scan_duplicate_image", duplicate_image_size);
            }
            Intent intent = new Intent("hundered_scanned_duplicate_broadcast");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        if (images.size() < 1) {
            return;
        }

        ContentValues values = new ContentValues();
        // One values object is reused for every image, because each update writes the same
        // DupResponseStatus 1.
        values.put("DupResponseStatus", 1);
        for (ImageModel image : images) {
            String[] args = {image.getPath()};
            try {
                // Each image is updated separately, with no transaction. A failing path is printed
                // and the loop continues.
                db.update("Images", values, "Path" + "=? ", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
     * total size of the video with the given path
     * @param path
     */

    public synchronized long calculateVideoSizeIndividual(String path) {
        long size = 0;
        // Sums FileSize over the rows with this path, so duplicate rows for one path add together.
        String query = "SELECT sum(FileSize) FROM Videos WHERE Path = ?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{path});
            if (cursor != null) {
                cursor.moveToFirst();
                // The size stays 0 unless the summed column reads as a non-zero value.
                if (cursor.getLong(0) != 0)
                    size = cursor.getLong(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /*
     * count of images based on status
     * @param type
     * @return int
     */

    public int getImagesWhereStatusSize(int type) {
        // Read on each call; only selector 9 uses it, just as in getImagesWhereStatus.
        int before_half_hour_no = RemoteConfig.getInt(R.string.before_half_hour_no);
        String query = "SELECT COUNT(*) FROM Images";

        // Mostly mirrors getImagesWhereStatus, with these differences: selector 18 here also
        // requires ImageType DCIM, and selector 22 is missing. Selectors 2, 25, 26, 27 and 35
        // exist only here. An unlisted selector counts every Images row.
        switch (type) {
            case 1:
                query += " WHERE ResponseStatus = " + 1;
                break;
            case 2:
                query += " WHERE ResponseStatus = " + 2 + " AND ImageType != " + Constants.DCIM + " order by LastModifiedDate";
                break;
            case 3:
                query += " WHERE ResponseStatus = " + 3;
                break;
            case 5:
                query += " WHERE ActionStatus = " + 5 + " AND ImageType != " + Constants.DCIM;
                break;
            case 7:
                query += " WHERE ActionStatus = " + 7 + " AND ImageType != " + Constants.DCIM;
                break;
            case 8:
                query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate DESC )";
                query = "SELECT COUNT(*) FROM " + query + " WHERE ActionStatus = 5";
                Log.e(TAG, "JUNK_SCANNED " + query);
                break;
            case 9:
                // Selector 9 uses the same three-way choice as in getImagesWhereStatus, so the
                // count matches the list those same preferences would produce.
                if (!PrefManager.getInstance(context).getmContinueScanningPreference()
                        && (PrefManager.getInstance(context).getJunkSharePref() == 0
                        || System.currentTimeMillis() - PrefManager.getInstance(context).getJunkSharePref() < 30 * 60 * 1000)
                        && PrefManager.getInstance(context).getInt("key_total_deleted") <= before_half_hour_no) {
                    query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate" + " DESC "
                            + " limit " + (before_half_hour_no - PrefManager.getInstance(context).getInt("key_total_deleted")) + ")";
                    query = "SELECT COUNT(*) FROM " + query + " WHERE ActionStatus != 5";
                    Log.e(TAG, "NOT_JUNK_SCANNED " + query);
                    break;
                }
                if (PrefManager.getInstance(context).getFBInvited()) {
                    query = "SELECT COUNT(*) FROM Images WHERE ActionStatus != 5 AND ResponseStatus = 1 AND ImageType != " + Constants.DCIM;
                    Log.e(TAG, "NOT_JUNK_SCANNED " + query);
                    break;
                }
                // otherwise falls through to the latest 300 scanned images
            case 12:
                query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate DESC  limit 300)";
                query = "SELECT COUNT(*) FROM " + query + " WHERE ActionStatus != 5";
                Log.e(TAG, "NOT_JUNK_SCANNED " + query);
                break;
            case 11:
                query = "(SELECT * FROM Images WHERE ResponseStatus = 1 AND ImageType != " + Constants.DCIM + " order by LastModifiedDate DESC  limit 300)";
                query = "SELECT COUNT(*) FROM " + query + " WHERE ActionStatus = 5";
                Log.e(TAG, "JUNK_SCANNED " + query);
                break;
            case 13:
                query += " WHERE LastModifiedDate = " + 0;
                break;
            case 17:
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 2 + " AND ImageType != " + Constants.DCIM;
                break;
            case 18:
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 1 + " AND ImageType = " + Constants.DCIM;
                break;
            case 19:
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 2 + " AND ImageType = " + Constants.DCIM;
                break;
            case 20:
                query += " WHERE ResponseStatus != " + 3 + " AND DupResponseStatus = " + 2;
                break;
            case 21:
                query += " WHERE ResponseStatus != " + 3 + " AND CAST(FileSize AS INTEGER) > " + 1000000 + " AND CompressionStatus = " + Constants.NOT_COMPRESSED + " order by CAST(FileSize AS INTEGER) DESC";
                break;
            case 23:
                query += " WHERE ImageType != " + Constants.DCIM;
                break;
            case 24:
                query += " WHERE ResponseStatus = " + 1 + " AND ImageType != " + Constants.DCIM;
                break;
            case 25:
                query += " WHERE ResponseStatus = " + 2 + " AND ImageType != " + Constants.DCIM;
                break;
            case 26:
                // Selector 26 counts rows with DupResponseStatus 1 that belong to a duplicate
                // group. Selector 27 also leaves out ResponseStatus 3 and ActionStatus 7, which
                // matches getDuplicateImageById summed over all groups.
                query += " where DuplicateId != " + Constants.NO_DUPLICATE + " AND DupResponseStatus = " + 1;
                break;
            case 27:
                query += " where DuplicateId != " + Constants.NO_DUPLICATE + " AND ResponseStatus != " + 3 + " AND DupResponseStatus = " + 1 + " AND ActionStatus != " + 7;
                break;
            case 28:
                query += " WHERE ResponseStatus = " + 32;
                break;
            case 29:
                query += " WHERE ResponseStatus = " + 34;
                break;
            case 35:
                query += " WHERE ImageType = " + Constants.DCIM;
                break;
        }
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    // COUNT returns a single row, and its first column is the count. A query error
                    // falls through and returns 0.
                    int size = cursor.getInt(0);
                    cursor.close();
                    return size;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*
     * delete an image from Images (101) or SimilarPic (102)
     */

    public synchronized void destroyImage(String path, int imageType) {
        // The table defaults to Images, so a type that is neither IMAGE_TB nor SIMILAR_PIC_TB
        // deletes from Images.
        String table_name = "Images";
        if (imageType == Constants.IMAGE_TB)
            table_name = "Images";
        else if (imageType == Constants.SIMILAR_PIC_TB)
            table_name = "SimilarPic";

        try {
            db.delete(table_name, "Path" + "= ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized void destroyVideo(String path) {
        try {
            // Removes every Videos row with this path. Errors are printed and not returned.
            db.delete("Videos", "Path" + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<Integer> getDuplicateIds() {
        List<Integer> integers = new ArrayList<>();
        String[] stringToReturn = {"DuplicateId"};
        String selection = "DuplicateId" + "!=? ";
        String[] selectionArgs = {Constants.NO_DUPLICATE + ""};
        String orderby = "DuplicateId";
        // The groupBy and orderBy arguments are both DuplicateId, so each group id appears once,
        // in ascending order. Rows with NO_DUPLICATE are excluded.
        Cursor cursor = db.query("Images", stringToReturn, selection, selectionArgs, orderby, null, orderby);
        if (cursor.moveToFirst()) {
            do {
                integers.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return integers;
    }


    /**
     * @param duplicateId
     * @return images of the duplicate group that are not trashed or ignored
     */

    public synchronized List<ImageModel> getDuplicateImageById(int duplicateId) {
        // Rows of one group, without those in ResponseStatus 3, those with ActionStatus 7, and
        // those whose DupResponseStatus is not 1. A group with every row excluded gives an empty
        // list.
        String whereQuery = "ResponseStatus != ? AND DupResponseStatus = ? AND DuplicateId = ? AND ActionStatus != ?";
        String[] whereArgs = {"3", "1", duplicateId + "", "7"};
        List<ImageModel> images = new ArrayList<>();

        try {
            Cursor cursor = db.query("Images", null, whereQuery, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    image.setResponseStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    image.setFileSize(cursor.getLong(cursor.getColumnIndex("FileSize")));
                    image.setDateTaken(cursor.getLong(cursor.getColumnIndex("LastModifiedDate")));
                    image.setTags(cursor.getString(cursor.getColumnIndex("Tags")));
                    // Unlike the status selectors, this method also fills DupResponseStatus and
                    // DuplicateId, so callers can act on group membership.
                    image.setDupResponseStatus(cursor.getInt(cursor.getColumnIndex("DupResponseStatus")));
                    image.setDuplicateId(cursor.getInt(cursor.getColumnIndex("DuplicateId")));
                    image.setImageType(cursor.getString(cursor.getColumnIndex("ImageType")));

                    images.add(image);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }


    /*
     * Set Image Tags
     * @param String Path
     * @param String Tags
     */

    public synchronized void setImageTags(String path, String tags) {
        ContentValues values = new ContentValues();
        // Joining with an empty string turns a null tags value into the text "null". The tag
        // lookups match on the part of Tags before the first comma.
        values.put("Tags", "" + tags);
        try {
            db.update("Images", values, "Path" + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Set Image Last Modified Date
     * @param String Path
     * @param long Last Modified Date
     */

    public synchronized void updateLastModifiedDate(String path, long date) {
        ContentValues values = new ContentValues();
        // Stored as text. getAllImages parses it with Long.parseLong, and the other readers use
        // getLong.
        values.put("LastModifiedDate", "" + date);
        try {
            db.update("Images", values, "Path" + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Reset junk images table
     */
    public synchronized void resetJunkImageTb() {

        try {
            ContentValues values = new ContentValues();
            // The filter on Path not equal to '-1' matches every row with a non-null Path. Each
            // image returns to ResponseStatus 2 and ActionStatus 6. Hit is not reset, so an image
            // with three or more hits stays out of listImagesToScan.
            values.put("ResponseStatus", 2);
            values.put("ActionStatus", 6);
            db.update("Images", values, "Path" + " != '-1'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Check Table Exists
     * @param String Table Name
     * @retrun boolean
     */

    public synchronized boolean isTableExists(String tableName) {
        if (tableName == null)
            return false;
        // Looks the name up in sqlite_master. A null name returns false before any query runs.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /*
     * Reset Similar Pic table and duplicate ids of images
     */
    public synchronized void resetSimilarPicTb() {

        try {
            ContentValues values = new ContentValues();
            values.put("ResponseStatus", 2);
            values.put("DuplicateId", -1);
            // Resets SimilarPic first and then the Images DuplicateId values. The two updates run
            // outside a transaction, so an error in the second leaves the first applied.
            db.update("SimilarPic", values, "Path" + " != '-1'", null);
            ContentValues valuesImage = new ContentValues();
            valuesImage.put("DuplicateId", -1);
            db.update("Images", valuesImage, "Path" + " != '-1'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Reset videos table
     */
    public synchronized void resetVideoTb() {

        try {
            ContentValues values = new ContentValues();
            // Returns every video to ResponseStatus 2 and ActionStatus 6, which listVideosToScan
            // selects again while Hit is below 3.
            values.put("ResponseStatus", 2);
            values.put("ActionStatus", 6);
            db.update("Videos", values, "Path" + " != '-1'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * junk and ignored images counted by the last getImagesForReview
     */
    public int totalCount() {
        return junkCount + ignoreCount;
    }

    public int junkCount() {
        // 0 until the first getImagesForReview call, which sets it.
        return junkCount;
    }
    /*
     * Clear a given table
     */

    public void deleteContentFromTable(String tableName) {
        try {
            // The table name goes into the SQL text as is, so it must be an existing table's exact
            // name. Otherwise the error is caught and printed.
            db.execSQL("delete from " + tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Drop the SimilarPic table
     */

    public synchronized void dropTable(int tableName) {
        String dropQuery;
        try {
            // IF EXISTS makes a call on an already-dropped SimilarPic table do nothing instead of
            // failing.
            dropQuery = "DROP TABLE IF EXISTS " + "SimilarPic";
            db.execSQL(dropQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Create post table with post id, post data and offset columns
     * @param postTable table name
     */
    public void createPostTable(String postTable) {
        // PostId is the primary key, so inserting a post id that is already present fails. Offset
        // defaults to 0.
        String createPostTable =
                "CREATE TABLE IF NOT EXISTS "
                        + postTable + "("
                        + "PostId" + " INTEGER PRIMARY KEY," + "PostData" + " TEXT,"
                        + "Offset" + " INTEGER DEFAULT 0 "
                        + ")";

        db.execSQL(createPostTable);
    }

    /*
     * insert posts after the current max offset
     * @return number of posts that were not inserted
     */
    public int addPostToTable(List<Post> posts, String table) {
        // New posts are numbered after the highest stored offset, and an empty table starts
        // numbering at 0. Example: with a highest offset of 9, three posts get 10, 11 and 12.
        int offset = getMaxOffset(table);
        // getMaxOffset returns 0 both for an empty table and for one whose highest offset is 0.
        // The id set tells these apart, so a table holding only offset 0 continues at 1.
        if (offset != 0 || !getPostIdsFromTable(table).isEmpty()) {
            offset++;
        }
        int failedCount = 0;
        try {
            db.beginTransaction();
            for (Post post : posts) {
                ContentValues values = new ContentValues();
                values.put("PostId", post.getId());
                // Each post is stored as its full Gson JSON. getPostsFromTable returns this text
                // unparsed.
                values.put("PostData", new Gson().toJson(post));
                values.put("Offset", offset);
                offset++;
                // A duplicate PostId makes insert return -1, and the post is counted as failed.
                // Its offset has already been advanced, so the next post skips that number.
                if (db.insert(table, null, values) == -1) {
                    failedCount++;
                }
            }
            // Marked successful even when some inserts failed, so the accepted posts commit. The
            // return value reports how many were rejected.
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return failedCount;
    }

    /**
     * if image exists in images table return true else false
     */
    private boolean isImageExistsInTable(String path) {
        // Counts exact Path matches. An unreadable cursor gives false.
        String countQuery = "SELECT COUNT " + "(*)" + " FROM " + "Images" + " WHERE " + "Path" + " = ?";
        String[] args = {path};
        Cursor cursor = db.rawQuery(countQuery, args);
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            // True for one or more matching rows.
            return count <= 0 ? false : true;
        }
        return false;
    }


    /*
     * check whether images are left to be scanned
     */

    public synchronized boolean imagesToScan() {
        Log.d("JunkImageService", "imagesToScan: calculating number of images to scan");
        // Starts as true, so a query error reports that images remain to be scanned.
        boolean status = true;
        try {
            // Unscanned means ResponseStatus 2 or 32, fewer than 3 hits, and not DCIM. This is the
            // same filter that listImagesToScan uses.
            String countQuery = "SELECT COUNT(*) FROM Images WHERE (ResponseStatus = 2 OR ResponseStatus = 32) AND Hit < 3 AND ImageType != "
                    + Constants.DCIM;
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getInt(0) == 0)
                    status = false;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    public Set<Integer> getPostIdsFromTable(String async) {

        Set<Integer> ids = new HashSet<>();
        // The table name passed as async is inserted into the SQL. The result is the set of
        // distinct PostIds, and it is empty on an error or an empty table.
        String selectQuery = "SELECT PostId FROM " + async;

        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndex("PostId")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /*
     * check whether videos are left to be scanned
     */

    public synchronized boolean videosToScan() {
        // Defaults to true on a query error, like imagesToScan.
        boolean status = true;
        try {
            // A video is unscanned while it has ResponseStatus 2 and fewer than 3 hits.
            // increaseHitCountVideo raises Hit toward that cap.
            String countQuery = "SELECT COUNT(*) FROM Videos where ResponseStatus = 2 AND Hit < 3";
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getInt(0) == 0)
                    status = false;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public synchronized long calculateVideoSize(int status) {
        long size = 0;
        // Sums FileSize over videos with the given ActionStatus. It returns 0 when the sum does
        // not read as non-zero.
        String countQuery = "SELECT sum(FileSize) FROM Videos WHERE ActionStatus = " + status;
        try {
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getLong(0) != 0)
                    size = cursor.getLong(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * return list of images still to be scanned, newest first
     */


    public synchronized ArrayList<ImageModel> listImagesToScan() {
        ArrayList<ImageModel> images = new ArrayList<>();
        // Newest first by LastModifiedDate. increaseHitCount moves an image out of this list once
        // it reaches 3 hits.
        String selectQuery = "SELECT * FROM Images WHERE (ResponseStatus = 2 OR ResponseStatus = 32) AND ImageType != "
                + Constants.DCIM + " AND Hit < 3 order by LastModifiedDate DESC";

        try {
            Cursor c1 = db.rawQuery(selectQuery, null);
            if (c1.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();
                    image.setPath(c1.getString(c1.getColumnIndex("Path")));
                    image.setResponseStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(c1.getString(c1.getColumnIndex("TrashPath")));
                    image.setFileSize(c1.getLong(c1.getColumnIndex("FileSize")));
                    image.setDateTaken(c1.getLong(c1.getColumnIndex("LastModifiedDate")));
                    // Analyser is included because scanning reads it. Tags and ImageType are not
                    // loaded here.
                    image.setAnalyserType(c1.getInt(c1.getColumnIndex("Analyser")));
                    images.add(image);
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return images;
    }

    public synchronized ArrayList<VideoModel> listVideosToScan() {
        ArrayList<VideoModel> videos = new ArrayList<>();
        String selectQuery = "SELECT  *  FROM Videos" + " WHERE " + "ResponseStatus" + " = "
                + 2 + " AND " + "Hit" + " < " + 3 + " order by " + "Duration";

        try {
            Cursor c1 = db.rawQuery(selectQuery, null);
            if (c1.moveToFirst()) {
                do {
                    // FileSize and DateTaken are parsed from strings. A null value throws, and the
                    // catch returns the videos read so far without the sort below.
                    VideoModel video = new VideoModel(c1.getString(c1.getColumnIndex("Path")),
                            Long.parseLong(c1.getString(c1.getColumnIndex("FileSize"))),
                            Long.parseLong(c1.getString(c1.getColumnIndex("DateTaken"))));
                    video.setDuration(Long.parseLong(c1.getString(c1.getColumnIndex("Duration"))));
                    video.setResponseStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ResponseStatus"))));
                    video.setActionStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ActionStatus"))));
                    video.setTrashPath(c1.getString(c1.getColumnIndex("TrashPath")));
                    video.setScore(c1.getString(c1.getColumnIndex("Score")));
                    video.setVideoTags(c1.getString(c1.getColumnIndex("VideoTags")));
                    videos.add(video);
                } while (c1.moveToNext());
            }
            // Sorts ascending by Duration in memory, matching the SQL order.
            if (UtilityMethods.isNotEmptyCollection(videos))
                Collections.sort(videos, new Comparator<VideoModel>() {
                    @Override
                    public int compare(VideoModel v1, VideoModel v2) {
                        return (int) (v1.getDuration() - v2.getDuration());
                    }
                });
            c1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    public synchronized HashSet<ImageModel> getAllImagesImageTB() {
        // Loads only the path, both status columns and the trash path. Whether rows collapse in
        // the set depends on ImageModel's equals and hashCode.
        HashSet<ImageModel> images = new HashSet<>();
        try {
            String selectQuery = "SELECT Path , ResponseStatus , ActionStatus , TrashPath FROM Images";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    image.setResponseStatus(cursor.getInt(cursor.getColumnIndex("ResponseStatus")));
                    image.setActionStatus(cursor.getInt(cursor.getColumnIndex("ActionStatus")));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    images.add(image);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    public synchronized boolean deleteAllPostFromTable(String table) {
        try {
            // Passing "1" as the where clause deletes every row and still returns the row count.
            // True means at least one post was removed.
            return db.delete(table, "1", null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void setVideoTagsAndMarkScanned(String path, String up, int imageScore) {
        ContentValues values = new ContentValues();
        values.put("ResponseStatus", 1);
        // The score argument is stored as the video's ActionStatus, next to ResponseStatus 1. A
        // null tag value is stored as the text "null".
        values.put("ActionStatus", imageScore);
        values.put("VideoTags", "" + up);

        try {
            db.update("Videos", values, "Path" + " = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * store like status of a post
     */

    public synchronized void setLike(int postId, int likeStatus) {

        ContentValues values = new ContentValues();
        values.put("PostId", postId);
        values.put("Like", likeStatus);
        values.put("TimeStamp", System.currentTimeMillis());

        try {
            // The insert is tried first with conflicts ignored. A result of -1 comes from an
            // existing PostId row or another failure, and then the same values, including the new
            // TimeStamp, overwrite that row.
            long id = db.insertWithOnConflict("Post", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if ((int) id == -1) {
                String where = "PostId" + "=?";
                db.update("Post", values, where, new String[]{postId + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * increase shareCount count
     */
    public synchronized void shareCount(int postId) {

        ContentValues values = new ContentValues();
        values.put("PostId", postId);
        values.put("ShareCount", 1);
        values.put("TimeStamp", System.currentTimeMillis());

        try {
            // A new row starts with ShareCount 1. For an existing row, the count goes up by one in
            // SQL (for example 4 becomes 5) and TimeStamp is refreshed.
            long id = db.insertWithOnConflict("Post", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if ((int) id == -1) {
                String query = "UPDATE Post SET ShareCount = ShareCount + ?, TimeStamp = " + System.currentTimeMillis() +
                        " WHERE PostId = ?";
                String[] args = new String[]{1 + "", postId + ""};

                db.execSQL(query, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void addVideos(List<VideoModel> videos) {

        // The preference is reset before any insert and even for an empty list.
        PrefManager.getInstance(context).putBoolean("seen_video_home_noti",false);
        try {
            // All videos share one transaction. insert returns -1 for a rejected row without
            // throwing, so that row is skipped while the others commit.
            db.beginTransaction();
            for (VideoModel video : videos) {
                ContentValues values = new ContentValues();
                values.put("Path", video.getPath());
                values.put("FileSize", video.getFileSize());
                values.put("DateTaken", video.getDateTaken());
                values.put("Duration", video.getDuration());
                values.put("ResponseStatus", video.getResponseStatus());
                values.put("ActionStatus", video.getActionStatus());
                values.put("TrashPath", video.getTrashPath());
                values.put("Score", video.getScore());
                values.put("VideoTags", video.getVideoTags());
                db.insert("Videos", null, values);
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();

        }
    }

    public synchronized boolean isImageTableEmpty() {
        // Defaults to false, so a query error reports the table as not empty.
        boolean status = false;
        try {
            String countQuery = "SELECT COUNT(*) FROM Images";
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getInt(0) == 0)
                    status = true;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public synchronized List<VideoModel> getVideoWhereStatus(int status) {
        // Delegates with -1, so no limit is applied.
        return getVideosWhereStatus(status, -1);
    }

    public synchronized VideoModel getVideosPath(String path) {
        String selectQuery = "SELECT * FROM Videos where Path = ?";
        // The result is never null. An unknown path gives an empty VideoModel, and if several rows
        // share the path, the last one read fills it.
        VideoModel video = new VideoModel();
        try {
            Cursor c1 = db.rawQuery(selectQuery, new String[]{path});
            if (c1.moveToFirst()) {
                do {
                    video.setPath(c1.getString(c1.getColumnIndex("Path")));
                    video.setResponseStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ResponseStatus"))));
                    video.setActionStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ActionStatus"))));
                    video.setTrashPath(c1.getString(c1.getColumnIndex("TrashPath")));
                    video.setFileSize(c1.getLong(c1.getColumnIndex("FileSize")));
                    video.setScore(c1.getString(c1.getColumnIndex("Score")));
                    video.setVideoTags(c1.getString(c1.getColumnIndex("VideoTags")));
                    try {
                        // A bad Duration is caught on its own, so the other fields of the video
                        // are kept.
                        video.setDuration(Long.parseLong(c1.getString(c1.getColumnIndex("Duration"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video;
    }

    public synchronized List<VideoModel> getVideosWhereStatus(int status, int limit) {
        List<VideoModel> videos = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + "Videos";
        // An unlisted status selects every video. Selector 2 alone is ordered, oldest DateTaken
        // first.
        switch (status) {
            case 1:
                selectQuery += " WHERE ResponseStatus = " + 1;
                break;
            case 2:
                selectQuery += " WHERE ResponseStatus = " + 2;
                selectQuery += " order by DateTaken";
                break;
            case 3:
                selectQuery += " WHERE ResponseStatus = " + 3;
                break;
            case 5:
                selectQuery += " WHERE ActionStatus = " + 5;
                break;
            case 6:
                selectQuery += " WHERE ActionStatus = " + 6;
                break;
            case 7:
                selectQuery += " WHERE ActionStatus = " + 7;
                break;
            case 8:
                selectQuery += " WHERE ActionStatus = " + 5 + " AND ResponseStatus != " + 3;
                Log.e(TAG , "JUNK_SCANNED "+ selectQuery);
                break;
            case 9:
                selectQuery += " WHERE ActionStatus != " + 5 + " AND ResponseStatus = " + 1;
                Log.e(TAG , "NOT_JUNK_SCANNED "+ selectQuery);
                break;
            case 11:
                // Selectors 11 and 12 take the newest 300 scanned videos by LastModifiedDate, then
                // keep the junk rows or the non-junk rows.
                selectQuery = "SELECT * FROM " + "(SELECT * FROM Videos WHERE ResponseStatus = 1 order by LastModifiedDate DESC  limit 300)"
                        + " WHERE ActionStatus = " + 5;
                Log.e(TAG , "JUNK_SCANNED "+ selectQuery);
                break;
            case 12:
                selectQuery = "SELECT * FROM " + "(SELECT * FROM Videos WHERE ResponseStatus = 1 order by LastModifiedDate DESC  limit 300)"
                        + " WHERE ActionStatus != " + 5;
                Log.e(TAG , "NOT_JUNK_SCANNED "+ selectQuery);
                break;
            case 13:
                selectQuery += " WHERE LastModifiedDate = " + 0;
                break;
            case 14:
                selectQuery += " WHERE ResponseStatus != " + 2;
                break;
            case 15:
                selectQuery += " WHERE ResponseStatus != " + 3;
                break;
        }

        // The limit goes at the end of the query, after any order clause.
        if (limit != -1)
            selectQuery += " limit " + limit;
        try {
            Cursor c1 = db.rawQuery(selectQuery, null);
            if (c1.moveToFirst()) {
                do {
                    VideoModel video = new VideoModel();
                    video.setPath(c1.getString(c1.getColumnIndex("Path")));
                    video.setResponseStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ResponseStatus"))));
                    video.setActionStatus(Integer.parseInt(c1.getString(c1.getColumnIndex("ActionStatus"))));
                    video.setTrashPath(c1.getString(c1.getColumnIndex("TrashPath")));
                    video.setFileSize(c1.getLong(c1.getColumnIndex("FileSize")));
                    video.setScore(c1.getString(c1.getColumnIndex("Score")));
                    video.setVideoTags(c1.getString(c1.getColumnIndex("VideoTags")));
                    try {
                        video.setDuration(Long.parseLong(c1.getString(c1.getColumnIndex("Duration"))));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    videos.add(video);
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    public synchronized void markImagesIgnored(List<String> paths) {
        // Each path is a separate update with no transaction, so one failure does not stop the
        // rest.
        for(String path:paths){
            ContentValues values = new ContentValues();
            values.put("ActionStatus", 7);
            try {
                db.update("Images", values, "Path" + "= ?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void markImagesJunk(List<String> paths) {
        // Sets ActionStatus 5 per path, the same value markImageJunk writes for a single image.
        for(String path:paths){
            ContentValues values = new ContentValues();
            values.put("ActionStatus", 5);
            try {
                db.update("Images", values, "Path" + "=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void markVideoIgnored(String path) {
        ContentValues values = new ContentValues();
        // Sets ActionStatus 7 on every video with this path.
        values.put("ActionStatus", 7);
        try {
            db.update("Videos", values, "Path" + "= ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void markVideoIgnored(List<String> paths) {
        // List form of markVideoIgnored. Each path is a separate update, and failures are printed
        // and skipped.
        for(String path:paths){
            ContentValues values = new ContentValues();
            values.put("ActionStatus", 7);
            try {
                db.update("Videos", values, "Path" + "= ?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void markVideoRecovered(String trashPath) {

        // Matches by TrashPath and sets ResponseStatus 1 and ActionStatus 6. TrashPath stays on
        // the row.
        ContentValues values = new ContentValues();
        values.put("ResponseStatus", 1);
        values.put("ActionStatus", 6);
        try {
            db.update("Videos", values, "TrashPath" + "= ?", new String[]{trashPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized String getTrashPath(String path) {
        // Only rows in ResponseStatus 3 match. If no row matches, the result is an empty string.
        String selectQuery = "SELECT  * FROM Images WHERE ResponseStatus = 3 AND Path = ?";
        String trashPath = "";
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{path});
            if (cursor.moveToFirst()) {
                trashPath = cursor.getString(cursor.getColumnIndex("TrashPath"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trashPath;
    }

    public synchronized boolean increaseHitCount(String path) {
        boolean updated = true;
        try {
            // The increment runs in SQL, so no read is needed. The result is true even when no row
            // matched and false only when execSQL throws. For example, Hit 2 becoming 3 drops the
            // image out of listImagesToScan.
            String query = "UPDATE " + "Images" + " SET " + "Hit" + " = " + "Hit" + " + ? WHERE " + "Path" + " = ?";
            String[] args = {1 + "", path};
            db.execSQL(query, args);
        } catch (Exception e) {
            updated = false;
            e.printStackTrace();
        }
        return updated;
    }

    public synchronized boolean increaseHitCountVideo(String path) {
        // Increment the hit
        boolean updated = true;
        try {
            // The video counterpart: at Hit 3, listVideosToScan and videosToScan no longer count
            // the video.
            String query = "UPDATE " + "Videos" + " SET " + "Hit" + " = " + "Hit" + " + ? WHERE " + "Path" + " = ?";
            String[] args = {1 + "", path};
            db.execSQL(query, args);
        } catch (Exception e) {
            updated = false;
            e.printStackTrace();
        }
        return updated;
    }

    public synchronized List<Action> allPosts() {
        List<Action> actions = new ArrayList<>();
        try {
            // Reads every Post row into an Action with like status, share count and timestamp, the
            // data that updatePosts later reconciles.
            String selectQuery = "SELECT * FROM Post";
            Cursor c1 = db.rawQuery(selectQuery, null);

            if (c1.moveToFirst()) {
                do {
                    Action action = new Action();
                    action.setPostId(c1.getInt(c1.getColumnIndex("PostId")));
                    action.setLiked(c1.getInt(c1.getColumnIndex("Like")));
                    action.setShareCount(c1.getInt(c1.getColumnIndex("ShareCount")));
                    action.setTimeStamp(c1.getLong(c1.getColumnIndex("TimeStamp")));
                    actions.add(action);
                } while (c1.moveToNext());
            }
            c1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actions;
    }

    public synchronized List<Post> getPosts() {
        List<Post> posts = new ArrayList<>();
        return null;
    }

    /*
     * drop synced actions and subtract synced share counts
     * @param actions
     */
    public synchronized void updatePosts(List<Action> actions) {
        try {
            for (Action action : actions) {
                // Actions with no stored row are skipped.
                Action dbAction = getActionByPostId(action.getPostId());
                if (dbAction != null) {
                    // same timestamp means the stored action is the one that was synced
                    if (dbAction.getTimeStamp() == action.getTimeStamp()) {
                        db.delete("Post", "PostId" + " = ?", new String[]{action.getPostId() + ""});
                    } else {
                        // Otherwise only the synced shares are subtracted, and Like and TimeStamp
                        // are kept. For example, stored 5 with 3 synced leaves 2.
                        dbAction.setShareCount(dbAction.getShareCount() - action.getShareCount());
                        String query = "UPDATE " + "Post" + " SET " + "ShareCount" + " = ? " + " WHERE " + "PostId" + " = ? ";
                        String[] args = new String[]{dbAction.getShareCount() + "", action.getPostId() + ""};

                        db.execSQL(query, args);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized List<SimilarPicModel> getSimilarPicWhereStatus(int type) {
        List<SimilarPicModel> images = new ArrayList<>();
        String query = "SELECT * FROM SimilarPic";
        // An unlisted type returns every SimilarPic row, unordered. Types 1 to 3 filter by
        // ResponseStatus, oldest DateTaken first.
        switch (type) {
            case 1:
                query += " WHERE ResponseStatus = " + 1 + " order by DateTaken";
                break;
            case 2:
                query += " WHERE ResponseStatus = " + 2 + " order by DateTaken";
                break;
            case 3:
                query += " WHERE ResponseStatus = " + 3 + " order by DateTaken";
                break;
        }

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    SimilarPicModel image = new SimilarPicModel();
                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    image.setFileSize(cursor.getInt(cursor.getColumnIndex("FileSize")));
                    image.setDateTaken(cursor.getLong(cursor.getColumnIndex("DateTaken")));
                    image.setDuplicateId(cursor.getInt(cursor.getColumnIndex("DuplicateId")));
                    image.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                    image.setResponseStatus(cursor.getInt(cursor.getColumnIndex("ResponseStatus")));
                    image.setActionStatus(cursor.getInt(cursor.getColumnIndex("ActionStatus")));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    image.setHitCount(cursor.getInt(cursor.getColumnIndex("Hit")));

                    images.add(image);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    public synchronized String getRestorePath(String trashPath) {
        String selectQuery = "SELECT Path FROM " + "Images"
                + " WHERE ResponseStatus = ? AND TrashPath = ?";
        Cursor cursor = null;
        String path = "";
        try {
            // Only rows in ResponseStatus 34 match, the value moveToTrashBin writes for type 34.
            // The other overload matches 3.
            String[] args = {"34", trashPath};
            cursor = db.rawQuery(selectQuery, args);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("Path"));
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;

    }

    public synchronized int getMaxDuplicateId() {
        // With no group yet (maximum NO_DUPLICATE) 0 is returned, so group ids start at 1;
        // otherwise the stored maximum is returned, and setDuplicateId adds 1 to it.
        int maxDuplicateId = 0;
        try {
            String countQuery = "SELECT MAX(DuplicateId) FROM Images";
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getInt(0) != Constants.NO_DUPLICATE)
                    maxDuplicateId = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxDuplicateId;
    }

    public List<GenericPostModel> getPostsFromTable(String table, int offSet, int limit) {
        List<GenericPostModel> postModels = new ArrayList<>();
        // The offsets form a closed range. For example, offSet 10 with limit 5 reads offsets 10
        // through 14, in order.
        String selectQuery = "SELECT * FROM " + table + " where Offset between " + offSet + " and " + (limit + offSet - 1) + " order by Offset";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    GenericPostModel post = new GenericPostModel();
                    post.setPost(cursor.getString(cursor.getColumnIndex("PostData")));
                    post.setOffSet(cursor.getInt(cursor.getColumnIndex("Offset")));
                    post.setPostId(cursor.getInt(cursor.getColumnIndex("PostId")));
                    postModels.add(post);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postModels;
    }

    public synchronized int getMaxOffset(String table) {
        int maxOffset = 0;
        try {
            // MAX over an empty table yields a null value, which leaves maxOffset at 0.
            String countQuery = "SELECT MAX(Offset) FROM " + table;
            Cursor cursor = db.rawQuery(countQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // 0 when the highest offset is 0 or the table is empty.
                if (cursor.getInt(0) != 0)
                    maxOffset = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxOffset;
    }

    public synchronized String getRestorePath(String trash, int type) {
        String table;
        String path = "";


        // Unknown types fall back to Images. Only rows in ResponseStatus 3 match, unlike the
        // single-argument overload.
        switch (type) {
            case Constants.IMAGE_TB:
                table = "Images";
                break;
            case Constants.SIMILAR_PIC_TB:
                table = "SimilarPic";
                break;
            default:
                table = "Images";
        }

        String selectQuery = "SELECT  * FROM " + table;

        selectQuery += " WHERE ResponseStatus = ? AND TrashPath = ?";
        try {
            String[] args = {"3", trash};
            Cursor cursor = db.rawQuery(selectQuery, args);

            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("Path"));
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public synchronized String getRestorePathVideo(String trash) {

        // Finds a trashed video by TrashPath. It returns an empty string when no row matches.
        String selectQuery = "SELECT  * FROM Videos WHERE ResponseStatus = 3 AND TrashPath = ?";

        String path = "";
        try {
            Cursor cursor = db.rawQuery(selectQuery, new String[]{trash});
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("Path"));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    private synchronized Action getActionByPostId(int postId) {
        // The int id is inserted into the SQL text. A missing row returns null, and updatePosts
        // then skips that action.
        String query = "SELECT * FROM Post WHERE PostId = " + postId;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            Action action = new Action();
            action.setPostId(cursor.getInt(cursor.getColumnIndex("PostId")));
            action.setLiked(cursor.getInt(cursor.getColumnIndex("Like")));
            action.setShareCount(cursor.getInt(cursor.getColumnIndex("ShareCount")));
            action.setTimeStamp(cursor.getLong(cursor.getColumnIndex("TimeStamp")));
            cursor.close();
            return action;
        }
        if (cursor != null)
            cursor.close();
        return null;
    }


    /*
     * assign a new duplicate id to the given group and count duplicate images and groups
     * @return the assigned id, 0 for a single image, MIN_VALUE on an invalid image type
     */
    public synchronized int setDuplicateId(List<ImageModel> list){
        // A single image gets 0 and nothing is written. An empty list still reserves the next id
        // and returns it without updating any row.
        if (list.size() == 1) {
            return 0;
        }
        // The new group takes the next number above the current maximum, so groups keep distinct
        // ids while ids are only assigned here.
        int duplicateId = getMaxDuplicateId() + 1;
        boolean isGroupCounted = false;

        for (ImageModel image : list) {

            ContentValues values = new ContentValues();
            values.put("DuplicateId", duplicateId);
            values.put("Score", image.getScore());
            String[] args = {image.getPath()};
            try {
                int imgType;
                try {
                    // The type is parsed before this image is written. A bad value stops the loop
                    // at once, but images earlier in the list keep the new id.
                    imgType = Integer.parseInt(image.getImageType());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // assigning MIN value to stop processing, as duplicate id cannot be MIN value
                    return Integer.MIN_VALUE;
                }
                // A path with no Images row is skipped and does not add to any counter.
                if (db.update("Images", values, "Path" + "=? ", args) <= 0) {
                    continue;
                }
                String groupKey;
                // Each updated image adds one to the DCIM counter or the other counter, depending
                // on its type.
                if (imgType == Constants.DCIM) {
                    PrefManager.getInstance(context).putInt("dup_dcim_images",
                            PrefManager.getInstance(context).getInt("dup_dcim_images") + 1);
                    groupKey = "dup_dcim_groups";
                } else {
                    PrefManager.getInstance(context).putInt("dup_wa_images",
                            PrefManager.getInstance(context).getInt("dup_wa_images") + 1);
                    groupKey = "dup_wa_groups";
                }
                // the group is counted once, by the type of its first updated image
                if (!isGroupCounted) {
                    // The group counter rises once per call, using the type of the first image
                    // that was actually updated.
                    isGroupCounted = true;
                    PrefManager.getInstance(context).putInt(groupKey,
                            PrefManager.getInstance(context).getInt(groupKey) + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the assigned id even if no image was updated.
        return duplicateId;
    }

}
