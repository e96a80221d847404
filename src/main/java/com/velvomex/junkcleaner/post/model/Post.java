/*
 * Holds one feed post with read-only getters and a nested Multimedia, and flattens to and from a
 * Parcel. writeToParcel and the Parcel constructor pair field by field in the same order, with
 * multimedia written last as a nested parcelable. On read, the nested object is rebuilt with
 * Multimedia's class loader so its CREATOR can be found.
 */
package com.velvomex.junkcleaner.post.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feed post as the server sends it. Gson fills the fields by name (the DB stores posts as Gson
 * JSON); Parcelable so a post can ride in a notification intent.
 */
public class Post implements Parcelable {

    private int id;
    private String title;
    private String body;
    private String tag;
    private String url;
    /**
     * Stored as an int, not a boolean, and sent on as it came from the server.
     */
    private int canLike;
    private long likes;
    private long dislikes;
    private long shares;
    private Multimedia multimedia;

    /**
     * Must match writeToParcel type by type; for example, reading an int where a long was written
     * shifts every later field.
     */
    protected Post(Parcel in) {
        id = in.readInt();
        title = in.readString();
        body = in.readString();
        tag = in.readString();
        url = in.readString();
        canLike = in.readInt();
        likes = in.readLong();
        dislikes = in.readLong();
        shares = in.readLong();
        // A null multimedia survives the round trip, because writeParcelable writes a null marker
        // that readParcelable returns as null.
        multimedia = in.readParcelable(Multimedia.class.getClassLoader());
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public int getCanLike() {
        return canLike;
    }

    public long getLikes() {
        return likes;
    }

    public long getDislikes() {
        return dislikes;
    }

    public long getShares() {
        return shares;
    }

    public Multimedia getMultimedia() {
        return multimedia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(tag);
        dest.writeString(url);
        dest.writeInt(canLike);
        dest.writeLong(likes);
        dest.writeLong(dislikes);
        dest.writeLong(shares);
        // The write flags are passed on to the nested Multimedia.
        dest.writeParcelable(multimedia, flags);
    }

    @Override
    public String toString() {
        return "Post{id=" + id + ", title=" + title + ", tag=" + tag + ", url=" + url + ", canLike=" + canLike
                + ", likes=" + likes + ", dislikes=" + dislikes + ", shares=" + shares + ", multimedia=" + multimedia + "}";
    }
}
