/*
 * Static helpers shared by the review, trash and result screens, holding no state outside
 * AccessibilityHint. The three dialogs built here use the Dialog1 style, are widened by fillWindow
 * and catch exceptions from show. The coin path runs canCleanJunkImages, then
 * sendJunkImagesToTrash, which charges the clean and hands the paths to MovingToTrashActivity.
 * When coins are short, showLowCoinPopUp starts AwardTest for REQUEST_REWARD_VIDEO, and the host
 * passes the result to openAfterReward. AccessibilityHint keeps an overlay and a watcher thread
 * from openSettings until dismiss.
 */
package com.velvomex.junkcleaner.Activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.Analytics.AnalyticsHandler;
import com.velvomex.junkcleaner.Analytics.FeatureAnalytics;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Runnable.AccRunnable;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.Utility.UtilityMethods;
import com.velvomex.junkcleaner.feature.Feature;
import com.velvomex.junkcleaner.feature.FeatureManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Pieces the review, trash and result screens share: the zoom overlay, the low-coin offer, the
 * share / store / feedback actions of the result cards and the accessibility-settings hint.
 */
final class ScreenSupport {

    /**
     * Request code AwardTest answers with; the hosts read its "MESSAGE" extra.
     */
    static final int REQUEST_REWARD_VIDEO = 120;

    private static final String TAG = "ScreenSupport";

    /**
     * The class holds only static helpers and a nested class, so it is never instantiated.
     */
    private ScreenSupport() {
    }

    /**
     * Shows a local image or video file full screen inside zoomLayout (a tap or closeZoom hides it).
     */
    static void showZoom(final View zoomLayout, ImageView zoomImage, String path) {
        // A null path leaves the overlay as it was.
        if (path == null) {
            return;
        }
        // Glide loads the local file, which covers both images and video frames.
        Glide.with(zoomImage.getContext()).load(Uri.fromFile(new File(path))).into(zoomImage);
        // The overlay starts transparent and fades in over 200 ms; each call replaces the click
        // listener.
        zoomLayout.setAlpha(0f);
        zoomLayout.setVisibility(View.VISIBLE);
        zoomLayout.animate().alpha(1f).setDuration(200).start();
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeZoom(zoomLayout);
            }
        });
    }

    /**
     * Returns true when the overlay was open, so onBackPressed can stop there.
     */
    static boolean closeZoom(View zoomLayout) {
        // A null overlay or one that is not visible returns false, so the caller can fall through
        // to normal back handling.
        if (zoomLayout == null || zoomLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        zoomLayout.setVisibility(View.GONE);
        return true;
    }

    /**
     * The low-coin card: "watch a video" opens AwardTest for featureName (result code 120 to the
     * host), the other buttons only dismiss.
     */
    static void showLowCoinPopUp(final Activity activity, final String featureName, String title, String message, int coins, int drawable) {
        // The shown event is sent before the dialog is built, so it is logged even if show fails.
        new FeatureAnalytics(activity).sendAnalytics("ads", "ad_click_conversion_shown", featureName + "_shown", null);
        final Dialog dialog = new Dialog(activity, R.style.Dialog1);
        dialog.setContentView(R.layout.low_coin_home_cards);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.clean_now).setOnClickListener(dismiss);
        dialog.findViewById(R.id.clicked_outside).setOnClickListener(dismiss);
        dialog.findViewById(R.id.load_video_advert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The feature name travels as "feature_accessed"; openAfterReward later reads
                // "activity_to_open" from AwardTest's result to choose the screen.
                Intent intent = new Intent(activity, AwardTest.class);
                intent.putExtra("feature_accessed", featureName);
                activity.startActivityForResult(intent, REQUEST_REWARD_VIDEO);
                new FeatureAnalytics(activity).sendAnalytics("ads", "ad_click_conversion_clicked", featureName + "_clicked", null);
            }
        });

        ((ImageView) dialog.findViewById(R.id.card_img)).setImageResource(drawable);
        ((TextView) dialog.findViewById(R.id.txt_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.cost_coin)).setText(activity.getString(R.string.cost_d_coins, coins));
        // Touching outside also dismisses the dialog, besides the clicked_outside view.
        dialog.setCanceledOnTouchOutside(true);
        fillWindow(dialog, WindowManager.LayoutParams.MATCH_PARENT);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The coin gate of the junk-image review screens, checked as HomeFragment checks it before a
     * scan: true when the user can afford the clean, otherwise the low-coin card is shown.
     */
    static boolean canCleanJunkImages(Activity activity) {
        // The feature to check depends on whether the first-300 junk clean was already used:
        // FEATURE_JUNK_NEXT after it, FEATURE_JUNK_FIRST_300 before it.
        boolean next = FeatureManager.isJunk300Accessed(activity);
        Feature feature = next ? FeatureManager.FEATURE_JUNK_NEXT : FeatureManager.FEATURE_JUNK_FIRST_300;
        if (FeatureManager.isFeatureEnabled(feature)) {
            return true;
        }
        // The feature name and the cost shown match the feature just checked.
        showLowCoinPopUp(activity, next ? "feature_junk_next" : "feature_junk_first_300",
                activity.getString(R.string.low_coin_title_junk_image),
                activity.getString(R.string.low_coin_message_junk_image),
                FeatureManager.getInputCoin(feature), R.drawable.clean_junk_image);
        return false;
    }

    /**
     * The delete confirmation of the review screens (as DuplicateImageActivity shows it): delete
     * runs onDelete, review only dismisses.
     */
    static void confirmMoveToTrash(Activity activity, int count, final Runnable onDelete) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog1);
        dialog.setContentView(R.layout.image_delete_confirmation_popup);
        ((TextView) dialog.findViewById(R.id.warning_msg)).setText(activity.getString(R.string.move_selected_images_to_trash, count));
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before onDelete runs, so it is gone even if onDelete
                // finishes the activity.
                onDelete.run();
            }
        });
        dialog.findViewById(R.id.review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Uses wrap-content height, unlike the full-height low-coin card.
        fillWindow(dialog, WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charges the junk clean the way the no-junk branches of ImageScanningActivity and HomeFragment
     * do (first clean FEATURE_JUNK_FIRST_300, later ones FEATURE_JUNK_NEXT) and hands the selected
     * paths to MovingToTrashActivity, whose result screen is the junk-image one (type 0).
     */
    static void sendJunkImagesToTrash(Activity activity, ArrayList<String> paths, String gaCategory) {
        PrefManager prefManager = PrefManager.getInstance(activity);
        // The "is_first_time_on_result" flag splits the first clean from later ones. When it reads
        // false, FEATURE_JUNK_FIRST_300 is charged and the flag is set; when it reads true,
        // FEATURE_JUNK_NEXT is charged. The junk clean type pref records which one applied.
        if (!prefManager.getBoolean("is_first_time_on_result")) {
            FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_FIRST_300, activity.getApplicationContext());
            prefManager.putBoolean("is_first_time_on_result", true);
            prefManager.setJunkCleanType("value_junk_type_first_300");
        } else {
            FeatureManager.accessFeature(FeatureManager.FEATURE_JUNK_NEXT, activity.getApplicationContext());
            prefManager.setJunkCleanType("value_junk_type_next");
        }
        // Running total across cleans; for example, a stored 40 plus 12 selected paths stores and
        // forwards 52.
        int globalCount = prefManager.getGlobalCount() + paths.size();
        prefManager.setGlobalCount(globalCount);

        Bundle bundle = new Bundle();
        bundle.putString("category", gaCategory);
        bundle.putString("action", "moved_to_trash");
        bundle.putLong("value", paths.size());
        new AnalyticsHandler().logGAEvent(bundle);

        Intent intent = new Intent(activity, MovingToTrashActivity.class);
        intent.putStringArrayListExtra("extra_path_list", paths);
        intent.putExtra("extra_type", "type_image");
        // Every image the user confirmed as junk is queued for upload.
        intent.putExtra("upload_image_count", paths.size());
        // The total is passed on so ResultFullScreenActivity can show it and hand it to the
        // junk-image result.
        intent.putExtra("no_of_global_images", globalCount);
        // 0 equals ResultFullScreenActivity.RESULT_SCREEN_JUNK_IMAGES, so the flow ends on the
        // junk-image result.
        intent.putExtra("extra_result_screen_type", 0);
        activity.startActivity(intent);
        // The review screen finishes, so back from the trash flow doesn't return to it.
        activity.finish();
    }

    /**
     * After a reward video started from a low-coin card (request 120): with "SUCCESS" the screen
     * of the unlocked feature opens (or home with the bonus popup), as JunkCleanResultActivity does.
     * Returns true when it started one and finished the host.
     */
    static boolean openAfterReward(Activity activity, Intent data) {
        // Missing data, or any message other than "SUCCESS", leaves the host alone and returns
        // false.
        if (data == null || !"SUCCESS".equals(data.getStringExtra("MESSAGE"))) {
            return false;
        }
        String toOpen = data.getStringExtra("activity_to_open");
        Intent intent;
        // The unlocked feature picks the target. FeatureManager.init runs before a scanning screen
        // opens, while the home fallback gets the bonus extra and clears the stack above
        // HomeContainer.
        if ("feature_junk_video".equals(toOpen)) {
            intent = new Intent(activity.getApplicationContext(), VideoScanningActivity.class);
            FeatureManager.init(activity);
        } else if ("feature_duplicate_first_300".equals(toOpen) || "feature_duplicate_next".equals(toOpen)) {
            intent = new Intent(activity.getApplicationContext(), DuplicateImageScanningActivity.class);
            FeatureManager.init(activity);
        } else {
            intent = new Intent(activity.getApplicationContext(), HomeContainer.class);
            // Home receives the bonus flag as the string "true", not as a boolean.
            intent.putExtra("bonus_coin_awared_video", "true");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Counts a coin label from one balance to another over three seconds.
     */
    static void animateCoins(final TextView coins, int from, int to) {
        // For example, going from 130 to 150 steps the label through the ints in between over 3000
        // ms.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coins.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    /**
     * Stretches a dialog to the full width and the given height.
     */
    static void fillWindow(Dialog dialog, int height) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copies the current attributes first, so that only the width and height change.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    static void shareApp(Activity activity, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", "share");
        new AnalyticsHandler().logGAEvent(bundle);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        sendIntent.setType("text/plain");
        // A chooser lets the user pick the app for the plain-text share message.
        activity.startActivity(Intent.createChooser(sendIntent, activity.getText(R.string.share_app)));
    }

    /**
     * Opens this app's store page; without a store app the failure is only logged.
     */
    static void openPlayStore(Activity activity) {
        // The market scheme resolves only when a store app is installed.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "play store redirection failed ");
        }
    }

    /**
     * Same events as JunkCleanResultActivity.sendNegativeFeedback: the review flag always, the
     * reasons only when one is ticked or a comment was written.
     */
    static void sendNegativeFeedback(Context context, boolean difficult, boolean appCrashed, boolean dataLost, boolean slowProcess, String comment) {
        PrefManager.getInstance(context).setReview(true);
        // The review is marked as given before this check, so even an empty submission sets it.
        if (!(difficult || appCrashed || dataLost || slowProcess || UtilityMethods.isNotNullOrEmpty(comment))) {
            return;
        }
        Bundle bundle = new Bundle();
        // The flags are turned into text by + "", giving "true" or "false".
        bundle.putString("wrong_duplicates", slowProcess + "");
        bundle.putString("wrong_junk_image", dataLost + "");
        bundle.putString("hated_coin_system", appCrashed + "");
        bundle.putString("no_junk_found", difficult + "");
        bundle.putString("send", "true");
        bundle.putString("review", comment);
        new AnalyticsHandler().logEvent("feedback", bundle);

        // labels and ticked are parallel arrays, with one event per ticked reason, so ticking two
        // reasons logs two events.
        String[] labels = {"difficult", "app_crashed", "data_lost", "slow_process"};
        boolean[] ticked = {difficult, appCrashed, dataLost, slowProcess};
        for (int i = 0; i < labels.length; i++) {
            if (ticked[i]) {
                Bundle event = new Bundle();
                event.putString("category", "feedback");
                event.putString("action", "negative");
                event.putString("label", labels[i]);
                new AnalyticsHandler().logGAEvent(event);
                // Each per-reason event is also written to the debug log under GATAG.
                Log.d(AnalyticsConstants.GATAG, event.toString());
            }
        }
        // The comment itself becomes the label of a separate event.
        if (UtilityMethods.isNotNullOrEmpty(comment)) {
            Bundle event = new Bundle();
            event.putString("category", "feedback");
            event.putString("action", "negative_text");
            event.putString("label", comment);
            new AnalyticsHandler().logGAEvent(event);
        }
    }

    /**
     * The accessibility-permission flow of the result screens: a terms dialog, then the system
     * accessibility settings (started for requestCode) with a hint overlay at the bottom of the
     * screen and an AccRunnable watching for the service. The host calls dismiss() from
     * onActivityResult.
     */
    static class AccessibilityHint {
        /**
         * mOverlay and mAccRunnable are set by openSettings and reset to null by dismiss; each
         * instance serves the one activity passed to it.
         */
        private final Activity mActivity;
        private WindowManager mWindowManager;
        private View mOverlay;
        private AccRunnable mAccRunnable;

        /**
         * Called when the user disagrees or taps outside the terms dialog; ask accepts null when
         * the host needs no callback.
         */
        interface Declined {
            void onDeclined();
        }

        AccessibilityHint(Activity activity) {
            mActivity = activity;
        }

        void ask(final int requestCode, final Declined declined) {
            final Dialog dialog = new Dialog(mActivity, R.style.Dialog1);
            dialog.setContentView(R.layout.accessibility_terms);
            View.OnClickListener disagree = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logPopUp("disagree");
                    dialog.dismiss();
                    if (declined != null) {
                        declined.onDeclined();
                    }
                }
            };
            // Tapping outside counts as disagreeing.
            dialog.findViewById(R.id.outer_click).setOnClickListener(disagree);
            dialog.findViewById(R.id.disagree_btn).setOnClickListener(disagree);
            dialog.findViewById(R.id.cont_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logPopUp("agree");
                    dialog.dismiss();
                    // Agreeing opens settings with the host's request code, which the host later
                    // matches in onActivityResult.
                    openSettings(requestCode);
                }
            });
            fillWindow(dialog, WindowManager.LayoutParams.MATCH_PARENT);
            // The fired event is logged before show, so it counts even if show throws.
            logPopUp("pop_up_fired");
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void openSettings(int requestCode) {
            // Any overlay and watcher from an earlier call are cleared first, so at most one
            // overlay from this instance is on screen.
            dismiss();
            // Inflated from the application context because the overlay goes into a system window,
            // not the activity's view tree.
            mOverlay = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.accessibility_permission, null);
            ((TextView) mOverlay.findViewById(R.id.span_text_view)).setText(mActivity.getString(R.string.app_name));
            mOverlay.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeOverlay();
                }
            });
            // TYPE_APPLICATION_OVERLAY applies from API 26; older versions use TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // Not focusable, so key input goes to the settings screen underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            // Pinned to the bottom edge at full width with wrap-content height.
            params.gravity = Gravity.BOTTOM;
            // Uses the application context's window manager, matching the context the overlay was
            // inflated from.
            mWindowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Adding a system overlay needs the draw-over-apps permission; without it addView
            // throws, only a log line results, and the settings still open below.
            try {
                mWindowManager.addView(mOverlay, params);
                // The watcher runs on its own thread named "acc" and starts only after the overlay
                // was added.
                mAccRunnable = new AccRunnable(mWindowManager, mOverlay, mActivity);
                new Thread(mAccRunnable, "acc").start();
            } catch (Exception e) {
                Log.e(TAG, "overlay not added", e);
            }
            mActivity.startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), requestCode);
            new AnalyticsHandler().logGAScreen("permission_accessibility");
        }

        /**
         * Removes the hint overlay and stops the watcher; safe to call when none is showing.
         */
        void dismiss() {
            removeOverlay();
            // Stopping the watcher and setting it to null makes repeated dismiss calls harmless.
            if (mAccRunnable != null) {
                mAccRunnable.stop();
                mAccRunnable = null;
            }
        }

        private void removeOverlay() {
            if (mWindowManager != null && mOverlay != null) {
                try {
                    // removeViewImmediate detaches the view at once; a failure is logged and
                    // ignored.
                    mWindowManager.removeViewImmediate(mOverlay);
                } catch (Exception e) {
                    Log.e(TAG, "overlay already removed", e);
                }
            }
            // Set to null even after a failed removal, so a later call doesn't try again.
            mOverlay = null;
        }

        private void logPopUp(String action) {
            Bundle bundle = new Bundle();
            bundle.putString("category", "accessibility_pop_up");
            bundle.putString("action", action);
            new AnalyticsHandler().logGAEvent(bundle);
        }
    }
}
