/*
 * Shows a vertically swiped feed of "fresh" posts, fetched page by page through PostHelper into
 * mItemList, which the VerticalPagerAdapter renders from the same list instance. onViewCreated
 * starts a first load that resumes near the stored reading offset. onResponse then replaces the
 * list on a first load or refresh and appends to it when paging, while onFailure falls back to
 * cached posts on an offline first load. The page-change listener keeps the stored "offset_fresh"
 * counter in step with swipes, sends view analytics and triggers refreshes. A handler poll
 * repeating every 30 seconds checks for a newer top post and shows a refresh banner whose tap
 * reloads the feed.
 */
package com.velvomex.junkcleaner.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Activities.FullWebView;
import com.velvomex.junkcleaner.Activities.PostActivity;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.Utility.pagerutility.VerticalPagerAdapter;
import com.velvomex.junkcleaner.Utility.pagerutility.VerticalViewPager;
import com.velvomex.junkcleaner.models.viewpagermodel.MultiMediaModel;
import com.velvomex.junkcleaner.models.viewpagermodel.ViewPagerModel;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.Data;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.PostsRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreshPostFragment extends BasePostFragment implements View.OnClickListener {
    /**
     * Set when the poll finds a newer top post; while true, swiping down hides the refresh banner
     * and swiping up shows it again. A refresh that brings a new top post clears it.
     */
    private boolean toast_visibility = false;

    private VerticalViewPager verticalViewPager;
    private VerticalPagerAdapter mVerticalPagerAdapter;
    private PrefManager prefManager;
    private LinearLayout refresh_toast;
    private ProgressBar mDialog;
    /**
     * The adapter holds this same list, so it is only changed in place (clear, add, set) and each
     * change is followed by notifyDataSetChanged.
     */
    private List<ViewPagerModel> mItemList = new ArrayList<>();
    private String TAG = "FreshPostFragment";
    private Context mContext;
    /**
     * Posts already delivered by the server or skipped; sent as postShown on paging requests and
     * grown by each page's size.
     */
    private long lastPostNoLoaded = 0;
    /**
     * onResponse and onFailure read this field. Each request's callback sets this back to that
     * request's tag before onResponse or onFailure runs.
     */
    private int mTag;
    /**
     * Page the first load lands on, at most 5 as set in loadPosts; makeViewPagerModel may move it
     * to the end of a short list.
     */
    private int currentIndex;
    /**
     * False until the first page selection after the view is created, so that selection is not
     * counted as a swipe up or down.
     */
    private boolean setPreviousPosition;
    private final String FEED_TYPE = "fresh";
    private BasePostFragment.ActivityCallback mCallback;
    private Post notificationPost;
    private int previousPosition = -1;
    /**
     * True from sending a refresh until its response or failure; while set, loadPosts ignores
     * every call, including first and paging loads.
     */
    private boolean mRefreshing;
    /**
     * Downward swipes since the last reset; upward swipes do not lower it.
     */
    private int downCount = 0;
    /**
     * While "fresh_reached_end" is set, the stored offset is frozen and swipes are tallied here
     * instead; the tally is added back once paging brings posts again.
     */
    private long offsetError;
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Keeps the poll from being queued more than once while the view exists.
     */
    private boolean runnableStatus  = false  ;
    private boolean fromBubble = false;

    private Handler mHandler = new Handler();
    /**
     * checkNewPost posts this runnable again each time it runs, so a single post starts a poll
     * that repeats until onDestroyView removes it.
     */
    private Runnable toastRunnable = new Runnable() {
        @Override
        public void run() {
            checkNewPost();
        }
    };


    private void hideProgress() {
        if (mDialog != null) {
            if (mDialog.getVisibility() == View.VISIBLE) {
                mDialog.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onCreateView, before onViewCreated sets prefManager and refresh_toast, which the
     * listener and the poll use only later.
     */
    private void initSwipePager(View view) {
        verticalViewPager = view.findViewById(R.id.vPager);
        verticalViewPager.setItemClickListener(this);

        mVerticalPagerAdapter = new VerticalPagerAdapter(mContext, mItemList, mCallback, FEED_TYPE,fromBubble);
        mVerticalPagerAdapter.setCallback(this);
        verticalViewPager.setAdapter(mVerticalPagerAdapter);
        verticalViewPager.setOffscreenPageLimit(3);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int position) {
                Log.d(TAG, "onPageSelected: previous position of view pager" + previousPosition);
                Log.d(TAG, "onPageSelected: current position of view pager " + position);
                // Analytics label joins the post tag, its media source and the feed type; a tag
                // "news" with source "web" gives "news_web_fresh".
                String tag = mItemList.get(position).getTag() + "_" + mItemList.get(position).getMultiMediaModel().getSource() + "_" + FEED_TYPE;
                if ("image".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                    FeedAnalytics feedAnalytics = new FeedAnalytics(getLifecycleActivity());
                    feedAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.TOTAL_POSTS_SEEN, tag, null);
                } else if ("video".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                    FeedAnalytics feedAnalytics = new FeedAnalytics(getLifecycleActivity());
                    feedAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.TOTAL_VIDEO_SEEN, tag, null);
                }
                // Feeds opened from the bubble send the same event a second time under the bubble
                // category.
                if(fromBubble){
                    if ("image".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                        FeedAnalytics feedAnalytics = new FeedAnalytics(getLifecycleActivity());
                        feedAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE, AnalyticsConstants.Action.TOTAL_POSTS_SEEN, tag, null);
                    } else if ("video".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                        FeedAnalytics feedAnalytics = new FeedAnalytics(getLifecycleActivity());
                        feedAnalytics.sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE, AnalyticsConstants.Action.TOTAL_VIDEO_SEEN, tag, null);
                    }
                }

                // Each swipe moves "offset_fresh" by one in its direction, so the stored value
                // follows how far into the feed the user has read; three swipes down and one up
                // add 2.
                if (setPreviousPosition) {
                    if (position > previousPosition) {
                        mCallback.visibleFilterToolbar();

                        if (!prefManager.getBoolean("fresh_reached_end")) {
                            PrefManager.getInstance(mContext).putLong("offset_fresh", PrefManager.getInstance(mContext).getLong("offset_fresh") + 1);
                        } else {
                            offsetError++;
                        }

                        if (toast_visibility) {
                            if (refresh_toast.getVisibility() == View.VISIBLE) {
                                refresh_toast.setVisibility(View.GONE);
                            }
                        }
                        Log.d(TAG, "onPageSelected: moving down ");

                        downCount++;
                    } else if (position < previousPosition) {

                        mCallback.visibleStashToolbar();
                        if (!prefManager.getBoolean("fresh_reached_end")) {
                            PrefManager.getInstance(mContext).putLong("offset_fresh", PrefManager.getInstance(mContext).getLong("offset_fresh") - 1);
                        } else {
                            offsetError--;
                        }

                        if (toast_visibility) {
                            if (refresh_toast.getVisibility() == View.GONE) {
                                refresh_toast.setVisibility(View.VISIBLE);
                            }
                        }
                        Log.d(TAG, "onPageSelected: moving up ");
                    }
                }

                setPreviousPosition = true;
                previousPosition = position;

                // Five or more downward swipes followed by a return to page 0 fetch the newest
                // posts; for example swiping to page 5 and back to 0 triggers it once, then the
                // count restarts.
                if (downCount >= 5 && position == 0) {
                    loadPosts(PostActivity.TAG_REFRESH);
                    downCount = 0;
                }

                Log.d(TAG, "onPageSelected: offset trend " + PrefManager.getInstance(mContext).getLong("offset_fresh"));
                Log.d(TAG, "onPageSelected: ---------------------------------------------------");
                // Once the end of the feed has been reached, landing on the last page asks for the
                // newest posts instead of another page.
                if (prefManager.getBoolean("fresh_reached_end")) {
                    if (mItemList.size() - 1 == position) {
                        loadPosts(PostActivity.TAG_REFRESH);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        verticalViewPager.setOnPageChangeListener(pageChangeListener);
        // The first poll runs one second after the view is built; the flag stops a second poll
        // from being queued while this one is pending.
        if(!runnableStatus) {
            runnableStatus = true ;
            mHandler.postDelayed(toastRunnable, 1000);
        }
    }

    /**
     * Appends one ViewPagerModel per post, skipping the post opened from a notification; on a
     * first load that post is then placed at currentIndex so the pager lands on it.
     */
    private void makeViewPagerModel(@NonNull final List<Post> posts) {
        for (Post post : posts) {
            if (notificationPost != null && post.getId() == notificationPost.getId()) {
                continue;
            }

            MultiMediaModel multiMediaModel = new MultiMediaModel(post.getMultimedia().getUrl(),
                    post.getMultimedia().getThumbnail(), String.valueOf(post.getMultimedia().getHeight()),
                    String.valueOf(post.getMultimedia().getWidth()), post.getMultimedia().getType(), post.getMultimedia().getSrc());

            mItemList.add(new ViewPagerModel(post.getId(), String.valueOf(post.getCanLike()),
                    String.valueOf(post.getLikes()), String.valueOf(post.getDislikes()),
                    String.valueOf(post.getShares()), post.getTitle(), post.getBody(),
                    post.getTag(), post.getUrl(), multiMediaModel, 0, 2));

        }
        // The notification post is placed only on a first load; on later pages it is just left
        // out.
        if (mTag == PostActivity.TAG_FIRST && notificationPost != null) {
            MultiMediaModel multiMediaModel = new MultiMediaModel(notificationPost.getMultimedia().getUrl(),
                    notificationPost.getMultimedia().getThumbnail(), String.valueOf(notificationPost.getMultimedia().getHeight()),
                    String.valueOf(notificationPost.getMultimedia().getWidth()), notificationPost.getMultimedia().getType(),
                    notificationPost.getMultimedia().getSrc());
            ViewPagerModel pagerModelItem = new ViewPagerModel(notificationPost.getId(), String.valueOf(notificationPost.getCanLike()),
                    String.valueOf(notificationPost.getLikes()), String.valueOf(notificationPost.getDislikes()),
                    String.valueOf(notificationPost.getShares()), notificationPost.getTitle(), notificationPost.getBody(),
                    notificationPost.getTag(), notificationPost.getUrl(), multiMediaModel, 0, 2);
            // Replaces whatever sits at currentIndex with the notification post. A shorter list
            // gets it appended instead; currentIndex is at most 5 here.
            if (currentIndex < mItemList.size()) {
                mItemList.set(currentIndex, pagerModelItem);
            } else {
                currentIndex = mItemList.size();
                mItemList.add(pagerModelItem);
            }
        }

    }

    private void populateItems() {
        showProgress("Loading...");
        loadPosts(PostActivity.TAG_FIRST);
    }

    // Starts the activity only when an intent is given
    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement ActivityCallback; any other host makes this cast throw
        // ClassCastException.
        super.onAttach(context);
        mContext = context;
        mCallback = (ActivityCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The argument is compared as the string "true"; any other value leaves fromBubble false.
        // It is read before initSwipePager because the adapter receives the flag when built.
        if("true".equals(getArguments().getString("extra_from_bubble")))
        {
            fromBubble = true ;
        }


        View view = inflater.inflate(R.layout.fragment_post, container, false);
        initSwipePager(view);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefManager and refresh_toast must exist before populateItems, since the response
        // handlers and the listener read them.
        prefManager = PrefManager.getInstance(getContext());
        setPreviousPosition = false;
        refresh_toast = view.findViewById(R.id.refresh_toast);
        refresh_toast.setOnClickListener(this);
        // Fetched before the first load so makeViewPagerModel can place the notification post in
        // the first page.
        notificationPost = mCallback.getFreshNotificationPost();
        populateItems();
    }

    @Override
    public void onDestroyView() {
        // Removing the pending runnable ends the self-repeating poll; clearing the flag lets the
        // next onCreateView start a new one.
        mHandler.removeCallbacks(toastRunnable);
        runnableStatus = false;
        super.onDestroyView();
    }

    /**
     * TAG_FIRST resumes from the saved timestamp and offset, TAG_REFRESH asks from the current
     * time with nothing shown, and any other tag pages on from lastPostNoLoaded.
     */
    @Override
    public void loadPosts(int tag) {
        if(mRefreshing) {
            return;
        }
        mTag = tag;
        if(mTag == PostActivity.TAG_REFRESH) {
            mRefreshing = true ;
        }
        PostsRequest postsRequest = new PostsRequest();
        postsRequest.setUserId(PrefManager.getInstance(mContext).getString("user_id"));


        if (mTag == PostActivity.TAG_FIRST) {
            Log.d(TAG, "loadPosts : for tag first");
            postsRequest.setLastTimeStamp(prefManager.getLong("ts_fresh"));

            // When "ts_fresh_updated" is set, the saved offset is ignored and the first load
            // starts at the top.
            if (!prefManager.getBoolean("ts_fresh_updated")) {

                lastPostNoLoaded = prefManager.getLong("offset_fresh");

                // Reopens up to five posts before the saved offset: offset 12 asks the server to
                // skip 7 and lands on page 5, while offset 3 skips none and lands on page 3.
                if (lastPostNoLoaded <= 5) {
                    if (lastPostNoLoaded == 0) {
                        currentIndex = 0;
                    } else {
                        currentIndex = (int) lastPostNoLoaded;
                    }
                    lastPostNoLoaded = 0;
                } else if (lastPostNoLoaded > 5) {
                    lastPostNoLoaded = lastPostNoLoaded - 5;
                    currentIndex = 5;
                }

                postsRequest.setPostShown(lastPostNoLoaded);
            } else {
                lastPostNoLoaded = 0;
                currentIndex = 0;
                postsRequest.setPostShown(lastPostNoLoaded);
            }

        } else if (mTag == PostActivity.TAG_REFRESH) {
            Log.d(TAG, "loadPosts : Refreshing post");
            postsRequest.setLastTimeStamp(System.currentTimeMillis());
            postsRequest.setPostShown(0);

        } else {
            Log.d(TAG, "loadPosts : updating from view pager");
            postsRequest.setLastTimeStamp(prefManager.getLong("ts_fresh"));
            postsRequest.setPostShown(lastPostNoLoaded);
        }
        // Every request asks for a page of 20 posts.
        postsRequest.setLimit(20);
        postsRequest.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
        postsRequest.setFeedType(FEED_TYPE);
        Log.d(TAG, "loadPosts: calling after setting load post");
        Log.d(TAG, "loadPosts: final request to server " + postsRequest.toString());
        final int requestTag = tag;
        PostHelper.getPosts(postsRequest, new Callback<PostsResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
                mTag = requestTag;
                FreshPostFragment.this.onResponse(call, response);
            }

            @Override
            public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
                mTag = requestTag;
                FreshPostFragment.this.onFailure(call, t);
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
        // Progress is hidden and the refresh flag cleared before any check, so a rejected response
        // still lets loadPosts send again.
        hideProgress();
        if(mRefreshing){
            mRefreshing = false;
        }
        PostsResponse postsResponse = response.body();

        // Only responseCode 1 changes any state; an empty page while paging marks the end of the
        // feed. A non-empty list is also cached for offline use.
        if (postsResponse == null || postsResponse.getResponseCode() != 1) return;

        Data data = postsResponse.getData();
        if (data == null || !UtilityMethods.isNotEmptyCollection(data.getPosts())) {
            if (data != null && mTag != PostActivity.TAG_FIRST && mTag != PostActivity.TAG_REFRESH) {
                prefManager.putBoolean("fresh_reached_end", true);
                offsetError = 0;
            }
            return;
        }
        UtilityMethods.savePosts(postsResponse, FEED_TYPE);

        // A refresh whose top post id matches the stored "fresh_post_id" brings nothing new, so
        // the list is left alone; otherwise offsets and counters restart and the new page replaces
        // the list.
        if (mTag == PostActivity.TAG_REFRESH) {
            Log.d(TAG, "onResponse: refreshing posts");

            if (data.getPosts().get(0).getId() == prefManager.getInt("fresh_post_id")) {
                Log.d(TAG, "onResponse: no new post yet so returning");
                Toast.makeText(mContext, "No new post Available!", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d(TAG, "onResponse: new post found on refreshing");
            // The next paging request skips exactly the posts in this page.
            lastPostNoLoaded = data.getPosts().size();
            prefManager.putLong("offset_fresh", 0);
            currentIndex = 0;
            previousPosition = 0;
            downCount = 0;

            prefManager.putInt("fresh_post_id", data.getPosts().get(0).getId());
            prefManager.putLong("ts_fresh", System.currentTimeMillis());
            prefManager.putBoolean("fresh_reached_end", false);
            mItemList.clear();
            if (toast_visibility) {
                toast_visibility = false;
            }
        } else if (mTag == PostActivity.TAG_FIRST) {
            // Adds this page to the skip count set in loadPosts; a request that skipped 7 and got
            // 20 posts leaves 27.
            lastPostNoLoaded += data.getPosts().size();


            // After a timestamp update, an unchanged top post means nothing new arrived, so the
            // first load is sent again; the flag is cleared first, so the retry resumes from the
            // saved offset and its response replaces this page.
            if (prefManager.getBoolean("ts_fresh_updated")) {
                Log.d(TAG, "onResponse: time stamp updated from service");
                prefManager.putBoolean("ts_fresh_updated", false);
                if (data.getPosts().get(0).getId() == prefManager.getInt("fresh_post_id")) {
                    Log.d(TAG, "onResponse: no changes in posts even by change in time");
                    Log.d(TAG, "onResponse: calling loadPosts(TAG_FIRST)");
                    loadPosts(PostActivity.TAG_FIRST);
                } else {
                    prefManager.putInt("fresh_post_id", data.getPosts().get(0).getId());
                    prefManager.putLong("offset_fresh", 0);
                    lastPostNoLoaded = data.getPosts().size();
                    prefManager.putBoolean("fresh_reached_end", false);
                    currentIndex = 0;
                }
            }
            mItemList.clear();
        } else {
            lastPostNoLoaded += data.getPosts().size();
            if (data.getPosts().size() == 0) {
                prefManager.putBoolean("fresh_reached_end", true);
                offsetError = 0;
            } else {

                // Reapplies swipes counted while frozen: offset 40 with offsetError 3 becomes 43;
                // a negative sum leaves the stored offset unchanged.
                if (prefManager.getBoolean("fresh_reached_end")) {
                    if (data.getPosts().size() != 0) {
                        prefManager.putBoolean("fresh_reached_end", false);
                        long globalOffsetPos = PrefManager.getInstance(mContext).getLong("offset_fresh") + offsetError;
                        if (globalOffsetPos >= 0) {
                            PrefManager.getInstance(mContext).putLong("offset_fresh", globalOffsetPos);
                        }
                    }
                }
            }
        }

        final List<Post> postList = data.getPosts();
        if (UtilityMethods.isNotEmptyCollection(postList)) {
            makeViewPagerModel(postList);
            mVerticalPagerAdapter.notifyDataSetChanged();
            Log.d(TAG, "onResponse: calling after notify data set changed");
            // The posted call runs onPageSelected for the page that is current once the pager has
            // moved, so the landing page gets its analytics and becomes previousPosition.
            if (mTag == PostActivity.TAG_FIRST) {
                verticalViewPager.setCurrentItem(currentIndex);
                verticalViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        pageChangeListener.onPageSelected(verticalViewPager.getCurrentItem());
                    }
                });
                Log.d(TAG, "onResponse: moving view pager to position " + currentIndex);
            } else if (mTag == PostActivity.TAG_REFRESH) {
                // A refresh returns to the top without animation.
                verticalViewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
        if(mRefreshing){
            mRefreshing = false;
        }
        hideProgress();
        if (mTag == PostActivity.TAG_FIRST && !UtilityMethods.checkConnection() ) {
            PostsResponse postsResponse = UtilityMethods.getSavedPost(FEED_TYPE);
            final Data data = postsResponse.getData();
            if (data != null) {
                final List<Post> posts = data.getPosts();
                if (UtilityMethods.isNotEmptyCollection(posts)) {
                    mItemList.clear();
                    makeViewPagerModel(posts);
                    mVerticalPagerAdapter.notifyDataSetChanged();
                }
            }
        } else Toast.makeText(mContext, "Failed to load posts!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress("Refreshing Posts");
                loadPosts(PostActivity.TAG_REFRESH);
            }
        }, 1000);
    }

    private void showProgress(String msg) {
        if (mDialog == null) {
            mDialog = new ProgressBar(getLifecycleActivity(), null, android.R.attr.progressBarStyleSmall);
        }
        mDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClicked(int containerType, int position, int resId) {
        mVerticalPagerAdapter.performItemClick(containerType, position, resId);
    }

    @Override
    public void openWebView(String url) {
        final Intent intent = new Intent(mContext, FullWebView.class);
        intent.putExtra("url", url);
        startFragmentActivity(this,intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_toast:
                loadPosts(PostActivity.TAG_REFRESH);
                mCallback.animateRefreshBtn();
                refresh_toast.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Reschedules itself before the request, so polling continues whether the request succeeds or
     * fails. It asks for the newest page and only shows the banner; it never changes the list or
     * stored state, and always returns false.
     */
    public boolean checkNewPost(){
        Log.d("TUJANE","checkNewPost: I am here refreshing post for fresh post fragment");
        mHandler.postDelayed(toastRunnable ,30 * 1000) ;
        PostsRequest postsRequest = new PostsRequest();
        postsRequest.setUserId(PrefManager.getInstance(mContext).getString("user_id"));
        postsRequest.setLastTimeStamp(System.currentTimeMillis());
        postsRequest.setLimit(20);
        postsRequest.setPostShown(0);
        postsRequest.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
        postsRequest.setFeedType(FEED_TYPE);

        PostHelper.getPosts(postsRequest, new Callback<PostsResponse>() {


            @Override
            public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
                PostsResponse postsResponse = response.body();

                if (postsResponse == null || postsResponse.getResponseCode() != 1) return;

                Data data = postsResponse.getData();
                if (data != null ) {
                    if(data.getPosts() != null){
                        // An empty page or an unchanged top post id leaves the banner as it is.
                        if( data.getPosts().size() != 0 && data.getPosts().get(0).getId() != prefManager.getInt("fresh_post_id")) {
                            Log.d("REFRESH","onResponse: fresh refresh hoo gayi ");

                            toast_visibility = true;
                            refresh_toast.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {

            }

        });
        return false ;
    }
}
