/*
 * Bundles the results of one image review: an ordered list of mixed items, two trash lists, a map
 * from tag to position, and two counters.
 */
package com.velvomex.junkcleaner.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageReviewModel {

    private int firstTagHavingImages;
    private int beforeHalfHourNumber;
    /**
     * Collections are held by reference with no copy, so changes a caller makes after setting or
     * getting them show up here; all four stay null until set.
     */
    List<Object> imageList;
    ArrayList<String> trashImages;
    ArrayList<Object> trashImagesList;
    /**
     * The LinkedHashMap keeps tags in insertion order when iterated.
     */
    LinkedHashMap<String, Integer> tagsToPosition;



    public ImageReviewModel() {

    }

    public int getBeforeHalfHourNumber() {
        return beforeHalfHourNumber;
    }

    public int getFirstTagHavingImages() {
        return firstTagHavingImages;
    }

    public List<Object> getImageList() {
        return imageList;
    }

    public LinkedHashMap<String, Integer> getTagsToPosition() {
        return tagsToPosition;
    }

    public ArrayList<String> getTrashImages() {
        return trashImages;
    }

    public  ArrayList<Object> getTrashImagesList() {
        return trashImagesList;
    }

    public void setBeforeHalfHourNumber(int value) {
        beforeHalfHourNumber = value;
    }

    public void setFirstTagHavingImages(int value) {
        firstTagHavingImages = value;
    }

    public void setImageList(List<Object> value) {
        imageList = value;
    }

    public  void setTagsToPosition(LinkedHashMap<String, Integer> value) {
        tagsToPosition = value;
    }

    public void setTrashImages(ArrayList<String> value) {
        trashImages = value;
    }

    public void setTrashImagesList(ArrayList<Object> value) {
        trashImagesList =value;
    }

}
