/*
 * Describes a selectable sub-category: a category string, a display name, an int id and a
 * selection flag that starts false.
 */
package com.velvomex.junkcleaner.models;

public class SubCategoryModel {

    private String category;
    private String categoryDisplayName;
    private boolean isSelected = false;
    private int subCateId;

    /**
     * Leaves both strings null and the id 0 until setters run.
     */
    public SubCategoryModel() {

    }

    /**
     * Sets the three identifying values; selection still starts false.
     */
    public SubCategoryModel(String category, String displayName, int sub_cateId) {
        this.category = category;
        this.categoryDisplayName = displayName;
        this.subCateId = sub_cateId;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryDisplayName() {
        return categoryDisplayName;
    }

    public int getSubCateId() {
        return subCateId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCategory(String value) {
        category = value;
    }

    public void setCategoryDisplayName(String value) {
        categoryDisplayName = value;
    }

    public void setSelected(boolean value) {
        isSelected = value;
    }

    public void setSubCateId(int value) {
        subCateId = value ;
    }

    /**
     * Prints all four fields, quoting the two strings, for example SubCategoryModel{category='a',
     * categoryDisplayName='A', isSelected=false, subCateId=1}.
     */
    @Override
    public String toString() {
        return "SubCategoryModel{" +
                "category='" + category + '\'' +
                ", categoryDisplayName='" + categoryDisplayName + '\'' +
                ", isSelected=" + isSelected +
                ", subCateId=" + subCateId +
                '}';
    }
}
