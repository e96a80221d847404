/*
 * Shows a draggable floating bubble over other apps that advertises how many junk images were
 * found, and opens JunkRecommendationActivity when the bubble is tapped. onCreate measures the
 * screen and calls setupOverlayViews, which inflates the bubble, close target, backdrop and tag,
 * adds the first three as overlay windows and wires the bubble's touch listener. onStartCommand
 * refreshes the count text, re-adds the tag label and logs analytics, or stops at once when no
 * images have status 8. A tap runs two 100 ms animations toward a fixed top-right point, and the
 * end of the Y animation launches the activity and schedules stopSelf. A drop on the close target
 * removes the bubble and stops the service, and onDestroy removes whatever windows are still
 * attached.
 */
package com.velvomex.junkcleaner.services;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvomex.junkcleaner.Activities.JunkRecommendationActivity;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;

import java.util.Calendar;

public class JunkBubbleServiceRecommendation extends Service {
    public static final String ACTION_STOP_SERVICE = "com.velvomex.junkcleaner.services.JunkBubbleServiceRecommendation.STOP_SERVICE";

    /**
     * Intent extra key for the trigger source; its two values below choose the remote-config
     * threshold and the analytics action names (bubble_10_min or bubble_5_hr).
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_FROM_10_MIN = "extra_from_10_min";
    public static final String EXTRA_FROM_5_HR = "extra_from_5_hr";
    /**
     * Largest allowed bubble y, set in onCreate to display height minus 64dp; if 64dp is 192 px on
     * a 1920 px display, it is 1728 and a drag stops at 1727.
     */
    private int bubbleLimit;
    ///////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////
    private View chatHead;
    /**
     * Position of the bubble window; with TOP|LEFT gravity, x and y are pixel offsets from the
     * top-left corner, changed by drags and by the animations.
     */
    WindowManager.LayoutParams chatHeadParams;
    private View closeChatHead;
    /**
     * Close target window params, given BOTTOM|CENTER_HORIZONTAL gravity in setupOverlayViews.
     */
    WindowManager.LayoutParams closeChatHeadParams;
    private View backdrop;
    /**
     * Full-screen backdrop window, visible only while a finger is down on the bubble.
     */
    WindowManager.LayoutParams backdropParams;
    private View reference_layout, tag_layout;

    /**
     * Target of the tap animation: 130dp left of the right edge and 40dp from the top.
     */
    private float dest_x, dest_y;
    private WindowManager windowManager;
    /**
     * Screen size in pixels, read once in onCreate.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Pixel tolerance per axis within which a drag-and-release still counts as a tap.
     */
    private int SENSTIVITY = 10;

    /**
     * True once the tag label has been removed, so hideTag is not repeated; onStartCommand sets it
     * back to false when it re-adds the tag.
     */
    private boolean tagHidden;
    private ImageView recommendationGhost;
    private RelativeLayout red_bubble;
    private TextView countNew;
    private ImageView launcherBottom;

    private View popStickers;
    private float chatHeadX, chatHeadY;
    /**
     * 64dp offset subtracted from the raw touch point to get the start position of the tap
     * animation.
     */
    private int pivot_chathead;
    /**
     * Read from the start intent and passed on to JunkRecommendationActivity unchanged.
     */
    private boolean startedFromObserverService;
    /**
     * Trigger source from the start intent; it is still null while setupOverlayViews runs from
     * onCreate, because onStartCommand comes later.
     */
    private String mFrom;
    private ImageView reference_view;
    WindowManager.LayoutParams tagParams;
    private TextView tag;

    LayoutInflater inflater;
    private boolean mFirstTime = true;
    /**
     * Holds the one-time review event bundle built in overlayAnimationY.
     */
    private Bundle mGAParams;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets this flag so that a later drop on the close target logs a "closed" event unless
        // the flag has been set to true by then.
        PrefManager.getInstance(this).putBoolean("key_deleted_using_bubble", false);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        //Initializing windowManager variable
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Get variables of screen dimensions in pixels
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;
        // Computed before setupOverlayViews so the drag clamp has a value from the first touch.
        bubbleLimit = displayHeight - (int) UtilityMethods.convertDpToPixel(64, this);
        // Needs both inflater and windowManager, which are assigned just above.
        setupOverlayViews();
        Log.d("JunkBubbleService", "Service Created");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("JunkBubbleService", "Service Destroyed");
        // A non-null chatHead means setup ran; each removal throws if that view is not attached,
        // for example after a drop on the close target already removed the bubble, and the catch
        // ends the rest of this block.
        if (chatHead != null) {
            try {
                windowManager.removeView(backdrop);
                windowManager.removeView(chatHead);
                windowManager.removeView(closeChatHead);
                if (!tagHidden)
                    hideTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            windowManager.removeView(popStickers);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras are read only when present; otherwise mFrom and startedFromObserverService keep
        // the values from an earlier start.
        if (intent != null && intent.getExtras() != null) {
            startedFromObserverService = intent.getBooleanExtra("extra_started_by_observer_service", false);
            mFrom = intent.getStringExtra(EXTRA_FROM);
            Bundle bundle;
            // Logs a "fired" event named after the trigger source; an unknown or missing source
            // logs nothing here.
            if (EXTRA_FROM_10_MIN.equals(mFrom)) {
                bundle = new Bundle();
                bundle.putString("category", "notifications");
                bundle.putString("action", "bubble_10_min");
                bundle.putString("label", "fired");

                AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                mAnalyticsHandler.logGAEvent(bundle);

            } else if (EXTRA_FROM_5_HR.equals(mFrom)) {
                bundle = new Bundle();
                bundle.putString("category", "notifications");
                bundle.putString("action", "bubble_5_hr");
                bundle.putString("label", "fired");

                AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                mAnalyticsHandler.logGAEvent(bundle);
            }
        }

        // With no images of status 8, the service stops without showing the tag; START_NOT_STICKY
        // keeps the system from restarting it, and onDestroy removes the windows added in
        // onCreate.
        if (AppDBHelper.getInstance(this).getImagesWhereStatus(8).size() == 0) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // The number shown is the remote-config threshold capped by the real count, e.g. threshold
        // 20 with 7 images shows 7, and threshold 5 with 12 images shows 5.
        int junkMemeFoundCount = RemoteConfig.getInt(EXTRA_FROM_10_MIN.equals(mFrom) ? R.string
                .bubble_10_min_threshold : R.string.junk_threshold_popup);
        junkMemeFoundCount = Math.min(junkMemeFoundCount, AppDBHelper.getInstance(this).getImagesWhereStatus(8).size());
        tag.setText(getString(R.string.junk_image_found_msg, junkMemeFoundCount));
        countNew.setText(String.valueOf(junkMemeFoundCount));
        // Removes the tag first so a second start command does not add it twice; the exception
        // thrown when it is not attached is swallowed.
        try {
            windowManager.removeViewImmediate(tag_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag is shown only when extras exist and hide_bubble is not true; an intent without
        // extras leaves it removed.
        if (intent != null && intent.getExtras() != null
                && !intent.getBooleanExtra("hide_bubble", false)) {
            tagHidden = false;
            try {
                windowManager.addView(tag_layout, tagParams);
            } catch (Exception e) {
                e.printStackTrace();
                // If the tag window cannot be added, the whole service stops.
                stopSelf();
            }
        }

        // Rounds the current hour to the nearest hour: 14:31 gives 15, 14:30 gives 14 and 23:45
        // gives 24; it is logged under key cd with value 16.
        Bundle bundle = new Bundle();
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int mins = c.get(Calendar.MINUTE);
        if (mins > 30)
            hours = hours + 1;
        bundle.putInt("cd", 16);
        bundle.putString("cd_value", String.valueOf(hours));
        AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
        mAnalyticsHandler.logGAEvent(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("category", "bubble");
        // The action records whether an AccessibilityAutomation shared instance exists at the time
        // the bubble fires.
        bundle2.putString("action", AccessibilityAutomation.getSharedInstance() == null?
                "acc_not_given" : "acc_given");
        bundle2.putString("label", "fired");
        mAnalyticsHandler = new AnalyticsHandler();
        mAnalyticsHandler.logGAEvent(bundle2);

        return Service.START_NOT_STICKY;
    }

    /**
     * The flag is set before the removal, so callers skip hideTag afterwards even if the removal
     * throws.
     */
    private void hideTag() {
        try {
            tagHidden = true;
            windowManager.removeViewImmediate(tag_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Treats the views as overlapping when r, the first view's measured width plus its on-screen
     * y, and l, the second view's on-screen y, are within 100 px of each other and both are
     * nonzero.
     */
    private boolean isViewOverlapping(View firstView, View secondView) {
        int[] firstPosition = new int[2];
        int[] secondPosition = new int[2];

        firstView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        firstView.getLocationOnScreen(firstPosition);
        secondView.getLocationOnScreen(secondPosition);
        int r = firstView.getMeasuredWidth() + firstPosition[1];
        int l = secondPosition[1];
        System.out.println(r + " : r + l : " + l);
        // For example, r = 900 and l = 950 differ by 50 and count as overlapping, while a zero on
        // either side always returns false.
        return Math.abs(r - l) < 100 && r != 0 && l != 0;
    }

    /**
     * Animates only the x of the view's window from from to to over 100 ms, slowing toward the
     * end; each frame goes through updateViewLayout.
     */
    public void overlayAnimation(final View view, int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                updateViewLayout(view, animatedValue, null, null, null);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    /**
     * Same as overlayAnimation but for y; the frame whose value equals to, which is the animator's
     * final value, runs the click handling below.
     */
    public void overlayAnimationY(final View view, final int from, final int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                updateViewLayout(view, null, animatedValue, null, null);
                if (animatedValue == to) {
                    Log.e("finalLayout", "y Junkrecommenddation Activity");
                    try {
                        Bundle bundle;
                        if (EXTRA_FROM_10_MIN.equals(mFrom)) {
                            bundle = new Bundle();
                            bundle.putString("category", "notifications");
                            bundle.putString("action", "bubble_10_min");
                            bundle.putString("label", "clicked");

                            AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                            mAnalyticsHandler.logGAEvent(bundle);

                        } else if (EXTRA_FROM_5_HR.equals(mFrom)) {
                            bundle = new Bundle();
                            bundle.putString("category", "notifications");
                            bundle.putString("action", "bubble_5_hr");
                            bundle.putString("label", "clicked");

                            AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                            mAnalyticsHandler.logGAEvent(bundle);
                        }

                        // The review event, screen log and review alarm run only once, guarded by
                        // UNIQUE_BUBBLE_OPEN, which is set only after the alarm is scheduled.
                        boolean isReviewEventFired = PrefManager.getInstance(getApplicationContext()).getBoolean(PrefManager.UNIQUE_BUBBLE_OPEN);
                        if (!isReviewEventFired) {
                            AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                            mAnalyticsHandler.logGAScreen("wa_popup");
                            mGAParams = new Bundle();
                            mGAParams.putString("category", "review_2_result");
                            mGAParams.putString("action", "bubble");
                            mGAParams.putString("label", "review");
                            AnalyticsHandler mAnalyticsHandler1 = new AnalyticsHandler();
                            mAnalyticsHandler1.logGAEvent(mGAParams);
                            Log.d("testbubble", "Bubble Review");

                            AlarmService_Controller mAlarmServiceController = new AlarmService_Controller(getApplicationContext());
                            mAlarmServiceController.setReviewScreenAlarm();

                            PrefManager.getInstance(getApplicationContext()).putBoolean(PrefManager.UNIQUE_BUBBLE_OPEN, true);

                        }

                        Intent intent = new Intent(JunkBubbleServiceRecommendation.this, JunkRecommendationActivity.class);
                        // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity;
                        // CLEAR_TASK also clears any existing task of that activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("extra_started_by_observer_service", startedFromObserverService);
                        intent.putExtra(EXTRA_FROM, mFrom);
                        if (EXTRA_FROM_10_MIN.equals(mFrom)) {
                            // The extra is added only for the 10-minute trigger; the 5-hour
                            // trigger is passed only through EXTRA_FROM.
                            intent.putExtra("extra_from_10_min_bubble", true);
                        }
                        startActivity(intent);

                        long lastClickTime = PrefManager.getInstance(JunkBubbleServiceRecommendation.this).getLong("key_last_bubble_open_time");
                        long diff = System.currentTimeMillis() - lastClickTime;
                        //1 hr diff
                        if (diff > 3600000) {
                            bundle = new Bundle();
                            bundle.putString("category", "bubble");
                            bundle.putString("action", AccessibilityAutomation.getSharedInstance() == null?
                                    "acc_not_given" : "acc_given");
                            bundle.putString("label", "opened");
                            AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                            mAnalyticsHandler.logGAEvent(bundle);
                        }

                        // The 300 ms delay lets the activity start before stopSelf leads onDestroy
                        // to remove the overlay windows.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSelf();
                            }
                        }, 300);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("RtlHardcoded")
    void setupOverlayViews() {
        ///////////////////////////////////////////////////////////////////////////
        // Inflating Views
        ///////////////////////////////////////////////////////////////////////////
        chatHead = inflater.inflate(R.layout.sticker_bubble_recommendation, null);
        backdrop = inflater.inflate(R.layout.backdrop_layout, null);
        tag_layout = inflater.inflate(R.layout.bubble_tag, null);
        tag = tag_layout.findViewById(R.id.tag);
        countNew = chatHead.findViewById(R.id.new_meme_count);
        // mFrom is null here when called from onCreate, so this always uses junk_threshold_popup;
        // onStartCommand recomputes the text once mFrom is known.
        int junkMemeFoundCount = RemoteConfig.getInt(EXTRA_FROM_10_MIN.equals(mFrom) ? R.string
                .bubble_10_min_threshold : R.string.junk_threshold_popup);
        junkMemeFoundCount = Math.min(junkMemeFoundCount, AppDBHelper.getInstance(this).getImagesWhereStatus(8).size());
        tag.setText(getString(R.string.junk_image_found_msg, junkMemeFoundCount));
        countNew.setText(String.valueOf(junkMemeFoundCount));
        reference_layout = inflater.inflate(R.layout.reference_layout, null);
        closeChatHead = inflater.inflate(R.layout.sticker_close, null);
        launcherBottom = closeChatHead.findViewById(R.id.launcher_bottom);
        reference_view = reference_layout.findViewById(R.id.ref);

        ///////////////////////////////////////////////////////////////////////////
        // Specifying Layout Params (Determines the position of our views)
        ///////////////////////////////////////////////////////////////////////////
        backdropParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // FLAG_LAYOUT_NO_LIMITS lets the bubble be placed partly outside the screen bounds.
        chatHeadParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        closeChatHeadParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // Tag height is 64dp, the same amount that bubbleLimit and pivot_chathead use.
        tagParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                (int) UtilityMethods.convertDpToPixel(64, this),
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        chatHeadParams.gravity = Gravity.TOP | Gravity.LEFT;
        tagParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The bubble starts 60dp from the right edge and the tag 260dp from it, both 300 px above
        // the vertical center, so the tag sits to the bubble's left; on a 1080 px wide screen
        // where 60dp is 180 px, the bubble's x is 900.
        chatHeadParams.x = windowManager.getDefaultDisplay().getWidth() - (int) UtilityMethods.convertDpToPixel(60, this);
        chatHeadParams.y = windowManager.getDefaultDisplay().getHeight()/2 - 300;
        tagParams.x = windowManager.getDefaultDisplay().getWidth() - (int) UtilityMethods.convertDpToPixel(260, this);
        tagParams.y = windowManager.getDefaultDisplay().getHeight()/2 - 300;

        ///////////////////////////////////////////////////////////////////////////
        // Adding Logic To The Chat Heads
        ///////////////////////////////////////////////////////////////////////////

        // Adding touch listener for "chat head" (the main bubble)
        chatHead.setOnTouchListener(new View.OnTouchListener() {
            // Window position and raw finger position captured on ACTION_DOWN; ACTION_MOVE and
            // ACTION_UP measure against them.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Pressing shows the close target and backdrop and removes the tag for good.
                    case MotionEvent.ACTION_DOWN:
                        initialX = chatHeadParams.x;
                        initialY = chatHeadParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        closeChatHead.setVisibility(View.VISIBLE);
                        backdrop.setVisibility(View.VISIBLE);
                        if (!tagHidden)
                            hideTag();

                        return true;
                    case MotionEvent.ACTION_UP:
                        int x1 = chatHeadParams.x;
                        int y1 = chatHeadParams.y;
                        chatHeadX = event.getRawX();
                        chatHeadY = event.getRawY();
                        // A release within SENSTIVITY pixels of the start position counts as a tap
                        boolean X = false, Y = false;
                        // The two ranges together mean |initialX - x| <= SENSTIVITY; e.g. initialX
                        // 900 and x 907 differ by -7, so X is true. The check uses the window
                        // position, not the finger position.
                        if ((initialX - chatHeadParams.x >= 0 && initialX - chatHeadParams.x <= SENSTIVITY) || (initialX - chatHeadParams.x <= 0 && initialX - chatHeadParams.x >= -SENSTIVITY)) {
                            X = true;
                        }
                        if ((initialY - chatHeadParams.y >= 0 && initialY - chatHeadParams.y <= SENSTIVITY) || (initialY - chatHeadParams.y <= 0 && initialY - chatHeadParams.y >= -SENSTIVITY)) {
                            Y = true;
                        }

                        backdrop.setVisibility(View.GONE);
                        // A tap starts the popup animation from the raw release point saved just
                        // above in chatHeadX and chatHeadY.
                        if (X && Y) {
                            openRecommendationPopup();
                            System.out.println("clicked");
                            closeChatHead.setVisibility(View.INVISIBLE);
                        } else if (isViewOverlapping(chatHead, closeChatHead)) {
                            System.out.println("overlap");
                            windowManager.removeViewImmediate(chatHead);
                            windowManager.removeViewImmediate(closeChatHead);
                            stopSelf();
                            // "closed" is logged only while key_deleted_using_bubble is still
                            // false.
                            if (!PrefManager.getInstance(JunkBubbleServiceRecommendation.this).getBoolean("key_deleted_using_bubble")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("category", "bubble");
                                bundle.putString("action", AccessibilityAutomation.getSharedInstance() == null?
                                        "acc_not_given" : "acc_given");
                                bundle.putString("label", "closed");
                                AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                                mAnalyticsHandler.logGAEvent(bundle);
                            }
                        } else {
                            closeChatHead.setVisibility(View.INVISIBLE);
                            // Snap the bubble back to the right edge
                            int x = windowManager.getDefaultDisplay().getWidth() - (int) UtilityMethods.convertDpToPixel(60, JunkBubbleServiceRecommendation.this);
                            overlayAnimation(chatHead, chatHeadParams.x, x);
                        }
                        return true;
                    // A cancelled gesture restores the resting visibility of every view without
                    // moving the bubble.
                    case MotionEvent.ACTION_CANCEL:
                        backdrop.setVisibility(View.GONE);
                        closeChatHead.setVisibility(View.INVISIBLE);
                        launcherBottom.setVisibility(View.INVISIBLE);
                        chatHead.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the start position plus the finger's travel, e.g.
                        // initialX 900 with the finger moving from 1000 to 700 gives x = 600.
                        chatHeadParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        chatHeadParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        // y is clamped above bubbleLimit, so chatHeadParams never keeps an
                        // out-of-range y and the tap check on release sees the clamped value.
                        if (chatHeadParams.y >= bubbleLimit) chatHeadParams.y = bubbleLimit - 1;
                        windowManager.updateViewLayout(chatHead, chatHeadParams);
                        // While over the close target, the bubble is hidden and launcherBottom is
                        // shown in its place.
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

        closeChatHeadParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeChatHead.setVisibility(View.INVISIBLE);

        dest_x = windowManager.getDefaultDisplay().getWidth() - (int) UtilityMethods.convertDpToPixel(130, this);
        dest_y = (int) UtilityMethods.convertDpToPixel(40, this);
        pivot_chathead = (int) UtilityMethods.convertDpToPixel(64, this);
        backdrop.setVisibility(View.GONE);

        // Windows are added backdrop first, then close target, then bubble; if any add throws, the
        // service stops.
        try {
            ///////////////////////////////////////////////////////////////////////////
            // Setting up windows
            ///////////////////////////////////////////////////////////////////////////
            windowManager.addView(backdrop, backdropParams);
            windowManager.addView(closeChatHead, closeChatHeadParams);
            windowManager.addView(chatHead, chatHeadParams);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // The tag removes itself after 10 seconds if no touch or start command has hidden it
        // already.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tagHidden)
                    hideTag();
            }
        }, 10000);
    }

    /**
     * Removes the touch listener so the bubble cannot be dragged while the two 100 ms animations
     * run together; the Y animation's final frame opens the activity.
     */
    void openRecommendationPopup() {
        Log.e("finalLayout", "openRecommendationPopup");
        chatHead.setOnTouchListener(null);
        overlayAnimation(chatHead, Math.round(chatHeadX - pivot_chathead), Math.round(dest_x));
        overlayAnimationY(chatHead, Math.round(chatHeadY - pivot_chathead), Math.round(dest_y));
    }


    /**
     * Null arguments leave that field unchanged, and width or height is applied only when
     * positive; an IllegalArgumentException, thrown for a view that is not attached, is ignored.
     */
    public void updateViewLayout(final View view, Integer x, Integer y, Integer width, Integer height) {
        if (view == null) {
            return;
        }
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            if (x != null)
                params.x = x;
            if (y != null)
                params.y = y;
            if (width != null && width > 0)
                params.width = width;
            if (height != null && height > 0)
                params.height = height;
            windowManager.updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {

        }
    }
}
