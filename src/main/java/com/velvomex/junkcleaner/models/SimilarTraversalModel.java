/*
 * Represents one image under a header in a similar-image list, marking whether it is the group's
 * first image.
 */
package com.velvomex.junkcleaner.models;

public class SimilarTraversalModel {

    private String mHeader;
    private ImageModel mSimilarPath;
    boolean firstImage;
    boolean checked;

    public SimilarTraversalModel(String header, ImageModel modelImage, boolean firstImage) {
        this.mSimilarPath = modelImage;
        this.mHeader = header;
        this.firstImage = firstImage;
        // Every image except the first starts checked: passing firstImage true gives checked
        // false, false gives true.
        this.checked = !firstImage;
    }

    public String getmHeader() {
        return mHeader;
    }

    public ImageModel getmSimilarPath() {
        return mSimilarPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFirstImage() {
        return firstImage;
    }

    public void setChecked(boolean isSelected) {
        checked = isSelected;
    }
}
