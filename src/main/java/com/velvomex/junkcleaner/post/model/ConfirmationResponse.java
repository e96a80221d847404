package com.velvomex.junkcleaner.post.model;

/**
 * Answer to register, update and submit calls: {responseCode, message}, 1 meaning success.
 */
public class ConfirmationResponse {

    private int responseCode;
    private String message;

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "ConfirmationResponse{responseCode=" + responseCode + ", message=" + message + "}";
    }
}
