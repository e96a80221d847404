/*
 * Keeps one list of feed rows in mItems that outlives the view. refresh opens a new snapshot
 * (current time, nothing shown yet, a new generation) and loadPosts asks the server for one page
 * under it, while the scroll listener asks for the next page near the end of the list. An answer
 * reaches onResponse or onFailure only if its generation is still current, so a refresh drops any
 * request still in flight. The first server page is saved, and onFailure shows that saved page
 * when no page has arrived and there is no connection. A pinned notification post stays at index 0
 * and is skipped when later pages contain it.
 */
package com.velvomex.junkcleaner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.GenericContentAdapter;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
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
 * The feed list of the "STASH Feed" tab (child of FeedContainer) and of MaterialPostActivity:
 * trending posts of the user's categories, paged by postShown under the time stamp of the first
 * page, with a notification post pinned on top. Without a network the first page falls back to
 * the last saved one.
 */
public class FeedFragment extends Fragment implements Callback<PostsResponse> {

    /** Optional Post shown first. */
    public static final String ARG_NOTIFICATION_POST = "notification_post";
    /** Optional category groups in the "categories" pref form (separated by Constants.CategorySeprator). */
    public static final String ARG_CATEGORIES = "categories";

    private static final String FEED_TYPE = "trending";
    /**
     * Key under which the first page of each snapshot is saved, and from which onFailure reads it
     * back when offline.
     */
    private static final String SAVED_FEED = "feed";
    /**
     * Posts asked for per page; with the three-row scroll threshold, the next page is requested
     * once row 17 of a 20-row list is visible.
     */
    private static final int LIMIT = 20;

    /**
     * Rows shown by the adapter; kept when the view is destroyed, so a returning view reuses them
     * instead of loading again.
     */
    private final List<ViewPagerModel> mItems = new ArrayList<>();
    private GenericContentAdapter.Zoom mZoom;
    private GenericContentAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mEmptyText;
    private Post mNotificationPost;
    /**
     * Time stamp taken by refresh and sent unchanged with every page of the snapshot.
     */
    private long mSnapshot;
    /**
     * Posts received from the server in this snapshot, including those addPosts skips, and sent as
     * postShown; zero means no server page has arrived yet.
     */
    private long mShown;
    private boolean mLoading;
    /**
     * Set by an empty answer or by the offline fallback; the scroll listener then stops paging.
     */
    private boolean mLastPage;
    /**
     * Raised by refresh; each request captures it, and an answer that carries an older value is
     * dropped.
     */
    private int mGeneration;

    /**
     * Stores the listener for an adapter built later in onCreateView and also hands it to the
     * current adapter.
     */
    public void setZoomListener(GenericContentAdapter.Zoom listener) {
        mZoom = listener;
        if (mAdapter != null) {
            mAdapter.setZoom(listener);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Takes the host as zoom listener only when none was set, so setZoomListener takes
        // precedence.
        if (mZoom == null && context instanceof GenericContentAdapter.Zoom) {
            mZoom = (GenericContentAdapter.Zoom) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNotificationPost = getArguments().getParcelable(ARG_NOTIFICATION_POST);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feed_list_screen, container, false);
        mRecyclerView = root.findViewById(R.id.feed_recycler);
        mProgressBar = root.findViewById(R.id.feed_progress);
        mEmptyText = root.findViewById(R.id.feed_empty_text);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GenericContentAdapter(getContext(), mItems, mZoom);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Pages while scrolling down once the last visible row is within three of the end;
                // mLoading stops repeated scroll events from sending a second request.
                if (dy > 0 && !mLoading && layoutManager.findLastVisibleItemPosition() >= mItems.size() - 3) {
                    // Saved posts shown offline are replaced by the live feed once a connection is back.
                    if (!mLastPage) {
                        loadPosts();
                    } else if (mShown == 0 && UtilityMethods.checkConnection()) {
                        // Also reached after an empty first answer, since that too leaves
                        // mLastPage set with mShown at zero.
                        refresh();
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no rows the feed starts fresh and pins the notification post first; rows kept from
        // an earlier view only need the progress and empty views set.
        if (mItems.isEmpty()) {
            if (mNotificationPost != null && mNotificationPost.getMultimedia() != null) {
                mItems.add(GenericContentAdapter.toModel(mNotificationPost, 0));
                mAdapter.notifyItemInserted(0);
            }
            refresh();
        } else {
            showState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter goes with the view while mItems stays, so later answers add rows without
        // notifying and the next view shows them.
        mRecyclerView = null;
        mAdapter = null;
    }

    /** Puts the post on top of the list (once) and scrolls to it. */
    public void showNewNotification(Post post) {
        if (post == null || post.getMultimedia() == null) {
            return;
        }
        mNotificationPost = post;
        // Walks backwards so that removing a row does not shift rows still to be checked.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getId() == post.getId()) {
                mItems.remove(i);
            }
        }
        mItems.add(0, GenericContentAdapter.toModel(post, 0));
        // Without a view the row waits in mItems for the next onCreateView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            showState();
        }
    }

    /** Starts again from the newest posts. */
    public void refresh() {
        mSnapshot = System.currentTimeMillis();
        mShown = 0;
        mLastPage = false;
        // Requests sent before this point now carry an old generation and are ignored, so mLoading
        // can be cleared for the new first page.
        mGeneration++;
        mLoading = false;
        // Keeps the notification only if it is still the first row, e.g. [notification, a, b]
        // shrinks to [notification] and [a, b] shrinks to [].
        int keep = mNotificationPost != null && !mItems.isEmpty() && mItems.get(0).getId() == mNotificationPost.getId() ? 1 : 0;
        while (mItems.size() > keep) {
            mItems.remove(mItems.size() - 1);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        loadPosts();
    }

    private void loadPosts() {
        // Does nothing while a request is out or once detached, because prefs need a context.
        if (mLoading || getContext() == null) {
            return;
        }
        mLoading = true;
        showState();
        PrefManager prefManager = PrefManager.getInstance(getContext());
        String userId = prefManager.getString("user_id");
        PostsRequest request = new PostsRequest();
        // A missing user id is sent as "1".
        request.setUserId(userId == null ? "1" : userId);
        request.setLastTimeStamp(mSnapshot);
        request.setPostShown(mShown);
        request.setLimit(LIMIT);
        request.setLanguage(prefManager.getAppLanguage().toUpperCase());
        request.setFeedType(FEED_TYPE);
        String categories = getArguments() == null ? null : getArguments().getString(ARG_CATEGORIES);
        // The argument holds category groups joined by Constants.CategorySeprator; each group
        // becomes one entry of the request's category array.
        if (!TextUtils.isEmpty(categories)) {
            request.setPostCat(categories.split(Constants.CategorySeprator));
        }
        // Captured so the answer can be compared with the generation current when it arrives.
        final int generation = mGeneration;
        PostHelper.getPosts(request, new Callback<PostsResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
                if (generation == mGeneration) {
                    FeedFragment.this.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
                if (generation == mGeneration) {
                    FeedFragment.this.onFailure(call, t);
                }
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
        mLoading = false;
        PostsResponse postsResponse = response.body();
        // A missing body or a response code other than 1 takes the failure path, which may show
        // the saved posts.
        if (postsResponse == null || postsResponse.getResponseCode() != 1) {
            onFailure(call, new IllegalStateException("no posts in the answer"));
            return;
        }
        List<Post> posts = postsResponse.getData() == null ? null : postsResponse.getData().getPosts();
        if (posts == null || posts.isEmpty()) {
            mLastPage = true;
        } else {
            // Only the first page of a snapshot is saved, for the offline fallback.
            if (mShown == 0) {
                UtilityMethods.savePosts(postsResponse, SAVED_FEED);
            }
            // Counts every post sent, including those addPosts skips: 20 posts with 2 lacking
            // multimedia add 18 rows and raise mShown by 20.
            mShown += posts.size();
            addPosts(posts);
        }
        showState();
    }

    @Override
    public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
        mLoading = false;
        // Saved posts stand in only for a first page and only without a connection; any other
        // failure shows just a toast.
        if (mShown == 0 && !UtilityMethods.checkConnection()) {
            Data saved = UtilityMethods.getSavedPost(SAVED_FEED).getData();
            if (saved != null && saved.getPosts() != null) {
                addPosts(saved.getPosts());
                mLastPage = true;
            }
        } else if (getContext() != null) {
            Toast.makeText(getContext(), R.string.feed_load_failed, Toast.LENGTH_SHORT).show();
        }
        showState();
    }

    private void addPosts(List<Post> posts) {
        // Skips posts without multimedia and any second copy of the pinned notification, so the
        // notified range covers only rows actually added, possibly none.
        int start = mItems.size();
        for (Post post : posts) {
            if (post.getMultimedia() == null || (mNotificationPost != null && post.getId() == mNotificationPost.getId())) {
                continue;
            }
            mItems.add(GenericContentAdapter.toModel(post, 0));
        }
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(start, mItems.size() - start);
        }
    }

    private void showState() {
        if (mProgressBar == null) {
            return;
        }
        // The progress bar shows only while an empty list loads, and the empty text only when
        // nothing loads and no row exists; both hide once rows exist.
        mProgressBar.setVisibility(mLoading && mItems.isEmpty() ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(!mLoading && mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
