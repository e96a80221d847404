/*
 * Pairs a post id and an offset with a Post that is parsed from JSON when set.
 */
package com.velvomex.junkcleaner.models;

import com.google.gson.Gson;
import com.velvomex.junkcleaner.post.model.Post;

public class GenericPostModel {

    private int offSet;

    private int postId;

    private Post post;

    public int getOffSet() {

        return this.offSet;
    }

    public Post getPost() {
        return post;
    }

    public int getPostId() {
        return postId;
    }

    public void setOffSet(int offSet) {
        this.offSet = offSet;
    }

    /**
     * Parses with a new Gson on each call; malformed JSON throws JsonSyntaxException and a null
     * string leaves post null.
     */
    public void setPost(String json) {
        Gson gson = new Gson();
        this.post = gson.fromJson(json, Post.class);
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }
}
