package com.velvomex.junkcleaner.post.model;

/**
 * Request for posts by id (push message, deep link). postIDArr is the id list as text, e.g.
 * "[12,12]"; catCheck "true" lets the server answer from the user's categories when none of the
 * ids is known.
 */
public class PostNotificationRequest {

    private String catCheck;
    private String postIDArr;
    private String userID;

    public void setCatCheck(String catCheck) {
        this.catCheck = catCheck;
    }

    public void setPostIDArr(String postIDArr) {
        this.postIDArr = postIDArr;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
