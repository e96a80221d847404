/*
 * Tags a list of videos by running sampled frames through the CaffeMobile classifier, then stores
 * the tags and a status code through AppDBHelper. Each outcome is reported to a Handler, and local
 * broadcasts mark when sampling starts and ends. Some videos are tagged from their path or
 * duration alone; the rest have frames scored, summed per label and ranked. getInstance supplies
 * one shared object, so its two reused Intents and its single temp.jpg serve every video. setStop
 * can end a run between videos.
 */
package com.calnotec.caffe_android_lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.VideoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class VideoAnalyser {

    public static final String EXTRA_PATH = "extra_path";
    /**
     * This key has the same string as EXTRA_DURATION, so reading either constant returns the same
     * extra.
     */
    public static final String EXTRA_ESTIMATED_SCAN_TIME = "extra_duration";
    public static final String EXTRA_DURATION = "extra_duration";
    /**
     * One second in microseconds, the unit of the converted duration and of getFrameAtTime.
     */
    private static final long SECOND = 1000000;
    private static final String TAG = "VideoAnalyser";
    private static VideoAnalyser sInstance;
    private static Set<String> JUNK_SET = new HashSet<>();
    /**
     * These Intents are reused for every video, so each putExtra overwrites the previous video's
     * path and duration.
     */
    private final Intent VIDEO_SCAN_START_INTENT = new Intent("com.velvomex.video.SCANNING_START");
    private final Intent VIDEO_SCAN_COMPLETE_INTENT = new Intent("com.velvomex.video.SCANNING_COMPLETED");

    // Labels that count as junk when they are a video's top prediction
    static {
        JUNK_SET.add("cartoons");
        JUNK_SET.add("meme");
        JUNK_SET.add("quotes");
        JUNK_SET.add("screenshots");
        JUNK_SET.add("notes");
        JUNK_SET.add("flowers");
        JUNK_SET.add("wishes");
        JUNK_SET.add("comicstrip");
        JUNK_SET.add("logos");
        JUNK_SET.add("religious");
    }

    /**
     * Volatile so that a setStop call from another thread is seen by the loop. It is checked only
     * before each video, so the current video finishes. Nothing here resets it; it stays true
     * until setStop(false).
     */
    private volatile boolean stop = false;
    private final LocalBroadcastManager mBroadcastManager;

    private VideoAnalyser(){
        mBroadcastManager = LocalBroadcastManager.getInstance(App.getInstance());
    }

    /**
     * Orders entries by descending value. The comparator never returns 0, so entries with equal
     * values are all kept instead of being dropped as TreeSet duplicates. For example, {a:2.5,
     * b:2.5, c:1} yields a and b (in map iteration order) before c.
     */
    private <K,V extends Comparable<? super V>> SortedSet<Map.Entry<K,V>> entriesSortedByValues(Map<K,V> map) {
        SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<Map.Entry<K,V>>(
                new Comparator<Map.Entry<K,V>>() {
                    @Override public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
                        int res = e2.getValue().compareTo(e1.getValue());
                        return res == 0 ? 1 : res;
                    }
                }
        );
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }

    /**
     * The first call creates the instance inside the class lock, and later calls return the same
     * object.
     */
    public static VideoAnalyser getInstance() {
        if (sInstance == null) {
            synchronized (VideoAnalyser.class) {
                if (sInstance == null) {
                    sInstance = new VideoAnalyser();
                }
            }
        }
        return sInstance;
    }

    public void setStop(boolean stop){
        this.stop = stop;
    }

    /**
     * Returns at once on an empty list. Handler messages all use what=2: arg1=9 when stopped;
     * arg1=1 with arg2 as the status code and obj as the path when tagged; arg1=500 when no frame
     * could be scored.
     */
    public void videoAnalyser(@NonNull Context context, @NonNull List<VideoModel> videoModels, Handler handler) {
        if(UtilityMethods.isEmptyCollection(videoModels)){
            return;
        }
        // The folder is created if missing. temp.jpg inside it is overwritten for each sampled
        // frame.
        String folderPath = Environment.getExternalStorageDirectory() + "/.Stash/" + "/video_thumb";
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempfile = new File(folderPath, "temp.jpg");
        CaffeMobile caffeMobile = CaffeMobile.getInstance(context);

        for(VideoModel videoModel : videoModels) {
            if(stop) {
                if(handler!= null){
                    Log.d("RUN_ONE_SERVICE", " calling to stop video service");
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 9;
                    handler.sendMessage(msg);
                }
                return;
            }
            StringBuilder builder = new StringBuilder();
            Map<String, Float> tagCountMap = new HashMap<>();
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                long duration = videoModel.getDuration();
                // Four shortcut rules are checked in this order, and each writes status 5 without
                // sampling frames. The first matches a WhatsApp animated-GIF path and tags it
                // "whatsapp_gif". Durations of 2,400,000 to 4,800,000 ms (40 to 80 minutes, both
                // ends excluded) give "season". Longer durations give "film". Any path containing
                // ".gif" gives "gif". A duration of exactly 4,800,000 ms matches neither duration
                // rule and is sampled. Each continue still runs the finally block, which releases
                // the retriever.
                if(videoModel.getPath().contains("WhatsApp/Media/WhatsApp Animated Gifs")) {
                    builder.append("whatsapp_gif");
                    builder.append(",");
                    AppDBHelper.getInstance(context).setVideoTagsAndMarkScanned(videoModel.getPath(), builder.toString(), 5);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = videoModel.getPath();
                    msg.arg1 = 1;
                    msg.arg2 = 5;
                    handler.sendMessage(msg);
                    continue;
                }
                if(duration > 2400000 && duration < 4800000){
                    builder.append("season");
                    builder.append(",");
                    AppDBHelper.getInstance(context).setVideoTagsAndMarkScanned(videoModel.getPath(), builder.toString(), 5);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = videoModel.getPath();
                    msg.arg1 = 1;
                    msg.arg2 = 5;
                    handler.sendMessage(msg);
                    continue;
                }
                if(duration > 4800000){
                    builder.append("film");
                    builder.append(",");
                    AppDBHelper.getInstance(context).setVideoTagsAndMarkScanned(videoModel.getPath(), builder.toString(), 5);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = videoModel.getPath();
                    msg.arg1 = 1;
                    msg.arg2 = 5;
                    handler.sendMessage(msg);
                    continue;
                }
                if(videoModel.getPath().contains(".gif")) {
                    builder.append("gif");
                    builder.append(",");
                    AppDBHelper.getInstance(context).setVideoTagsAndMarkScanned(videoModel.getPath(), builder.toString(), 5);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = videoModel.getPath();
                    msg.arg1 = 1;
                    msg.arg2 = 5;
                    handler.sendMessage(msg);
                    continue;
                }

                mediaMetadataRetriever.setDataSource(videoModel.getPath());
                // Milliseconds become microseconds because getFrameAtTime takes microseconds.
                duration *= 1000;//Converting milliseconds to microseconds
                long step;
                long estimatedMinSeconds;
                // Longer videos get more, sparser samples. For example, a 30 s video (30,000,000
                // µs) falls in the 10–50 s band, so step is 3,000,000 and frames are taken at 0,
                // 3, ..., 27 s (10 frames). A clip of up to 1 s gets one frame, at 0.
                if(duration <= SECOND) {//0-1 Seconds
                    step = duration;
                    estimatedMinSeconds =1;
                }else if(duration <= 10*SECOND) {//1-10 Seconds
                    step = duration/4;
                    estimatedMinSeconds = 3;
                }else if(duration <= 50*SECOND) {//10-50 Seconds
                    step = duration/10;
                    estimatedMinSeconds = 8;
                }else if(duration <= 100*SECOND) {//50-100 Seconds
                    step = duration/20;
                    estimatedMinSeconds = 16;
                }else {
                    step = duration / 25;
                    estimatedMinSeconds = 20;
                }
                // Every band past the first requires duration above one second, so step is 0 only
                // when duration is 0. Without this check the sampling loop would never advance.
                if(step == 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 500;
                    handler.sendMessage(msg);
                    AppDBHelper.getInstance(context).increaseHitCountVideo(videoModel.getPath());
                    continue;
                }
                // The estimate in seconds is multiplied by 1000 and sent as milliseconds.
                VIDEO_SCAN_START_INTENT.putExtra(EXTRA_DURATION, estimatedMinSeconds*1000);
                VIDEO_SCAN_START_INTENT.putExtra(EXTRA_PATH, videoModel.getPath());
                mBroadcastManager.sendBroadcast(VIDEO_SCAN_START_INTENT);

                // Frames are scored one at a time. A frame that fails (for example, a null bitmap
                // making createScaledBitmap throw) is logged and skipped, and the other frames
                // still count.
                for (long i = 0; i < duration; i += step) {
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i);
                    try (FileOutputStream outputStream = new FileOutputStream(tempfile)) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        // The classifier reads the JPEG back from disk and returns indexes into
                        // LABELS for its top two predictions.
                        int[] top2 = caffeMobile.predictImage(tempfile.getAbsolutePath(), 2);
                        String tag1 = CaffeMobile.LABELS[top2[0]];
                        Float resultCount = tagCountMap.get(tag1);
                        if (resultCount == null) resultCount = 0f;
                        // The top prediction scores 1.5 and the second scores 1. A label that is
                        // first in three frames and second in one frame totals 5.5.
                        tagCountMap.put(tag1, resultCount + 1.5f);

                        String tag2 = CaffeMobile.LABELS[top2[1]];
                        resultCount = tagCountMap.get(tag2);
                        if (resultCount == null) resultCount = 0f;
                        tagCountMap.put(tag2, resultCount + 1f);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    } finally {
                        // The full-size frame is recycled whether or not scoring succeeded.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (Exception ee) {
                Log.e(TAG, ee.getMessage(), ee);
            } finally {
                try {
                    // Runs on every path out of the try, including the shortcut continues.
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // tag holds the highest-scoring label. builder receives the top two labels, each
            // followed by a comma, for example "a,b,". With only one label it receives just "a,".
            String tag = null;
            if(UtilityMethods.isNotEmptyMap(tagCountMap)) {
                int j = 0;
                for (Map.Entry<String, Float> entry : entriesSortedByValues(tagCountMap)) {
                    if (j == 0) {
                        System.out.println("VideoAnlayserTAG1 " + entry.getKey() + ":" + entry.getValue());
                        tag = entry.getKey();
                        builder.append(entry.getKey());
                        builder.append(",");
                    }
                    if (j == 1) {
                        System.out.println("VideoAnlayserTAG2 " + entry.getKey() + ":" + entry.getValue());
                        builder.append(entry.getKey());
                        builder.append(",");
                        break;
                    }
                    j++;
                }
                {
                    System.out.println("VideoAnlayser ARRAY"+ builder);
                    // A top label outside JUNK_SET gives status 6, and a label inside it gives
                    // status 5, the same code the shortcut rules use.
                    if(!JUNK_SET.contains(tag)){
                        AppDBHelper.getInstance(context).setVideoTagsAndMarkScanned(videoModel.getPath(), builder.toString(), 6);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = 1;
                        msg.arg2 = 6;
                        msg.obj = videoModel.getPath();
                        handler.sendMessage(msg);
                    } else {
                        AppDBHelper.getInstance(context).setVideoTagsAndMarkScanned(videoModel.getPath(), builder.toString(), 5);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = 1;
                        msg.arg2 = 5;
                        msg.obj = videoModel.getPath();
                        handler.sendMessage(msg);
                    }
                    // The completion broadcast is sent only for sampled videos that got tags. The
                    // shortcut and failure paths do not send it.
                    mBroadcastManager.sendBroadcast(VIDEO_SCAN_COMPLETE_INTENT);
                }
            } else {
                // No frame produced a score, so no tags are written. The handler gets arg1=500 and
                // the video's hit count is increased instead.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = 500;
                handler.sendMessage(msg);
                AppDBHelper.getInstance(context).increaseHitCountVideo(videoModel.getPath());
            }
        }
    }
}
