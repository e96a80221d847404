package com.velvomex.junkcleaner.post.model;

/**
 * A local like / share of one post (a row of table Post) waiting to be sent to the server. liked is
 * 1 liked, 0 unliked, -1 untouched; shareCount counts shares since the last sync.
 */
public class Action {

    private int postId;
    private int liked;
    private int shareCount;
    private long timeStamp;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
