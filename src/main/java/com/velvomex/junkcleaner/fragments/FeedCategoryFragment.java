/*
 * Lets the user pick feed categories from six toggle views and needs at least three picks before
 * proceeding, then sends the picks to a server through PostHelper. init() restores earlier picks
 * from the "categories" preference. Every toggle goes through categorySelected or
 * categoryUnSelected, which keep mCountSelected and the hint animation in step. The host must call
 * setListener before proceed is used, because it sets mCallBack and, for a new registration,
 * starts a background task that stores a user id. On a non-null server response the picks are
 * saved back to preferences and the host is told through ActivityCallBack.
 */
package com.velvomex.junkcleaner.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.velvomex.junkcleaner.Activities.WAFeedOnBoardingActivity;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.FeedAnalytics;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.post.PostHelper;
import com.velvomex.junkcleaner.post.model.ConfirmationResponse;
import com.velvomex.junkcleaner.post.model.RegistrationRequest;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedCategoryFragment extends Fragment implements View.OnClickListener{
    /**
     * Returns null when the fragment is detached; the failure callback checks for this.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    private View mRootView;
    /**
     * Number of category views now selected. Proceeding needs three or more.
     */
    private int mCountSelected = 0;
    private View mMessageSelection;
    private ActivityCallBack mCallBack;
    private View mMemeText, mJokesText, mNewsText, mGIFText, mFactsText, mViralVideoText ;
    private Button mProceedButton;
    private ProgressBar mProgressBar;
    private Animation mAnimOut;
    private Animation mAnimIn;
    /**
     * These two flags make the hint's slide-in and slide-out play once each time the count crosses
     * the three-pick threshold, not on every toggle.
     */
    private boolean mAnimationShownUp;
    private boolean mAnimationShownDown;
    private Context mContext;
    private PrefManager mPrefManager;
    /**
     * Set by any category tap. When it is false, proceed skips the server and reports
     * onRegistrationSuccess(false).
     */
    private boolean mCategoryChanged;

    /**
     * Needs mPrefManager, mAnimIn and mAnimOut already set, as onCreateView does before calling
     * it.
     */
    private void init() {
        // Reset because init runs on each view creation and the restore loop below counts up again
        // from zero.
        mCountSelected = 0;
        mMessageSelection = mRootView.findViewById(R.id.msg_selection);
        mMemeText = mRootView.findViewById(R.id.meme_txt);
        mMemeText.setOnClickListener(this);
        mGIFText = mRootView.findViewById(R.id.gif_txt);
        mGIFText.setOnClickListener(this);
        mNewsText = mRootView.findViewById(R.id.news_txt);
        mNewsText.setOnClickListener(this);
        mFactsText = mRootView.findViewById(R.id.facts_txt);
        mFactsText.setOnClickListener(this);
        mViralVideoText = mRootView.findViewById(R.id.viral_vid_txt);
        mViralVideoText.setOnClickListener(this);
        mJokesText = mRootView.findViewById(R.id.jokes_txt);
        mJokesText.setOnClickListener(this);
        mProceedButton = mRootView.findViewById(R.id.proceed_btn);
        mProceedButton.setOnClickListener(this);
        mProgressBar = mRootView.findViewById(R.id.progressBar);

        String categories = mPrefManager.getString("categories");

        if (!TextUtils.isEmpty(categories)) {
            View childView;
            // The stored value is the category strings joined by Constants.CategorySeprator, as
            // written in updateUserDetailsToServer. Each piece maps back to one view.
            String[] catArray = categories.split(Constants.CategorySeprator);
            for (String category : catArray) {
                if ("entertainment,technology,movies".equals(category)) {
                    childView = mMemeText;
                } else if ("sports,cricket".equals(category)) {
                    childView = mGIFText;
                } else if ("politics,national,business,education,auto".equals(category)) {
                    childView = mNewsText;
                } else if ("nsfwVid".equals(category)) {
                    childView = mFactsText;
                } else if ("entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer".equals(category)) {
                    childView = mViralVideoText;
                } else if ("jokes,lifestyle".equals(category)) {
                    childView = mJokesText;
                } else {
                    // Unknown pieces are skipped, so they do not count toward the three.
                    continue;
                }
                categorySelected(childView);
            }
        }

        // Run once more so the hint is right even when nothing was stored: a count of 0 shows it.
        minConditionToProceed();
    }

    /**
     * Shows the hint while fewer than three are picked and hides it at three or more. For example,
     * going from 2 to 3 picks sets mAnimationShownDown and plays mAnimOut once. A fourth pick
     * finds the flag set and plays nothing.
     */
    private void minConditionToProceed() {
        if (mCountSelected > 2) {
            mAnimationShownUp = false;
            mMessageSelection.clearAnimation();
            if (!mAnimationShownDown) {
                mAnimationShownDown = true;
                mAnimOut.reset();
                // setFillAfter keeps the view at the animation's end state after it finishes.
                mAnimOut.setFillAfter(true);
                mMessageSelection.startAnimation(mAnimOut);
                mMessageSelection.setVisibility(View.INVISIBLE);
            }
        } else {
            mAnimationShownDown = false;
            mMessageSelection.clearAnimation();
            if (!mAnimationShownUp) {
                mAnimationShownUp = true;
                mMessageSelection.setVisibility(View.VISIBLE);
                mAnimIn.reset();
                mAnimIn.setFillAfter(true);
                mMessageSelection.startAnimation(mAnimIn);
            }
        }
    }

    /**
     * Increments without checking the view's state. Callers decide the direction, as onClick does
     * with isSelected().
     */
    public void categorySelected(View v) {
        mCountSelected++;
        v.setSelected(true);
        minConditionToProceed();
    }

    public void categoryUnSelected(View v) {
        mCountSelected--;
        v.setSelected(false);
        minConditionToProceed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facts_txt:
            case R.id.gif_txt:
            case R.id.jokes_txt:
            case R.id.meme_txt:
            case R.id.news_txt:
            case R.id.viral_vid_txt:
                // Any toggle marks a change, even one later undone, so proceed will contact the
                // server.
                mCategoryChanged = true;
                if (v.isSelected()) {
                    categoryUnSelected(v);
                } else {
                    categorySelected(v);
                }
                break;
            case R.id.proceed_btn:

                if (mCountSelected >= 3) {
                    if (mCategoryChanged) {
                        // Swaps the button for the progress bar. The server callback brings the
                        // button back on failure or an empty body.
                        setButtonVisibility(false);
                        // The Handler uses the current thread's Looper, which is the main thread
                        // for a click, so the send starts there about one second later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateUserDetailsToServer();
                            }
                        }, 1000);
                    } else {
                        mCallBack.onRegistrationSuccess(false);
                    }
                } else {
                    Toast.makeText(mContext, "Please select at least three categories !", Toast.LENGTH_SHORT).show();
                }
                break;
            // Only warns below three picks. With enough picks nothing happens.
            case R.id.total_selected_text:
                if (mCountSelected <= 2) {
                    Toast.makeText(mContext, "Select at least 3 categories", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.feed_category_fragment, container, false);
        mAnimIn = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_in);
        mAnimOut = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out);
        mContext = getLifecycleActivity();
        mPrefManager = PrefManager.getInstance(mContext);
        init();
        return mRootView;
    }

    /**
     * true shows the proceed button and hides the progress bar; false does the reverse.
     */
    public void setButtonVisibility(boolean isVisible) {
        mProceedButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }


    /**
     * The host passes itself in through one of these overloads. When it is not an update,
     * UniqueIdTask is started on the thread pool to store user_id before registration.
     */
    public void setListener(WAFeedOnBoardingActivity ctx) {
        mCallBack = ctx;

        if (!ctx.isUpdate()) {
            new UniqueIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setListener(FeedContainer ctx) {
        mCallBack = ctx;

        if (!ctx.isUpdate()) {
            new UniqueIdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds a RegistrationRequest from the selected views. When mCategoryChanged is set, it also
     * logs each selection to analytics. It then updates or registers the user depending on
     * mCallBack.isUpdate().
     */
    public void updateUserDetailsToServer() {
        mPrefManager = PrefManager.getInstance(mContext);

        RegistrationRequest registrationRequest = new RegistrationRequest();
        // For a new registration this relies on UniqueIdTask, started from setListener, having
        // already written user_id.
        registrationRequest.setUserId(mPrefManager.getString("user_id"));

        if (mMemeText.isSelected()) {
            registrationRequest.addCategory("entertainment,technology,movies");
            if (mCategoryChanged) {
                new FeedAnalytics(mContext).sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.CATEGORY, "entertainment,technology,movies", null);
            }
        }

        if (mGIFText.isSelected()) {
            registrationRequest.addCategory("sports,cricket");
            if (mCategoryChanged) {
                new FeedAnalytics(mContext).sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.CATEGORY, "sports,cricket", null);
            }

        }

        if (mNewsText.isSelected()) {
            registrationRequest.addCategory("politics,national,business,education,auto");
            if (mCategoryChanged) {
                new FeedAnalytics(mContext).sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.CATEGORY, "politics,national,business,education,auto", null);
            }
        }

        if (mFactsText.isSelected()) {
            registrationRequest.addCategory("nsfwVid");
            if (mCategoryChanged) {
                new FeedAnalytics(mContext).sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.CATEGORY, "nsfwVid", null);
            }

        }

        if (mViralVideoText.isSelected()) {
            registrationRequest.addCategory("entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer");
            if (mCategoryChanged) {
                new FeedAnalytics(mContext).sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.CATEGORY, "entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer", null);
            }

        }

        if (mJokesText.isSelected()) {
            registrationRequest.addCategory("jokes,lifestyle");
            if (mCategoryChanged) {
                new FeedAnalytics(mContext).sendAnalytics(AnalyticsConstants.Category.CONTENT, AnalyticsConstants.Action.CATEGORY, "jokes,lifestyle", null);
            }

        }


        // Writes each category key followed by the separator, in the map's iteration order. For
        // example, two picks give key1, separator, key2, separator. String.split in init drops the
        // empty piece after the trailing separator.
        final StringBuilder categoriesBuilder = new StringBuilder();
        for (Map.Entry<String, Integer> entry : registrationRequest.getCategories().entrySet()) {
            categoriesBuilder.append(entry.getKey()).append(Constants.CategorySeprator);
        }

        Callback<ConfirmationResponse> callback = new Callback<ConfirmationResponse>() {
            @Override
            public void onResponse(@NonNull Call<ConfirmationResponse> call, @NonNull Response<ConfirmationResponse> response) {
                // Only a non-null body counts as success. The categories are saved only then, so a
                // failed send leaves the old picks stored.
                ConfirmationResponse body = response.body();
                if (body != null) {
                    mPrefManager.putString("categories", categoriesBuilder.toString());
                    mCallBack.onRegistrationSuccess(true);
                } else {
                    // Brings the button back so the user can retry.
                    setButtonVisibility(true);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ConfirmationResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                setButtonVisibility(true);
                // The fragment may be detached by the time the request fails, so the toast needs a
                // non-null activity.
                if (getLifecycleActivity() != null) {
                    Toast.makeText(getLifecycleActivity(), "n/w error", Toast.LENGTH_SHORT).show();
                }
            }
        };


        if (mCallBack.isUpdate()) {
            PostHelper.updateUser(registrationRequest, callback);
        } else {
            PostHelper.registerUser(registrationRequest, callback);
        }
    }


    /**
     * Static, so it holds no reference to the fragment. It takes its context from
     * App.getInstance().
     */
    private static class UniqueIdTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            // Stays null if Play Services is missing or the lookup throws.
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance());
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                e.printStackTrace();
            }
            String googleAdId;
            try {
                // A null adInfo throws NullPointerException here, which is caught to fall back to
                // ANDROID_ID. Either way user_id is written to preferences.
                googleAdId = adInfo.getId();
                PrefManager.getInstance(App.getInstance()).putString("user_id", googleAdId);
            } catch (NullPointerException e) {
                e.printStackTrace();
                googleAdId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                PrefManager.getInstance(App.getInstance()).putString("user_id", googleAdId);
            }
            return null;
        }
    }



    /**
     * Implemented by the host given to setListener. onRegistrationSuccess gets true after a server
     * confirmation and false when proceeding with no change. isUpdate chooses update over
     * registration and also skips generating a user id.
     */
    public interface ActivityCallBack {
        void onRegistrationSuccess(boolean isSuccess);

        boolean isUpdate();
    }
}
