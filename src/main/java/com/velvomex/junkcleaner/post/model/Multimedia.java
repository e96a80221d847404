/*
 * Holds a post's media fields behind read-only getters and flattens them to and from a Parcel. The
 * Parcel constructor and writeToParcel must handle the fields in the same order (url, thumbnail,
 * type, src, height, width), or values land in the wrong fields. Android uses CREATOR to rebuild
 * the object from a Parcel.
 */
package com.velvomex.junkcleaner.post.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media of a post: the image or video URL, its thumbnail, type ("image" or "video"), source name
 * and size in pixels. Parcelable because it travels inside a Post extra.
 */
public class Multimedia implements Parcelable {

    private String url;
    private String thumbnail;
    private String type;
    private String src;
    private int height;
    private int width;

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both methods.
     */
    protected Multimedia(Parcel in) {
        url = in.readString();
        thumbnail = in.readString();
        type = in.readString();
        src = in.readString();
        height = in.readInt();
        width = in.readInt();
    }

    /**
     * Android looks up this static field by its name to recreate Multimedia objects.
     */
    public static final Creator<Multimedia> CREATOR = new Creator<Multimedia>() {
        @Override
        public Multimedia createFromParcel(Parcel in) {
            return new Multimedia(in);
        }

        @Override
        public Multimedia[] newArray(int size) {
            return new Multimedia[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(type);
        dest.writeString(src);
        dest.writeInt(height);
        dest.writeInt(width);
    }

    @Override
    public String toString() {
        // Lists every field, for logging the object as Post.toString does.
        return "Multimedia{url=" + url + ", thumbnail=" + thumbnail + ", type=" + type + ", src=" + src
                + ", height=" + height + ", width=" + width + "}";
    }
}
