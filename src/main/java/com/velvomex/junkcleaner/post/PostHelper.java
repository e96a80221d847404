/*
 * Wraps PostService so callers pass a request object and a Retrofit callback. Each method
 * serializes the request with one shared Gson, hands the JSON to the matching endpoint, and
 * enqueues the call. getService builds the Retrofit instance once under the class lock and caches
 * it in sService, so server_url is read only on first use. Only getPosts returns its Call, which
 * lets the caller cancel it.
 */
package com.velvomex.junkcleaner.post;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.post.model.ActionRequest;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;
import com.velvomex.junkcleaner.post.model.PostNotificationRequest;
import com.velvomex.junkcleaner.post.model.PostsRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;
import com.velvomex.junkcleaner.post.model.RegistrationRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asynchronous calls to the feed server. The Retrofit service is built once, on first use, on the
 * Remote Config server_url (a base ending in "/"); callbacks arrive on the main thread.
 */
public final class PostHelper {

    private static final Gson GSON = new Gson();
    /**
     * Cached service; it is null until the first call and is never rebuilt.
     */
    private static PostService sService;

    private PostHelper() {
    }

    /**
     * synchronized so that concurrent first calls build only one service.
     */
    private static synchronized PostService getService() {
        if (sService == null) {
            // Retrofit rejects a base URL that does not end in "/". The callback executor posts to
            // the main looper, so callbacks can touch views directly.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RemoteConfig.getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            sService = retrofit.create(PostService.class);
        }
        return sService;
    }

    public static Call<PostsResponse> getPosts(PostsRequest request, Callback<PostsResponse> callback) {
        // The returned call lets the caller cancel a page load that is still pending.
        Call<PostsResponse> call = getService().getPosts(GSON.toJson(request));
        call.enqueue(callback);
        return call;
    }

    public static void getNotificationPosts(PostNotificationRequest request, Callback<PostsResponse> callback) {
        getService().getNotificationPosts(GSON.toJson(request)).enqueue(callback);
    }

    public static void registerUser(RegistrationRequest request, Callback<ConfirmationResponse> callback) {
        getService().registerUser(GSON.toJson(request)).enqueue(callback);
    }

    public static void updateUser(RegistrationRequest request, Callback<ConfirmationResponse> callback) {
        getService().updateUser(GSON.toJson(request)).enqueue(callback);
    }

    public static void submitActions(ActionRequest request, Callback<ConfirmationResponse> callback) {
        getService().submitActions(GSON.toJson(request)).enqueue(callback);
    }
}
