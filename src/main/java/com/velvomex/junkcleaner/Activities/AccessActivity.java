/*
 * Walks the user through granting accessibility access. On create it shows a full-screen consent
 * dialog. Continuing swaps that dialog for a bottom overlay window, starts AccRunnable on a thread
 * named "acc", and opens the system accessibility settings for result. On return the runnable is
 * stopped and the overlay removed. If AccessibilityAutomation then has a shared instance, the
 * activity shows the enabled screen and records the feature; otherwise it logs the refusal and
 * finishes. mWindowManager, mOverlayLayout and mAccRunnable are set in openAccessibilitySettings
 * and read by the cancel listener and onActivityResult.
 */
package com.velvomex.junkcleaner.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.LocaleManager;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.FeatureManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AccessActivity extends BaseActivity {
    private final static String TAG = "AccessActivity";
    /**
     * Overlay inflated in openAccessibilitySettings and removed either by its cancel icon or when
     * settings return; it stays null if the user never pressed continue.
     */
    private View mOverlayLayout;
    private WindowManager mWindowManager;
    /**
     * Background task given the window manager and overlay; it is null until addView succeeds,
     * which is why onActivityResult checks it before stopping.
     */
    private AccRunnable mAccRunnable;
    private Dialog accessibilityDialog;
    private Bundle mGAParams;

    // Logs the call and skips the launch when the intent is null
    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The request code is passed through unchanged, so onActivityResult receives the same 55
        // that openAccessibilitySettings supplies.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context is built first and then wrapped by ViewPump, so the activity gets
        // both the chosen language and Calligraphy font inflation.
        newBase = LocaleManager.createLanguageContext(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 55 is the request code used when launching the accessibility settings screen; results
        // for any other request are ignored here.
        if (requestCode == 55) {
            if (mAccRunnable != null) {
                mAccRunnable.stop();
            }

            // Removal is guarded because the overlay may already be gone via the cancel icon, or
            // never added if addView threw; a null window manager also lands in this catch and is
            // only logged.
            try {
                mWindowManager.removeViewImmediate(mOverlayLayout);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            // The outcome rests only on whether AccessibilityAutomation exposes a shared instance
            // once the user comes back from settings; coming back without one counts as refusal.
            if ((AccessibilityAutomation.getSharedInstance() != null)) {
                // No content view exists before this point; this layout replaces the empty screen,
                // and its button closes the activity.
                setContentView(R.layout.realtime_junk_enabled);
                findViewById(R.id.got_it).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility");
                mGAParams.putString("action", "acc_given");
                new AnalyticsHandler().logGAEvent(mGAParams);

                // The feature access and the real-time preference flag are recorded only on this
                // granted path.
                FeatureManager.accessFeature(FeatureManager.FEATURE_REAL_TIME_JUNK_ENABLE, this);
                PrefManager.getInstance(this).putBoolean("key_real_time_enabled", true);
            } else {
                mGAParams = new Bundle();
                mGAParams.putString("category", "accessibility");
                mGAParams.putString("action", "acc_not_given");
                new AnalyticsHandler().logGAEvent(mGAParams);

                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No layout is set here; the dialog is the only UI until settings return.
        openAccessibilityHelper();
    }

    public void openAccessibilityHelper() {
        accessibilityDialog = new Dialog(this, R.style.Dialog1);
        accessibilityDialog.setContentView(R.layout.accessibility_terms);

        // Tapping outside only dismisses the dialog and leaves the activity open with no content,
        // whereas disagree also finishes it.
        accessibilityDialog.findViewById(R.id.outer_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
            }
        });

        accessibilityDialog.findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessibilityDialog.dismiss();
                finish();
            }
        });

        accessibilityDialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccessibilitySettings();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = accessibilityDialog.getWindow();
        // Copying the current attributes first keeps the dialog style's other window settings, so
        // only the size is overridden.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        accessibilityDialog.show();
    }

    public void openAccessibilitySettings() {
        // The consent dialog is closed before the overlay and settings screen take over.
        accessibilityDialog.dismiss();

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is attached straight to the window manager
        // below, not to this activity's view tree.
        mOverlayLayout = inflater.inflate(R.layout.accessibility_permission, null);

       TextView spanTextView = mOverlayLayout.findViewById(R.id.span_text_view);
        TextView permission_text = mOverlayLayout.findViewById(R.id.permission_helper_text);

        String velleToBold = "\uD83C\uDF1F " + getString(R.string.app_name) + " \uD83C\uDF1F";
        String spanText = "";
        spanText += velleToBold;


        final CalligraphyTypefaceSpan typefaceSpan;

        Spannable spannable = new SpannableString(spanText);
        // spanText equals velleToBold, so the range 0..length colours the whole string.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.velleto_black)), 0, velleToBold.length() + 0, 0);
        // The typeface is loaded once and the same span object is applied to both texts.
        typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/brandon_medium.ttf"));

        spannable.setSpan(typefaceSpan, 0, velleToBold.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanTextView.setText(spannable, TextView.BufferType.SPANNABLE);

        String boldText = "save upto 1.2 GB";
        String permissionText = "Give permission to ";
        permissionText += boldText;

        Spannable spannable2 = new SpannableString(permissionText);
        // 19 is the length of "Give permission to " and 35 is 19 plus the 16 characters of "save
        // upto 1.2 GB", so only that tail gets the colour and typeface; editing either string
        // means updating both offsets.
        spannable2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)), 19, 35, 0);
        spannable2.setSpan(typefaceSpan, 19, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        permission_text.setText(spannable2, TextView.BufferType.SPANNABLE);

        ImageView cancel = mOverlayLayout.findViewById(R.id.cancel);

        // Cancel removes only the overlay; mAccRunnable is left for onActivityResult to stop.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWindowManager.removeViewImmediate(mOverlayLayout);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

        int LAYOUT_FLAG;
        // From Android O onward overlay windows must use TYPE_APPLICATION_OVERLAY, as TYPE_PHONE
        // is no longer accepted for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full width and content height; FLAG_NOT_FOCUSABLE keeps key focus with the settings
        // screen that opens beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        params.gravity = Gravity.BOTTOM;

        // addView can throw, for example without overlay permission; the error is only logged, the
        // runnable is then not started, and settings still open below.
        try {
            mWindowManager.addView(mOverlayLayout, params);
            mAccRunnable = new AccRunnable(mWindowManager, mOverlayLayout, this);
            new Thread(mAccRunnable, "acc").start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Settings are launched after the overlay is added so the overlay sits above them, and
        // request code 55 routes the return to onActivityResult.
        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this,
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 55);
        new AnalyticsHandler().logGAScreen("permission_accessibility");
    }
}
