/*
 * Holds three int values for one post: its id, a like type and a share count, read and written
 * through plain accessors with no checks; all start at 0.
 */
package com.velvomex.junkcleaner.models;

public class PostModel {

    private int likeType;

    private int postId;

    private int shareCount;

    public int getLikeType() {
        return this.likeType;
    }


    public int getPostId() {
        return this.postId;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }


    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
