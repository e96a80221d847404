package com.velvomex.junkcleaner.post.model;

import java.util.List;

/**
 * Batch of local likes and shares sent by PostSyncService.
 */
public class ActionRequest {

    private String userId;
    private List<Action> actions;

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
