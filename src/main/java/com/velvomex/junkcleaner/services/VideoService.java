/*
 * Runs the video junk analysis in batches and stops itself when no work remains or the analysis
 * cannot go on. onCreate checks AppDBHelper for pending videos and starts an ExecutorHandler task.
 * That task loads a batch and hands the whole list, plus the handler, to VideoAnalyser on a new
 * thread. The analyser reports each result as a message. handleMessage counts the results,
 * broadcasts the successful ones, stops after 25 failures in a row, and reloads the next batch
 * once every result of the current one has arrived. stoppingService closes the progress
 * notification, logs first-scan analytics, starts JunkImageServiceNew if images remain, then calls
 * stopSelf.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crash.FirebaseCrash;
import com.calnotec.caffe_android_lib.CaffeMobileAnalyser;
import com.calnotec.caffe_android_lib.VideoAnalyser;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.VideoModel;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

import java.util.ArrayList;
import java.util.List;

public class VideoService extends Service implements Handler.Callback {

    /**
     * True from onCreate to onDestroy; static so other components can check it without binding.
     */
    public static boolean sIsRunning = false;

    public final String TAG = "VideoService";
    List<VideoModel> videoList;
    private Context mContext;
    /**
     * Task type that makes ExecutorHandler reload the batch before dispatching it; CONTINUE_EXEC
     * is the message "what" handled in handleMessage.
     */
    private int CALC_LIST = 1;
    private int CONTINUE_EXEC = 2;
    /**
     * Set to the batch size once the batch is handed to the analyser. responseCounter counts the
     * results, and the batch is finished when the two are equal.
     */
    private int videoSendCounter;
    private int responseCounter = 0;
    private Handler handler;
    /**
     * Reset by each success and raised by each 500 result; reaching executorThreshold stops the
     * service with cause 7.
     */
    private int continousFailRequest;
    private int executorThreshold = 25;
    private Bundle mGAParams;

    public VideoService() {
    }

    /**
     * Acts only when the preference flag is set. With isCheckCount true and fewer than 10 videos
     * returned for status 1 it shows the progress notification; otherwise it finishes it. For
     * example, 12 rows take the finish branch, and stoppingService passes false, so it always
     * finishes.
     */
    private void checkProgressNotification(boolean isCheckCount) {
        boolean isShowing = PrefManager.getInstance(this).getBoolean("key_is_showing_video_pro_noti");
        if (isShowing) {
            Log.e("open_s", "checkProgressNotification: " + isCheckCount);
            int rem = AppDBHelper.getInstance(this).getVideosWhereStatus(1, -1).size();
            NotificationHandler noti_handler = NotificationHandler.getInstance(this);
            if (isCheckCount && rem < 10) {
                noti_handler.showVideoProgressNotification(this);
            } else {
                //video scan complete
                noti_handler.finishVideoProgressNotification(this);
            }
        }
    }

    private void stoppingService(int cause) {
        checkProgressNotification(false);
        // cause: 6 scan complete, 7 too many failures, 8 analyser not working, 9 run one service
        switch (cause) {
            case 6:
                //send Analytics here
                //Following condition is users first scan
                Log.d(TAG, "stoppingService: all videos are scanned");
                // The guard flag is set before any event is sent, so these events go out at most
                // once per install and only while "send_video_analytics" is on.
                if (!PrefManager.getInstance(mContext).getBoolean("video_analytics_first_scan") && PrefManager.getInstance(getApplicationContext()).getBoolean("send_video_analytics")) {
                    PrefManager.getInstance(mContext).putBoolean("video_analytics_first_scan", true);
                    //checking for zero result
                    if (AppDBHelper.getInstance(mContext).getVideoWhereStatus(5).size() == 0) {
                        //sent zero results Analytics
                        mGAParams = new Bundle();
                        mGAParams.putString("category", "zero_result");
                        mGAParams.putString("action", "junk_video");
                        new AnalyticsHandler().logGAEvent(mGAParams);

                        mGAParams = new Bundle();
                        mGAParams.putString("category", "zero_result");
                        mGAParams.putString("action", "junk_video_scanned");
                        mGAParams.putLong("value", AppDBHelper.getInstance(mContext).getVideosWhereStatus(1, -1).size());
                        new AnalyticsHandler().logGAEvent(mGAParams);
                    }

                    mGAParams = new Bundle();
                    mGAParams.putString("category", "video_module");
                    mGAParams.putString("action", "video_scan_complete_junk_size");
                    //calculateVideoSize returns bytes, reported in megabytes
                    mGAParams.putLong("value", AppDBHelper.getInstance(getApplicationContext()).calculateVideoSize(5) / 1000000);
                    new AnalyticsHandler().logGAEvent(mGAParams);

                    mGAParams = new Bundle();
                    mGAParams.putString("category", "video_module");
                    mGAParams.putString("action", "video_scan_complete_junk");
                    mGAParams.putLong("value", AppDBHelper.getInstance(getApplicationContext()).getVideoWhereStatus(5).size());
                    new AnalyticsHandler().logGAEvent(mGAParams);

                    mGAParams = new Bundle();
                    mGAParams.putString("category", "video_module");
                    mGAParams.putString("action", "video_scan_complete_not_junk_size");
                    mGAParams.putLong("value", AppDBHelper.getInstance(getApplicationContext()).calculateVideoSize(6) / 1000000);
                    new AnalyticsHandler().logGAEvent(mGAParams);

                    mGAParams = new Bundle();
                    mGAParams.putString("category", "video_module");
                    mGAParams.putString("action", "video_scan_complete_not_junk");
                    mGAParams.putLong("value", AppDBHelper.getInstance(getApplicationContext()).getVideoWhereStatus(6).size());
                    new AnalyticsHandler().logGAEvent(mGAParams);
                }
                break;
            case 7:
                Log.d(TAG, "stoppingService: too many fails encountered");
                break;
            case 8:
                Log.d(TAG, "stoppingService: analyser not working");
                break;
                case 9 :
                    Log.d("RUN_ONE_SERVICE", "stopping Video Service: RUN_ONE_SERVICE");
                    break;

        }
        try {
            // Chains to the image scan when that service is idle and images are pending.
            // Exceptions are swallowed so that stopSelf below still runs.
            if(!JunkImageServiceNew.sIsRunning && AppDBHelper.getInstance(App.getInstance()).imagesToScan()){
                Log.d("tacco", "image ");
                Intent intent = new Intent(App.getInstance(), JunkImageServiceNew.class);
                startService(intent);
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Reached from the main thread via handleMessage and onCreate, and from the
        // ExecutorHandler background thread.
        stopSelf();
    }

    @Override
    public boolean handleMessage(Message message) {
        // arg1 of 9 asks the service to stop. 500 counts as a failure. 1 counts as a success and
        // broadcasts the path in obj with the junk status in arg2. Any other arg1 is counted as
        // neither.
        if (message.what == CONTINUE_EXEC) {
            if (message.arg1 == 9) {
                stoppingService(9);
            } else {
                Intent intent = new Intent("com.velvomex.junk_video");
                if (message.arg1 == 500) {
                    responseCounter++;
                    continousFailRequest++;
                } else if (message.arg1 == 1) {
                    checkProgressNotification(true);
                    continousFailRequest = 0;
                    responseCounter++;
                    intent.putExtra("path", (String) message.obj);
                    intent.putExtra("status", message.arg1);
                    intent.putExtra("junk_status", message.arg2);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }
        // Checked after every message, even one whose what is not CONTINUE_EXEC. Failures rise by
        // one at a time, so equality is enough to catch the threshold.
        if (continousFailRequest == executorThreshold ){
            FirebaseCrash.report(new Exception(" Too many contiguous failure "));
            stoppingService(7);
        }else if(responseCounter == videoSendCounter && videoList !=null && videoSendCounter == videoList.size() ){
            Log.d(TAG, "------------- calling ExecutorHandler() with calc list parameter");
                new ExecutorHandler(CALC_LIST).execute();
        }
        // Returning false lets the Handler's own handleMessage run too, which for a plain Handler
        // does nothing.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sIsRunning = true;
        // Created on the main thread, so analyser results posted from the worker thread are
        // handled on the main looper.
        handler = new Handler(this);
        mContext = getApplicationContext();
        videoList = new ArrayList<>();
        continousFailRequest = 0;
        // With nothing to scan the service stops at once with cause 6, which can still send the
        // first-scan analytics.
        if (AppDBHelper.getInstance(this.getApplicationContext()).videosToScan()) {
            new ExecutorHandler(CALC_LIST).execute();
        } else {
            stoppingService(6);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        sIsRunning = false;
        // Drops queued analyser results so none are handled after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command pauses the image analyser and enables the video analyser.
        // START_STICKY asks the system to recreate the service if it is killed.
        CaffeMobileAnalyser.getInstance().setStop(true);
        Log.d("RUN_ONE_SERVICE", " CaffeMobileAnalyser setStop : true");
        VideoAnalyser.getInstance().setStop(false);
        Log.d("RUN_ONE_SERVICE", " VideoAnalyser setStop : false");

        return START_STICKY;
    }

    private class ExecutorHandler extends AsyncTask<Void, Void, Void> {

        /**
         * Either CALC_LIST or CONTINUE_EXEC.
         */
        int executionHandlerType;

        public ExecutorHandler(int type) {
            executionHandlerType = type;
        }

        @Override
        protected Void doInBackground(Void... param) {
            if (UtilityMethods.isCaffeAnalysisEnabled()) {
                Log.d(TAG, "ExecutorHandler: executionHandlerType " +executionHandlerType);
                if (executionHandlerType == CALC_LIST) {
                    Log.d(TAG, "ExecutorHandler: calculating list for scanning");
                    initList();
                }

                // Dispatches only an undispatched, non-empty batch. If the list is empty and the
                // database still reports videos to scan, neither branch runs and no further work
                // is scheduled here.
                if (videoList != null && videoList.size() > 0 && videoSendCounter < videoList.size()) {
                    Log.d(TAG, "ExecutorHandler: before value is videoSendCounter" + videoSendCounter);
                    Log.d(TAG, "ExecutorHandler: calling  addVideoToExecutor");
                    addVideoToExecutor();
                    Log.d(TAG, "ExecutorHandler: after value is videoSendCounter" + videoSendCounter);
                } else if (!AppDBHelper.getInstance(getApplicationContext()).videosToScan()) {
                    //Pass on parameter responsible for knowing reason for stopping
                    stoppingService(6);
                }
            } else {
                Log.d(TAG,"stopping because caffe analyser was not working");
                // Analysis disabled stops the service with cause 8.
                stoppingService(8);
            }
            return null;
        }

        public void addVideoToExecutor() {
            if (videoList != null && videoSendCounter < videoList.size()) {
                if (UtilityMethods.isCaffeAnalysisEnabled()) {
                    // Runs on its own thread so the AsyncTask is not blocked; the analyser gets
                    // the whole list and the handler used for replies.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            VideoAnalyser.getInstance().videoAnalyser(VideoService.this, videoList, handler);
                        }
                    }).start();
                }
                // Marks the whole batch as handed off even when analysis is disabled and no thread
                // starts. Later runs therefore skip dispatch until initList resets the counter.
                videoSendCounter = videoList.size();
            }
        }


        public void initList() {
            // Counters are reset before the new list is assigned, so the completion check in
            // handleMessage starts from zero for the new batch.
            videoList.clear();
            videoSendCounter = 0;
            responseCounter = 0;
            videoList = AppDBHelper.getInstance(mContext).listVideosToScan();
        }
    }
}
