package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button for grid thumbnails that draws the theme's selectable highlight over the image
 * while pressed or focused. It has no background of its own, so the image fills the cell.
 */
public class TouchHighlightImageButton extends ImageButton {

    private Drawable mHighlight;

    public TouchHighlightImageButton(Context context) {
        super(context);
        init(context);
    }

    public TouchHighlightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchHighlightImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackground(null);
        setPadding(0, 0, 0, 0);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        mHighlight = a.getDrawable(0);
        a.recycle();
        if (mHighlight != null) {
            mHighlight.setCallback(this);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mHighlight != null && mHighlight.isStateful()) {
            mHighlight.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mHighlight || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mHighlight != null) {
            mHighlight.jumpToCurrentState();
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (mHighlight != null) {
            mHighlight.setHotspot(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHighlight != null) {
            mHighlight.setBounds(0, 0, getWidth(), getHeight());
            mHighlight.draw(canvas);
        }
    }
}
