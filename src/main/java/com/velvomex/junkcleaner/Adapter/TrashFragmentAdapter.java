/*
 * Backs a two-page pager that shows image trash at position 0 and video trash at position 1. Both
 * fragments are created once, when the adapter is built, and getItem returns those same instances.
 * Page titles come from the application's string resources. Positions other than the two constants
 * get null from both getItem and getPageTitle.
 */
package com.velvomex.junkcleaner.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.fragments.ImageTrashFragment;
import com.velvomex.junkcleaner.fragments.VideoTrashFragment;

public class TrashFragmentAdapter extends FragmentPagerAdapter {

    /**
     * These constants are both the page positions and the switch labels in getItem and
     * getPageTitle, so getCount must stay equal to how many there are.
     */
    public static final int POSITION_IMAGE_TRASH = 0;
    public static final int POSITION_VIDEO_TRASH = 1;


    private ImageTrashFragment mImageTrashFragment = new ImageTrashFragment();
    private VideoTrashFragment mVideoTrashFragment = new VideoTrashFragment();

    public TrashFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case POSITION_IMAGE_TRASH:
                return mImageTrashFragment;
            case POSITION_VIDEO_TRASH:
                return mVideoTrashFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case POSITION_IMAGE_TRASH:
                return App.getInstance().getString(R.string.trash_title_images);
            case POSITION_VIDEO_TRASH:
                return App.getInstance().getString(R.string.trash_title_videos);
        }
        return null;
    }
}
