/*
 * Builds a PostTableLoader in onCreate for the table named in the arguments and fills mItems from
 * it; mItems outlives the view. ForYouAdapter gets this fragment as its listener, asks for the
 * next page through loadNextPosts while binding rows and reads the loader's state through
 * getIsLoading and getIsLastPage. The loader answers through onPostsLoaded or onLoadFailed, which
 * append rows or report the failure. refreshPosts, setAccessibilityRunning and
 * setCurrentNotification change the rows from outside, and sendPhNumberToServer sends the number
 * entered on the phone card.
 */
package com.velvomex.junkcleaner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import com.velvomex.junkcleaner.Adapter.ForYouAdapter;
import com.velvomex.junkcleaner.Adapter.GenericContentAdapter;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.DBCreator;
import com.velvomex.junkcleaner.models.viewpagermodel.ViewPagerModel;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.RegistrationRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "For You" tab of the chat-app feed: the user's own categories (the server picks them from the
 * registration), paged through table Recommended_tb into ForYouAdapter, with the phone-number card
 * after the third post.
 */
public class ForYouFragment extends BaseContentFragment implements BaseContentFragment.FragmentCallback, PostTableLoader.Listener {

    private static final String TAG = "ForYouFragment";
    private static final String FEED_TYPE = "trending";
    /**
     * List size at which the phone card is inserted, so the card follows the third row.
     */
    private static final int PHONE_CARD_POSITION = 3;

    private final List<ViewPagerModel> mItems = new ArrayList<>();
    private ContentActivityCallback mCallback;
    private ForYouAdapter mAdapter;
    /**
     * Created in onCreate rather than with the view, so the paging position survives view
     * re-creation.
     */
    private PostTableLoader mLoader;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mEmptyText;
    /**
     * Table that the loader pages through and the adapter is given; defaults to
     * DBCreator.FOR_YOU_TB.
     */
    private String mTable;
    private int mPosition;
    /**
     * Limits the phone card to one per list; refreshPosts clears it.
     */
    private boolean mPhoneCardAdded;

    public void setListener(ContentActivityCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Takes the host only when setListener was not called before attaching.
        if (mCallback == null && context instanceof ContentActivityCallback) {
            mCallback = (ContentActivityCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mTable = args.getString(Constants.TITLE, DBCreator.FOR_YOU_TB);
        mPosition = args.getInt("position");
        // The loader splits the "category" argument on commas; a missing argument sends an empty
        // category array.
        mLoader = new PostTableLoader(requireContext(), mTable, args.getString("category"), FEED_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feed_list_screen, container, false);
        mRecyclerView = root.findViewById(R.id.feed_recycler);
        mProgressBar = root.findViewById(R.id.feed_progress);
        mEmptyText = root.findViewById(R.id.feed_empty_text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ForYouAdapter(getContext(), mItems, mTable, false, "activity_type_wa_feed", mPosition, mCallback);
        mAdapter.setFragmentListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows kept from an earlier view are shown as they are; only an empty list starts loading.
        if (mItems.isEmpty()) {
            loadNextPosts();
        } else {
            showState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mItems and the loader stay, so an answer arriving without a view only adds rows to
        // mItems, and onLoadFailed returns early.
        mRecyclerView = null;
        mAdapter = null;
    }

    @Override
    public boolean getIsLoading() {
        // True only while a server request is out; pages read from the table arrive synchronously
        // and never count as loading.
        return mLoader.isLoading();
    }

    @Override
    public boolean getIsLastPage() {
        return mLoader.isLastPage();
    }

    @Override
    public void loadNextPosts() {
        // The adapter asks while binding a row; the list may only change after that pass.
        if (mRecyclerView == null) {
            // With no view the request is dropped, not queued.
            return;
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable runs, because the view may be gone or a request
                // may have started in between.
                if (mLoader.isLoading() || mLoader.isLastPage() || mRecyclerView == null) {
                    return;
                }
                if (mItems.isEmpty()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mEmptyText.setVisibility(View.GONE);
                }
                // Stored rows come back through onPostsLoaded before this call returns; otherwise
                // a server request is sent.
                mLoader.loadNext(ForYouFragment.this);
            }
        });
    }

    @Override
    public void onPostsLoaded(List<Post> posts) {
        int start = mItems.size();
        for (Post post : posts) {
            mItems.add(GenericContentAdapter.toModel(post, 0));
            // The card goes in when the list reaches three rows. A first page of 10 posts gives
            // rows 0 to 2, the card at index 3 and then the other 7 posts, 11 rows in all. A
            // notification already at the top counts as one of the three.
            if (!mPhoneCardAdded && mItems.size() == PHONE_CARD_POSITION) {
                mItems.add(new ViewPagerModel(3, 0));
                mPhoneCardAdded = true;
            }
        }
        // Without a view the rows still go into mItems and appear with the next view.
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(start, mItems.size() - start);
            showState();
        }
    }

    @Override
    public void onLoadFailed() {
        if (mAdapter == null) {
            return;
        }
        showState();
        // An empty list lets the callback show its no-connection state for this tab; when rows are
        // already shown, a toast is enough.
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

    /** Sends the number with the user's profile; a failed send lets the card ask again. */
    @Override
    public void sendPhNumberToServer(String number) {
        // The application context is taken now and held by the callback, so the answer can still
        // write prefs and show a toast after the fragment is detached.
        final Context context = getContext() == null ? null : getContext().getApplicationContext();
        if (context == null) {
            return;
        }
        RegistrationRequest request = new RegistrationRequest();
        request.setUserId(PrefManager.getInstance(context).getString("user_id"));
        request.setPhoneNumber(number);
        PostHelper.updateUser(request, new Callback<ConfirmationResponse>() {
            @Override
            public void onResponse(@NonNull Call<ConfirmationResponse> call, @NonNull Response<ConfirmationResponse> response) {
                ConfirmationResponse body = response.body();
                // A response code other than 1 counts as not sent; a successful answer changes
                // nothing here.
                if (body == null || body.getResponseCode() != 1) {
                    numberNotSent(context);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ConfirmationResponse> call, @NonNull Throwable t) {
                Log.d(TAG, "sendPhNumberToServer: " + t.getMessage());
                numberNotSent(context);
            }
        });
    }

    private void numberNotSent(Context context) {
        PrefManager.getInstance(context).putBoolean("is_number_send", false);
        Toast.makeText(context, R.string.feed_number_not_sent, Toast.LENGTH_SHORT).show();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshPosts(int position) {
        if (position == 1) {
            // 1 re-reads the table from its first stored post; any other value empties the table
            // and pages the server from its start.
            mLoader.restart();
        } else {
            mLoader.reset();
        }
        // Counted before clearing so that the removed range matches the rows the adapter held.
        int count = mItems.size();
        mItems.clear();
        // Cleared so that the rebuilt list gets the phone card again after its third row.
        mPhoneCardAdded = false;
        if (mAdapter != null) {
            mAdapter.notifyItemRangeRemoved(0, count);
        }
        loadNextPosts();
    }

    @Override
    public void setAccessibilityRunning() {
        // Cards that offer the accessibility helper bind differently once the service runs.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCurrentNotification() {
        if (mCallback == null) {
            return;
        }
        // The callback's pending notification post is moved to the top and then cleared at the
        // callback, so a later call does not insert it again.
        Post post = mCallback.havingNotification();
        if (post != null && post.getMultimedia() != null) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                // Walks backwards so removals do not shift rows still to be checked; only rows of
                // card type 2 with the post's id are dropped.
                if (mItems.get(i).getCardType() == 2 && mItems.get(i).getId() == post.getId()) {
                    mItems.remove(i);
                }
            }
            mItems.add(0, GenericContentAdapter.toModel(post, 0));
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
            }
            mCallback.setNotificationNull();
        }
    }
}
