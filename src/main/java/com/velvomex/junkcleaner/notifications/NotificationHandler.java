/*
 * Builds, posts and cancels the app's scan-progress, result, reminder, prompt, bonus and feed
 * notifications through one static NotificationManager, so an instance must be constructed before
 * any method runs. Nearly all of them fill a custom RemoteViews layout, play the default sound and
 * post on GENERAL_CHANNEL_ID under a fixed per-kind ID. Posting again under an ID replaces what is
 * showing there. The scan flows come in pairs: a show or update method posts an ongoing
 * notification and sets a PrefManager flag, then the matching finish method replaces it in the
 * same slot and clears the flag. Taps route through PendingIntents to activities, to
 * NotificationReceiver broadcasts or to services, and several methods log analytics events through
 * AnalyticsHandler. The feed notification first loads a thumbnail with Glide and builds everything
 * in that callback.
 */
package com.velvomex.junkcleaner.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crash.FirebaseCrash;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Activities.AccessActivity;
import com.velvomex.junkcleaner.Activities.BlockedImagesActivity;
import com.velvomex.junkcleaner.Activities.DuplicateImageActivity;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.JunkImage;
import com.velvomex.junkcleaner.Activities.JunkImageMaterialActivity;
import com.velvomex.junkcleaner.Activities.JunkVideosActivity;
import com.velvomex.junkcleaner.Activities.OnBoarding;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Receiver.NotificationReceiver;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.services.ScanningReminderService;
import com.velvomex.junkcleaner.services.ShortcutService;

public class NotificationHandler {

    /**
     * Each kind of notification posts under its own fixed ID, and posting again with an ID
     * replaces whatever is showing in that slot. The cancel methods below remove a slot by the
     * same ID. OPEN_APP_NOTIFICATION_ID is shared by the open-app notification and both permission
     * reminders, so those three replace one another.
     */
    private final static int JUNK_NOTIFICATION_ID = 1001;
    private final static int PROGRESS_NOTIFICATION_ID = 2001;
    private final static int BUBBLE_NOTIFICATION_ID = 3001;
    private final static int SCANNING_REMINDER_NOTIFICATION_ID = 4001;
    private final static int OPEN_APP_NOTIFICATION_ID = 5001;
    private final static int ACCESS_NOTIFICATION_ID = 6001;
    private final static int SHORTCUT_NOTIFICATION_ID = 7001;
    private final static int VIDEO_PROGRESS_NOTIFICATION_ID = 8001;
    private final static int DUPLICATE_PROGRESS_NOTIFICATION_ID = 9001;
    private final static int DUPLICATE_IMAGE_NOTIFICATION_ID = 10001;
    private final static int BONUS_NOTIFICATION_ID = 11001;
    private final static int JUNK_VIDEO_NOTIFICATION_ID = 12001;
    /**
     * Distinct from JUNK_VIDEO_NOTIFICATION_ID, so the blocked-images and junk-video notifications
     * each keep their own slot.
     */
    private final static int BLOCKED_IMAGES_NOTIFICATION_ID = 15001;
    private final static int REFRESH_WHATSAPP_NOTIFICATION_ID = 13001;
    private final static int FEED_NOTIFICATION_BASE_ID = 14001;
    /**
     * Every NotificationCompat builder in this class posts to this channel. It is registered in
     * the constructor on API 26 and up, where a notification on an unregistered channel is not
     * shown. The feed notification registers and uses its own channel instead.
     */
    private final static String GENERAL_CHANNEL_ID = "general_push";

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static NotificationHandler nHandler;
    /**
     * Static, so all instances share it, and each constructor call reassigns it. The cancel
     * methods, every builder method and the feed channel registration go through it.
     */
    private static NotificationManager mNotificationManager;
    /**
     * Parameters of the latest analytics event. Each logging method starts a fresh Bundle before
     * filling it, so no keys carry over from an earlier call.
     */
    private Bundle mGAParams;


    /**
     * The system service is fetched through the application context, so an activity passed in is
     * not what the static manager depends on. Registering GENERAL_CHANNEL_ID again on a later
     * construction does not reset the importance of the existing channel.
     */
    public NotificationHandler(Context context) {
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(GENERAL_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Get singleton instance of NotificationHandler
     */
    public static NotificationHandler getInstance(Context context) {

        // Double-checked creation. The outer test skips the lock once the instance exists, and the
        // inner test under the class lock keeps two threads that both saw null from building two
        // instances. Only the first caller's context is used; later contexts are ignored.
        if (nHandler == null) {

            synchronized (NotificationHandler.class) {

                if (nHandler == null)
                    nHandler = new NotificationHandler(context);
            }
        }

        return  nHandler;
    }

    /**
     * Generating random number in range
     */
    int randomInRange(int min, int max) {
        // Math.random() lies in [0, 1), so scaling by the width (max - min + 1) and truncating
        // gives 0..max-min, and adding min makes the range inclusive at both ends. For min 100 and
        // max 500, the width is 401 and the results run from 100 to 500.
        return (int) (Math.random() * ((max - min) + 1)) + min;
    }

    /**
     * Removes the bubble prompt, which carries FLAG_NO_CLEAR and so cannot be cleared by the
     * user's clear-all. Cancelling a slot that is not showing does nothing.
     */
    public void cancelBubbleNotification() {

        mNotificationManager.cancel(BUBBLE_NOTIFICATION_ID);
    }


    /**
     * Clears the shared open-app slot, which may hold the open-app notification or either
     * permission reminder.
     */
    public void cancelOpenAppNotification() {

        mNotificationManager.cancel(OPEN_APP_NOTIFICATION_ID);
    }

    /**
     * Removes whatever sits in the progress slot: either the running scan notification or the
     * completed one that finishProgressNotification put in its place.
     */
    public void cancelProgressNotification() {

        mNotificationManager.cancel(PROGRESS_NOTIFICATION_ID);
    }

    /**
     * Removes the reminder without firing its delete intent, since that intent is sent only when
     * the user dismisses the notification.
     */
    public void cancelScanningReminderNotification() {

        mNotificationManager.cancel(SCANNING_REMINDER_NOTIFICATION_ID);
    }

    /**********************************************************************************************
     *  Bubble
     **********************************************************************************************/
    public void createBubbleNotification(Context context) {

        Log.d("Notification", "createBubbleNotification");

        // The whole body comes from this layout. No title or text is set on the builder, so the
        // ticker is the only other text supplied.
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_whatsapp_bubble);

        //For adding alert sound on the notification
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A tap sends a broadcast to NotificationReceiver instead of opening a screen. The action
        // string separates this broadcast from the refresh one, which targets the same receiver.
        Intent enableBubbleActionIntent = new Intent(context, NotificationReceiver.class);
        enableBubbleActionIntent.setAction("com.satsh.junkcleaner.action.ENABLE_WHATSAPP_BUBBLE");

        PendingIntent enableBubbleActionPendingIntent = PendingIntent.getBroadcast(context, 0, enableBubbleActionIntent, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_enable_bubble_msg))
                        .setSound(defaultSoundUri)
                        .setContentIntent(enableBubbleActionPendingIntent)
                        .setAutoCancel(true)
                        .setContent(mRemoteViews);

        // Re-posting this slot while it is showing replaces it without replaying the sound.
        mBuilder.setOnlyAlertOnce(true);

        final Notification notification = mBuilder.build();

        // The flags are ORed onto the built notification. FLAG_ONGOING_EVENT and FLAG_NO_CLEAR
        // keep it from being dismissed by swipe or clear-all, so it leaves only through the
        // auto-cancel on tap or through cancelBubbleNotification.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        mNotificationManager.notify(BUBBLE_NOTIFICATION_ID, notification);
    }

    /**********************************************************************************************
     *  Duplicate Images Notification
     **********************************************************************************************/
    public void createDuplicateImageNotification(Context context,int count) {

        // The stored value alternates between two IDs: posting here switches it to the junk-video
        // ID, and createJunkVideoNotification switches it back. Any other stored value is left
        // alone.
        if (PrefManager.getInstance(context).getInt("notification_type_11_am")== DUPLICATE_IMAGE_NOTIFICATION_ID){
            PrefManager.getInstance(context).putInt("notification_type_11_am",JUNK_VIDEO_NOTIFICATION_ID);
        }


        // Extras and flags do not count toward PendingIntent identity. Request code 0 with
        // DuplicateImageActivity as the target therefore matches the PendingIntents of both
        // duplicate progress methods, and FLAG_UPDATE_CURRENT gives every outstanding tap on that
        // target the extras of the latest call.
        Intent intent = new Intent(context, DuplicateImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent. putExtra("from_notification",true);
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.duplicate_image_notification);

        remoteViews.setTextViewText(R.id.title,context.getString(R.string.duplicate_image_found_msg,count));

        mGAParams = new Bundle();
        mGAParams.putString("category", "notifications");
        mGAParams.putString("action", "duplicate_image");
        mGAParams.putString("label", "fired");
        mGAParams.putInt("cd", 8);
        // notification_counter is one running total shared with the junk-image and junk-video
        // notifications. Each posting adds one and reports the new total as cd_value; for example,
        // a stored 4 becomes 5 and is sent as the string "5".
        int i = 1+PrefManager.getInstance(context).getInt("notification_counter");
        PrefManager.getInstance(context).putInt("notification_counter",i);

        mGAParams.putString("cd_value", i+"");
        (new AnalyticsHandler()).logGAEvent(mGAParams);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews);

        Notification notification = mBuilder.build();

        mNotificationManager.notify(DUPLICATE_IMAGE_NOTIFICATION_ID, notification);
    }

    /**********************************************************************************************
     *  Junk Images Notification
     **********************************************************************************************/
    public void createJunkImageNotification(Context context, int imageCount, boolean isStartedByObserverService) {

        Intent intent;

        // The review type decides which of the two junk-image screens a tap opens. The same choice
        // is made in the progress, finish and reminder notifications.
        if(UtilityMethods.getReviewType()){
            intent = new Intent(context, JunkImage.class);
        }else{
            intent = new Intent(context, JunkImageMaterialActivity.class);
        }

        // Marks the entry path as notification; the scan notifications pass run_in_bkg under the
        // same key.
        intent.putExtra("waaccess", "notification");

        // The observer-service extra is added only when the argument is true. When it is false,
        // the key is absent rather than set to false.
        if (isStartedByObserverService)
            intent.putExtra("extra_started_by_observer_service", true);

        mGAParams = new Bundle();
        mGAParams.putString("category", "notifications");
        mGAParams.putString("action", "junk_image");
        mGAParams.putString("label", "fired");
        mGAParams.putInt("cd", 8);
        int i = 1+PrefManager.getInstance(context).getInt("notification_counter");
        PrefManager.getInstance(context).putInt("notification_counter",i);

        mGAParams.putString("cd_value", i+"");
        (new AnalyticsHandler()).logGAEvent(mGAParams);

        // Besides the event, a screen view is logged under its own name on every call.
        AnalyticsHandler analyticsHandler=new AnalyticsHandler();
        analyticsHandler.logGAScreen("wa_review_notification");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and the same screen as the progress and finish notifications make this
        // one shared PendingIntent. FLAG_UPDATE_CURRENT therefore replaces the extras of any of
        // those still showing with these.
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.junk_image_notification);

        remoteViews.setTextViewText(R.id.title,context.getString(R.string.junk_image_found_msg,imageCount));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews);

        Notification notification = mBuilder.build();

        // No cancel method here targets JUNK_NOTIFICATION_ID, so this notification leaves on tap
        // through auto-cancel or when the user swipes it away.
        mNotificationManager.notify(JUNK_NOTIFICATION_ID, notification);
    }


    /**********************************************************************************************
     *  Junk Videos Notification
     **********************************************************************************************/
    public void createJunkVideoNotification(Context context,int videoCount) {
        // This is the reverse half of the toggle in createDuplicateImageNotification: a stored
        // junk-video ID becomes the duplicate-image ID.
        if (PrefManager.getInstance(context).getInt("notification_type_11_am")== JUNK_VIDEO_NOTIFICATION_ID){
            PrefManager.getInstance(context).putInt("notification_type_11_am",DUPLICATE_IMAGE_NOTIFICATION_ID);
        }

        // Shares request code 0 and the JunkVideosActivity target with both video progress
        // notifications, so FLAG_UPDATE_CURRENT makes their taps deliver whichever extras were set
        // last.
        Intent intent = new Intent(context, JunkVideosActivity.class);
        intent.putExtra("from_notification",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.video_notification);

        remoteViews.setTextViewText(R.id.title,context.getString(R.string.junk_video_found_msg,videoCount));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_video_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews);

        Notification notification = mBuilder.build();

        mNotificationManager.notify(JUNK_VIDEO_NOTIFICATION_ID, notification);

        // Unlike the two image notifications, this method logs its analytics after posting, and it
        // bumps the same shared counter.
        mGAParams = new Bundle();
        mGAParams.putString("category", "notifications");
        mGAParams.putString("action", "junk_video");
        mGAParams.putString("label", "fired");
        mGAParams.putInt("cd", 8);
        int i = 1+PrefManager.getInstance(context).getInt("notification_counter");
        PrefManager.getInstance(context).putInt("notification_counter",i);

        mGAParams.putString("cd_value", i+"");
        (new AnalyticsHandler()).logGAEvent(mGAParams);
    }

    /**********************************************************************************************
     *  Analyzing Notification
     **********************************************************************************************/
    public void createOrUpdateProgressNotification(Context context) {


        try {

            // Once notiCancelOnce is set, the method returns before posting anything, so later
            // calls cannot bring the progress notification back. finishProgressNotification checks
            // the same flag.
            if (PrefManager.getInstance(context).getBoolean("notiCancelOnce"))
                return;

            Log.d("Notification", "createProgressNotification");

            //Retrieving scanned image count
            int noOfPics = AppDBHelper.getInstance(context).getImagesWhereStatusSize(24);


            //For creating the RemoteViews that transformed into the view of the Notification
            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_analyzing);
            // The count is read from the database call with argument 24 on every call, so each
            // repeated call refreshes the number shown in place.
            mRemoteViews.setTextViewText(R.id.images_no,context.getString(R.string.no_scanned,noOfPics));


            //For setting the theme background
            if (PrefManager.getInstance(context).getTheme() == Constants.THEME_RED)
                mRemoteViews.setImageViewResource(R.id.background, R.drawable.red_stash_bkg);
            else
                mRemoteViews.setImageViewResource(R.id.background, R.drawable.green_stash_bkg);


            //For adding alert sound on the notification
            final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            //Opening Result Activity of Scanning
            Intent intent;

            // This makes the same review-type choice of screen as the junk-image notification.
            if(UtilityMethods.getReviewType()){
                intent = new Intent(context, JunkImage.class);
            }else{
                intent = new Intent(context, JunkImageMaterialActivity.class);
            }

            // Marks a background-scan entry; finishProgressNotification and the reminder pass the
            // same value.
            intent.putExtra("waaccess", "run_in_bkg");
            // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent imgPending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ghost_noti_small)
                            .setTicker(context.getString(R.string.str_scanning_junk_msg))
                            .setSound(defaultSoundUri)
                            .setContentIntent(imgPending)
                            .setAutoCancel(false)
                            .setContent(mRemoteViews);

            // Each update re-posts under PROGRESS_NOTIFICATION_ID, so this limits the sound to the
            // first posting and later count updates stay silent. Auto-cancel is off, so a tap
            // opens the screen but leaves the notification in place.
            mBuilder.setOnlyAlertOnce(true);

            final Notification notification = mBuilder.build();

            // Ongoing and no-clear keep it on screen until finishProgressNotification replaces it
            // or cancelProgressNotification removes it.
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            mNotificationManager.notify(PROGRESS_NOTIFICATION_ID, notification);

            // This flag is set only after notify succeeds, and finishProgressNotification sets it
            // back to false.
            PrefManager.getInstance(context).putBoolean("key_is_showing_pro_noti",true);
        }catch (Exception e){
            // Any failure while building or posting, including a database error, is reported and
            // swallowed. Callers never see the exception, and the showing flag keeps its earlier
            // value.
            FirebaseCrash.report(e);
        }
    }

    /**********************************************************************************************
     *  WhatsApp Refresh Notification
     **********************************************************************************************/
    public void createWARefreshNotification(Context context, int imgCount) {

        Log.d("Notification", "createBubbleNotification");

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.whatsapp_unblocked_notification);

        // imgCount fills the unblocked-images message.
        mRemoteViews.setTextViewText(R.id.msg,context.getString(R.string.images_successfully_unblocked_num,imgCount));

        //For adding alert sound on the notification
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent enableBubbleActionIntent = new Intent(context, NotificationReceiver.class);
        enableBubbleActionIntent.setAction("com.satsh.junkcleaner.action.REFRESH_WHATSAPP");

        // Request code 1 and its own action give this broadcast a PendingIntent separate from the
        // bubble prompt's.
        PendingIntent enableBubbleActionPendingIntent = PendingIntent.getBroadcast(context, 1, enableBubbleActionIntent, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_enable_bubble_msg))
                        .setSound(defaultSoundUri)
                        .setContentIntent(enableBubbleActionPendingIntent)
                        .setAutoCancel(true)
                        .setContent(mRemoteViews);

        mBuilder.setOnlyAlertOnce(true);

        final Notification notification = mBuilder.build();

        // Unlike the bubble prompt, no ongoing flags are added here, so the user can swipe this
        // one away.
        mNotificationManager.notify(REFRESH_WHATSAPP_NOTIFICATION_ID, notification);
    }


    /**********************************************************************************************
     *  On Finish of Analyzing Notification
     **********************************************************************************************/
    public void finishDuplicateProgressNotification(Context context,int duplcateMsgCount) {

        // The tap target is identical to showDuplicateProgressNotification's, so the shared
        // PendingIntent keeps the same source extra.
        Intent intent = new Intent(context, DuplicateImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("source","notification_duplicate");
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        /**
         * The notification that shows up on finish of scanning
         */

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.scanning_complete_notification);

        // duplcateMsgCount fills the same images_scanned message that finishProgressNotification
        // uses.
        remoteViews.setTextViewText(R.id.text,context.getString(R.string.images_scanned,duplcateMsgCount));

        Notification notification =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews).build();

        // Though the scan is finished, the notification stays ongoing and non-clearable. No cancel
        // method here targets this slot, so within this class only a tap, which auto-cancels it,
        // removes it.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        // Posted into the slot of showDuplicateProgressNotification, so it replaces the running
        // duplicate scan in place.
        mNotificationManager.notify(DUPLICATE_PROGRESS_NOTIFICATION_ID, notification);

        // Cleared after posting; showDuplicateProgressNotification sets it to true.
        PrefManager.getInstance(context).putBoolean("key_is_showing_duplicate_pro_noti",false);

    }

    /**********************************************************************************************
     *  On Finish of Analyzing Notification
     **********************************************************************************************/
    public void finishProgressNotification(Context context) {

        try {
            // Under the same flag that stops createOrUpdateProgressNotification, this method is
            // skipped entirely: neither the completion notification nor its analytics events
            // appear.
            if (PrefManager.getInstance(context).getBoolean("notiCancelOnce"))
                return;

            // This is the same database call as the progress notification, so the finished view
            // shows the final count.
            int imgCount = AppDBHelper.getInstance(context).getImagesWhereStatusSize(24);

            //Opening Junk Image Activity
            Intent intent;

            if(UtilityMethods.getReviewType()){
                intent = new Intent(context, JunkImage.class);
            }else{
                intent = new Intent(context, JunkImageMaterialActivity.class);
            }

            intent.putExtra("waaccess", "run_in_bkg");
            // The extra's key is itself a string resource, so the receiving screen must read it
            // with that same resource.
            intent.putExtra(context.getResources().getString(R.string.show_got_it_pop), true);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent imgPending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            /**
             * The notification that shows up on finish of scanning
             */

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.scanning_complete_notification);

            remoteViews.setTextViewText(R.id.text,context.getString(R.string.images_scanned,imgCount));

            // The red theme gets the red background and a red rounded button drawable. Any other
            // theme gets the green background and a solid button colour set through
            // setBackgroundColor.
            if (PrefManager.getInstance(context).getTheme() == Constants.THEME_RED) {
                remoteViews.setImageViewResource(R.id.background, R.drawable.red_stash_bkg);
                remoteViews.setInt(R.id.clean_button, "setBackgroundResource", R.drawable.rounded_rectangle_red);
            } else {
                remoteViews.setImageViewResource(R.id.background, R.drawable.green_stash_bkg);
                remoteViews.setInt(R.id.clean_button, "setBackgroundColor", Color.parseColor("#128c7e"));
            }

            Notification notification =
                    new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ghost_noti_small)
                            .setTicker(context.getString(R.string.str_junk_images_found))
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(imgPending)
                            .setContent(remoteViews).build();

            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            // Posted to PROGRESS_NOTIFICATION_ID, so it replaces the running progress notification
            // in place rather than adding a second one.
            mNotificationManager.notify(PROGRESS_NOTIFICATION_ID, notification);

            // Tells readers of this flag that the progress notification no longer shows a running
            // scan.
            PrefManager.getInstance(context).putBoolean("key_is_showing_pro_noti", false);

            // Two events with the same action and label are sent, one under the notifications
            // category and one under run_in_bkg.
            mGAParams = new Bundle();
            mGAParams.putString("category", "notifications");
            mGAParams.putString("action", "run_in_bkg_finish");
            mGAParams.putString("label", "fired");
            (new AnalyticsHandler()).logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putString("category", "run_in_bkg");
            mGAParams.putString("action", "run_in_bkg_finish");
            mGAParams.putString("label", "fired");
            (new AnalyticsHandler()).logGAEvent(mGAParams);
        }catch (Exception e){
            // As in the progress method, failures are reported and never reach the caller. Any
            // step after the failing one, such as the flag write or analytics, does not happen.
            FirebaseCrash.report(e);
        }
    }

    /**********************************************************************************************
     *  On Finish of Analyzing Notification
     **********************************************************************************************/
    public void finishVideoProgressNotification(Context context) {

        // The video count is the size of the list returned for arguments 1 and -1. This is the
        // same query showVideoProgressNotification uses, so the finished view shows the final
        // total.
        int videoCount = AppDBHelper.getInstance(context).getVideosWhereStatus(1,-1).size();

        //Opening Junk Videos Activity
        Intent intent = new Intent(context, JunkVideosActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        /**
         * The notification that shows up on finish of scanning
         */

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.scanning_complete_notification_video);

        remoteViews.setTextViewText(R.id.text,context.getString(R.string.videos_scanned,videoCount));

        Notification notification =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews).build();

        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        // Replaces the video progress notification in the VIDEO_PROGRESS slot. Like the duplicate
        // finish, it remains ongoing until a tap auto-cancels it.
        mNotificationManager.notify(VIDEO_PROGRESS_NOTIFICATION_ID, notification);

        // Cleared here; showVideoProgressNotification sets it to true.
        PrefManager.getInstance(context).putBoolean("key_is_showing_video_pro_noti",false);

    }

    /**********************************************************************************************
     * Scanning Reminder Notification
     **********************************************************************************************/
    public void showScanningReminderNotification(Context context) {

        //Retrieving scanned image count
        int noOfPics = AppDBHelper.getInstance(context).getImagesWhereStatusSize(24);

        Intent intent;

        if(UtilityMethods.getReviewType()){
            intent = new Intent(context, JunkImage.class);
        }else{
            intent = new Intent(context, JunkImageMaterialActivity.class);
        }

        intent.putExtra("waaccess", "run_in_bkg");
        intent.putExtra("extra_from_reminder_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 10 keeps this PendingIntent apart from the request-0 ones that open the
        // same screen. Its reminder extra therefore survives when those are updated, and it does
        // not overwrite theirs.
        PendingIntent imgPending = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Intent to schedule alarm on delete intent(swipe to remove)
        Intent intentToStartService = new Intent(context, ScanningReminderService.class);
        // When the user swipes the notification away, the delete intent starts
        // ScanningReminderService with the set-alarm type. A tap does not fire it, and cancelling
        // from code does not fire it either.
        intentToStartService.putExtra("extra_type", "extra_type_set_alarm");
        // Request code 2 gives the service PendingIntent its own identity.
        PendingIntent pendingIntent = PendingIntent.getService(context, 2, intentToStartService , PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.scanning_complete_notification);

        remoteViews.setTextViewText(R.id.text,context.getString(R.string.images_scanned,noOfPics));

        // The theme sets only the background here; the button keeps the layout's default look.
        if (PrefManager.getInstance(context).getTheme() == Constants.THEME_RED) {
            remoteViews.setImageViewResource(R.id.background, R.drawable.red_stash_bkg);
        } else {
            remoteViews.setImageViewResource(R.id.background, R.drawable.green_stash_bkg);
        }


        Notification notification =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(false)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setDeleteIntent(pendingIntent)
                        .setContent(remoteViews).build();

        // No ongoing flags are added and auto-cancel is off, so a tap leaves it showing, while a
        // swipe removes it and triggers the delete intent.
        mNotificationManager.notify(SCANNING_REMINDER_NOTIFICATION_ID, notification);
    }

    public void showBlockedImagesNotification(Context context, int imgCount) {

        Intent intent = new Intent(context, BlockedImagesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra lets BlockedImagesActivity see that it was opened from this notification.
        intent.putExtra("extra_from_notification", true);
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.blocked_images_notification);

        // imgCount fills the blocked-images title.
        remoteViews.setTextViewText(R.id.title,context.getString(R.string.junk_images_blocked_num,imgCount));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_video_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews);

        Notification notification = mBuilder.build();

        // This posts on its own slot, separate from the junk-video notification.
        mNotificationManager.notify(BLOCKED_IMAGES_NOTIFICATION_ID, notification);

        // A local Bundle shadows the mGAParams field, so this event leaves the field untouched.
        // Its label is sent rather than fired, and it does not bump notification_counter.
        Bundle mGAParams = new Bundle();
        mGAParams.putString("category", "notifications");
        mGAParams.putString("action", "image_blocked");
        mGAParams.putString("label", "sent");

        (new AnalyticsHandler()).logGAEvent(mGAParams);
    }

    /**********************************************************************************************
     * Update Shortcut Notification
     **********************************************************************************************/
    public void showShortcutRefreshNotification(Context context) {

        RemoteViews updateShortcutRV = new RemoteViews(context.getPackageName(),R.layout.notification_shortcut);


        // A tap starts ShortcutService with the daily type instead of opening a screen. Request
        // code 3 gives it its own service PendingIntent.
        Intent intent = new Intent(context, ShortcutService.class);
        intent.putExtra("extra_type", "extra_type_daily");

        PendingIntent alarmSchedulePendingIntent = PendingIntent.getService(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(alarmSchedulePendingIntent)
                        .setContent(updateShortcutRV);

        // Posted under SHORTCUT_NOTIFICATION_ID; auto-cancel removes it once the tap has started
        // the service.
        mNotificationManager.notify(SHORTCUT_NOTIFICATION_ID, mBuilder.build());
    }

    /**********************************************************************************************
     * Open App Notification
     **********************************************************************************************/
    public void showOpenAppNotification(Context context) {

        Intent appIntent = null;
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.open_app_notification);
        appIntent = new Intent(context, Splash_Screen.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtra("extra_from_open_app_noti", true);
        // Request code 0 with Splash_Screen. showPermissionNotification2 uses code 1 for the same
        // screen, so the two do not share a PendingIntent and this one's extra is not overwritten
        // by a later permission reminder.
        final PendingIntent pendingIntentForCleanNow = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntentForCleanNow)
                        .setContent(mRemoteViews);

        // Shares OPEN_APP_NOTIFICATION_ID with both permission reminders, so whichever was posted
        // last is the one showing.
        mNotificationManager.notify(OPEN_APP_NOTIFICATION_ID, mBuilder.build());
    }

    /**********************************************************************************************
     * Permissions Missing Reminder 1
     **********************************************************************************************/
    public void showPermissionNotification1(Context context) {

        Intent appIntent = null;
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.permission_notification_1);
        appIntent = new Intent(context, OnBoarding.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra lets OnBoarding see that it was opened from the permission reminder.
        appIntent.putExtra("extra_from_permission_reminder", true);

        final PendingIntent pendingIntentForCleanNow = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntentForCleanNow)
                        .setContent(mRemoteViews);

        // Replaces any open-app notification or second permission reminder showing in the shared
        // slot.
        mNotificationManager.notify(OPEN_APP_NOTIFICATION_ID, mBuilder.build());
    }


    /**********************************************************************************************
     * Permissions Missing Reminder 2
     **********************************************************************************************/
    public void showPermissionNotification2(Context context) {

        Intent appIntent = null;
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.permission_notification_2);
        appIntent = new Intent(context, Splash_Screen.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 1 separates this from showOpenAppNotification's PendingIntent for the same
        // screen, which carries an extra this one lacks. With a shared code, FLAG_UPDATE_CURRENT
        // would make both notifications deliver the same extras.
        final PendingIntent pendingIntentForCleanNow = PendingIntent.getActivity(context, 1, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntentForCleanNow)
                        .setContent(mRemoteViews);

        // Like the first reminder, this lands in the shared open-app slot and replaces what is
        // there.
        mNotificationManager.notify(OPEN_APP_NOTIFICATION_ID, mBuilder.build());
    }

    /**********************************************************************************************
     * Access Notification
     **********************************************************************************************/
    public void showAccessNotification(Context context) {

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.accessibility_notification);
        Intent appIntent = new Intent(context, AccessActivity.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The only PendingIntent here that targets AccessActivity, so request code 0 does not
        // collide with the others.
        PendingIntent pendingIntentForCleanNow = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_junk_images_found))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntentForCleanNow)
                        .setContent(mRemoteViews);

        // Has its own slot, which no cancel method here targets; it leaves on tap or by swipe.
        mNotificationManager.notify(ACCESS_NOTIFICATION_ID, mBuilder.build());
    }

    /**********************************************************************************************
     * News Feed Notification
     **********************************************************************************************/


    public void dailyFeedNotification(Context context, final Post post, final String category, final int position, final int feedId, final String id) {

        // Nothing is posted until Glide delivers the thumbnail, because all building happens in
        // onResourceReady. This method returns before any of that runs, and if the load fails no
        // notification appears.
        Log.d("NewsUpdateService", "dailyFeedNotification: "+feedId);


        Glide.with(context)
                .asBitmap()
                .load(post.getMultimedia().getThumbnail())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                        // A missing or recycled bitmap cannot be drawn into the views, so the post
                        // is dropped.
                        if (bitmap == null || bitmap.isRecycled())
                            return;


                        String text;
                        // An empty title falls back to fixed promotional text.
                        if(post.getTitle().length() > 0)
                            text = post.getTitle();
                        else
                            text = "Top 10 Trending Photos!\nTap to see";



                        String packageName = context.getPackageName();
                        RemoteViews views = new RemoteViews(packageName, R.layout.notification_feed);
                        views.setImageViewBitmap(R.id.big_picture,bitmap);

                        // When the app language is hi, the text is rebuilt word by word.
                        // Otherwise, only two escape sequences are replaced.
                        if ("hi".equalsIgnoreCase(PrefManager.getInstance(context).getAppLanguage())) {

                            // Words written as "\\uXXXX" sequences are decoded into characters
                            String sentence = "";
                            // Splitting on single spaces gives one token per word, and consecutive
                            // spaces give empty tokens. Each token is appended with a trailing
                            // space, so the rebuilt sentence always ends in a space.
                            String[] words = text.split(" ");
                            System.out.println("sentence " + words.toString());

                            for (String word : words) {

                                System.out.println("each word before" + word);
                                // Apostrophes are removed from every token before the escape
                                // check.
                                word = word.replace("\'", "");

                                // A token counts as escaped only when it starts with a backslash
                                // followed by u. Any other token, including a one-character one,
                                // is copied unchanged.
                                if(word.length() > 1 && word.charAt(0) == '\\' && word.charAt(1) == 'u') {

                                    String decodedword = "";
                                    // Backslashes, commas and apostrophes are stripped, leaving
                                    // groups like u0041u0042. Splitting on u then gives an empty
                                    // first element, which the loop skips by starting at 1,
                                    // followed by one hex group per character.
                                    word = word.replace("\\","").replace(",","").replace("'", "");
                                    System.out.println("words is unicode " + word);
                                    String[] chars = word.split("u");
                                    for (int i = 1; i < chars.length; i++) {
                                        try {
                                            // Each group is read as a base-16 code and cast to a
                                            // char; for example, 0041 is 65, giving A. A group
                                            // that is not valid hex becomes a space instead of
                                            // aborting the word.
                                            decodedword += (char) Integer.parseInt(chars[i], 16);
                                        }catch (NumberFormatException e){
                                           decodedword+= " ";
                                            e.printStackTrace();
                                        }

                                    }
                                    System.out.println("words decode is " + decodedword);
                                    sentence += decodedword + " ";
                                }
                                else {
                                    System.out.println("word is english" + word);
                                    sentence += word + " ";
                                }
                            }
                            text = sentence;
                        }else{

                            // Outside hi, only the literal backslash escapes for 2018 and 2019
                            // become plain apostrophes; other escapes stay as typed.
                            text = text.replace("\\u2018","\'");
                            text = text.replace("\\u2019","\'");

                        }

                        // In the wishes category, two tags replace the title with fixed text; any
                        // other tag keeps the computed text.
                        if(category.equals("wishes")){
                            if(post.getTag().equals("good-morning"))
                                text = "WhatsApp Good Morning Wishes";
                            else if(post.getTag().equals("good-night"))
                                text = "WhatsApp Good Night Wishes";
                        }

                        views.setTextViewText(R.id.title,text);
                        // The tap opens HomeContainer with extras that route it to the feed and
                        // carry the analytics id.
                        Intent intent = new Intent(context, HomeContainer.class);
                        intent.putExtra("from_bubble_news", "true");
                        intent.putExtra("extra_noti_analytics_action",id);
                        intent.putExtra("goto_wa_feed",true);

                        // Only these four categories attach the post, each under its own key. Any
                        // other category opens the screen without a post.
                        switch (category) {

                            case "hot":
                                intent.putExtra("hot_notification_post", post);
                                break;

                            case "wishes":

                                intent.putExtra("wishes_notification_post", post);
                                break;

                            case "fresh":

                                intent.putExtra("fresh_notification_post", post);
                                break;

                            case "trending":
                                intent.putExtra("trending_notification_post", post);
                                break;

                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The random number serves as both the PendingIntent request code and the
                        // notification ID, so each feed post normally gets its own tap target and
                        // its own slot. A repeated draw within 100..500 reuses that slot and
                        // replaces the earlier post.
                        int finalId = randomInRange(100,500);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, finalId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification.Builder notificationBuilder;
                        NotificationChannel mChannel = null;

                        // On API 26 and up, the builder is tied to a separate high-importance
                        // channel registered just before posting. Older versions use the
                        // channel-less constructor and rely on PRIORITY_MAX instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            String channelId = "my_channel_01";
                            notificationBuilder = new Notification.Builder(context, channelId);

                            // The user-visible name of the channel.
                            CharSequence name = "Notification";
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            mChannel = new NotificationChannel("my_channel_01", name, importance);


                        } else {

                            notificationBuilder = new Notification.Builder(context);
                        }

                        Notification notification = notificationBuilder
                                .setContentTitle(text)
                                .setSmallIcon(R.drawable.ghost_bubble)
                                .setLargeIcon(bitmap)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .build();

                        // bigContentView is set after build, so the expanded notification shows
                        // the custom layout with the large picture, while the collapsed one shows
                        // the title and large icon.
                        notification.bigContentView = views;


                        // The post goes through a manager fetched from the callback's context,
                        // while channel registration uses the static manager; both reach the same
                        // system notification service.
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // This must run before notify below, since a notification on an
                            // unregistered channel is not shown on these versions.
                            mNotificationManager.createNotificationChannel(mChannel);
                        }

                        Log.d("NewsUpdateService", "onResourceReady: id was "+ feedId);
                        Log.d("NewsUpdateService", "onResourceReady: id formed "+ finalId);

                        notificationManager.notify(finalId,notification);

                    }
                });
    }


    /**********************************************************************************************
     *  Show Video Scanning Analyzing Notification
     **********************************************************************************************/
    public void showVideoProgressNotification(Context context) {


        //Retrieving video count from db
        int noOfVideos = AppDBHelper.getInstance(context).getVideosWhereStatus(1,-1).size();


        //For creating the RemoteViews that transformed into the view of the Notification
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_analyzing_video);
        // The count is re-read on every call, so repeated calls update the number in place.
        mRemoteViews.setTextViewText(R.id.videos_no,context.getString(R.string.no_scanned,noOfVideos));


        //For adding alert sound on the notification
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        //Opening Result Activity of Scanning
        Intent intent = new Intent(context, JunkVideosActivity.class);
        // REORDER_TO_FRONT brings an existing JunkVideosActivity forward instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent imgPending =
                PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_scanning_junk_msg))
                        .setSound(defaultSoundUri)
                        .setContentIntent(imgPending)
                        .setAutoCancel(false)
                        .setContent(mRemoteViews);

        // Repeated calls update the count in the VIDEO_PROGRESS slot without replaying the sound;
        // auto-cancel is off, so a tap leaves it showing.
        mBuilder.setOnlyAlertOnce(true);

        final Notification notification = mBuilder.build();


        // It stays ongoing until finishVideoProgressNotification replaces it in the same slot.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        mNotificationManager.notify(VIDEO_PROGRESS_NOTIFICATION_ID, notification);

        // Set after posting; finishVideoProgressNotification clears it.
        PrefManager.getInstance(context).putBoolean("key_is_showing_video_pro_noti", true);

    }

    /**
     * Unlike the other progress methods, the count is passed in rather than read from the
     * database. The shared analyzing layout is reused, with its title swapped for the duplicates
     * text.
     */
    public void showDuplicateProgressNotification(Context context, int imgCount) {


        //For creating the RemoteViews that transformed into the view of the Notification
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_analyzing);
        mRemoteViews.setTextViewText(R.id.images_no,context.getString(R.string.no_scanned,imgCount));
        mRemoteViews.setTextViewText(R.id.title,context.getString(R.string.scanning_duplicates));

        //For adding alert sound on the notification
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        //Opening Result Activity of Scanning
        Intent intent = new Intent(context, DuplicateImageActivity.class);

        intent.putExtra("source","notification_duplicate");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // This is the same PendingIntent as in finishDuplicateProgressNotification and
        // createDuplicateImageNotification, which share the target and request code 0;
        // FLAG_UPDATE_CURRENT applies these extras to all of them.
        PendingIntent imgPending =
                PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.str_scanning_junk_msg))
                        .setSound(defaultSoundUri)
                        .setContentIntent(imgPending)
                        .setAutoCancel(false)
                        .setContent(mRemoteViews);

        // Later calls with a new count replace the notification silently.
        mBuilder.setOnlyAlertOnce(true);

        final Notification notification = mBuilder.build();


        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        // finishDuplicateProgressNotification later replaces this slot with the completed view.
        mNotificationManager.notify(DUPLICATE_PROGRESS_NOTIFICATION_ID, notification);

        // Set after posting; finishDuplicateProgressNotification clears it.
        PrefManager.getInstance(context).putBoolean("key_is_showing_duplicate_pro_noti", true);
    }

    public void dailyBonusNotification(Context context,int bonusMsgCount) {


        // UtilityMethods.getNotificationLandingType chooses the landing screen; this method only
        // adds flags and bonus extras to whatever intent it returns.
        Intent intent =UtilityMethods.getNotificationLandingType(context);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("bonus_from_notification",true);
        intent.putExtra("bonus_coin_count",bonusMsgCount);
        // Request code 0 is shared with other PendingIntents here, so if the landing screen
        // matches one of their targets, FLAG_UPDATE_CURRENT swaps the extras between them.
        PendingIntent imgPending = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.daily_bonus_notification);

        // bonusMsgCount is used twice: once as the extra handed to the landing screen and once as
        // the format argument of the title.
        remoteViews.setTextViewText(R.id.title,context.getString(R.string._400_daily_bonus_coins,bonusMsgCount));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GENERAL_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ghost_noti_small)
                        .setTicker(context.getString(R.string.bouns_earned))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(imgPending)
                        .setContent(remoteViews);

        Notification notification = mBuilder.build();

        // Has its own slot, which no cancel method here targets, so the notification leaves on tap
        // or when swiped away.
        mNotificationManager.notify(BONUS_NOTIFICATION_ID, notification);
    }
}
