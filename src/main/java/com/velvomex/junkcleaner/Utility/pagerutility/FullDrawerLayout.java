package com.velvomex.junkcleaner.Utility.pagerutility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout whose drawers span the whole width. DrawerLayout keeps a margin beside an open
 * drawer; here each drawer child is measured again at the full width less its own margins.
 */
public class FullDrawerLayout extends DrawerLayout {

    public FullDrawerLayout(Context context) {
        super(context);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !isDrawer(child)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            int childHeight = getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
                    lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(childWidth, childHeight);
        }
    }

    private boolean isDrawer(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (!(params instanceof LayoutParams)) {
            return false;
        }
        int gravity = GravityCompat.getAbsoluteGravity(((LayoutParams) params).gravity,
                ViewCompat.getLayoutDirection(child));
        return (gravity & (Gravity.LEFT | Gravity.RIGHT)) != 0;
    }
}
