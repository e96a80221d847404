/*
 * Runs the review screen for duplicate images: it reads groups of duplicate images from
 * AppDBHelper while a scan may still be running, shows them in a three-column grid, and sends the
 * selected copies to MovingToTrashActivity. onCreate binds the views and calls initRecyclerView,
 * which calls getData to load every known group and then schedules updateData every seven seconds
 * to append groups with higher ids. mDuplicateImageList and mTrashList are handed to
 * JunkAdapterSimilar, which reports selection changes through trashModified and thumbnail taps
 * through zoomImageFromThumb. scanningCompleteBanner ends the polling and switches the header to
 * its finished state, and the delete dialog logs analytics, marks unchecked images ignored and
 * passes the trash paths on.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.velvomex.junkcleaner.Adapter.JunkAdapterSimilar;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.models.ImageModel;
import com.velvomex.junkcleaner.models.SimilarTraversalModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements three callbacks: the app bar offset listener that fades the header, a click listener
 * used only to close the zoomed image, and the adapter's ZoomCallBack for selection and zoom
 * events.
 */
public class DuplicateImageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, JunkAdapterSimilar.ZoomCallBack {
    private AppBarLayout mAppBarLayout;
    private int scrollRange = -1;
    private JunkAdapterSimilar mJunkAdapter;
    /**
     * Rows of the grid in display order: one header row, then for each group a title row followed
     * by its image rows. It is handed to the adapter in initRecyclerView, and each batch of
     * additions here is followed by a notify call on that adapter.
     */
    private DuplicateList<SimilarTraversalModel> mDuplicateImageList;
    private MyLinearLayoutManager mGridLayoutVertical;
    private RecyclerView mRecyclerSimilar;
    private CoordinatorLayout container;
    private CardView mProceedCard;
    /**
     * Paths queued for trashing. Every image after the first in a group is added here as it is
     * loaded, so all but one copy per group start out selected. It is also handed to the adapter,
     * and its size drives the card text, the proceed card colour, the dialog message and the final
     * intent.
     */
    private Set<String> mTrashList = new HashSet<>();
    private Toolbar mToolbar;
    private TextView mToolbarText, mTotalSIzeAppBar;
    private RelativeLayout expandedImageContainer;
    private ImageView mBannerGhost;
    private RelativeLayout mScanningLayout, mScanComplete;
    private ProgressBar mProgressBar;
    private TextView mScanningDupicateWithCOunt;
    /**
     * Counters rebuilt from the database: scannedCount and totalImageCountRemaining feed the
     * progress bar, totalDuplicateCount counts image rows, mGroupNumber numbers the next group
     * title, and the WA and DCIM totals split images by parsed type for analytics. imageType is a
     * scratch value that still holds the last parsed type after each group's loop.
     */
    private int scannedCount = 0, totalImageCountRemaining = 0, totalDuplicateCount = 0, imageType = 0, mGroupNumber = 1, mtotalDupWA = 0, mtotalDupDCIM = 0;
    private Bundle mGAParams;
    /**
     * mAnimate keeps the banner's rocking loop going; mCanSelect is set to true once
     * scanningCompleteBanner has run.
     */
    private boolean mAnimate = true, mCanSelect = false;
    /**
     * Zoom geometry filled in by zoomImageFromThumb and read again by expandedImageClick to
     * animate back to the thumbnail.
     */
    final Rect startBounds = new Rect();
    final Rect containerBounds = new Rect();
    final Point globalOffset = new Point();
    float startScale;
    private int mShortAnimationDuration;
    /**
     * The zoom animation in progress, if any; both zoom directions cancel it before starting, so
     * two animator sets do not drive the container at the same time.
     */
    private Animator mCurrentAnimator;
    private float mTranslateDistance;
    /**
     * Created with the activity, so refreshRecycler runs on that thread and updateData can change
     * views directly.
     */
    private Handler handler = new Handler();
    private Runnable refreshRecycler;
    /**
     * Polling interval for refreshRecycler in milliseconds.
     */
    private int delay = 7000;
    /**
     * Stored in mScreenSource when the screen is opened from the duplicate notification, and also
     * used in onCreate as the key of a boolean extra.
     */
    private static String FROM_NOTIFICATION = "from_notification";
    private static String RESULT_CARD = "result_cards";
    /**
     * Decides which action the delete handler logs for the move to the result screen: notification
     * or result_card.
     */
    private String mScreenSource = RESULT_CARD;
    private TextView card_text;
    /**
     * Ensures the single header row is added only once across getData and updateData calls.
     */
    private boolean headerVisible = false;
    /**
     * Group counts split by image type; each finished group is credited to the type of its last
     * image.
     */
    private int mGroupNumberWA = 0, mGroupNumberDCIM = 0;
    /**
     * Set by scanningCompleteBanner; refreshRecycler checks it so that updateData is not run again
     * after the banner is shown.
     */
    private boolean scanCompleted;

    /**
     * Listens for the local broadcast registered in onCreate, shows the completion banner as soon
     * as it arrives, and unregisters itself so it reacts at most once per registration.
     */
    private BroadcastReceiver allImageScanned = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("IMAGE_BROADCAST", "onReceive:");
            scanningCompleteBanner();
            LocalBroadcastManager.getInstance(DuplicateImageActivity.this).unregisterReceiver(allImageScanned);
        }
    };

    /**
     * Shows the completion banner early when the status-20 count falls below RemoteConfig's
     * error_in_not_scanned value, or when enough images are at status 18 and at least 15 duplicate
     * rows are listed. The scan count to reach depends on get_run_count_duplicate, which onDestroy
     * increments: 200 on the first visit, 400 on the second, and Integer.MAX_VALUE afterwards,
     * which the scanned count would have to reach. Example: run count 0, 250 scanned and 16
     * duplicates gives 250 >= 200 and 16 >= 15, so the banner shows.
     */
    private void checkConditionForBannerUpdate() {
        int duplicateImageStatusSize = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(20);
        int actualScannedImageSize = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(18);
        int runCount = PrefManager.getInstance(getApplicationContext()).getInt("get_run_count_duplicate");
        if (runCount == 0)
            mTotalScanTOCheck = 200;
        else if (runCount == 1)
            mTotalScanTOCheck = 400;
        // Either clause alone is enough: with a threshold of 10 and 7 images still at status 20,
        // the banner shows whatever the duplicate count is.
        if (duplicateImageStatusSize < RemoteConfig.getInt(R.string.error_in_not_scanned)
                || (actualScannedImageSize >= mTotalScanTOCheck && totalDuplicateCount >= 15)) {
            scanningCompleteBanner();
        }
    }

    /**
     * Shrinks the zoomed image back into the thumbnail's rectangle recorded by zoomImageFromThumb,
     * reusing startBounds and startScale, and hides the container when the animation ends or is
     * cancelled. It relies on zoomImageFromThumb having run first, because expandedImageContainer
     * is only looked up there.
     */
    private void expandedImageClick() {
        // Stops a zoom-in that is still running, so the shrink starts from wherever that animation
        // left the view.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator
                .ofFloat(expandedImageContainer, View.X, startBounds.left))
                .with(ObjectAnimator
                        .ofFloat(expandedImageContainer,
                                View.Y, startBounds.top))
                .with(ObjectAnimator
                        .ofFloat(expandedImageContainer,
                                View.SCALE_X, startScale))
                .with(ObjectAnimator
                        .ofFloat(expandedImageContainer,
                                View.SCALE_Y, startScale));
        // Reuses the duration read in zoomImageFromThumb, so both directions take the system's
        // short animation time.
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandedImageContainer.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // When a new zoom cancels this set, this runs synchronously inside that cancel
                // call, before zoomImageFromThumb makes the container visible again, so the new
                // zoom still shows.
                expandedImageContainer.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Kept after start so a back press or another zoom can cancel it.
        mCurrentAnimator = set;
    }

    /**
     * Rebuilds the rows from the database: resets the group number and duplicate count, reads
     * every current duplicate id, adds the header row once, then a title row and image rows for
     * each id that has at least two images. It records the last id walked in mLastIndexForDbCall
     * so updateData only asks for higher ids, then starts the polling runnable and calls
     * updateData once straight away.
     */
    private void getData() {
        mGroupNumber = 1;
        totalDuplicateCount = 0;
        // 18: already scanned, 20: still to scan
        scannedCount = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(18);
        totalImageCountRemaining = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(20);
        mProgressBar.setProgress(scannedCount);
        // The maximum is the sum of both status counts, so the bar shows the scanned share of all
        // known images; 120 scanned plus 80 remaining gives a maximum of 200.
        mProgressBar.setMax(scannedCount + totalImageCountRemaining);
        mScanningDupicateWithCOunt.setText(getString(R.string.scanning_duplicates_count, scannedCount));
        mToolbarText.setText(getString(R.string.scanning_duplicates_count, scannedCount));
        mDuplicateImageList.clear();
        // Ids of the duplicate sets currently stored; when the result is empty no rows are added
        // and the method goes straight to the adapter refresh.
        List<Integer> integerArrayDuplicate = AppDBHelper.getInstance(getApplicationContext()).getDuplicateIds();
        if (UtilityMethods.isNotEmptyCollection(integerArrayDuplicate)) {
            if (!headerVisible) {
                mDuplicateImageList.add(new SimilarTraversalModel(null, null, false));
                headerVisible = true;
            }
            for (int imageSetId : integerArrayDuplicate) {
                List<ImageModel> integerArrayListWithId = AppDBHelper.getInstance(getApplicationContext()).getDuplicateImageById(imageSetId);
                // A set with a single image adds no rows and does not advance mGroupNumber, so the
                // visible group titles stay consecutive.
                if (integerArrayListWithId != null && integerArrayListWithId.size() > 1) {
                    // Title row for the group: it carries the group name but no image.
                    mDuplicateImageList.add(new SimilarTraversalModel("Group " + (mGroupNumber), null, false));

                    for (int j = 0; j < integerArrayListWithId.size(); j++) {

                        // The first image is created with true as the last argument, which the
                        // delete handler reads back through isFirstImage, and it is not put in
                        // mTrashList; each later image is added to the trash list so it starts out
                        // selected.
                        if (j == 0) {

                            // The duplicate count grows only when DuplicateList.add reports that
                            // the row was added.
                            if (mDuplicateImageList.add(new SimilarTraversalModel("Group " + (mGroupNumber), integerArrayListWithId.get(j), true))) {
                                totalDuplicateCount++;
                            }

                        } else {
                            if (mDuplicateImageList.add(new SimilarTraversalModel("Group " + (mGroupNumber), integerArrayListWithId.get(j), false))) {
                                totalDuplicateCount++;
                                if (!mTrashList.contains(integerArrayListWithId.get(j).getPath()))
                                    mTrashList.add(integerArrayListWithId.get(j).getPath());

                            }
                        }
                        // An image type that does not parse as an integer is counted as DCIM.
                        try {
                            imageType = Integer.parseInt(integerArrayListWithId.get(j).getImageType());
                        } catch (NumberFormatException e) {
                            imageType = Constants.DCIM;
                            e.printStackTrace();
                        }

                        if (imageType == Constants.DCIM)
                            mtotalDupDCIM++;
                        else
                            mtotalDupWA++;
                    }
                    // The group is credited by imageType, which after the inner loop holds the
                    // type of the group's last image. Example: a group of three whose last image
                    // is DCIM adds one to mGroupNumberDCIM even if the other two are WA.
                    mGroupNumber++;
                    if (imageType == Constants.DCIM)
                        mGroupNumberDCIM++;
                    else
                        mGroupNumberWA++;
                }
                // Set for every id walked, single-image sets included, so updateData continues
                // after the last id in this list.
                mLastIndexForDbCall = imageSetId;
            }

            integerArrayDuplicate.clear();
        }
        // Shows the duplicate count, redraws the whole adapter, and stores the row count as the
        // start position for the range inserts in updateData.
        if (null != mDuplicateImageList) {
            mTotalSIzeAppBar.setText(String.valueOf(totalDuplicateCount));
            mJunkAdapter.notifyDataSetChanged();
            mRecyclerLastItemPosition = mDuplicateImageList.size();
            checkConditionForBannerUpdate();
        }

        // Re-posts itself every delay milliseconds even after the scan completes, only skipping
        // updateData then; it stops when scanningCompleteBanner or onDestroy removes it from the
        // handler.
        refreshRecycler = new Runnable() {
            @Override
            public void run() {
                if (!scanCompleted) {
                    updateData();
                }
                handler.postDelayed(this, delay);
            }
        };

        handler.postDelayed(refreshRecycler, delay);
        // This direct call appends ids above mLastIndexForDbCall at once instead of after the
        // first seven-second wait.
        updateData();
    }

    /**
     * Sets up a three-column vertical grid backed by mDuplicateImageList and mTrashList with this
     * activity as the adapter's callback, then loads data through getData. It must run after
     * onCreate binds the views getData writes to.
     */
    private void initRecyclerView() {
        mRecyclerSimilar = findViewById(R.id.recycler_similar);
        mGridLayoutVertical = new MyLinearLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mJunkAdapter = new JunkAdapterSimilar(this, mDuplicateImageList, mTrashList, this);
        mRecyclerSimilar.setAdapter(mJunkAdapter);
        mRecyclerSimilar.setLayoutManager(mGridLayoutVertical);
        // View types 0 and 2 take all three spans; every other row is one cell. Example: a header,
        // a title and four images lay out as the header line, the title line, then a line of three
        // images and a line with one.
        mGridLayoutVertical.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mJunkAdapter.getItemViewType(position);
                if (viewType == 0 || viewType == 2)
                    return 3;
                else
                    return 1;
            }
        });
        // When scrolling stops with the first item fully visible, the app bar is expanded again so
        // the header is back at the top of the list.
        mRecyclerSimilar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mGridLayoutVertical.findFirstCompletelyVisibleItemPosition() == 0) {
                    mAppBarLayout.setExpanded(true, true);
                }
            }
        });
        getData();
    }

    /**
     * Shows the banner, then, only when no duplicate rows were listed, opens the result screen
     * with zero images and finishes this one.
     */
    private void noResultFound() {
        scanningCompleteBanner();
        if (totalDuplicateCount == 0) {
            Intent intent = new Intent(DuplicateImageActivity.this, DuplicateImageResultActivity.class);
            intent.putExtra("extra_type", "type_image");
            intent.putExtra("no_of_images", 0);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(DuplicateImageActivity.this, intent);
            finish();
        }
    }

    /**
     * Swings the banner image from 0 to 15 degrees around its centre while moving it down by
     * mTranslateDistance over 900 ms. When it ends and mAnimate is still true it calls
     * rotateClockWise, which reverses the motion, so the two methods keep alternating.
     */
    private void rotateAntiClockWise() {
        TranslateAnimation animation1 = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                mTranslateDistance);

        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 15,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Passing true makes both children use the set's interpolator and duration, so rotation
        // and movement finish together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(animation1);

        animationSet.setDuration(900);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimate)
                    rotateClockWise();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBannerGhost.startAnimation(animationSet);

    }

    /**
     * Mirror of rotateAntiClockWise: rotates from 15 back to 0 degrees and moves from
     * mTranslateDistance back up to 0, then hands back to rotateAntiClockWise while mAnimate
     * holds.
     */
    private void rotateClockWise() {
        TranslateAnimation animation1 = new TranslateAnimation(Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, mTranslateDistance, Animation.ABSOLUTE,
                0.0f);
        RotateAnimation rotateAnimation = new RotateAnimation(
                15, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(animation1);
        animationSet.setDuration(900);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimate)
                    rotateAntiClockWise();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBannerGhost.startAnimation(animationSet);

    }

    /**
     * Logs the call through Logger and then starts the given activity; a null intent returns
     * without starting anything.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }

    /**
     * Switches the header from scanning to finished: hides the progress layout, shows the
     * completed layout and the proceed card, and enables selection. It also removes
     * refreshRecycler and sets scanCompleted; repeated calls redo the view changes and recheck the
     * preference but reach the same end state.
     */
    private void scanningCompleteBanner() {
        mScanningLayout.setVisibility(View.GONE);
        mScanComplete.setVisibility(View.VISIBLE);
        mCanSelect = true;
        mProceedCard.setVisibility(View.VISIBLE);
        // The app bar height becomes a quarter of the screen height; a display 2400 pixels tall
        // gives 600 pixels.
        float height = getResources().getDisplayMetrics().heightPixels;
        height = height / 4;
        ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).height = (int) height;
        // The preference is set before logging, so the first-visit analytics below are sent only
        // while that flag was still false.
        if (!PrefManager.getInstance(getApplicationContext()).getBoolean("is_first_review_landing_duplicate")) {
            PrefManager.getInstance(getApplicationContext()).putBoolean("is_first_review_landing_duplicate", true);
            mGAParams = new Bundle();
            mGAParams.putString("category", "dup_review_images_first");
            mGAParams.putString("action", "total_groups");
            mGAParams.putString("label", "wa");
            mGAParams.putLong("value", mGroupNumberWA);
            new AnalyticsHandler().logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putString("category", "dup_review_images_first");
            mGAParams.putString("action", "total_groups");
            mGAParams.putString("label", "dcim");
            mGAParams.putLong("value", mGroupNumberDCIM);
            new AnalyticsHandler().logGAEvent(mGAParams);


            mGAParams = new Bundle();
            mGAParams.putString("category", "dup_review_images_first");
            mGAParams.putString("action", "duplicate_images");
            mGAParams.putString("label", "wa");
            mGAParams.putLong("value", mtotalDupWA);
            new AnalyticsHandler().logGAEvent(mGAParams);

            mGAParams = new Bundle();
            mGAParams.putString("category", "dup_review_images_first");
            mGAParams.putString("action", "duplicate_images");
            mGAParams.putString("label", "dcim");
            mGAParams.putLong("value", mtotalDupDCIM);
            new AnalyticsHandler().logGAEvent(mGAParams);

            // The status-17 count is logged as the WA scan total and, below, the status-19 count
            // as the DCIM scan total.
            int totalWAScan = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(17);
            mGAParams = new Bundle();
            mGAParams.putString("category", "dup_review_images_first");
            mGAParams.putString("action", "duplicate_scan");
            mGAParams.putString("label", "wa");
            mGAParams.putLong("value", totalWAScan);
            new AnalyticsHandler().logGAEvent(mGAParams);

            int totalDCIMScan = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(19);
            mGAParams = new Bundle();
            mGAParams.putString("category", "dup_review_images_first");
            mGAParams.putString("action", "duplicate_scan");
            mGAParams.putString("label", "dcim");
            mGAParams.putLong("value", totalDCIMScan);
            new AnalyticsHandler().logGAEvent(mGAParams);
        }
        // Grey when nothing is selected, green otherwise; trashModified applies the same rule
        // whenever the selection changes.
        mProceedCard.setCardBackgroundColor(mTrashList.size() == 0 ? Color.parseColor("#cccccc") :
                Color.parseColor("#23c795"));
        // Removing the pending runnable ends the polling started in getData; scanCompleted covers
        // a run that is already executing.
        if (handler != null && null != refreshRecycler) {
            handler.removeCallbacks(refreshRecycler);
        }
        scanCompleted = true;
    }

    /**
     * Builds the delete confirmation popup showing the current trash count. Delete runs the
     * bookkeeping and analytics and moves to MovingToTrashActivity; Review only dismisses. The
     * dialog is made non-cancelable after show, so only these two buttons close it.
     */
    private void showConfirmationDialog() {
        final Dialog dialog = new Dialog(DuplicateImageActivity.this, R.style.Dialog1);
        new AnalyticsHandler().logGAScreen("dup_delete_popup");
        dialog.setContentView(R.layout.image_delete_confirmation_popup);
        TextView delete = dialog.findViewById(R.id.delete);
        TextView review = dialog.findViewById(R.id.review);
        TextView warningMsg = dialog.findViewById(R.id.warning_msg);
        warningMsg.setText(getString(R.string.move_selected_images_to_trash, mTrashList.size()));
        // Copies the window's current attributes and changes only the size: full parent width,
        // height wrapped to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Delete handler, in order: feature and notification preferences, the scan limit reset,
        // first-or-next feature access, the analytics events, marking unchecked images ignored in
        // the database, and finally starting MovingToTrashActivity and finishing. The intent gets
        // an ArrayList copy of mTrashList because putStringArrayListExtra takes an ArrayList.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new FeatureAnalytics(getApplicationContext()).sendAnalyticsDuplicateImage("result");
                PrefManager prefManager = PrefManager.getInstance(DuplicateImageActivity.this);
                if (prefManager.getInt("notification_type_11_am") == 10001) {
                    prefManager.putInt("notification_type_11_am", 12001);
                }
                // Resetting limit_scan_duplicate_image to 0 means the next visit builds the list
                // with the no-argument constructor and updateData no longer shows the banner at
                // its first call.
                PrefManager.getInstance(getApplicationContext()).putInt("limit_scan_duplicate_image", 0);

                // The first delete records FEATURE_DUPLICATE_FIRST_300 access and its clean type
                // and sets the flag; every later delete records FEATURE_DUPLICATE_NEXT instead.
                if (!prefManager.getBoolean("is_duplicate_deleted_first_time")) {
                    FeatureManager.accessFeature(FeatureManager.FEATURE_DUPLICATE_FIRST_300, getApplicationContext());
                    prefManager.putBoolean("is_duplicate_deleted_first_time", true);
                    prefManager.setDuplicateCleanType("value_duplicate_type_first_300");
                } else {
                    FeatureManager.accessFeature(FeatureManager.FEATURE_DUPLICATE_NEXT, getApplicationContext());
                    prefManager.setDuplicateCleanType("value_duplicate_type_next");
                }

                prefManager.putBoolean("is_cleaned_dulicate_image", true);
                new AnalyticsHandler().logGAScreen("dup_delete_confirm");

                // The counter that onCreate increments on each visit is logged here and then reset
                // to 0, so it counts visits since the last delete.
                int landedOnResult = prefManager.getInt("landed_on_duplicate_review_unique");
                Bundle bundle = new Bundle();
                bundle.putString("category", "dup_review_to_result");
                bundle.putString("action", "unique");
                bundle.putString("label", "result");
                bundle.putLong("value", landedOnResult);
                new AnalyticsHandler().logGAEvent(bundle);
                prefManager.putInt("landed_on_duplicate_review_unique", 0);

                if (FROM_NOTIFICATION.equals(mScreenSource)) {
                    bundle = new Bundle();
                    bundle.putString("category", "dup_review_to_result");
                    bundle.putString("action", "notification");
                    bundle.putString("label", "result");
                    new AnalyticsHandler().logGAEvent(bundle);
                } else {
                    bundle = new Bundle();
                    bundle.putString("category", "dup_review_to_result");
                    bundle.putString("action", "result_card");
                    bundle.putString("label", "result");
                    new AnalyticsHandler().logGAEvent(bundle);
                }


                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "duplicate_images");
                bundle.putString("label", "wa");
                bundle.putLong("value", mtotalDupWA);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "duplicate_images");
                bundle.putString("label", "dcim");
                bundle.putLong("value", mtotalDupDCIM);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "total_groups");
                bundle.putString("label", "wa");
                bundle.putLong("value", mGroupNumberWA);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "total_groups");
                bundle.putString("label", "dcim");
                bundle.putLong("value", mGroupNumberDCIM);
                new AnalyticsHandler().logGAEvent(bundle);

                int deletedDupWa = 0, deletedDupDcim = 0, deletedBestWa = 0, deletedBestDcim = 0, unselectedWa = 0, unselectedDcim = 0;

                // Walks every row once to split counts by type: rows whose path is in the trash
                // list count as deleted duplicates, checked first images count as deleted best
                // copies, and unchecked rows count as unselected. Rows with no image skip all
                // three checks, and one row can fall in more than one bucket.
                for (SimilarTraversalModel model : mDuplicateImageList) {
                    ImageModel imageModel = model.getmSimilarPath();
                    if (imageModel != null && mTrashList.contains(imageModel.getPath())) {
                        try {
                            imageType = Integer.parseInt(imageModel.getImageType());
                        } catch (NumberFormatException e) {
                            imageType = Constants.DCIM;
                            e.printStackTrace();
                        }
                        if (imageType == Constants.DCIM) {
                            deletedDupDcim = deletedDupDcim + 1;
                        } else {
                            deletedDupWa = deletedDupWa + 1;
                        }
                    }
                    if (model.isChecked() && model.isFirstImage() && imageModel != null) {
                        try {
                            imageType = Integer.parseInt(imageModel.getImageType());
                        } catch (NumberFormatException e) {
                            imageType = Constants.DCIM;
                            e.printStackTrace();
                        }
                        if (imageType == Constants.DCIM) {
                            deletedBestDcim = deletedBestDcim + 1;
                        } else {
                            deletedBestWa = deletedBestWa + 1;
                        }
                    }
                    if (!model.isChecked() && imageModel != null) {
                        try {
                            imageType = Integer.parseInt(imageModel.getImageType());
                        } catch (NumberFormatException e) {
                            imageType = Constants.DCIM;
                            e.printStackTrace();
                        }
                        if (imageType == Constants.DCIM) {
                            unselectedDcim = unselectedDcim + 1;
                        } else {
                            unselectedWa = unselectedWa + 1;
                        }
                    }
                }

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "deleted_dup");
                bundle.putString("label", "wa");
                bundle.putLong("value", deletedDupWa);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "deleted_dup");
                bundle.putString("label", "dcim");
                bundle.putLong("value", deletedDupDcim);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "deleted_best");
                bundle.putString("label", "wa");
                bundle.putLong("value", deletedBestWa);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "deleted_best");
                bundle.putString("label", "dcim");
                bundle.putLong("value", deletedBestDcim);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "unselected");
                bundle.putString("label", "wa");
                bundle.putLong("value", unselectedWa);
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_images");
                bundle.putString("action", "unselected");
                bundle.putString("label", "dcim");
                bundle.putLong("value", unselectedDcim);
                new AnalyticsHandler().logGAEvent(bundle);

                // Every unchecked row has its image path marked ignored in the database before the
                // screen is left.
                for (SimilarTraversalModel model : mDuplicateImageList) {
                    if (!model.isChecked()) {
                        AppDBHelper.getInstance(getApplicationContext()).markImageIgnored(model.getmSimilarPath().getPath());
                    }
                }

                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MovingToTrashActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                list.addAll(mTrashList);
                intent.putStringArrayListExtra("extra_path_list", list);
                intent.putExtra("extra_type", "type_image");
                intent.putExtra("no_of_global_images", mTrashList.size());
                intent.putExtra("extra_result_screen_type", 2);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(DuplicateImageActivity.this, intent);
                finish();
            }
        });
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Converts 25 dp to pixels for the banner's swing distance, turns the loop flag on and starts
     * with the downward swing.
     */
    private void startAnimation() {
        mAnimate = true;
        mTranslateDistance = UtilityMethods.convertDpToPixel((float) 25, DuplicateImageActivity.this);
        rotateAntiClockWise();
    }

    /**
     * mLastIndexForDbCall is the highest duplicate id already walked; mRecyclerLastItemPosition is
     * the row count the adapter has been told about; mTotalScanTOCheck stays Integer.MAX_VALUE
     * unless checkConditionForBannerUpdate lowers it for the first two runs.
     */
    private int mLastIndexForDbCall = 0, mRecyclerLastItemPosition = 0, mTotalScanTOCheck = Integer.MAX_VALUE;

    /**
     * Appends groups whose ids run from mLastIndexForDbCall + 1 to the current maximum id, with
     * the same rows and counters as getData, then tells the adapter about only the new range. When
     * limit_scan_duplicate_image is non-zero it does none of this and shows the completion banner
     * instead.
     */
    private void updateData() {
        if(PrefManager.getInstance(getApplicationContext()).getInt("limit_scan_duplicate_image")!=0){
            scanningCompleteBanner();
            return;
        }

        scannedCount = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(18);
        mProgressBar.setProgress(scannedCount);
        // Uses totalImageCountRemaining from the previous call, because it is only refreshed
        // further down.
        mProgressBar.setMax(scannedCount + totalImageCountRemaining);
        mScanningDupicateWithCOunt.setText(getString(R.string.scanning_duplicates_count, scannedCount));
        mToolbarText.setText(getString(R.string.scanning_duplicates_count, scannedCount));
        int maxId = AppDBHelper.getInstance(getApplicationContext()).getMaxDuplicateId();
        // Ids are walked one by one; an id with no images leaves mLastIndexForDbCall unchanged,
        // while any non-empty set, even a single image, moves it forward.
        for (int i = mLastIndexForDbCall + 1; i <= maxId; i++) {
            List<ImageModel> integerArrayListWithId = AppDBHelper.getInstance(getApplicationContext()).getDuplicateImageById(i);
            if (UtilityMethods.isNotEmptyCollection(integerArrayListWithId)) {
                if (integerArrayListWithId != null && integerArrayListWithId.size() > 1) {
                    if (!headerVisible) {
                        mDuplicateImageList.add(new SimilarTraversalModel(null, null, false));
                        headerVisible = true;
                    }
                    mDuplicateImageList.add(new SimilarTraversalModel("Group " + (mGroupNumber), null, false));

                    for (int j = 0; j < integerArrayListWithId.size(); j++) {

                        if (j == 0) {

                            if (mDuplicateImageList.add(new SimilarTraversalModel("Group " + (mGroupNumber), integerArrayListWithId.get(j), true))) {
                                totalDuplicateCount++;
                            }

                        } else {
                            if (mDuplicateImageList.add(new SimilarTraversalModel("Group " + (mGroupNumber), integerArrayListWithId.get(j), false))) {
                                totalDuplicateCount++;
                                if (!mTrashList.contains(integerArrayListWithId.get(j).getPath()))
                                    mTrashList.add(integerArrayListWithId.get(j).getPath());

                            }
                        }
                        try {
                            imageType = Integer.parseInt(integerArrayListWithId.get(j).getImageType());
                        } catch (NumberFormatException e) {
                            imageType = Constants.DCIM;
                            e.printStackTrace();
                        }
                        if (imageType == Constants.DCIM)
                            mtotalDupDCIM++;
                        else
                            mtotalDupWA++;
                    }
                    mGroupNumber++;
                    if (imageType == Constants.DCIM)
                        mGroupNumberDCIM++;
                    else
                        mGroupNumberWA++;
                }
                mLastIndexForDbCall = i;
            }
        }

        if (null != mDuplicateImageList) {
            mTotalSIzeAppBar.setText(String.valueOf(totalDuplicateCount));
            checkConditionForBannerUpdate();
            // Row 0 is rebound, then the insert covers only rows added in this call. Example: with
            // 10 rows announced and 25 now in the list, 15 rows are inserted starting at position
            // 10.
            mJunkAdapter.notifyItemChanged(0);
            mJunkAdapter.notifyItemRangeInserted(mRecyclerLastItemPosition, mDuplicateImageList.size() - mRecyclerLastItemPosition);
            mRecyclerLastItemPosition = mDuplicateImageList.size();
            int totalImageCount = AppDBHelper.getInstance(DuplicateImageActivity.this).getImagesWhereStatusSize(20);
            totalImageCountRemaining = totalImageCount;
            // With no duplicate rows and fewer images still at status 20 than the threshold,
            // noResultFound shows the banner and leaves for the result screen.
            if (totalDuplicateCount == 0 && totalImageCount < RemoteConfig.getInt(R.string.error_in_not_scanned)) {
                noResultFound();
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the chosen language first and then with ViewPump, so both
        // apply to the views inflated by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }

    @Override
    public void onBackPressed() {
        // A visible zoom is closed instead of leaving; otherwise the activity finishes. The
        // analytics event is logged in both cases.
        if (expandedImageContainer != null && expandedImageContainer.getVisibility() == View.VISIBLE) {
            expandedImageClick();
        } else {
            finish();
        }
        Bundle bundle = new Bundle();
        bundle.putString("category", "home_screen_source");
        bundle.putString("action", "review_duplicate");
        new AnalyticsHandler().logGAEvent(bundle);

    }

    @Override
    public void onClick(View v) {
        // Only clicks from the view with id close_view close the zoom.
        if (v.getId() == R.id.close_view)
            expandedImageClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefManager.getInstance(getApplicationContext()).putBoolean("seen_duplicate_image", true);
        // A non-zero limit_scan_duplicate_image sizes the list through DuplicateList's int
        // constructor and, in updateData, makes the first refresh show the completion banner.
        mDuplicateImageList = PrefManager.getInstance(getApplicationContext()).getInt("limit_scan_duplicate_image") != 0 ? new DuplicateList<>(PrefManager.getInstance(getApplicationContext()).getInt("limit_scan_duplicate_image")) :
                new DuplicateList<>();
        new FeatureAnalytics(getApplicationContext()).sendAnalyticsDuplicateImage("review");
        int landedOnUnique = PrefManager.getInstance(getApplicationContext()).getInt("landed_on_duplicate_review_unique");
        // Counts visits since the last delete; only the first of them logs the unique review
        // event.
        landedOnUnique = landedOnUnique + 1;
        PrefManager.getInstance(getApplicationContext()).putInt("landed_on_duplicate_review_unique", landedOnUnique);
        PrefManager.getInstance(getApplicationContext()).putBoolean("seen_duplicate_home_noti", true);
        if (landedOnUnique == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("category", "dup_review_to_result");
            bundle.putString("action", "unique");
            bundle.putString("label", "review");
            bundle.putLong("value", landedOnUnique);
            new AnalyticsHandler().logGAEvent(bundle);
        }
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // A source extra of notification_duplicate marks the visit as coming from the
            // notification for the delete analytics; the boolean from_notification extra only logs
            // a click event carrying the notification counter.
            if ("notification_duplicate".equals(bundle.getString("source"))) {
                mScreenSource = FROM_NOTIFICATION;
                bundle = new Bundle();
                bundle.putString("category", "dup_review_screen");
                bundle.putString("action", "source");
                bundle.putString("label", "notification");
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_to_result");
                bundle.putString("action", "notification");
                bundle.putString("label", "review");
                new AnalyticsHandler().logGAEvent(bundle);
            }else if(bundle.getBoolean(FROM_NOTIFICATION)){
                mGAParams = new Bundle();
                mGAParams.putString("category", "notifications");
                mGAParams.putString("action", "duplicate_image");
                mGAParams.putString("label", "clicked");
                mGAParams.putInt("cd", 8);
                mGAParams.putString("cd_value", ""+PrefManager.getInstance(DuplicateImageActivity.this).getInt("notification_counter"));
                new AnalyticsHandler().logGAEvent(mGAParams);
            }
        }

        // Lets the layout draw under the status bar: system UI flags on Lollipop and later, a
        // translucent status bar on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_duplicate_image);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mAppBarLayout = findViewById(R.id.appBar);
        card_text = findViewById(R.id.card_text);
        mTotalSIzeAppBar = findViewById(R.id.total_size);
        container = findViewById(R.id.container);
        mProceedCard = findViewById(R.id.card_proceed);
        // Raises the card while pressed and lowers it on release; returning false leaves the event
        // to the click listener.
        mProceedCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mProceedCard.setCardElevation(8f);
                        return false;
                    }
                    case MotionEvent.ACTION_UP: {
                        mProceedCard.setCardElevation(2f);
                        return false;
                    }
                }

                return false;
            }
        });
        mToolbarText = findViewById(R.id.total_selected_text);
        mBannerGhost = findViewById(R.id.banner);
        mScanningLayout = findViewById(R.id.scanning_layout);
        mScanComplete = findViewById(R.id.scan_completed_layout);
        mProgressBar = findViewById(R.id.hint_progress);
        mScanningDupicateWithCOunt = findViewById(R.id.scanning_duplicate_text);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mAppBarLayout.addOnOffsetChangedListener(this);
        // The progress bar and texts written by getData are bound above, because initRecyclerView
        // loads data at once.
        initRecyclerView();
        mProceedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrashList.size() > 0) {
                    showConfirmationDialog();
                } else Toast.makeText(DuplicateImageActivity.this, "Please select some Images!", Toast.LENGTH_SHORT).show();
            }
        });

        startAnimation();
        new AnalyticsHandler().logGAScreen("dup_review");

        // The receiver is registered only until the first delete has happened; after that the
        // banner depends on polling and the thresholds alone.
        if(!PrefManager.getInstance(getApplicationContext()).getBoolean("is_duplicate_deleted_first_time")) {
            IntentFilter iff = new IntentFilter();
            iff.addAction("hundered_scanned_duplicate_broadcast");
            LocalBroadcastManager.getInstance(this).registerReceiver(allImageScanned, iff);
        }
        AppDBHelper.getInstance(getApplicationContext()).getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH);
    }

    @Override
    protected void onDestroy() {
        // Stops the polling, drops the receiver, and increments the run count that picks the scan
        // threshold in checkConditionForBannerUpdate.
        super.onDestroy();
        if (handler != null && null != refreshRecycler) {
            handler.removeCallbacks(refreshRecycler);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(allImageScanned);
        PrefManager.getInstance(getApplicationContext()).putInt("get_run_count_duplicate", (PrefManager.getInstance(getApplicationContext()).getInt("get_run_count_duplicate") + 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            if ("notification_duplicate".equals(bundle.getString("source"))) {
                mScreenSource = FROM_NOTIFICATION;
                bundle = new Bundle();
                bundle.putString("category", "dup_review_screen");
                bundle.putString("action", "source");
                bundle.putString("label", "notification");
                new AnalyticsHandler().logGAEvent(bundle);

                bundle = new Bundle();
                bundle.putString("category", "dup_review_to_result");
                bundle.putString("action", "notification");
                bundle.putString("label", "review");
                new AnalyticsHandler().logGAEvent(bundle);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (scrollRange == -1)
            scrollRange = appBarLayout.getTotalScrollRange();
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float alpha = (float) Math.abs(verticalOffset) / totalScrollRange;
        mToolbarText.setAlpha(alpha);
        // Refreshed on every offset change, so the texts follow mTrashList's size as the user
        // scrolls.
        card_text.setText(getString(R.string.delete_selected_photos, mTrashList.size()));
        mToolbarText.setText(mScanningLayout.getVisibility() == View.VISIBLE ? getString(R.string.scanning_duplicates_count, scannedCount)
                : getString(R.string.selected_total, mTrashList.size()));

        mScanningLayout.setAlpha(1 - (alpha * 1.5f));
        mScanComplete.setAlpha(1 - (alpha * 1.5f));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void trashModified(Set<String> trashList) {
        card_text.setText(getString(R.string.delete_selected_photos, trashList.size()));
        mToolbarText.setText(mScanComplete.getVisibility() == View.VISIBLE ? getString(R.string.selected_total, trashList.size())
                : getString(R.string.scanning_duplicates_count, scannedCount));
        mProceedCard.setCardBackgroundColor(trashList.size() == 0 ? Color.parseColor("#cccccc") :
                Color.parseColor("#23c795"));
    }

    @Override
    public void zoomImageFromThumb(final View thumbView, String path) {
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        Uri mUri = Uri.fromFile(new File(path));
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        expandedImageContainer = findViewById(R.id.expanded_image_container);
        ImageView zoomedImageView = findViewById(R.id.expanded_image);
        ImageView closeButtton = findViewById(R.id.close_view);

        Picasso.get().load(mUri).resize(400, 400).centerInside().error(R.mipmap.ic_launcher).into(zoomedImageView);

        thumbView.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container)
                .getGlobalVisibleRect(containerBounds, globalOffset);
        // Subtracting the container's global origin from both rectangles puts them in the
        // container's own coordinates.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        containerBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        if ((float) containerBounds.width() / containerBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = (float) startBounds.height() / containerBounds.height();
            float startWidth = startScale * containerBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScale = (float) startBounds.width() / containerBounds.width();
            // Example: a 1080 by 1920 container and a 300 by 300 thumbnail take this branch:
            // startScale = 300 / 1080, about 0.278, startHeight about 533, deltaHeight about 117,
            // so the top moves up and the bottom down by about 117 pixels.
            float startHeight = startScale * containerBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        expandedImageContainer.setVisibility(View.VISIBLE);

        // Pivot at the top-left corner, so scaling grows from the same corner that View.X and
        // View.Y move.
        expandedImageContainer.setPivotX(0f);
        expandedImageContainer.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator
                .ofFloat(expandedImageContainer, View.X,
                        startBounds.left, containerBounds.left))
                .with(ObjectAnimator
                        .ofFloat(expandedImageContainer,
                                View.Y, startBounds.top, containerBounds.top))
                .with(ObjectAnimator
                        .ofFloat(expandedImageContainer,
                                View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator
                        .ofFloat(expandedImageContainer,
                                View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                mCurrentAnimator = null;
            }
        });
        set.start();
        mCurrentAnimator = set;

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        expandedImageContainer.setOnClickListener(this);
        // Both listeners point at onClick, which acts only on the close button's id.
        closeButtton.setOnClickListener(this);
    }

    /**
     * Grid layout manager that catches any exception thrown while laying out children and only
     * prints its stack trace, so a failed layout pass does not propagate out of onLayoutChildren.
     */
    private class MyLinearLayoutManager extends GridLayoutManager {

        public MyLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MyLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
