/*
 * Background service that waits five seconds, then reads every image row from the app database and
 * writes each row's path, status labels and trash path to the debug log. It ends with the total
 * row count. IntentService calls onHandleIntent on its worker thread and handles queued intents
 * one at a time, so both the sleep and the database read stay off the main thread.
 */
package com.velvomex.junkcleaner.test;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.ImageModel;

import java.util.List;

public class DBPrintService extends IntentService {

    public DBPrintService() {
        super(DBPrintService.class.getName());
    }


    private void printImageDatabase(){
        List<ImageModel> imageList = AppDBHelper.getInstance(this).getAllImages();
        for (ImageModel i: imageList){
            Log.d("PrintDB", "Image Path " + i.getPath());
            // Response codes 1 to 4 each map to a log label; any other value logs no response
            // line, and the loop moves on.
            switch (i.getResponseStatus()){
                case 2:
                    Log.d("PrintDB", "Response Status Not Scanned");
                    break;
                case 1:
                    Log.d("PrintDB", "Response Status Scanned");
                    break;
                case 3:
                    Log.d("PrintDB", "Response Status TRASH");
                    break;
                case 4:
                    Log.d("PrintDB", "Response Status Recovered");
                    break;
            }
            //getAction Status
            switch (i.getActionStatus()){
                // Only codes 5 to 7 are labelled; any other action code is skipped silently.
                case 5:
                    Log.d("PrintDB", "Action Status Junk");
                    break;
                case 6:
                    Log.d("PrintDB", "Action Status Not junk");
                    break;
                case 7:
                    Log.d("PrintDB", "Action Status Ignored");
                    break;
            }
            Log.d("PrintDB", "Image Trash Path " + i.getTrashPath());
            Log.d("PrintDB", "-------------------------------------------------------------------" );
        }
        // The closing separator carries the number of rows printed, which is 0 when the table is
        // empty.
        Log.d("PrintDB", "-------------------------------------------------------------------" + imageList.size() );
    }


    Handler handler = null;
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // An interrupt only cuts the wait short: the stack trace is printed and the dump still
            // runs.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e("Faaak", "gf");
        printImageDatabase();

    }

}
