package com.velvomex.junkcleaner.Utility.pagerutility;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal pager of the feed screen, whose pages hold vertical pagers. ViewPager can throw
 * "pointerIndex out of range" on multi-touch gestures handed over between nested pagers; such an
 * event is dropped here instead of crashing the screen.
 */
public class CustomViewPager extends ViewPager {

    private static final String TAG = "CustomViewPager";

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "onInterceptTouchEvent: event dropped", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "onTouchEvent: event dropped", e);
            return false;
        }
    }
}
