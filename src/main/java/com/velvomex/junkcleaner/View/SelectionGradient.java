/*
 * Plain view whose measured height is five eighths of its measured width, giving a fixed 8:5 box
 * whatever height the parent asks for.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SelectionGradient extends View {

    public SelectionGradient(Context context) {
        super(context);
    }

    public SelectionGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionGradient(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec * 5 / 8);
        int measuredWidth = getMeasuredWidth();
        // Integer division truncates: a width of 800 gives 500, and 801 also gives 500.
        int measuredHeight = getMeasuredWidth() * 5 / 8;
        setMeasuredDimension(measuredWidth,measuredHeight );
    }
}
