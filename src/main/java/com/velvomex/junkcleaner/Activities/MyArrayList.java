/*
 * ArrayList whose single-argument add appends only while the list holds fewer than maxSize items.
 */
package com.velvomex.junkcleaner.Activities;

import java.util.ArrayList;

public class MyArrayList<ReviewMaterialJunkModel> extends ArrayList<ReviewMaterialJunkModel> {
    int maxSize = Integer.MAX_VALUE;

    public MyArrayList() {
        maxSize = Integer.MAX_VALUE;
    }

    public MyArrayList(int maxImageSize) {
        maxSize = maxImageSize;
    }

    @Override
    public void add(int index, ReviewMaterialJunkModel object) {
        // Compares the target index with maxSize, not the current size.
        if (index <= maxSize) {
                super.add(index, object);
        }
    }

    @Override
    public boolean add(Object object) {
        // For example, with maxSize 5 and 5 items held, this returns false and drops the object.
        if ( size() < maxSize) {
            return super.add((ReviewMaterialJunkModel) object);
        }
        return false;
    }

    /**
     * Appends without the maxSize check.
     */
    public boolean add(Object object, boolean isAadhar) {
        return super.add((ReviewMaterialJunkModel) object);
    }

}
