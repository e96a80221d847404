/*
 * Image view for thumbnails that always reports a height of five eighths of its measured width,
 * overriding the height the parent asks for.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VideoThumbnail extends AppCompatImageView {

    public VideoThumbnail(Context context) {
        super(context);
    }

    public VideoThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec * 5 / 8);
        int measuredWidth = getMeasuredWidth();
        // A measured width of 360 gives 360 * 5 / 8 = 225; widths not divisible by 8 round down.
        int measuredHeight = getMeasuredWidth() * 5 / 8;
        setMeasuredDimension(measuredWidth,measuredHeight );
    }
}
