/*
 * Holds one video file's path, size, timestamp and duration, plus integer status codes, string
 * tags and score, a trash path and a checked flag, all read and written through plain getters and
 * setters. Both constructors give the statuses, tags, score and duration the same fixed starting
 * values, and only the second takes path, size and date from the caller. No field is validated, so
 * callers must keep the values meaningful themselves.
 */
package com.velvomex.junkcleaner.models;

import java.io.File;

public class VideoModel {

    private String path;
    private long fileSize;
    private long dateTaken;
    private long duration;
    private int responseStatus;
    private int actionStatus;
    private String videoTags;
    private String score;
    private String trashPath;
    /**
     * Neither constructor sets this, so it starts false, the Java default for a boolean field.
     */
    private boolean checked;

    /**
     * Fills every field except checked with placeholders: empty path, zero size, date and
     * duration, status codes 2 and 6, the string "-1" for tags and score, and File.separator, the
     * platform's name-separator character, for the trash path.
     */
    public VideoModel() {
        path = "";
        fileSize = 0;
        dateTaken = 0;
        duration = 0;
        responseStatus = 2;
        actionStatus = 6;
        videoTags = "-1";
        score = "-1";
        trashPath = File.separator;
    }

    /**
     * Takes path, size and date as given, with no null or range check. The other fields get the
     * no-argument defaults, except trashPath, which gets File.pathSeparator instead of
     * File.separator.
     */
    public VideoModel(String path, long fileSize, long dateTaken){
        this.path = path;
        this.fileSize = fileSize;
        this.dateTaken = dateTaken;
        duration = 0;
        responseStatus = 2;
        actionStatus = 6;
        videoTags = "-1";
        score = "-1";
        trashPath = File.pathSeparator;
    }

    public int getActionStatus() {
        return actionStatus;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getScore() {
        return score;
    }

    public String getTrashPath() {
        return trashPath;
    }

    public String getVideoTags() {
        return videoTags;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }

    /**
     * Unboxing the argument means a null Boolean throws NullPointerException; the primitive
     * overload below cannot receive null.
     */
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }

    public void setVideoTags(String videoTags) {
        this.videoTags = videoTags;
    }

    @Override
    public String toString() {
        // Size, date and duration are wrapped in quotes like strings in this output, while the two
        // status codes are not.
        return "VideoModel{" +
                "path='" + path + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", dateTaken='" + dateTaken + '\'' +
                ", duration='" + duration + '\'' +
                ", responseStatus=" + responseStatus +
                ", actionStatus=" + actionStatus +
                ", videoTags='" + videoTags + '\'' +
                ", score='" + score + '\'' +
                ", trashPath='" + trashPath + '\'' +
                '}';
    }
}
