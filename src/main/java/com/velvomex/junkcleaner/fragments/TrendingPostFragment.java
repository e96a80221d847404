/*
 * Shows a vertically swiped feed of "trending" posts fetched from the server. Each Post becomes a
 * ViewPagerModel in mItemList, the list that backs the VerticalPagerAdapter. When the view is
 * created, the fragment reads preferences and loads a first page (TAG_FIRST) behind a progress
 * dialog, resuming near the persisted "offset_trend" position. Page selections send analytics,
 * update that offset and the scroll direction, and start refreshes at the top or at the end of the
 * list. Every request goes through loadPosts, whose callback restores mTag before handing off to
 * onResponse or onFailure. A Handler runnable polls checkNewPost and reveals a refresh toast when
 * the newest post differs from the stored "trending_post_id".
 */
package com.velvomex.junkcleaner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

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

/**
 * Implements View.OnClickListener only so it can handle taps on the refresh_toast banner, set up
 * in onViewCreated.
 */
public class TrendingPostFragment extends BasePostFragment implements View.OnClickListener {
    /**
     * The same list reference is handed to the adapter's constructor, so it is cleared and
     * refilled in place, and each refill is followed by notifyDataSetChanged.
     */
    private List<ViewPagerModel> mItemList = new ArrayList<>();
    private VerticalViewPager verticalViewPager;
    private VerticalPagerAdapter mVerticalPagerAdapter;
    /**
     * Post supplied by the host activity. makeViewPagerModel skips it when it appears in a
     * response and, on a first load, places it at currentIndex.
     */
    private Post notificationPost;
    private ProgressDialog mDialog;
    private ActivityCallback mCallback;
    /**
     * Number of posts the server should skip (sent as postShown). It grows by each response size
     * and is reset by refreshes and by the first-load resume logic.
     */
    private long lastPostNoLoaded = 0;
    /**
     * Stays false until the first onPageSelected, so the landing page is not counted as a move up
     * or down.
     */
    private boolean setPreviousPosition;
    private String TAG = "TrendingPostFragment";

    /**
     * Tag of the request whose response is being handled. The callbacks in loadPosts re-assign it,
     * because a later loadPosts call may have overwritten it in the meantime.
     */
    private int mTag;
    private final String FEED_TYPE = "trending";
    /**
     * Last selected page; -1 until the first selection.
     */
    private int previousPosition = -1;
    /**
     * Count of downward page moves since the last top-of-feed refresh, checked against 5 in
     * onPageSelected.
     */
    private int downCount = 0;

    /**
     * Page the first load lands on, at most 5. makeViewPagerModel also uses it as the slot for the
     * notification post.
     */
    private int currentIndex;
    private boolean fromBubble = false;
    ViewPager.OnPageChangeListener pageChangeListener;
    private PrefManager prefManager;
    private LinearLayout refresh_toast;
    /**
     * Set once polling has found newer posts. While it is set, scrolling down hides refresh_toast
     * and scrolling up shows it again.
     */
    private boolean toast_visibility = false;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement ActivityCallback, otherwise this cast throws
        // ClassCastException when the fragment is attached.
        mCallback = (ActivityCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are required here. Only the exact string "true" marks the feed as opened from
        // the bubble, which adds a second set of analytics events and is passed on to the adapter.
        if ("true".equals(getArguments().getString("extra_from_bubble")))
            fromBubble = true;

        View view = inflater.inflate(R.layout.fragment_post, container, false);
        initSwipePager(view);
        return view;
    }

    @Override
    public void openWebView(String url) {
        Intent intent = new Intent(mContext, FullWebView.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Wires the pager to the adapter and installs the page listener that drives analytics, offset
     * tracking and auto-refresh. The polling toast runnable is also started from here.
     */
    private void initSwipePager(View view) {
        verticalViewPager = view.findViewById(R.id.vPager);
        verticalViewPager.setItemClickListener(this);

        mVerticalPagerAdapter = new VerticalPagerAdapter(mContext, mItemList, mCallback, FEED_TYPE, fromBubble);
        mVerticalPagerAdapter.setCallback(this);
        verticalViewPager.setAdapter(mVerticalPagerAdapter);
        // Keeps three pages on each side of the current one alive, so nearby media does not have
        // to be rebuilt on every swipe.
        verticalViewPager.setOffscreenPageLimit(3);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: previous position of view pager" + previousPosition);
                Log.d(TAG, "onPageSelected: current position of view pager " + position);
                // Analytics key built as tag_source_feed. For example, tag "news" and source "web"
                // give "news_web_trending".
                String analyticsPostKey = mItemList.get(position).getTag()+"_"+mItemList.get(position).getMultiMediaModel().getSource()+"_"+FEED_TYPE;
                if ("image".equals(mItemList.get(position).getMultiMediaModel().getType())){
                    new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,AnalyticsConstants.Action.TOTAL_POSTS_SEEN,analyticsPostKey,null);
                }else if ("video".equals(mItemList.get(position).getMultiMediaModel().getType())){
                    new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,AnalyticsConstants.Action.TOTAL_VIDEO_SEEN,analyticsPostKey,null);
                }
                // Bubble-opened feeds report the same image/video view a second time, under the
                // CONTENT_BUBBLE category.
                if (fromBubble) {
                    if ("image".equals(mItemList.get(position).getMultiMediaModel().getType())){
                        new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE,AnalyticsConstants.Action.TOTAL_POSTS_SEEN,analyticsPostKey,null);
                    }else if ("video".equals(mItemList.get(position).getMultiMediaModel().getType())){
                        new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE,AnalyticsConstants.Action.TOTAL_VIDEO_SEEN,analyticsPostKey,null);
                    }
                }
                // Compares with the previous page to find the direction: higher index means
                // swiping down, lower means up. Equal positions change nothing.
                if (setPreviousPosition) {
                    if (position > previousPosition) {
                        mCallback.visibleFilterToolbar();

                        // "offset_trend" persists how far into the feed the user is, so the next
                        // first load can resume there. While the end-of-feed flag is set, moves
                        // are counted in offsetError instead and applied once more posts arrive.
                        if (!prefManager.getBoolean("ts_reached_end")) {
                            long currentPosition = PrefManager.getInstance(mContext).getLong("offset_trend");
                            currentPosition += 1;
                            PrefManager.getInstance(mContext).putLong("offset_trend", currentPosition);
                        } else {
                            offsetError++;
                        }
                        if (toast_visibility) {
                            if (refresh_toast.getVisibility() == View.VISIBLE)
                                refresh_toast.setVisibility(View.GONE);
                        }
                        Log.d(TAG, "onPageSelected: moving down ");
                        downCount++;
                    } else if (position < previousPosition) {
                        // Swiping up shows the stash toolbar and steps the persisted offset back
                        // by one, mirroring the downward branch.
                        mCallback.visibleStashToolbar();

                        if (!prefManager.getBoolean("ts_reached_end")) {
                            long currentPosition = PrefManager.getInstance(mContext).getLong("offset_trend");
                            currentPosition -= 1;
                            PrefManager.getInstance(mContext).putLong("offset_trend", currentPosition);
                        } else {
                            offsetError--;
                        }
                        if (toast_visibility) {
                            if (refresh_toast.getVisibility() == View.GONE)
                                refresh_toast.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "onPageSelected: moving up ");
                    }
                }
                setPreviousPosition = true;
                previousPosition = position;
                // The feed refreshes on reaching the top only after at least five downward moves.
                // The counter is reset when that refresh fires and when a refresh brings new posts.
                if (downCount >= 5) {
                    if (position == 0) {
                        loadPosts(PostActivity.TAG_REFRESH);
                        downCount = 0;
                    }
                }
                Log.d(TAG, "onPageSelected: offset trend " + PrefManager.getInstance(mContext).getLong("offset_trend"));
                Log.d(TAG, "onPageSelected: ---------------------------------------------------");
                // With the end-of-feed flag set, landing on the last item starts a refresh instead
                // of a next-page request.
                if (prefManager.getBoolean("ts_reached_end")) {
                    if ((mItemList.size() - 1) == position)
                        loadPosts(PostActivity.TAG_REFRESH);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        verticalViewPager.setOnPageChangeListener(pageChangeListener);
            // Polling starts once per view, with the first check after one second.
            if (!runnableStatus) {
                runnableStatus = true;
                mHandler.postDelayed(toastRunnable, 1 * 1000);
            }
        }

        /**
         * Appends one model per post to mItemList. The posts' multimedia objects must be non-null,
         * since their fields are read directly.
         */
        private void makeViewPagerModel(@NonNull List<Post> posts) {
            for (Post post : posts) {
                // Matches by id, so the notification post never appears twice in the feed.
                if ((notificationPost != null) && (post.getId() == notificationPost.getId())) {
                    continue;
                }
                MultiMediaModel multiMediaModel = new MultiMediaModel(post.getMultimedia().getUrl(), post.getMultimedia().getThumbnail(), String.valueOf(post.getMultimedia().getHeight()), String.valueOf(post.getMultimedia().getWidth()), post.getMultimedia().getType(),post.getMultimedia().getSrc());
                ViewPagerModel model = new ViewPagerModel(post.getId(), String.valueOf(post.getCanLike()), String.valueOf(post.getLikes()), String.valueOf(post.getDislikes()), String.valueOf(post.getShares()), post.getTitle(), post.getBody(), post.getTag(), post.getUrl(), multiMediaModel, 0, 2);
                mItemList.add(model);
            }

            // On an initial load the notification post replaces the item at currentIndex; a
            // shorter list gets it appended instead.
            if (mTag == PostActivity.TAG_FIRST) {
                // put the notification post at the current index
                if (notificationPost != null) {
                    MultiMediaModel multiMediaModel = new MultiMediaModel(notificationPost.getMultimedia().getUrl(), notificationPost.getMultimedia().getThumbnail(), String.valueOf(notificationPost.getMultimedia().getHeight()), String.valueOf(notificationPost.getMultimedia().getWidth()), notificationPost.getMultimedia().getType(),notificationPost.getMultimedia().getSrc());
                    ViewPagerModel viewPagerModel = new ViewPagerModel(notificationPost.getId(), String.valueOf(notificationPost.getCanLike()), String.valueOf(notificationPost.getLikes()), String.valueOf(notificationPost.getDislikes()), String.valueOf(notificationPost.getShares()), notificationPost.getTitle(), notificationPost.getBody(), notificationPost.getTag(), notificationPost.getUrl(), multiMediaModel, 0, 2);
                    // Example: currentIndex 5 with 20 loaded items overwrites item 5. With only 3
                    // items the post is appended at index 3, and currentIndex becomes 3 so the
                    // pager lands on it.
                    if (currentIndex < mItemList.size()) {
                        mItemList.set(currentIndex, viewPagerModel);
                    } else {
                        currentIndex = mItemList.size();
                        mItemList.add(viewPagerModel);
                    }
                }
            }
        }

        /**
         * First load of the feed, run once per view from onViewCreated. The dialog is dismissed by
         * hideProgress in onResponse or onFailure.
         */
        private void populateItems() {
            showProgress("Loading...");
            loadPosts(PostActivity.TAG_FIRST);
        }

        /**
         * Reuses a single dialog instance and only updates its message. It cannot be cancelled, so
         * it stays up until hideProgress runs.
         */
        private void showProgress(String message) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(mContext);
                mDialog.setCancelable(false);
            }
            mDialog.setMessage(message);
            mDialog.show();
        }

        private void hideProgress() {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }

        /**
         * ----------------------------------------------------------------------------------
         * Server Communication LOGIC
         * ----------------------------------------------------------------------------------
         */
        private boolean mRefreshing;

        /**
         * Only the refresh_toast id is handled: it refreshes the feed, animates the host's refresh
         * button and hides the banner.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.refresh_toast) {
                loadPosts(PostActivity.TAG_REFRESH);
                mCallback.animateRefreshBtn();
                refresh_toast.setVisibility(View.GONE);
            }
        }

        /**
         * Net page moves (down +1, up -1) made while "ts_reached_end" was set. It is zeroed
         * whenever the end is reached and added to "offset_trend" when more posts come back.
         */
        private long offsetError;
        private Long timeStamp;
        /**
         * Keeps initSwipePager from scheduling the polling runnable twice. onDestroyView clears it
         * so the next view starts polling again.
         */
        private boolean runnableStatus = false;

        /**
         * Schedules the next poll 30 seconds ahead before sending its request, so polling
         * continues whatever the response. Requests the newest 20 posts and shows the banner if
         * the first id differs from "trending_post_id". Failures are ignored, and the return value
         * is always false.
         */
        public boolean checkNewPost() {
            Log.d("TUJANE", "checkNewPost: I am here refreshing to show post in trending fragment");
            mHandler.postDelayed(toastRunnable, 30 * 1000);
            PostsRequest request = new PostsRequest();
            request.setUserId(PrefManager.getInstance(mContext).getString("user_id"));
            request.setLastTimeStamp(System.currentTimeMillis());
            request.setLimit(20);
            request.setPostShown(0);
            request.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
            request.setFeedType("trending");
            PostHelper.getPosts(request, new Callback<PostsResponse>() {
                @Override
                public void onResponse(Call<PostsResponse> call, Response<PostsResponse> response) {
                    PostsResponse postsResponse = response.body();
                    if (postsResponse != null && postsResponse.getResponseCode() == 1) {
                        Data data = postsResponse.getData();
                        if ((data != null) && (data.getPosts() != null) && (data.getPosts().size() != 0)) {
                            if (data.getPosts().get(0).getId() != prefManager.getInt("trending_post_id")) {
                                Log.d("REFRESH", "onResponse: trending refresh hoo gayi ");
                                toast_visibility = true;
                                refresh_toast.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PostsResponse> call, Throwable t) {

                }
            });
            return false;
        }

        @Override
        public void loadPosts(int tag) {
            // While a refresh is in flight, every further loadPosts call, of any tag, returns
            // without sending a request.
            if (mRefreshing)
                return;

            mTag = tag;
            if (tag == PostActivity.TAG_REFRESH) {
                mRefreshing = true;
            }
            PostsRequest request = new PostsRequest();
            request.setUserId(PrefManager.getInstance(mContext).getString("user_id"));
            //If the request is for first time loading
            if (mTag == PostActivity.TAG_FIRST) {
                Log.d(TAG, "loadPosts : for tag first");
                request.setLastTimeStamp(prefManager.getLong("ts_trending"));
                // Resume example: an offset of 12 skips 7 posts and sets currentIndex to 5, so
                // post 12 sits at index 5 with five earlier posts above it. An offset of 3 skips
                // none and lands on index 3.
                if (!prefManager.getBoolean("ts_trending_updated")) {
                    lastPostNoLoaded = prefManager.getLong("offset_trend");
                    if (lastPostNoLoaded <= 5) {
                        if (lastPostNoLoaded == 0)
                            currentIndex = 0;
                        else
                            currentIndex = (int) lastPostNoLoaded;
                        lastPostNoLoaded = 0;
                    } else if (lastPostNoLoaded > 5) {
                        lastPostNoLoaded = lastPostNoLoaded - 5;
                        currentIndex = 5;
                    }
                    request.setPostShown(lastPostNoLoaded);
                } else {
                    lastPostNoLoaded = 0;
                    currentIndex = 0;
                    request.setPostShown(0);
                }
            } else {
                // A refresh asks for the newest posts as of now, skipping none.
                if (mTag == PostActivity.TAG_REFRESH) {
                    Log.d(TAG, "loadPosts : Refreshing post");
                    request.setLastTimeStamp(System.currentTimeMillis());
                    request.setPostShown(0);
                } else {
                    Log.d(TAG, "loadPosts : updating from view pager");
                    // Any other tag pages onward from the stored timestamp, skipping
                    // lastPostNoLoaded posts.
                    request.setLastTimeStamp(prefManager.getLong("ts_trending"));
                    request.setPostShown(lastPostNoLoaded);
                }
            }
            request.setLimit(20);
            request.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
            request.setFeedType("trending");
            Log.d(TAG, "loadPosts: calling after setting load post");
            Log.d(TAG, "loadPosts: final request to server " + request.toString());
            // Captured so each callback can restore the tag of its own request before the shared
            // handler reads mTag.
            final int requestTag = tag;
            PostHelper.getPosts(request, new Callback<PostsResponse>() {
                @Override
                public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
                    mTag = requestTag;
                    TrendingPostFragment.this.onResponse(call, response);
                }

                @Override
                public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
                    mTag = requestTag;
                    TrendingPostFragment.this.onFailure(call, t);
                }
            });
        }

        @Override
        public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
            // Cleared before anything else so the nested loadPosts calls below are not blocked.
            if (mRefreshing)
                mRefreshing = false;
            PostsResponse postsResponse = response.body();
            if (postsResponse != null && postsResponse.getResponseCode() == 1) {
                Data data = postsResponse.getData();
                if (data != null) {
                    int pos = 0;
                    if (UtilityMethods.isNotEmptyCollection(data.getPosts())) {
                        // Caches the response per feed type. onFailure reads this cache when a
                        // first load happens offline.
                        UtilityMethods.savePosts(postsResponse, FEED_TYPE);
                        if (mTag == PostActivity.TAG_REFRESH) {
                            Log.d(TAG, "onResponse: refreshing posts");
                            //Refreshing recent Posts
                            if (data.getPosts().get(0).getId() == prefManager.getInt("trending_post_id")) {
                                Log.d(TAG, "onResponse: no new post yet so returning");
                                hideProgress();
                                Toast.makeText(mContext, "No new post Available!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.d(TAG, "onResponse: new post found on refreshing");
                            // New posts found: the offset, landing index, direction state and down
                            // counter are all reset, and the new head id and fetch time are stored
                            // for later comparisons.
                            lastPostNoLoaded = data.getPosts().size();
                            prefManager.putLong("offset_trend", 0);
                            currentIndex = 0;
                            previousPosition = currentIndex;
                            downCount = 0;
                            prefManager.putInt("trending_post_id",data.getPosts().get(0).getId());
                            prefManager.putLong("ts_trending",System.currentTimeMillis());
                            prefManager.putBoolean("ts_reached_end",false);
                            mItemList.clear();
                            if (toast_visibility)
                                toast_visibility = false;
                        } else {
                            if (mTag == PostActivity.TAG_FIRST) {
                                //initial load
                                lastPostNoLoaded += data.getPosts().size();
                                if (prefManager.getBoolean("ts_trending_updated")) {
                                    Log.d(TAG, "onResponse: time stamp updated from service");
                                    // The flag is cleared before the nested loadPosts, so that
                                    // call takes the offset-resume branch. This response still
                                    // fills the list in the meantime.
                                    prefManager.putBoolean("ts_trending_updated",false);
                                    if (data.getPosts().get(0).getId()== prefManager.getInt("trending_post_id")){
                                        // If no new post is found but time stamp is updated then we recall the load post method
                                        Log.d(TAG, "onResponse: no changes in posts even by change in time");
                                        Log.d(TAG, "onResponse: calling loadPosts(TAG_FIRST)");
                                        loadPosts(PostActivity.TAG_FIRST);
                                    }else {
                                        // A different newest post after the timestamp change
                                        // restarts the feed from the top.
                                        prefManager.putInt("trending_post_id",data.getPosts().get(0).getId());
                                        prefManager.putLong("offset_trend",0);
                                        lastPostNoLoaded = data.getPosts().size();
                                        prefManager.putBoolean("ts_reached_end",false);
                                        currentIndex = 0;
                                    }
                                }
                                mItemList.clear();
                                pos = currentIndex;
                            }
                            else {
                                // Paging branch: more posts after the end-of-feed flag clear the
                                // flag and fold offsetError into the offset.
                                lastPostNoLoaded += data.getPosts().size();
                                if (data.getPosts().size() == 0) {
                                    //Set reached end
                                    prefManager.putBoolean("ts_reached_end", true);
                                    offsetError = 0;
                                } else if (prefManager.getBoolean("ts_reached_end")) {
                                    if (data.getPosts().size() != 0) {
                                        prefManager.putBoolean("ts_reached_end", false);
                                        long position = PrefManager.getInstance(mContext).getLong("offset_trend");
                                        // Example: an offset of 40 with offsetError -3 becomes 37.
                                        // A negative result is not stored, so the old offset is
                                        // kept.
                                        position += offsetError;
                                        if (position >= 0)
                                            PrefManager.getInstance(mContext).putLong("offset_trend", position);
                                    }
                                }
                                pos = currentIndex;
                            }
                        }
                        List<Post> posts = data.getPosts();
                        if (UtilityMethods.isNotEmptyCollection(posts)) {
                            makeViewPagerModel(posts);
                            mVerticalPagerAdapter.notifyDataSetChanged();
                            Log.d(TAG, "onResponse: calling after notify data set changed");
                            if (mTag == PostActivity.TAG_FIRST) {
                                final int finalPos = pos;
                                // A first load jumps to the computed landing page. The posted call
                                // then runs onPageSelected for that page, because setCurrentItem
                                // does not report a selection when the pager is already at that
                                // position.
                                verticalViewPager.setCurrentItem(finalPos);
                                verticalViewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageChangeListener.onPageSelected(verticalViewPager.getCurrentItem());
                                    }
                                });
                                Log.d(TAG, "onResponse: moving view pager to position " + currentIndex);
                            } else if (mTag == PostActivity.TAG_REFRESH) {
                                // After a refresh the pager returns to the first of the freshly
                                // loaded posts.
                                verticalViewPager.setCurrentItem(0);
                            }
                        }
                    } else if (mTag != PostActivity.TAG_FIRST && mTag != PostActivity.TAG_REFRESH) {
                        //Set reached end
                        prefManager.putBoolean("ts_reached_end", true);
                        offsetError = 0;
                    }
                }
            }
            hideProgress();
        }

        @Override
        public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
            // Any failure ends the refresh state, so later loadPosts calls can go out.
            if (mRefreshing)
                mRefreshing = false;
            hideProgress();

            // Only a first load without a connection falls back to the cached posts. Every other
            // failure, including a first load while online, just shows a toast.
            if (mTag == PostActivity.TAG_FIRST && !UtilityMethods.checkConnection()) {
                PostsResponse localPost = UtilityMethods.getSavedPost(FEED_TYPE);
                Data data = localPost.getData();
                if (data != null) {
                    List<Post> posts = data.getPosts();
                    if (UtilityMethods.isNotEmptyCollection(posts)) {
                        // Local Posts Loaded Successfully
                        mItemList.clear();
                        makeViewPagerModel(posts);

                        // make UI updates
                        mVerticalPagerAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                Toast.makeText(mContext, "Failed to load posts!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * ----------------------------------------------------------------------------------
         * Server Communication LOGIC
         * ----------------------------------------------------------------------------------
         */

        @Override
        public void refresh() {
            // Waits one second, then shows the dialog and forces a refresh. If a refresh is
            // already running, loadPosts returns early and the dialog stays up until that refresh
            // completes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgress("Refreshing Posts");
                    loadPosts(PostActivity.TAG_REFRESH);
                }
            }, 1000);
        }




        @Override
        public void onItemClicked(int itemType, int viewId, int position) {
            // Click handling for pager items is delegated to the adapter, which owns the item
            // views.
            mVerticalPagerAdapter.performItemClick(itemType, viewId, position);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            // Order matters: prefManager, refresh_toast and notificationPost must all be set
            // before populateItems, because loading reads preferences, may place the notification
            // post, and can change the banner.
            super.onViewCreated(view, savedInstanceState);
            prefManager = PrefManager.getInstance(getContext());
            setPreviousPosition = false;
            refresh_toast = view.findViewById(R.id.refresh_toast);
            refresh_toast.setOnClickListener(this);
            notificationPost = mCallback.getTrendingNotificationPost();
            populateItems();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Drops any pending poll so the runnable does not run against a destroyed view.
            // Resetting the flag lets the next view restart polling.
            mHandler.removeCallbacks(toastRunnable);
            runnableStatus = false;
        }

        /**
         * The no-argument Handler is bound to the Looper of the thread that constructs the
         * fragment, and runs the polling runnable on it.
         */
        private Handler mHandler = new Handler();
        private Runnable toastRunnable = new Runnable() {
            @Override
            public void run() {
                checkNewPost();
            }
        };
    }
