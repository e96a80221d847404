/*
 * Sends analytics to three services. Apsalar events pass straight through; Firebase events get a
 * stored campaign source added; Google Analytics events and screen views are built from Bundle
 * entries with HitBuilders and sent through a Tracker. getDefaultTracker creates that Tracker on
 * first use and keeps it per handler instance, so FeatureAnalytics and FeedAnalytics, which create
 * a new handler for each event, get a new Tracker each time. startTimeStamp and timePeriod keep a
 * start time in PrefManager, so an interval can be measured across instances.
 */
package com.velvomex.junkcleaner.Analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.apsalar.sdk.Apsalar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants.Params;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsHandler {
   /**
    * Private and never assigned in this class, so it stays false. Every !sDebugAnalytics check
    * therefore passes, and Apsalar starts with the release account.
    */
   private static boolean sDebugAnalytics = false;

   private Tracker mTracker;
public AnalyticsHandler(){

}

   public void apsalarInitialization(Activity context) {
       Apsalar.setFBAppId("YOUR_FACEBOOK_APP_ID");
       // Release and debug builds report to separate Apsalar accounts
       Apsalar.startSession(context,
               !sDebugAnalytics ? "YOUR_APSALAR_ACCOUNT" : "YOUR_APSALAR_DEV_ACCOUNT",
               !sDebugAnalytics ? "YOUR_APSALAR_SECRET" : "YOUR_APSALAR_DEV_SECRET");
    }
    /**
     * synchronized so that two threads calling at once on one handler cannot both see null and
     * build two Trackers. Auto activity tracking is turned off, so screens reach Google Analytics
     * only through logGAScreen and logGAScreenCustomDim.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(App.getInstance().getApplicationContext());
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.enableAutoActivityTracking(false);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    public void logApsalarEvent(String event) {
        Apsalar.event(event);
    }


    public void logApsalarJsonEvent(String event, JSONObject params) {
        Apsalar.eventJSON(event,params);
    }

    /**
     * Drops the event entirely when params is null. Otherwise it adds the stored campaign source
     * unless the caller already set one, writing into the caller's own Bundle, then logs to
     * Firebase. For example, {src=menu} with "organic" stored becomes {src=menu,
     * campaign_source=organic}.
     */
    public void logEvent(String eventName,Bundle params){
        if(!sDebugAnalytics) {
            if (params != null) {
                if (!(params.containsKey(Params.CAMPAIGN_SOURCE)) && PrefManager.getInstance(App.getInstance()).getString(Params.CAMPAIGN_SOURCE)!=null) {
                    params.putString(Params.CAMPAIGN_SOURCE, PrefManager.getInstance(App.getInstance()).getString(Params.CAMPAIGN_SOURCE));
                }
                FirebaseAnalytics.getInstance(App.getInstance()).logEvent(eventName, params);
            }
        }
    }


    /**
     * Turns a Bundle into one Google Analytics event hit. Any exception, including the one a null
     * params causes, is caught and printed, so a failed send never reaches the caller.
     */
    public void  logGAEvent(Bundle params){
        try {
            Log.d("DevANALYTICS","logGAEvent: "+params.toString());
            if (!sDebugAnalytics) {
                Log.d("Analytics","logGAEvent: " + sDebugAnalytics);
                Tracker mTracker = getDefaultTracker();
                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
                String value="";
                int intValue=0;
                int metricValue=0;
                int flag=0;
                // Keys other than the six handled are ignored. "cd" needs a matching "cd_value"
                // string, and "cm" needs a matching "cm_value" int. Whichever of the two the loop
                // reaches last sets flag, so one hit carries at most one custom dimension or
                // metric.
                for (String key : params.keySet()) {


                    if(key=="category") {
                        eventBuilder.setCategory(params.getString("category"));
                    }
                    else if(key=="action") {
                        eventBuilder.setAction(params.getString("action"));
                    }
                    else if(key=="label") {
                        eventBuilder.setLabel(params.getString("label"));
                    }
                    else if(key=="value"){
                        eventBuilder.setValue(params.getLong("value"));
                    }
                    else if (key=="cd"){
                         value=params.getString("cd_value");
                         intValue=params.getInt("cd");
                         flag=1;
                    }else if(key=="cm"){
                        intValue=params.getInt("cm");
                        flag=2;
                        metricValue=params.getInt("cm_value");
                   }

                }
                    // flag 1 adds the dimension, flag 2 the metric, and 0 neither. For example,
                    // {category=scan, action=start, cd=15, cd_value=x} sends the event with
                    // dimension 15 set to "x".
                    Map<String, String> event;
                    if(flag==1){
                        event = eventBuilder.setCustomDimension(intValue,value).build();

                    }else if(flag==2){
                    Log.d("Dev","logGAEvent: "+params.toString());
                    event = eventBuilder.setCustomMetric(intValue,metricValue).build();
                    }else {
                        event = eventBuilder.build();
                    }
                    mTracker.send(event);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * setScreenName stays set on the Tracker, so later hits sent from the same Tracker also carry
     * this screen name.
     */
    public void logGAScreen(String screenName){
        try {
            Log.d("TestAna","logGAEvent: "+screenName.toString());
            if (!sDebugAnalytics) {
                Tracker mTracker = getDefaultTracker();
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            Log.d("GAScreen","logGAScreen: " + screenName);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Like logGAScreen, but the custom dimension is attached only to this screen-view hit, not
     * stored on the Tracker.
     */
    public void logGAScreenCustomDim(String screenName, int position, String content){
        try {
            Log.d("TestAna","logGAEvent: "+screenName.toString());
            if (!sDebugAnalytics) {
                Tracker mTracker = getDefaultTracker();
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(position,content).build());
            }
            Log.d("GAScreen","logGAScreen: " + screenName);
        }catch (Exception e){

            e.printStackTrace();
        }
    }
    public void startTimeStamp(){
        Calendar calendar = Calendar.getInstance();
        PrefManager.getInstance(App.getInstance()).setTimeStamp(calendar.getTimeInMillis());
    }
    /**
     * Returns the milliseconds since the last startTimeStamp. The start time lives in PrefManager
     * rather than in this object, so any handler instance can read it, and each startTimeStamp
     * call resets it. For example, a stored 1,000 and a current 61,000 give 60,000.
     */
    public long timePeriod(){
        long previousTimeStamp = PrefManager.getInstance(App.getInstance()).getTimeStamp();
        Calendar calendar = Calendar.getInstance();
        long currentTimeStamp = calendar.getTimeInMillis();
        return currentTimeStamp - previousTimeStamp;
    }
}
