package com.velvomex.junkcleaner.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Alarms;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.ShadowExternalStorageManager;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily database backup and the recovery of an empty image table after a reinstall. */
@RunWith(AppTestRunner.class)
public class DbBackupJobTest {
    private static final File BACKUP = new File(Constants.BACKUP_DB + Constants.DB_NAME);

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        app = RuntimeEnvironment.getApplication();
        ShadowExternalStorageManager.sGranted = true;
        // The app's folders under /.Stash/ are fixed when Constants loads, in the first test's storage.
        TestSupport.deleteAppFolders();
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(file.getName().getBytes());
        }
        return file;
    }

    private ImageModel junkRow(File file, int duplicateId) {
        ImageModel image = new ImageModel();
        image.setPath(file.getPath());
        image.setResponseStatus(1);
        image.setActionStatus(5);
        image.setImageType("" + Constants.WHATSAPP);
        image.setDuplicateId(duplicateId);
        image.setDateTaken(file.lastModified());
        AppDBHelper.getInstance(app).addImage(image);
        return image;
    }

    /** Runs the app's four daily backup alarms' first one and waits for the copy. */
    private void backUp() throws Exception {
        new AlarmService_Controller(app).databaseBackUpAlarm();
        long before = BACKUP.lastModified();
        Alarms.fire(DbCopyService.class, 1);
        for (int i = 0; i < 100 && BACKUP.lastModified() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue(BACKUP.isFile());
    }

    @Test
    public void backupAlarmsCopyTheDatabaseToExternalStorage() throws Exception {
        File chat = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/meme.jpg");
        junkRow(write(chat), -1);
        backUp();

        int[] hours = {9, 13, RemoteConfig.getInt(R.string.junk_noti_time_24_hr_format), RemoteConfig.getInt(R.string.junk_bubble_time_24_hr_format)};
        for (int requestCode = 1; requestCode <= 4; requestCode++) {
            ScheduledAlarm alarm = Alarms.find(DbCopyService.class.getName(), requestCode);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(hours[requestCode - 1], at.get(Calendar.HOUR_OF_DAY));
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(BACKUP.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = copy.rawQuery("SELECT Path FROM Images", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(chat.getPath(), rows.getString(0));
        } finally {
            copy.close();
        }
    }

    @Test
    public void anEmptyImageTableIsRebuiltFromTheBackupAndTheRecycleBin() throws Exception {
        File chatFolder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        ImageModel kept = junkRow(write(new File(chatFolder, "kept.jpg")), 4);
        AppDBHelper.getInstance(app).markDuplicateImageScanned(new HashSet<>(Arrays.asList(kept)));
        junkRow(new File(chatFolder, "gone.jpg"), -1);
        File trashed = write(new File(Constants.RECYCLE_BIN_FOLDER_WHATSAPP, "old.jpg"));
        backUp();

        // Reinstall: the app's own data goes, external storage stays.
        app.getSharedPreferences("STASH_PREF", 0).edit().clear().commit();
        app.deleteDatabase(Constants.DB_NAME);
        TestSupport.freshInstall();

        Robolectric.buildService(JunkImageServiceNew.class).create();
        AppDBHelper db = AppDBHelper.getInstance(app);
        for (int i = 0; i < 200 && db.getAllImagesImageTB().size() != 2; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<ImageModel> rows = db.getImagesWhereStatus(8);
        assertEquals(1, rows.size());
        assertEquals(kept.getPath(), rows.get(0).getPath());
        assertEquals(1, db.getImagesWhereStatusSize(26));
        List<ImageModel> bin = db.getImagesWhereStatus(3);
        assertEquals(1, bin.size());
        assertEquals(chatFolder.getPath() + "/old.jpg", bin.get(0).getPath());
        assertEquals(trashed.getPath(), bin.get(0).getTrashPath());
    }
}
