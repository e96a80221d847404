/*
 * Hosts a four-page swipeable feed: a category menu page, then trending, hot and fresh post pages,
 * with three header tabs kept in step with the pager. onCreate reads launch extras to pick the
 * starting page and any post handed in from a notification, then builds the pager. The pager's
 * adapter creates the fragments once and stores them in activity fields, which the refresh logic
 * and fragment callbacks reach through getItem. A refresh request refreshes the visible post page
 * at once and marks the other post pages to refresh when next selected. A category-count flag set
 * by the menu page keeps the user on the menu until enough categories are chosen, and on each
 * create the stored category list is re-sent to the server when the remotely configured hidden
 * category changes.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.pagerutility.CustomViewPager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.fragments.BasePostFragment;
import com.velvomex.junkcleaner.fragments.FreshPostFragment;
import com.velvomex.junkcleaner.fragments.HotPostFragment;
import com.velvomex.junkcleaner.fragments.TrendingPostFragment;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.RegistrationRequest;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the three header tabs and as the callback the feed fragments use
 * to drive toolbars, paging and refreshes.
 */
public class PostActivity extends BaseActivity implements View.OnClickListener
        , BasePostFragment.ActivityCallback {

    public static final int TAG_FIRST = 1;
    public static final int TAG_NEXT = 2;
    public static final int TAG_REFRESH = 3;
    public static final int LIMIT = 20;
    private LinearLayout mFilterToolbar, mStashToolbar;
    private CustomViewPager mViewPager;
    private PostPagerAdapter mPostPagerAdapter;
    private ImageView refresh_button;
    private TextView mTrending, mHot, mFresh;
    /**
     * Passed on to every post fragment as the string argument "extra_from_bubble".
     */
    private boolean fromBubble;
    private FeedMenuFragment mFeedMenuFragment;
    /**
     * The current tutorial slide loop, kept so that a new release can cancel the previous loop
     * before starting another.
     */
    Runnable refreshRecycler;
    Handler handler = new Handler();
    int delay = 10;
    /**
     * Pending-refresh flags: refreshFeed sets them for pages not on screen, and onPageSelected
     * refreshes that page and clears its flag when it next comes into view.
     */
    private boolean mRefreshTrending, mRefreshHot, mRefreshFresh;
    private TrendingPostFragment mTrendingPostFragment;
    private HotPostFragment mHotPostFragment;
    private FreshPostFragment mFreshPostFragment;
    /**
     * At most one of these three is set, from launch extras; fragments read them through the
     * getters below.
     */
    private Post mTrendingNotificationPost = null;
    private Post mHotNotificationPost = null;
    private Post mFreshNotificationPost = null;
    /**
     * Default starting feed; any feed_type other than "hot" or "fresh" also leads to the trending
     * page.
     */
    private String mFeedType = "trending";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_post);
        // Written on every create, not only the first.
        PrefManager.getInstance(getApplicationContext()).putBoolean("is_stash_feed_enabled", true);
        int next = PostPagerAdapter.FRAGMENT_TRENDING;
        RelativeLayout out_layout = findViewById(R.id.out_container);
        // The flag is saved before the overlay is added, so the tutorial appears on the first
        // create only, even if the user leaves without dismissing it.
        if (!PrefManager.getInstance(getApplicationContext()).getBoolean("has_seen_tutorial_feed")) {
            PrefManager.getInstance(getApplicationContext()).putBoolean("has_seen_tutorial_feed", true);
            openTutorial(out_layout);
        }
        mFilterToolbar = findViewById(R.id.filter_toolbar);
        mStashToolbar = findViewById(R.id.stash_toolbar);
        ImageView menu = findViewById(R.id.open_menu);
        refresh_button = findViewById(R.id.refresh_button);
        // Spins the button and refreshes whichever page is on screen.
        refresh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateRefreshBtn();
                refresh();
            }
        });

        // Page 0 is the category menu; selectHeader(0) moves the pager there without changing the
        // tab highlight.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHeader(0);
            }
        });


        mTrending = findViewById(R.id.trending);
        mHot = findViewById(R.id.hot);
        mFresh = findViewById(R.id.fresh);
        mTrending.setOnClickListener(this);
        mHot.setOnClickListener(this);
        mFresh.setOnClickListener(this);

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.post_activity_color_black));
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read as a plain Object, so only a String value equal to "true" counts; a boolean
            // extra of true does not match.
            Object from_bubble = extras.get("extra_from_bubble");
            if ("true".equals(from_bubble))
                fromBubble = true;

            String feedType = extras.getString("feed_type");
            if (feedType != null) {
                mFeedType = feedType;
                // Keys are checked in this order and only the first one present is read, and only
                // when feed_type is given, so at most one notification post reaches the fragments.
                if (extras.containsKey("trending_notification_post"))
                    mTrendingNotificationPost = extras.getParcelable("trending_notification_post");
                else if (extras.containsKey("hot_notification_post"))
                    mHotNotificationPost = extras.getParcelable("hot_notification_post");
                else if (extras.containsKey("fresh_notification_post"))
                    mFreshNotificationPost = extras.getParcelable("fresh_notification_post");
            }
            // An analytics event is sent only when the launch carries this action extra.
            String action = extras.getString("extra_noti_analytics_action");
            if (action != null) {
                FeedAnalytics feedAnalytics = new FeedAnalytics(this);
                feedAnalytics.sendAnalytics("notifications",
                        action, "opened", null);
            }
        }
        // Example: feed_type "hot" gives page 2; a missing or "trending" value keeps page 1. next
        // is never 0 here, so selectHeader below only updates tab highlights and never touches
        // mViewPager, which stays null until initViewPager.
        if ("hot".equals(mFeedType))
            next = PostPagerAdapter.FRAGMENT_HOT;
        else if ("fresh".equals(mFeedType))
            next = PostPagerAdapter.FRAGMENT_FRESH;

        selectHeader(next);
        initViewPager(next);
        AnalyticsHandler analyticsHandler = new AnalyticsHandler();
        analyticsHandler.logGAScreen("content");
        // Runs on every create but sends a request only when the hidden category has changed.
        updateUserCategory();
    }

    private void initViewPager(int next) {
        mViewPager = findViewById(R.id.vPager);
        mPostPagerAdapter = new PostPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPostPagerAdapter);
        // A limit of 3 with four pages keeps every page alive, so the fragment fields stay
        // attached while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Jadoo", "onPageSelected: " + position);
                // Every page change hides the stash toolbar; the filter toolbar shows on post
                // pages and hides on the menu page.
                mStashToolbar.setVisibility(View.GONE);
                if (position == 0)
                    mFilterToolbar.setVisibility(View.GONE);
                else
                    mFilterToolbar.setVisibility(View.VISIBLE);
                selectHeader(position);
                // Leaving the menu for the trending page with enough categories chosen pushes the
                // user's details to the server.
                if (position == 1 && hasEnoughCategories) {
                    mFeedMenuFragment.updateUserDetailsToServer(false,false);
                }
                // With too few categories any swipe is undone: a toast shows and the pager snaps
                // back to the menu page, which fires this listener again for position 0.
                if (!hasEnoughCategories) {
                    Toast.makeText(getApplicationContext(), "Select at-least 3 categories", Toast.LENGTH_SHORT).show();
                    mViewPager.setCurrentItem(0);

                }
                // getItem hands back the fragment instances the pager placed in the activity fields,
                // so the refresh below reaches the fragment on screen rather than a new copy.
                BasePostFragment basePostFragment = (BasePostFragment) mPostPagerAdapter.getItem(position);
                // Position 0 matches no case, so a pending refresh stays pending until its post
                // page is shown.
                switch (position) {
                    case PostPagerAdapter.FRAGMENT_TRENDING:
                        if (mRefreshTrending) {
                            basePostFragment.refresh();
                            mRefreshTrending = false;
                        }
                        break;
                    case PostPagerAdapter.FRAGMENT_HOT:
                        if (mRefreshHot) {
                            basePostFragment.refresh();
                            mRefreshHot = false;
                        }
                        break;
                    case PostPagerAdapter.FRAGMENT_FRESH:
                        if (mRefreshFresh) {
                            basePostFragment.refresh();
                            mRefreshFresh = false;
                        }
                        break;
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the listener is attached, so the listener also handles the starting page.
        mViewPager.setCurrentItem(next);
    }

    /**
     * Adds a full-screen tutorial overlay on top of the root layout, which the user drags and then
     * releases to send it away.
     */
    private void openTutorial(RelativeLayout out_layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater2 = (LayoutInflater)
                getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout lay = (ConstraintLayout) inflater2.inflate(R.layout.feed_tutorial, out_layout, false);
        lay.setLayoutParams(params);
        out_layout.addView(lay);
        // Returning true for DOWN is what makes the view receive the MOVE and UP events that
        // follow.
        lay.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position.
                        initialX = params.width;
                        initialY = params.height;
                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // slide the tutorial up step by step, then stop after a delay
                        if (refreshRecycler != null)
                            handler.removeCallbacks(refreshRecycler);
                        refreshRecycler = new Runnable() {
                            public void run() {
                                // Each tick grows the bottom margin by 100 px and reposts itself
                                // every delay (10 ms) until cancelled.
                                params.bottomMargin += 100;
                                out_layout.updateViewLayout(lay, params);
                                handler.postDelayed(this, delay);
                            }
                        };
                        handler.postDelayed(refreshRecycler, delay);

                        // Stops the slide loop 2500 - 1000 = 1500 ms after release; the overlay
                        // stays in the layout, moved only by its margin.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                handler.removeCallbacks(refreshRecycler);

                            }
                        }, 2500 - 1000);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The margin tracks the finger's vertical travel since DOWN, negated.
                        // Example: dragging up 200 px makes rawY - initialTouchY equal -200, so
                        // the margin becomes -(initialY - 200).
                        params.bottomMargin = (-1) * (initialY + (int) (event.getRawY() - initialTouchY));
                        // Alpha is the overlay's height as a fraction of the container's height.
                        lay.setAlpha((float) lay.getHeight() / (float) out_layout.getHeight());
                        out_layout.updateViewLayout(lay, params);
                        return true;
                }
                return false;
            }
        });


    }

    private void refresh() {
        FeedAnalytics feedAnalytics = new FeedAnalytics(getApplicationContext());
        feedAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.REFRESH_BUTTON, null, null);
        // Refreshes only the page on screen; the other pages and their pending flags are left as
        // they are.
        BasePostFragment basePostFragment = (BasePostFragment) mPostPagerAdapter.getItem(mViewPager.getCurrentItem());
        basePostFragment.refresh();
    }

    private void reverseToolbar() {
        // After each call exactly one of the two toolbars is visible: the stash bar when the
        // filter bar was showing, the filter bar otherwise.
        if (mFilterToolbar.getVisibility() == View.VISIBLE) {
            mFilterToolbar.setVisibility(View.GONE);
            mStashToolbar.setVisibility(View.VISIBLE);
        } else {
            mFilterToolbar.setVisibility(View.VISIBLE);
            mStashToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshFeed() {
        mRefreshTrending = true;
        mRefreshHot = true;
        mRefreshFresh = true;

        int position = mViewPager.getCurrentItem();
        BasePostFragment basePostFragment = (BasePostFragment) mPostPagerAdapter.getItem(position);
        switch (position) {
            case PostPagerAdapter.FRAGMENT_TRENDING:
                basePostFragment.refresh();
                mRefreshTrending = false;
                break;
            case PostPagerAdapter.FRAGMENT_HOT:
                basePostFragment.refresh();
                mRefreshHot = false;
                break;
            case PostPagerAdapter.FRAGMENT_FRESH:
                basePostFragment.refresh();
                mRefreshFresh = false;
                break;
        }
    }

    @Override
    public void moveToTrendingTab() {
        // When the page changes, onPageSelected runs, so the same toolbar and category checks
        // apply.
        mViewPager.setCurrentItem(PostPagerAdapter.FRAGMENT_TRENDING);
    }

    @Override
    public void finishPostActivity() {
        finish();
    }

    @Override
    public void visibleFilterToolbar() {
        mFilterToolbar.setVisibility(View.VISIBLE);
        mStashToolbar.setVisibility(View.GONE);
    }

    @Override
    public void visibleStashToolbar() {
        mFilterToolbar.setVisibility(View.GONE);
        mStashToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public Post getFreshNotificationPost() {
        return mFreshNotificationPost;
    }

    @Override
    public Post getHotNotificationPost() {
        return mHotNotificationPost;
    }

    @Override
    public Post getTrendingNotificationPost() {
        return mTrendingNotificationPost;
    }

    @Override
    public void reverseToolbarCallBack() {
        reverseToolbar();
    }

    @Override
    public void viewPagerSwipe(boolean canSwipe) {

    }

    @Override
    public void onBackPressed() {
        // On the menu page, Back never closes the activity by itself: too few categories only
        // shows a toast, otherwise the user details go to the server with the first flag true. On
        // post pages the default back handling runs.
        if (mViewPager.getCurrentItem() == 0) {
            if (!hasEnoughCategories) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_at_least_3_categories), Toast.LENGTH_SHORT).show();
            } else {
                mFeedMenuFragment.updateUserDetailsToServer(true,false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // The flag is set elsewhere when a share starts and is cleared below on every resume, so
        // this check runs at most once per started share.
        if (PrefManager.getInstance(getApplicationContext()).getBoolean("whatsapp_share_started")) {
            File sentWhatsappMessage = new File(Constants.WHATSAPP_IMAGES_PATH_SENT);
            // Times are compared as text to the second. File.lastModified returns 0 for a missing
            // path, which formats as the epoch in the local time zone.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            String modified = format.format(sentWhatsappMessage.lastModified());
            String oldModified = PrefManager.getInstance(getApplicationContext()).getString("last_modified_whatsapp_sent");
            // When the path's timestamp still equals the stored one, the prepared title is offered
            // again through a plain-text ACTION_SEND intent.
            if (modified.equals(oldModified)) {
                Uri imageUri = Uri.parse(PrefManager.getInstance(getApplicationContext()).getString("whatsapp_image_prepared"));
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);

                i.putExtra(Intent.EXTRA_TEXT, PrefManager.getInstance(getApplicationContext()).getString("whatsapp_title_prepared"));
                i.setType("text/plain");
                try {
                    // Having no app that can handle the share is ignored.
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, i);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
        // Cleared before super.onResume, so a later resume does not repeat the share.
        PrefManager.getInstance(getApplicationContext()).putBoolean("whatsapp_share_started", false);
        super.onResume();
    }

    /**
     * Position 0 navigates to the menu and leaves tab highlighting unchanged; 1 to 3 highlight
     * exactly one tab; other values do nothing. Position 0 needs mViewPager to exist.
     */
    private void selectHeader(int position) {
        switch (position) {
            case PostPagerAdapter.FRAGMENT_HOME: {
                mViewPager.setCurrentItem(0);

            }
            break;
            case PostPagerAdapter.FRAGMENT_TRENDING: {
                setHeadersSelected(true, false, false);
            }
            break;
            case PostPagerAdapter.FRAGMENT_HOT: {
                setHeadersSelected(false, true, false);
            }
            break;
            case PostPagerAdapter.FRAGMENT_FRESH:
                setHeadersSelected(false, false, true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tab is highlighted at once and the pager scrolls smoothly; onPageSelected sets the
        // same highlight when the page arrives.
        switch (v.getId()) {
            case R.id.trending:
                selectHeader(PostPagerAdapter.FRAGMENT_TRENDING);
                mViewPager.setCurrentItem(PostPagerAdapter.FRAGMENT_TRENDING, true);
                break;
            case R.id.hot:
                selectHeader(PostPagerAdapter.FRAGMENT_HOT);
                mViewPager.setCurrentItem(PostPagerAdapter.FRAGMENT_HOT, true);
                break;
            case R.id.fresh:
                selectHeader(PostPagerAdapter.FRAGMENT_FRESH);
                mViewPager.setCurrentItem(PostPagerAdapter.FRAGMENT_FRESH, true);
                break;
        }
    }

    private void setHeadersSelected(boolean t, boolean h, boolean f) {
        mTrending.setSelected(t);
        mHot.setSelected(h);
        mFresh.setSelected(f);

    }

    /**
     * Defaults to true, so paging is allowed until the menu fragment reports through exitParam
     * that too few categories are chosen.
     */
    boolean hasEnoughCategories = true;

    @Override
    public void exitParam(boolean enough) {
        hasEnoughCategories = enough;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context is built first and then wrapped for ViewPump, so inflated views get
        // both the chosen language and ViewPump's view interception.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    /**
     * Positions are fixed: 0 menu, 1 trending, 2 hot, 3 fresh; getCount, instantiateItem, getItem
     * and the activity's switches all rely on this order.
     */
    private class PostPagerAdapter extends FragmentPagerAdapter {

        static final int FRAGMENT_HOME = 0;
        static final int FRAGMENT_TRENDING = 1;
        static final int FRAGMENT_HOT = 2;
        static final int FRAGMENT_FRESH = 3;

        /**
         * The fragments are created once, here, and kept in activity fields, which instantiateItem
         * replaces with any restored instances. getItem only returns these instances. Every post
         * fragment gets the same arguments bundle.
         */
        PostPagerAdapter(FragmentManager fm) {
            super(fm);

            Bundle bundle = new Bundle();
            bundle.putString("extra_from_bubble", String.valueOf(fromBubble));


            mFeedMenuFragment = new FeedMenuFragment();

            TrendingPostFragment trendingFragment = new TrendingPostFragment();
            trendingFragment.setArguments(bundle);
            mTrendingPostFragment = trendingFragment;

            HotPostFragment hotFragment = new HotPostFragment();
            hotFragment.setArguments(bundle);
            mHotPostFragment = hotFragment;


            FreshPostFragment freshFragment = new FreshPostFragment();
            freshFragment.setArguments(bundle);
            mFreshPostFragment = freshFragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position when
            // there is one, such as after recreation, so the casts rely on the fixed position
            // order.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case FRAGMENT_HOME:
                    mFeedMenuFragment = (FeedMenuFragment) fragment;
                    break;
                case FRAGMENT_TRENDING:
                    mTrendingPostFragment = (TrendingPostFragment) fragment;
                    break;
                case FRAGMENT_HOT:
                    mHotPostFragment = (HotPostFragment) fragment;
                    break;
                case FRAGMENT_FRESH:
                    mFreshPostFragment = (FreshPostFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case FRAGMENT_HOME:
                    return mFeedMenuFragment;
                case FRAGMENT_TRENDING:
                    return mTrendingPostFragment;
                case FRAGMENT_HOT:
                    return mHotPostFragment;
                case FRAGMENT_FRESH:
                    return mFreshPostFragment;
                // Positions outside 0 to 3 give null.
                default:
                    return null;
            }
        }

    }

    @Override
    public void animateRefreshBtn() {
        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_once);
        // fillAfter keeps the button at its final rotation after the animation ends.
        rotation.setFillAfter(true);
        refresh_button.startAnimation(rotation);
        refresh_button.setAnimation(rotation);
    }

    /**
     * updateUserCategory(), this method add hidden category with category prefrences of user
     *
     */
    private void updateUserCategory() {

        // The stored value and the remote-config value are compared ignoring case; any difference
        // triggers the update below, and nothing is sent when they match.
        String hiddencategory = RemoteConfig.getString(R.string.hidden_category);
        int i  = PrefManager.getInstance(this).getHiddenCategory("hidden_category").compareToIgnoreCase(hiddencategory);
        if (i != 0){
            // The new value is saved before the request, so a failed request is not retried on a
            // later create unless the remote value changes again.
            PrefManager.getInstance(this).putString("hidden_category", hiddencategory);
            RegistrationRequest registrationRequest = new RegistrationRequest();
            registrationRequest.setUserId(PrefManager.getInstance(this).getString("user_id"));
            String getCategories = PrefManager.getInstance(this).getString("categories");
            // The stored list is split on the shared separator and only the six known group
            // strings are copied; other entries are dropped. Example: "sports,cricket" and an
            // unknown group stored together leave only "sports,cricket".
            String[] categories = getCategories.split(Constants.CategorySeprator);
            for (String temp : categories) {
                switch (temp) {

                    case "entertainment,technology,movies":
                        registrationRequest.addCategory("entertainment,technology,movies");
                        break;
                    case "sports,cricket":
                        registrationRequest.addCategory("sports,cricket");
                        break;
                    case "politics,national,business,education,auto":
                        registrationRequest.addCategory("politics,national,business,education,auto");
                        break;
                    case "nsfwVid":
                        registrationRequest.addCategory("nsfwVid");
                        break;
                    case "entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer":
                        registrationRequest.addCategory("entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer");
                        break;
                    case "jokes,lifestyle":
                        registrationRequest.addCategory("jokes,lifestyle");
                        break;
                }
            }

            // The hidden category is always added, after the chosen groups.
            registrationRequest.addCategory(hiddencategory);

            StringBuilder Readout = new StringBuilder();

            // Each key of the request's category map is followed by the separator, so the readout
            // ends with a trailing separator, and map keys are unique, so a group added twice
            // appears once.
            for (Map.Entry<String, ?> entry : registrationRequest.getCategories().entrySet()) {


                Readout.append(entry.getKey() + Constants.CategorySeprator);
            }

            PostHelper.updateUser(registrationRequest, new Callback<ConfirmationResponse>() {
                @Override
                public void onResponse(Call<ConfirmationResponse> call, Response<ConfirmationResponse> response) {
                    PrefManager.getInstance(PostActivity.this).putString("categories", Readout.toString());
                }

                @Override
                public void onFailure(Call<ConfirmationResponse> call, Throwable t) {
                    // On failure the stored categories stay as they were.
                    t.printStackTrace();
                }
            });
        }

    }

    /**
     * Logs the call, then starts the activity; a null intent returns without starting anything.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        activity.startActivity(intent);
    }
}
