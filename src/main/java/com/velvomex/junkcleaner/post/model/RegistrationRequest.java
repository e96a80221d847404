package com.velvomex.junkcleaner.post.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Register / update request: the user id and the chosen category groups. Each group key is a
 * comma-joined list of server categories ("sports,cricket"); the value 1 marks it chosen. A
 * LinkedHashMap keeps the order of selection.
 */
public class RegistrationRequest {

    private String userId;
    private Map<String, Integer> categories = new LinkedHashMap<>();
    private String phoneNumber;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void addCategory(String categoryGroup) {
        categories.put(categoryGroup, 1);
    }

    public Map<String, Integer> getCategories() {
        return categories;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
