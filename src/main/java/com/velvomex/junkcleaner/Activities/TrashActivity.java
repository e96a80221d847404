/*
 * Hosts a ViewPager of trash fragments linked to tabs, plus a bar of restore, delete and empty-all
 * buttons that forward to the visible fragment's dialogs. The fragments report back through
 * setButtonVisibility and totalSelected. Those callbacks and every page change run updateButtons,
 * which reads the visible fragment's isEmpty and the count stored for its page in mSelected. A
 * zoom overlay shows an image tapped in a fragment, and both back and Up close that overlay before
 * leaving the screen.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvomex.junkcleaner.Adapter.TrashFragmentAdapter;
import com.velvomex.junkcleaner.Adapter.TrashVideoAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.fragments.BaseTrashFragment;
import com.velvomex.junkcleaner.fragments.ImageTrashFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The recycle bin: an images tab and a videos tab. Restore, delete and empty-trash act on the
 * visible tab through its BaseTrashFragment dialogs, which start RestoringTrashActivity or
 * DeletingTrashActivity.
 */
public class TrashActivity extends BaseActivity implements ImageTrashFragment.ImageTrashFragmentCallback, TrashVideoAdapter.ItemSelectCallBackVideo {

    private ViewPager mViewPager;
    private TrashFragmentAdapter mAdapter;
    private View mActions;
    private TextView mRestore;
    private TextView mDelete;
    private TextView mEmptyAll;
    private View mZoomLayout;
    private ImageView mZoomImage;
    /**
     * Selected count per tab, as last reported by the tab's adapter (a positive value after
     * select-all, 0 after clearing).
     */
    private final int[] mSelected = new int[2];

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language context is built first and ViewPump wraps it, so inflated views use the
        // stored locale's resources and also pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_bin);

        Toolbar toolbar = findViewById(R.id.trash_toolbar);
        toolbar.setTitle(R.string.trash_screen_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mActions = findViewById(R.id.trash_actions);
        mRestore = findViewById(R.id.trash_restore);
        mDelete = findViewById(R.id.trash_delete);
        mEmptyAll = findViewById(R.id.trash_empty_all);
        mZoomLayout = findViewById(R.id.trash_zoom);
        mZoomImage = findViewById(R.id.trash_zoom_image);

        mViewPager = findViewById(R.id.trash_pager);
        mAdapter = new TrashFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        TabLayout tabs = findViewById(R.id.trash_tabs);
        tabs.setupWithViewPager(mViewPager);
        // Runs updateButtons on a tab switch, so the bar shows the new tab's emptiness and the
        // selection count remembered for that tab.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });

        mRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up at click time rather than cached, so the click reaches
                // whichever tab is visible, even after the activity is recreated.
                currentTab().showRestoreDialog();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab().showDeleteDialog();
            }
        });
        mEmptyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab().showEmptyTrashDialog();
            }
        });

        new AnalyticsHandler().logGAScreen("wa_trash");
        // The first call happens once the pager exists, so the bar starts out matching the initial
        // tab.
        updateButtons();
    }

    /**
     * The attached fragment of the visible tab: after a recreation the pager restores its own
     * instances (tagged by FragmentPagerAdapter), not the adapter's new ones.
     */
    private BaseTrashFragment currentTab() {
        int position = mViewPager.getCurrentItem();
        // FragmentPagerAdapter tags the fragment it adds for a page as
        // "android:switcher:<pagerId>:<position>". Building the same tag finds the instance that
        // is actually attached.
        Fragment attached = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
        if (attached instanceof BaseTrashFragment) {
            return (BaseTrashFragment) attached;
        }
        // When no fragment with that tag is attached, this falls back to the adapter's own item.
        // The cast expects every page to be a BaseTrashFragment.
        return (BaseTrashFragment) mAdapter.getItem(position);
    }

    /**
     * The action bar shows only while the visible tab has something in it; restore and delete
     * look enabled once something is selected (the dialogs do nothing without a selection).
     */
    private void updateButtons() {
        // Fragment callbacks can arrive before onCreate has assigned the pager, and this check
        // returns early in that case.
        if (mViewPager == null) {
            return;
        }
        boolean empty = currentTab().isEmpty();
        mActions.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyAll.setVisibility(empty ? View.GONE : View.VISIBLE);
        // For example, totalSelected(3) on tab 0 stores mSelected[0] = 3, so the buttons show at
        // full alpha. Switching to tab 1 while mSelected[1] is 0 dims them to 0.4.
        float alpha = mSelected[mViewPager.getCurrentItem()] > 0 ? 1f : 0.4f;
        mRestore.setAlpha(alpha);
        mDelete.setAlpha(alpha);
    }

    @Override
    public void setButtonVisibility() {
        updateButtons();
    }

    @Override
    public void totalSelected(int totalSelected) {
        if (mViewPager == null) {
            return;
        }
        // The count is stored under whichever page is visible when the callback arrives. mSelected
        // has two slots, so this indexing covers pager positions 0 and 1.
        mSelected[mViewPager.getCurrentItem()] = totalSelected;
        updateButtons();
    }

    @Override
    public void zoomImageFromThumb(View image, String path) {
        ScreenSupport.showZoom(mZoomLayout, mZoomImage, path);
    }

    @Override
    public void onBackPressed() {
        // When closeZoom returns true, the back press is used up by closing the overlay, and the
        // activity stays open.
        if (ScreenSupport.closeZoom(mZoomLayout)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so an open zoom overlay closes first, just as it does
        // with the back key.
        onBackPressed();
        return true;
    }
}
