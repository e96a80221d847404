/*
 * Shows an overlay onboarding screen for the feed. The user can dismiss it by tapping outside, by
 * flinging down, or by dragging its header below mid-screen, and a category-picker fragment can be
 * added from it. onCreate wires the touch listener, click handlers and popup menu, dims the
 * background after a delay, and opens the picker at once when launched with EXTRA_CHANGE_CATEGORY.
 * The picker calls back through ActivityCallBack: isUpdate tells it which mode is active, and
 * onRegistrationSuccess either clears recommended content and returns RESULT_OK or starts
 * WAFeedActivity. Every exit goes through finishActivity, which removes the dim and plays the
 * closing animation.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.fragments.FeedCategoryFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WAFeedOnBoardingActivity extends BaseActivity implements View.OnClickListener,
        FeedCategoryFragment.ActivityCallBack {

    /**
     * A downward fling counts only when it covers more than 100 px and its vertical speed exceeds
     * 80 px per second; onFling checks both.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 80;
    /**
     * Boolean intent extra; when true the screen opens straight into the category picker and, on
     * success, reports back with RESULT_OK instead of opening the feed.
     */
    public static final String EXTRA_CHANGE_CATEGORY = "extra_change_category";

    private View root;
    private View options;
    private GestureDetector gestureDetector;
    /**
     * Last pointer Y seen by the drag handler, used as the base for the next move delta.
     */
    private int initialY;
    /**
     * Half the screen height in pixels; once root's Y reaches it, the screen closes.
     */
    private int minViewHeight;
    /**
     * Upper limit for dragging: root is never moved above this Y.
     */
    private int initialYPosition;
    private PopupMenu popupMenu;
    private boolean mChangeCategory;
    private View mainLayout;

    /**
     * Each event first goes to gestureDetector, which reports a qualifying downward fling or a
     * single tap; either one closes the screen. Otherwise root follows the finger: with initialY
     * 200 and a move to 260, root moves down 60 px, and on a 1920 px tall screen it closes once
     * root's Y reaches 960.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (gestureDetector.onTouchEvent(event)) {
                        finishActivity();
                        return true;
                    }
                    // On release the remaining offset is applied without the 10 px filter used
                    // during moves.
                    int finalY = (int) event.getY();
                    int changeY = finalY - initialY;
                    int finalYPos = (int) (root.getY() + changeY);
                    if (finalYPos >= initialYPosition) {
                        root.setY(finalYPos);
                    }
                    initialY = finalY;
                    if (root.getY() >= minViewHeight) {
                        finishActivity();
                    }
                    return true;
                case MotionEvent.ACTION_DOWN:
                    initialY = (int) event.getY();
                    gestureDetector.onTouchEvent(event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (gestureDetector.onTouchEvent(event)) {
                        finishActivity();
                        return true;
                    }
                    int deltaY = (int) event.getY();
                    int distanceMoved = deltaY - initialY;
                    // small movements are ignored to avoid jitter
                    if (Math.abs(distanceMoved) >= 10) {
                        // A target above initialYPosition is dropped, so the panel can be pulled
                        // down but never above where it started.
                        int finalDestination = (int) (root.getY() + distanceMoved);

                        if (finalDestination >= initialYPosition)
                            root.setY(finalDestination);
                        // initialY only advances when a move is applied, so several small moves
                        // add up until together they reach 10 px.
                        initialY = deltaY;
                    }
                    if (root.getY() >= minViewHeight) {
                        finishActivity();
                    }
                    return true;
            }
            // Other actions, such as ACTION_CANCEL, are not consumed.
            return false;
        }

    };

    /**
     * Creates a new picker, hands it this activity as its callback, and adds it into
     * frag_container.
     */
    private void addCategoryFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FeedCategoryFragment fragment = new FeedCategoryFragment();
        fragment.setListener(this);
        fragmentManager.beginTransaction().add(R.id.frag_container, fragment).commit();
    }

    /**
     * Turns the background and status bar from the dim color back to transparent before finishing,
     * then plays the same slide pair used on entry.
     */
    private void finishActivity() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.trans));
        finish();
        overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);

    }

    // Logs the call and starts the activity only when an intent is given
    public static void safeStartActivity(Activity activity, Intent intent) {
        // The log line is written before the null check, so it also appears when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context is built first and then wrapped by ViewPump, so inflated views get
        // both the chosen language and ViewPump's interception.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    public void onClick(View view) {
        // proceed_btn opens the picker, the three tap targets close the screen, and options shows
        // the menu.
        switch (view.getId()) {
            case R.id.proceed_btn:
                addCategoryFragment();
                break;
            case R.id.expand:
            case R.id.text:
            case R.id.dummyView:
                finishActivity();
                break;
            case R.id.options:
                popupMenu.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);
        setContentView(R.layout.activity_wa_feed_onboarding);
        findViewById(R.id.header_layout).setOnTouchListener(onTouchListener);
        root = findViewById(R.id.root_layout);
        initialYPosition = (int) root.getY();
        options = findViewById(R.id.options);
        options.setOnClickListener(this);
        setupPopupMenu();
        findViewById(R.id.expand).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.dummyView).setOnClickListener(this);
        findViewById(R.id.dummyView).setOnTouchListener(onTouchListener);
        findViewById(R.id.proceed_btn).setOnClickListener(this);
        mainLayout = findViewById(R.id.main_layout);
        // The dim color is applied 500 ms after creation; finishActivity undoes it on exit.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.black_66));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setStatusBarColor(getResources().getColor(R.color.black_66));


            }
        }, 500);

        minViewHeight = getResources().getDisplayMetrics().heightPixels / 2;
        setUpGestureDetector();

        // getExtras returns null when the launching intent carried no extras, so the check avoids
        // a null dereference; a missing flag reads as false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean(EXTRA_CHANGE_CATEGORY))
            mChangeCategory = true;
        // A picker restored after recreation gets its listener back instead of a second one.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        if (restored instanceof FeedCategoryFragment)
            ((FeedCategoryFragment) restored).setListener(this);
        else if (mChangeCategory)
            addCategoryFragment();
    }

    private void setUpGestureDetector() {
        // Only onFling and onSingleTapUp can return true, so a true result from onTouchEvent means
        // either a qualifying downward fling or a tap.
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e2 minus e1 is positive only for downward motion: a 150 px drop at 300 px/s
                // qualifies, while an upward fling never does.
                if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void setupPopupMenu() {
        popupMenu = new PopupMenu(this, options);
        popupMenu.inflate(R.menu.wa_feed_onboarding_menu);
        // Disabling shows a toast and closes the screen; creating a shortcut leaves the screen
        // open.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.create_shortcut:
                        UtilityMethods.shortcutFeedIcon(WAFeedOnBoardingActivity.this);
                        return true;
                    case R.id.disable_on_whatsapp:
                        UtilityMethods.disableFeedOnWhatsapp(WAFeedOnBoardingActivity.this);
                        Toast.makeText(WAFeedOnBoardingActivity.this, "Disabled on Whatsapp", Toast.LENGTH_SHORT).show();
                        finishActivity();
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean isUpdate() {
        return mChangeCategory;
    }

    @Override
    public void onRegistrationSuccess(boolean success) {
        // In change mode the rows of Recommended_tb are deleted and RESULT_OK is set for the
        // caller; otherwise the feed activity is started. The screen closes in both cases.
        if (mChangeCategory) {
            AppDBHelper.getInstance(this).deleteContentFromTable("Recommended_tb");
            setResult(RESULT_OK);
        } else {
            safeStartActivity(this, new Intent(this, WAFeedActivity.class));

        }
        finishActivity();
    }
}
