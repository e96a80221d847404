package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvomex.junkcleaner.Activities.JunkRecommendationActivity;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;

/**
 * The junk chat-head bubble started on every launch: a small overlay showing how many junk images
 * (status 8) wait for review. A tap opens JunkRecommendationActivity, dropping it on the close
 * target removes it. It shows nothing and stops when overlays are not permitted, when fewer junk
 * images than the Remote Config popup threshold are found, or when the coins do not cover the
 * bubble feature (the same gate as JunkRecommendationService and ObserverService).
 */
public class JunkBubbleService extends Service {
    private static final String TAG = "JunkBubbleService";

    /**
     * Allowed drift in pixels on each axis for a release to still count as a tap.
     */
    private static final int SENSITIVITY = 10;

    private WindowManager windowManager;
    private View chatHead;
    private View closeChatHead;
    private View launcherBottom;
    private WindowManager.LayoutParams chatHeadParams;
    private WindowManager.LayoutParams closeParams;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (chatHead != null) {
            updateCount();
            return START_NOT_STICKY;
        }
        if (!canDrawOverlays()) {
            Log.d(TAG, "overlay not permitted");
            stopSelf();
            return START_NOT_STICKY;
        }
        int junkCount = AppDBHelper.getInstance(this).getImagesWhereStatus(8).size();
        if (junkCount == 0 || junkCount < RemoteConfig.getInt(R.string.junk_threshold_popup)
                || !FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_BUBBLE)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!showBubble(junkCount)) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeViews();
        Log.d(TAG, "Service Destroyed");
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private boolean showBubble(int junkCount) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        try {
            chatHead = inflater.inflate(R.layout.sticker_bubble_recommendation, null);
            closeChatHead = inflater.inflate(R.layout.sticker_close, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            chatHead = null;
            return false;
        }
        launcherBottom = closeChatHead.findViewById(R.id.launcher_bottom);
        TextView count = chatHead.findViewById(R.id.new_meme_count);
        if (count != null) {
            count.setText(String.valueOf(junkCount));
        }

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        chatHeadParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        chatHeadParams.gravity = Gravity.TOP | Gravity.LEFT;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        chatHeadParams.x = width - (int) UtilityMethods.convertDpToPixel(60, this);
        chatHeadParams.y = height / 3;

        closeParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeChatHead.setVisibility(View.INVISIBLE);

        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX, initialY;
            private float initialTouchX, initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = chatHeadParams.x;
                        initialY = chatHeadParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        closeChatHead.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        chatHeadParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        chatHeadParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        updateLayout();
                        if (launcherBottom != null) {
                            launcherBottom.setVisibility(isOverCloseTarget(event) ? View.VISIBLE : View.INVISIBLE);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        closeChatHead.setVisibility(View.INVISIBLE);
                        if (Math.abs(chatHeadParams.x - initialX) <= SENSITIVITY
                                && Math.abs(chatHeadParams.y - initialY) <= SENSITIVITY) {
                            openRecommendation();
                        } else if (isOverCloseTarget(event)) {
                            stopSelf();
                        }
                        return true;
                }
                return false;
            }
        });

        try {
            windowManager.addView(closeChatHead, closeParams);
            windowManager.addView(chatHead, chatHeadParams);
        } catch (Exception e) {
            // Without its windows the bubble cannot be shown.
            Log.e(TAG, e.getMessage(), e);
            removeViews();
            return false;
        }
        return true;
    }

    /**
     * The close target sits in the bottom 96dp of the screen.
     */
    private boolean isOverCloseTarget(MotionEvent event) {
        int height = getResources().getDisplayMetrics().heightPixels;
        return event.getRawY() > height - UtilityMethods.convertDpToPixel(96, this);
    }

    private void updateLayout() {
        try {
            windowManager.updateViewLayout(chatHead, chatHeadParams);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void updateCount() {
        TextView count = chatHead.findViewById(R.id.new_meme_count);
        if (count != null) {
            count.setText(String.valueOf(AppDBHelper.getInstance(this).getImagesWhereStatus(8).size()));
        }
    }

    private void openRecommendation() {
        Intent intent = new Intent(this, JunkRecommendationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        stopSelf();
    }

    private void removeViews() {
        if (windowManager == null) {
            return;
        }
        try {
            if (chatHead != null && chatHead.getParent() != null) {
                windowManager.removeView(chatHead);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        try {
            if (closeChatHead != null && closeChatHead.getParent() != null) {
                windowManager.removeView(closeChatHead);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        chatHead = null;
        closeChatHead = null;
    }
}
