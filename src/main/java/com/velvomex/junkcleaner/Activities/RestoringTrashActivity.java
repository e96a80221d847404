/*
 * Shows a blocking progress screen while RestoreTrash restores the given paths, then closes once a
 * local "RESTORE_TRASH" broadcast arrives, but never sooner than two seconds after the last
 * onResume. The animation length is derived from the item count, and back presses are ignored so
 * the screen stays until the restore reports completion.
 */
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
import com.velvomex.junkcleaner.Utility.RestoreTrash;

import java.util.ArrayList;
import java.util.Calendar;

public class RestoringTrashActivity extends Activity{

	/**
	 * Overwritten in onCreate by the extra; if it is absent the value becomes null and the image
	 * branch is used.
	 */
	private  String type = "type_image";

	@Override
	public void onBackPressed() {
		// do nothing
	}

	private ObjectAnimator circleSeekAnim;
	private ProgressBar mProgress;
	private ArrayList<String> mTobeRestored;
	private long mResumedTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_trash_restoring_progress);

		mProgress = findViewById(R.id.progress);
		mTobeRestored = getIntent().getStringArrayListExtra("extra_path_list");
		type = getIntent().getStringExtra("extra_type");

		TextView mTxt = findViewById(R.id.message);
		if("type_video".equals(type)){
			mTxt.setText(getString(R.string.str_restoring_msg_video, mTobeRestored.size()));
			// Duration in ms is 25 per video and 1 per other item, so 4 videos animate over 100 ms
			// and 4 images over 4 ms.
			TOTAL_TIME = mTobeRestored.size()*25;
		}else{
			mTxt.setText(getString(R.string.str_restoring_msg, mTobeRestored.size()));
			TOTAL_TIME = mTobeRestored.size()*1;
		}

		circleSeekAnim = ObjectAnimator.ofInt(mProgress, "progress", 0, 1000);
		circleSeekAnim.setDuration(TOTAL_TIME);
		circleSeekAnim.setInterpolator(new DecelerateInterpolator());
		circleSeekAnim.start();

		new RestoreTrash(getApplicationContext()).restoreTrash(mTobeRestored, type);

		IntentFilter filter = new IntentFilter();
		filter.addAction("RESTORE_TRASH");
		LocalBroadcastManager.getInstance(this).registerReceiver(restoreDoneReceiver, filter);

	}

	/**
	 * Enforces the two-second minimum from the last resume: if the broadcast comes 500 ms after
	 * resume, finishing is posted 1500 ms later. The receiver is unregistered at once, so later
	 * broadcasts do not schedule another finish.
	 */
	private void finishActivity() {
		long now = Calendar.getInstance().getTimeInMillis();
		long diff = now - mResumedTime;
		if(diff >= 2*1000){
			finishRestore();
		}else{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finishRestore();
				}
			}, 2*1000 - diff);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(restoreDoneReceiver);
	}

	private void finishRestore() {
		Toast.makeText(getApplicationContext(), R.string.str_trash_restored, Toast.LENGTH_LONG).show();
		finish();
	}

	private BroadcastReceiver restoreDoneReceiver  = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("RESTORE_TRASH")) {
				finishActivity();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(RestoringTrashActivity.this.getApplicationContext()).unregisterReceiver(restoreDoneReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so the two-second minimum counts from the most recent return to
		// the screen.
		mResumedTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Animation length in milliseconds, set in onCreate before the animator reads it.
	 */
	private long TOTAL_TIME = 0;
}
