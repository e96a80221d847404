/*
 * Uploads locally stored actions to the server once per start command. When there is a connection
 * and the database has rows, the rows go to PostHelper.submitActions. A confirmation with response
 * code 1 hands the same list to updatePosts; any other outcome is only logged. Every path ends
 * with logSyncStatus and stopSelf(startId), either at once or inside the async callback.
 */
package com.velvomex.junkcleaner.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.Action;
import com.velvomex.junkcleaner.post.model.ActionRequest;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostSyncService extends Service {

    private static final String TAG = "PostSyncService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, so binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d(TAG, "I am in PostSyncService ");

        // Status only selects the log line in logSyncStatus: 404 means offline, 786 nothing to
        // sync, 500 failure, 200 success.
        int status;
        // When offline, the database is not read at all.
        if (UtilityMethods.checkConnection()) {
            // Captured locally so the callback updates exactly the rows that were sent.
            final List<Action> sentPosts = AppDBHelper.getInstance(this).allPosts();
            // An empty list sends no request and takes the 786 log path.
            if (sentPosts.size() != 0) {
                ActionRequest actionRequest = new ActionRequest();
                actionRequest.setActions(sentPosts);
                actionRequest.setUserId(
                        PrefManager.getInstance(this).getString("user_id"));
                // The call is asynchronous, so onStartCommand returns before the callback runs.
                // stopSelf(startId) stops the service only if no newer start has arrived, so an
                // overlapping start keeps it alive until that start's own path finishes.
                PostHelper.submitActions(actionRequest, new Callback<ConfirmationResponse>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<ConfirmationResponse> call,
                            @NonNull Response<ConfirmationResponse> response) {
                        // Any HTTP reply starts out counted as 200. With Retrofit, an unsuccessful
                        // status has a null body, so it falls through to 500, just like a response
                        // code other than 1.
                        int statusNow = 200;
                        ConfirmationResponse confirmationResponse = response.body();
                        if(confirmationResponse != null && confirmationResponse.getResponseCode() == 1) {
                            AppDBHelper.getInstance(PostSyncService.this)
                                    .updatePosts(sentPosts);
                        } else {
                            statusNow = 500;
                        }
                        logSyncStatus(statusNow);
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ConfirmationResponse> call,
                            @NonNull Throwable t) {
                        // Transport failures, such as a timeout or no route, are logged as 500 and
                        // change nothing in the database.
                        logSyncStatus(500);
                        stopSelf(startId);
                    }
                });
                // With START_STICKY the system may recreate the service after killing it, and the
                // redelivered intent can be null, which is why the parameter is @Nullable.
                return START_STICKY;
            } else {
                status = 786;
            }
        } else {
            status = 404;
        }
        logSyncStatus(status);
        stopSelf(startId);
        return START_STICKY;
    }

    /**
     * Only logs. A code not listed here logs just the stopping line.
     */
    private void logSyncStatus(int status) {
        switch (status) {
            case 786:
                Log.d(TAG, "logSyncStatus: nothing to sync");
                break;
            case 404:
                Log.d(TAG, "logSyncStatus: no internet available");
                break;
            case 500:
                Log.d(TAG, "logSyncStatus: network error occurred");
                break;
            case 200:
                Log.d(TAG, "logSyncStatus: finally synced to server and delete from database");
                break;
        }
        Log.d(TAG, "stopping PostSyncService");
    }
}
