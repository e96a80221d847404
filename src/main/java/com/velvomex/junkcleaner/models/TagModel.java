/*
 * Tracks one tag string with a count, a selected count and a checked flag, and identifies it by
 * the tag alone.
 */
package com.velvomex.junkcleaner.models;

public class TagModel {
    String tag;
    private int count = 0;
    private int selectedCount = 0;
    private boolean checked;

    /**
     * Equal only when both tags are non-null and equal; counts and checked state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (tag != null && obj instanceof TagModel && ((TagModel) obj).getTag() != null) {
            return tag.equals(((TagModel) obj).getTag());
        } else {
            return false;
        }
    }

    public int getCount() {

        return count;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Uses the tag's hash to match equals, or the identity hash when tag is null.
     */
    @Override
    public int hashCode() {
        if (tag != null) {
            return tag.hashCode();
        }
        return super.hashCode();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
    }

    /**
     * Setters accept any int; nothing keeps selectedCount within count.
     */
    public void setCount(int value) {
        count = value;
    }

    public void setSelectedCount(int value) {
        selectedCount = value;
    }

    public void setTag(String value) {
        tag = value;
    }
}
