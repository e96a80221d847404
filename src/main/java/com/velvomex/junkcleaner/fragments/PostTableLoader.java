package com.velvomex.junkcleaner.fragments;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.models.GenericPostModel;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.PostsRequest;
import com.velvomex.junkcleaner.post.model.PostsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages the posts of one content tab through its own table (e.g. "Recommended_tb"): pages are read
 * from the table by Offset; when the table runs out, the next posts come from the server and are
 * appended to it. The server is paged by the prefs post_offset_&lt;table&gt; and
 * vid_offset_&lt;table&gt; (posts and videos counted apart).
 */
final class PostTableLoader implements Callback<PostsResponse> {

    static final int PAGE_SIZE = 10;

    interface Listener {
        void onPostsLoaded(List<Post> posts);

        void onLoadFailed();
    }

    private final Context mContext;
    private final String mTable;
    private final String[] mCategories;
    private final String mFeedType;
    private int mNextOffset;
    private boolean mLastPage;
    private Listener mListener;
    /**
     * The page request in flight, null when none is; the answer to one that a restart or reset
     * dropped is ignored.
     */
    private Call<PostsResponse> mCall;

    PostTableLoader(Context context, String table, String categories, String feedType) {
        mContext = context.getApplicationContext();
        mTable = table;
        mCategories = TextUtils.isEmpty(categories) ? new String[0] : categories.split(",");
        mFeedType = feedType;
        AppDBHelper.getInstance(mContext).createPostTable(mTable);
    }

    boolean isLoading() {
        return mCall != null;
    }

    boolean isLastPage() {
        return mLastPage;
    }

    /** Reads the table again from its first post. */
    void restart() {
        mCall = null;
        mNextOffset = 0;
        mLastPage = false;
    }

    /** Forgets the stored posts and starts paging from the newest post again. */
    void reset() {
        mCall = null;
        AppDBHelper.getInstance(mContext).deleteAllPostFromTable(mTable);
        resetServerOffsets();
        mNextOffset = 0;
        mLastPage = false;
    }

    void loadNext(Listener listener) {
        if (mCall != null || mLastPage) {
            return;
        }
        mListener = listener;
        List<Post> stored = readStored();
        if (!stored.isEmpty()) {
            listener.onPostsLoaded(stored);
            return;
        }
        if (mNextOffset == 0) {
            // An empty table (first run, or emptied after a category change) pages the server
            // from its start.
            resetServerOffsets();
        }
        PrefManager prefManager = PrefManager.getInstance(mContext);
        String userId = prefManager.getString("user_id");
        PostsRequest request = new PostsRequest();
        request.setUserId(userId == null ? "1" : userId);
        request.setLastTimeStamp(System.currentTimeMillis());
        request.setLimit(PAGE_SIZE);
        request.setLanguage(prefManager.getAppLanguage().toUpperCase());
        request.setFeedType(mFeedType);
        request.setPostCat(mCategories);
        request.setPostOffset(prefManager.getInt(Constants.POST_OFFSET_PREFIX + mTable));
        request.setVidOffset(prefManager.getInt(Constants.VIDEO_OFFSET_PREFIX + mTable));
        mCall = PostHelper.getPosts(request, this);
    }

    @Override
    public void onResponse(@NonNull Call<PostsResponse> call, @NonNull Response<PostsResponse> response) {
        if (call != mCall) {
            return;
        }
        mCall = null;
        PostsResponse body = response.body();
        if (body == null || body.getResponseCode() != 1) {
            mListener.onLoadFailed();
            return;
        }
        List<Post> posts = body.getData() == null ? null : body.getData().getPosts();
        if (posts == null || posts.isEmpty()) {
            mLastPage = true;
            mListener.onPostsLoaded(new ArrayList<Post>());
            return;
        }
        int videos = 0;
        for (Post post : posts) {
            if (post.getMultimedia() != null && "video".equalsIgnoreCase(post.getMultimedia().getType())) {
                videos++;
            }
        }
        PrefManager prefManager = PrefManager.getInstance(mContext);
        prefManager.putInt(Constants.POST_OFFSET_PREFIX + mTable, prefManager.getInt(Constants.POST_OFFSET_PREFIX + mTable) + posts.size() - videos);
        prefManager.putInt(Constants.VIDEO_OFFSET_PREFIX + mTable, prefManager.getInt(Constants.VIDEO_OFFSET_PREFIX + mTable) + videos);
        AppDBHelper.getInstance(mContext).addPostToTable(posts, mTable);

        List<Post> stored = readStored();
        if (stored.isEmpty()) {
            // Every post of this page was already stored; the server offsets moved on, so ask
            // for the next page.
            loadNext(mListener);
        } else {
            mListener.onPostsLoaded(stored);
        }
    }

    @Override
    public void onFailure(@NonNull Call<PostsResponse> call, @NonNull Throwable t) {
        if (call != mCall) {
            return;
        }
        mCall = null;
        mListener.onLoadFailed();
    }

    private List<Post> readStored() {
        List<Post> posts = new ArrayList<>();
        for (GenericPostModel row : AppDBHelper.getInstance(mContext).getPostsFromTable(mTable, mNextOffset, PAGE_SIZE)) {
            mNextOffset = Math.max(mNextOffset, row.getOffSet() + 1);
            if (row.getPost() != null && row.getPost().getMultimedia() != null) {
                posts.add(row.getPost());
            }
        }
        return posts;
    }

    private void resetServerOffsets() {
        PrefManager prefManager = PrefManager.getInstance(mContext);
        prefManager.putInt(Constants.POST_OFFSET_PREFIX + mTable, 0);
        prefManager.putInt(Constants.VIDEO_OFFSET_PREFIX + mTable, 0);
    }
}
