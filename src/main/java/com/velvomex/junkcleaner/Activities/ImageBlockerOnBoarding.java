/*
 * A two-page onboarding screen for an image-blocking feature that ends either in
 * BlockedImagesActivity or in a request for accessibility permission. onCreate binds a ViewPager
 * to two slide layouts, and pageChangeListener swaps the bottom texts and the proceed button's
 * action for each page. When AccessibilityAutomation.getSharedInstance() is null,
 * openAccessibilityHelper shows a terms dialog. Agreeing there leads to openAccessibilitySettings,
 * which adds a bottom overlay window, starts an AccRunnable on its own thread and opens the system
 * accessibility settings with request code 55. Disagreeing shows the blocked-image card instead.
 * onActivityResult for code 55 removes the overlay, stops the runnable and, if the instance now
 * exists, enables blocking and moves on.
 */
package com.velvomex.junkcleaner.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ImageBlockerOnBoarding extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stored in mAccessibilityReasonCode before the settings screen opens, so onActivityResult can
     * tell which flow asked for permission; it is the only reason code this screen uses.
     */
    private static final int REASON_CODE_BLOCKED_IMAGE = 1;
    TabLayout dotsTabLayout;
    Dialog blockedImageDialog;
    private Dialog accessibilityDialog;
    private View overlayLayout;
    /**
     * Created together with accCheckThread each time the overlay is added, and stopped in
     * onActivityResult once the user returns from settings.
     */
    private AccRunnable accRunnable;
    private int mAccessibilityReasonCode;
    private MyViewPagerAdapter myViewPagerAdapter;
    private Thread accCheckThread;
    /**
     * Stays null until openAccessibilitySettings assigns it, so the removal calls made before that
     * rely on their try blocks.
     */
    private WindowManager windowManager;
    private TextView mBottomTitle, mBottomSubTitle;
    // top toolbar
    private Toolbar mToolbar;
    private CardView mProceedButton;
    private boolean showBottomDots = true;
    private TextView mTakeAccessibilityPermision;
    // layout xml resources
    private int[] layouts;
    private ViewPager viewPager;

    /**
     * Offsets the pager's current index, e.g. on page 0 getItem(1) gives 1 and getItem(-1) gives
     * -1, with no bounds check.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Builds and styles the dialog only on the first call and caches it in blockedImageDialog;
     * later calls just show the cached instance again.
     */
    private void showBlockedImageCard() {
        if (blockedImageDialog == null) {
            blockedImageDialog = new Dialog(this, R.style.Dialog1);
            blockedImageDialog.setContentView(R.layout.junk_image_blocker_popup);

            TextView turnOn = blockedImageDialog.findViewById(R.id.turn_on);
            TextView costOfCard = blockedImageDialog.findViewById(R.id.cost_coin);
            TextView title = blockedImageDialog.findViewById(R.id.title);
            TextView message = blockedImageDialog.findViewById(R.id.message);
            ImageView block_image = blockedImageDialog.findViewById(R.id.block_image);
            ImageView shield = blockedImageDialog.findViewById(R.id.shield);
            ImageView coinImage = blockedImageDialog.findViewById(R.id.image_coin);
            CardView cardView = blockedImageDialog.findViewById(R.id.card_view);
            // Passing a null listener still marks the card clickable, so taps on the card itself
            // are consumed rather than passing through to the views behind it.
            cardView.setOnClickListener(null);

            blockedImageDialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blockedImageDialog.dismiss();
                }
            });

            block_image.setBackground(getResources().getDrawable(R.drawable.blocking_enabled));
            shield.setBackground(getResources().getDrawable(R.drawable.protect_white));
            title.setTextColor(Color.parseColor("#f45252"));
            title.setText(R.string.image_blocker_off_title);
            message.setText(getString(R.string.msg_blocked_disabled));
            costOfCard.setVisibility(View.VISIBLE);
            // The cost placeholder is filled with 0.
            costOfCard.setText(getString(R.string.cost_of_card, 0));
            costOfCard.setTextColor(Color.parseColor("#ff9a19"));
            coinImage.setImageDrawable(getResources().getDrawable(R.drawable.coin_img));

            turnOn.setText(getString(R.string.turn_on));
            turnOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the shared instance present, blocking is enabled straight away;
                    // otherwise the permission flow starts, and openAccessibilityHelper dismisses
                    // this card first.
                    if (AccessibilityAutomation.getSharedInstance() != null) {
                        blockedImageDialog.dismiss();
                        UtilityMethods.enableImageBlocking(ImageBlockerOnBoarding.this);
                        PrefManager.getInstance(ImageBlockerOnBoarding.this).putBoolean("blocked_coach", true);
                        startBlockedImageActivity();
                    } else
                        openAccessibilityHelper(REASON_CODE_BLOCKED_IMAGE);
                }
            });

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            Window window = blockedImageDialog.getWindow();
            // NOT_TOUCH_MODAL lets touches outside the dialog window reach windows behind it, and
            // WATCH_OUTSIDE_TOUCH still reports those touches to the dialog.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // Copying the existing attributes keeps the theme's settings, so only the width and
            // height are overridden to fill the screen.
            wmlp.copyFrom(window.getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
            try {
                // Any exception from show, e.g. when the activity's window is no longer valid, is
                // printed and swallowed.
                blockedImageDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The reuse path catches only NullPointerException, unlike the first-show path.
                blockedImageDialog.show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starting blocked image activity after getting explicit user action
     */
    private void startBlockedImageActivity() {
        startActivity(new Intent(this, BlockedImagesActivity.class));
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context is created first and then wrapped by ViewPump, so both the chosen
        // language and the Calligraphy fonts apply to every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 is the request code used when opening the accessibility settings
        if (requestCode == 55) {

            try {
                // Removes the overlay synchronously; failures are ignored, e.g. when the cancel
                // button already removed it or it was never added.
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
            }
            // The checker is stopped whether or not the permission was granted.
            if (accRunnable != null)
                accRunnable.stop();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                // Only the blocked-image reason leads on to enabling blocking; any other stored
                // code leaves the user on this screen.
                if (mAccessibilityReasonCode == REASON_CODE_BLOCKED_IMAGE) {
                    UtilityMethods.enableImageBlocking(this);
                    PrefManager.getInstance(this).putBoolean("blocked_coach", true);
                    startBlockedImageActivity();
                    PrefManager.getInstance(getApplicationContext()).putBoolean("seen_image_blocker_onboarding", true);
                    // finish only schedules the activity's end, so the analytics call below still
                    // runs.
                    finish();
                    FeatureAnalytics banner = new FeatureAnalytics(getApplicationContext());
                    banner.sendAnalytics("accessibility_pop_up", "pop_up_enabled", "block_image_pop_up_enabled", null);
                }
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for this activity's window.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_accessibility:
                // Resets this flag before the permission flow starts.
                PrefManager.getInstance(this).putBoolean("no_acc_turn_off_image_blocking", false);
                openAccessibilityHelper(REASON_CODE_BLOCKED_IMAGE);
                break;

        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded as soon as the screen is created, before the user sees any page.
        PrefManager.getInstance(getApplicationContext()).putBoolean("seen_block_images", true);
        // Comparing from the literal side avoids a NullPointerException if the remote value is
        // null.
        if ("true".equals(RemoteConfig.getString(R.string.rename_launcher))) {
            UtilityMethods.changeLauncherName(getApplicationContext());
        }
        setContentView(R.layout.activity_on_boarding_image_blocker);
        mToolbar = findViewById(R.id.toolbar); //setting toolbar
        // A single space instead of an empty title keeps the toolbar from showing any title text.
        mToolbar.setTitle(" ");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mProceedButton = findViewById(R.id.proceed_btn);
        mProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the page-0 listener from pageChangeListener, because ViewPager does not
                // call onPageSelected for the initial page.
                viewPager.setCurrentItem(1, true); //current view page changes on clicking
            }
        });
        mBottomTitle = findViewById(R.id.bottom_title);
        mBottomSubTitle = findViewById(R.id.bottom_subtitle);
        viewPager = findViewById(R.id.view_pager); //view pager slider
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lay the content out behind the status bar
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.image_blocker1,
                R.layout.image_blocker2
        };
        mTakeAccessibilityPermision = findViewById(R.id.take_accessibility);
        mTakeAccessibilityPermision.setOnClickListener(this);
        myViewPagerAdapter = new MyViewPagerAdapter(); //holds the instance of view pager adapter
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener); //view pager set on change listener

        dotsTabLayout = findViewById(R.id.tabDots); //manages dot design and other stuff
        // The dots are bound with automatic refresh from the adapter but hidden right away, so
        // they only track pages and are never drawn.
        dotsTabLayout.setupWithViewPager(viewPager, true);
        dotsTabLayout.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu item, including the home/up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(menuItem);
    }


    public void openAccessibilityHelper(int reasonCode) {
        FeatureAnalytics banner = new FeatureAnalytics(getApplicationContext());
        banner.sendAnalytics("accessibility_pop_up", "pop_up_fired", "block_image_pop_up_fired", null);
        // Saved before any dialog is shown, because onActivityResult reads it only after the
        // settings screen returns.
        mAccessibilityReasonCode = reasonCode;
        if (blockedImageDialog != null)
            blockedImageDialog.dismiss();
        // A new dialog is built on every call; the previous accessibilityDialog reference is
        // simply replaced.
        accessibilityDialog = new Dialog(this, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);
        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
            }
        });

        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
                showBlockedImageCard();
                FeatureAnalytics banner = new FeatureAnalytics(getApplicationContext());
                banner.sendAnalytics("accessibility_pop_up", "pop_up_disagree", "block_image_pop_up_disagree", null);

            }
        });

        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessibilityDialog.dismiss();
                openAccessibilitySettings();
                FeatureAnalytics banner = new FeatureAnalytics(getApplicationContext());
                banner.sendAnalytics("accessibility_pop_up", "pop_up_agree", "block_image_pop_up_agree", null);
            }
        });

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // As in showBlockedImageCard, existing window attributes are copied and only the size is
        // set to fill the screen.
        Window window = accessibilityDialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
        accessibilityDialog.show();

    }

    public void openAccessibilitySettings() {
        try {
            // Clears an overlay left from an earlier attempt; on the first call windowManager is
            // still null and the exception is only printed.
            windowManager.removeView(overlayLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String myText = "\uD83C\uDF1F " + getString(R.string.app_name) + " \uD83C\uDF1F";
        overlayLayout = ((LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.accessibility_permission, null);
        TextView spanText = overlayLayout.findViewById(R.id.span_text_view);
        TextView helper = overlayLayout.findViewById(R.id.permission_helper_text);


        Spannable wordtoSpan = new SpannableString(myText + "");
        // Both spans cover the whole string, from 0 to myText.length().
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, 0 + myText.length() + 0, 0);
        CalligraphyTypefaceSpan font = new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/brandon_medium.ttf"));
        wordtoSpan.setSpan(font, 0, 0 + myText.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setText(wordtoSpan, TextView.BufferType.SPANNABLE);


        String helperText = "Give permission to " + "save upto 1.2 GB";
        Spannable wordToSpan = new SpannableString(helperText + "");
        // 19 is the length of "Give permission to " and 16 the length of "save upto 1.2 GB", so
        // the span runs from 19 to 35 and covers exactly the second phrase up to the end of the
        // 35-character string.
        wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)), 19, 19 + 16 + 0, 0);
        // The same font span object is reused here after being applied to the first text.
        wordToSpan.setSpan(font, 19, 19 + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(wordToSpan, TextView.BufferType.SPANNABLE);

        ImageView cancel = overlayLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        int type;
        // From API 26 on, TYPE_APPLICATION_OVERLAY is the overlay window type apps must use; older
        // versions fall back to TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26)
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            type = WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        parms.gravity = Gravity.BOTTOM;
        // Assigned only after the removal at the top of this method, which is why that first
        // removal always sees the manager from the previous call.
        windowManager = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
        try {
            // If addView fails, no runnable or thread is started, yet the settings screen below
            // still opens.
            windowManager.addView(overlayLayout, parms);
            accRunnable = new AccRunnable(windowManager, overlayLayout,  ImageBlockerOnBoarding.this);
            accCheckThread = new Thread(accRunnable, "acc");
            accCheckThread.start();
        } catch (Exception e) {
        }
        // Request code 55 is the one onActivityResult checks for.
        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 55);
    }

    /*
     * Updates the bottom texts and the proceed button action for the selected page
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }


        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 exist, matching the two entries in layouts.
            switch (position) {
                case 0:
                    mBottomTitle.setText("Automatic Image Blocker");
                    mBottomSubTitle.setText("Detects junk image & block them in background\nto reduce clutter");
                    mProceedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(1, true);
                        }
                    });
                    break;
                case 1:
                    mBottomTitle.setText("Unblock in 1 Tap");
                    mBottomSubTitle.setText("Unblocking image is super fast so useful images " + "\n" + "always remain accessible");
                    mProceedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same check as the card's turn-on button; without the instance, the
                            // user is sent through the permission flow.
                            if (AccessibilityAutomation.getSharedInstance() == null) {
                                openAccessibilityHelper(REASON_CODE_BLOCKED_IMAGE);
                            } else {
                                // Unlike the onActivityResult path, this branch does not set
                                // "blocked_coach".
                                PrefManager.getInstance(getApplicationContext()).putBoolean("seen_image_blocker_onboarding", true);
                                UtilityMethods.enableImageBlocking(ImageBlockerOnBoarding.this);
                                Intent intent = new Intent(ImageBlockerOnBoarding.this, BlockedImagesActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Inflates a fresh page each time the pager asks for one, with no caching; pages are keyed by
     * the View objects themselves.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false and then adding the view by hand follows
            // PagerAdapter's rule that instantiateItem must add the page to the container.
            View view = layoutInflater.inflate(layouts[position], container, false); //inflates return new view which hierarchy is complete
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object; //gets view
            // Undoes the addView from instantiateItem once the pager no longer keeps the page.
            container.removeView(view); //removes view from parent
        }
    }
}
