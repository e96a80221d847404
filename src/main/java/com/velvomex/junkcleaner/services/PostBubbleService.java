/*
 * Shows a draggable floating bubble over other apps, plus a full-screen backdrop, a drop target at
 * the bottom and a temporary tag view, each added straight to the WindowManager as its own window.
 * onCreate stops the service when onboarding is complete but the feed preference is off; otherwise
 * it measures the display and calls inflateBubble, which builds the four windows and the touch
 * handling. Dragging rewrites the shared params and pushes them to the WindowManager. On release
 * the bubble either opens the post screen (a tap), is removed along with the target when dropped
 * on it, or slides back to the right edge. The tag view is removed after ten seconds or on the
 * first touch, whichever comes first, and tagHidden keeps that removal one-shot.
 */
package com.velvomex.junkcleaner.services;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PostBubbleService extends Service {

    private static final String TAG = "PostBubbleService";
    private WindowManager windowManager;
    private View chatHead;
    private View backdrop;
    private ImageView launcherBottom;
    private View closeChatHead;
    private View tag_layout;
    /**
     * params belongs to chatHead and is changed in place by the touch listener, so params.x and
     * params.y hold the bubble's current window position between events.
     */
    private WindowManager.LayoutParams params, closeChatHeadParams, backdropParams, tagParams;
    /**
     * Set to true by hideTag before it tries the removal, so the timer, the first touch and
     * onDestroy skip the tag once any one of them has run.
     */
    private boolean tagHidden;
    private LayoutInflater inflater;
    private int displayHeight;
    /**
     * SENSITIVITY is the per-axis pixel tolerance for calling a release a tap. bubbleLimit is the
     * display height minus the 64 value passed through convertDpToPixel; if that gives 192 on a
     * 2000-pixel-tall display, bubbleLimit is 1808 and dragged y values are clamped to 1807.
     */
    private int SENSITIVITY = 10, bubbleLimit;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context from LocaleManager is then wrapped by ViewPumpContextWrapper,
        // so inflation in this service passes through both wrappers.
        super.attachBaseContext(
                ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The service stops only when onboarding is complete and the feed flag is false; before
        // onboarding the bubble shows whatever the flag says. The return skips inflation, so
        // chatHead stays null and onDestroy removes nothing.
        if (PrefManager.getInstance(getApplicationContext()).getBoolean("feed_onboarding_complete")
                && !PrefManager.getInstance(getApplicationContext())
                .getBoolean("is_stash_feed_enabled")) {
            stopSelf();
            return;
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The display size is in pixels and is used here only to derive bubbleLimit.
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayHeight = size.y;
        bubbleLimit = displayHeight - ((int) UtilityMethods.convertDpToPixel(64, PostBubbleService.this));

        // inflateBubble needs inflater and windowManager, so it must come after both are set.
        inflateBubble();
        Log.d("JunkBubbleService", "Service Created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup happens in onCreate, so later starts add nothing, and with START_NOT_STICKY
        // the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a drop on the target, chatHead and closeChatHead have already been removed.
        // removeView(chatHead) then throws, and the catch ends the sequence early.
        if (chatHead != null) try {
            windowManager.removeView(backdrop);
            windowManager.removeView(chatHead);
            windowManager.removeView(closeChatHead);
            if (!tagHidden) hideTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inflateBubble() {
        // Views are inflated with no parent, so their only layout params are the
        // WindowManager.LayoutParams given to addView below.
        chatHead = inflater.inflate(R.layout.sticker_bubble_post, null);
        backdrop = inflater.inflate(R.layout.backdrop_layout, null);
        tag_layout = inflater.inflate(R.layout.post_bubble_tag, null);
        closeChatHead = inflater.inflate(R.layout.sticker_close, null);
        launcherBottom = closeChatHead.findViewById(R.id.launcher_bottom);

        int layoutFlag;
        // TYPE_PHONE cannot be used for app overlays from Android O on, so the window type is
        // picked by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The backdrop covers the whole screen but is not focusable, so key input still goes to
        // the app underneath.
        backdropParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // FLAG_LAYOUT_NO_LIMITS lets the bubble be placed partly off-screen while it is dragged or
        // animated.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        closeChatHeadParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The tag's height is the same converted 64 value used for bubbleLimit.
        tagParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                (int) UtilityMethods.convertDpToPixel(64, PostBubbleService.this),
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Specify the chat head position
        params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
        tagParams.gravity = Gravity.TOP | Gravity.LEFT;     //Initially view will be added to top-left corner

        //Initially view will be added to right center
        params.x = windowManager.getDefaultDisplay().getWidth()
                - ((int) UtilityMethods.convertDpToPixel(60, PostBubbleService.this));
        // The starting y is half the display height minus 300 pixels; on a 2000-pixel-tall display
        // that is 700. The starting x is the display width minus the converted 60.
        params.y = windowManager.getDefaultDisplay().getHeight() / 2 - 300;

        //Initially view will be added to right center
        tagParams.x = windowManager.getDefaultDisplay().getWidth()
                - ((int) UtilityMethods.convertDpToPixel(260, PostBubbleService.this));
        // The tag uses the same y but a 260 offset, so it starts to the left of the bubble.
        tagParams.y = windowManager.getDefaultDisplay().getHeight() / 2 - 300;

        //Set the close chat head position
        closeChatHeadParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The ACTION_DOWN values are kept across events, and each MOVE sets the position from them
        // plus the total finger travel, so small errors do not build up across frames.
        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX, initialY;
            private float initialTouchX, initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    // A press shows the target and backdrop and removes the tag for good.
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        closeChatHead.setVisibility(View.VISIBLE);
                        backdrop.setVisibility(View.VISIBLE);
                        //hideTag tag layout
                        if (!tagHidden) hideTag();
                        return true;

                    case MotionEvent.ACTION_UP:

                        // counts the axes on which the bubble stayed within SENSITIVITY, 2 means a tap
                        int hori = 0;
                        // The two clauses together test whether the absolute x change is at most
                        // SENSITIVITY. For example, a start of 900 and an end of 905 gives -5, so
                        // the second clause holds and hori becomes 1.
                        if ((initialX - params.x >= 0 && initialX - params.x <= SENSITIVITY)
                                || (initialX - params.x <= 0 && initialX - params.x >= -SENSITIVITY)) {
                            hori++;
                        }
                        // verti starts at hori, so it reaches 2 only when both axes stayed within
                        // the tolerance.
                        int verti = hori;

                        if ((initialY - params.y >= 0 && initialY - params.y <= SENSITIVITY)
                                || (initialY - params.y <= 0 && initialY - params.y >= -SENSITIVITY)) {
                            verti++;
                        }
                        // The backdrop is hidden on every release path.
                        backdrop.setVisibility(View.GONE);

                        if (verti == 2) {
                            // openPost stops the service, and onDestroy then removes the windows.
                            openPost();
                            closeChatHead.setVisibility(View.INVISIBLE);
                            return true;
                        }
                        if (isViewOverlapping(chatHead, closeChatHead)) {
                            // Both windows are removed at once, then stopSelf triggers onDestroy
                            // for the rest.
                            windowManager.removeViewImmediate(chatHead);
                            windowManager.removeViewImmediate(closeChatHead);
                            stopSelf();
                        } else {
                            closeChatHead.setVisibility(View.INVISIBLE);
                            // Side animation
                            int x = windowManager.getDefaultDisplay().getWidth()
                                    - ((int) UtilityMethods.convertDpToPixel(60, PostBubbleService.this));
                            // Only x is animated, to the right-edge position; y keeps its dragged
                            // value.
                            overlayAnimation(chatHead, params.x, x);
                        }
                        return true;

                    // A cancelled gesture resets visibility only; the bubble stays at its last
                    // dragged position.
                    case MotionEvent.ACTION_CANCEL:
                        backdrop.setVisibility(View.GONE);
                        closeChatHead.setVisibility(View.INVISIBLE);
                        launcherBottom.setVisibility(View.INVISIBLE);
                        chatHead.setVisibility(View.VISIBLE);
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        // For example, a start x of 900 with the finger moving from raw x 1000 to
                        // 800 gives an x of 700.
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinates
                        if (params.y >= bubbleLimit) params.y = bubbleLimit - 1;
                        // y is clamped below bubbleLimit before the layout update; x has no clamp.
                        windowManager.updateViewLayout(chatHead, params);

                        // While the bubble is over the target, it is hidden and launcherBottom is
                        // shown inside the target instead, to mark a pending drop.
                        if (isViewOverlapping(chatHead, closeChatHead)) {
                            System.out.println("overlap");
                            launcherBottom.setVisibility(View.VISIBLE);
                            chatHead.setVisibility(View.INVISIBLE);
                        } else {
                            closeChatHead.setVisibility(View.VISIBLE);
                            launcherBottom.setVisibility(View.INVISIBLE);
                            chatHead.setVisibility(View.VISIBLE);
                        }
                        return true;
                }
                // Other actions are not consumed.
                return false;
            }
        });

        // The target starts INVISIBLE, so it keeps its layout space, while the backdrop starts
        // GONE.
        closeChatHead.setVisibility(View.INVISIBLE);
        backdrop.setVisibility(View.GONE);

        // If any addView fails, the service stops; onDestroy then tries the removals inside its
        // own try.
        try {
            // Add View To window manager
            windowManager.addView(backdrop, backdropParams);
            windowManager.addView(closeChatHead, closeChatHeadParams);
            windowManager.addView(chatHead, params);
            windowManager.addView(tag_layout, tagParams);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // The handler is created in onCreate on the main thread, so the ten-second hide runs there
        // too. The tagHidden check skips it if a touch already removed the tag.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tagHidden) hideTag();
            }
        }, 10000);
    }

    /**
     * Only non-null coordinates and positive sizes are written into the view's current
     * WindowManager params, so callers pass null to leave a field as it is. An
     * IllegalArgumentException from updating a view that is no longer attached is logged, not
     * thrown.
     */
    public void updateViewLayout(View view, Integer x, Integer y, Integer width, Integer height) {
        if (view != null) {
            try {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
                if (x != null) {
                    p.x = x;
                }
                if (y != null) {
                    p.y = y;
                }
                if (width != null && width > 0) {
                    p.width = width;
                }
                if (height != null && height > 0) {
                    p.height = height;
                }
                windowManager.updateViewLayout(view, p);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Each animation frame sends an x between start and end through updateViewLayout, slowing near
     * the end over 100 ms. For example, going from 300 to 1020, the bubble slides right and eases
     * into the edge.
     */
    public void overlayAnimation(final View view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                updateViewLayout(view, value, null, null, null);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    private boolean isViewOverlapping(View firstView, View secondView) {
        int[] firstPosition = new int[2];
        int[] secondPosition = new int[2];

        firstView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        firstView.getLocationOnScreen(firstPosition);
        secondView.getLocationOnScreen(secondPosition);

        int r = firstPosition[1] + firstView.getMeasuredWidth();
        int l = secondPosition[1];
        System.out.println((r) + " : r + l : " + (l));

        // Only two non-zero values within 100 pixels of each other count as overlapping.
        return ((Math.abs(r - l) < 100) && (r != 0 && l != 0));

    }

    /**
     * The flag is set before the removal, so even a failed removal marks the tag as handled and no
     * later path retries.
     */
    private void hideTag() {
        try {
            tagHidden = true;
            windowManager.removeViewImmediate(tag_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPost() {
        UtilityMethods.openPostActivity(PostBubbleService.this, true);
        stopSelf();
    }

}
