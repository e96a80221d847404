/*
 * Pairs a file path with an int type; ImageObserver passes a response status constant as that
 * type.
 */
package com.velvomex.junkcleaner.models;

public class ImageTypeModel {

    String trashPath;
    String path;
    int type = 0;

    /**
     * Leaves type at 0; trashPath stays null until setTrashPath.
     */
    public ImageTypeModel(String path) {
        this.path = path;
    }

    public ImageTypeModel(String path, int type) {
        this.path = path;
        this.type = type;

    }

    public String getPath() {
        return path;
    }

    public String getTrashPath() {
        return trashPath;
    }

    public int getType() {
        return type;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }
}
