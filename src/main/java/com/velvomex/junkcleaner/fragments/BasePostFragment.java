/*
 * Abstract base for post-feed fragments. Each subclass gets the Retrofit PostsResponse callback,
 * the pager's post callbacks and item clicks, and must implement refresh(). ActivityCallback lists
 * what the hosting activity offers back to such fragments: toolbar and pager control, tab moves,
 * the notification posts, feed refresh and finishing the activity.
 */
package com.velvomex.junkcleaner.fragments;

import androidx.fragment.app.Fragment;

import com.velvomex.junkcleaner.Utility.pagerutility.VerticalPagerAdapter;
import com.velvomex.junkcleaner.Utility.pagerutility.VerticalViewPager;
import com.velvomex.junkcleaner.post.model.Post;
import com.velvomex.junkcleaner.post.model.PostsResponse;

import retrofit2.Callback;

public abstract class BasePostFragment extends Fragment implements Callback<PostsResponse>, VerticalPagerAdapter.PostCallback, VerticalViewPager.OnItemClickListener {

    public abstract void refresh();
    /**
     * Returns getActivity(), so the result is null while the fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public interface ActivityCallback {

        void animateRefreshBtn();

        void reverseToolbarCallBack();

        void exitParam(boolean channelPop);

        void viewPagerSwipe(boolean swipe);

        void visibleFilterToolbar();

        void visibleStashToolbar();

        void moveToTrendingTab();

        Post getHotNotificationPost();

        Post getTrendingNotificationPost();

        Post getFreshNotificationPost();

        void refreshFeed();

        void finishPostActivity();
    }
}
