package com.velvomex.junkcleaner.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.fragments.FeedContainer;
import com.velvomex.junkcleaner.fragments.FeedFragment;
import com.velvomex.junkcleaner.fragments.ForYouFragment;
import com.velvomex.junkcleaner.fragments.FreshPostFragment;
import com.velvomex.junkcleaner.fragments.HotPostFragment;
import com.velvomex.junkcleaner.fragments.TrendingPostFragment;
import com.velvomex.junkcleaner.notifications.global.MessageForeground;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.services.PostSyncService;
import com.velvomex.junkcleaner.services.TrendingNewsUpdateService;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The feed jobs against the feed server stand-in: the stash feed tab and screen,
 * the chat-app feed, the daily notifications, push messages, deep links, the action sync and the
 * stickers; then paging, the offline fallback and failed calls.
 */
@RunWith(AppTestRunner.class)
public class FeedJobsTest {

    private static final String DEVICE_ID = "a1b2c3d4e5f60708";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        feedserver.FeedServer.start(18080);
        app = RuntimeEnvironment.getApplication();
        // No Play Services here: the user id falls back to the device's ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void tearDown() {
        feedserver.FeedServer.stop();
    }

    /** Runs the main looper while the network answers, until the condition holds (at most 30 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private static JsonObject serverStats() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:18080/stats/").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static int postCount(JsonObject stats, int id, String what) {
        return stats.getAsJsonObject("posts").getAsJsonObject(String.valueOf(id)).get(what).getAsInt();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ViewPager pagerOf(Fragment postFragment) {
        return postFragment.getView().findViewById(R.id.vPager);
    }

    private static RecyclerView laidOutList(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.feed_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** The page the vertical pager shows at a position (built only near the current one). */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag(R.id.helpers_vertical_pager_position))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + position + " not built");
    }

    private static void tap(ViewPager pager, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        int[] origin = new int[2];
        pager.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private PostActivity openPostActivity() {
        UtilityMethods.openPostActivity(app, false);
        return Robolectric.buildActivity(PostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void pickCategories(View picker, int... ids) {
        for (int id : ids) {
            picker.findViewById(id).performClick();
        }
        picker.findViewById(R.id.proceed_btn).performClick();
    }

    private Notification[] notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    private Intent alarmFor(Class<?> service, String notificationType) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && service.getName().equals(intent.getComponent().getClassName())
                    && (notificationType == null || notificationType.equals(intent.getStringExtra("notification_type")))) {
                return intent;
            }
        }
        throw new AssertionError("no alarm for " + service.getSimpleName());
    }

    /** Feed tab of the home screen: onboarding, three categories, the user's posts. */
    @Test
    public void feedTabRegistersTheChosenCategoriesAndListsTheirPosts() throws Exception {
        PrefManager.getInstance(app).setFirstRun(false);
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        final FeedContainer feed = fragment(home, FeedContainer.class);
        feed.getFragmentInstance().getView().findViewById(R.id.feed_onboarding_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickCategories(feed.getFragmentInstance().getView(), R.id.meme_txt, R.id.gif_txt, R.id.jokes_txt);

        waitFor(() -> feed.getFragmentInstance() instanceof FeedFragment
                && laidOutList(feed.getFragmentInstance()).getAdapter().getItemCount() > 0);
        // The EN posts tagged entertainment/technology/movies, sports/cricket, jokes/lifestyle.
        assertEquals(6, laidOutList(feed.getFragmentInstance()).getAdapter().getItemCount());
        assertEquals(7, serverStats().getAsJsonObject("userCategories").getAsJsonArray(DEVICE_ID).size());
        assertTrue(PrefManager.getInstance(app).getBoolean("is_stash_feed_enabled"));
    }

    /** The feed screen opened from a result screen by a user who never chose categories. */
    @Test
    public void postActivityShowsTrendingHotAndFreshAndOpensAPost() throws Exception {
        final PostActivity activity = openPostActivity();
        final TrendingPostFragment trending = fragment(activity, TrendingPostFragment.class);
        waitFor(() -> pagerOf(trending).getAdapter().getCount() == 10
                && pagerOf(fragment(activity, HotPostFragment.class)).getAdapter().getCount() == 10
                && pagerOf(fragment(activity, FreshPostFragment.class)).getAdapter().getCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager hot = pagerOf(fragment(activity, HotPostFragment.class));
        ViewPager fresh = pagerOf(fragment(activity, FreshPostFragment.class));
        // Hot puts the most liked and shared post first, fresh the newest.
        assertEquals("Highlights: last-ball finish", ((TextView) page(hot, 0).findViewById(R.id.vp_title)).getText().toString());
        assertEquals("Box office: opening weekend", ((TextView) page(fresh, 0).findViewById(R.id.vp_title)).getText().toString());

        activity.findViewById(R.id.fresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(fresh, page(fresh, 0).findViewById(R.id.vp_play));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedFullScreenYoutube.class.getName(), video.getComponent().getClassName());
        assertEquals("Qw2Er4Ty6Ui", video.getStringExtra("param_url"));
        Robolectric.buildActivity(FeedFullScreenYoutube.class, video).setup();

        tap(hot, page(hot, 0).findViewById(R.id.vp_title));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/p/105", web.getStringExtra("url"));
        assertFalse(Robolectric.buildActivity(FullWebView.class, web).setup().get().isFinishing());
    }

    /** Chat-app feed: onboarding registers, For You lists the user's posts and the phone card. */
    @Test
    public void waFeedRegistersShowsForYouAndSendsThePhoneNumber() throws Exception {
        final WAFeedOnBoardingActivity onBoarding = Robolectric.buildActivity(WAFeedOnBoardingActivity.class).setup().get();
        onBoarding.findViewById(R.id.proceed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickCategories(onBoarding.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView(),
                R.id.meme_txt, R.id.gif_txt, R.id.viral_vid_txt);
        waitFor(onBoarding::isFinishing);
        Intent feedIntent = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(WAFeedActivity.class.getName(), feedIntent.getComponent().getClassName());

        WAFeedActivity feed = Robolectric.buildActivity(WAFeedActivity.class, feedIntent).setup().get();
        ((ViewPager) feed.findViewById(R.id.viewpager)).setCurrentItem(1);
        final ForYouFragment forYou = fragment(feed, ForYouFragment.class);
        waitFor(() -> laidOutList(forYou).getAdapter().getItemCount() > 0);
        RecyclerView list = laidOutList(forYou);
        // Five posts of the chosen categories, the phone card after the third.
        assertEquals(6, list.getAdapter().getItemCount());
        View phoneCard = list.getChildAt(3);
        ((EditText) phoneCard.findViewById(R.id.ph_num_edit_txt)).setText("9876543210");
        phoneCard.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> serverStats().getAsJsonObject("phoneNumbers").has(DEVICE_ID));
        assertEquals("9876543210", serverStats().getAsJsonObject("phoneNumbers").get(DEVICE_ID).getAsString());

        // Sharing a card to the chat app keeps its text, with the link, for a second try.
        list.getChildAt(0).findViewById(R.id.forward_btn).performClick();
        Intent share = shadowOf(feed).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The card image goes as a content Uri the chat app may read.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(PrefManager.getInstance(app).getString("whatsapp_title_prepared").endsWith(app.getString(R.string.share_url)));

        // Change interests from the panel's menu: the picker updates the user.
        feed.findViewById(R.id.options).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.change_interests));
        final WAFeedOnBoardingActivity change = Robolectric.buildActivity(WAFeedOnBoardingActivity.class,
                shadowOf(feed).getNextStartedActivityForResult().intent).setup().get();
        pickCategories(change.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView(), R.id.jokes_txt);
        waitFor(change::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(12, serverStats().getAsJsonObject("userCategories").getAsJsonArray(DEVICE_ID).size());
    }

    /** The 1 PM alarm notifies two trending posts; a tap opens the feed with that post on top. */
    @Test
    public void dailyAlarmNotifiesTrendingPostsThatOpenOnTopOfTheFeed() throws Exception {
        PrefManager prefs = PrefManager.getInstance(app);
        prefs.setFirstRun(false);
        prefs.putString("user_id", DEVICE_ID);
        prefs.putBoolean("is_stash_feed_enabled", true);
        prefs.putString("categories", "sports,cricket~jokes,lifestyle~entertainment,technology,movies~");
        new AlarmService_Controller(app).dailyNotificationFeed();
        Intent alarm = alarmFor(TrendingNewsUpdateService.class, TrendingNewsUpdateService.NOTIFICATION_TYPE_1PM);
        Robolectric.buildService(TrendingNewsUpdateService.class, alarm).create().startCommand(0, 1);
        waitFor(() -> notifications().length == 2);

        Intent tap = shadowOf(notifications()[0].contentIntent).getSavedIntent();
        assertEquals(HomeContainer.class.getName(), tap.getComponent().getClassName());
        Post post = tap.getParcelableExtra("trending_notification_post");
        assertNotNull(post);
        HomeContainer home = Robolectric.buildActivity(HomeContainer.class, tap).setup().get();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        final FeedContainer feed = fragment(home, FeedContainer.class);
        waitFor(() -> feed.getFragmentInstance() instanceof FeedFragment
                && laidOutList(feed.getFragmentInstance()).getAdapter().getItemCount() > 1);
        View first = laidOutList(feed.getFragmentInstance()).getChildAt(0);
        assertEquals(post.getBody(), ((TextView) first.findViewById(R.id.content_card_body)).getText().toString());
    }

    /** A post message notifies the posts it names (or the user's newest); others the plain one. */
    @Test
    public void pushMessageNotifiesItsPostOrThePlainMessage() throws Exception {
        PrefManager prefs = PrefManager.getInstance(app);
        for (int day = 0; day < 3; day++) {
            prefs.setDayCount();
        }
        MessageForeground service = Robolectric.buildService(MessageForeground.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("feed@fcm").addData("post", "true").addData("ids", "[107]").build());
        waitFor(() -> notifications().length == 1);
        assertEquals("Trailer: The Long Road", notifications()[0].extras.getString(Notification.EXTRA_TITLE));

        // No known id: asked again with catCheck "true", the server answers with the newest post.
        service.onMessageReceived(new RemoteMessage.Builder("feed@fcm").addData("post", "true").addData("ids", "[999]").build());
        waitFor(() -> notifications().length == 2);

        service.onMessageReceived(new RemoteMessage.Builder("feed@fcm").addData("offer", "x").build());
        waitFor(() -> notifications().length == 3);
        Notification plain = null;
        for (Notification n : notifications()) {
            if ("SPACE UP".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                plain = n;
            }
        }
        assertEquals(Splash_Screen.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A shared post link opens a video full screen, any other post in a web view, then home. */
    @Test
    public void deepLinkOpensTheLinkedPost() throws Exception {
        Intent videoLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://feed.example/p/105"));
        videoLink.setPackage(app.getPackageName());
        assertEquals(DeepLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(videoLink, 0).activityInfo.name);
        // Only the links the app shares open it, not every web page.
        Intent otherLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/p/105")).setPackage(app.getPackageName());
        assertNull(app.getPackageManager().resolveActivity(otherLink, 0));
        final DeepLinkActivity video = Robolectric.buildActivity(DeepLinkActivity.class, videoLink).setup().get();
        waitFor(video::isFinishing);
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(FeedFullScreenYoutube.class.getName(), player.getComponent().getClassName());
        assertEquals("Ab3dE5gH7jK", player.getStringExtra("param_url"));

        PrefManager.getInstance(app).setFirstRun(false);
        ActivityController<DeepLinkActivity> image = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://feed.example/p/104"))).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1:18080/p/104", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        image.pause().resume();
        Intent home = shadowOf(image.get()).getNextStartedActivity();
        assertEquals(HomeContainer.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("goto_wa_feed", false));
        assertTrue(image.get().isFinishing());
    }

    /** Likes and shares kept in table Post go to the server on the sync alarm the home screen sets. */
    @Test
    public void likesAndSharesAreSyncedByTheAlarmTheHomeScreenSets() throws Exception {
        PrefManager.getInstance(app).setFirstRun(false);
        PrefManager.getInstance(app).putString("user_id", DEVICE_ID);
        AppDBHelper db = AppDBHelper.getInstance(app);
        db.setLike(104, 1);
        db.shareCount(105);
        db.shareCount(105);
        Robolectric.buildActivity(HomeContainer.class).setup();
        Robolectric.buildService(PostSyncService.class, alarmFor(PostSyncService.class, null)).create().startCommand(0, 1);
        waitFor(() -> db.allPosts().isEmpty());
        JsonObject stats = serverStats();
        assertEquals(76, postCount(stats, 104, "likes"));
        assertEquals(152, postCount(stats, 105, "shares"));
    }

    /** The sticker screen lists the sticker feed served at server_url. */
    @Test
    public void stickerScreenListsTheStickerFeed() throws Exception {
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class).setup().get();
        final RecyclerView list = stickers.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Paging: the trending feed reopens on the post where it was found to end. */
    @Test
    public void trendingReopensAtThePostWhereTheFeedEnded() throws Exception {
        PostActivity first = openPostActivity();
        final ViewPager pager = pagerOf(fragment(first, TrendingPostFragment.class));
        waitFor(() -> pager.getAdapter().getCount() == 10);
        for (int i = 1; i <= 7; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // At post 4 the pager lays out post 7, which asks for the next page; the server has no more.
            if (i == 4) {
                waitFor(() -> PrefManager.getInstance(app).getBoolean("ts_reached_end"));
            }
        }
        // Moves past the end are held back until more posts arrive, so the stored offset stays at 4.
        String reached = ((TextView) page(pager, 4).findViewById(R.id.vp_body)).getText().toString();
        assertEquals(4, PrefManager.getInstance(app).getLong("offset_trend"));
        first.finish();

        // An offset of five or less is requested from the start and the pager lands on that index.
        PostActivity again = openPostActivity();
        final ViewPager resumed = pagerOf(fragment(again, TrendingPostFragment.class));
        waitFor(() -> resumed.getAdapter().getCount() == 10 && resumed.getCurrentItem() == 4);
        assertEquals(reached, ((TextView) page(resumed, 4).findViewById(R.id.vp_body)).getText().toString());
    }

    /** Offline the feed shows the posts saved on the last load; a failed call with a network only says so. */
    @Test
    public void aFailedLoadFallsBackToTheSavedPostsOnlyWhenOffline() throws Exception {
        PostActivity online = openPostActivity();
        final ViewPager loaded = pagerOf(fragment(online, TrendingPostFragment.class));
        waitFor(() -> loaded.getAdapter().getCount() == 10);
        online.finish();
        feedserver.FeedServer.stop();

        PostActivity failed = openPostActivity();
        final ViewPager empty = pagerOf(fragment(failed, TrendingPostFragment.class));
        waitFor(() -> "Failed to load posts!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, empty.getAdapter().getCount());
        failed.finish();

        ShadowToast.reset();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PostActivity offline = openPostActivity();
        final ViewPager saved = pagerOf(fragment(offline, TrendingPostFragment.class));
        waitFor(() -> saved.getAdapter().getCount() == 10);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A failed registration keeps the picker open for a retry and saves nothing. */
    @Test
    public void aFailedRegistrationLetsTheUserRetry() throws Exception {
        feedserver.FeedServer.stop();
        WAFeedOnBoardingActivity onBoarding = Robolectric.buildActivity(WAFeedOnBoardingActivity.class).setup().get();
        onBoarding.findViewById(R.id.proceed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View picker = onBoarding.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView();
        pickCategories(picker, R.id.news_txt, R.id.facts_txt, R.id.jokes_txt);
        waitFor(() -> "n/w error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.proceed_btn).getVisibility());
        assertNull(PrefManager.getInstance(app).getString("categories"));
        assertFalse(onBoarding.isFinishing());
        assertNull(shadowOf(onBoarding).getNextStartedActivity());
    }
}
