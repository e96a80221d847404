/*
 * Carries one media item's URL, thumbnail, type, source and dimensions, all kept as strings
 * exactly as passed in. Every field except source has a setter, so source stays fixed after
 * construction.
 */
package com.velvomex.junkcleaner.models.viewpagermodel;

public class MultiMediaModel {

    String height;
    String source;
    String thumbnail;
    String type;
    String url;
    String width;

    /**
     * The parameter order (url, thumbnail, height, width, type, source) differs from the field
     * order, so callers must follow this signature; nothing is parsed or checked.
     */
    public MultiMediaModel(String url, String thumbnail, String height, String width, String type, String source) {
        this.url = url;
        this.source = source;
        this.thumbnail = thumbnail;
        this.height = height;
        this.width = width;
        this.type = type;
    }

    public String getHeight() {
        return height;
    }

    public String getSource() {
        return source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
