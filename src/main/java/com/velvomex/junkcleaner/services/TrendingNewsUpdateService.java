/*
 * Fetches trending or greeting posts and turns them into daily feed notifications. onStartCommand
 * records the notification type and its analytics action, then getPost sends a request through
 * PostHelper with this service as the Retrofit callback. A successful response supplies posts that
 * were not yet notified, or falls back to the first ones. For the 1pm and 7pm types, a failed or
 * empty response falls back to posts cached in the Recommended_tb table. Seen post ids persist in
 * a preference set, and mStopDeferred stops onResponse from ending the service while a second
 * notification is still scheduled.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.GenericPostModel;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.Data;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.PostsRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;

import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingNewsUpdateService extends Service implements Callback<PostsResponse> {

    /**
     * Intent extra key whose value selects one of the four types below. The type decides the
     * requested post category, whether a second post is shown, and the analytics action.
     */
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_TYPE_1PM = "notification_type_1pm";
    public static final String NOTIFICATION_TYPE_7PM = "notification_type_7pm";
    public static final String NOTIFICATION_MORNING_6AM = "notification_morning_6am";
    public static final String NOTIFICATION_NIGHT_11PM = "notification_night_11pm";

    private static final int POST_TYPE_TRENDING = 1;
    public static final int LIMIT = 50;
    public Long timeStamp;
    public String TAG = "NewsUpdateService";
    /**
     * Defaults used when a start carries no type. These are instance fields, so a later start
     * without a type keeps whatever an earlier start set.
     */
    private String mNotificationType = NOTIFICATION_TYPE_1PM;
    private String mAnalyticsAction = "news_notification_1pm";
    private Context mContext;
    private PrefManager prefManager;
    /**
     * True from the moment a second notification is scheduled until its runnable has posted it and
     * stopped the service.
     */
    private boolean mStopDeferred = false;


    /**
     * Callers must pass a non-empty list, because the do-while reads index 0 before comparing
     * against the size. Posts titled "Whatsapp viral video" are always skipped. isNewNotification
     * marks each unseen id it checks, so repeated calls on one list walk forward. Example: ids 5,
     * 8, 9 with 5 already seen return 8, then 9, then null.
     */
    private Post getDbNotificationPost(List<GenericPostModel> allPosts) {
        boolean isNewPostFound = false;
        int index = 0;
        do {
            int id = allPosts.get(index).getPostId();
            if (!"Whatsapp viral video".equalsIgnoreCase(allPosts.get(index).getPost().getTitle())) {
                if (isNewNotification(id)) {
                    isNewPostFound = true;
                    break;

                }
            }
            index++;
        } while (index < allPosts.size());
        // After a break, index still points at the matched post. If the loop runs out, index
        // equals the size and is not read.
        return isNewPostFound ? allPosts.get(index).getPost() : null;
    }

    private void getPost() {
        String mUserId = prefManager.getString("user_id");

        if (mUserId == null)
            mUserId = "1";

        timeStamp = System.currentTimeMillis();

        // The request goes out only when the current time is later than the stored ts_trending
        // value; otherwise the service stops without a request.
        if (timeStamp > prefManager.getLong("ts_trending")) {
            PostsRequest request = new PostsRequest();
            request.setUserId(mUserId);
            request.setLastTimeStamp(timeStamp);
            request.setPostShown(0L);
            request.setLimit(LIMIT);
            request.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
            request.setFeedType("trending");
            // The 6am type asks for the good-morning category and 11pm for good-night. The 1pm and
            // 7pm types send an empty category array.
            request.setPostCat(mNotificationType.equals(NOTIFICATION_MORNING_6AM)
                    ? new String[]{"good-morning"}
                    : mNotificationType.equals(NOTIFICATION_NIGHT_11PM) ? new String[]{"good-night"} : new String[0]);
            request.setVidOffset(0);
            request.setPostOffset(0);
            Log.d(TAG, "loadPosts: final request to server " + request.toString());
            // The result arrives later in onResponse or onFailure, and both end the service.
            PostHelper.getPosts(request, this);
        } else stopSelf();
    }

    /**
     * Uses the same selection as getDbNotificationPost on server posts, with the same non-empty
     * precondition, which handleTrendingResponse checks before calling.
     */
    private Post getServerNotificationPost(List<Post> allPosts) {
        boolean isNewPostFound = false;
        int index = 0;
        do {
            int id = allPosts.get(index).getId();
            if (!"Whatsapp viral video".equalsIgnoreCase(allPosts.get(index).getTitle())) {
                if (isNewNotification(id)) {
                    isNewPostFound = true;
                    break;

                }
            }
            index++;
        } while (index < allPosts.size());
        return isNewPostFound ? allPosts.get(index) : null;
    }

    private void handleTrendingResponse(@NonNull Response<PostsResponse> response) {
        PostsResponse postsResponse = response.body();

        // A response code of 1 is the only one treated as success. Other codes and a null body go
        // to the else branch.
        if (postsResponse != null && postsResponse.getResponseCode() == 1) {
            Log.d(TAG, "handleTrendingResponse: getting response from server");
            Data data = postsResponse.getData();

            if (data != null && UtilityMethods.isNotEmptyCollection(data.getPosts())) {
                Post post1 = getServerNotificationPost(data.getPosts());
                // post1 is taken first, so post2 is the next unseen post after it. The wish types
                // ask for only one post.
                Post post2 = (mNotificationType.equals(NOTIFICATION_TYPE_1PM) || mNotificationType.equals(NOTIFICATION_TYPE_7PM))
                        ? getServerNotificationPost(data.getPosts()) : null;

                if (post1 != null) {
                    Log.d(TAG, "handleTrendingResponse: showing big pic notification from server data " + mNotificationType);

                    if (mNotificationType.equals(NOTIFICATION_TYPE_1PM) || mNotificationType.equals(NOTIFICATION_TYPE_7PM))
                        showBigPictureNotification(post1, post2, "trending");
                    else
                        showBigPictureNotification(post1, null, "wishes");

                } else {
                    // When every post was already notified, the first one or two posts of the
                    // response are shown again. The list is known to be non-empty from the check
                    // above.
                    List<Post> posts = data.getPosts();
                    post1 = posts.get(0);
                    post2 = posts.size() > 1 ? posts.get(1) : null;

                    Log.d(TAG, "handleTrendingResponse: showing big pic notification from server data BUT REPEATED");

                    if (mNotificationType.equals(NOTIFICATION_TYPE_1PM) || mNotificationType.equals(NOTIFICATION_TYPE_7PM))
                        showBigPictureNotification(post1, post2, "trending");
                    else
                        showBigPictureNotification(post1, null, "wishes");
                }
            } else {
                Log.d(TAG, "handleTrendingResponse: got response from server but data is null");

                // Only the 1pm and 7pm types fall back to the database. The wish types show
                // nothing here, and onResponse then stops the service.
                if (mNotificationType.equals(NOTIFICATION_TYPE_1PM)
                        || mNotificationType.equals(NOTIFICATION_TYPE_7PM))
                    showNotificationFromDB();
            }
        } else {
            Log.d(TAG, "handleTrendingResponse: response from server was unsuccessful");

            if (mNotificationType.equals(NOTIFICATION_TYPE_1PM)
                    || mNotificationType.equals(NOTIFICATION_TYPE_7PM))
                showNotificationFromDB();
        }
    }

    /**
     * Reads the stored id set and, for an unseen id, adds it and writes the set back, so this
     * check also marks the id. Ids are stored as strings.
     */
    private boolean isNewNotification(int id) {
        Set<String> pref = prefManager.getHash("notification_ids");

        if (!pref.contains("" + id)) {
            pref.add("" + id);
            prefManager.setHash("notification_ids", pref);
            return true;

        } else
            return false;
    }

    /**
     * A type outside the four constants matches no case and sends nothing.
     */
    private void sendAnalytics() {
        switch (mNotificationType) {
            case NOTIFICATION_TYPE_1PM:
                new FeedAnalytics(this).sendAnalytics("notifications", "news_notification_1pm", "fired", null);
                break;

            case NOTIFICATION_TYPE_7PM:
                new FeedAnalytics(this).sendAnalytics("notifications", "news_notification_7pm", "fired", null);
                break;

            case NOTIFICATION_MORNING_6AM:
                new FeedAnalytics(this).sendAnalytics("notifications", "wish_notification_6am", "fired", null);
                break;

            case NOTIFICATION_NIGHT_11PM:
                new FeedAnalytics(this).sendAnalytics("notifications", "wish_notification_11pm", "fired", null);
                break;
        }
    }

    private void showBigPictureNotification(final @NonNull Post post1, final @Nullable Post post2, final String feedType) {

        // A wish notification carries one post. A trending one posts post1 at once and, if
        // present, post2 ten seconds later.
        if (feedType.equals("wishes")) {
            Log.d(TAG, "showBigPictureNotification: creating notification with feed type " + feedType);
            new NotificationHandler(getApplicationContext()).dailyFeedNotification(getApplicationContext(), post1, feedType, 1, 4, mAnalyticsAction);
            sendAnalytics();
        } else {
            new NotificationHandler(getApplicationContext()).dailyFeedNotification(getApplicationContext(), post1, feedType, 1, 1, mAnalyticsAction);
            sendAnalytics();

            // The second notification follows 10 s later. The service is stopped once this
            // runnable has run.
            if (post2 != null) {
                // Set before the runnable is posted, so onResponse, which runs after this method
                // returns, leaves the stop to the runnable.
                mStopDeferred = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new NotificationHandler(getApplicationContext()).dailyFeedNotification(getApplicationContext(), post2, feedType, 1, 2, mAnalyticsAction);
                        sendAnalytics();
                        mStopDeferred = false;
                        stopSelf();
                    }
                }, 10000);
            }
        }
    }

    private void showNotificationFromDB() {
        Log.d(TAG, "showNotificationFromDB: showing notification from db");
        List<GenericPostModel> allPosts = null;

        // A stored offset above 5 is advanced by one, so a stored 7 reads from row 8. Any value up
        // to 5 reads from the start of the table, and the page size comes from remote config.
        int offset = (int) prefManager.getLong("offset_" + "Recommended_tb");
        if (offset > 5) offset++;

        if (offset > 5) allPosts = AppDBHelper.getInstance(mContext).getPostsFromTable("Recommended_tb", offset++, RemoteConfig.getInt(R.string.page_size_db));
        else allPosts = AppDBHelper.getInstance(mContext).getPostsFromTable("Recommended_tb", 0, RemoteConfig.getInt(R.string.page_size_db));


        // An empty result shows nothing, and onResponse then stops the service. This check also
        // keeps the do-while in getDbNotificationPost from reading an empty list.
        if (allPosts.size() == 0) return;

        // Two calls on the same list give two different unseen posts, because each call marks its
        // result as seen.
        Post post1 = getDbNotificationPost(allPosts);
        Post post2 = getDbNotificationPost(allPosts);

        if (post1 != null) {
            Log.d(TAG, "showNotificationFromDB: showing post1 with id " + post1.getId());

            if (post2 != null) Log.d(TAG, "showNotificationFromDB: showing post2 with id " + post2.getId());

        } else {
            if (!UtilityMethods.isNotEmptyCollection(allPosts))
                return;

            // With no unseen post left, the first one or two cached posts are shown again.
            post1 = allPosts.get(0).getPost();
            post2 = allPosts.size() > 1 ? allPosts.get(1).getPost() : null;

            Log.d(TAG, "showNotificationFromDB: showing big pic notification from database data BUT REPEATED");
        }
        showBigPictureNotification(post1, post2, "trending");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; any bind request gets an UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onStartCommand, so getPost and the callbacks can rely on these
        // fields being set.
        mContext = this;
        prefManager = PrefManager.getInstance(this);
    }

    @Override
    public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
        // A network or parsing failure shows nothing and just stops the service.
        stopSelf();
    }

    @Override
    public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
        handleTrendingResponse(response);
        // Called after the notifications are posted; a pending second notification stops the
        // service itself once shown.
        if (!mStopDeferred) stopSelf();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flag, int startId) {

        if (intent != null && intent.getExtras() != null) {
            String notificationType = intent.getStringExtra(NOTIFICATION_TYPE);

            if (!TextUtils.isEmpty(notificationType)) {
                mNotificationType = notificationType;

                // A non-empty type outside the four constants still replaces mNotificationType but
                // keeps the previous analytics action.
                if (notificationType.equals(NOTIFICATION_TYPE_1PM))
                    mAnalyticsAction = "news_notification_1pm";
                else if (mNotificationType.equals(NOTIFICATION_TYPE_7PM))
                    mAnalyticsAction = "news_notification_7pm";
                else if (mNotificationType.equals(NOTIFICATION_MORNING_6AM))
                    mAnalyticsAction = "wish_notification_6am";
                else if (mNotificationType.equals(NOTIFICATION_NIGHT_11PM))
                    mAnalyticsAction = "wish_notification_11pm";
            }
        }

        // getPost runs for every start, even one with no type, and uses the current field values.
        getPost();

        return START_NOT_STICKY;
    }
}
