/*
 * Image view that paints only a top-left part of its own image, sized from ImageScanningActivity's
 * static sWidth and sBottom. The first draw captures the image into a bitmap shader. Each later
 * draw rereads both fields and fills that rectangle, so a growing sBottom between redraws reveals
 * more rows from the top. Touches only request a redraw.
 */
package com.velvomex.junkcleaner.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velvomex.junkcleaner.Activities.ImageScanningActivity;

public class ImageScanningMaskView extends ImageView {
    /**
     * Null until the first draw builds it; after that the captured bitmap is reused, so later
     * image changes are not shown. createBitmap also needs a nonzero width and height by that
     * first draw.
     */
    private Paint paint = null;
    private Rect mRect = new Rect();

    public ImageScanningMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(paint == null) {
            final Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                    getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvases = new Canvas(bitmap);
            super.onDraw(canvases);

            final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setShader(shader);
        }
        canvas.drawColor(Color.TRANSPARENT);
        Log.d("Bottom", ImageScanningActivity.sBottom + "");
        try {
            mRect.right = ImageScanningActivity.sWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mRect.bottom = ImageScanningActivity.sBottom;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Left and top of mRect stay 0, so with sWidth 720 and sBottom 400 this fills 0,0 to
        // 720,400 with the matching pixels of the snapshot.
        canvas.drawRect(mRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        return true;
    }

}
