package com.velvomex.junkcleaner.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velvomex.junkcleaner.Activities.StashFeedWhatsappBottomHint;
import com.velvomex.junkcleaner.Activities.VelleToUninstallActivity;
import com.velvomex.junkcleaner.Activities.WAFeedActivity;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.notifications.NotificationHandler;
import com.velvomex.junkcleaner.services.ObserverService;

import java.util.List;
import java.util.Locale;

/**
 * The app's accessibility service. While it runs, {@link #getSharedInstance()} returns it, which
 * the app reads as "accessibility granted". It tracks the package in the foreground from window
 * changes, opens the feed hint over the chat app, starts the chat-app bubble observer and shows the
 * feedback popup over the system uninstall dialog of this app.
 */
public class AccessibilityAutomation extends AccessibilityService {
    private static final String TAG = "AccessibilityAutomation";

    private static final String KEY_WHATSAPP_BUBBLE_ENABLED = "key_whatsapp_bubble_enabled";
    private static final String KEY_WA_FEED_HINT_TIME = "key_wa_feed_hint_time";
    /**
     * The feed hint is offered at most once in this period.
     */
    private static final long WA_FEED_HINT_GAP = 24 * 60 * 60 * 1000L;
    /**
     * After the uninstall popup closes, the uninstall dialog is left alone for this long.
     */
    private static final long UNINSTALL_BLOCK_TIME = 60 * 1000L;

    private static AccessibilityAutomation sSharedInstance;

    /**
     * True while VelleToUninstallActivity is up; the activity clears it when it pauses.
     */
    public static boolean showUninstallPopup;

    private volatile String mCurrentPackage;
    private boolean mWAFeedEnabled;
    private long mUninstallBlockedUntil;

    public static AccessibilityAutomation getSharedInstance() {
        return sSharedInstance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        sSharedInstance = this;
        PrefManager prefManager = PrefManager.getInstance(getApplicationContext());
        mWAFeedEnabled = prefManager.getBoolean("key_feed_on_whatsapp", true);
        if (prefManager.getBoolean(KEY_WHATSAPP_BUBBLE_ENABLED, true)) {
            startService(new Intent(this, ObserverService.class));
        }
        Log.d(TAG, "onServiceConnected");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        sSharedInstance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        sSharedInstance = null;
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        if (packageName.contains("packageinstaller")) {
            checkUninstallDialog(event);
        }
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        String previous = mCurrentPackage;
        mCurrentPackage = packageName;
        if (Constants.WHATSAPP_PKG.equals(packageName) && !packageName.equals(previous)) {
            offerWaFeed();
        }
    }

    /**
     * The package of the window last seen in front, or null before the first window change.
     */
    public String getCurrentVisiblePackage() {
        return mCurrentPackage;
    }

    /**
     * Turns the junk bubble over the chat app on or off (the bubble notification's action). The
     * observer service decides when the bubble fires and checks its coin cost.
     */
    public void setEnableWhatsAppBubble(boolean enable) {
        PrefManager.getInstance(getApplicationContext()).putBoolean(KEY_WHATSAPP_BUBBLE_ENABLED, enable);
        if (enable) {
            NotificationHandler.getInstance(getApplicationContext()).cancelBubbleNotification();
            startService(new Intent(this, ObserverService.class));
        } else {
            stopService(new Intent(this, ObserverService.class));
        }
    }

    /**
     * Restarts the chat app so it lists the images that were just unblocked (the "unblocked"
     * notification's action).
     */
    public void refreshWhatsApp(boolean refresh) {
        if (!refresh) {
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
        if (launch == null) {
            Log.d(TAG, "refreshWhatsApp: chat app not installed");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(launch);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Whether the feed hint is offered over the chat app.
     */
    public void setEnableWAFeed(boolean enable) {
        mWAFeedEnabled = enable;
    }

    /**
     * Opens the feed panel (from the hint shown over the chat app).
     */
    public void startWaFeeds() {
        Intent intent = new Intent(this, WAFeedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Leaves the uninstall dialog alone for a while after the feedback popup closed, so the user
     * can go on with the uninstall.
     */
    public void blockUninstallReading() {
        mUninstallBlockedUntil = System.currentTimeMillis() + UNINSTALL_BLOCK_TIME;
    }

    private void offerWaFeed() {
        PrefManager prefManager = PrefManager.getInstance(getApplicationContext());
        if (!mWAFeedEnabled || !prefManager.getBoolean("is_stash_feed_enabled")) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - prefManager.getLong(KEY_WA_FEED_HINT_TIME) < WA_FEED_HINT_GAP) {
            return;
        }
        prefManager.putLong(KEY_WA_FEED_HINT_TIME, now);
        Intent intent = new Intent(this, StashFeedWhatsappBottomHint.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Opens the feedback popup when the system uninstall dialog names this app.
     */
    private void checkUninstallDialog(AccessibilityEvent event) {
        if (showUninstallPopup || System.currentTimeMillis() < mUninstallBlockedUntil) {
            return;
        }
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        if (!isUninstallWindow(event) || !mentionsApp(event, appName)) {
            return;
        }
        showUninstallPopup = true;
        Intent intent = new Intent(this, VelleToUninstallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            showUninstallPopup = false;
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The installer's uninstall screen, told from its install and update screens by the window
     * class or the dialog text.
     */
    private boolean isUninstallWindow(AccessibilityEvent event) {
        CharSequence className = event.getClassName();
        if (className != null && className.toString().toLowerCase(Locale.ROOT).contains("uninstall")) {
            return true;
        }
        for (CharSequence text : event.getText()) {
            if (text != null && text.toString().toLowerCase(Locale.ROOT).contains("uninstall")) {
                return true;
            }
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return false;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText("uninstall");
        return nodes != null && !nodes.isEmpty();
    }

    private boolean mentionsApp(AccessibilityEvent event, String appName) {
        for (CharSequence text : event.getText()) {
            if (text != null && text.toString().contains(appName)) {
                return true;
            }
        }
        AccessibilityNodeInfo source = event.getSource();
        if (source == null) {
            source = getRootInActiveWindow();
        }
        if (source == null) {
            return false;
        }
        List<AccessibilityNodeInfo> nodes = source.findAccessibilityNodeInfosByText(appName);
        return nodes != null && !nodes.isEmpty();
    }
}
