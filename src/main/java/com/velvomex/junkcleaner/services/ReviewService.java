/*
 * Shows a full-screen overlay prompt over another app and, if the user accepts, opens the junk
 * image screen. Each start posts a one-second delayed check on the main thread. The popup is added
 * only when the top running task belongs to a different package; otherwise that start is stopped.
 * Both overlay buttons remove the view and stop the service, and the continue button first
 * launches the activity and logs an analytics event. The base context is wrapped with the locale
 * and ViewPump, so the inflated popup follows the app's language.
 */
package com.velvomex.junkcleaner.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvomex.junkcleaner.Activities.JunkImage;
import com.velvomex.junkcleaner.Activities.JunkImageMaterialActivity;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class ReviewService extends Service {
    private final String TAG = "ReviewService";


    private void showPopup() {
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View mView = inflater.inflate(R.layout.home_btn_popup, null);

        // The overlay fills the screen, is translucent and not focusable, so key input and focus
        // stay with the window underneath.
        WindowManager.LayoutParams paramsT = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        paramsT.gravity = Gravity.CENTER;

        // addView can throw if the window cannot be added; onStartCommand catches that and stops
        // the service.
        windowManager.addView(mView, paramsT);

        Log.d(TAG, "Popup Shown");
        TextView cancel = mView.findViewById(R.id.cancel);
        TextView continueCleaning = mView.findViewById(R.id.continue_cleaning);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManager.removeViewImmediate(mView);
                stopSelf();
            }
        });

        continueCleaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startJunkScreen();
                windowManager.removeViewImmediate(mView);
                stopSelf();

                Bundle bundle = new Bundle();
                bundle.putString("category", "wa_access");
                bundle.putString("action", "review_popup");
                new AnalyticsHandler().logGAEvent(bundle);
            }
        });
        new AnalyticsHandler().logGAScreen("wa_review_popup");
    }

    private void startJunkScreen() {

        Intent intent;
        // getReviewType picks the activity variant: true opens JunkImage, false opens the material
        // one.
        if (UtilityMethods.getReviewType())
            intent = new Intent(this, JunkImage.class);
        else
            intent = new Intent(this, JunkImageMaterialActivity.class);
        Log.d("IMAGEScanningActivity", "REVIEW");
        // A service has no task of its own, so NEW_TASK is required to start an activity.
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_from_review_popup", true);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("ReviewService", "Service Stopped");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The Handler binds to the looper of the thread calling onStartCommand, which is the main
        // thread, so the check and the popup both run there one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                // Only the top task is requested, and the popup appears only when its activity
                // belongs to another package, so nothing shows while this app is in front.
                if (UtilityMethods.isNotEmptyCollection(taskInfo) && !taskInfo.get(0).topActivity.getPackageName().equals(getPackageName())) {

                    try {
                        showPopup();
                    } catch (Exception e) {
                        // stopSelf(startId) stops only if this is the latest start request, so a
                        // newer pending start is not cut short.
                        stopSelf(startId);
                    }
                } else {
                    stopSelf(startId);
                }
            }
        }, 1000);
        Log.d("ReviewService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrappedContext = LocaleManager.createLanguageContext(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(wrappedContext));
    }
}
