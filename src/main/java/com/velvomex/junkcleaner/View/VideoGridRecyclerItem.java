/*
 * Relative layout that measures its children and itself in an 8:5 box, with height five eighths of
 * width.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VideoGridRecyclerItem extends RelativeLayout {

    public VideoGridRecyclerItem(Context context) {
        super(context);
    }

    public VideoGridRecyclerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGridRecyclerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Builds a height spec of five eighths of the offered width size, keeping the width's
        // mode. With an EXACTLY width of 640, the children are laid out against an EXACTLY height
        // of 400.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 5/8, MeasureSpec.getMode(widthMeasureSpec)));
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredWidth()*5/8;
        setMeasuredDimension(measuredWidth,measuredHeight );
    }
}
