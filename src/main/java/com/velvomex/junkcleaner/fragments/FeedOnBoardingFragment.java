package com.velvomex.junkcleaner.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;

/**
 * First page of the feed tab (child of FeedContainer) while the feed is off or no category was
 * chosen: a short introduction whose button switches the feed on and goes on to the category
 * picker.
 */
public class FeedOnBoardingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feed_onboarding_page, container, false);
        root.findViewById(R.id.feed_onboarding_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefManager prefManager = PrefManager.getInstance(view.getContext());
                if (!prefManager.getBoolean("is_stash_feed_enabled")) {
                    UtilityMethods.enableFeed(view.getContext());
                }
                new FeedAnalytics(view.getContext()).sendAnalytics("Content_v2", "onboarding_start", null, null);
                if (getParentFragment() instanceof FeedContainer) {
                    // A user who registered before only updates the chosen categories.
                    ((FeedContainer) getParentFragment()).gotoCategorySelection(!TextUtils.isEmpty(prefManager.getString("categories")));
                }
            }
        });
        return root;
    }
}
