/*
 * Creates one PostTableLoader per tab in onCreate and fills mItems, which outlives the view, from
 * its pages. The scroll listener and onViewCreated call loadMore, which passes this fragment to
 * the loader as listener. Answers come back through onPostsLoaded and onLoadFailed, which append
 * rows or report the failure and then set the progress and empty views. refreshPosts and
 * setCurrentNotification change the rows from outside.
 */
package com.velvomex.junkcleaner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvomex.junkcleaner.Adapter.GenericContentAdapter;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.models.viewpagermodel.ViewPagerModel;
import com.velvomex.junkcleaner.post.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * One category tab of the chat-app feed (Wishes, Videos, News, ...). Arguments: Constants.TITLE =
 * the tab's table ("News_tb"), "category" = the comma-separated server categories, "position" =
 * the tab index. Posts are paged through the table (PostTableLoader) into GenericContentAdapter.
 */
public class GenericContentFragment extends BaseContentFragment implements PostTableLoader.Listener {

    /**
     * Feed type of the server requests that the loader sends once the table runs out.
     */
    private static final String FEED_TYPE = "fresh";

    private final List<ViewPagerModel> mItems = new ArrayList<>();
    private ContentActivityCallback mCallback;
    private GenericContentAdapter.Zoom mZoom;
    private GenericContentAdapter mAdapter;
    /**
     * Created in onCreate so the paging state survives view re-creation.
     */
    private PostTableLoader mLoader;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mEmptyText;
    private int mPosition;

    public void setListener(ContentActivityCallback callback) {
        mCallback = callback;
    }

    public void setZoomListener(GenericContentAdapter.Zoom listener) {
        mZoom = listener;
        if (mAdapter != null) {
            mAdapter.setZoom(listener);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // After a re-creation the setters were not called again; the host implements both.
        if (mCallback == null && context instanceof ContentActivityCallback) {
            mCallback = (ContentActivityCallback) context;
        }
        if (mZoom == null && context instanceof GenericContentAdapter.Zoom) {
            mZoom = (GenericContentAdapter.Zoom) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mPosition = args.getInt("position");
        // Without a title argument the loader pages table "Generic_tb", and its constructor asks
        // for that table to be created.
        mLoader = new PostTableLoader(requireContext(), args.getString(Constants.TITLE, "Generic_tb"),
                args.getString("category"), FEED_TYPE);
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
                // Fires near the end while scrolling down, e.g. at row 7 or later of 10 rows. Each
                // such event reads the next stored page at once, while a pending server request
                // makes loadMore return.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mItems.size() - 3) {
                    loadMore();
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows kept from an earlier view are shown as they are; only an empty list starts loading.
        if (mItems.isEmpty()) {
            loadMore();
        } else {
            showState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
        // mItems and the loader stay, so answers arriving without a view only add to mItems.
        mAdapter = null;
    }

    private void loadMore() {
        if (mLoader.isLoading() || mLoader.isLastPage()) {
            return;
        }
        // mProgressBar is null before the first view, so a load started then shows no progress
        // bar.
        if (mItems.isEmpty() && mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
        }
        mLoader.loadNext(this);
    }

    @Override
    public void onPostsLoaded(List<Post> posts) {
        int start = mItems.size();
        for (Post post : posts) {
            mItems.add(GenericContentAdapter.toModel(post, 0));
        }
        if (mAdapter != null) {
            // posts.size() equals the number of rows added, since each post becomes one row; an
            // empty last page inserts nothing and may show the empty text.
            mAdapter.notifyItemRangeInserted(start, posts.size());
            showState();
        }
    }

    @Override
    public void onLoadFailed() {
        if (mAdapter == null) {
            return;
        }
        showState();
        // An empty list lets the callback show its no-connection state for this tab; otherwise a
        // toast is shown.
        if (mItems.isEmpty() && mCallback != null) {
            mCallback.noInternetAvailable(mPosition);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), R.string.feed_load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void showState() {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setVisibility(mLoader.isLoading() && mItems.isEmpty() ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(!mLoader.isLoading() && mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshPosts(int position) {
        // 1 shows the tab again from its first stored post; any other value drops the stored
        // posts and pages the server from its newest post.
        if (position == 1) {
            mLoader.restart();
        } else {
            mLoader.reset();
        }
        // Counted before clearing so that the removed range matches the rows the adapter held.
        int count = mItems.size();
        mItems.clear();
        if (mAdapter != null) {
            mAdapter.notifyItemRangeRemoved(0, count);
        }
        loadMore();
    }

    @Override
    public void setAccessibilityRunning() {
        // These cards do not depend on the accessibility service.
    }

    @Override
    public void setCurrentNotification() {
        if (mCallback == null) {
            return;
        }
        Post post = mCallback.havingNotification();
        // Posts without multimedia are ignored; otherwise every row with the same id is removed,
        // walking backwards so indices stay valid, and the post goes to index 0.
        if (post != null && post.getMultimedia() != null) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (mItems.get(i).getId() == post.getId()) {
                    mItems.remove(i);
                }
            }
            mItems.add(0, GenericContentAdapter.toModel(post, 0));
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
            }
            // Cleared at the callback so that the next call does not add the post again.
            mCallback.setNotificationNull();
        }
    }
}
