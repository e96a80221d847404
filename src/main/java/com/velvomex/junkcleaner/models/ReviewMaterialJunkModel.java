/*
 * Wraps an ImageModel with a tag name, a type string and checked and visible flags for one entry
 * in a review list.
 */
package com.velvomex.junkcleaner.models;

public class ReviewMaterialJunkModel {
    private ImageModel imageModel;
    private String tagName = "";
    private String type = "";
    private boolean checked;
    private boolean visible;

    /**
     * Parameters arrive as tag name, image, checked, type, visible, unlike the field order; null
     * strings replace the empty-string defaults.
     */
    public ReviewMaterialJunkModel(String tagName, ImageModel imageModel, boolean checked, String type, boolean visible) {
        this.tagName = tagName;
        this.checked = checked;
        this.type = type;
        this.visible = visible;
        this.imageModel = imageModel;
    }

    public ImageModel getImageModel() {
        return imageModel;
    }

    public String getTagName() {
        return tagName;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * This checked flag is separate from the wrapped ImageModel's own checked flag; setting one
     * does not change the other.
     */
    public void setChecked(boolean value) {
        checked = value ;
    }

    public void setImageModel(ImageModel value) {
        imageModel = value;
    }

    public void setTagName(String value) {
        tagName = value;
    }

    public void setType(String value) {
        type =value;
    }

    public void setVisible(boolean value) {
        visible =value;
    }
}
