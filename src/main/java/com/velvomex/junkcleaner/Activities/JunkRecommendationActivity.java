/*
 * Shows a popup of junk images taken from the local database, lets the user trim the selection,
 * moves the chosen files to the recycle bin, and then shows a result screen. onCreate loads up to
 * a remote-configured number of images with status 8 and preselects all of them in a three-column
 * grid. Clean now collects the checked paths and stops the bubble services through local
 * broadcasts. It then swaps in a trashing layout and waits for a "trash moved" local broadcast
 * before swapping in the result layout, whose adapter calls back here to open other screens or the
 * accessibility flow. A draggable ghost icon can dismiss the popup or hand off to the bubble
 * service, and a review dialog appears on some visits. The same view fields are rebound after each
 * setContentView, and mJunkImageList, mMaxImageCount and mSelectedCount are shared by the grid,
 * select-all and deletion.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Adapter.BubbleResultAdapter;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.SendToRecycleBin;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.services.JunkBubbleServiceRecommendation;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click, touch and result-adapter listener, so one onClick switch serves
 * the popup, the review dialog, the feedback chips and the result screen. Fields such as
 * bubbleCard, recommendation_ghost and closeView point at views of whichever layout was set last,
 * and each layout swap re-finds them.
 */
public class JunkRecommendationActivity extends Activity implements View.OnClickListener, View.OnTouchListener, BubbleResultAdapter.BubbleResultCallBack {
    /**
     * When this extra is true in the launch extras, the image cap comes from the ten-minute bubble
     * threshold instead of the popup threshold.
     */
    public static final String EXTRA_FROM_10_MIN_BUBBLE = "extra_from_10_min_bubble";
    private static final String TAG = "JunkRecommendation";
    /**
     * True from the moment the zoom-out starts and false from the moment the zoom-in starts.
     * hideBubbleCard reads it so that repeated drag events do not restart the hide animation.
     */
    boolean bubbleHidden;
    /**
     * Home x margin of the ghost, set in onCreate to the display width minus 120dp. animateGhost
     * compares its endX with this value to decide whether the card should reappear.
     */
    int dest_x;
    /**
     * Drag distance in pixels, checked per axis, beyond which the card hides. A 12px move on
     * either axis hides it; a 9px move on both axes does not.
     */
    private int SENSTIVITY = 10;
    /**
     * Layout params object shared by the touch, animation and layout-swap code. Each user reads it
     * again from the current ghost view before changing margins.
     */
    RelativeLayout.LayoutParams params;
    private RelativeLayout bubbleCard;
    ImageView recommendation_ghost;
    private RelativeLayout closeView;
    private ImageView launcherBottom;
    /**
     * WindowManager to draw overlay view of accessibility
     */
    private WindowManager mWindowManager;
    /**
     * holds permission runnable object
     */
    private AccRunnable mAccRunnable;
    /**
     * View to be drawn as overlay
     */
    private View mOverlayLayout;
    private Dialog dialogReview, accessibilityDialog;
    /**
     * Toggle flags for the four negative-feedback chips. send_button_clicked flips on every Send
     * press rather than being set once.
     */
    private boolean difficult_clicked = false, app_crashed_clicked = false,
            data_lost_clicked = false, slow_process_clicked = false, send_button_clicked = false;

    private TextView difficult, app_crashed, data_lost, slow_process;
    private EditText negative_feedback_editText;
    /**
     * Chip fill colours and the edit-text stroke colour. reviewDialog fills them, so they stay
     * zero if that dialog was never built.
     */
    private int app_gray, stroke, transparent;
    private TextView msg;
    private ImageView check, image;
    private TextView cost, availableCoins;
    private ProgressBar progressBar;
    /**
     * Screen height in pixels from onCreate; a tap on the ghost uses it to place the ghost at
     * mid-height.
     */
    private int displayHeight;
    private int dest_y;
    /**
     * Half of 64dp in pixels.
     */
    private int pivot_chathead;
    /**
     * Times of ACTION_DOWN and ACTION_UP. A gap under 100ms counts as a tap on the ghost.
     */
    private long initialTime;
    private long finalTime;
    private BubbleResultAdapter mResultAdapter;
    private CheckBox selectAll;
    private TextView selectAllText;
    private int displayWidth;
    /**
     * Analytics bundle that is replaced with a new instance before each event it carries.
     */
    private Bundle mGAParams;
    /**
     * Filled with the paths of checked images when Clean now is pressed. onActivityResult reuses
     * it to restart deletion after the invite flow and clears it when that flow is cancelled.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();
    /**
     * Time deletion started. deletionReceiver uses it to keep the trashing screen up for at least
     * 2000ms.
     */
    private long mDeletionStartTime;
    /**
     * Holds junk image list
     */
    private List<ImageModel> mJunkImageList;
    private JunkImageAdapter mJunkImageAdapter;

    /**
     * Maximum number of junk images shown in the popup
     */
    private int mMaxImageCount;
    /**
     * Holds selected image count
     */
    private int mSelectedCount;

    /**
     * Wraps the locale-specific context in ViewPump before any view is inflated, so layouts use
     * both the chosen language and the calligraphy fonts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager
                .createLanguageContext(newBase)));
    }

    /**
     * Decides the image cap, loads and preselects the images, logs the suggestion events, may open
     * the review dialog, and then binds the popup views and places the ghost at its home position.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubble_recommendation_popup);

        Bundle data = getIntent().getExtras();
        // Extras are null when the activity starts without extras; the general popup threshold
        // applies then.
        if(data != null && data.getBoolean(EXTRA_FROM_10_MIN_BUBBLE)) {
            mMaxImageCount = RemoteConfig.getInt(R.string.bubble_10_min_threshold);
        } else {
            mMaxImageCount = RemoteConfig.getInt(R.string.junk_threshold_popup);
        }

        // Caps the threshold at the number of status-8 images. For example, a threshold of 20 with
        // 7 stored images gives 7, and that value sizes the grid, the preselect loop and both
        // counters.
        mMaxImageCount = Math.min(mMaxImageCount, AppDBHelper.getInstance(this).getImagesWhereStatus(8).size());
        // Fetch junk items
        mJunkImageList = AppDBHelper.getInstance(this).getImagesWhereStatus(8, mMaxImageCount);

        // Preselects every shown image, so Clean now deletes all of them unless the user unchecks
        // some. mSelectedCount starts equal to the cap to match.
        int index = 0;
        while (index < mMaxImageCount) {
            mJunkImageList.get(index).setChecked(true);
            index++;
        }
        mSelectedCount = mMaxImageCount;

        // Bubble suggested
        Bundle bubbleBundle = new Bundle();
        bubbleBundle.putString("category", "bubble");
        // The action records whether the accessibility service has a live shared instance at this
        // moment.
        bubbleBundle.putString("action", AccessibilityAutomation.getSharedInstance() == null ? "acc_not_given" : "acc_given");
        bubbleBundle.putString("label", "suggested");
        bubbleBundle.putLong("value", mMaxImageCount);
        new AnalyticsHandler().logGAEvent(bubbleBundle);

        // Notification
        Bundle notififyBundle = new Bundle();
        notififyBundle.putString("category", "notifications");
        notififyBundle.putString("action", "pop_up_notification");
        notififyBundle.putString("label", "fired");
        new AnalyticsHandler().logGAEvent(notififyBundle);

        Log.e("finalLayout", "onCreate: Activity");


        /**
         *  feedback scope
         */

        PrefManager prefManager = PrefManager.getInstance(this);
        // The review dialog opens when this visit count is a multiple of the remote review_modulus
        // and the user has not reviewed yet. With a modulus of 3 it opens at counts 0, 3, 6 and so
        // on.
        int count = prefManager.recommendationActivityVisited();

        if ((count % RemoteConfig.getInt(R.string.review_modulus)) == 0 && !prefManager.isReviewed()) {
            reviewDialog();
        }
        /**
         * increase on recommendation activity open..
         */
        PrefManager.getInstance(JunkRecommendationActivity.this).putInt(PrefManager.OVERALL_REVIEW_COUNT, PrefManager.getInstance(JunkRecommendationActivity.this).getInt(PrefManager.OVERALL_REVIEW_COUNT) + 1);

        // Custom dimension 6 carries the running total of opens just stored under
        // OVERALL_REVIEW_COUNT.
        Bundle customBundle = new Bundle();
        customBundle.putInt("cd", 6);
        customBundle.putString("cd_value", "" + PrefManager.getInstance(JunkRecommendationActivity.this).getInt(PrefManager.OVERALL_REVIEW_COUNT));
        new AnalyticsHandler().logGAEvent(customBundle);
        /**
         * End feedback scope
         */

        bubbleCard = findViewById(R.id.bubble_card);
        // The ghost takes touch events for dragging. The close target stays hidden until a touch
        // starts.
        recommendation_ghost = findViewById(R.id.recommendation_ghost);
        closeView = findViewById(R.id.close_view);
        launcherBottom = findViewById(R.id.launcher_bottom);
        closeView.setVisibility(View.GONE);
        recommendation_ghost.setOnTouchListener(this);
        pivot_chathead = (int) UtilityMethods.convertDpToPixel(64, this) / 2;

        selectAllText = findViewById(R.id.select_all_text);
        selectAll = findViewById(R.id.select_all);
        // Select-all starts checked to match the preselection done above.
        selectAll.setChecked(true);
        findViewById(R.id.select_all_layout).setOnClickListener(this);
        selectAllText.setText(getString(R.string.selected_total, mMaxImageCount));

        ((TextView) findViewById(R.id.no_of_images)).setText(getString(R.string.junk_photos_selected_count, mMaxImageCount));

        findViewById(R.id.clean_now).setOnClickListener(this);

        // Cost and user account
        cost = findViewById(R.id.cost);
        availableCoins = findViewById(R.id.available_coins);

        // The cost label shows the coin input for the bubble feature, next to the user's current
        // coin balance.
        cost.setText(getString(R.string.cost_d_coins, FeatureManager.getInputCoin(FeatureManager.FEATURE_BUBBLE)));
        availableCoins.setText(getString(R.string.coins_available, FeatureManager.getUserCoins()));

        // Plays the zoom-in so the card appears animated when the popup opens.
        unHideBubble(false);

        PrefManager prefManager1 = PrefManager.getInstance(App.getInstance());
        // Per-open counter kept in app-level preferences and reported as custom dimension 12.
        int value = prefManager1.getInt("wa_pop_up_open_count") + 1;
        prefManager1.putInt("wa_pop_up_open_count", value);

        Bundle bundle = new Bundle();
        bundle.putInt("cd", 12);
        bundle.putString("cd_value", value + "");
        new AnalyticsHandler().logGAEvent(bundle);
        Log.d("imagega", bundle.toString());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Vertical grid with three images per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));

        mJunkImageAdapter = new JunkImageAdapter();
        recyclerView.setAdapter(mJunkImageAdapter);
        // Adds extra space below the last grid item only.
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        // The display size in pixels sets the ghost's home position and the target of a tap.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        displayWidth = size.x;
        displayHeight = size.y;

        // Home position of the ghost: 120dp in from the right edge and 10dp from the top. On a
        // 1080px-wide screen at density 3, that is 1080 - 360 = 720.
        dest_x = displayWidth - (int) UtilityMethods.convertDpToPixel(120, this);
        dest_y = (int) UtilityMethods.convertDpToPixel(10, this);

        // Places the ghost with margins. The right-align rule is removed so the left margin
        // decides its x.
        params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();
        params.leftMargin = dest_x;
        params.topMargin = dest_y;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recommendation_ghost.setLayoutParams(params);

        // When the deletion number is a multiple of the remote fb_invite_revision, the
        // SHOW_APP_INVITE flag is cleared.
        if ((PrefManager.getInstance(JunkRecommendationActivity.this).getDeletionNumber() % RemoteConfig.getInt(R.string.fb_invite_revision)) == 0)
            PrefManager.getInstance(JunkRecommendationActivity.this).putBoolean(PrefManager.SHOW_APP_INVITE, false);
    }

    /**
     * Plays the zoom-in on the card and marks it shown at once, so a drag can hide it again even
     * while it is still growing. withEff is not read.
     */
    final void unHideBubble(boolean withEff) {

        Animation animation = AnimationUtils.loadAnimation(JunkRecommendationActivity.this, R.anim.zoom_anim);
        bubbleCard.setAnimation(animation);
        animation.start();
        bubbleCard.setVisibility(View.VISIBLE);
        bubbleHidden = false;

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bubbleHidden = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides the card with a zoom-out. If it is already hidden or hiding, it skips the animation
     * and finishes at once when asked to. Otherwise it finishes only after the zoom-out ends, so
     * the user sees the card shrink first.
     */
    private void hideBubbleCard(boolean enforceCallInOnAnimationEnd) {
        if (!bubbleHidden) {
            Log.e("finish", "hideBubbleCard: " + bubbleHidden);

            Animation animation = AnimationUtils.loadAnimation(JunkRecommendationActivity.this, R.anim.zoom_out);
            bubbleCard.setAnimation(animation);
            animation.start();
            // The flag is set before the animation ends, so the ACTION_MOVE events that follow
            // fall into the else branch instead of restarting the zoom-out.
            bubbleHidden = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bubbleHidden = true;
                    // GONE is set only at the end so the zoom-out stays visible while it runs.
                    bubbleCard.setVisibility(View.GONE);
                    if (enforceCallInOnAnimationEnd) {
                        finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            if (enforceCallInOnAnimationEnd) {
                finish();
            }
        }
    }

    /**
     * Counts the views as overlapping when the first view's measured width plus its on-screen y
     * lies within 100px of the second view's on-screen y and neither value is zero. For example,
     * 180 + 1500 = 1680 against 1750 differs by 70, which counts as an overlap.
     */
    private boolean isViewOverlapping(View firstView, View secondView) {
        int[] firstPosition = new int[2];
        int[] secondPosition = new int[2];

        firstView.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        firstView.getLocationOnScreen(firstPosition);
        secondView.getLocationOnScreen(secondPosition);

        int r = firstView.getMeasuredWidth() + firstPosition[1];
        int l = secondPosition[1];
        System.out.println(r + " : r + l : " + l);
        return Math.abs(r - l) < 100 && r != 0 && l != 0;
    }

    /**
     * Opens this package's store page through the market scheme. If no app handles the intent, the
     * exception is only logged.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myappstore = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivitySafely(JunkRecommendationActivity.this, myappstore);
        } catch (ActivityNotFoundException anfe) {
            Log.d("FinalResultScreen", "play store redirection failed ");
        }
    }

    /**
     * Builds and shows the first page of the review dialog: positive and negative buttons, both
     * routed to onClick. It also caches the colours the negative-feedback page uses later.
     */
    private void reviewDialog() {
        dialogReview = new Dialog(JunkRecommendationActivity.this, R.style.Dialog1);

        app_gray = ContextCompat.getColor(this, R.color.app_gray);
        stroke = ContextCompat.getColor(this, R.color.statusbar);

        transparent = Color.TRANSPARENT;

        dialogReview.setContentView(R.layout.final_screen_rate_card_two);

        dialogReview.findViewById(R.id.positive).setOnClickListener(this);
        dialogReview.findViewById(R.id.negative).setOnClickListener(this);

        // Copies the window's current attributes, then widens the dialog to full width with
        // content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogReview.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // An exception from show is only printed, so the popup keeps working without the dialog.
        try {
            dialogReview.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("finalLayout", "onDestroy: Activity");
    }

    /**
     * ACTION_DOWN records the start state, ACTION_MOVE drags the ghost and tracks the close
     * target, and ACTION_UP chooses between close, tap and snap back. All three return true so the
     * ghost keeps getting the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int i = event.getAction();

        if (i == MotionEvent.ACTION_DOWN) {

            // The params are read again because animateGhost and the layout swaps replace the
            // margins between gestures.
            params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();

            initialX = params.leftMargin;
            initialY = params.topMargin;
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
            // The close target is visible only while a touch is in progress; each ACTION_UP branch
            // hides it again or finishes.
            closeView.setVisibility(View.VISIBLE);
            initialTime = System.currentTimeMillis();

            return true;
        } else if (i == MotionEvent.ACTION_MOVE) {

            params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();
            // Removes right alignment so the margins alone position the ghost while it is dragged.
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // New position is the margin at press plus the finger's raw movement. If initialX is
            // 720 and the finger moves from 900 to 850, x becomes 670.
            int x = initialX + (int) (event.getRawX() - initialTouchX);
            int y = initialY + (int) (event.getRawY() - initialTouchY);

            params.leftMargin = x;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            params.topMargin = y;
            recommendation_ghost.setLayoutParams(params);

            /**
             * hide the bubble card once the bubble is dragged away
             */
            if (Math.abs(initialY - y) >= SENSTIVITY || Math.abs(initialX - x) >= SENSTIVITY) {
                hideBubbleCard(false);
            }

            // While the ghost is over the close target, it is replaced by launcherBottom to show
            // that a drop here will close the popup.
            if (isViewOverlapping(recommendation_ghost, closeView)) {
                System.out.println("overlap");
                launcherBottom.setVisibility(View.VISIBLE);
                recommendation_ghost.setVisibility(View.INVISIBLE);

            } else {
                launcherBottom.setVisibility(View.INVISIBLE);
                recommendation_ghost.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (i == MotionEvent.ACTION_UP) {
            finalTime = System.currentTimeMillis();
            Log.e("finalLayout", finalTime + " " + initialTime + " " + (finalTime - initialTime));

            /*finish*/
            if (isViewOverlapping(recommendation_ghost, closeView)) {
                Log.e("finalLayout", "overlap");

                if (!PrefManager.getInstance(JunkRecommendationActivity.this).getBoolean("key_deleted_using_bubble")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "bubble");
                    bundle.putString("action", AccessibilityAutomation.getSharedInstance() == null ? "acc_not_given" : "acc_given");
                    bundle.putString("label", "closed");
                    new AnalyticsHandler().logGAEvent(bundle);
                }
                finish();

            } else if ((finalTime - initialTime) < 100) {
                Log.e("finalLayout", "clicked");

                closeView.setVisibility(View.GONE);

                int x = initialX + (int) (event.getRawX() - initialTouchX);
                int y = initialY + (int) (event.getRawY() - initialTouchY);

                // These locals shadow the home fields. On a 1080x2160 screen at density 3 they
                // give 1080 - 180 = 900 and 1080 - 300 = 780. Since 900 differs from dest_x (720),
                // animateGhost hides the ghost instead of showing the card again.
                int dest_x = displayWidth - (int) UtilityMethods.convertDpToPixel(60, this);
                int dest_y = (displayHeight / 2) - 300;

                Intent openBubble = new Intent(JunkRecommendationActivity.this, JunkBubbleServiceRecommendation.class);

                openBubble.putExtra("hide_bubble", true);
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    openBubble.putExtra("extra_from", extras.getString("extra_from"));
                }

                startService(openBubble);

                hideBubbleCard(true);
                animateGhost(x, y, dest_x, dest_y);

            } else {
                // A longer press that does not end on the close target sends the ghost back home,
                // and the card returns through animateGhost.
                Log.e("finalLayout", "moved");

                closeView.setVisibility(View.GONE);
                int x = initialX + (int) (event.getRawX() - initialTouchX);
                int y = initialY + (int) (event.getRawY() - initialTouchY);

                animateGhost(x, y, dest_x, dest_y);

            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing zero for both animations suppresses the window transition when the popup pauses.
        overridePendingTransition(0, 0);  //disable onSlide animation
    }

    /**
     * Zeroes the margins so the TranslateAnimation's from and to values act as absolute positions
     * from the parent's origin. At the end it applies the target as real margins so the ghost
     * stays there after the animation clears. After 100ms more, a move home shows the card again
     * if it was hidden; any other target hides the ghost.
     */
    void animateGhost(int x, int y, final int endX, final int endY) {
        // Margins are reset so the translation runs from the absolute start position

        params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.topMargin = 0;
        recommendation_ghost.setLayoutParams(params);

        // A 100ms move from (x, y) to (endX, endY), measured from the zeroed origin.
        TranslateAnimation fab_anim = new TranslateAnimation(x, endX, y, endY);
        fab_anim.setDuration(100);

        recommendation_ghost.startAnimation(fab_anim);
        fab_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Handler() binds to the current thread's looper. Animation callbacks run on the
                // UI thread, so the delayed check touches views there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (endX == dest_x) {
                            if (bubbleHidden) {
                                unHideBubble(false);
                            }
                        } else {
                            recommendation_ghost.setVisibility(View.GONE);
                            Log.e("finish", "run:hide bubble and finish Activity " + bubbleHidden);
                        }
                    }
                }, 100);

                // Without these margins the ghost would jump back to the zeroed origin once the
                // animation ends.
                params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();
                params.leftMargin = endX;
                params.topMargin = endY;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                recommendation_ghost.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Single dispatcher for the popup buttons, the review dialog's pages and chips, the ghost, and
     * select-all, keyed by view id. Several cases reuse the one bundle variable declared in the
     * first case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Any dismiss button logs the popup with value 0 and finishes.
            case R.id.cancel_button:
            case R.id.close:
            case R.id.done:
                Bundle bundle = new Bundle();
                bundle.putString("category", "wa_access");
                bundle.putString("action", "popup");
                bundle.putLong("value", 0);
                new AnalyticsHandler().logGAEvent(bundle);
                finish();
                break;

            // Logs the click, gathers the checked paths, and starts deletion only if at least one
            // image is checked.
            case R.id.clean_now:
                bundle = new Bundle();
                bundle.putString("category", "wa_access");
                bundle.putString("action", "popup");
                bundle.putLong("value", 1);
                new AnalyticsHandler().logGAEvent(bundle);

                Bundle gaBundle = new Bundle();
                gaBundle.putString("category", "notifications");
                gaBundle.putString("action", "pop_up_notification");
                gaBundle.putString("label", "clicked");
                new AnalyticsHandler().logGAEvent(gaBundle);

                // Only the first mMaxImageCount entries are scanned, the same range the grid
                // shows.
                for (int i = 0; i < mMaxImageCount; ++i) {
                    ImageModel imageModel = mJunkImageList.get(i);
                    if (imageModel.isChecked()) {
                        imagePathList.add(imageModel.getPath());
                    }
                }

                // The count is recomputed from the collected paths, so the trash and result
                // screens show the real number deleted.
                mSelectedCount = imagePathList.size();
                if (mSelectedCount > 0) {
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        // When the observer service started this popup, it is stopped through a
                        // local broadcast. The recommendation bubble service is stopped in every
                        // case.
                        if (extras.getBoolean("extra_started_by_observer_service")) {
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.velleto.services.ObserverService.STOP_SERVICE"));
                        }
                    }

                    LocalBroadcastManager.getInstance(JunkRecommendationActivity.this).sendBroadcast(new Intent("com.velvomex.junkcleaner.services.JunkBubbleServiceRecommendation.STOP_SERVICE"));

                    // Start Delete Process
                    startDeleteProcess(imagePathList);

                    // The first and the second cleanup each log the phone score bucket once, and
                    // persisted flags stop them from repeating. The score is divided by ten, so 73
                    // is logged as "7".
                    if (!PrefManager.getInstance(this).getBoolean("first_junk_analytics")) {
                        PrefManager.getInstance(this).putBoolean("first_junk_analytics", true);

                        int result = UtilityMethods.getHomeMeterReading(JunkRecommendationActivity.this);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("category", "phone_score");
                        bundle5.putString("action", "first_junk_analytics");
                        bundle5.putString("label", "" + ((result) / 10));
                        new AnalyticsHandler().logGAEvent(bundle5);

                    } else if (!PrefManager.getInstance(this).getBoolean("sec_junk_analytics")) {
                        PrefManager.getInstance(this).putBoolean("sec_junk_analytics", true);

                        int result = UtilityMethods.getHomeMeterReading(JunkRecommendationActivity.this);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("category", "phone_score");
                        bundle5.putString("action", "sec_junk_analytics");
                        bundle5.putString("label", "" + ((result) / 10));
                        new AnalyticsHandler().logGAEvent(bundle5);

                    }

                    // Adds this deletion to the running total of images trashed.
                    int previousDeletes = PrefManager.getInstance(this).getInt("key_total_deleted");
                    PrefManager.getInstance(this).putInt("key_total_deleted", previousDeletes + mSelectedCount);

                    //debug purpose
                    Log.d("DELETIONCOUNT", "PREVIOUS TRASHING ----" + previousDeletes);
                    Log.d("DELETIONCOUNT", "CURRENT TRASHING ----" + mSelectedCount);
                    Log.d("DELETIONCOUNT", "TOTAL TRASHING ----" + (previousDeletes + mSelectedCount));

                    // This flag stops onTouch from logging later drag-to-close events as "closed".
                    PrefManager.getInstance(JunkRecommendationActivity.this).putBoolean("key_deleted_using_bubble", true);

                    Bundle bundle1 = new Bundle();
                    bundle1.putString("category", "bubble");
                    bundle1.putString("action", AccessibilityAutomation.getSharedInstance() == null ? "acc_not_given" : "acc_given");
                    bundle1.putString("label", "deleted");
                    bundle1.putLong("value", mSelectedCount);
                    new AnalyticsHandler().logGAEvent(bundle1);

                } else {
                    // Nothing is checked, so the popup stays open and only a toast is shown.
                    Toast.makeText(this, "Please Select Some Images", Toast.LENGTH_SHORT).show();
                }
                break;

            // Replaces the dialog content with the positive card and wires its Sure and Maybe
            // buttons back to onClick.
            case R.id.positive:
                Log.d(AnalyticsConstants.TAG, "STATUS positive button clicked");

                dialogReview.setContentView(R.layout.positive_feedback_card);
                dialogReview.findViewById(R.id.sure).setOnClickListener(this);
                dialogReview.findViewById(R.id.maybe).setOnClickListener(this);

                bundle = new Bundle();
                bundle.putString("status", "positive");
                new AnalyticsHandler().logEvent("init_feedback", bundle);
                new AnalyticsHandler().logGAScreen("feedback_home");
                break;
            // Replaces the dialog content with the negative-feedback layout and wires Send,
            // Cancel, the four chips and the text box. The chip fields are bound only here, so
            // their cases assume this page is showing.
            case R.id.negative:
                dialogReview.setContentView(R.layout.negative_feedback_layout);
                dialogReview.findViewById(R.id.send).setOnClickListener(this);
                dialogReview.findViewById(R.id.cancel).setOnClickListener(this);

                difficult = dialogReview.findViewById(R.id.difficult);
                difficult.setOnClickListener(this);

                app_crashed = dialogReview.findViewById(R.id.app_crashed);
                app_crashed.setOnClickListener(this);

                data_lost = dialogReview.findViewById(R.id.data_lost);
                data_lost.setOnClickListener(this);

                slow_process = dialogReview.findViewById(R.id.slow_process);
                slow_process.setOnClickListener(this);

                negative_feedback_editText = dialogReview.findViewById(R.id.negative_feedback_editText);
                // The focused text box gets a 2px stroke in the status bar colour, and the stroke
                // is removed on blur. This requires its background to be a GradientDrawable.
                negative_feedback_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        ((GradientDrawable) negative_feedback_editText.getBackground()).setStroke(hasFocus ? 2 : 0, hasFocus ? stroke : transparent);
                    }
                });

                bundle = new Bundle();
                bundle.putString("status", "negative");
                Log.d(AnalyticsConstants.TAG, "STATUS negative button clicked");
                new AnalyticsHandler().logEvent("init_feedback", bundle);
                new AnalyticsHandler().logGAScreen("feedback_home");
                break;

            // Marks the user as reviewed, so onCreate never offers the dialog again, then closes
            // it and opens the store page.
            case R.id.sure:
                PrefManager.getInstance(JunkRecommendationActivity.this).setReview(true);

                bundle = new Bundle();
                bundle.putString("play_store", "true");
                new AnalyticsHandler().logEvent("feedback", bundle);
                Log.d(AnalyticsConstants.TAG, "PLAY_STORE true");

                dialogReview.cancel();
                launchMarket();
                break;

            case R.id.maybe:
                // Closes without marking reviewed, so the dialog can return at the next visit
                // count that matches the modulus.
                dialogReview.dismiss();

                bundle = new Bundle();
                bundle.putString("play_store", "false");
                new AnalyticsHandler().logEvent("feedback", bundle);
                Log.d(AnalyticsConstants.TAG, "PLAY_STORE false");
                break;

            case R.id.send:
                // Marks the user as reviewed even when nothing was filled in. The feedback event
                // is sent only if a chip is on or text was entered.
                send_button_clicked = !send_button_clicked;

                PrefManager.getInstance(JunkRecommendationActivity.this).setReview(true);

                if (difficult_clicked || app_crashed_clicked || data_lost_clicked || slow_process_clicked || negative_feedback_editText.getText().length() > 0) {
                    bundle = new Bundle();
                    bundle.putString("wrong_duplicates", "" + slow_process_clicked);
                    bundle.putString("wrong_junk_image", "" + data_lost_clicked);
                    bundle.putString("hated_coin_system", "" + app_crashed_clicked);
                    bundle.putString("no_junk_found", "" + difficult_clicked);
                    bundle.putString("send", "" + send_button_clicked);
                    bundle.putString("review", negative_feedback_editText.getText().toString());

                    new AnalyticsHandler().logEvent("feedback", bundle);

                    Log.d(AnalyticsConstants.TAG, "send button clicked");
                }

                // getCurrentFocus returns null when no view has focus. The resulting exception is
                // caught and logged, and the dialog still closes.
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ignored) {
                    Log.d("FinalResult", Log.getStackTraceString(ignored));
                }

                dialogReview.dismiss();
                break;

            case R.id.cancel:
                dialogReview.dismiss();
                break;

            // Each chip toggles its flag and switches its background fill between transparent and
            // app grey. The Send case reads the flags.
            case R.id.difficult:
                if (difficult_clicked) {
                    difficult_clicked = false;
                    ((GradientDrawable) difficult.getBackground()).setColor(transparent);
                } else {
                    difficult_clicked = true;
                    ((GradientDrawable) difficult.getBackground()).setColor(app_gray);
                }
                break;
            case R.id.app_crashed:
                if (app_crashed_clicked) {
                    app_crashed_clicked = false;
                    ((GradientDrawable) app_crashed.getBackground()).setColor(transparent);
                } else {
                    app_crashed_clicked = true;
                    ((GradientDrawable) app_crashed.getBackground()).setColor(app_gray);
                }
                break;
            case R.id.data_lost:
                if (data_lost_clicked) {
                    data_lost_clicked = false;
                    ((GradientDrawable) data_lost.getBackground()).setColor(transparent);
                } else {
                    data_lost_clicked = true;
                    ((GradientDrawable) data_lost.getBackground()).setColor(app_gray);
                }
                break;

            case R.id.slow_process:
                if (slow_process_clicked) {
                    slow_process_clicked = false;
                    ((GradientDrawable) slow_process.getBackground()).setColor(transparent);
                } else {
                    slow_process_clicked = true;
                    ((GradientDrawable) slow_process.getBackground()).setColor(app_gray);
                }
                break;

            case R.id.recommendation_ghost:
                // A click on the ghost hands over to the bubble service with hide_bubble set,
                // clears the unique-bubble-open flag, and closes the popup.
                Intent openBubble = new Intent(JunkRecommendationActivity.this, JunkBubbleServiceRecommendation.class);
                openBubble.putExtra("hide_bubble", true);
                startService(openBubble);
                new AnalyticsHandler().logGAScreen("wa_bubble_fired");

                PrefManager.getInstance(getApplicationContext()).putBoolean(PrefManager.UNIQUE_BUBBLE_OPEN, false);
                finish();
                break;
            case R.id.select_all_layout:
                // Flips select-all to the opposite of its current state.
                selectAllImages(!selectAll.isChecked());
                break;
        }

    }

    /**
     * Ghost margins and raw finger coordinates at ACTION_DOWN. ACTION_MOVE and ACTION_UP add the
     * finger's movement to these.
     */
    private int initialX, initialY;
    private float initialTouchX, initialTouchY;

    /**
     * Binds the first mMaxImageCount entries of mJunkImageList as grid thumbnails. Each tap
     * toggles an image's checked state, keeps mSelectedCount and the select-all row in step, and
     * persists the choice.
     */
    private class JunkImageAdapter extends RecyclerView.Adapter<JunkImageViewHolder> {
        @Override
        public JunkImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_recomm_grid_item, parent, false);
            return new JunkImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final JunkImageViewHolder viewHolder, final int position) {
            final ImageModel imageModel = mJunkImageList.get(position);

            final Uri imgUri = Uri.fromFile(new File(imageModel.getPath()));
            final boolean isSelected = imageModel.isChecked();

            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(isSelected);

            Glide.with(JunkRecommendationActivity.this).load(imgUri).into(viewHolder.thumbnail);
            // Checked thumbnails are dimmed to 38% opacity so a selection reads as greyed out.
            viewHolder.thumbnail.setAlpha(isSelected ? 0.38f : 1.0f);

            // The listener reads the model's current state, not the bound snapshot, so repeated
            // taps keep toggling correctly. Unchecking marks the image ignored in the database;
            // checking marks it junk again.
            viewHolder.selectionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageModel.isChecked()) {
                        imageModel.setChecked(false);
                        mSelectedCount--;

                        AppDBHelper.getInstance(JunkRecommendationActivity.this)
                                .markImageIgnored(imageModel.getPath());
                    } else {
                        mSelectedCount++;
                        imageModel.setChecked(true);

                        AppDBHelper.getInstance(JunkRecommendationActivity.this)
                                .markImageJunk(imageModel.getPath());
                    }
                    selectAllText.setText(getString(R.string.selected_total, mSelectedCount));
                    // Select-all is ticked only when every shown image is checked. With 7 shown
                    // and one unchecked, the count is 6, so the box clears.
                    selectAll.setChecked(mSelectedCount == mMaxImageCount);
                    // Only the tapped item is rebound, which refreshes its check box and dimming.
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The grid size is the capped count, not the list size.
            return mMaxImageCount;
        }
    }

    /**
     * Holds the tap area, thumbnail and check box of one grid cell.
     */
    private class JunkImageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout selectionView;
        ImageView thumbnail;
        CheckBox checkBox;

        JunkImageViewHolder(View itemView) {
            super(itemView);
            selectionView = itemView.findViewById(R.id.selection_view);
            checkBox = itemView.findViewById(R.id.selected);
            thumbnail = itemView.findViewById(R.id.selected_image);
        }
    }

    /**
     * Sets every shown image's flag to the given value and the count to the cap or zero, then
     * rebinds the grid. Unlike a single tap, this does not update the database.
     */
    private void selectAllImages(boolean selectAllChecked) {
        selectAll.setChecked(selectAllChecked);

        for (int index = 0; index < mMaxImageCount; index++) {
            mJunkImageList.get(index).setChecked(selectAllChecked);
        }

        mSelectedCount = selectAllChecked ? mMaxImageCount : 0;
        selectAllText.setText(getString(R.string.selected_total, mSelectedCount));
        mJunkImageAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the popup with the trashing layout and rebinds the views that later steps use. It
     * starts a progress animation, updates the deletion counter and analytics, and hands the paths
     * to the recycle bin. The receiver is registered before the move starts so it is already
     * listening when the completion broadcast arrives.
     */
    private void startDeleteProcess(final ArrayList<String> selectedImageList) {
        setContentView(R.layout.popup_moving_to_trash);

        msg = findViewById(R.id.moving_msg);
        msg.setText(getString(R.string.moving_images_to_trash, mSelectedCount));

        recommendation_ghost = findViewById(R.id.recommendation_ghost);
        // Dragging is turned off on the trashing screen; the ghost only sits at its home position.
        recommendation_ghost.setOnTouchListener(null);

        params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();
        params.leftMargin = dest_x;
        params.topMargin = dest_y;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recommendation_ghost.setLayoutParams(params);

        check = findViewById(R.id.check);
        image = findViewById(R.id.image);
        check.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);

        bubbleCard = findViewById(R.id.bubble_card);

        progressBar = findViewById(R.id.progress);
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        // The progress animation lasts 200ms per image. Seven images give 1400ms, and zero images
        // would give an instant animation.
        animation.setDuration(200 * mSelectedCount);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();

        int no_of_trash = PrefManager.getInstance(this).getDeletionNumber();
        // Stores the current deletion number plus one.
        PrefManager.getInstance(this).incrementDeletionNumber(no_of_trash + 1);
        new AnalyticsHandler().logGAScreen("wa_popup_deleting");

        LocalBroadcastManager.getInstance(this).registerReceiver(deletionReceiver, new IntentFilter("com.times.trash_moved"));
        mDeletionStartTime = Calendar.getInstance().getTimeInMillis();

        mGAParams = new Bundle();
        // Custom metric 4 carries the number of paths sent for deletion.
        mGAParams.putInt("cm", 4);
        mGAParams.putInt("cm_value", selectedImageList.size());
        new AnalyticsHandler().logGAEvent(mGAParams);

        SendToRecycleBin sendToRecycleBinTrash = new SendToRecycleBin(getApplicationContext());
        sendToRecycleBinTrash.moveToRecyclerBin(selectedImageList, "type_image", 0);
    }

    /**
     * Handles the first "trash moved" broadcast and unregisters at once, so only one result flow
     * runs. It keeps the trashing screen visible for at least 2000ms. If the move took 600ms, it
     * waits 1400ms, shows the check state for 1500ms, then finishes. If the move took 2000ms or
     * more, it goes straight to finishDeletion and skips the check state.
     */
    final BroadcastReceiver deletionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.times.trash_moved")) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(deletionReceiver);
                long currentTime = Calendar.getInstance().getTimeInMillis();

                long timeTaken = (currentTime - mDeletionStartTime);
                long remainingTime = 2000 - timeTaken;
                if (remainingTime > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completeDeletion();
                        }
                    }, remainingTime);
                } else {
                    finishDeletion();
                }
            }
        }
    };

    /**
     * Shows the done state: check icon, full progress, and the deleted count. It switches to the
     * result screen 1500ms later.
     */
    private void completeDeletion() {
        check.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        progressBar.setProgress(100);
        msg.setText(getString(R.string.no_of_images, mSelectedCount));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishDeletion();
            }
        }, 1500);
    }

    /**
     * Charges the bubble feature and resets the no-junk preference. It then swaps in the result
     * layout, rebinds the ghost, card and close target, sets the green theme preference, and lists
     * follow-up actions through BubbleResultAdapter, which calls back into this activity. It also
     * shows the coin balance, logs the result, and schedules the result-screen alarm.
     */
    private void finishDeletion() {

        // deletion is complete, account for the bubble feature use
        FeatureManager.accessFeature(FeatureManager.FEATURE_BUBBLE, JunkRecommendationActivity.this);

        PrefManager.getInstance(this.getApplicationContext()).noJunkSharePref();

        // The theme is set before setContentView so the result layout inflates with it.
        setTheme(R.style.BlueTheme);
        setContentView(R.layout.popup_moved_to_trash);

        // set ghost, hide close option & intialize bubble card
        recommendation_ghost = findViewById(R.id.recommendation_ghost);
        recommendation_ghost.setOnTouchListener(null);
        // On the result screen only the close button remains, and it goes through the dismiss case
        // in onClick.
        findViewById(R.id.close).setOnClickListener(this);

        bubbleCard = findViewById(R.id.bubble_card);
        closeView = findViewById(R.id.close_view);
        closeView.setVisibility(View.GONE);

        PrefManager.getInstance(JunkRecommendationActivity.this).setTheme(Constants.THEME_GREEN);

        params = (RelativeLayout.LayoutParams) recommendation_ghost.getLayoutParams();
        params.leftMargin = dest_x;
        params.topMargin = dest_y;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        recommendation_ghost.setLayoutParams(params);

        final View divider = findViewById(R.id.divider);
        RecyclerView descriptionRecyclerView = findViewById(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(JunkRecommendationActivity.this, RecyclerView.VERTICAL,
                false);
        descriptionRecyclerView.setLayoutManager(layoutManager);
        mResultAdapter = new BubbleResultAdapter(this, this, mSelectedCount);
        descriptionRecyclerView.setAdapter(mResultAdapter);
        // The divider is hidden while the first item is fully visible and shown once the list has
        // scrolled.
        descriptionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                divider.setVisibility(
                        layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        TextView coinView = findViewById(R.id.user_coin);
        coinView.setText(getString(R.string.coin_val, FeatureManager.getUserCoins()));

        mGAParams = new Bundle();
        mGAParams.putString("category", "review_2_result");
        mGAParams.putString("action", "bubble");
        mGAParams.putString("label", "result");
        new AnalyticsHandler().logGAEvent(mGAParams);

        /**
         * Schedule the result screen alarm
         */
        AlarmService_Controller alertMgr = new AlarmService_Controller(JunkRecommendationActivity.this.getApplicationContext());
        alertMgr.setResultScreenAlarm();
        new AnalyticsHandler().logGAScreen("wa_popup_result");
    }

    /**
     * Handles three kinds of result. After the app-invite flow, an OK result of 200 restarts
     * deletion for the stored paths, and a cancel clears them. For codes 6, 18 and 19, it removes
     * the accessibility help overlay and stops its runnable. For 18 and 19 it also continues, if
     * the accessibility service now exists, by logging consent and passing the code to the result
     * adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.FB_APP_INVITE) {
            if (resultCode == Activity.RESULT_OK) {
                int result = data.getIntExtra("result", -1);
                Log.d("JunkImage", "onActivityResult: " + result);
                if (result == 200 && imagePathList.size() > 0) {
                    startDeleteProcess(imagePathList);
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                imagePathList.clear();
            }
        } else if (requestCode == 6) {
            try {
                // The overlay may already be detached by its cancel button or may never have been
                // added, so the exception is only logged.
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }
        } else if (requestCode == 18) {

            try {
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() == null) {
                return;
            }
            mGAParams = new Bundle();
            mGAParams.putString("category", "accessibility_pop_up");
            mGAParams.putString("action", "acc_given");
            new AnalyticsHandler().logGAEvent(mGAParams);

            mResultAdapter.setAccessibilityRunning(requestCode);

        } else if (requestCode == 19) {

            try {
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() == null) {
                return;
            }
            mGAParams = new Bundle();
            mGAParams.putString("category", "accessibility_pop_up");
            mGAParams.putString("action", "acc_given");
            new AnalyticsHandler().logGAEvent(mGAParams);

            mResultAdapter.setAccessibilityRunning(requestCode);

        }
    }

    /**
     * Each result-adapter callback opens its screen and closes this popup.
     */
    @Override
    public void junkImages() {
        startActivitySafely(this, new Intent(this, ImageScanningActivity.class));
        finish();
    }

    @Override
    public void duplicateImages() {
        startActivitySafely(this, new Intent(this, DuplicateImageScanningActivity.class));
        finish();
    }

    @Override
    public void junkVideos() {
        startActivitySafely(this, new Intent(this, VideoScanningActivity.class));
        finish();
    }

    @Override
    public void compressImages() {
        startActivitySafely(this, new Intent(this, ImageCompressionReviewActivity.class));
        finish();
    }

    @Override
    public void compressVideos() {
        startActivitySafely(this, new Intent(this, VideoCompressionActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows a full-screen terms dialog before accessibility setup. Tapping outside or Disagree
     * logs "disagree" and passes code 20 to the adapter. Continue closes the dialog and opens the
     * settings flow with the caller's request code, which returns through onActivityResult.
     */
    @Override
    public void openAccessibilityHelper(final int requestCode) {
        accessibilityDialog = new Dialog(this, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);
        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);
                mResultAdapter.setAccessibilityRunning(20);
            }
        });
        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);
                mResultAdapter.setAccessibilityRunning(20);
            }
        });
        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
                openAccessibilitySettings(requestCode);

                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "agree");
                new AnalyticsHandler().logGAEvent(mGAParams);
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = accessibilityDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        mGAParams = new Bundle();
        mGAParams.putString("category", "accessibility_pop_up");
        mGAParams.putString("action", "pop_up_fired");
        new AnalyticsHandler().logGAEvent(mGAParams);

        accessibilityDialog.show();
    }

    /**
     * Adds a help overlay at the bottom of the screen, starts AccRunnable on its own thread with
     * the window manager and overlay, and then opens system accessibility settings for a result.
     * onActivityResult removes the overlay and stops the runnable.
     */
    public void openAccessibilitySettings(final int requestCode) {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater)
                getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        mOverlayLayout = inflater.inflate(R.layout.accessibility_permission, null);
        TextView sTextView = mOverlayLayout.findViewById(R.id.span_text_view);
        TextView helperTextView = mOverlayLayout.findViewById(R.id.permission_helper_text);

        // Title line with the app name between two symbols. The whole line takes one colour and
        // the bundled medium font.
        String text = "\uD83C\uDF1F " + getString(R.string.app_name) + " \uD83C\uDF1F";
        String text2 = "" + text;
        Spannable span = new SpannableString(text2);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)),
                0,
                text2.length() + 0,
                0);
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/brandon_medium.ttf"));
        span.setSpan(typefaceSpan
                , 0
                , text2.length() + 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sTextView.setText(span, TextView.BufferType.SPANNABLE);

        // The span indices 19 to 35 cover exactly "save upto 1.2 GB": the prefix is 19 characters
        // and the phrase is 16, so 19 + 16 = 35. Changing either string means updating both span
        // calls.
        String maxSavingSpace = "save upto 1.2 GB";
        String helperText = "Give permission to " + maxSavingSpace;
        Spannable spanHelper = new SpannableString(helperText);
        spanHelper.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)),
                19,
                35,
                0);
        spanHelper.setSpan(typefaceSpan
                , 19
                , 35,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helperTextView.setText(spanHelper, TextView.BufferType.SPANNABLE);

        ImageView cancelImageView = mOverlayLayout.findViewById(R.id.cancel);
        // The cancel icon removes the overlay, and a failed removal is printed.
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWindowManager.removeView(mOverlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int layoutType;
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE. Both need the draw-over-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves input focus with the settings screen underneath. The overlay
        // spans full width with content height.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.BOTTOM;

        // If addView throws, the error is logged and AccRunnable is not started, but settings
        // still open.
        try {
            mWindowManager.addView(mOverlayLayout, params);
            mAccRunnable = new AccRunnable(mWindowManager, mOverlayLayout, this);
            new Thread(mAccRunnable, "acc").start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        /**
         * Open accessibility settings
         */
        startActivityForResultSafely(JunkRecommendationActivity.this, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);

        new AnalyticsHandler().logGAScreen("permission_accessibility");
    }

    /**
     * Adds dp_size_58 of bottom space to the last adapter item only. In the grid that is the final
     * cell, not every cell of the last row.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomOffset;

        SpaceItemDecoration() {
            bottomOffset = getResources().getDimensionPixelSize(R.dimen.dp_size_58);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.bottom = bottomOffset;
            }
        }
    }

    /**
     * Writes a log line, returns quietly on a null intent, and otherwise starts the activity for a
     * result with the given code.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes a log line, returns quietly on a null intent, and otherwise starts the activity. Any
     * exception from startActivity reaches the caller; launchMarket catches the not-found case.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

}
