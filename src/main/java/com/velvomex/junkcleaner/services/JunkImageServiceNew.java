/*
 * Runs a background image-scanning service. On creation it restores recycle-bin and
 * backup-database entries and syncs the app's image and video tables with MediaStore. It then
 * feeds the images that still need scanning to CaffeMobileAnalyser in batches of three and handles
 * each result posted back to its Handler. The work moves through AsyncTasks started one after
 * another: DbBackUp, then LoadDataFromCP (alongside DBService), then ExecutorHandler, which loads
 * the scan list and sends up to executorThreshold images per run. handleMessage counts responses
 * on the main thread; once every sent image has answered, it starts the next ExecutorHandler,
 * either to continue the current list or to reload it from the database. Every call to stopSelf
 * goes through stoppingService, which logs analytics and may start VideoService.
 */
package com.velvomex.junkcleaner.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crash.FirebaseCrash;
import com.calnotec.caffe_android_lib.CaffeMobileAnalyser;
import com.calnotec.caffe_android_lib.VideoAnalyser;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PermissionUtils;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.ExternalAppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.ImageTypeModel;
import com.velvomex.junkcleaner.models.SimilarPicModel;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements Handler.Callback so that messageHandler, built in onCreate with this service as its
 * callback, delivers analyser results to handleMessage on the thread that created it.
 */
public class JunkImageServiceNew extends Service implements Handler.Callback {

    public static final String TAG = "JunkImageService";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes come from the core count. With 8 cores, CORE_POOL_SIZE = max(2, min(7, 4)) = 4
     * and MAXIMUM_POOL_SIZE = 17. With 2 cores they are max(2, min(1, 4)) = 2 and 5. The core size
     * always stays between 2 and 4.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;
    /**
     * Idle threads above the core size are released after this many seconds.
     */
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Passed to CaffeMobileAnalyser.analyse so each result comes back as a Message; its pending
     * messages are removed in onDestroy.
     */
    Handler messageHandler;
    /**
     * Static flag, set true in onCreate and false in onDestroy.
     */
    public static boolean sIsRunning = false;
    private Context mContext;
    /**
     * Counts failure results in a row (500, Constants.TIME_OUT, 404). Each status 5 or 6 result
     * resets it to 0, and reaching executorThreshold stops the service.
     */
    private int continousFailRequest;
    private final int mCloudVisionThreshold = 0;
    /**
     * Maximum number of images in one analyse call; addImageToExecutor fills each batch with up to
     * this many.
     */
    private final int payLoadSize = 3;
    /**
     * Number of result messages counted in handleMessage since the last initList. It is compared
     * with imageSendCounter to see when every image sent so far has answered.
     */
    int responseCounter = 0;
    /**
     * Overwritten in onCreate with CPU_COUNT * 6; this value only holds before onCreate. It caps
     * both the images sent per call of addImageToExecutor and the failure streak in handleMessage.
     */
    int executorThreshold = 50;
    /**
     * Loaded in onStartCommand from the stored status 8 images, then raised by one for each status
     * 5 result.
     */
    int junkCount = 0;
    /**
     * These three are reloaded on every checkProgressNotification call. REVIEW_THRESHOLD is fixed
     * at 300; the other two come from RemoteConfig.
     */
    private int JUNK_THRESHOLD;
    private int REVIEW_THRESHOLD;
    private int CONTINUE_SCANNING_REVIEW_THRESHOLD;
    /**
     * Bytes of videos added from MediaStore in LoadDataFromCP, minus the stored sizes of deleted
     * video rows. It is reported in megabytes.
     */
    private long mSizeVideoInserted;
    private int mNoVideoInserted;
    /**
     * DCIM-type images seen in MediaStore during LoadDataFromCP, lowered for each deleted DCIM
     * row, and stored as all_dcim_images.
     */
    private int noDCIMImages;
    /**
     * Analytics Param holder
     */
    private Bundle mGAParams;
    /**
     * ExecutorHandler modes: CALC_LIST reloads imageList from the database before sending, and
     * CONTINUE_EXEC sends the next part of the current list.
     */
    private int CALC_LIST = 1;
    private int CONTINUE_EXEC = 2;
    /**
     * Images waiting to be scanned, replaced by initList. imageSendCounter is the index of the
     * next image to send and so also the count already sent.
     */
    ArrayList<ImageModel> imageList;
    private int imageSendCounter;
    /**
     * The pool's work queue; its size is one of the limits checked in addImageToExecutor.
     */
    BlockingQueue<Runnable> taskQueue;
    private ThreadPoolExecutor executor;
    // Only read and written on the main thread.
    private boolean mSending;
    /**
     * Set when a result arrives during an ExecutorHandler run. ExecutorHandler.onPostExecute then
     * repeats the continue-or-reload check once.
     */
    private boolean mCheckAfterSend;
    /**
     * Set in onDestroy, so results still arriving on messageHandler are ignored by handleMessage.
     */
    private boolean mDestroyed;

    @Override
    protected void attachBaseContext(Context base) {
        // Every getResources lookup in this service, such as the broadcast action string, goes
        // through the context returned by LocaleManager.createLanguageContext.
        super.attachBaseContext(LocaleManager.createLanguageContext(base));
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1 && !mDestroyed) {
            // Status 9 stops at once without touching the counters. shutdownNow interrupts running
            // pool tasks and drops queued ones.
            if (message.arg1 == 9) {
                if (executor != null) {
                    Log.d(TAG, "------------- FORCE SHUTDOWN N/W ERROR -------------");
                    executor.shutdownNow();
                }
                stoppingService(9);
                return false;
            }

            // Any arg1 other than these five (and 9 above) leaves both counters unchanged, so it
            // cannot complete a round by itself.
            if (message.arg1 == 500 || message.arg1 == Constants.TIME_OUT || message.arg1 == 404) {
                responseCounter++;
                continousFailRequest++;
            } else if (message.arg1 == 6 || message.arg1 == 5) {
                continousFailRequest = 0;
                responseCounter++;

                // analytics hit for a successful response, not an error
                mGAParams = new Bundle();
                mGAParams.putInt("cm", 3);
                mGAParams.putInt("cm_value", 1);
                new AnalyticsHandler().logGAEvent(mGAParams);
            }


            Intent intent = new Intent(getResources().getString(R.string.junk_broadcast));
            if (message.arg1 == 5) {
                intent.putExtra("path", (String) message.obj);// path of the scanned image
                intent.putExtra("status", message.arg1);
                intent.putExtra("tag", message.getData().getString("tag", ""));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // Only status 5 raises junkCount and logs the cm 5 event.
                junkCount++;

                mGAParams = new Bundle();
                mGAParams.putInt("cm", 5);
                mGAParams.putInt("cm_value", 1);
                new AnalyticsHandler().logGAEvent(mGAParams);
                // The progress notification is refreshed after every status 5 or 6 result.
                checkProgressNotification(true);
            } else if (message.arg1 == 6) {
                intent.putExtra("path", (String) message.obj);// path of the scanned image
                intent.putExtra("status", message.arg1);
                intent.putExtra("tag", message.getData().getString("tag", ""));
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                checkProgressNotification(true);
            }


            Log.e("Transition Service", "theme : " + PrefManager.getInstance(this).getTheme() + " junk " + junkCount);

            // This is an equality test, so the theme changes only at the moment the count reaches
            // the threshold. With a threshold of 100 and 120 stored junk images loaded in
            // onStartCommand, the count never equals 100 here.
            if (junkCount == Constants.JUNK_THRESHOLD) {
                PrefManager.getInstance(this).setTheme(Constants.THEME_RED);
            }

            // With 8 cores executorThreshold is 48, so 48 failures in a row, with no 5 or 6
            // between them, stop the service with type 1.
            if (continousFailRequest == executorThreshold) {
                if (executor != null) {
                    Log.d(TAG, "------------- FORCE SHUTDOWN N/W ERROR -------------");
                    executor.shutdownNow();
                }
                FirebaseCrash.report(new Exception("AWS Server Error"));
                stoppingService(1);
            } else {
                // A 404 was already counted as a failure above. Unless it completed the streak, it
                // also stops the service here after a no-internet broadcast.
                if (404 == message.arg1) {
                    Intent intentt = new Intent("com.times.no.internet");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentt);
                    if (executor != null) {
                        Log.d(TAG, "------------- FORCE SHUTDOWN N/W ERROR -------------");
                        executor.shutdownNow();
                    }
                    stoppingService(2);
                    return false;
                }
                // While an ExecutorHandler is running, the checks below are repeated from its
                // onPostExecute instead.
                if (mSending) {
                    mCheckAfterSend = true;
                    return false;
                }
                // responseCounter counts messages and imageSendCounter counts images, so a round
                // ends when one counted message per sent image has arrived. Example: 48 of 100
                // sent and 48 answered leads to CONTINUE_EXEC; 100 of 100 answered falls to the
                // next block.
                if (responseCounter == imageSendCounter) {
                    if (imageList != null) {
                        if (imageSendCounter < imageList.size()) {
                            Log.d(TAG, "------------- calling ExecutorHandler() with continue list parameter");
                            new ExecutorHandler(CONTINUE_EXEC).execute();
                            return false;
                        }
                    }
                }
                // Reached only when the whole list has been sent and answered. CALC_LIST reloads
                // it, so rows that became ready in the database since initList can be scanned.
                if (responseCounter == imageSendCounter) {
                    if (imageList != null) {
                        if (imageSendCounter == imageList.size()) {
                            Log.d(TAG, "------------- calling ExecutorHandler() with calc list parameter");
                            new ExecutorHandler(CALC_LIST).execute();
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding gives no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: of Service");
        mContext = getApplicationContext();
        // Created on the main thread, so handleMessage runs there.
        messageHandler = new Handler(this);
        sIsRunning = true;
        continousFailRequest = 0;
        // A new service instance has no executor, so the pool is built once per instance.
        if (executor == null) {
            taskQueue = new LinkedBlockingQueue<>();
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue);
        }
        // For example, 4 cores give 24 and 8 cores give 48. The value is always a multiple of
        // payLoadSize.
        executorThreshold = (CPU_COUNT * 6);
        imageList = new ArrayList<>();
        imageSendCounter = 0;

        Log.d(TAG, "limit of number of requests in one run of executor " + executorThreshold);
        noDCIMImages = 0;
        mNoVideoInserted = 0;
        mSizeVideoInserted = 0;
        // Nothing is sent for scanning until this chain reaches ExecutorHandler.
        new DbBackUp(getApplicationContext()).execute();
        /**
         * Count the service runs in PrefManager and send scanning stats to GA on the tenth run.
         */
        if (PrefManager.getInstance(mContext).getLong("key_junk_service_run_count") < 10L) {
            PrefManager.getInstance(mContext).putLong("key_junk_service_run_count", (PrefManager.getInstance(mContext).getLong("key_junk_service_run_count") + 1));
        } else if (PrefManager.getInstance(mContext).getLong("key_junk_service_run_count") == 10L) {
            PrefManager.getInstance(mContext).putLong("key_junk_service_run_count", (PrefManager.getInstance(mContext).getLong("key_junk_service_run_count") + 1));
            int toScan = AppDBHelper.getInstance(this).getImagesWhereStatusSize(24);
            int notScanned = AppDBHelper.getInstance(this).getImagesWhereStatusSize(25);

            mGAParams = new Bundle();
            mGAParams.putString("category", "err_analytics");
            mGAParams.putString("action", "junk_image");
            mGAParams.putString("label", "img_scanned");
            mGAParams.putLong("value", toScan);
            new AnalyticsHandler().logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putString("category", "err_analytics");
            mGAParams.putString("action", "junk_image");
            mGAParams.putString("label", "img_not_scanned");
            mGAParams.putLong("value", notScanned);
            new AnalyticsHandler().logGAEvent(mGAParams);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With isShow false the finish branch is always taken, provided the notification pref is
        // set.
        checkProgressNotification(false);
        Log.d(TAG, "onDestroy: is called");
        if (executor != null) {
            executor.shutdown();
        }
        messageHandler.removeCallbacksAndMessages(null);
        mDestroyed = true;
        sIsRunning = false;
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // Refreshed on every start, so the count that handleMessage compares with
        // Constants.JUNK_THRESHOLD begins from the stored status 8 rows.
        junkCount = AppDBHelper.getInstance(this).getImagesWhereStatus(8).size();

        // video analysis stops while images are being scanned
        VideoAnalyser.getInstance().setStop(true);
        Log.d("RUN_ONE_SERVICE", " VideoAnalyser setStop : true");
        // Image analysis through CaffeMobileAnalyser is switched on for this run.
        CaffeMobileAnalyser.getInstance().setStop(false);
        Log.d("RUN_ONE_SERVICE", " CaffeMobileAnalyser setStop : false");

        return START_STICKY;
    }

    //send data to google analytics
    private void sendAnalytics() {
        // The two zero_result events are logged at most once, because allScannedAndNoJunkFound
        // sets its pref flag when it returns true. The second event carries the count of status 24
        // images.
        if (allScannedAndNoJunkFound()) {
            mGAParams = new Bundle();
            mGAParams.putString("category", "zero_result");
            mGAParams.putString("action", "junk_image");
            new AnalyticsHandler().logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putString("category", "zero_result");
            mGAParams.putString("action", "junk_image_scanned");
            mGAParams.putLong("value", AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(24));
            new AnalyticsHandler().logGAEvent(mGAParams);
        }
    }

    /**
     * errorType only chooses the log text: 1 is a failure streak, 2 no network or a 404, 3 nothing
     * left to scan, 4 DBService finished with nothing to scan, 5 DBService still running after the
     * wait, and 9 a forced stop. It is called both from handleMessage on the main thread and from
     * ExecutorHandler.doInBackground.
     */
    private void stoppingService(int errorType) {
        switch (errorType) {
            case 1: {
                Log.d(TAG, "------------- FORCE because we have got consecutive exception -------------");
                Log.d(TAG, "stoppingService: value of continousFailRequest " + continousFailRequest);
                Log.d(TAG, "stoppingService: value of executorThreshold " + executorThreshold);
                break;
            }
            case 2: {
                Log.d(TAG, "stoppingService: no internet connectivity is found");
                break;
            }
            case 3: {
                Log.d(TAG, "stoppingService: all images send for execution\n" +
                        "                checking DBService is not running and\n" +
                        "                no images to scan in db");
                break;
            }
            case 4: {
                Log.d(TAG, "waited for service to finish for 10 seconds called stoppingService: when found no images to scan");
                break;
            }
            case 5: {
                Log.d(TAG, "some problem occurred DBService is taking longer then expected time to complete");
                break;
            }
            case 9: {
                Log.d("RUN_ONE_SERVICE", "stopping Image Service: RUN_ONE_SERVICE");
            }
        }
        sendAnalytics();
        try {
            // Scanning hands over to VideoService when that service is not running and the
            // database holds videos to scan. Any exception here is printed and does not prevent
            // stopSelf.
            if (!VideoService.sIsRunning && AppDBHelper.getInstance(App.getInstance()).videosToScan()) {
                Log.d("tacco", "video ");
                startService(new Intent(App.getInstance(), VideoService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    //return's true if all the images are scanned and no junk is found, only once
    private boolean allScannedAndNoJunkFound() {
        // All three must hold: the flag not yet set, fewer status 24 images than the remote
        // error_in_not_scanned value, and fewer status 8 images than Constants.JUNK_THRESHOLD.
        if ((!PrefManager.getInstance(mContext).getBoolean("already_sent_analtics_first_time")) && (AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(24) < RemoteConfig.getInt(R.string.error_in_not_scanned)) && (AppDBHelper.getInstance(mContext).getImagesWhereStatusSize(8) < Constants.JUNK_THRESHOLD)) {
            PrefManager.getInstance(mContext).putBoolean("already_sent_analtics_first_time", true);
            return true;
        }
        return false;

    }

    //check the progress and send the notification.
    private void checkProgressNotification(boolean isShow) {
        // Does nothing unless key_is_showing_pro_noti is set.
        if (PrefManager.getInstance(this).getBoolean("key_is_showing_pro_noti")) {
            JUNK_THRESHOLD = RemoteConfig.getInt(R.string.junk_threshold);
            REVIEW_THRESHOLD = 300;
            CONTINUE_SCANNING_REVIEW_THRESHOLD = RemoteConfig.getInt(R.string.continue_scanning_review_threshold);
            Log.e("open_s", "checkProgressNotification: " + isShow);
            int toScan = AppDBHelper.getInstance(this).getImagesWhereStatusSize(24);
            NotificationHandler notificationHandler = NotificationHandler.getInstance(this);

            // Shown while any of these holds: at most JUNK_THRESHOLD junk images, fewer than 300
            // images at status 24, or the continue-scanning preference together with the invite
            // flag or fewer than CONTINUE_SCANNING_REVIEW_THRESHOLD left. Otherwise the
            // notification is finished.
            if (isShow && ((AppDBHelper.getInstance(this).getImagesWhereStatus(8).size() <= JUNK_THRESHOLD) || (toScan < REVIEW_THRESHOLD) || (PrefManager.getInstance(this).getmContinueScanningPreference() && (PrefManager.getInstance(this).getFBInvited() || toScan < CONTINUE_SCANNING_REVIEW_THRESHOLD)))) {
                // Updates only on multiples of ten remaining: toScan of 120 or 0 updates, 121 does
                // not.
                if (toScan % 10 == 0)
                    notificationHandler.createOrUpdateProgressNotification(this);
            } else {
                notificationHandler.finishProgressNotification(this);
            }
        }
    }

    /**
     * First task of the chain. In the background it sends one-time tag analytics. It rebuilds
     * table entries from recycle-bin folders and a backup database when there is something to
     * restore and the image table is empty, then migrates the similar-picture table. onPostExecute
     * starts LoadDataFromCP and DBService.
     */
    public class DbBackUp extends AsyncTask<Void, Void, Void> {
        private Context appContext;

        public DbBackUp(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground of DbBackUp");
            // Any exception from these steps is printed and swallowed, so onPostExecute still runs
            // and the chain goes on.
            try {
                getTotalAppsList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void getTotalAppsList() throws IOException {
            Log.d(TAG, "getTotalAppsList: Start time traversing old folders " + System.currentTimeMillis());
            // Runs once, because the pref is cleared after the loop. Each status 22 image with two
            // or more tags gives two events; tags "cat,dog" give labels "cat_t1" and "dog_t2". The
            // sent action is used when the path contains "Sent", the received action otherwise.
            if (PrefManager.getInstance(mContext).getBoolean("send_recv_tags")) {
                List<ImageModel> blockImageList = AppDBHelper.getInstance(mContext).getImagesWhereStatus(22);
                for (ImageModel blockImage : blockImageList) {
                    Log.d(TAG, "getTotalAppsList: " + blockImage.getTags());
                    // Needs at least two comma-separated tags; images with fewer are skipped.
                    String[] tags = blockImage.getTags().split(",");
                    if (tags.length < 2) {
                        continue;
                    }
                    if (blockImage.getPath().contains("Sent")) {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.SENT_IMAGE);
                        mGAParams.putString("label", tags[0] + "_t1");
                        new AnalyticsHandler().logGAEvent(mGAParams);

                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.SENT_IMAGE);
                        mGAParams.putString("label", tags[1] + "_t2");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    } else {
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.RECEIVED_IMAGE);
                        mGAParams.putString("label", tags[0] + "_t1");
                        new AnalyticsHandler().logGAEvent(mGAParams);

                        mGAParams = new Bundle();
                        mGAParams.putString("category", "user_prop");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.RECEIVED_IMAGE);
                        mGAParams.putString("label", tags[1] + "_t2");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                }
                PrefManager.getInstance(mContext).putBoolean("send_recv_tags", false);
            }

            // restore entries from the recycle bin folders only when the image table is empty
            if (!new File(Constants.RECYCLE_BIN_VIDEO_FOLDER).exists() &&
                    !new File(Constants.RECYCLE_BIN_FOLDER_WHATSAPP).exists() &&
                    !new File(Constants.RECYCLE_BIN_FOLDER_VIBER).exists() &&
                    !new File(Constants.RECYCLE_BIN_FOLDER_HIKE).exists() &&
                    !new File(Constants.RECYCLE_BIN_FOLDER_LINE).exists() &&
                    !new File(Constants.RECYCLE_BIN_FOLDER_TELEGRAM).exists() && !new File(Constants.RECYCLE_BIN_DUPLICATE_FOLDER).exists()
                    && !new File(Constants.STASH_BLOCKED_FOLDER).exists()
                    || !AppDBHelper.getInstance(appContext).isImageTableEmpty()) {
                // By Java precedence the condition above reads (all eight recycle-bin folders
                // missing) or (image table not empty). This branch therefore runs when nothing can
                // be restored or rows already exist, and it only reopens the external database
                // when update_external_db is 2 and the backup file exists. The restore branch
                // below runs when at least one folder exists and the table is empty.
                if (PrefManager.getInstance(mContext).getInt("update_external_db") == 2
                        && new File(Constants.BACKUP_DB + Constants.DB_NAME).exists()) {
                    // The version is detected through the instance obtained with false; the
                    // instance is then requested again with true.
                    PrefManager.getInstance(getApplicationContext()).putInt("external_db_version", ExternalAppDBHelper.getInstance(getApplicationContext(), false).detectExternalDBVersion());
                    ExternalAppDBHelper.getInstance(getApplicationContext(), true);
                }
            } else {
                /**
                 * Create the default duplicate folder
                 */
                if (new File(Constants.RECYCLE_BIN_DUPLICATE_FOLDER).exists()) {
                    // Ensures the public DCIM directory exists when duplicates sit in the bin,
                    // since restored DCIM paths point there.
                    makeDefaultImageDir();
                }

                List<ImageModel> imageList = new ArrayList<>();

                // The chat folder paths come from RemoteConfig here, while LoadDataFromCP matches
                // paths against the string resources of the same names.
                String whatsapp = RemoteConfig.getString(R.string.whatsapp_path);
                String line = RemoteConfig.getString(R.string.line_path);
                String viber = RemoteConfig.getString(R.string.viber_path);
                String telegram = RemoteConfig.getString(R.string.telegram_path);
                String hike = RemoteConfig.getString(R.string.hike_path);

                String saved_dcim = File.separator + Environment.DIRECTORY_DCIM + File.separator;
                // Each entry is compared with the RemoteConfig values again to choose its
                // recycle-bin folder and source constant; DCIM uses the fixed "/DCIM/" string.
                String parentFolders[] = {whatsapp, line, viber, telegram, hike, saved_dcim};

                for (String parentFolder : parentFolders) {
                    if (parentFolder.equals(RemoteConfig.getString(R.string.whatsapp_path))) {
                        if (new File(Constants.RECYCLE_BIN_FOLDER_WHATSAPP).exists()) {
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.RECYCLE_BIN_FOLDER_WHATSAPP, Constants.WHATSAPP, imageList);
                        }

                        if (new File(Constants.STASH_BLOCKED_FOLDER).exists()) {
                            // The stash folder is restored under the same chat prefix with type
                            // WHATSAPP_RL. insertImageInDB stores these with real-time trash
                            // status.
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.STASH_BLOCKED_FOLDER, Constants.WHATSAPP_RL, imageList);
                        }
                    } else if (parentFolder.equals(RemoteConfig.getString(R.string.viber_path))) {
                        if (new File(Constants.RECYCLE_BIN_FOLDER_VIBER).exists()) {
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.RECYCLE_BIN_FOLDER_VIBER, Constants.VIBER, imageList);
                        }
                    } else if (parentFolder.equals(RemoteConfig.getString(R.string.hike_path))) {
                        if (new File(Constants.RECYCLE_BIN_FOLDER_HIKE).exists()) {
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.RECYCLE_BIN_FOLDER_HIKE, Constants.HIKE, imageList);
                        }
                    } else if (parentFolder.equals(RemoteConfig.getString(R.string.line_path))) {
                        if (new File(Constants.RECYCLE_BIN_FOLDER_LINE).exists()) {
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.RECYCLE_BIN_FOLDER_LINE, Constants.LINE, imageList);
                        }
                    } else if (parentFolder.equals(RemoteConfig.getString(R.string.telegram_path))) {
                        if (new File(Constants.RECYCLE_BIN_FOLDER_TELEGRAM).exists()) {
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.RECYCLE_BIN_FOLDER_TELEGRAM, Constants.TELEGRAM, imageList);
                        }
                    } else if (parentFolder.equals(saved_dcim)) {
                        if (new File(Constants.RECYCLE_BIN_DUPLICATE_FOLDER).exists()) {
                            // The prefix is the storage root plus "/DCIM/". With root
                            // /storage/emulated/0, a binned a.jpg is restored as
                            // /storage/emulated/0/DCIM/a.jpg.
                            insertImageInDB(Environment.getExternalStorageDirectory().getPath() + parentFolder, Constants.RECYCLE_BIN_DUPLICATE_FOLDER, Constants.DCIM, imageList);
                        }
                    }
                }
                Log.d(TAG, "getTotalAppsList: end time for traversing old folders " + System.currentTimeMillis());
                Log.d(TAG, "getTotalAppsList: number of old images to insert " + imageList.size());
                // One bulk insert of all restored images after every folder has been walked.
                AppDBHelper.getInstance(appContext).addImages(imageList);

                int totalDeleted = PrefManager.getInstance(appContext).getInt("key_total_deleted");
                Log.d("DELETIONCOUNT", "PREVIOUS TRASHING ----" + totalDeleted);

                // key_total_deleted is seeded with the restored count only while it is still 0, so
                // an existing total is kept.
                if (totalDeleted == 0) {
                    PrefManager.getInstance(appContext).putInt("key_total_deleted", imageList.size());
                    Log.d("DELETIONCOUNT", "TOTAL TRASHING ----" + imageList.size());
                }

                /**
                 * traverse through videos also
                 * get the video resort folder from here
                 */
                List<VideoModel> videoList = new ArrayList<>();
                if (new File(Constants.RECYCLE_BIN_VIDEO_FOLDER).exists()) {
                    makeDefaultVideoDir();
                    // Restored video paths point into the public Movies directory under the
                    // storage root.
                    insertVideosInDB(Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_MOVIES, Constants.RECYCLE_BIN_VIDEO_FOLDER, videoList);
                    AppDBHelper.getInstance(appContext).addVideos(videoList);
                }
                // When a backup database file exists, its images and videos are merged in, and
                // rows whose files are gone are then purged.
                if (new File(Constants.BACKUP_DB + Constants.DB_NAME).exists()) {
                    PrefManager.getInstance(appContext).putBoolean("copied_db", true);
                    PrefManager.getInstance(appContext).putBoolean(PrefManager.firstHundredInsertion, true);
                    String newDBPath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        newDBPath = "" + App.getInstance().getApplicationInfo().dataDir + "/databases/";
                    } else {
                        newDBPath = "/data/data/" + App.getInstance().getPackageName() + "/databases/";

                    }
                    UtilityMethods.prepareFolders();
                    Log.d(TAG, "copyDataBase: from " + Constants.BACKUP_DB + " destination " + newDBPath);
                    PrefManager.getInstance(getApplicationContext()).putInt("external_db_version", ExternalAppDBHelper.getInstance(getApplicationContext(), false).detectExternalDBVersion());
                    List<ImageModel> infoInImages = ExternalAppDBHelper.getInstance(getApplicationContext(), true).getAllImages();
                    Log.d(TAG, "getTotalAppsList: TIME For insertion of COPIED IMAGES " + infoInImages.size());
                    Log.d(TAG, "getTotalAppsList: TIME For insertion of COPIED IMAGES BEFORE" + System.currentTimeMillis());
                    AppDBHelper.getInstance(appContext).addImages(infoInImages);
                    Log.d(TAG, "getTotalAppsList: TIME For insertion of COPIED IMAGES AFTER" + System.currentTimeMillis());
                    // A row is purged only when its file is missing and it either has no trash
                    // path or its trash file is missing too, so trashed images survive.
                    HashSet<ImageModel> dbImageList = AppDBHelper.getInstance(mContext).getAllImagesImageTB();
                    List<String> listDestroy = new ArrayList<String>();
                    for (ImageModel imageModel : dbImageList) {
                        File file = new File(imageModel.getPath());
                        File trashFile = imageModel.getTrashPath() != null ? new File(imageModel.getTrashPath()) : null;
                        if (!file.exists() && (trashFile == null || !trashFile.exists()))
                            listDestroy.add(imageModel.getPath());
                    }
                    if (listDestroy.size() > 0) {
                        AppDBHelper.getInstance(mContext).destroyImages(listDestroy);
                    }

                    // This check uses >=, unlike handleMessage, so a restored count at or above
                    // the threshold sets the red theme.
                    if (AppDBHelper.getInstance(mContext).getImagesWhereStatus(8).size() >= Constants.JUNK_THRESHOLD) {
                        PrefManager.getInstance(JunkImageServiceNew.this).setTheme(Constants.THEME_RED);
                    }

                    // Videos are copied only when the backup has a video table.
                    if (ExternalAppDBHelper.getInstance(getApplicationContext(), false).checkVideoTableExists()) {
                        List<VideoModel> videoModels = ExternalAppDBHelper.getInstance(getApplicationContext(), false).getAllVideos();
                        AppDBHelper.getInstance(getApplicationContext()).addVideos(videoModels);
                    }
                    // The map goes from stored path to trash path. Rows whose file and trash file
                    // are both gone are collected and destroyed in one call.
                    HashMap<String, String> idVideoModelHashMap = AppDBHelper.getInstance(getApplicationContext()).getAllVideoPath();
                    List<String> videoDelete = new ArrayList<String>();
                    for (Map.Entry<String, String> entry : idVideoModelHashMap.entrySet()) {
                        String path = entry.getKey();
                        String trash = entry.getValue();
                        File file = new File(path);
                        File trashFile = new File(trash);
                        if (!file.exists() && !(trash == "/") && !trashFile.exists())
                            videoDelete.add(file.toString());
                    }

                    AppDBHelper.getInstance(getApplicationContext()).destroyVideos(videoDelete);
                }


            }

            /**
             * This is for version eleven database
             */
            if (PrefManager.getInstance(mContext).getBoolean("version_eleven")) {
                // Each status 10 similar-picture row becomes a DCIM image row with response status
                // 1, keeping its own status as the duplicate status. Rows are inserted before the
                // table is dropped, and the flag is cleared last. An exception before that point
                // leaves the flag set, so the migration runs again on a later start.
                List<SimilarPicModel> similarPicModels = AppDBHelper.getInstance(mContext).getSimilarPicWhereStatus(10);
                List<ImageModel> imageModels = new ArrayList<ImageModel>();
                for (SimilarPicModel similarPicModel : similarPicModels) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setPath(similarPicModel.getPath());
                    imageModel.setTrashPath(similarPicModel.getTrashPath());
                    imageModel.setResponseStatus(1);
                    imageModel.setDupResponseStatus(similarPicModel.getResponseStatus());
                    imageModel.setScore(similarPicModel.getScore());
                    imageModel.setImageType("" + Constants.DCIM);
                    imageModel.setFileSize(similarPicModel.getFileSize());
                    imageModel.setDateTaken(similarPicModel.getDateTaken());
                    imageModel.setDuplicateId(similarPicModel.getDuplicateId());
                    imageModels.add(imageModel);
                }
                AppDBHelper.getInstance(mContext).addImages(imageModels);
                AppDBHelper.getInstance(mContext).dropTable(Constants.SIMILAR_PIC_TB);
                PrefManager.getInstance(mContext).putBoolean("version_eleven", false);
            }
        }


        /**
         * Walks folderName recursively and adds one trash entry per image file to imageList. Files
         * at any depth get the path prefix plus their own name only, so subfolder names are
         * dropped: bin/x/a.jpg with prefix /storage/emulated/0/DCIM/ becomes
         * /storage/emulated/0/DCIM/a.jpg. listFiles gives null for a missing or unreadable folder,
         * and that folder is skipped.
         */
        private void insertImageInDB(String prefix, String folderName, int entryType, List<ImageModel> imageList) {
            Log.d(TAG, "CHECK_RECOVER");
            File mediaFolder = new File(folderName);
            File[] listOfFiles = mediaFolder.listFiles();
            if (listOfFiles == null || listOfFiles.length == 0) {
                return;
            }
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    String fileName = file.getName();

                    ImageModel imageModel = new ImageModel();
                    imageModel.setPath(prefix + fileName);
                    imageModel.setTrashPath(file.toString());
                    imageModel.setResponseStatus(Constants.TRASH);
                    imageModel.setImageType("" + entryType);
                    // WHATSAPP_RL only marks stash files. They are stored as Constants.WHATSAPP
                    // type with TRASH_REAL_TIME status and COMPRESSED.
                    if (entryType == Constants.WHATSAPP_RL) {
                        imageModel.setResponseStatus(Constants.TRASH_REAL_TIME);
                        imageModel.setImageType("" + Constants.WHATSAPP);
                        imageModel.setCompressStatus(Constants.COMPRESSED);
                    }
                    imageModel.setActionStatus(Constants.JUNK);
                    imageModel.setFileSize(file.length());
                    imageModel.setDateTaken(file.lastModified());
                    if (entryType == Constants.DCIM || entryType == Constants.WHATSAPP_RL) {
                        imageModel.setDupResponseStatus(1);
                    }
                    // The suffix test is case-sensitive: a.jpg and b.PNG are kept, while c.JPG and
                    // d.Png are skipped. The model is built before this test and dropped for other
                    // names.
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".PNG")) {
                        imageList.add(imageModel);
                    }
                } else if (file.isDirectory()) {
                    Log.d(TAG, "insertImageInDB: Directory " + file.getName());
                    Log.d(TAG, "insertImageInDB: Directory Path" + file.toString());
                    insertImageInDB(prefix, file.toString(), entryType, imageList);
                }
            }
        }


        /**
         * this method traverses recursively through the videos folder
         * finds videos in the folder and adds them to the video list
         *
         * @throws IOException
         */
        private void insertVideosInDB(String prefix, String folderName, List<VideoModel> videoList) throws IOException {
            Log.d("videodb", "i am here traversing");

            File mediaFolder = new File(folderName);
            File[] listOfFiles = mediaFolder.listFiles();
            if (listOfFiles == null || listOfFiles.length == 0) {
                return;
            }
            for (File file : listOfFiles) {
                if (file.isFile()) {
                    String fileName = file.getName();

                    Log.d("videodb", "insertVideosInDB: resorting file with original names as " + prefix + File.separator + fileName);
                    // The restored path joins prefix and file name with a separator, so
                    // bin/x/v.mp4 becomes Movies/v.mp4 under the storage root. Every file is
                    // taken, whatever its extension.
                    VideoModel videoModel = new VideoModel(prefix + File.separator + fileName, file.length(), file.lastModified());
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    // extractMetadata can return null, and Long.parseLong then throws
                    // NumberFormatException, a subclass of IllegalArgumentException. A file with
                    // no readable duration is therefore caught here and keeps the duration the
                    // constructor gave it.
                    try {
                        mediaMetadataRetriever.setDataSource(folderName + File.separator + fileName);
                        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        videoModel.setDuration(Long.parseLong(duration));
                    } catch (IllegalArgumentException e) {
                        Log.e("videodb", e.getMessage(), e);
                    } finally {
                        // release runs on every path, so the retriever is freed for each file.
                        mediaMetadataRetriever.release();
                    }
                    videoModel.setTrashPath(file.toString());
                    videoModel.setResponseStatus(Constants.TRASH);
                    videoModel.setActionStatus(Constants.JUNK);
                    videoList.add(videoModel);
                } else if (file.isDirectory()) {
                    Log.d("videodb", "insertImageInDB: Directory " + file.getName());
                    Log.d("videodb", "insertImageInDB: Directory Path" + file.toString());
                    insertVideosInDB(prefix, file.toString(), videoList);
                }
            }

        }


        @Override
        protected void onPostExecute(Void aVoid) {
            Log.d(TAG, "stating Content Resolver Aysnc Task");

            new LoadDataFromCP().execute();
            Log.d(TAG, "stating long running db service");
            if (!DBService.isRunning) {
                Intent dbService = new Intent(appContext, DBService.class);
                if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                    dbService.putExtra("blocking_feature", true);
                }
                startService(dbService);
            }
        }


        /**
         * mkdirs returns false when the directory already exists, so the exists check turns that
         * case into true. False means the directory could not be created.
         */
        public boolean makeDefaultImageDir() {
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM);
            boolean success = folder.mkdirs();
            if (success) {
                return true;
            } else {
                if (folder.exists()) {
                    return true;
                } else {
                    return false;
                }

            }
        }

        /**
         * Same pattern as makeDefaultImageDir, for the public Movies directory.
         */
        public boolean makeDefaultVideoDir() {
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_MOVIES);
            boolean success = folder.mkdirs();
            if (success) {
                Log.e("videodb", "Directory created");
                return true;
            } else {
                if (folder.exists()) {
                    Log.e("videodb", "Directory exists");
                    return true;
                } else {
                    return false;
                }

            }
        }

    }


    /**
     * Sends the next part of imageList to the analyser, or reloads the list and stops the service
     * when nothing is left. onPreExecute and onPostExecute run on the main thread and bracket the
     * run with mSending. This makes handleMessage defer its round-complete check while the list
     * and counters change.
     */
    private class ExecutorHandler extends AsyncTask<Void, Void, Void> {

        int handlerType;

        public ExecutorHandler(int handlerType) {
            this.handlerType = handlerType;
        }

        @Override
        protected void onPreExecute() {
            mSending = true;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mSending = false;
            if (mCheckAfterSend) {
                mCheckAfterSend = false;
                // Repeats the check from handleMessage once, with the same rule: images left to
                // send mean continue, and a fully sent list is reloaded.
                if (imageList != null && responseCounter == imageSendCounter) {
                    new ExecutorHandler(imageSendCounter < imageList.size() ? CONTINUE_EXEC : CALC_LIST).execute();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Needs on-device analysis to be enabled or a network connection; otherwise the
            // service stops with type 2.
            if (UtilityMethods.isCaffeAnalysisEnabled() || UtilityMethods.isInternetAvailable()) {
                Log.d(TAG, "ExecutorHandler: executionHandlerType " + handlerType);
                // CALC_LIST rebuilds the list and resets both counters before anything is sent.
                if (handlerType == CALC_LIST) {
                    Log.d(TAG, "ExecutorHandler: calculating list for scanning ");
                    initList();
                }
                if (imageList != null && imageList.size() > 0 && imageSendCounter < imageList.size()) {
                    Log.d(TAG, "ExecutorHandler: before value is imageSendCounter" + imageSendCounter);
                    Log.d(TAG, "ExecutorHandler: before queue size is " + taskQueue.size());
                    Log.d(TAG, "ExecutorHandler: calling  addImageToExecutor");
                    addImageToExecutor();
                    Log.d(TAG, "ExecutorHandler: after value is imageSendCounter" + imageSendCounter);
                    Log.d(TAG, "ExecutorHandler: after queue size is " + taskQueue.size());
                } else if (DBService.isRunning || AppDBHelper.getInstance(getApplicationContext()).imagesToScan()) {
                    if (DBService.isRunning) {
                        Log.d(TAG, "ExecutorHandler: wait for DB Service to finish");
                        // Polls every 100 ms for at most 100 rounds, about 10 seconds.
                        int count = 0;
                        do {
                            try {
                                Log.d(TAG, "ExecutorHandler: wait for 100 ms");
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            count++;
                        } while (count < 100 && DBService.isRunning);
                        Log.d(TAG, "ExecutorHandler: wait value is " + count + " DBService running status " + DBService.isRunning);
                        // If DBService is still running after the wait, the service stops with
                        // type 5. Otherwise the list is reloaded and sent, or the service stops
                        // with type 4 when the reload is empty.
                        if (DBService.isRunning) {
                            Log.d(TAG, "doInBackground: some problem occurred DBService is taking longer then expected count");
                            stoppingService(5);
                            return null;
                        } else {
                            initList();
                            if (imageList != null && imageList.size() > 0) {
                                addImageToExecutor();
                            } else {
                                Log.d(TAG, "doInBackground: DBService finished no images to scan");
                                stoppingService(4);
                            }
                        }
                    }
                } else {
                    // No unsent images, DBService not running and nothing to scan in the database,
                    // so the service stops with type 3.
                    stoppingService(3);
                }
            } else {
                Log.d(TAG, "stopping because of network error");
                stoppingService(2);
            }
            return null;
        }

        /**
         * Takes images from imageSendCounter onward in batches of payLoadSize, raising
         * imageSendCounter once per image. It stops at the end of the list, when the queue holds
         * executorThreshold tasks, or after executorThreshold images in this call. The threshold
         * is a multiple of 3, so full batches stop exactly at the limit. With 48 and 100 images,
         * the first call sends 0 to 47 and the next sends 48 to 95. A third call sends 96 to 98
         * and then 99 alone.
         */
        public void addImageToExecutor() {
            // Keeps sending batches until the list is used up or executorThreshold images have
            // been sent in this call.
            int sendLimit = imageSendCounter + executorThreshold;
            while (imageList != null && imageSendCounter < imageList.size() && (taskQueue.size() < executorThreshold) && imageSendCounter < sendLimit) {
                //add imageModels in batch.
                ArrayList<ImageTypeModel> imagePathArray = new ArrayList<>();
                // The inner check leaves the last batch short when fewer than payLoadSize images
                // remain.
                for (int i = 0; i < payLoadSize; i++) {
                    if (imageSendCounter < imageList.size()) {
                        ImageModel imageModel = imageList.get(imageSendCounter);
                        ImageTypeModel imageTypeModel = new ImageTypeModel(imageModel.getPath(), imageModel.getResponseStatus());
                        Log.d(TAG, "addImageToExecutor: " + imageList.get(imageSendCounter).toString());
                        imagePathArray.add(imageTypeModel);
                        imageSendCounter++;
                    }
                }
                /**
                 * Scan type check and first-scan analytics here
                 */
                if (UtilityMethods.isCaffeAnalysisEnabled()) {
                    // Results for this batch arrive on messageHandler and are counted in
                    // handleMessage.
                    CaffeMobileAnalyser.getInstance().
                            analyse(mContext, imagePathArray, messageHandler);
                    // The scan_type event is logged once, on the first batch ever sent, with
                    // os.arch as label when that property exists.
                    if (!PrefManager.getInstance(mContext).getBoolean("is_first_scan_type")) {
                        PrefManager.getInstance(mContext).putBoolean("is_first_scan_type", true);
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "scan_type");
                        mGAParams.putString("action", "caffe");

                        String architecture = System.getProperty("os.arch");
                        if (null != architecture) {
                            mGAParams.putString("label", architecture);
                        }
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                } else {
                    // Same one-time event, with the server action.
                    if (!PrefManager.getInstance(mContext).getBoolean("is_first_scan_type")) {
                        PrefManager.getInstance(mContext).putBoolean("is_first_scan_type", true);
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "scan_type");
                        mGAParams.putString("action", ImagesAnalyticsConstants.Action.SERVER);

                        String architecture = System.getProperty("os.arch");
                        if (null != architecture) {
                            mGAParams.putString("label", architecture);
                        }
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                }
            }
        }

        /**
         * Resets both counters to 0 together with the list, so the round-complete check in
         * handleMessage starts fresh. The new list comes from listImagesToScan.
         */
        public void initList() {
            Log.d(TAG, "initList: methods is called");
            imageList.clear();
            imageSendCounter = 0;
            responseCounter = 0;
            imageList = AppDBHelper.getInstance(mContext).listImagesToScan();
        }
    }


    /**
     * Second task of the chain. It syncs the image and video tables with MediaStore: new entries
     * are inserted, rows with no existing file or trash file are deleted, and first-time counts go
     * to analytics. It then waits up to about 10 seconds for DBService to produce images to scan.
     * onPostExecute starts ExecutorHandler with CALC_LIST.
     */
    private class LoadDataFromCP extends AsyncTask<Void, Void, Void> {

        private Context appContext;

        {
            // Instance initializer, so the context is taken when the task is constructed on the
            // calling thread.
            appContext = getApplicationContext();
        }

        /** this method makes the image model object
         *
         * @param path : complete path of image
         * @param filesize : filesize of image in long
         * @param dateTaken : date taken of image in long
         * @param imageSource : source of the image
         * @return ImageModel
         */
        private ImageModel makeImageModel(String path, String filesize,  String dateTaken, int imageSource) {
            ImageModel imageModel = new ImageModel();

            imageModel.setPath(path);

            // A null or unparseable size or date falls back to 0.
            try {
                imageModel.setFileSize(Long.parseLong(filesize));
            } catch (Exception e) {
                imageModel.setFileSize(0L);
                e.printStackTrace();
            }

            try {
                imageModel.setDateTaken(Long.parseLong(dateTaken));
            } catch (Exception e){
                imageModel.setDateTaken(0L);
                e.printStackTrace();
            }

            imageModel.setImageType("" + imageSource);

            // Response status by source: 1 for DCIM, 32 for Constants.WHATSAPP when image_blocking
            // is on, 2 in every other case.
            int responseStatus = 2;
            if (imageSource == Constants.DCIM) {
                responseStatus = 1;
            } else if (imageSource == Constants.WHATSAPP) {
                if (PrefManager.getInstance(mContext).getBoolean("image_blocking")) {
                    //Chat Blocking
                    responseStatus = 32;
                }
            }
            imageModel.setResponseStatus(responseStatus);
            return imageModel;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Without WRITE_EXTERNAL_STORAGE it returns at once, and onPostExecute still starts
            // ExecutorHandler.
            if (!PermissionUtils.isPermissionGranted(JunkImageServiceNew.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return null;
            } else {
                Log.d(TAG, "LoadDataFromCP:calling Content resolver");
                // Set of every stored image row. Entries seen in MediaStore are removed from it,
                // so after the cursor loop only rows with no MediaStore match remain. Matching
                // uses HashSet.contains, so ImageModel's equals and hashCode decide what counts as
                // the same row.
                HashSet<ImageModel> dbImageList = AppDBHelper.getInstance(appContext).getAllImagesImageTB();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN};
                List<ImageModel> imageList = new ArrayList<ImageModel>();
                Cursor cursor = null;
                String path = "";
                if (uri != null) {
                    cursor = appContext.getContentResolver().query(uri, projection, null, null, null);
                }
                Log.d(TAG, "LoadDataFromCP:checking if we got something from Content resolver");
                if (cursor != null) {
                    // A continue inside a do-while jumps to the moveToNext condition, so skipped
                    // rows still move the cursor on.
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1)
                                continue;
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            if(path == null)
                                continue;
                            File file = new File(path);
                            ImageModel imageModel = null;
                            // The first matching source wins, tested in this order. Paths under
                            // external storage that match no chat folder count as DCIM and raise
                            // noDCIMImages. Columns 1 and 2 are SIZE and DATE_TAKEN, following the
                            // projection order.
                            if (file.getPath().contains(getResources().getString(R.string.whatsapp_path))) {
                                if (UtilityMethods.isImage(file)) {
                                    imageModel = makeImageModel(file.getPath(), cursor.getString(1), cursor.getString(2), Constants.WHATSAPP);
                                }
                            } else if (file.getPath().contains(getResources().getString(R.string.line_path))) {
                                if (UtilityMethods.isImage(file)) {
                                    imageModel = makeImageModel(file.getPath(), cursor.getString(1), cursor.getString(2),  Constants.LINE);
                                }
                            } else if (file.getPath().contains(getResources().getString(R.string.viber_path))) {
                                if (UtilityMethods.isImage(file)) {
                                    imageModel = makeImageModel(file.getPath(), cursor.getString(1), cursor.getString(2), Constants.VIBER);
                                }
                            } else if (file.getPath().contains(getResources().getString(R.string.telegram_path))) {
                                if (UtilityMethods.isImage(file)) {
                                    imageModel = makeImageModel(file.getPath(), cursor.getString(1), cursor.getString(2), Constants.TELEGRAM);
                                }
                            } else if (file.getPath().contains(getResources().getString(R.string.hike_path))) {
                                if (UtilityMethods.isImage(file)) {
                                    imageModel = makeImageModel(file.getPath(), cursor.getString(1), cursor.getString(2),  Constants.HIKE);
                                }
                            } else if (file.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                                if (UtilityMethods.isImage(file)) {
                                    imageModel = makeImageModel(file.getPath(), cursor.getString(1),cursor.getString(2), Constants.DCIM);
                                    noDCIMImages++;
                                }
                            }

                            // imageModel is null when the path matched no source or isImage
                            // rejected the file.
                            if (imageModel != null) {
                                if (dbImageList.contains(imageModel)) {
                                    dbImageList.remove(imageModel);
                                } else {
                                    imageList.add(imageModel);
                                }
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                Log.d(TAG, "LoadDataFromCP : inserting image entries from content resolver");
                if (imageList.size() > 0) {
                    AppDBHelper.getInstance(appContext).addImages(imageList);
                }

                Log.d(TAG, "LoadDataFromDP : check for removing redundant entries in the database");

                boolean flag, tra;
                // A leftover row is deleted when its path is missing and it either has no trash
                // path or its trash file is missing too. Rows with a null path are kept, because
                // flag is then true.
                for (ImageModel imageModel : dbImageList) {
                    flag = ((imageModel.getPath() == null) || new File(imageModel.getPath()).exists());
                    tra = (imageModel.getTrashPath() == null) || new File(imageModel.getTrashPath()).exists();
                    if ((!flag && imageModel.getTrashPath() == null) || (!flag && !tra)) {
                        try {
                            // The guard keeps noDCIMImages from going below 0. A non-numeric image
                            // type skips the decrement, but the row is still deleted.
                            if (noDCIMImages > 0) {
                                if (Integer.parseInt(imageModel.getImageType()) == Constants.DCIM) {
                                    noDCIMImages--;
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        AppDBHelper.getInstance(getApplicationContext()).destroyImage(imageModel.getPath(), Constants.IMAGE_TB);
                    }
                }

                // store the number of DCIM images
                if (!PrefManager.getInstance(mContext).getBoolean("is_first_dup_send_all")) {
                    // Not stored again once is_first_dup_send_all is set.
                    PrefManager.getInstance(mContext).putInt("all_dcim_images", noDCIMImages);
                }

                // The same diff for videos: each path MediaStore reports is removed from the map
                // of stored path to trash path, and new paths under external storage are inserted.
                // Cursor columns follow videos_projection: 0 path, 1 size, 2 date modified, 3
                // duration.
                HashMap<String, String> idVideoModelHashMap = AppDBHelper.getInstance(appContext).getAllVideoPath();
                Log.d("videodb", "Case of onCreate version 8 of db filling videos");
                List<VideoModel> videoModels = new ArrayList<VideoModel>();
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] videos_projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED,MediaStore.Video.Media.DURATION};
                cursor = null;
                if (uri != null) {
                    cursor = getContentResolver().query(uri, videos_projection, null, null, null);
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(0) == null)
                                continue;
                            if (idVideoModelHashMap.containsKey(cursor.getString(0))) {
                                idVideoModelHashMap.remove(cursor.getString(0));
                            } else {
                                if (cursor.getString(0).contains(Environment.getExternalStorageDirectory().getPath())) {
                                    Log.d("videodb", "adding new videos with path " + cursor.getString(0));
                                    VideoModel videoModel = new VideoModel(cursor.getString(0), cursor.getLong(1), cursor.getLong(2));
                                    mSizeVideoInserted += cursor.getLong(1);
                                    videoModel.setDuration(cursor.getLong(3));
                                    videoModels.add(videoModel);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                if (videoModels.size() > 0) {
                    AppDBHelper.getInstance(getApplicationContext()).addVideos(videoModels);
                    // mNoVideoInserted is assigned here, not added to; deletions below subtract
                    // from it.
                    mNoVideoInserted = videoModels.size();
                }
                //delete the remaining videos that no longer exist from the db
                for (Map.Entry<String, String> entry : idVideoModelHashMap.entrySet()) {
                    String path1 = entry.getKey();
                    String trash = entry.getValue();
                    File file = new File(path1);
                    File trashFile = new File(trash);
                    // A video row is deleted only when its file is missing and its trash path is
                    // neither a directory nor an existing file. Its stored size is subtracted
                    // first, while the row still exists.
                    if (!file.exists() && !(trashFile.isDirectory()) && !trashFile.exists()) {
                        Log.d("videodb", "deleting permanently " + path1);
                        mSizeVideoInserted -= AppDBHelper.getInstance(getApplicationContext()).getVideoSize(path1);
                        AppDBHelper.getInstance(getApplicationContext()).destroyVideo(path1);
                        mNoVideoInserted--;
                    }
                }




            /*
                analytics check for video service
             */
                if (!PrefManager.getInstance(mContext).getBoolean("video_analytics_first")) {
                    // Sent once, and only with a non-zero net count and send_video_analytics set.
                    // Size goes out in megabytes by integer division: 2,500,000,000 bytes gives
                    // 2500.
                    if (mNoVideoInserted != 0 && PrefManager.getInstance(getApplicationContext()).getBoolean("send_video_analytics")) {
                        PrefManager.getInstance(mContext).putBoolean("video_analytics_first", true);
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "video_stat");
                        mGAParams.putString("action", "video_total");
                        mGAParams.putLong("value", mNoVideoInserted);
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "video_stat");
                        mGAParams.putString("action", "video_total_size");
                        mGAParams.putLong("value", mSizeVideoInserted / 1000000);
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }
                }

                int counter = 0;
                // The loop ends as soon as the database has images to scan, when DBService is not
                // running, or after 100 sleeps of 100 ms, about 10 seconds.
                while (!AppDBHelper.getInstance(getApplicationContext()).imagesToScan()) {
                    if (!DBService.isRunning) {
                        break;
                    }
                    //needs to wait for thread to spawn
                    if (counter >= 100) {
                        Log.d(TAG, "LoadDataFromCP:breaking the infinite loop in worst case of DBService running infinitely and no images to scan");
                        break;
                    }
                    Log.d(TAG, "LoadDataFromCP: waiting for DBservice to finish will wait maximum for 10 seconds");
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    counter++;
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "LoadDataFromCP: calling ExecutorHandler() with calc list parameter");
            new ExecutorHandler(CALC_LIST).execute();
        }
    }
}
