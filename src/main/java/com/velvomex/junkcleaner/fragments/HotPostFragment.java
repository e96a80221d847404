/*
 * Shows the hot feed as a vertical pager of posts fetched from the server in pages of 20,
 * reopening near the last position the reader reached. onViewCreated starts the first load through
 * populateItems and loadPosts, and each reply goes to onResponse or onFailure, which rebuild
 * mItemList with makeViewPagerModel and notify the adapter. The page-change listener tracks scroll
 * direction to keep the persisted "offset_hot" counter current, sends view analytics and triggers
 * refreshes. A handler timer polls checkNewPost every 30 seconds and shows refresh_toast when the
 * returned post ids differ from the stored "hot_post_id" set. Tapping the toast reloads the feed.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for refresh_toast and as the pager's item-click listener, and
 * receives server replies through the onResponse and onFailure overrides.
 */
public class HotPostFragment extends BasePostFragment implements View.OnClickListener {
    private final String FEED_TYPE = "hot";
    private Context mContext;
    private List<ViewPagerModel> mItemList = new ArrayList<>();
    private ProgressDialog mDialog;
    /**
     * Set only for TAG_REFRESH requests and cleared in both reply handlers; while it is true,
     * loadPosts returns at once, so a second request of any kind is dropped.
     */
    private boolean mRefreshing;
    /**
     * Tag of the request being handled; each callback in loadPosts writes its own tag back here
     * before dispatching, so onResponse branches on the reply's tag and not on a later request's.
     */
    private int mTag;
    /**
     * Pager index to land on after a first load, derived from the stored offset in loadPosts and
     * at most 5 there.
     */
    private int currentIndex;
    private VerticalViewPager verticalViewPager;
    private BasePostFragment.ActivityCallback mCallback;
    private VerticalPagerAdapter mVerticalPagerAdapter;
    private String TAG = "HotPostFragment";
    /**
     * False until the first onPageSelected after the view is created, so the initial selection is
     * not counted as a move up or down.
     */
    private boolean setPreviousPosition;
    /**
     * Number of posts the server is told to skip (postShown) on the next paging request; it grows
     * by each page received.
     */
    private long lastPostNoLoaded = 0;
    private Post notificationPost;
    private int previousPosition = -1;
    /**
     * Downward moves since the last reset; five or more followed by a return to the top triggers a
     * refresh.
     */
    private int downCount = 0;
    private LinearLayout refresh_toast;
    private boolean fromBubble = false;
    private PrefManager prefManager;
    /**
     * Net moves made while "hot_reached_end" is set, when offset_hot is left untouched; it is
     * added to offset_hot once posts arrive again.
     */
    private long offsetError;
    /**
     * True once a poll found new posts and until a refresh consumes them; while true, scrolling up
     * shows the toast again and scrolling down hides it.
     */
    private boolean toast_visibility = false;


    ViewPager.OnPageChangeListener pageChangeListener;


    /**
     * Runs timedTask on the thread that created the fragment; onDestroyView removes pending runs.
     */
    private Handler mHandler = new Handler();
    private Runnable timedTask = new Runnable() {

        // Periodically checks the server for new hot posts.
        @Override
        public void run() {
            checkNewPost();
        }
    };

    /**
     * Guards against scheduling timedTask twice for one view; cleared in onDestroyView.
     */
    private boolean runnableStatus = false;

    public HotPostFragment() {
    }
    /**
     * Returns true when every post id in the list is already in the stored "hot_post_id" set,
     * meaning nothing is new. Ids are compared as strings, matching insert. Example: stored
     * {"1","2","3"} with ids 2,3 gives x=2 equal to the size, so true; ids 3,4 give x=1, so false.
     * An empty list gives 0 == 0, so true.
     */
    private boolean checkNewHotPost(List<Post> posts){


        Set<String> newList= prefManager.getHash("hot_post_id");

        int x=0;
        for(Post post:posts){
            if(newList.contains(""+post.getId())){
                x++;

            }
        }

        Log.d(TAG, "checkNewHotPost: count of post from shared perf "+newList.size());
        Log.d(TAG, "checkNewHotPost: number of post id same "+x);

        if(x==posts.size()){
            return true;
        }


        return false;
    }

    /**
     * Called by both reply handlers, so the dialog from showProgress closes whether the request
     * succeeds or fails.
     */
    private void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The adapter wraps mItemList itself, so every later change to that list must be followed by
     * notifyDataSetChanged.
     */
    private void initSwipePager(View view) {
        verticalViewPager = view.findViewById(R.id.vPager);
        verticalViewPager.setItemClickListener(this);

        mVerticalPagerAdapter = new VerticalPagerAdapter(mContext, mItemList, mCallback, FEED_TYPE, fromBubble);
        mVerticalPagerAdapter.setCallback(this);
        verticalViewPager.setAdapter(mVerticalPagerAdapter);

        // Keeps three pages on each side of the current one alive in the pager.
        verticalViewPager.setOffscreenPageLimit(3);

        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                Log.d(TAG, "onPageSelected: previous position of view pager" + previousPosition);
                Log.d(TAG, "onPageSelected: current position of view pager " + position);

                // Label is tag, media source and feed type joined by underscores, for example
                // "funny_web_hot".
                String label = mItemList.get(position).getTag() + "_" + mItemList.get(position).
                        getMultiMediaModel().getSource() + "_" + FEED_TYPE;
                // Only the "image" and "video" media types are counted; any other type sends no
                // event.
                if ("image".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                    new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                            AnalyticsConstants.Action.TOTAL_POSTS_SEEN,
                            label, null);
                } else if ("video".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                    new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT,
                            AnalyticsConstants.Action.TOTAL_VIDEO_SEEN,
                            label, null);
                }
                // Bubble-opened sessions send the same event a second time under the bubble
                // category.
                if (fromBubble) {
                    if ("image".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                        new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE,
                                AnalyticsConstants.Action.TOTAL_POSTS_SEEN,
                                label, null);
                    } else if ("video".equals(mItemList.get(position).getMultiMediaModel().getType())) {
                        new FeedAnalytics(getLifecycleActivity()).sendAnalytics(AnalyticsConstants.Category.CONTENT_BUBBLE,
                                AnalyticsConstants.Action.TOTAL_VIDEO_SEEN,
                                label, null);
                    }
                }


                // Each downward step adds 1 to the persisted offset_hot and each upward step
                // subtracts 1, so the stored value follows the reader's position. Example:
                // offset_hot 7, moving from page 3 to 4 stores 8. After the end is reached, the
                // change goes to offsetError instead.
                if (setPreviousPosition) {
                    if (position > previousPosition) {
                        //user is moving down
                        mCallback.visibleFilterToolbar();
                        if (!prefManager.getBoolean("hot_reached_end")) {
                            PrefManager.getInstance(mContext).putLong("offset_hot", PrefManager.getInstance(mContext).getLong("offset_hot") + 1);
                        } else {
                            offsetError++;
                        }

                        if (toast_visibility && refresh_toast.getVisibility() == View.VISIBLE) {
                            refresh_toast.setVisibility(View.GONE);
                        }
                        Log.d(TAG, "onPageSelected: moving down ");
                        downCount++;
                    } else if (position < previousPosition) {
                        //user is moving up
                        mCallback.visibleStashToolbar();
                        if (!prefManager.getBoolean("hot_reached_end")) {
                            PrefManager.getInstance(mContext).putLong("offset_hot", PrefManager.getInstance(mContext).getLong("offset_hot") - 1);
                        } else {
                            offsetError--;
                        }

                        if (toast_visibility && refresh_toast.getVisibility() == View.GONE) {
                            refresh_toast.setVisibility(View.VISIBLE);
                        }
                        Log.d(TAG, "onPageSelected: moving up ");
                    }
                }

                // Recorded after the comparison so the next selection is compared with this one.
                setPreviousPosition = true;
                previousPosition = position;

                // Example: five downward moves, then scrolling back up to page 0, starts a refresh
                // and resets the count; upward moves never decrease it.
                if (downCount >= 5 && position == 0) {
                    loadPosts(PostActivity.TAG_REFRESH);
                    downCount = 0;
                }
                Log.d(TAG, "onPageSelected: offset trend " + PrefManager.getInstance(mContext).getLong("offset_hot"));
                Log.d(TAG, "onPageSelected: ---------------------------------------------------");

                // At the end of the feed, selecting the last item requests a refresh instead of
                // another page.
                if (prefManager.getBoolean("hot_reached_end") && mItemList.size() - 1 == position) {
                    loadPosts(PostActivity.TAG_REFRESH);
                }
            }
        };

        verticalViewPager.setOnPageChangeListener(pageChangeListener);
        // Schedules the polling timer only once per view. Each run of checkNewPost
        // schedules the next one.
        if(!runnableStatus) {
            runnableStatus = true;
            mHandler.postDelayed(timedTask, 1000);
        }
    }

    /**
     * Appends the posts to mItemList, skipping any copy of the notification post. On the first
     * load the notification post then replaces the item at currentIndex rather than being
     * inserted; a shorter list gets it appended instead.
     */
    private void makeViewPagerModel(@NonNull List<Post> posts) {
        // Skips the notification post so it appears only once, at the slot chosen below.
        for (Post post : posts) {
            if (notificationPost != null && post.getId() == notificationPost.getId()) {
                continue;
            }
            MultiMediaModel multiMediaModel = new MultiMediaModel(post.getMultimedia().getUrl(),
                    post.getMultimedia().getThumbnail(), String.valueOf(post.getMultimedia().getHeight()),
                    String.valueOf(post.getMultimedia().getWidth()), post.getMultimedia().getType(),
                    post.getMultimedia().getSrc());

            mItemList.add(new ViewPagerModel(post.getId(), String.valueOf(post.getCanLike()),
                    String.valueOf(post.getLikes()), String.valueOf(post.getDislikes()), String.valueOf(post.getShares()),
                    post.getTitle(), post.getBody(), post.getTag(), post.getUrl(), multiMediaModel, 0, 2));
        }

        if (mTag == PostActivity.TAG_FIRST) {
            if (notificationPost != null) {
                MultiMediaModel multiMediaModel = new MultiMediaModel(notificationPost.getMultimedia().getUrl(),
                        notificationPost.getMultimedia().getThumbnail(), String.valueOf(notificationPost.getMultimedia().getHeight()),
                        String.valueOf(notificationPost.getMultimedia().getWidth()), notificationPost.getMultimedia().getType(),
                        notificationPost.getMultimedia().getSrc());

                ViewPagerModel notificationPostModel = new ViewPagerModel(notificationPost.getId(), String.valueOf(notificationPost.getCanLike()),
                        String.valueOf(notificationPost.getLikes()), String.valueOf(notificationPost.getDislikes()), String.valueOf(notificationPost.getShares()),
                        notificationPost.getTitle(), notificationPost.getBody(), notificationPost.getTag(), notificationPost.getUrl(), multiMediaModel, 0, 2);

                // Example: with 20 items and currentIndex 5, item 5 is replaced, so the post that
                // was there drops out of the list. With only 3 items, currentIndex becomes 3 and
                // the post is appended.
                if (currentIndex < mItemList.size()) {
                    mItemList.set(currentIndex, notificationPostModel);
                } else {
                    currentIndex = mItemList.size();
                    mItemList.add(notificationPostModel);
                }
            }
        }
    }

    /**
     * The dialog is not cancelable and stays up until a reply reaches hideProgress.
     */
    private void populateItems() {
        showProgress("Loading...");
        loadPosts(PostActivity.TAG_FIRST);
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given
     * fragment.
     */
    public static void safeStartActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * Reuses one dialog across calls and only changes its message.
     */
    private void showProgress(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
        }
        mDialog.setMessage(message);
        mDialog.show();
    }

    /**
     * Reschedules itself first, so polling continues every 30 seconds whatever the reply, and
     * stops only when onDestroyView removes the task. The request always asks for the newest 20
     * posts (current time, none skipped). It never touches mItemList or mRefreshing and always
     * returns false.
     */
    public boolean checkNewPost() {

        Log.d("TUJANE","checkNewPost: I am here refreshing to show post hot fragment");

        mHandler.postDelayed(timedTask, 30000);
        PostsRequest request = new PostsRequest();
        request.setUserId(PrefManager.getInstance(mContext).getString("user_id"));
        request.setLastTimeStamp(System.currentTimeMillis());
        request.setLimit(20);
        request.setPostShown(0);
        request.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
        request.setFeedType(FEED_TYPE);

        PostHelper.getPosts(request, new Callback<PostsResponse>() {
            @Override
            public void onResponse(Call<PostsResponse> call, Response<PostsResponse> response) {
                PostsResponse postsResponse = response.body();
                if (postsResponse != null && postsResponse.getResponseCode() == 1) {
                    Data data = postsResponse.getData();
                    if (data != null && data.getPosts() != null && data.getPosts().size() != 0) {
                        // Any returned id missing from the stored set counts as new content and
                        // shows the toast. A failed poll does nothing; the next scheduled run
                        // tries again.
                        if(!checkNewHotPost(data.getPosts())){

                            Log.d("REFRESH","onResponse: hot refresh hoo gayi ");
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


    /**
     * Builds the string-id set later stored as "hot_post_id"; duplicate ids collapse into one
     * entry.
     */
    public Set<String> insert(List<Post> posts){
        Set<String> newList = new HashSet<String>();
        for(Post post: posts){
            newList.add(""+post.getId());
        }
        return newList;
    }
    @Override
    public void loadPosts(int tag) {
        // An in-flight refresh blocks every mode, not just other refreshes.
        if (mRefreshing) {
            return;
        }
        mTag = tag;
        if (mTag == PostActivity.TAG_REFRESH) {
            mRefreshing = true;
        }
        PostsRequest request = new PostsRequest();
        request.setUserId(PrefManager.getInstance(mContext).getString("user_id"));

        // Example for the first load: offset_hot 12 gives lastPostNoLoaded 7 and currentIndex 5,
        // so the server skips 7 posts and the pager lands on item 5, which is post 12 overall and
        // leaves five earlier posts above it. offset_hot 3 gives skip 0 and index 3; offset_hot 0
        // gives 0 and 0.
        if (mTag == PostActivity.TAG_FIRST) {
            Log.d(TAG, "loadPosts : for tag first");
            request.setLastTimeStamp(prefManager.getLong("ts_hot"));
            if (!prefManager.getBoolean("ts_hot_updated")) {
                lastPostNoLoaded = prefManager.getLong("offset_hot");
                if (lastPostNoLoaded <= 5) {
                    if (lastPostNoLoaded == 0) {
                        currentIndex = 0;
                    } else currentIndex = (int) lastPostNoLoaded;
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
            switch (mTag) {
                // A refresh asks for the newest posts from the current time with none skipped.
                case PostActivity.TAG_REFRESH:
                    Log.d(TAG, "loadPosts : Refreshing post");
                    request.setLastTimeStamp(System.currentTimeMillis());
                    request.setPostShown(0);
                    break;
                // Any other tag fetches the next page against the stored ts_hot timestamp,
                // skipping the posts already counted in lastPostNoLoaded.
                default:
                    Log.d(TAG, "loadPosts : updating from view pager");
                    request.setLastTimeStamp(prefManager.getLong("ts_hot"));
                    request.setPostShown(lastPostNoLoaded);
                    break;
            }
        }
        request.setLimit(20);
        request.setLanguage(PrefManager.getInstance(mContext).getAppLanguage().toUpperCase());
        request.setFeedType(FEED_TYPE);

        Log.d(TAG, "loadPosts: calling after setting load post");
        Log.d(TAG, "loadPosts: final request to server " + request.toString());
        // Captured so each callback can restore the tag this request was built with.
        final int requestTag = tag;
        PostHelper.getPosts(request, new Callback<PostsResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
                mTag = requestTag;
                HotPostFragment.this.onResponse(call, response);
            }

            @Override
            public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
                mTag = requestTag;
                HotPostFragment.this.onFailure(call, t);
            }
        });
    }

    /**
     * The cast throws if the host activity does not implement ActivityCallback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        mCallback = (BasePostFragment.ActivityCallback) mContext;
    }

    /**
     * Reloads, hides the toast and asks the activity to animate its refresh button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refresh_toast) {

            loadPosts(PostActivity.TAG_REFRESH);
            mCallback.animateRefreshBtn();
            refresh_toast.setVisibility(View.GONE);
        }
    }



    /**
     * Requires arguments to be set; only the exact string "true" for "extra_from_bubble" marks a
     * bubble session.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if ("true".equals(getArguments().getString("extra_from_bubble"))) {
            fromBubble = true;
        }

        View root = inflater.inflate(R.layout.fragment_post, container, false);
        initSwipePager(root);
        return root;
    }

    /**
     * Only a failed first load with no connection falls back to the posts cached by savePosts in
     * onResponse. That path rebuilds the list but does not move the pager, and every other failure
     * only shows a toast.
     */
    @Override
    public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
        if (mRefreshing) {
            mRefreshing = false;
        }
        hideProgress();
        if (mTag == PostActivity.TAG_FIRST && !UtilityMethods.checkConnection()) {
            PostsResponse postsResponse = UtilityMethods.getSavedPost(FEED_TYPE);
            Data data = postsResponse.getData();
            if (data != null) {
                List<Post> saved = data.getPosts();
                if (UtilityMethods.isNotEmptyCollection(saved)) {
                    mItemList.clear();
                    makeViewPagerModel(saved);
                    mVerticalPagerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            Toast.makeText(mContext, "Failed to load posts!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards pager item clicks to the adapter, which holds the item data.
     */
    @Override
    public void onItemClicked(int position, int itemType, int tag) {
        mVerticalPagerAdapter.performItemClick(position, itemType, tag);
    }

    /**
     * Branches on mTag: a refresh replaces the list only when new posts exist, a first load clears
     * and rebuilds it, and any other tag appends a page. It then fills the pager and, for first
     * loads, jumps to currentIndex.
     */
    @Override
    public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {


        hideProgress();
        if (mRefreshing) {
            mRefreshing = false;
        }
        PostsResponse postsResponse = response.body();
        // A response code of 1 is the only one treated as success here; anything else is ignored
        // apart from closing the dialog.
        if (postsResponse != null && postsResponse.getResponseCode() == 1) {
            Data data = postsResponse.getData();
            if (data != null && UtilityMethods.isNotEmptyCollection(data.getPosts())) {
                // The newest non-empty page of each request is cached for the offline fallback in
                // onFailure.
                UtilityMethods.savePosts(postsResponse, FEED_TYPE);
                if (mTag == PostActivity.TAG_REFRESH) {
                    Log.d(TAG, "onResponse: refreshing posts");
                    // When every id was already seen, it returns before the list is cleared, so
                    // the current pages stay in place.
                    if (checkNewHotPost(data.getPosts())) {
                        Log.d(TAG, "onResponse: no new post yet so returning");
                        Toast.makeText(mContext, "No new post Available!", Toast.LENGTH_SHORT).show();

                        return;
                    }
                    Log.d(TAG, "onResponse: new post found on refreshing");
                    // New posts reset all position state: offset, indices, counters, stored ids,
                    // timestamp and end flag, so later paging starts after this page.
                    lastPostNoLoaded = data.getPosts().size();
                    prefManager.putLong("offset_hot", 0);
                    currentIndex = 0;
                    previousPosition = 0;
                    downCount = 0;
                    prefManager.setHash("hot_post_id",insert(data.getPosts()));
                    prefManager.putLong("ts_hot", System.currentTimeMillis());
                    prefManager.putBoolean("hot_reached_end", false);
                    mItemList.clear();


                    if(toast_visibility) {
                        toast_visibility = false;
                    }

                } else if (mTag == PostActivity.TAG_FIRST) {
                    // Adds the page size so the next paging request skips both the posts skipped
                    // at load time and this page.
                    lastPostNoLoaded += data.getPosts().size();
                    // The flag is cleared before loadPosts(PostActivity.TAG_FIRST) is called. That second request
                    // therefore resumes from the saved offset, and its reply clears and rebuilds
                    // the list again.
                    if (prefManager.getBoolean("ts_hot_updated")) {
                        Log.d(TAG, "onResponse: time stamp updated from service");
                        prefManager.putBoolean("ts_hot_updated", false);
                        if (checkNewHotPost(data.getPosts())) {
                            Log.d(TAG, "onResponse: no changes in posts even by change in time");
                            Log.d(TAG, "onResponse: calling loadPosts(TAG_FIRST)");
                            loadPosts(PostActivity.TAG_FIRST);
                        } else {
                            prefManager.setHash("hot_post_id",insert(data.getPosts()));
                            prefManager.putLong("offset_hot", 0);
                            lastPostNoLoaded = data.getPosts().size();

                            prefManager.putBoolean("hot_reached_end",false);
                            currentIndex = 0;
                        }
                    }
                    mItemList.clear();

                } else {
                    lastPostNoLoaded += data.getPosts().size();
                    if (data.getPosts().size() == 0) {
                        prefManager.putBoolean("hot_reached_end", true);
                        offsetError=0;
                    } else if (prefManager.getBoolean("hot_reached_end") && data.getPosts().size() != 0) {
                        prefManager.putBoolean("hot_reached_end", false);

                        long offset = PrefManager.getInstance(mContext).getLong("offset_hot") + offsetError;
                        if (offset >= 0) {
                            PrefManager.getInstance(mContext).putLong("offset_hot", offset);
                        }
                    }
                }

                List<Post> posts = data.getPosts();
                if (UtilityMethods.isNotEmptyCollection(posts)) {
                    makeViewPagerModel(posts);
                    mVerticalPagerAdapter.notifyDataSetChanged();
                    Log.d(TAG, "onResponse: calling after notify data set changed");
                    // The listener call is posted so it runs after the pager has taken the new
                    // items, giving the landing page its analytics and position tracking even when
                    // the index did not change.
                    if (mTag == PostActivity.TAG_FIRST) {
                        verticalViewPager.setCurrentItem(currentIndex);
                        verticalViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                pageChangeListener.onPageSelected(verticalViewPager.getCurrentItem());
                            }
                        });
                        Log.d(TAG, "onResponse: moving view pager to position "+ currentIndex);
                    } else if (mTag == PostActivity.TAG_REFRESH) {
                        // A refresh always shows the newest post at the top.
                        verticalViewPager.setCurrentItem(0);
                    }

                }

            } else if (data != null && data.getPosts() != null && mTag != PostActivity.TAG_FIRST && mTag != PostActivity.TAG_REFRESH) {
                prefManager.putBoolean("hot_reached_end", true);
                offsetError = 0;
            }
        }
    }

    /**
     * prefManager and refresh_toast must be set before populateItems, because loadPosts reads
     * prefs and the poll reply shows the toast.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefManager = PrefManager.getInstance(getContext());
        setPreviousPosition = false;
        refresh_toast = view.findViewById(R.id.refresh_toast);
        refresh_toast.setOnClickListener(this);
        // Fetched before the first load so makeViewPagerModel can place the notification post.
        notificationPost = mCallback.getHotNotificationPost();
        populateItems();
    }

    /**
     * Stops polling and clears the flag so a recreated view schedules the timer again.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(timedTask);
        runnableStatus = false;
        super.onDestroyView();
    }

    /**
     * Opens the URL in the full-screen web view activity under the "url" extra.
     */
    @Override
    public void openWebView(String url) {

        Intent webIntent = new Intent(mContext, FullWebView.class);
        webIntent.putExtra("url", url);
        safeStartActivity(this,webIntent);
    }

    /**
     * Waits one second, then shows the dialog and requests a refresh.
     */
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
}
