package com.velvomex.junkcleaner.Utility.pagerutility;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.velvomex.junkcleaner.R;

/**
 * ViewPager that pages vertically: pages are stacked top to bottom by a page transformer and touch
 * coordinates are swapped, so a vertical swipe drives the horizontal paging logic. A single tap
 * is reported to the OnItemClickListener as (container type, page position, id of the tapped view).
 */
public class VerticalViewPager extends ViewPager {

    /**
     * Receives taps on the current page. containerType is the page's card type as tagged by the
     * adapter (0 when untagged); resId is the id of the innermost view with an id under the finger,
     * or View.NO_ID.
     */
    public interface OnItemClickListener {
        void onItemClicked(int containerType, int position, int resId);
    }

    private OnItemClickListener mItemClickListener;
    private GestureDetector mTapDetector;

    public VerticalViewPager(Context context) {
        super(context);
        init(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                reportTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the real coordinates, before any swap.
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    /**
     * Maps the event's x onto the height and its y onto the width; applying it twice restores the
     * event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    private void reportTap(float x, float y) {
        if (mItemClickListener == null || getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        int position = getCurrentItem();
        View page = findPage(position);
        int containerType = 0;
        int resId = View.NO_ID;
        if (page != null) {
            Object type = page.getTag(R.id.helpers_vertical_pager_card_type);
            if (type instanceof Integer) {
                containerType = (Integer) type;
            }
            View hit = findHit(page, (int) x, (int) y);
            if (hit != null) {
                resId = hit.getId();
            }
        }
        mItemClickListener.onItemClicked(containerType, position, resId);
    }

    private View findPage(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag(R.id.helpers_vertical_pager_position);
            if (tag instanceof Integer && (Integer) tag == position) {
                return child;
            }
        }
        return null;
    }

    /**
     * The innermost visible view with an id that contains the point (in this pager's coordinates).
     */
    private View findHit(View view, int x, int y) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        int[] viewOrigin = new int[2];
        view.getLocationOnScreen(viewOrigin);
        int left = viewOrigin[0] - origin[0];
        int top = viewOrigin[1] - origin[1];
        Rect rect = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
        if (!rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = findHit(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.getId() != View.NO_ID ? view : null;
    }

    /**
     * Cancels the horizontal slide and moves pages vertically instead.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
