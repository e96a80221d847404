/*
 * Reads image and video rows from an older database file at a backup path and turns them into
 * model objects. One shared instance holds a single SQLiteDatabase handle. Each query method opens
 * it, runs its query and closes it in a finally block, and the instance methods are synchronized
 * so these open, query and close sequences do not interleave. getInstance also does version
 * bookkeeping driven by preferences. The table check and detectExternalDBVersion let callers learn
 * which shape of the old schema they face before reading rows.
 */
package com.velvomex.junkcleaner.data.version_one;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExternalAppDBHelper {

    /**
     * Set only when the single instance is first built; contexts passed on later getInstance calls
     * are not stored.
     */
    private static Context mContext;
    private static ExternalAppDBHelper myObj;
    /**
     * Replaced on every open() and closed by close(), so it is only usable between those two calls
     * inside one synchronized method.
     */
    SQLiteDatabase database; // db object
    
    private ExternalAppDBHelper(Context context) {
        mContext = context;
    }

    /**
     * The update check runs on every call, not only on first creation. When the stored flag is 1
     * or 2, onUpgrade receives the stored external version and the current version from
     * AppDBHelper. The update parameter is not read.
     */
    public static ExternalAppDBHelper getInstance(Context context,boolean update) {
        if (myObj == null) {
            myObj = new ExternalAppDBHelper(context);
        }
        int update_external_db = PrefManager.getInstance(mContext).getInt("update_external_db");
        if (update_external_db == 2 || update_external_db == 1) {
            Log.d("ExternalAppDBHelper", "onUpgrade: I am here version " + update_external_db);
            onUpgrade(PrefManager.getInstance(mContext).getInt("external_db_version"),
                    AppDBHelper.getInstance(mContext).getCurrentDBVersion());
        }
        return myObj;
    }

    private static synchronized void onUpgrade(int oldVersion, int newVersion) {

        // Case 5 has no break and falls into case 6, so both old versions end by recording
        // newVersion as the external version and setting the update flag to -1, which stops
        // getInstance from calling again. Any other old version only logs and leaves both
        // preferences unchanged.
        switch (oldVersion) {
            case 5:
                Log.i("ExternalAppDBHelper","onUpgrade: I am here version is 5");
            case 6:
                Log.i("ExternalAppDBHelper","onUpgrade: I am here version is 6");
                PrefManager.getInstance(mContext).putInt("external_db_version",newVersion);
                PrefManager.getInstance(mContext).putInt("update_external_db",-1);
                break;
            default:
                Log.d("ExternalAppDBHelper","called by mistake old version "+oldVersion+" new version "+newVersion);
                break;
        }
    }

    /**
     * Counts sqlite_master entries of type table named Videos; a count of 1 means the table
     * exists. An open failure or query error is printed and yields false.
     */
    synchronized public boolean checkVideoTableExists() {
        boolean exists = false;
        try {
            open();
            String countQuery = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = 'Videos'";
            Cursor cursor = database.rawQuery(countQuery, null);
            if (cursor.moveToFirst()) {
                if (Integer.parseInt(cursor.getString(0)) == 1)
                    exists = true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return exists;
    }

    synchronized public void close() // close dB connection
    {
        if (database != null)
            database.close();
    }
    
    /**
     * Infers the old schema from the columns of one Images row: 5 by default, 6 when both Hit and
     * Analyser exist, and 7 when LastModifiedDate exists, with the later check overriding the
     * earlier. Columns are only inspected after moveToFirst succeeds, so an empty Images table, a
     * missing table or any error leaves 5.
     */
    synchronized public int detectExternalDBVersion() {
        //check if column exists or not
        int version = 5;
        try {
            open();

            String selectQuery = "SELECT * FROM Images limit 1";
            Cursor cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getColumnIndex("Hit") != -1 && cursor.getColumnIndex("Analyser") != -1) {
                        version = 6;
                    }
                    if (cursor.getColumnIndex("LastModifiedDate") != -1) {
                        version = 7;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return version;
    }

    /**
     * Returns images whose ResponseStatus is not 3. Path, ResponseStatus, ActionStatus, TrashPath,
     * FileSize, ImageType and Score are read unconditionally, while the later columns are optional
     * and fall back to defaults when the old schema lacks them. Any exception ends the loop, and
     * the rows built so far are returned.
     */
    synchronized public List<ImageModel> getAllImages() {
        // Select All Query
        List<ImageModel> imageList = new ArrayList<>();
        Cursor cursor = null;
        try {
            open();
            String selectQuery = "SELECT * FROM Images WHERE ResponseStatus != 3";
            cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    ImageModel image = new ImageModel();

                    image.setPath(cursor.getString(cursor.getColumnIndex("Path")));
                    image.setResponseStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ResponseStatus"))));
                    image.setActionStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ActionStatus"))));
                    image.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    image.setFileSize(cursor.getLong(cursor.getColumnIndex("FileSize")));
                    image.setImageType(cursor.getString(cursor.getColumnIndex("ImageType")));
                    // A NULL Score becomes 0.0 instead of being read.
                    if (!cursor.isNull(cursor.getColumnIndex("Score"))) {
                        image.setScore(cursor.getDouble(cursor.getColumnIndex("Score")));
                    } else {
                        image.setScore(0.0);
                    }
                    long lastModified;
                    // Without a LastModifiedDate column the date comes from the file at Path, then
                    // from the file at TrashPath. If neither file exists the date is left unset.
                    if (cursor.getColumnIndex("LastModifiedDate") != -1) {
                        lastModified = Long.parseLong(cursor.getString(cursor.getColumnIndex("LastModifiedDate")));
                        image.setDateTaken(lastModified);
                    } else {
                        File result = new File(image.getPath());
                        File junk_Result = image.getTrashPath() != null ? new File(image.getTrashPath()) : null;
                        if (result.exists()) {
                            lastModified = result.lastModified();
                            image.setDateTaken(lastModified);
                        } else if (junk_Result != null && junk_Result.exists()) {
                            lastModified = junk_Result.lastModified();
                            image.setDateTaken(lastModified);
                        }
                    }
                    // Defaults used when a column is absent: tags "0", no duplicate, duplicate
                    // status 2, and not compressed.
                    String tags = "0";
                    if (cursor.getColumnIndex("Tags") != -1) {
                        tags = cursor.getString(cursor.getColumnIndex("Tags"));
                    }
                    image.setTags(tags);
                    //Duplicate
                    int dupId = Constants.NO_DUPLICATE;
                    if (cursor.getColumnIndex("DuplicateId") != -1) {
                        dupId = cursor.getInt(cursor.getColumnIndex("DuplicateId"));
                    }
                    image.setDuplicateId(dupId);
                    int dupStatus = 2;
                    if (cursor.getColumnIndex("DupResponseStatus") != -1)
                        dupStatus = cursor.getInt(cursor.getColumnIndex("DupResponseStatus"));
                    image.setDupResponseStatus(dupStatus);
                    int compressedStatus = Constants.NOT_COMPRESSED;
                    if (cursor.getColumnIndex("CompressionStatus") != -1) {
                        compressedStatus = cursor.getInt(cursor.getColumnIndex("CompressionStatus"));
                    }
                    image.setCompressStatus(compressedStatus);
                    // Adding Image to list
                    imageList.add(image);
                    Log.d("ExternalDBCreator", "getAllImages: " + image.toString());
                } while (cursor.moveToNext());
            }

            // close cursor
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed here as well, so an exception thrown mid-loop does not leave it
            // open; close() then releases the database.
            if (cursor != null)
                cursor.close();
            close();
        }
        // return Image list
        return imageList;
    }
    /**
     * Returns videos whose ResponseStatus is not 3. Unlike images, every column is read
     * unconditionally: FileSize, DateTaken and Duration are parsed from strings, and Score and
     * VideoTags are kept as strings. An exception ends the loop and the partial list is returned.
     */
    synchronized public List<VideoModel> getAllVideos() {
        // Select All Query
        List<VideoModel> mVideoList = new ArrayList<>();
        Cursor cursor = null;
        try{
            open();
            String selectQuery = "SELECT * FROM Videos WHERE ResponseStatus != 3";
            cursor = database.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    VideoModel model = new VideoModel(cursor.getString(cursor.getColumnIndex("Path")),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("FileSize"))), Long.parseLong(cursor.getString(cursor.getColumnIndex("DateTaken"))));
                    model.setDuration(Long.parseLong(cursor.getString(cursor.getColumnIndex("Duration"))));
                    model.setResponseStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ResponseStatus"))));
                    model.setActionStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ActionStatus"))));
                    model.setTrashPath(cursor.getString(cursor.getColumnIndex("TrashPath")));
                    model.setScore(cursor.getString(cursor.getColumnIndex("Score")));
                    model.setVideoTags(cursor.getString(cursor.getColumnIndex("VideoTags")));
                    mVideoList.add(model);
                    Log.d("videodb", "copying images from previous database " + model.toString());
                } while (cursor.moveToNext());
            }
            // close cursor
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            close();
        }
        // return video list
        return mVideoList;
    }
    /**
     * Opens the file at BACKUP_DB + DB_NAME read-write, without localized collators and without a
     * create flag. A missing file therefore throws here, and the calling query method catches it.
     */
    synchronized public void open() throws SQLException {
        database = SQLiteDatabase.openDatabase(Constants.BACKUP_DB + Constants.DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
}
