/*
 * Handles incoming Firebase messages in two ways. A data message whose "post" value parses as true
 * and carries a non-empty "ids" value asks the server for those posts, but only once the user's
 * day count exceeds a remote-config minimum. The first returned post becomes a feed notification
 * and an analytics event. Any other message becomes a generic notification that opens the splash
 * screen. Post fetching asks first with catCheck "false" and retries once with "true" only when
 * that reply has no posts.
 */
package com.velvomex.junkcleaner.notifications.global;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.PostNotificationRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageForeground extends FirebaseMessagingService {

  private static final String TAG = MessageForeground.class.getSimpleName();
  private static final String GENERAL_CHANNEL_ID = "general_push";

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    if (remoteMessage != null) {

      RemoteMessage.Notification notification = remoteMessage.getNotification();

      Map<String, String> data = remoteMessage.getData();
      // Boolean.valueOf is true only for "true" in any letter case, so a missing or different
      // "post" value falls to the generic branch. A post message that fails the ids or day-count
      // check shows nothing at all.
      if (UtilityMethods.isNotEmptyMap(data) && Boolean.valueOf(data.get("post"))) {

        String ids = data.get("ids");

        if (ids != null && ids.length() > 0
            && PrefManager.getInstance(this).getDayCount() > RemoteConfig
            .getInt(R.string.minimum_day_count_for_gcm_post_noti)) {
          getPosts("false", ids);
        }
      } else {
        Intent intent = new Intent(this, Splash_Screen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(this, GENERAL_CHANNEL_ID);
        builder.setContentTitle("SPACE UP");
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.logo);
        builder.setContentIntent(pending);
        if (notification != null) {
          builder.setContentText(notification.getBody());
        }
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating a channel whose ID already
        // exists does not fail, so doing this for every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          notificationManager.createNotificationChannel(new NotificationChannel(
              GENERAL_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification ID is always 0, so a new generic message replaces one that is still
        // shown instead of stacking.
        notificationManager.notify(0, builder.build());
      }
    }

  }

  @Override
  public void onMessageSent(String s) {
    super.onMessageSent(s);
  }

  private void getPosts(final String catCheck, final String postIds) {

    PostNotificationRequest request = new PostNotificationRequest();

    request.setCatCheck(catCheck);
    request.setPostIDArr(postIds);
    String userID = PrefManager.getInstance(this).getString("user_id");
    if (userID == null) {
      userID = "1";
    }
    request.setUserID(userID);

    PostHelper.getNotificationPosts(request, new Callback<PostsResponse>() {
      @Override
      public void onResponse(@NonNull Call<PostsResponse> call,
          @NonNull Response<PostsResponse> response) {

        PostsResponse postsResponse = response.body();
        if (postsResponse != null && postsResponse.getData() != null && UtilityMethods
            .isNotEmptyCollection(postsResponse.getData().getPosts())) {
          List<Post> posts = postsResponse.getData().getPosts();
          // Only the first post is shown, even when several ids were requested.
          NotificationHandler.getInstance(MessageForeground.this)
              .dailyFeedNotification(MessageForeground.this, posts.get(0), "trending",
                  2, 3, "news_notification");

          new FeedAnalytics(MessageForeground.this)
              .sendAnalytics("notifications", "news_notification", "fired", null);
        } else {
          // A retry comes only from the "false" call, so each message sends at most two requests.
          // A failed network call in onFailure is only logged and never retried.
          if (!Boolean.valueOf(catCheck)) {
            getPosts("true", postIds);
          }
        }
      }

      @Override
      public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
        Log.d(TAG, "Failure in getting post notifications");
      }
    });
  }
}
