/*
 * Shows the result screen after image compression. It reads the image count and saved size from
 * the launch extras, fills the header, and gives a list of follow-up actions to
 * ImageCompressionResultAdapter, which calls back into this activity to open other screens, show
 * the accessibility prompt, send feedback or share the app. Scrolling the collapsing app bar
 * drives onOffsetChanged, which fades, resizes and moves the header views. A local broadcast
 * triggers a one-time count-up of the coin balance. The accessibility flow shows a dialog, then an
 * overlay window with an AccRunnable thread, and opens system settings for a result that
 * onActivityResult uses to clean up.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velvomex.junkcleaner.Adapter.ImageCompressionResultAdapter;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ImageCompressResultActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        ImageCompressionResultAdapter.ImageCompressionResultCallBack {

    /**
     * Launch-extra keys that onCreate reads as ints. A missing key reads as 0.
     */
    public static final String EXTRA_COMPRESSED_IMAGES_COUNT = "extra_compressed_images_count";
    public static final String EXTRA_COMPRESSED_IMAGES_SIZE = "extra_compressed_images_size";
    private static final String TAG = "ImageCompressResult";
    /**
     * Request code that onActivityResult treats as a video compression result. For this code it
     * reads the compressed video size and count from the returned extras.
     */
    private static final int REQUEST_CODE_COMPRESS_VIDEOS = 1001;
    /**
     * Kept as a field because onOffsetChanged formats the header text again on every scroll step,
     * using either the plain or the dotted string.
     */
    int compressedImagesCount = 0;
    /**
     * Held as a field so the dialog's click listeners can dismiss the same instance that
     * openAccessibilityHelper created.
     */
    private Dialog accessibilityDialog;
    private TextView mNoOfImages;
    private TextView mSizeSaved;
    private ImageCompressionResultAdapter mResultAdapter;
    private CollapsingToolbarLayout mCollapseToolbar;
    private ImageView mImageTick;
    private TextView coins;
    /**
     * Set only in openAccessibilitySettings. onActivityResult uses both fields to remove the
     * overlay; if they were never set, the call fails inside its try block and is only logged.
     */
    private WindowManager mWindowManager;
    private View mOverlayLayout;
    /**
     * Background task started with the overlay. onActivityResult stops it once the settings screen
     * returns.
     */
    private AccRunnable mAccRunnable;
    /**
     * A shared bundle that is replaced before each analytics event, so no event sees values from
     * an earlier one.
     */
    private Bundle mGAParams;
    /**
     * The coin balance currently shown. onCreate starts it at the balance before the last reward,
     * the receiver moves it to the new balance, and onResume redraws it.
     */
    private int mOldCoins = 0;

    /**
     * Counts the coin text from oldValue up to newValue over 3000 ms. The text is amber while
     * counting and turns white at the end. Example: from 100 to 120, the text steps through the
     * values between 100 and 120, then turns white.
     */
    private void startCountAnimation(final int oldValue, final int newValue) {
        ValueAnimator animator = ValueAnimator.ofInt(oldValue, newValue);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coins.setText(animation.getAnimatedValue().toString());
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                coins.setTextColor(Color.parseColor("#ffb123"));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coins.setTextColor(Color.parseColor("#ffffff"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        animator.start();
    }

    /**
     * Listens for the coin-animation broadcast registered in onCreate and plays the count-up at
     * most once per registration.
     */
    BroadcastReceiver coinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velvomex.junkcleaner.animate.result.coin")) {
                // Unregisters itself on the first matching broadcast, so later broadcasts cannot
                // restart the animation.
                LocalBroadcastManager.getInstance(ImageCompressResultActivity.this).unregisterReceiver(coinReceiver);

                // A zero last reward means nothing was earned, so the balance text is left
                // unchanged. Otherwise mOldCoins takes the new total, so onResume shows the new
                // total and not the old one.
                if (FeatureManager.getLastOutputCoin() != 0){
                    startCountAnimation(mOldCoins, FeatureManager.getUserCoins());
                    mOldCoins = FeatureManager.getUserCoins();
                }
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the locale first, then the ViewPump wrapper over it, so inflated views get both
        // the chosen language and the Calligraphy fonts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.createLanguageContext(newBase)));
    }


    /**
     * Each navigation callback starts its target screen and finishes this one, so pressing back
     * from the target does not return to this result page.
     */
    @Override
    public void compressImages() {
        startActivity(new Intent(ImageCompressResultActivity.this,
                ImageCompressionReviewActivity.class));
        finish();
    }

    @Override
    public void compressVideos() {
        startActivity(new Intent(ImageCompressResultActivity.this,
                VideoCompressionActivity.class));
        finish();
    }

    @Override
    public void duplicateImages() {
        startActivity(new Intent(ImageCompressResultActivity.this,
                DuplicateImageScanningActivity.class));
        finish();
    }


    @Override
    public void junkImages() {
        startActivity(new Intent(ImageCompressResultActivity.this,
                ImageScanningActivity.class));
        finish();
    }

    @Override
    public void junkVideos() {
        startActivity(new Intent(ImageCompressResultActivity.this,
                VideoScanningActivity.class));
        finish();
    }

    /**
     * Logs an "enabled" event whenever the accessibility service instance exists, whatever the
     * request code. Codes 6, 18 and 19 are the responseCode values passed through
     * openAccessibilitySettings. Each of them removes the overlay, stops AccRunnable, and reports
     * the code to the adapter only if the service is running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccessibilityAutomation.getSharedInstance() != null) {
            mGAParams = new Bundle();
            mGAParams.putString("category", "accessibility_pop_up");
            mGAParams.putString("action", ImagesAnalyticsConstants.Action.ENABLED);

            AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
            mAnalyticsHandler.logGAEvent(mGAParams);
        }
        if (requestCode == 6) {

            try {
                // Throws if the overlay was never added or was already removed by its cancel
                // button. The exception is caught so the rest of this branch still runs.
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }

            if (AccessibilityAutomation.getSharedInstance() != null) {
                // Code 6 also turns on the real-time junk feature once the service is present.
                mResultAdapter.setAccessibilityRunning(6);
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, this);
            }
        } else if (requestCode == 18) {

            try {
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() == null) {
                return;
            }
            mResultAdapter.setAccessibilityRunning(18);
        } else if (requestCode == 19) {
            try {
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }
            if (AccessibilityAutomation.getSharedInstance() == null) {
                return;
            }
            mResultAdapter.setAccessibilityRunning(19);
        } else if (requestCode == REQUEST_CODE_COMPRESS_VIDEOS) {
            // A missing extras bundle leaves both values at 0, so the adapter is still told that
            // compression finished.
            Bundle bundle = data.getExtras();
            int sizeOfVideosCompressed = 0;
            int noOfVideosCompressed = 0;
            if (bundle != null) {
                sizeOfVideosCompressed = bundle.getInt("extra_compressed_video_size");
                noOfVideosCompressed = bundle.getInt("extra_compressed_video_count");
            }
            mResultAdapter.videoCompressionDone(sizeOfVideosCompressed, noOfVideosCompressed);

        } else {
            // Any other request code goes to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_compress_result);

        AppBarLayout mAppBarLayout = findViewById(R.id.appbar);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mAppBarLayout.addOnOffsetChangedListener(ImageCompressResultActivity.this);
        mNoOfImages = findViewById(R.id.no_of_images_compressed);
        mSizeSaved = findViewById(R.id.size_saved);
        mImageTick = findViewById(R.id.imageTick);
        mCollapseToolbar = findViewById(R.id.collapse_toolbar_layout);
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.velvomex.junkcleaner.animate.result.coin");
        LocalBroadcastManager.getInstance(this).registerReceiver(coinReceiver, homeFilter);

        coins = findViewById(R.id.coins);
        // Starts the displayed balance before the latest reward. Example: 120 coins with a last
        // output of 20 shows 100, and the broadcast later counts it up to 120.
        mOldCoins = FeatureManager.getUserCoins() - FeatureManager.getLastOutputCoin();
        coins.setText(mOldCoins + "");
        Bundle bundle = getIntent().getExtras();
        int compressedImagesSize = 0;
        // Without extras, the count and size stay 0, and the header shows zero values.
        if (bundle != null) {
            compressedImagesCount = bundle.getInt(EXTRA_COMPRESSED_IMAGES_COUNT);
            compressedImagesSize = bundle.getInt(EXTRA_COMPRESSED_IMAGES_SIZE);
        }

        String compressedCountText = getString(R.string.images_compressed_count, compressedImagesCount);
        mNoOfImages.setText(compressedCountText);

        String sizeSaved = getString(R.string.size_reduced_count, compressedImagesSize);
        mSizeSaved.setText(sizeSaved);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // False keeps the list in normal top-to-bottom order.
        boolean shouldReverseLayout = false;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, shouldReverseLayout);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity is both the context and the ImageCompressionResultCallBack, so the
        // adapter's buttons call the methods below.
        mResultAdapter = new ImageCompressionResultAdapter(this, this);
        mRecyclerView.setAdapter(mResultAdapter);
        // 12 dp converted to pixels for the current screen. The decoration uses it only below the
        // last list item.
        int decorationOffset = (int) UtilityMethods.convertDpToPixel(12, this);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(decorationOffset);
        mRecyclerView.addItemDecoration(itemDecoration);

        //show bonus when compression results appear
        UtilityMethods.showBonusPopUp(this, 2);
    }

    /**
     * Maps the app bar's scroll to header effects. percentage runs from 0 (expanded) to 1
     * (collapsed). Alpha is 1 - 2 × percentage, so the tick and size text are invisible by half
     * collapse. Text size grows from 14 to 21 sp.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) totalScrollRange;
        float percentageOffset = percentage * 100.0f;
        float alphaFactor = percentage * 2;
        float alphaValue = 1.0f - alphaFactor;

        mImageTick.setAlpha(alphaValue);
        mSizeSaved.setAlpha(alphaValue);

        float textSizeX = percentageOffset * 0.07f;
        mNoOfImages.setTextSize(14.0f + textSizeX);

        // A new params object on every callback replaces the text view's layout params, so the
        // margins set below are applied again each time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int collapseToolBarHeight = mCollapseToolbar.getHeight();
        // h/5 is integer division before scaling. Example: for a height of 400, the top margin is
        // 50 when expanded and 50 + round(80 × 1.04) = 133 when collapsed.
        int topMargin = collapseToolBarHeight / 8 + Math.round((collapseToolBarHeight / 5) * 1.04f * percentage);
        // Above 73% collapse, the count switches to the dotted string, aligned left with a 70 dp
        // indent. This keeps it clear of the toolbar's up button.
        if ((int) percentageOffset > 73) {
            String compressedCountText = getString(R.string.images_compressed_count_dots, compressedImagesCount);
            mNoOfImages.setText(compressedCountText);
            mNoOfImages.setGravity(Gravity.LEFT);
            params.setMargins((int) UtilityMethods.convertDpToPixel(70, this), topMargin, 0, 0);
        } else {
            String compressedCountText = getString(R.string.images_compressed_count, compressedImagesCount);
            mNoOfImages.setText(compressedCountText);
            mNoOfImages.setGravity(Gravity.CENTER);
            params.setMargins(0, topMargin, 0, 0);
        }
        mNoOfImages.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Also covers the case where no coin broadcast arrived and the receiver is still
        // registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(coinReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the adapter's items on return, for example after the accessibility settings
        // screen or another screen has changed state.
        mResultAdapter.notifyDataSetChanged();
        // Redraws the balance from mOldCoins. After an animation, this already holds the new
        // total.
        coins.setText(mOldCoins+"");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Shows a full-screen consent dialog. Tapping outside or pressing disagree logs "disagree" and
     * reports code 20 to the adapter. Continue logs "agree" and passes the same responseCode to
     * openAccessibilitySettings, and onActivityResult later receives that code.
     */
    @Override
    public void openAccessibilityHelper(final int responseCode) {
        accessibilityDialog = new Dialog(this, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);
        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");

                AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                mAnalyticsHandler.logGAEvent(mGAParams);
                accessibilityDialog.dismiss();
                mResultAdapter.setAccessibilityRunning(20);
            }
        });
        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");

                AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                mAnalyticsHandler.logGAEvent(mGAParams);
                accessibilityDialog.dismiss();
                mResultAdapter.setAccessibilityRunning(20);
            }
        });
        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "agree");

                AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
                mAnalyticsHandler.logGAEvent(mGAParams);
                openAccessibilitySettings(responseCode);

            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = accessibilityDialog.getWindow();
        // Copies the window's current attributes so that only the width and height change.
        lp.copyFrom(window.getAttributes());
        //This makes the accessibilityDialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // The "pop_up_fired" event is logged before show, each time this method runs.
        mGAParams = new Bundle();
        mGAParams.putString("category", "accessibility_pop_up");
        mGAParams.putString("action", "pop_up_fired");

        AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
        mAnalyticsHandler.logGAEvent(mGAParams);
        accessibilityDialog.show();

    }

    /**
     * Adds a bottom overlay from application-level services and starts AccRunnable on a thread
     * named "acc". It then opens system accessibility settings for a result under responseCode, so
     * onActivityResult can remove the overlay and stop the runnable afterwards.
     */
    public void openAccessibilitySettings(final int responseCode) {
        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOverlayLayout = inflater.inflate(R.layout.accessibility_permission, null);
        TextView spanText = mOverlayLayout.findViewById(R.id.span_text_view);
        TextView permissionHelperText = mOverlayLayout.findViewById(R.id.permission_helper_text);

        String title = String.format("\uD83C\uDF1F %s \uD83C\uDF1F", getString(R.string.app_name));
        Spannable sb = new SpannableString(title);
        // Colours the whole title. The typeface span below covers the same range.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)),
                0, title.length(), 0);
        Typeface brandon = TypefaceUtils.load(getAssets(), "fonts/brandon_medium.ttf");
        sb.setSpan(new CalligraphyTypefaceSpan(brandon), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setText(sb, TextView.BufferType.SPANNABLE);

        String permissionText = "Give permission to ";
        permissionText += "save upto 1.2 GB";
        Spannable st = new SpannableString(permissionText);
        // indexOf must find the highlighted phrase in permissionText. If the two texts drift apart,
        // it returns -1 and setSpan throws.
        st.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)),
                permissionText.indexOf("save upto 1.2 GB"), permissionText.indexOf("save upto 1.2 GB") + "save upto 1.2 GB".length(),
                0);
        st.setSpan(new CalligraphyTypefaceSpan(brandon),
                permissionText.indexOf("save upto 1.2 GB"), permissionText.indexOf("save upto 1.2 GB") + "save upto 1.2 GB".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permissionHelperText.setText(st, TextView.BufferType.SPANNABLE);


        ImageView mCancel = mOverlayLayout.findViewById(R.id.cancel);
        // Lets the user close the overlay early. onActivityResult's later removal then fails and
        // is only logged.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mWindowManager.removeView(mOverlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int LAYOUT_FLAG;
        // From Android O onward, apps must use TYPE_APPLICATION_OVERLAY for overlay windows. Older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE means the overlay never takes input focus, so key input keeps going
        // to the settings screen beneath it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.BOTTOM;
        // If addView throws, the runnable is never started, but the settings screen below still
        // opens.
        try {
            mWindowManager.addView(mOverlayLayout, params);
            mAccRunnable = new AccRunnable(mWindowManager, mOverlayLayout, this);
            new Thread(mAccRunnable, "acc").start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(i, responseCode);
        AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
        mAnalyticsHandler.logGAScreen("permission_accessibility");

    }


    /**
     * Opens this app's own listing via a market URI. finish() in the finally block closes the
     * screen whether or not an app handled the intent.
     */
    @Override
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "play store redirection failed ");
        } finally {
            finish();
        }
    }

    @Override
    public void reviewTrash() {
        // Unlike the other navigation callbacks, this does not finish, so back returns to this
        // screen.
        Intent intent = new Intent(getApplicationContext(), TrashActivity.class);
        startActivity(intent);
    }

    /**
     * Always marks the review as done. Events are logged only if at least one box is ticked or the
     * text is not empty. The first event records every flag and the text together. Then one bundle
     * is reused, with its label overwritten for each ticked flag, so each flag logs its own event.
     */
    @Override
    public void sendNegativeFeedback(boolean no_junk_found, boolean hated_coin_system, boolean wrong_junk_image, boolean wrong_duplicates, String editText) {
        Log.i(TAG, "Review Send button clicked");
        PrefManager.getInstance(this).setReview(true);
        if (no_junk_found || hated_coin_system || wrong_junk_image || wrong_duplicates ||
                UtilityMethods.isNotNullOrEmpty(editText)) {
            Bundle bundle = new Bundle();
            bundle.putString("wrong_duplicates", wrong_duplicates + "");
            bundle.putString("wrong_junk_image", wrong_junk_image + "");
            bundle.putString("hated_coin_system", hated_coin_system + "");
            bundle.putString("no_junk_found", no_junk_found + "");
            bundle.putString("send", "true");
            bundle.putString("review", editText);
            AnalyticsHandler mAnalyticsHandler = new AnalyticsHandler();
            mAnalyticsHandler.logEvent("feedback", bundle);

            bundle = new Bundle();
            bundle.putString("category", "feedback");
            bundle.putString("action", "negative");
            if (no_junk_found) {
                bundle.putString("label", "difficult");
                mAnalyticsHandler.logGAEvent(bundle);
                Log.d(AnalyticsConstants.GATAG, bundle.toString());
            }
            if (hated_coin_system) {
                bundle.putString("label", "app_crashed");
                mAnalyticsHandler.logGAEvent(bundle);
                Log.d(AnalyticsConstants.GATAG, bundle.toString());
            }
            if (wrong_junk_image) {
                bundle.putString("label", "data_lost");
                mAnalyticsHandler.logGAEvent(bundle);
                Log.d(AnalyticsConstants.GATAG, bundle.toString());
            }
            if (wrong_duplicates) {
                bundle.putString("label", "slow_process");
                mAnalyticsHandler.logGAEvent(bundle);
                Log.d(AnalyticsConstants.GATAG, bundle.toString());
            }
            // Changes the action to "negative_text" and logs the text as the label. Example: only
            // no_junk_found plus text "x" logs negative/difficult, then negative_text/x.
            if (UtilityMethods.isNotNullOrEmpty(editText)) {
                bundle.putString("action", "negative_text");
                bundle.putString("label", editText);
                mAnalyticsHandler.logGAEvent(bundle);
                Log.d(AnalyticsConstants.GATAG, bundle.toString());
            }
        }
    }

    @Override
    public void shareApp() {
        Log.i(TAG, "Share App Clicked");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
        sendIntent.setType("text/plain");
        // A chooser lets the user pick the target app, instead of a saved default handling the
        // share.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_app)));
    }

    /**
     * Adds mSpace below the last item only. Example: 12 dp at density 2 gives 24 px below the last
     * card.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;

        SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Items other than the last one keep the offsets they were given.
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.bottom = mSpace;
                outRect.top = 0;
            }
        }
    }
}
