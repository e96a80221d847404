package com.velvomex.junkcleaner.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velvomex.junkcleaner.post.model.Post;

/**
 * Base of the content tabs (home, feed container, For You and the category tabs). The host talks
 * to a tab through the three abstract methods; a tab talks back through ContentActivityCallback.
 */
public abstract class BaseContentFragment extends Fragment {

    /** Reloads the tab's posts: 1 from its first page, other values from the newest posts. */
    public abstract void refreshPosts(int position);

    /** The accessibility service has just come up. */
    public abstract void setAccessibilityRunning();

    /** Shows the post of the notification that opened the host, if any. */
    public abstract void setCurrentNotification();

    FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Implemented by the activity hosting content tabs.
     */
    public interface ContentActivityCallback {

        void openAccessibilityHelper(int position);

        void expandAppBar();

        void setNotificationNull();

        void takePermission();

        void noInternetAvailable(int position);

        Post havingNotification();
    }

    /**
     * Paging and phone-number callbacks of a card list (ForYouAdapter).
     */
    public interface FragmentCallback {

        boolean getIsLoading();

        boolean getIsLastPage();

        void loadNextPosts();

        void sendPhNumberToServer(String number);
    }
}
