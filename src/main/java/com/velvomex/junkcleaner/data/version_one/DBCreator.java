/*
 * Opens the app's SQLite database through SQLiteOpenHelper at schema version 15 and brings its
 * schema up to that version. A fresh install gets the Images and Videos tables from onCreate, then
 * migration steps 9, 10, 11 and 14 are reused. An existing database goes through onUpgrade, which
 * enters a fall-through switch at the stored version and runs every later step in order. Several
 * steps also write flags or reset offsets through PrefManager, and the public name constants let
 * other code query the same tables and columns.
 */
package com.velvomex.junkcleaner.data.version_one;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;

import java.io.File;

public class DBCreator extends SQLiteOpenHelper {

    public static final String FOR_YOU_TB = "Recommended_tb";
    public static final String WISHES_TB = "Wishes_tb";
    private static final String TAG = "DbUpdate";
    public static final String POST_ID = "PostId";
    public static final String LIKE = "Like";
    public static final String SHARE_COUNT = "ShareCount";
    public static final String TIME_STAMP = "TimeStamp";
    public static final String IMAGES_TB = "Images";
    public static final String PATH = "Path";
    public static final String UPLOAD_STATUS = "UploadStatus";
    public static final String DUPLICATE_ID = "DuplicateId";
    public static final String DUP_RESPONSE_STATUS = "DupResponseStatus";
    public static final String POST_DATA = "PostData";
    /**
     * Used only for PrefManager calls during create and upgrade; getInstance passes the
     * application context.
     */
    private Context mContext;
    private SQLiteDatabase db;
    public static final String OFFSET = "Offset";
    public static final String COMPRESSION_STATUS = "CompressionStatus";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
     * next open; updateDatabase only runs steps for the versions it has cases for.
     */
    private final static int DATABASE_VERSION = 15;

    private static final String SHORTCUT_TB = "Shortcut";
    private static final String PKG_NAME = "PkgName";
    private static final String APP_NAME = "AppName";
    private static final String APK_SIZE = "ApkSize";
    private static final String TABLE_APP_DETAILS = "AppDetails";
    private static final String COMPRESSION_TABLE = "CompressedAppDetails";
    private static final String TOP_FIVE_TABLE = "TopFiveApps";

    public static final String TRASH_PATH = "TrashPath";
    public static final String IMAGE_TYPE = "ImageType";
    public static final String POSTS_TB = "Post";
    public static final String RESPONSE_STATUS = "ResponseStatus";
    public static final String FILE_SIZE = "FileSize";
    public static final String SCORE = "Score";
    public static final String HIT_COUNT = "Hit";
    public static final String LAST_MODIFIED_DATE = "LastModifiedDate";
    public static final String IMAGE_TAGS = "Tags";
    public static final String ANALYSER_TYPE = "Analyser";

    public static final String VIDEO_TB = "Videos";
    public static final String DATE_TAKEN = "DateTaken";
    public static final String VIDEO_TAGS = "VideoTags";
    public static final String DURATION = "Duration";
    public static final String ACTION_STATUS = "ActionStatus";

    public static final String SIMILAR_PIC_TB = "SimilarPic";

    private static DBCreator dbCreator;

    /**
     * Lazily builds one shared helper on the first call, and synchronized keeps two concurrent
     * first calls from building two. Storing the application context keeps no activity alive
     * through this object.
     */
    public synchronized static DBCreator getInstance(Context context) {
        if (dbCreator == null) {
            dbCreator = new DBCreator(context.getApplicationContext());
        }
        return dbCreator;
    }

    public DBCreator(Context context) {
        super(context, Constants.DB_NAME, null, DATABASE_VERSION);
        this.mContext = context;

    }


    /**
     * Cases have no break, so entry at oldVersion runs that step and every later one: oldVersion 9
     * runs steps 9, 10, 11, 13 and 14. Versions 2 and 3 start at step 4, 12 starts at step 13, and
     * 15 or any other value runs nothing. Starting from 1, step 1 creates the Shortcut table that
     * step 4 then drops.
     */
    private void updateDatabase(int oldVersion, SQLiteDatabase db) {
        switch (oldVersion) {
            case 1:
                updateDatabaseVersion1(db);
            case 2:
            case 3:
            case 4:
                updateDatabaseVersion4(db);
            case 5:
                updateDatabaseVersion5(db);
            case 6:
                updateDatabaseVersion6(db);
                // Written after step 6 succeeds; onCreate writes 1 to the same key when it finds a
                // backup database file.
                PrefManager.getInstance(mContext).putInt("update_external_db", 2);
            case 7:
                updateDatabaseVersion7(db);
            case 8:
                Log.d("videodb", "onUpgrade: creating similar pic onupgrade");
                // The flag is written before step 8 runs, and preferences sit outside the database
                // transaction, so it stays set even if the table creation throws.
                PrefManager.getInstance(mContext).putBoolean("version_nine", true);
                updateDatabaseVersion8(db);
            case 9:
                updateDatabaseVersion9(db);
            case 10:
                PrefManager.getInstance(mContext).putBoolean("version_eleven", true);
                updateDatabaseVersion10(db);
            case 11:
                updateDatabaseVersion11(db);
            case 12:
            case 13:
                updateDatabaseVersion13(db);
            case 14:
                updateDatabaseVersion14(db);
                break;
            default:
                break;
        }
        Log.d(TAG, "updateDatabase: default " + oldVersion);

    }

    /**
     * Creates the Shortcut table keyed by package name; it is reached only when upgrading from
     * version 1.
     */
    private void updateDatabaseVersion1(SQLiteDatabase db) {
        final String CREATE_CATEGORY_TB = "CREATE TABLE IF NOT EXISTS " + SHORTCUT_TB
                + "("
                + PKG_NAME + " TEXT PRIMARY KEY," + APP_NAME + " TEXT,"
                + APK_SIZE + " TEXT" + ")";
        db.execSQL(CREATE_CATEGORY_TB);

    }


    /**
     * Existing rows read Constants.NOT_COMPRESSED in the new column. ADD COLUMN throws if the
     * column already exists, so this step can run only once per database.
     */
    private void updateDatabaseVersion10(SQLiteDatabase db) {
        final String ALTER_COMPRESSION_STATUS = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + COMPRESSION_STATUS + " INTEGER  DEFAULT " + Constants.NOT_COMPRESSED;
        db.execSQL(ALTER_COMPRESSION_STATUS);
    }

    /**
     * Like defaults to -1 and ShareCount to 0, and IF NOT EXISTS lets the step run when the table
     * is already there.
     */
    private void updateDatabaseVersion11(SQLiteDatabase db) {
        final String CREATE_POSTS_TB = "CREATE TABLE IF NOT EXISTS " + POSTS_TB + "("
                + POST_ID + " INTEGER PRIMARY KEY,"
                + LIKE + " INTEGER DEFAULT -1,"
                + SHARE_COUNT + " INTEGER DEFAULT 0,"
                + TIME_STAMP + " INTEGER "
                + ")";
        db.execSQL(CREATE_POSTS_TB);
    }

    /**
     * Drops Recommended_tb and resets the offsets stored under post_offset_Recommended_tb and
     * vid_offset_Recommended_tb to 0. Any exception is printed and swallowed so the later steps
     * still run.
     */
    private void updateDatabaseVersion13(SQLiteDatabase db) {
        try {
            final String DROP_FOR_YOU_TB = "DROP TABLE IF EXISTS " + FOR_YOU_TB;
            db.execSQL(DROP_FOR_YOU_TB);
            PrefManager.getInstance(mContext).putInt("post_offset" + "_" + FOR_YOU_TB
                    , 0);
            PrefManager.getInstance(mContext).putInt("vid_offset" + "_" + FOR_YOU_TB
                    , 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * New rows and existing rows alike get -1; onCreate applies this step too, so new and upgraded
     * databases both carry the column.
     */
    private void updateDatabaseVersion14(SQLiteDatabase db) {
        final String ALTER_UPLOAD_STATUS = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + UPLOAD_STATUS + " INTEGER  DEFAULT -1";
        db.execSQL(ALTER_UPLOAD_STATUS);
    }

    /**
     * Adds Score, FileSize and ImageType to Images, drops four tables, then backfills FileSize.
     * The DROP TABLE statements have no IF EXISTS, so each table must exist. A throw here ends
     * onUpgrade, and SQLiteOpenHelper rolls back the upgrade and keeps the old version.
     */
    private void updateDatabaseVersion4(SQLiteDatabase db) {
        final String ALTER_SCORE = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN " + SCORE
                + " TEXT DEFAULT -1";
        final String ALTER_FILE_SIZE = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + FILE_SIZE + " TEXT  DEFAULT 0";
        final String ALTER_TYPE = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + IMAGE_TYPE + " TEXT  DEFAULT " + Constants.WHATSAPP;

        final String DROP_APP_DETAILS = "DROP TABLE " + TABLE_APP_DETAILS;
        final String DROP_COMPRESSED_APP_DETAILS = "DROP TABLE "
                + COMPRESSION_TABLE;
        final String DROP_TOP_FIVE_TABLE = "DROP TABLE " + TOP_FIVE_TABLE;
        final String DROP_SHORTCUT_TB = "DROP TABLE " + SHORTCUT_TB;
        db.execSQL(ALTER_SCORE);
        db.execSQL(ALTER_FILE_SIZE);
        db.execSQL(ALTER_TYPE);
        db.execSQL(DROP_APP_DETAILS);
        db.execSQL(DROP_COMPRESSED_APP_DETAILS);
        db.execSQL(DROP_TOP_FIVE_TABLE);
        db.execSQL(DROP_SHORTCUT_TB);

        // response status 2 marks images that have not been scanned yet
        String QUERY_FOR_NOT_SCANNED_WHATSAPP_PIC = "SELECT " + PATH + " FROM "
                + "`" + IMAGES_TB + "`"
                + " WHERE " + RESPONSE_STATUS + " = 2 and "
                + IMAGE_TYPE + " = " + Constants.WHATSAPP;
        // Every existing row takes the ImageType default just added, which is the same Constants
        // value this query compares against.
        Cursor cursor = db.rawQuery(QUERY_FOR_NOT_SCANNED_WHATSAPP_PIC, null);
        try {
            Log.d(TAG, "updateDatabaseVersion4: THE COUNT  of not scanned whatsapp images " + cursor
                    .getCount());

            // Rows whose file is gone keep the FileSize default 0. Others get the file length as
            // text, so a 2,048-byte file stores "2048".
            if (cursor.moveToFirst()) {
                if (cursor.getCount() != 0) {
                    do {
                        String imagePath = cursor.getString(0);
                        File file = new File(imagePath);
                        if (file.exists()) {
                            // The statement is compiled again for every row; binding the values
                            // keeps quotes in a path from breaking the SQL.
                            SQLiteStatement updateImages = db.compileStatement(
                                    "UPDATE " + IMAGES_TB + " SET " + FILE_SIZE + "=?  "
                                            + "WHERE " + PATH
                                            + " = ?");

                            updateImages.bindString(1, "" + file.length());
                            updateImages.bindString(2, imagePath);
                            updateImages.execute();
                        }
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed even when an update throws.
            cursor.close();
        }

    }

    /**
     * Both new Images columns default to 0, so existing rows read 0.
     */
    private void updateDatabaseVersion5(SQLiteDatabase db) {

        final String ALTER_NO_REC = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + HIT_COUNT
                + " TEXT DEFAULT 0";
        final String ALTER_ANALYSER = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + ANALYSER_TYPE + " TEXT  DEFAULT 0";

        db.execSQL(ALTER_NO_REC);
        db.execSQL(ALTER_ANALYSER);

    }

    /**
     * The two flags are written before the ALTER statements and are outside the database
     * transaction, so they stay set even if an ALTER fails. LastModifiedDate defaults to 0 and
     * Tags to -1.
     */
    private void updateDatabaseVersion6(SQLiteDatabase db) {
        PrefManager.getInstance(mContext).putBoolean("version_seven", true);
        PrefManager.getInstance(mContext).putBoolean("version_seven_rescan", true);

        final String ALTER_LAST_MODIFIED_DATE = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + LAST_MODIFIED_DATE
                + " TEXT DEFAULT 0";
        final String ALTER_TAGS = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + IMAGE_TAGS + " TEXT DEFAULT -1";

        db.execSQL(ALTER_LAST_MODIFIED_DATE);
        db.execSQL(ALTER_TAGS);



    }


    /**
     * Sets its flag and creates the same Videos layout as onCreate, with every column TEXT and Hit
     * defaulting to 0.
     */
    private void updateDatabaseVersion7(SQLiteDatabase db) {

        PrefManager.getInstance(mContext).putBoolean("version_eight", true);

        final String CREATE_VIDEO_TB = "CREATE TABLE IF NOT EXISTS " + VIDEO_TB
                + "("
                + PATH + " TEXT PRIMARY KEY,"
                + FILE_SIZE + " TEXT,"
                + DATE_TAKEN + " TEXT,"
                + DURATION + " TEXT,"
                + RESPONSE_STATUS + " TEXT,"
                + ACTION_STATUS + " TEXT,"
                + TRASH_PATH + " TEXT,"
                + HIT_COUNT + " TEXT DEFAULT 0,"
                + SCORE + " TEXT,"
                + VIDEO_TAGS + " TEXT"
                + ")";
        db.execSQL(CREATE_VIDEO_TB);
    }

    /**
     * Unlike Images, this table types its size, date, id and status columns as INTEGER and Score
     * as REAL.
     */
    private void updateDatabaseVersion8(SQLiteDatabase db) {

        final String CREATE_SIMILAR_PIC_TB = "CREATE TABLE IF NOT EXISTS " + SIMILAR_PIC_TB
                + "("
                + PATH + " TEXT PRIMARY KEY,"
                + FILE_SIZE + " INTEGER,"
                + DATE_TAKEN + " INTEGER,"
                + DUPLICATE_ID + " INTEGER,"
                + SCORE + " REAL,"
                + RESPONSE_STATUS + " INTEGER,"
                + ACTION_STATUS + " INTEGER,"
                + TRASH_PATH + " TEXT,"
                + HIT_COUNT + " INTEGER DEFAULT 0"
                + ")";
        db.execSQL(CREATE_SIMILAR_PIC_TB);
    }

    /**
     * DuplicateId defaults to Constants.NO_DUPLICATE and DupResponseStatus to 2 for existing rows.
     */
    private void updateDatabaseVersion9(SQLiteDatabase db) {

        final String ALTER_DUPLICATE_ID = "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                + DUPLICATE_ID + " INTEGER  DEFAULT " + Constants.NO_DUPLICATE;
        final String ALTER_DUPLICATE_RESPONSE_STATUS =
                "ALTER TABLE " + IMAGES_TB + " ADD COLUMN "
                        + DUP_RESPONSE_STATUS + " INTEGER  DEFAULT 2";

        db.execSQL(ALTER_DUPLICATE_ID);
        db.execSQL(ALTER_DUPLICATE_RESPONSE_STATUS);
    }


    /**
     * Closes the db field when it is set, then lets SQLiteOpenHelper close the connection it
     * opened.
     */
    @Override
    public synchronized void close() {
        if (this.db != null) {
            db.close();
        }
        super.close();
    }

    /**
     * Reports the schema version this helper opens the database at, 15.
     */
    public int getCurrentDBVersion() {
        return DATABASE_VERSION;
    }

    /**
     * Runs only when the database file does not exist yet. The Images table already holds the
     * columns that steps 4, 5 and 6 add, so those steps are skipped. Steps 9, 10, 11 and 14 run
     * afterwards, so a new database has those columns and the Post table, like an upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: of database ");

        final String CREATE_IMAGES_TB = "CREATE TABLE IF NOT EXISTS " + IMAGES_TB
                + "("
                + PATH + " TEXT PRIMARY KEY,"
                + RESPONSE_STATUS + " TEXT,"
                + ACTION_STATUS + " TEXT,"
                + FILE_SIZE + " TEXT,"
                + SCORE + " TEXT,"
                + IMAGE_TYPE + " TEXT,"
                + HIT_COUNT + " TEXT,"
                + ANALYSER_TYPE + " TEXT,"
                + LAST_MODIFIED_DATE + " TEXT,"
                + IMAGE_TAGS + " TEXT DEFAULT -1,"
                + TRASH_PATH + " TEXT"
                + ")";
        db.execSQL(CREATE_IMAGES_TB);

        // When a backup database file exists and the external_db_version preference is below 15,
        // update_external_db is set to 1.
        final File dbFile = new File(Constants.BACKUP_DB + Constants.DB_NAME);

        if (dbFile.exists()) {
            int previousDbVersion = PrefManager.getInstance(mContext).getInt("external_db_version");
            if (previousDbVersion < DATABASE_VERSION)
                PrefManager.getInstance(mContext).putInt("update_external_db",
                        1);
        }

        //creating new video table
        final String CREATE_VIDEO_TB = "CREATE TABLE IF NOT EXISTS " + VIDEO_TB
                + "("
                + PATH + " TEXT PRIMARY KEY,"
                + FILE_SIZE + " TEXT,"
                + DATE_TAKEN + " TEXT,"
                + DURATION + " TEXT,"
                + RESPONSE_STATUS + " TEXT,"
                + ACTION_STATUS + " TEXT,"
                + TRASH_PATH + " TEXT,"
                + HIT_COUNT + " TEXT DEFAULT 0,"
                + SCORE + " TEXT,"
                + VIDEO_TAGS + " TEXT"
                + ")";
        db.execSQL(CREATE_VIDEO_TB);

        updateDatabaseVersion9(db);
        updateDatabaseVersion10(db);
        updateDatabaseVersion11(db);
        updateDatabaseVersion14(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The migration is chosen by oldVersion alone, and newVersion is only logged.
        // SQLiteOpenHelper calls this inside a transaction, so a step that throws undoes the
        // schema changes made in this call.
        Log.d("Seq", "I am here from upgrade");
        Log.d(TAG, "onUpgrade: " + oldVersion);
        Log.d(TAG, "onUpgrade: " + newVersion);
        updateDatabase(oldVersion, db);
    }
}
