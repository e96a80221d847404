package com.velvomex.junkcleaner.Activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.BlockOperation;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Blocking progress screen while MoveToBlockedFolderService deletes blocked images
 * (DELETE_FROM_BLOCKED) or puts them back (GET_BACK_FROM_BLOCKED). It closes on the local
 * "blocked.images.operation.finished" broadcast, like DeletingTrashActivity and
 * RestoringTrashActivity close on theirs.
 */
public class UnblockOperationActivity extends Activity {

    public static final String DELETE_FROM_BLOCKED = "DELETE_FROM_BLOCKED";
    public static final String GET_BACK_FROM_BLOCKED = "GET_BACK_FROM_BLOCKED";
    private static final String OPERATION_FINISHED = "blocked.images.operation.finished";

    private ArrayList<String> mPaths;
    private String mOperation;
    private long mResumedTime;

    private final BroadcastReceiver mFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (OPERATION_FINISHED.equals(intent.getAction())) {
                finishActivity();
            }
        }
    };

    /**
     * Back is ignored until the service reports completion.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unblock_operation);

        mPaths = getIntent().getStringArrayListExtra("extra_path_list");
        mOperation = getIntent().getStringExtra("extra_type");
        // The service ignores an empty list and would never answer.
        if (mPaths == null || mPaths.isEmpty()
                || !(DELETE_FROM_BLOCKED.equals(mOperation) || GET_BACK_FROM_BLOCKED.equals(mOperation))) {
            finish();
            return;
        }

        TextView message = findViewById(R.id.unblock_message);
        message.setText(getString(DELETE_FROM_BLOCKED.equals(mOperation)
                ? R.string.unblock_deleting_images : R.string.unblock_restoring_images, mPaths.size()));

        ProgressBar progress = findViewById(R.id.unblock_progress);
        // The service pauses 200 ms per image; the bar runs for about that long.
        ObjectAnimator animator = ObjectAnimator.ofInt(progress, "progress", 0, 1000);
        animator.setDuration(200L * mPaths.size());
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        // Registered before the work starts, so a quick answer is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishedReceiver, new IntentFilter(OPERATION_FINISHED));
        new BlockOperation(getApplicationContext()).moveOrGetBackFromBlockedFolder(mPaths, mOperation);
    }

    /**
     * Keeps the screen up for at least 2 s after the last resume, then closes.
     */
    private void finishActivity() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishedReceiver);
        long diff = Calendar.getInstance().getTimeInMillis() - mResumedTime;
        if (diff >= 2000) {
            finishOperation();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishOperation();
                }
            }, 2000 - diff);
        }
    }

    private void finishOperation() {
        if (GET_BACK_FROM_BLOCKED.equals(mOperation)) {
            Toast.makeText(getApplicationContext(), getString(R.string.unblock_restored_images, mPaths.size()), Toast.LENGTH_LONG).show();
            // The chat app shows the images again only after a refresh; the notification offers it.
            NotificationHandler.getInstance(getApplicationContext()).createWARefreshNotification(getApplicationContext(), mPaths.size());
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.unblock_deleted_images, mPaths.size()), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumedTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFinishedReceiver);
    }
}
