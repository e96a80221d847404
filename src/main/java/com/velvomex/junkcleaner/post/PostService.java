package com.velvomex.junkcleaner.post;

import com.velvomex.junkcleaner.post.model.ConfirmationResponse;
import com.velvomex.junkcleaner.post.model.PostsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Feed server endpoints, relative to the server_url base. Each call takes the Gson JSON of its
 * request object as one form field named "data".
 */
public interface PostService {

    @FormUrlEncoded
    @POST("posts/")
    Call<PostsResponse> getPosts(@Field("data") String requestJson);

    @FormUrlEncoded
    @POST("posts/ids/")
    Call<PostsResponse> getNotificationPosts(@Field("data") String requestJson);

    @FormUrlEncoded
    @POST("user/register/")
    Call<ConfirmationResponse> registerUser(@Field("data") String requestJson);

    @FormUrlEncoded
    @POST("user/update/")
    Call<ConfirmationResponse> updateUser(@Field("data") String requestJson);

    @FormUrlEncoded
    @POST("actions/")
    Call<ConfirmationResponse> submitActions(@Field("data") String requestJson);
}
