package com.velvomex.junkcleaner.post.model;

import java.util.List;

/**
 * The "data" node of a PostsResponse.
 */
public class Data {

    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }

    @Override
    public String toString() {
        return "Data{posts=" + posts + "}";
    }
}
