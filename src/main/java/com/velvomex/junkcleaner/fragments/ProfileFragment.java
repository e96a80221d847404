/*
 * Shows a profile screen with the user's coin count in two text views and a vertical list run by
 * JunkAdapterProfile, which gets this fragment as its callback. When the adapter asks for
 * accessibility, a consent dialog appears. On agreement, the fragment floats a bottom overlay
 * above other apps, starts an AccRunnable on its own thread and opens the system accessibility
 * settings for a result. onActivityResult removes that overlay, stops the runnable and, if the
 * accessibility service instance exists, passes the request code back to the adapter. It also
 * handles a video-compression result and a code that relaunches the home screen, and it forwards
 * the back button to the host activity through CallBackListener.
 */
package com.velvomex.junkcleaner.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.velvomex.junkcleaner.Activities.HomeContainer;
import com.velvomex.junkcleaner.Activities.VideoCompressionActivity;
import com.velvomex.junkcleaner.Adapter.JunkAdapterProfile;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

/**
 * Implements the adapter's callback so that JunkAdapterProfile can ask this fragment to open the
 * accessibility flow or video compression. The View.OnClickListener part has an empty body.
 */
public class ProfileFragment extends Fragment implements JunkAdapterProfile.JunkCleanResultCallBack, View.OnClickListener {
    /**
     * Returns getActivity(), so it is null while the fragment is detached. Every call below
     * assumes it is attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    /**
     * Extra keys read from the compression result bundle in onActivityResult. A missing key reads
     * as 0 through Bundle.getInt.
     */
    public static final String EXTRA_COMPRESSED_VIDEO_COUNT = "extra_compressed_video_count";
    public static final String EXTRA_COMPRESSED_VIDEO_SIZE = "extra_compressed_video_size";
    private static final int REQUEST_CODE_COMPRESS_VIDEOS = 1001;

    /**
     * Set only when the host activity implements CallBackListener. Otherwise it stays null and the
     * back button does nothing.
     */
    private CallBackListener callBackListener;
    View rootView;
    private Dialog accessibilityDialog;
    private TextView availableCoin, coinToolBar;
    private LinearLayoutManager mGridLayoutVertical;
    private RecyclerView mProfileRecyclerView;
    private boolean mFromNotification = false;
    private boolean mFocusFeedCard = false;
    private Context mContext;
    private JunkAdapterProfile junkAdapterProfile;
    private Bundle mGAParams;
    private AppBarLayout mAppBarLayout;
    private ImageView mBackButon, toolbarCoinImage;
    /**
     * Thread and runnable created together in openAccessibilitySettings, only after the overlay
     * was added. accRunnable stays null if addView failed, which is why onActivityResult checks it
     * before stop().
     */
    private Thread accCheckThread;
    private AccRunnable accRunnable;
    /**
     * Both stay null until openAccessibilitySettings runs. Each removal of the overlay is wrapped
     * in try/catch so that calling it before then, or twice, does not crash.
     */
    private View overlayLayout;
    private WindowManager windowManager;

    int pendingRequestCode = -1;


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_profile, container, false);
    }

    /**
     * Wires the views, fills both coin texts from FeatureManager and builds the list. This must
     * run before onResume and onActivityResult, which use the adapter and the text views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (getLifecycleActivity() instanceof CallBackListener)
            callBackListener = (CallBackListener) getLifecycleActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        mBackButon = view.findViewById(R.id.back_button);
        availableCoin = view.findViewById(R.id.coins_available);
        coinToolBar = view.findViewById(R.id.coin_toolbar);
        toolbarCoinImage = view.findViewById(R.id.coin_image);
        // The toolbar shows the bare number while the body uses the formatted coins_available
        // string. With 250 coins the toolbar reads "250" and the other view shows that string with
        // 250 in it.
        coinToolBar.setText(String.valueOf(FeatureManager.getUserCoins()));
        availableCoin.setText(getString(R.string.coins_available, FeatureManager.getUserCoins()));
        initRecyclerView();
        mBackButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackListener != null)
                    callBackListener.onCallBack();
            }
        });
    }

    /**
     * Implemented by the host activity to handle the back button. The fragment never navigates
     * back by itself.
     */
    public interface CallBackListener {
        public void onCallBack();
    }

    /**
     * Keeps the context for onActivityResult, where it is passed to FeatureManager and
     * PrefManager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Refreshes the list and both coin counts on every return to the screen, so coins gained
     * elsewhere show up. The null check skips this before the views exist. The try/catch guards
     * getString, which throws when the fragment is not attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (junkAdapterProfile != null)
            junkAdapterProfile.notifyDataSetChanged();
        if (availableCoin != null) {
            try {
                availableCoin.setText(getString(R.string.coins_available, FeatureManager.getUserCoins()));
                coinToolBar.setText(String.valueOf(FeatureManager.getUserCoins()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs an "enabled" analytics event whenever the accessibility service instance exists,
     * whatever the request code. It then branches on the code that openAccessibilitySettings
     * passed through.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccessibilityAutomation.getSharedInstance() != null) {
            mGAParams = new Bundle();
            mGAParams.putString("category", "accessibility_pop_up");
            mGAParams.putString("action", ImagesAnalyticsConstants.Action.ENABLED);
            new AnalyticsHandler().logGAEvent(mGAParams);
        }
        // For code 8, after the overlay is removed and the runnable stopped, a live service turns
        // on the real-time junk feature, sets the "key_real_time_enabled" preference and tells the
        // adapter with code 8.
        if (requestCode == 8) {
            try {
                // removeViewImmediate takes the overlay off synchronously. A failure, such as when
                // no overlay was ever added, is only logged.
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e("ERROR_ACC", e.getMessage(), e);
            }
            if (accRunnable != null) accRunnable.stop();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, mContext);
                junkAdapterProfile.setAccessibilityRunning(8);
                PrefManager.getInstance(mContext).putBoolean("key_real_time_enabled", true);
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, mContext);
            }
        } else if (requestCode == 15) {
            try {
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e("ERROR_ACC", e.getMessage(), e);
            }
            if (accRunnable != null) accRunnable.stop();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                junkAdapterProfile.setAccessibilityRunning(requestCode);
            }
        } else if (requestCode == 16) {
            try {
                windowManager.removeViewImmediate(overlayLayout);
            } catch (Exception e) {
                Log.e("ERROR_ACC", e.getMessage(), e);
            }
            if (accRunnable != null) accRunnable.stop();
            if (AccessibilityAutomation.getSharedInstance() != null) {
                junkAdapterProfile.setAccessibilityRunning(requestCode);
            }
        } else if (requestCode == REQUEST_CODE_COMPRESS_VIDEOS) {
            Bundle b = data.getExtras();
            int videoCompressedCount = 0;
            int videoCompressedSize = 0;
            if (b != null) {
                videoCompressedSize = b.getInt(EXTRA_COMPRESSED_VIDEO_SIZE);
                videoCompressedCount = b.getInt(EXTRA_COMPRESSED_VIDEO_COUNT);
            }
            junkAdapterProfile.videoCompressionDone(videoCompressedSize, videoCompressedCount);
        }
        // This is checked apart from the chain above. On a "SUCCESS" message it finishes the host
        // activity and starts HomeContainer with the bonus flag extra set to "true". Any other
        // message, or no data, does nothing.
        if (requestCode == 120) {
            if (data != null && data.getStringExtra("MESSAGE") != null) {
                if ("SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
                    getLifecycleActivity().finish();
                    Intent intent = new Intent(getLifecycleActivity(), HomeContainer.class);
                    intent.putExtra("bonus_coin_awared_video", "true");
                    startActivity(intent);
                }
            }
        }
        // The super call runs last, after all branches, whichever code arrived.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a vertical LinearLayoutManager list whose adapter calls back into this fragment. It
     * runs from onViewCreated, so rootView must already be set.
     */
    private void initRecyclerView() {
        mProfileRecyclerView = rootView.findViewById(R.id.recycler_profile);
        mGridLayoutVertical = new LinearLayoutManager(getLifecycleActivity());
        junkAdapterProfile = new JunkAdapterProfile(getLifecycleActivity(), this);
        mProfileRecyclerView.setAdapter(junkAdapterProfile);
        mProfileRecyclerView.setLayoutManager(mGridLayoutVertical);
        mProfileRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePos = mGridLayoutVertical.findFirstCompletelyVisibleItemPosition();
                }
            }
        });
        // Smooth-scrolls to list position 9 when mFocusFeedCard is true.
        if (mFocusFeedCard) {
            mProfileRecyclerView.smoothScrollToPosition(9);
        }
    }

    /**
     * Builds a full-width, content-height dialog with the bonus image and two texts. Both texts
     * are formatted with videoBonus.
     */
    private void showBonusPopUp(int videoBonus) {
        final Dialog dialog = new Dialog(getLifecycleActivity(), R.style.Dialog1);
        dialog.setContentView(R.layout.badge_controller_ui);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((ImageView) dialog.findViewById(R.id.badge_img)).setImageDrawable(getResources().getDrawable(R.drawable.bonus_image_popup));
        ((TextView) dialog.findViewById(R.id.txt_badge)).setText(getString(R.string.bonus_title, videoBonus));
        ((TextView) dialog.findViewById(R.id.badge_text)).setText(getString(R.string.bonus_message, videoBonus));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the window's current attributes first keeps the dialog theme's other settings,
        // so only width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        try {
            // show() can throw if the activity window is already gone. The error is printed rather
            // than crashing.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows a full-screen consent dialog and logs "pop_up_fired" before it appears. The outside
     * area and the disagree button both log "disagree", dismiss the dialog and send code 17 to the
     * adapter. Continue logs "agree" and opens settings with the same requestCode, so the result
     * comes back to onActivityResult under that code.
     */
    @Override
    public void openAccessibilityHelper(final int requestCode) {
        accessibilityDialog = new Dialog(getLifecycleActivity(), R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);
        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);
                accessibilityDialog.dismiss();
                junkAdapterProfile.setAccessibilityRunning(17);
            }
        });
        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "disagree");
                new AnalyticsHandler().logGAEvent(mGAParams);
                accessibilityDialog.dismiss();
                junkAdapterProfile.setAccessibilityRunning(17);
            }
        });
        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility_pop_up");
                mGAParams.putString("action", "agree");
                new AnalyticsHandler().logGAEvent(mGAParams);
                openAccessibilitySettings(requestCode);
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = accessibilityDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mGAParams = new Bundle();
        mGAParams.putString("category", "accessibility_pop_up");
        mGAParams.putString("action", "pop_up_fired");
        new AnalyticsHandler().logGAEvent(mGAParams);
        accessibilityDialog.show();
    }

    /**
     * Replaces any earlier overlay with a new one and shows it at the bottom above other apps. If
     * adding succeeds, it starts the AccRunnable thread. It then opens accessibility settings for
     * a result, even if the overlay could not be added.
     */
    public void openAccessibilitySettings(int requestCode) {
        try {
            // On the first call windowManager is still null, so this throws and the exception is
            // swallowed.
            windowManager.removeView(overlayLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view goes straight into WindowManager rather than
        // into this fragment's layout.
        overlayLayout = inflater.inflate(R.layout.accessibility_permission, null);
        TextView spanTextView = overlayLayout.findViewById(R.id.span_text_view);
        TextView permTextView = overlayLayout.findViewById(R.id.permission_helper_text);
        String des = "\uD83C\uDF1F " + getString(R.string.app_name) + " \uD83C\uDF1F";

        int start = 0;
        // With start 0 the length is the whole title, so the color span and the font span cover
        // every character.
        int length = start + des.length();
        Spannable spannable = new SpannableString(des);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, length, 0);
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getLifecycleActivity().getAssets(), "fonts/brandon_medium.ttf"));
        spannable.setSpan(typefaceSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTextView.setText(spannable, TextView.BufferType.SPANNABLE);
        String helperText = "Give permission to " + "save upto 1.2 GB";
        Spannable magicHappensSpannable = new SpannableString(helperText);
        // Highlights the "save upto 1.2 GB" part
        magicHappensSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getLifecycleActivity(), R.color.text_color)), 19, 35, 0);
        // The prefix "Give permission to " is 19 characters and "save upto 1.2 GB" is 16, so 19 to
        // 35 is exactly the second part and ends at the string's length. The font span object is
        // also used for the title.
        magicHappensSpannable.setSpan(typefaceSpan, 19, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permTextView.setText(magicHappensSpannable, TextView.BufferType.SPANNABLE);
        // Cancel removes only the overlay. The settings screen and the AccRunnable thread keep
        // running.
        overlayLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        int LAYOUT_FLAG;
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for windows above other apps.
        // Older versions use TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission, and
        // without it addView throws into the catch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) getLifecycleActivity().getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(overlayLayout, params);
            // The runnable gets the same window manager, overlay and activity. Its stop() is
            // called from onActivityResult.
            accRunnable = new AccRunnable(windowManager, overlayLayout, getLifecycleActivity());
            accCheckThread = new Thread(accRunnable, "acc");
            accCheckThread.start();
        } catch (Exception e) {
            Log.e("ProfileActivity", e.getMessage(), e);
        }
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Starts VideoCompressionActivity with startActivity rather than for a result.
     */
    @Override
    public void openVideoCompression() {
        Intent intent = new Intent(getLifecycleActivity(), VideoCompressionActivity.class);
        startActivity(intent);
    }

}
