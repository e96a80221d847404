/*
 * Holds a sticker's Uri, type, share string, width and height, all set once in the constructor
 * with no setters.
 */
package com.velvomex.junkcleaner.models;

import android.net.Uri;

public class StickerModel {

    Uri url;
    String shares, type;
    int width, height;

    /**
     * The constructor takes type before shares, the reverse of their field order.
     */
    public StickerModel(Uri url, String type, String shares, int width, int height) {
        this.url = url;
        this.shares = shares;
        this.type = type;
        this.width = width;
        this.height = height;

    }

    public int getHeight() {
        return height;
    }

    public String getShares() {
        return shares;
    }

    public String getType() {
        return type;
    }

    public Uri getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
