/*
 * Hosts the app's main screen: a two-page pager with the junk-cleaning home page at index 0 and
 * the feed container at index 1, a left drawer holding the profile fragment, and a full-screen
 * image zoom overlay. onCreate checks storage access, loads an interstitial chosen by a
 * remote-config value, binds views, schedules background alarms and then builds the pager through
 * init(). Local broadcasts close the screen, show the notification dot or jump to the feed page,
 * and onDestroy unregisters all three receivers. Intent extras, read in onCreate and again in
 * onNewIntent, decide which page opens, whether a bonus popup appears and which post the feed
 * shows.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Adapter.GenericContentAdapter;
import com.velvomex.junkcleaner.Adapter.TabAdapter;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.Utility.pagerutility.FullDrawerLayout;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.fragments.FeedContainer;
import com.velvomex.junkcleaner.fragments.FeedFragment;
import com.velvomex.junkcleaner.fragments.FeedOnBoardingFragment;
import com.velvomex.junkcleaner.fragments.HomeFragment;
import com.velvomex.junkcleaner.fragments.ProfileFragment;
import com.velvomex.junkcleaner.post.model.Post;

import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own listener for several callbacks: profile drawer close, button clicks, zoom
 * requests from the feed, home-to-feed navigation and interstitial ad events from the MAX SDK.
 */
public class HomeContainer extends AppCompatActivity implements ProfileFragment.CallBackListener, View.OnClickListener, GenericContentAdapter.Zoom, HomeFragment.HomeListener, MaxAdListener {
    private static final int REASON_CODE_WA_FEED = 2;
    private static final int REASON_CODE_BLOCKED_IMAGE = 1;
    private View overlayLayout;
    TabAdapter tabAdapter;
    private ImageView noti_mark, change_ct_btn, del_btn;
    private ImageView setting;
    FullDrawerLayout drawerLayout;
    ImageView imageHolder, closeButton;
    private ViewPager viewPager;
    RelativeLayout zoomLayout;
    private Dialog accessibilityDialog;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * True while the zoom overlay is shown; onBackPressed checks it first, so back closes the
     * overlay before anything else.
     */
    private boolean zoomImageVisible;
    private TextView coins;
    private WindowManager windowManager;
    private Context mContext;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Kept in step by the drawer toggle's open and close callbacks so onBackPressed can close the
     * drawer instead of leaving.
     */
    private boolean drawerOpen;
    private AppBarLayout mAppBarLayout;
    private TabLayout tabLayout;
    private Bundle mGAParams;
    HomeFragment homeFragment;
    FeedContainer feedContainer;
    private com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd mInterstitialAd;
    private AccRunnable accRunnable;
    private Thread accCheckThread;
    private Post mNotificationPost;
    private int mAccessibilityReasonCode;  // 1 for blocked image , 2 for wa feed
    Bundle intentExtras;
    View backDrop;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Count of consecutive interstitial load failures, used as the backoff exponent in
     * onAdLoadFailed and reset to zero on a successful load.
     */
    private int retryAttempt = 0;
    /**
     * Created lazily on the first load failure; onDestroy clears its pending retries so no reload
     * runs after the screen is gone.
     */
    private Handler retryHandler;



    /**
     * Shared by the registration in onCreate and the re-registration on returning to page 0, so
     * both listen for the same action.
     */
    IntentFilter notificationDotFilter = new IntentFilter();

    /**
     * Finishes this screen when any component sends the local "com.times.finishHome" broadcast.
     */
    private BroadcastReceiver accessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.times.finishHome")) {
                finish();
            }

        }
    };

    /**
     * Shows the red notification mark; it only receives while registered, which the pager turns
     * off on the feed page.
     */
    BroadcastReceiver notificationDotReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.junkcleaner.notificationdot")) {
                noti_mark.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Uses mContext, so it must run after onCreate assigns that field.
     */
    private void registerHomeFininshListner() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.times.finishHome");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(accessibilityReceiver, filter);

    }


    /**
     * Lets other components close the drawer and switch the pager to the feed page (index 1).
     */
    BroadcastReceiver openFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("open_feed_view_now")) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                viewPager.setCurrentItem(1);
            }

        }
    };


    /**
     * On Android 11 and later only all-files access counts; below that, both read and write
     * storage runtime permissions must be granted for true.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                    WRITE_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_container);
        if (!checkPermission())
            showPermissionDialog();

        // The remote-config value picks the ad path: "google" loads a rewarded interstitial and
        // shows it as soon as it loads, "facebook" uses the MAX interstitial whose showing is
        // driven by this class's listener methods; any other value loads no ad.
        if (RemoteConfig.getString(R.string.ad_network_stash_app).equals("google")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(this,
                    UtilityMethods.getInstance().getAdmobID(0),
                    adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("TAG", "onAdFailedToLoad");

                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            mInterstitialAd = rewardedInterstitialAd;
                            Log.d("TAG == rk", "onAdLoaded");
                            // Shown at once on load; the reward callback is empty, so no coins are
                            // granted for watching.
                            mInterstitialAd.show(HomeContainer.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                }
                            });

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG == rk", "onAdDismissedFullScreenContent");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("TAG == rk", adError.getMessage().toString());
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("TAG == rk", "onAdShowedFullScreenContent");
                                }
                            });
                        }
                    });
        } else if (RemoteConfig.getString(R.string.ad_network_stash_app).equals("facebook")) {
            maxInterstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
            maxInterstitialAd.loadAd();
            // The listener is attached right after loadAd, and onAdLoaded shows the ad once it is
            // ready.
            maxInterstitialAd.setListener(this);

            // A freshly created ad usually is not ready yet, so in the common case the show
            // happens in onAdLoaded instead.
            if (maxInterstitialAd.isReady()) {
                maxInterstitialAd.showAd();
            }
        }

        FeatureManager.init(this);
        // Set only here; the receivers, click handlers and zoom code all depend on it, so none of
        // them may run before this line.
        mContext = HomeContainer.this;

        coins = findViewById(R.id.coins);
        mAppBarLayout = findViewById(R.id.mAppBarLayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        change_ct_btn = findViewById(R.id.change_ct_btn);
        change_ct_btn.setOnClickListener(this);
        del_btn = findViewById(R.id.del_btn);
        del_btn.setOnClickListener(this);
        setting = findViewById(R.id.setting);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        drawerLayout = findViewById(R.id.drawer_layout);
        noti_mark = findViewById(R.id.noti_mark);
        imageHolder = findViewById(R.id.imageHolderView);
        closeButton = findViewById(R.id.close);
        backDrop = findViewById(R.id.back_drop);
        zoomLayout = findViewById(R.id.zoom_layout);


        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.cancel) {
            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                drawerOpen = false;
            }

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                drawerOpen = true;
            }
        };

        drawerLayout.setDrawerListener(mDrawerToggle);

        // Syncing with the indicator on and then switching it off leaves the toolbar without a
        // drawer icon, so the drawer is opened through the settings button below.
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.syncState();
        mDrawerToggle.setDrawerIndicatorEnabled(false);


        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT, true);
                // Unlocks the drawer because the feed page locks it closed, and this button can be
                // tapped on either page.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.profile_fragment, new ProfileFragment(), "ProfileFragment");
        transaction.commit();

        // Renames the launcher entry only when the remote-config flag is exactly the string
        // "true".
        if("true".equals(RemoteConfig.getString(R.string.rename_launcher)))
        UtilityMethods.changeLauncherName(getApplicationContext());

        // A new controller on the application context is built for each call, and all three
        // schedules are set again each time this screen is created.
        new AlarmService_Controller(getApplicationContext()).dailyNotificationFeed();
        new AlarmService_Controller(getApplicationContext()).PostAlarm();
        new AlarmService_Controller(getApplicationContext()).startPostSyncService();

        registerHomeFininshListner();
        Log.d("HomeContainer", "onCreate: ");


        // Kept in a field because setupViewPager, run from init() below, reads it to pass to the
        // feed and to choose the starting page.
        intentExtras = getIntent().getExtras();


        // Set when onActivityResult restarts this screen after a rewarded video. The short
        // delay lets the new layout attach before the popup is shown.
        if (intentExtras != null && "true".equals(intentExtras.getString("bonus_coin_awared_video"))) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UtilityMethods.showBonusPopUp(HomeContainer.this, 120);
                }
            }, 100);


        }

        // Logs the open of a news notification when the screen was launched from the bubble.
        if (intentExtras != null && "true".equals(intentExtras.getString("from_bubble_news"))) {
            FeedAnalytics feedAnalytics = new FeedAnalytics(getApplicationContext());
            feedAnalytics.sendAnalytics("notifications", "news_notification", "opened", null);
        }


        notificationDotFilter.addAction("com.junkcleaner.notificationdot");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationDotReceiver, notificationDotFilter);

        // init() needs the views found above and the extras read before it.
        init();
        // Registered after init() so the pager exists before a feed-open broadcast can switch
        // pages.
        IntentFilter intentFilter = new IntentFilter("open_feed_view_now");
        LocalBroadcastManager.getInstance(this).registerReceiver(openFeedReceiver, intentFilter);


    }


    private void init() {
        // The pager must get its adapter before the tabs are linked, and the tabs must exist
        // before setCustomFont walks their views.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setCustomFont();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accessibilityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationDotReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openFeedReceiver);
        // Removes any pending backoff reload so it cannot fire after the ad object is destroyed on
        // the next line.
        if (retryHandler != null)
            retryHandler.removeCallbacksAndMessages(null);
        if (maxInterstitialAd != null)
            maxInterstitialAd.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("HomeContainer", "onNewIntent");
        // Replaces the extras from onCreate; a post found under either notification key is stored
        // in mNotificationPost.
        intentExtras = intent.getExtras();
        if (intentExtras != null) {
            Log.d("HomeContainer", "ANOTHER INTENT WAS HAVING CONTENT AS THIS " + intentExtras.toString());
            if (intentExtras.containsKey("trending_notification_post")) {
                mNotificationPost = intentExtras.getParcelable("trending_notification_post");
                Log.d("HomeContainer", "trending post had data " + mNotificationPost.toString());
            } else if (intentExtras.containsKey("wishes_notification_post")) {
                mNotificationPost = intentExtras.getParcelable("wishes_notification_post");
                Log.d("HomeContainer", "trending post had data " + mNotificationPost.toString());
            }

            // The post is passed on only when the feed container currently shows a FeedFragment;
            // in any other case the new intent updates fields and logs but changes nothing on
            // screen.
            if (feedContainer.getFragmentInstance() != null && feedContainer.getFragmentInstance() instanceof FeedFragment) {
                FeedFragment feedFragment = (FeedFragment) feedContainer.getFragmentInstance();
                Log.d("HomeContainer", "setting new notification content ");

                // Sends an open event for the notification type named in the extra before the post
                // is shown.
                if(intentExtras.containsKey("extra_noti_analytics_action")){
                    String action = intentExtras.getString("extra_noti_analytics_action");

                    FeedAnalytics feedAnalytics = new FeedAnalytics(mContext);
                    feedAnalytics.sendAnalytics("notifications",action,"opened",null);
                }

                if (mNotificationPost != null) {
                    feedFragment.showNewNotification(mNotificationPost);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so coins earned on other screens show up when the user returns.
        coins.setText(FeatureManager.getUserCoins() + "");
    }


    /**
     * Adding fragments to ViewPager
     */
    private void setupViewPager(final ViewPager viewPager) {
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        homeFragment = new HomeFragment();
        tabAdapter.addFragment(homeFragment, "JUNK Cleaner");
        feedContainer = new FeedContainer();
        // The whole launch extras bundle becomes the feed container's arguments, so notification
        // data reaches the feed on first open.
        if (intentExtras != null) feedContainer.setArguments(intentExtras);
        feedContainer.setZoomListener(this);
        tabAdapter.addFragment(feedContainer, "STASH Feed");


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                boolean isTileVisible = TextUtils.isEmpty(tabAdapter.getPageTitle(position));

                // Back on the home page: listen for the notification dot again, allow the drawer,
                // and show the trash button instead of the category button.
                if (position == 0) {

                    LocalBroadcastManager.getInstance(HomeContainer.this).registerReceiver(notificationDotReceiver, notificationDotFilter);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    del_btn.setVisibility(View.VISIBLE);
                    change_ct_btn.setVisibility(View.GONE);
                    mAppBarLayout.setExpanded(true, true);


                } else {


                    // On the feed page the dot is hidden and its receiver detached, so dot
                    // broadcasts sent meanwhile are dropped rather than queued.
                    LocalBroadcastManager.getInstance(HomeContainer.this).unregisterReceiver(notificationDotReceiver);
                    noti_mark.setVisibility(View.GONE);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The broadcast goes out only if the user is still on page 1 after
                            // 2000 ms, so quickly swiping back cancels it.
                            if (viewPager.getCurrentItem() == 1) {
                                Intent movedToWa = new Intent("com.homecontainer.movedtowa");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(movedToWa);

                            }

                        }
                    }, 2000);


                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    del_btn.setVisibility(View.GONE);
                    change_ct_btn.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 1 with only two pages keeps both fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tabAdapter);

        // The boolean must be true as well as present; a "goto_wa_feed" extra set to false keeps
        // the home page.
        if(null != intentExtras && intentExtras.containsKey("goto_wa_feed") && intentExtras.getBoolean("goto_wa_feed")){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * On Android 11 and later it opens the all-files access settings for this package; if that
     * start throws, it retries with the same action and no package data. Below that it asks for
     * both storage permissions with request code 333.
     */
    private void showPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, intent);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                    333);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context is wrapped first, then ViewPump wraps that, so font inflation works
        // on top of the chosen language.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    /**
     * Walks the TabLayout's first child, the tab strip, then each tab's children, and sets the
     * bundled font on every TextView; tabs that do not exist yet are not touched.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(TypefaceUtils.load(getAssets(), "fonts/brandon_medium.ttf"));
                }
            }
        }
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given
     * activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // After a rewarded video that reports "SUCCESS", the screen finishes and starts itself
        // again with the bonus extra that onCreate turns into the 120-coin popup.
        if (requestCode == ScreenSupport.REQUEST_REWARD_VIDEO) {
            if (data == null) {

                // A null result returns early, so super.onActivityResult is not reached for this
                // request code.
                return;
            }
            if ("SUCCESS".equals(data.getStringExtra("MESSAGE"))) {

                finish();
                Intent intent = new Intent(getApplicationContext(), HomeContainer.class);
                intent.putExtra("bonus_coin_awared_video", "true");
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(HomeContainer.this, intent);
            }

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the zoom overlay, then the drawer, then steps back inside the feed,
        // then returns from the feed page to home, and only then leaves the screen.
        if (zoomImageVisible) {
            closeZoom();
        } else if (drawerOpen) {
            drawerLayout.closeDrawer(Gravity.LEFT, true);

        } else {

            // Reads the name of the top entry on the feed container's child back stack and looks
            // up the fragment added under that tag.
            int entryCount = feedContainer.getChildFragmentManager().getBackStackEntryCount() - 1;
            String tag = feedContainer.getChildFragmentManager().getBackStackEntryAt(entryCount).getName();
            Fragment fragment = feedContainer.getChildFragmentManager().findFragmentByTag(tag);
            // When the top fragment is the feed or its onboarding, the child back stack is popped
            // and the pager does not move.
            if(fragment instanceof FeedFragment || fragment instanceof FeedOnBoardingFragment) {
                feedContainer.getChildFragmentManager().popBackStack();
            }else {

                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(0);
                } else
                    super.onBackPressed();
            }
        }
    }


    @Override
    public void onCallBack() {
        drawerLayout.closeDrawer(Gravity.LEFT, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_btn:
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, new Intent(mContext, TrashActivity.class));
                break;

            case R.id.change_ct_btn:
                // The category picker opens only when the stored "is_stash_feed_enabled" flag is
                // set; otherwise only a toast is shown.
                if (PrefManager.getInstance(mContext).getBoolean("is_stash_feed_enabled")) {
                    feedContainer.gotoCategorySelection(true);
                    FeedAnalytics analytics = new FeedAnalytics(this);
                    analytics.sendAnalytics("Content_v2", "change_interests",null,null);
                } else
                    Toast.makeText(mContext, "Category Menu", Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void zoomImageFromThumb(final View thumbView, final String gifUrl) {

        // The flag and overlay are set before the image loads, so back closes the overlay even
        // while loading.
        zoomImageVisible = true;
        zoomLayout.setVisibility(View.VISIBLE);


        // Caches all image variants on disk and shows the default image if loading fails.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image);

        // A copy at one tenth of full size is shown first while the full image loads.
        Glide.with(mContext).load(gifUrl).apply(requestOptions).thumbnail(0.1f).into(imageHolder);

        // Clears any old click handler so a tap on the image itself does nothing; only the
        // backdrop or close button dismiss it.
        imageHolder.setOnClickListener(null);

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

    /**
     * Resets the flag along with hiding the view so the next back press goes on to the drawer or
     * feed checks.
     */
    public void closeZoom() {
        zoomImageVisible = false;
        zoomLayout.setVisibility(View.GONE);
    }

    @Override
    public void moveToWhatsAppFeed() {
        // Guarded because the pager is only assigned during onCreate.
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }


    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
        if (maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
        }

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("onAdLoadFailed: ", error.getAdLoadFailureInfo());
        retryAttempt++;
        // Backoff doubles from 2 seconds and is capped at 2^6: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 6 and beyond wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        if (retryHandler == null)
            retryHandler = new Handler();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maxInterstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure reloads at once, with no backoff and no change to retryAttempt.
        maxInterstitialAd.loadAd();
    }


}
