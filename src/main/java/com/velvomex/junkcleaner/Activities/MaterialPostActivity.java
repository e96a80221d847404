/*
 * Hosts a single FeedFragment inside the feed container layout, on a locale and view-pump wrapped
 * context; its categories argument is the string stored under the "categories" pref.
 */
package com.velvomex.junkcleaner.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.fragments.FeedFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Card-list variant of the feed screen (test screen only): one FeedFragment on the category groups
 * saved in the "categories" pref.
 */
public class MaterialPostActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_container_frame);
        setTitle(R.string.feed_material_title);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The pref is read at creation time, so later changes to it don't reach a fragment
            // that already exists.
            args.putString(FeedFragment.ARG_CATEGORIES, PrefManager.getInstance(this).getString("categories"));
            FeedFragment feedFragment = new FeedFragment();
            feedFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.feed_child_container, feedFragment)
                    .commit();
        }
    }
}
