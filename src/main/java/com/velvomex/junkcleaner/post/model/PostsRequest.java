/*
 * Holds the fields of a posts-page request for Gson to serialize; it has only setters and
 * toString. The long and int fields always appear in the JSON, as 0 when unset. The String, array
 * and Integer fields are left out while null, because Gson skips nulls by default.
 */
package com.velvomex.junkcleaner.post.model;

import java.util.Arrays;

/**
 * Body of a posts-page request. Gson writes the field names as the JSON keys; fields left unset
 * (null) are not sent, so the server can tell "no categories" from "these categories".
 */
public class PostsRequest {

    private String userId;
    private long lastTimeStamp;
    private long postShown;
    private int limit;
    private String language;
    private String feedType;
    private String[] postCat;
    /**
     * Boxed so the offsets are left out of the JSON until their setters run; calling a setter with
     * 0 sends 0.
     */
    private Integer vidOffset;
    private Integer postOffset;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public void setPostShown(long postShown) {
        this.postShown = postShown;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setPostCat(String[] postCat) {
        this.postCat = postCat;
    }

    /**
     * Takes an int and autoboxes it, so once set the offset can no longer return to null.
     */
    public void setVidOffset(int vidOffset) {
        this.vidOffset = vidOffset;
    }

    public void setPostOffset(int postOffset) {
        this.postOffset = postOffset;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the categories, or "null" when none are set.
        return "PostsRequest{userId=" + userId + ", lastTimeStamp=" + lastTimeStamp + ", postShown=" + postShown
                + ", limit=" + limit + ", language=" + language + ", feedType=" + feedType
                + ", postCat=" + Arrays.toString(postCat) + ", vidOffset=" + vidOffset + ", postOffset=" + postOffset + "}";
    }
}
