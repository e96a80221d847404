/*
 * Supplies a fragment pager with fragments and tab titles kept in a LinkedHashMap keyed by title,
 * so the order in which addFragment is called fixes each page's position. getItem and getPageTitle
 * both read position n from that order. instantiateItem writes back whatever fragment the pager
 * actually shows, so the map keeps pointing at the live instance.
 */
package com.velvomex.junkcleaner.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvomex.junkcleaner.fragments.BaseContentFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TabAdapter extends FragmentPagerAdapter {
    /**
     * Adding a title that already exists replaces its fragment but keeps its original position, so
     * a repeated title never adds a page.
     */
    private final LinkedHashMap<String, BaseContentFragment> mFragmentList = new LinkedHashMap<>();
    FragmentManager fragmentManager;

    public TabAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void addFragment(BaseContentFragment fragment, String title) {
        mFragmentList.put(title, fragment);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public BaseContentFragment getItem(int position) {
        // Copies the values into a list on each call to index by position; a position at or past
        // the size throws IndexOutOfBoundsException.
        return new ArrayList<>(mFragmentList.values()).get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseContentFragment fragment = (BaseContentFragment) super.instantiateItem(container, position);
        // The superclass may hand back a fragment the FragmentManager already holds instead of the
        // one from getItem, so the map is updated under the same title to track it.
        mFragmentList.put(getPageTitle(position).toString(), fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return new ArrayList<>(mFragmentList.keySet()).get(position);
    }

    public int getSize() {
        return mFragmentList.size();
    }
}
