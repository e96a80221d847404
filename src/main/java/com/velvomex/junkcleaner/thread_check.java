/*
 * Shows two images and a score for each message delivered through handleMessage, and keeps the
 * parsed paths and scores in three parallel lists. onCreate loads images with status 8 from the
 * database, sorts them oldest first by date taken, and groups them into runs measured against each
 * group's first image. onCreate must bind the views before any message arrives, since
 * handleMessage writes to them.
 */
package com.velvomex.junkcleaner;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Implements Handler.Callback so a Handler built with this activity receives the pair-and-score
 * messages.
 */
public class thread_check extends Activity implements Handler.Callback {
    String messageText;
    ImageView firstImage;
    ImageView secondImage;
    TextView scoreView;
    /**
     * Images with status 8, sorted ascending by date taken in onCreate.
     */
    private List<ImageModel> mAllImagePathSorted;
    /**
     * Date anchor of the current group; it moves only when a new group starts, not on every image.
     */
    ImageModel previousImage;
    int thresholdValue = 50;
    /**
     * Parallel lists: entry i of firstPaths, secondPaths and scores all come from the same
     * message.
     */
    ArrayList<String> firstPaths = new ArrayList();
    ArrayList<String> secondPaths = new ArrayList();
    ArrayList<String> scores = new ArrayList();

    /**
     * mTempList collects the open group, and mGroupedList receives a copy of each closed group.
     */
    private List<ImageModel> mTempList = new ArrayList<>();
    private List<List<ImageModel>> mGroupedList = new ArrayList<>();

    /**
     * Returns the given list itself, with its order unchanged.
     */
    private List<ImageModel> sortAllImages(List<ImageModel> listOfNewImages) {
        return listOfNewImages;
    }


    /**
     * Applies the saved locale first, then wraps the result for ViewPump view inflation.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(base)));
    }


    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Yields 2 to 4 core threads: 8 CPUs give min(7, 4) = 4, and 2 CPUs give min(1, 4) = 1, raised
     * to 2. The maximum below comes to 17 for 8 CPUs.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /*
     * Calculates the maximum number of threads that can be created in the pool
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private ThreadPoolExecutor executor;

    /**
     * Returns null when the argument is not a directory or cannot be listed. Otherwise it returns
     * every entry, files included, sorted newest first by last-modified time, with Long.compare
     * avoiding the overflow that subtracting timestamps could cause.
     */
    public File[] getAllFoldersByDescendingDate(File folderParent) {
        if (!folderParent.isDirectory())
            return null;

        File[] folders = folderParent.listFiles();
        if (folders == null)
            return null;



        Arrays.sort(folders, new Comparator<File>() {
            public int compare(File lhs, File rhs) {
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });

        return folders;
    }
@Override
public boolean handleMessage(Message msg) {
    messageText=msg.obj.toString();

    Log.d("INCREMENT_VAL", "onCreate: "+messageText);

    String firstPath=messageText.substring(0,messageText.indexOf(","));
    String secondPath=messageText.substring(messageText.indexOf(",")+1,messageText.indexOf("#"));

    firstPaths.add(firstPath);
    secondPaths.add(secondPath);
    scores.add(messageText.substring(messageText.indexOf("#")+1,messageText.indexOf("@")));


    // Loads go through the application context, so Glide ties them to the application rather than
    // to this activity.
    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(firstPath))).into(firstImage);
    Glide.with(getApplicationContext()).load(Uri.fromFile(new File(secondPath))).into(secondImage);
    scoreView.setText("SCORE"+messageText.substring(messageText.indexOf("#")+1,messageText.indexOf("@")));



    return false;
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.demo_card_result);
        firstImage = findViewById(R.id.first_image);
        secondImage = findViewById(R.id.second_image);
        scoreView = findViewById(R.id.score_text);

        mAllImagePathSorted = AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatus(8);
        if (UtilityMethods.isNotEmptyCollection(mAllImagePathSorted)) {
            Collections.sort(mAllImagePathSorted, new Comparator<ImageModel>() {
                public int compare(ImageModel z1, ImageModel z2) {
                    return Long.compare(z1.getDateTaken(), z2.getDateTaken());
                }
            });
        }

        // Groups images taken within a minute of the first image of the current group
        for (ImageModel imageModel : mAllImagePathSorted) {
            // Example with times 0 s, 30 s, 59 s, 70 s and 100 s: the first three form a group, 70
            // s is 70 s past the anchor and opens a new group, and 100 s is 30 s past the new
            // anchor, so it joins that group.
            if (previousImage == null) {
                mTempList.add(imageModel);
                previousImage = imageModel;
            } else if (imageModel.getDateTaken() - previousImage.getDateTaken() < 1000 * 60L) {
                mTempList.add(imageModel);
            } else {
                // A copy is stored because mTempList is cleared and reused for the next group.
                List<ImageModel> listToAdd = new ArrayList<>();
                listToAdd.addAll(mTempList);
                mGroupedList.add(listToAdd);
                mTempList.clear();
                mTempList.add(imageModel);
                previousImage = imageModel;
            }
        }
        // Flushes the last open group; an empty image list leaves mGroupedList empty.
        if (!mTempList.isEmpty()) {
            List<ImageModel> listToAdd = new ArrayList<>();
            listToAdd.addAll(mTempList);
            mGroupedList.add(listToAdd);
        }

	    }
}
