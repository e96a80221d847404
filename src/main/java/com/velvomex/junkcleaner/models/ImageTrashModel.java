package com.velvomex.junkcleaner.models;

/**
 * implement this class for all the image trash models ie. ImageModel, SimilarPicModel
 */
public abstract class ImageTrashModel {

    /**
     * return unique path for item
     */
    public abstract String getPath();

    /***
     * file date in milisecond
     */
    public abstract long getDateTaken();
    /**
     * Score, checked state and trash path are reached through the base type, so ImageModel and
     * SimilarPicModel are handled alike.
     */
    public abstract double getScore();
    public abstract void setScore(double score);
    public abstract boolean isChecked();
    public abstract void setChecked(boolean isSelected);
    public abstract String getTrashPath();
}
