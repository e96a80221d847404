package com.velvomex.junkcleaner.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvomex.junkcleaner.Adapter.GenericContentAdapter;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.data.version_one.DBCreator;
import com.velvomex.junkcleaner.post.model.Post;

/**
 * The "STASH Feed" tab of HomeContainer. Its children live in the child fragment manager, each
 * back-stack entry named like its tag: the category picker is always the bottom entry, and the
 * onboarding page (feed off or no categories yet) or the feed list lies on top of it.
 * HomeContainer's back key pops the feed list or the onboarding page, showing the picker. The
 * launch extras arrive as arguments ("trending_notification_post" / "wishes_notification_post").
 */
public class FeedContainer extends BaseContentFragment implements FeedCategoryFragment.ActivityCallBack {

    private static final String TAG_CATEGORY = "feed_category";
    private static final String TAG_ONBOARDING = "feed_onboarding";
    private static final String TAG_FEED = "feed_list";

    private GenericContentAdapter.Zoom mZoom;
    private boolean mUpdate;
    private boolean mShowFeedPending;
    private Post mNotificationPost;

    public void setZoomListener(GenericContentAdapter.Zoom listener) {
        mZoom = listener;
        Fragment child = isAdded() ? getFragmentInstance() : null;
        if (child instanceof FeedFragment) {
            ((FeedFragment) child).setZoomListener(listener);
        }
    }

    /** The child now shown (picker, onboarding or feed list), or null before the first one. */
    public Fragment getFragmentInstance() {
        return getChildFragmentManager().findFragmentById(R.id.feed_child_container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdate = !TextUtils.isEmpty(PrefManager.getInstance(requireContext()).getString("categories"));
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("trending_notification_post")) {
                mNotificationPost = args.getParcelable("trending_notification_post");
            } else if (args.containsKey("wishes_notification_post")) {
                mNotificationPost = args.getParcelable("wishes_notification_post");
            }
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof FeedCategoryFragment) {
            ((FeedCategoryFragment) childFragment).setListener(this);
        } else if (childFragment instanceof FeedFragment && mZoom != null) {
            ((FeedFragment) childFragment).setZoomListener(mZoom);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_container_frame, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            fragmentManager.beginTransaction()
                    .replace(R.id.feed_child_container, new FeedCategoryFragment(), TAG_CATEGORY)
                    .addToBackStack(TAG_CATEGORY)
                    .commit();
            PrefManager prefManager = PrefManager.getInstance(requireContext());
            if (prefManager.getBoolean("is_stash_feed_enabled") && mUpdate) {
                pushFeed();
            } else {
                fragmentManager.beginTransaction()
                        .replace(R.id.feed_child_container, new FeedOnBoardingFragment(), TAG_ONBOARDING)
                        .addToBackStack(TAG_ONBOARDING)
                        .commit();
            }
            // HomeContainer reads the back stack on the next back key; it must exist by then.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShowFeedPending) {
            mShowFeedPending = false;
            showFeed();
        }
    }

    /** Shows the category picker; change true updates the user's categories, false registers. */
    public void gotoCategorySelection(boolean change) {
        mUpdate = change;
        FragmentManager fragmentManager = getChildFragmentManager();
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack(TAG_CATEGORY, 0);
        }
    }

    @Override
    public boolean isUpdate() {
        return mUpdate;
    }

    /** Called by the picker: true after the server took new categories, false when nothing changed. */
    @Override
    public void onRegistrationSuccess(boolean isSuccess) {
        mUpdate = true;
        if (isSuccess && getContext() != null) {
            // New interests: the chat-app "For You" tab refills from the server.
            AppDBHelper.getInstance(getContext()).deleteContentFromTable(DBCreator.FOR_YOU_TB);
        }
        if (getChildFragmentManager().isStateSaved()) {
            mShowFeedPending = true;
        } else {
            showFeed();
        }
    }

    private void showFeed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.popBackStackImmediate(TAG_CATEGORY, 0);
        pushFeed();
    }

    private void pushFeed() {
        FeedFragment feedFragment = new FeedFragment();
        if (mNotificationPost != null) {
            Bundle args = new Bundle();
            args.putParcelable(FeedFragment.ARG_NOTIFICATION_POST, mNotificationPost);
            feedFragment.setArguments(args);
            Bundle launch = getArguments();
            if (launch != null && launch.containsKey("extra_noti_analytics_action") && getContext() != null) {
                new FeedAnalytics(getContext()).sendAnalytics("notifications", launch.getString("extra_noti_analytics_action"), "opened", null);
            }
            mNotificationPost = null;
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.feed_child_container, feedFragment, TAG_FEED)
                .addToBackStack(TAG_FEED)
                .commit();
    }

    @Override
    public void refreshPosts(int position) {
        Fragment child = getFragmentInstance();
        if (child instanceof FeedFragment) {
            ((FeedFragment) child).refresh();
        }
    }

    @Override
    public void setAccessibilityRunning() {
        // The feed tab's children do not depend on the accessibility service.
    }

    /** Shows the post of the notification that opened the app in the feed list. */
    @Override
    public void setCurrentNotification() {
        Fragment child = getFragmentInstance();
        if (mNotificationPost != null && child instanceof FeedFragment) {
            ((FeedFragment) child).showNewNotification(mNotificationPost);
            mNotificationPost = null;
        }
    }
}
