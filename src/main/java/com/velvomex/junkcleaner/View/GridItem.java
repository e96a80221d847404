/*
 * Image view that measures itself as a square, with its side taken from the width its parent
 * allows.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GridItem extends AppCompatImageView {

    public GridItem(Context context) {
        super(context);
    }

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Height reuses the measured width, so a 240-pixel-wide item measures 240 by 240, and
        // heightMeasureSpec is never read.
        int measuredHeight = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
