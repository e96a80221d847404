/*
 * Relative layout that measures itself as a square sized by its width, so each grid cell is as
 * tall as it is wide.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GridRecyclerItem extends RelativeLayout {

    public GridRecyclerItem(Context context) {
        super(context);
    }

    public GridRecyclerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec in as the height spec means the children are also laid out
        // against the width as their height limit.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredWidth();
        setMeasuredDimension(measuredWidth,measuredHeight );
    }
}
