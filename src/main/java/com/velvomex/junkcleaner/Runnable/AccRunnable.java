package com.velvomex.junkcleaner.Runnable;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;

/**
 * Runs on its own thread while the system accessibility settings are open over the activity with
 * the overlay hint. It polls until the accessibility service is running, then removes the hint and
 * brings the activity back to the front, which closes the settings screen above it so the
 * activity receives its result (request 55). stop() ends the polling early.
 */
public class AccRunnable implements Runnable {

    private static final String TAG = "AccRunnable";
    private static final long POLL_INTERVAL_MS = 500;
    /**
     * Gives up after ten minutes so a forgotten settings screen does not keep the thread alive.
     */
    private static final long MAX_WAIT_MS = 10 * 60 * 1000L;

    private final WindowManager mWindowManager;
    private final View mOverlayView;
    private final Activity mActivity;
    private volatile boolean mStopped;

    public AccRunnable(WindowManager windowManager, View overlayView, Activity activity) {
        this.mWindowManager = windowManager;
        this.mOverlayView = overlayView;
        this.mActivity = activity;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        long deadline = System.currentTimeMillis() + MAX_WAIT_MS;
        while (!mStopped && System.currentTimeMillis() < deadline) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (AccessibilityAutomation.getSharedInstance() != null) {
                mStopped = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeOverlay();
                        bringActivityBack();
                    }
                });
                return;
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void removeOverlay() {
        if (mWindowManager == null || mOverlayView == null || mOverlayView.getWindowToken() == null) {
            return;
        }
        try {
            mWindowManager.removeViewImmediate(mOverlayView);
        } catch (RuntimeException e) {
            Log.e(TAG, "removeOverlay: " + e.getMessage(), e);
        }
    }

    private void bringActivityBack() {
        if (mActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(mActivity, mActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            mActivity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "bringActivityBack: " + e.getMessage(), e);
        }
    }
}
