/*
 * Shows a swipeable content feed as a sheet that slides up over the screen, with one tab per
 * content category and a menu for changing interests, adding a shortcut or turning the feed off.
 * onCreate wires the views, builds the tabs through init, setupViewPager and addToFragment, and
 * restores the last tab the user opened. A shared touch listener drags the sheet down and closes
 * it through finishActivity after a fling or once it passes half the screen height. The fragments
 * call back for the no-internet snackbar, the accessibility consent dialog and the full-screen
 * image zoom. Time spent is summed in preferences by onStop and the tick timer, and reported by
 * trackTime.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Adapter.GenericContentAdapter;
import com.velvomex.junkcleaner.Adapter.TabAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.fragments.BaseContentFragment;
import com.velvomex.junkcleaner.fragments.ForYouFragment;
import com.velvomex.junkcleaner.fragments.GenericContentFragment;
import com.velvomex.junkcleaner.post.model.Post;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WAFeedActivity extends BaseActivity implements View.OnClickListener, BaseContentFragment.ContentActivityCallback,GenericContentAdapter.Zoom {
    /**
     * Request code for the interest-picker screen opened from the popup menu; onActivityResult
     * selects the For You tab when that screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_CHANGE_CATEGORY = 101;
    /**
     * Fling thresholds for the gesture detector: the finger must travel more than 100 px downward
     * and move faster than 80 px per second vertically for a fling to close the sheet.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 80;
    TabAdapter tabAdapter;
    private ViewPager viewPager;
    ImageView zoomImageView;
    ImageView closeButton;
    RelativeLayout zoomLayout;
    View backDrop;
    private View mainLayout;
    private View root;
    /**
     * Last finger Y seen by the touch listener; each drag step moves the sheet by the difference
     * from this value and then resets it.
     */
    private int initialY;
    private GestureDetector gestureDetector;
    /**
     * Half the display height in pixels; once the sheet's top is dragged to this Y or lower, the
     * activity closes.
     */
    private int minViewHeight;
    private View options;
    private PopupMenu popupMenu;
    private long mStartTime;

    private Dialog accessibilityDialog;
    private Bundle mGAParams;
    private View overlayLayout;
    /**
     * The overlay's watcher and the thread running it, created in openAccessibilitySettings and
     * stopped in onActivityResult when the settings screen returns.
     */
    private AccRunnable accRunnable;
    private WindowManager windowManager;
    private Thread accCheckThread;
    private TabLayout tabLayout;
    /**
     * The sheet's Y as read right after setContentView; dragging never moves the sheet above this
     * value.
     */
    private int initialYPosition;
    /**
     * True while the zoom layout is showing, so the back button closes the zoom instead of the
     * activity.
     */
    private boolean zoomImageVisible;
    //stores the time spent by the user in the activity
    private final CountDownTimer mTrackerTimer = new CountDownTimer(900000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick reads, adds one second to and writes back the same preference key that
            // onStop sets and trackTime reports and clears.
            long timeSpent = PrefManager.getInstance(WAFeedActivity.this).getLong("key_wa_feed_time_spent");
            timeSpent += 1000;
            PrefManager.getInstance(WAFeedActivity.this).putLong("key_wa_feed_time_spent", timeSpent);
        }

        @Override
        public void onFinish() {
            // Reached only if the timer runs its full span without being cancelled; the stored
            // total is then sent and reset.
            trackTime();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language first and then wraps the result for the font library, so both
        // the locale and the custom fonts reach every view inflated by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    /**
     * Builds the arguments for one tab and appends its fragment to the adapter, so tabs appear in
     * call order. The position is the adapter's size before the add, which is the index the new
     * fragment will have; for example, the third call gets position 2.
     */
    private void addToFragment(String category, String pref) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.TITLE, category + "_tb");
        bundle.putString("category", pref);
        bundle.putInt("position", tabAdapter.getSize());

        // The Recommended category gets the For You fragment and tab title; every other category
        // gets a generic fragment titled by its category name that can also open the image zoom.
        if ("Recommended".equals(category)) {
            ForYouFragment forYouFragment = new ForYouFragment();
            forYouFragment.setArguments(bundle);
            forYouFragment.setListener(this);

            tabAdapter.addFragment(forYouFragment, "For You");
        } else {
            GenericContentFragment genericContentFragment = new GenericContentFragment();
            genericContentFragment.setArguments(bundle);
            genericContentFragment.setListener(this);
            genericContentFragment.setZoomListener(this);

            tabAdapter.addFragment(genericContentFragment, category);
        }
    }

    private void finishActivity() {
        // Clears the dimmed background and status bar before finishing, so the dark tint does not
        // stay behind while the sheet slides away.
        mainLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WAFeedActivity.this.getWindow().setStatusBarColor(getResources().getColor(R.color.trans));
        }
        finish();
        // No enter animation for the screen underneath and the top_to_bottom exit animation for
        // this sheet.
        overridePendingTransition(0, R.anim.top_to_bottom);
    }

    private void init() {
        // The pager must have its adapter before the tab layout is bound to it, and the tab layout
        // must be bound before its first tab can be given a custom view.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setUpTabIcons();
    }

    private void setUpGestureDetector() {
        // Tap View For Detecting Gesture
        gestureDetector = new GestureDetector(WAFeedActivity.this,
                new GestureDetector.OnGestureListener() {

                    //empty
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        return false;
                    }

                    //empty
                    @Override
                    public void onShowPress(MotionEvent motionEvent) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent e2, float v, float v1) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {

                    }

                    // Only a downward fling is accepted: the end point must be more than 100 px
                    // below the start and the vertical speed above 80. For example, a 150 px drag
                    // at 500 px per second returns true, while an upward fling of any speed
                    // returns false.
                    @Override
                    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX,
                                           float velocityY) {
                        if (motionEvent2.getY() - motionEvent1.getY() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {

                            return true;
                        }

                        return false;
                    }
                });
    }

    private void setUpTabIcons() {
        // Replaces the first tab's label with a custom image view; this assumes the tab layout
        // already holds at least one tab.
        ImageView view = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        tabLayout.getTabAt(0).setCustomView(view);
    }

    private void setupPopupMenu() {
        popupMenu = new PopupMenu(this, options);
        popupMenu.inflate(R.menu.wa_feed_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Change interests opens the onboarding screen in category-change mode for a
                // result. Create shortcut asks the utility class to add a launcher shortcut. The
                // last item turns the feed off in WhatsApp, also clears the flag on the running
                // accessibility helper if there is one, and closes the sheet.
                switch (item.getItemId()) {
                    case R.id.change_interests:
                        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(WAFeedActivity.this,
                                new Intent(WAFeedActivity.this, WAFeedOnBoardingActivity.class).putExtra("extra_change_category", true),
                                REQUEST_CODE_CHANGE_CATEGORY);
                        return false;
                    case R.id.create_shortcut:
                        UtilityMethods.shortcutFeedIcon(WAFeedActivity.this);
                        return true;
                    case R.id.disable_on_whatsapp:
                        UtilityMethods.disableFeedOnWhatsapp(WAFeedActivity.this);
                        Toast.makeText(WAFeedActivity.this, "Disabled on Whatsapp", Toast.LENGTH_SHORT).show();
                        if (AccessibilityAutomation.getSharedInstance() != null) {
                            AccessibilityAutomation.getSharedInstance().setEnableWAFeed(false);
                        }
                        finishActivity();
                        return true;
                }
                return false;
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        tabAdapter = new TabAdapter(getSupportFragmentManager());

        // Tab order is fixed by these calls: Wishes is index 0 and For You is index 1, which
        // onPageSelected depends on. The comma-separated strings are passed to each fragment as
        // its category argument.
        addToFragment("Wishes", UtilityMethods.getCategoryForWishes(this));
        addToFragment("Recommended", "");
        addToFragment("Videos", "entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer");
        addToFragment("Entertainment", "entertainment,technology,movies");
        addToFragment("News", "politics,national,business,education,auto");
        addToFragment("NSFW", "nsfwVid");
        addToFragment("Sports", "sports,cricket");
        addToFragment("Fun", "jokes,lifestyle");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saves the title of each selected tab so the next launch can reopen the same tab.
                CharSequence title = tabAdapter.getPageTitle(position);
                if (!TextUtils.isEmpty(title))
                    PrefManager.getInstance(WAFeedActivity.this).putString("key_last_feed_tab", title.toString());

                // Position 1 (For You) is logged under its own fixed screen name. Every other tab
                // is logged by its title.
                if (position == 1) {
                    new AnalyticsHandler().logGAScreen("contentv2_WA_recommended");
                } else if(!TextUtils.isEmpty(title)){
                    new AnalyticsHandler().logGAScreen("contentv2_WA_" + title.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Finds the tab whose title matches the saved one; if none matches or nothing is saved,
        // the pager opens on index 0 (Wishes). For example, a saved "News" selects index 4.
        String tab = PrefManager.getInstance(this).getString("key_last_feed_tab");
        int index = 0;
        if(!TextUtils.isEmpty(tab)) {
            int tabCount = tabAdapter.getCount();
            for (int i = 0; i < tabCount; i++) {
                if(tab.equals(tabAdapter.getPageTitle(i).toString())) {
                    index = i;
                    break;
                }
            }
        }

        // The adapter is attached before setCurrentItem, because the pager cannot move to a page
        // before it has an adapter.
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(index);
    }


    /**
     * Callbacks required by the fragment interface that this activity does not use;
     * havingNotification always returns null, so the fragments receive no pending post from here.
     */
    @Override
    public void expandAppBar() {

    }

    @Override
    public void setNotificationNull() {

    }

    @Override
    public void takePermission() {

    }

    @Override
    public void noInternetAvailable(int position) {
        // The snackbar stays until it is dismissed; Retry asks the fragment at the reporting tab's
        // position to reload from page 1.
        Snackbar.make(mainLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tabAdapter.getItem(position).refreshPosts(1);
                    }
                }).show();
    }

    @Override
    public Post havingNotification() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An "enabled" event is logged whenever the accessibility helper instance exists, whatever
        // request produced this result.
        if (AccessibilityAutomation.getSharedInstance() != null) {
            mGAParams = new Bundle();
            mGAParams.putString("category", "accessibility_pop_up");
            mGAParams.putString("action", ImagesAnalyticsConstants.Action.ENABLED);
            new AnalyticsHandler().logGAEvent(mGAParams);
        }

        // A successful interest change jumps to the For You tab and returns early, skipping the
        // superclass call.
        if (requestCode == REQUEST_CODE_CHANGE_CATEGORY && resultCode == RESULT_OK) {
            viewPager.setCurrentItem(1);
            return;
        } else if (requestCode == 55) {
            try {
                // Failures are logged rather than thrown, since the overlay may already have been
                // removed or never added.
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e("ERROR_ACC", e.getMessage(), e);
            }
            if (accRunnable != null) {
                accRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() != null) {
                tabAdapter.getItem(accessibilityTabPosition).setAccessibilityRunning();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (zoomImageVisible)
            closeZoom();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The expand button, the title text and the transparent area above the sheet all close the
        // activity; the options button shows the menu built in onCreate.
        switch (v.getId()) {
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

        // The start time is recorded once, here; onStop measures elapsed time from this moment,
        // and the trackTime call reports any total left unsent by an earlier session.
        mStartTime = System.currentTimeMillis();
        trackTime();

        new AnalyticsHandler().logGAScreen("contentv2_WA");

        overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);
        setContentView(R.layout.activity_wa_feed);

        // The header and the dummy area above the sheet share one touch listener, so either can be
        // used to drag the sheet down.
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

        mainLayout = findViewById(R.id.main_layout);
        // The dark backdrop and status bar color are applied 500 ms after creation through the
        // main layout's message queue rather than at once.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.black_66));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WAFeedActivity.this.getWindow().setStatusBarColor(getResources().getColor(R.color.black_66));
                }
            }
        },500);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceHeight = displayMetrics.heightPixels;

        // For example, on a display 2000 px tall the sheet closes once its top is dragged to Y
        // 1000 or lower.
        minViewHeight = deviceHeight / 2;

        setUpGestureDetector();

        // These views must be found before init, which builds the pager and tabs, and before any
        // zoom request can come from a fragment.
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        zoomImageView = findViewById(R.id.imageHolderView);
        closeButton = findViewById(R.id.close);
        backDrop = findViewById(R.id.back_drop);
        zoomLayout = findViewById(R.id.zoom_layout);

        init();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tick timer is stopped first, so trackTime reports a total that will not change
        // afterwards.
        mTrackerTimer.cancel();
        trackTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //stop the running track timer
        mTrackerTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The stored total is replaced by the time since onCreate, not added to, and the timer
        // then adds one second per tick while the activity stays stopped.
        long timeDiff = System.currentTimeMillis() - mStartTime;

        PrefManager.getInstance(this).putLong("key_wa_feed_time_spent", timeDiff);

        //start the track timer
        mTrackerTimer.start();

    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN records the start point and feeds the gesture detector; UP and MOVE first check
            // for a downward fling, then move the sheet by the finger's change in Y, never above
            // its starting Y. Any other action returns false.
            int eventId = event.getAction();
            switch (eventId) {

                case MotionEvent.ACTION_DOWN:
                    initialY = (int) event.getY();

                    gestureDetector.onTouchEvent(event);

                    return true;

                case MotionEvent.ACTION_UP:

                    if (gestureDetector.onTouchEvent(event)) {
                        //Fling Down detected
                        finishActivity();
                        return true;
                    }

                    // For example, with the sheet at Y 0, a DOWN at Y 200 and an UP at Y 350, the
                    // sheet moves to Y 150; the activity closes only if that reaches
                    // minViewHeight.
                    int yDiff = (int) event.getY() - initialY;
                    int scrollToAmount = (int) (root.getY() + yDiff);
                    if (scrollToAmount >= initialYPosition)
                        root.setY(scrollToAmount);

                    initialY = (int) event.getY();

                    if (root.getY() >= minViewHeight) {
                        finishActivity();
                        return true;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (gestureDetector.onTouchEvent(event)) {
                        //Fling Down detected
                        finishActivity();
                        return true;
                    }

                    int diff = (int) event.getY() - initialY;
                    // Changes under 10 px are ignored and initialY is left as it was, so small
                    // jitters add up until the finger has moved at least 10 px from the last
                    // applied point.
                    if (Math.abs(diff) >= 10) {
                        int to = (int) (root.getY() + diff);
                        if (to >= initialYPosition)
                            root.setY(to);
                        initialY = (int) event.getY();
                    }

                    if (root.getY() >= minViewHeight) {
                        finishActivity();
                        return true;
                    }

                    break;
                default:
                    return false;
            }
            return true;
        }


    };
    /**
     * Index of the tab that opened the consent dialog; onActivityResult uses it to tell that
     * fragment when the settings screen returns.
     */
    int accessibilityTabPosition = 0;

    @Override
    public void openAccessibilityHelper(int position) {

        // Shows a full-screen consent dialog. Tapping outside or Disagree logs "disagree" and
        // dismisses it; Continue logs "agree", dismisses it and opens the accessibility settings
        // with the helper overlay.
        accessibilityTabPosition = position;

        accessibilityDialog = new Dialog(this, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);
        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);

                accessibilityDialog.dismiss();
            }
        });
        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);

                accessibilityDialog.dismiss();
            }
        });
        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "agree");
                new AnalyticsHandler().logGAEvent(mGAParams);

                accessibilityDialog.dismiss();
                openAccessibilitySettings();
            }
        });


        // The layout parameters are copied from the dialog window and only the size is changed, so
        // the other attributes of the dialog style are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = accessibilityDialog.getWindow();
        lp.copyFrom(window.getAttributes());
//This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // The "pop_up_fired" event is logged before the dialog is shown, once per call.
        mGAParams = new Bundle();
        mGAParams.putString("category", "accessibility_pop_up");
        mGAParams.putString("action", "pop_up_fired");
        new AnalyticsHandler().logGAEvent(mGAParams);

        accessibilityDialog.show();
    }

    public void openAccessibilitySettings() {

        // Removes any overlay left from an earlier call before inflating a new one; on the first
        // call nothing has been added yet, and the exception is caught and printed.
        try {
            windowManager.removeView(overlayLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        overlayLayout = layoutInflater.inflate(R.layout.accessibility_permission, null);

        TextView textView = overlayLayout.findViewById(R.id.span_text_view);
        TextView textView1 = overlayLayout.findViewById(R.id.permission_helper_text);

        final String appText = "\ud83c\udf1f " + getString(R.string.app_name) + " \ud83c\udf1f";
        String text = "" +
                appText;
        // The spanned text equals appText, so both the color span and the font span cover the
        // whole string from index 0 to its length.
        Spannable wordtoSpan = new SpannableString(text);

        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, appText.length() + 0, 0);

        final CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/brandon_medium.ttf"));
        wordtoSpan.setSpan(typefaceSpan, 0, appText.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(wordtoSpan, TextView.BufferType.SPANNABLE);

        // Indices 19 to 35 cover "save upto 1.2 GB": "Give permission to " is 19 characters and
        // the rest is 16, so this part gets the text color and the custom font.
        final String text1 = "Give permission to " + "save upto 1.2 GB";
        Spannable wordtoSpan1 = new SpannableString(text1);
        wordtoSpan1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)), 19, 35, 0);
        // The same font span object is set on both strings.
        wordtoSpan1.setSpan(typefaceSpan, 19, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView1.setText(wordtoSpan1, TextView.BufferType.SPANNABLE);

        ImageView close = overlayLayout.findViewById(R.id.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // TYPE_APPLICATION_OVERLAY is used from Android O onward and TYPE_PHONE below it; the
        // overlay is full width, only as tall as its content, placed at the bottom, and does not
        // take focus.
        int overlayType = WindowManager.LayoutParams.TYPE_PHONE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                overlayType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The window manager is fetched from the application context and kept in a field, so
        // onActivityResult and the close button can later remove the same overlay.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        try {
            // If adding the overlay fails, the error is logged, no watcher thread starts, and the
            // settings screen is still opened below.
            windowManager.addView(overlayLayout, layoutParams);
            accRunnable = new AccRunnable(windowManager, overlayLayout, this);
            accCheckThread = new Thread(accRunnable, "acc");
            accCheckThread.start();
        } catch (Exception e) {
            Log.e("ProfileActivity", e.getMessage(), e);
        }

        // Request code 55 routes the return from the settings screen to the overlay clean-up in
        // onActivityResult.
        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 55);

    }

    @Override
    public void zoomImageFromThumb(View thumbView, String url) {
        // Sets the back-button flag and shows the zoom layout before the image loads; Glide caches
        // all versions on disk, shows a tenth-size thumbnail first and falls back to the default
        // image on error.
        zoomImageVisible = true;
        zoomLayout.setVisibility(View.VISIBLE);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_image);
        Glide.with(this)
                .load(url)
                .apply(options)
                .thumbnail(0.1f)
                .into(zoomImageView);

        // Clears any earlier click listener on the image; only the backdrop and the close button
        // close the zoom.
        zoomImageView.setOnClickListener(null);
        backDrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeZoom();
                    }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeZoom();
            }
        });
    }

    public void closeZoom() {
        zoomImageVisible = false;
        zoomLayout.setVisibility(View.GONE);
    }

    //reports the time spent by the user in the activity
    private void trackTime(){
        // A zero total sends nothing. Otherwise the total is sent in whole seconds and reset to 0,
        // so the same time is not reported twice; for example, 65400 ms is sent as "65".
        long timeSpent = PrefManager.getInstance(this).getLong("key_wa_feed_time_spent");
        if(timeSpent != 0){
            FeedAnalytics feedAnalytics = new FeedAnalytics(WAFeedActivity.this);
            feedAnalytics.sendAnalytics("Content_v2_WA_widget",
                    "timePerSession",
                    null,
                    String.valueOf(timeSpent / (1000)));
            //reset the wa feed time
            PrefManager.getInstance(this).putLong("key_wa_feed_time_spent", 0);

        }
    }

    /**
     * Starts the activity for a result on the given component, after logging the call; a null
     * intent is silently ignored and nothing is started.
     */
    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int requestCode){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        componentActivity.startActivityForResult(intent, requestCode);
    }
}
