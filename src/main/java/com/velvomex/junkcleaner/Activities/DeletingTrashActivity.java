/*
 * Shows a progress screen that Back cannot leave while DeleteRecycleBin removes the paths passed
 * in the intent, then waits for the local "DELETE_RECYCLE_BIN" broadcast. On that broadcast it
 * shows a toast and finishes, but no earlier than two seconds after the last onResume.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.DeleteRecycleBin;

import java.util.ArrayList;
import java.util.Calendar;

public class DeletingTrashActivity extends Activity {

    private ArrayList<String> mTobeDeleted;
    private String type;
    /**
     * Time of the last onResume, read by finishActivity to hold the screen for at least 2000 ms.
     */
    private long mResumedTime;

    private BroadcastReceiver deleteDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DELETE_RECYCLE_BIN"))
                finishActivity();
        }
    };

    /**
     * If the broadcast comes 500 ms after resume, diff is 500 and finishing is posted 1500 ms
     * later; at 2000 ms or more it happens at once. The receiver is unregistered straight away, so
     * a second broadcast can't schedule another finish.
     */
    private void finishActivity() {
        long timeFinished = Calendar.getInstance().getTimeInMillis();

        long diff = timeFinished - mResumedTime;

        if (diff >= 2000) {
            finishDeletion();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishDeletion();
                }
            }, 2000 - diff);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteDoneReceiver);
    }

    private void finishDeletion() {
        Toast.makeText(getApplicationContext(), getString(R.string.deleted_trash), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The empty body swallows Back, so the user stays until deletion ends.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_trash_deleting_progress);

        String log = "";

        TextView message = findViewById(R.id.message);
        mTobeDeleted = getIntent().getStringArrayListExtra("extra_path_list");
        type = getIntent().getExtras().getString("extra_type");

        // Only "type_video" picks the video text; any other type, null included, gets the image
        // text. Both show the number of paths.
        if ("type_video".equals(type)) {
            message.setText(getString(R.string.deleting_video_permanently, mTobeDeleted.size()));
            log = "onCreate: VIDEO_MODULE";
        } else {
            message.setText(getString(R.string.deleting_images_permanently, mTobeDeleted.size()));
            log = "onCreate: IMAGE";
        }

        Log.d("TYPE_SELECTED_DELETING", log);

        new DeleteRecycleBin(getApplicationContext()).deleteFromRecycleBin(mTobeDeleted, type);

        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETE_RECYCLE_BIN");
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteDoneReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(deleteDoneReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumedTime = Calendar.getInstance().getTimeInMillis();
    }
}
