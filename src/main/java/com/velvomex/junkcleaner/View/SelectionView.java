/*
 * Image view held to an 8:5 shape: the final height is set to five eighths of the measured width,
 * and the offered height is ignored.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectionView extends AppCompatImageView {

    public SelectionView(Context context) {
        super(context);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec * 5 / 8);
        int measuredWidth = getMeasuredWidth();
        // For a 640-pixel width: 640 * 5 = 3200, then / 8 = 400.
        int measuredHeight = getMeasuredWidth() * 5 / 8;
        setMeasuredDimension(measuredWidth,measuredHeight );
    }
}
