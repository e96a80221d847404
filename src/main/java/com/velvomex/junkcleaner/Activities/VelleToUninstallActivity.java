package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.hosting.SendFeedbackVelleToUninstall;

public class VelleToUninstallActivity extends Activity {

    private int blue;
    private int transparent;
    private int stroke;
    private Bundle mGAParams;
    private int mAppTextColor;

    TextView spaceNotSavedView, dataLostView,appCrashedView,batteryConsumingView ;
    boolean spaceNotSavedChecked, dataLostChecked,appCrashedChecked,batteryConsumingChecked ;
    private int mStrokePxText;
    private int mStokeEditTextColor;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.negative_feedback_layout_uninstall);

        spaceNotSavedChecked = false ;
        dataLostChecked = false ;
        appCrashedChecked = false ;
        batteryConsumingChecked = false ;


        //track
        new SendFeedbackVelleToUninstall(getApplicationContext(), spaceNotSavedChecked, dataLostChecked, appCrashedChecked, batteryConsumingChecked, "UNINSTALL POPUP OPEN", true).send_to_server();


        TextView not_to_uninstall = findViewById(R.id.do_not_uninstall);
        TextView uninstall_stash = findViewById(R.id.uninstall_stash);
        final EditText negative_feedback_editText = findViewById(R.id.negative_feedback_editText);
        spaceNotSavedView = findViewById(R.id.space_not_Saved);
        dataLostView = findViewById(R.id.data_lost);
        appCrashedView = findViewById(R.id.app_crashed);
        batteryConsumingView = findViewById(R.id.battery_consuming);
        blue = ContextCompat.getColor(getApplicationContext(),R.color.blue);
        stroke = ContextCompat.getColor(getApplicationContext(), R.color.statusbar);
        transparent = 0 ;
        mAppTextColor = ContextCompat.getColor(getApplicationContext(), R.color.app_text_color);
        mStokeEditTextColor = ContextCompat.getColor(getApplicationContext(), R.color.fortyBlack);
        mStrokePxText = (int) UtilityMethods.convertDpToPixel(1f, getApplicationContext());


        //initial colors.

        GradientDrawable mSpaceNotSavedBgTextView = (GradientDrawable)spaceNotSavedView.getBackground();
        mSpaceNotSavedBgTextView.setColor(transparent);
        mSpaceNotSavedBgTextView.setStroke(mStrokePxText, stroke);
        spaceNotSavedView.setTextColor(mAppTextColor);


        GradientDrawable mDataLostBgTextView = (GradientDrawable)dataLostView.getBackground();
        mDataLostBgTextView.setColor(transparent);
        mDataLostBgTextView.setStroke(mStrokePxText, stroke);
        dataLostView.setTextColor(mAppTextColor);


        GradientDrawable mAppCrashedBgTextView = (GradientDrawable)appCrashedView.getBackground();
        mAppCrashedBgTextView.setColor(transparent);
        mAppCrashedBgTextView.setStroke(mStrokePxText, stroke);
        appCrashedView.setTextColor(mAppTextColor);


        GradientDrawable mBatteryConsumingBgTextView = (GradientDrawable)batteryConsumingView.getBackground();
        mBatteryConsumingBgTextView.setColor(transparent);
        mBatteryConsumingBgTextView.setStroke(mStrokePxText, stroke);
        batteryConsumingView.setTextColor(mAppTextColor);



        //callbacks for the view.
        spaceNotSavedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spaceNotSavedChecked) {
                    spaceNotSavedChecked = false ;
                    GradientDrawable mSpaceNotSavedBgTextView = (GradientDrawable)spaceNotSavedView.getBackground();
                    mSpaceNotSavedBgTextView.setColor(transparent);
                    mSpaceNotSavedBgTextView.setStroke(mStrokePxText, stroke);
                    spaceNotSavedView.setTextColor(mAppTextColor);
                }
                else {
                    spaceNotSavedChecked = true ;
                    GradientDrawable mSpaceNotSavedBgTextView = (GradientDrawable)spaceNotSavedView.getBackground();
                    mSpaceNotSavedBgTextView.setColor(blue);
                    mSpaceNotSavedBgTextView.setStroke(0, transparent);
                    spaceNotSavedView.setTextColor(Color.WHITE);

                }
            }
        });

        dataLostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataLostChecked) {
                    dataLostChecked = false ;
                    GradientDrawable mDataLostBgTextView = (GradientDrawable)dataLostView.getBackground();
                    mDataLostBgTextView.setColor(transparent);
                    mDataLostBgTextView.setStroke(mStrokePxText, stroke);
                    dataLostView.setTextColor(mAppTextColor);
                }
                else {
                    dataLostChecked = true ;
                    GradientDrawable mDataLostBgTextView = (GradientDrawable)dataLostView.getBackground();
                    mDataLostBgTextView.setColor(blue);
                    mDataLostBgTextView.setStroke(0, transparent);
                    dataLostView.setTextColor(Color.WHITE);

                }
            }
        });

        appCrashedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(appCrashedChecked) {
                    appCrashedChecked = false ;
                    GradientDrawable mAppCrashedBgTextView = (GradientDrawable)appCrashedView.getBackground();
                    mAppCrashedBgTextView.setColor(transparent);
                    mAppCrashedBgTextView.setStroke(mStrokePxText, stroke);
                    appCrashedView.setTextColor(mAppTextColor);
                }
                else {
                    appCrashedChecked = true ;
                    GradientDrawable mAppCrashedBgTextView = (GradientDrawable)appCrashedView.getBackground();
                    mAppCrashedBgTextView.setColor(blue);
                    mAppCrashedBgTextView.setStroke(0, transparent);
                    appCrashedView.setTextColor(Color.WHITE);

                }
            }
        });



        batteryConsumingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(batteryConsumingChecked) {
                    batteryConsumingChecked = false ;
                    GradientDrawable mBatteryConsumingBgTextView = (GradientDrawable)batteryConsumingView.getBackground();
                    mBatteryConsumingBgTextView.setColor(transparent);
                    mBatteryConsumingBgTextView.setStroke(mStrokePxText, stroke);
                    batteryConsumingView.setTextColor(mAppTextColor);
                }
                else {
                    batteryConsumingChecked = true ;
                    GradientDrawable mBatteryConsumingBgTextView = (GradientDrawable)batteryConsumingView.getBackground();
                    mBatteryConsumingBgTextView.setColor(blue);
                    mBatteryConsumingBgTextView.setStroke(0, transparent);
                    batteryConsumingView.setTextColor(Color.WHITE);

                }
            }
        });


        // To not uninstall
        not_to_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    mGAParams = new Bundle();
                    mGAParams.putString("category", "feedback");
                    mGAParams.putString("action", "negative");

                    // Report each selected reason to analytics.
                    if(spaceNotSavedChecked) {
                        mGAParams.putString("label", "app_space_not_saved_clicked");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                    }
                    if(dataLostChecked) {
                        mGAParams.putString("label", "data_lost");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                    }
                    if(appCrashedChecked) {
                        mGAParams.putString("label", "app_crashed");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                    }
                    if(batteryConsumingChecked) {
                        mGAParams.putString("label", "slow_process");
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                    }
                    if(negative_feedback_editText.getText().length() > 0) {
                        mGAParams.putString("action", "negative_text");
                        mGAParams.putString("label", negative_feedback_editText.getText().toString());
                        new AnalyticsHandler().logGAEvent(mGAParams);
                        Log.d(AnalyticsConstants.GATAG, mGAParams.toString());
                    }

                    new SendFeedbackVelleToUninstall(getApplicationContext(), spaceNotSavedChecked, dataLostChecked, appCrashedChecked, batteryConsumingChecked,negative_feedback_editText.getText().toString(), false).send_to_server();

                    // Close the feedback screen.
                    finish();

                }catch (Exception e){
                    e.printStackTrace() ;
                }

            }
        });

        // To uninstall stash
        uninstall_stash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }


    @Override
    protected void onPause() {
        super.onPause();

        AccessibilityAutomation.showUninstallPopup=false;
        AccessibilityAutomation.getSharedInstance().blockUninstallReading();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
