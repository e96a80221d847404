/*
 * Describes one picture in a similar-picture group, implementing the ImageTrashModel contract
 * alongside ImageModel. Identity rests on the path alone: equals and hashCode both use it, so two
 * instances for the same file collapse in sets and maps. It also carries a duplicate id, response
 * and action statuses, hit count, size and group type, all plain fields with accessors.
 */
package com.velvomex.junkcleaner.models;

import com.velvomex.junkcleaner.apkgenerator.constants.Constants;

public class SimilarPicModel extends ImageTrashModel {
    private boolean checked;
    private int hitCount;
    private int duplicateId;
    private String path;
    private String trashPath;
    private long dateTaken;
    /**
     * Status defaults 2 and 6 match ImageModel's, so both model types start in the same state.
     */
    private int responseStatus = 2;
    private int actionStatus = 6;
    /**
     * An int, unlike ImageModel's long fileSize, so it holds at most Integer.MAX_VALUE bytes.
     */
    private int fileSize;
    private double score = 0;
    private String groupType;

    /**
     * Marks the picture as having no duplicate and gives it an empty trash path; path stays null
     * until setPath.
     */
    public SimilarPicModel() {
        super();
        duplicateId = Constants.NO_DUPLICATE;
        trashPath = "";
        score = 0;
    }

    /**
     * False whenever either path is null or obj is not a SimilarPicModel; no other field takes
     * part.
     */
    @Override
    public boolean equals(Object obj) {
        if (path != null && obj instanceof SimilarPicModel && ((SimilarPicModel) obj).path != null) {
            return path.equals(((SimilarPicModel) obj).path);
        } else {
            return false;
        }
    }

    public int getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(int value) {
        actionStatus = value;
    }

    @Override
    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long value) {
        dateTaken = value;
    }

    public int getDuplicateId() {
        return duplicateId;
    }

    public void setDuplicateId(int value) {
        duplicateId = value;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int value) {
        fileSize = value;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String value) {
        groupType = value;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int value) {
        hitCount = value;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        path = value;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int value) {
        responseStatus = value;
    }

    @Override
    public double getScore() {
        return score;
    }

    @Override
    public void setScore(double value) {
        score = value;
    }

    @Override
    public String getTrashPath() {
        return trashPath;
    }

    public void setTrashPath(String value) {
        trashPath = value;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isSelected) {
        checked = isSelected;
    }

    /**
     * Leaves out checked and groupType.
     */
    @Override
    public String toString() {
        return "SimilarPicModel{" +
                "path='" + path + '\'' +
                ", trashPath='" + trashPath + '\'' +
                ", dateTaken=" + dateTaken +
                ", duplicateId=" + duplicateId +
                ", responseStatus=" + responseStatus +
                ", actionStatus=" + actionStatus +
                ", hitCount=" + hitCount +
                ", fileSize=" + fileSize +
                ", score=" + score +
                '}';
    }

    /**
     * Path hash keeps equal models in the same bucket; a null path falls back to the identity
     * hash.
     */
    @Override
    public int hashCode() {
        if (path != null) {
            return path.hashCode();
        }
        return super.hashCode();
    }
}
