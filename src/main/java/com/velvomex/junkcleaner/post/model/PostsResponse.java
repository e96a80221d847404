package com.velvomex.junkcleaner.post.model;

/**
 * Envelope of a posts answer: {responseCode, message, data:{posts:[...]}}. responseCode 1 means
 * success. Plain fields only, so the offline cache can store it with Gson and read it back.
 */
public class PostsResponse {

    private int responseCode;
    private String message;
    private Data data;

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PostsResponse{responseCode=" + responseCode + ", message=" + message + ", data=" + data + "}";
    }
}
