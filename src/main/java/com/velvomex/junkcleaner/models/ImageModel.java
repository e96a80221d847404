/*
 * Carries one image's scan state through the app: its path, size, date, score, type, check state
 * and several status codes, with path-based equality so the same file is recognised across lists
 * and sets. It implements the ImageTrashModel contract shared with SimilarPicModel and is
 * Parcelable, writing a fixed sequence of thirteen fields that the Parcel constructor reads back
 * in the same order. Some fields, such as duplicateId, mDupResponseStatus, type and visible, never
 * cross a parcel.
 */
package com.velvomex.junkcleaner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvomex.junkcleaner.apkgenerator.constants.Constants;

public class ImageModel extends ImageTrashModel implements Parcelable {

    /**
     * Rebuilds models through the Parcel constructor, so it depends on that constructor matching
     * writeToParcel field for field.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
    private String mPath;
    /**
     * Response and action statuses start at 2 and 6, the same defaults SimilarPicModel uses;
     * ImageObserver overwrites both before inserting.
     */
    private int mResponseStatus = 2;
    private int mActionStatus = 6;
    private String mTrashPath;
    private long fileSize;
    private double score;
    private String imageType;
    private boolean checked;
    private int hitCount = 0;
    private int analyserType = Constants.LOCAL_ANALYSER;
    private String type = "";
    /**
     * Date taken in milliseconds; getDateTaken returns it and ImageObserver fills it from the
     * file's last-modified time.
     */
    private long time;
    private String tags = "-1";
    private int duplicateId;
    private int mDupResponseStatus;
    private int compressStatus;
    private boolean visible;

    /**
     * Sets the defaults that field initializers do not: empty trash path, no duplicate, duplicate
     * response status 2 and not compressed; mPath stays null until setPath.
     */
    public ImageModel() {
        super();
        mTrashPath = "";
        score = 0;
        duplicateId = Constants.NO_DUPLICATE;
        mDupResponseStatus = 2;
        compressStatus = Constants.NOT_COMPRESSED;

    }

    /**
     * Reads in exactly the order writeToParcel writes; field initializers still run first, so type
     * and visible keep their defaults, while duplicateId and mDupResponseStatus come back as 0
     * rather than the values the no-argument constructor sets.
     */
    protected ImageModel(Parcel in) {
        super();
        mPath = in.readString();
        mResponseStatus = in.readInt();
        mActionStatus = in.readInt();
        mTrashPath = in.readString();
        fileSize = in.readLong();
        score = in.readDouble();
        imageType = in.readString();
        checked = in.readByte() != 0;
        hitCount = in.readInt();
        analyserType = in.readInt();
        tags = in.readString();
        time = in.readLong();
        compressStatus = in.readInt();
    }

    /**
     * Sets only the path and trash path to empty strings and the score to 0; duplicateId,
     * mDupResponseStatus and compressStatus stay at 0 and checked stays false.
     */
    public ImageModel(boolean isSelected) {

        mTrashPath = "";
        score = 0;
        mPath = "";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality depends only on the path; it is false whenever either path is null, and all other
     * fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageModel)) {
            return false;
        }
        if (mPath != null && ((ImageModel) obj).mPath != null) {
            return mPath.equals(((ImageModel) obj).mPath);
        } else {
            return false;
        }
    }

    public int getActionStatus() {
        return mActionStatus;

    }

    public void setActionStatus(int value) {
        mActionStatus = value;
    }

    public int getAnalyserType() {
        return analyserType;
    }

    public void setAnalyserType(int analyserType) {
        this.analyserType = analyserType;
    }

    public int getCompressStatus() {
        return compressStatus;
    }

    public void setCompressStatus(int compressStatus) {
        this.compressStatus = compressStatus;
    }

    @Override
    public long getDateTaken() {
        return time;
    }

    public void setDateTaken(long time) {
        this.time = time;
    }

    public int getDuplicateId() {
        return duplicateId;
    }

    public void setDuplicateId(int duplicateId) {
        this.duplicateId = duplicateId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long value) {
        this.fileSize = value;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String type) {
        imageType = type;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    public void setPath(String value) {
        mPath = value;
    }

    public int getResponseStatus() {
        return mResponseStatus;
    }

    public void setResponseStatus(int value) {
        mResponseStatus = value;
    }

    @Override
    public double getScore() {
        return score;

    }

    @Override
    public void setScore(double value) {
        score = value;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public String getTrashPath() {
        return mTrashPath;
    }

    public void setTrashPath(String trashPath) {
        mTrashPath = trashPath;
    }

    public String getType() {
        return type;
    }

    public int getmDupResponseStatus() {
        return mDupResponseStatus;
    }

    public void setDupResponseStatus(int mDupResponseStatus) {
        this.mDupResponseStatus = mDupResponseStatus;
    }

    /**
     * Hashes the path to stay consistent with equals, falling back to the identity hash when the
     * path is null.
     */
    @Override
    public int hashCode() {
        if (mPath != null) {
            return mPath.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isSelected) {
        checked = isSelected;
    }

    @Override
    public String toString() {
        return "ImageModel{" +
                "mPath='" + mPath + '\'' +
                ", mResponseStatus=" + mResponseStatus +
                ", mActionStatus=" + mActionStatus +
                ", mTrashPath='" + mTrashPath + '\'' +
                ", fileSize=" + fileSize +
                ", score='" + score + '\'' +
                ", imageType='" + imageType + '\'' +
                ", checked=" + checked +
                ", hitCount=" + hitCount +
                ", analyserType=" + analyserType +
                ", time=" + time +
                ", tags=" + tags +
                '}';
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later value is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeInt(mResponseStatus);
        dest.writeInt(mActionStatus);
        dest.writeString(mTrashPath);
        dest.writeLong(fileSize);
        dest.writeDouble(score);
        dest.writeString(imageType);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(hitCount);
        dest.writeInt(analyserType);
        dest.writeString(tags);
        dest.writeLong(time);
        dest.writeInt(compressStatus);
    }

}
