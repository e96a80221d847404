package com.velvomex.junkcleaner.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velvomex.junkcleaner.Activities.BlockedImagesActivity;
import com.velvomex.junkcleaner.Activities.JunkImage;
import com.velvomex.junkcleaner.Activities.JunkImageMaterialActivity;
import com.velvomex.junkcleaner.Activities.PostActivity;
import com.velvomex.junkcleaner.Activities.ProfileActivity;
import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Analytics.ImagesAnalyticsConstants;
import com.velvomex.junkcleaner.App;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.Splash_Screen;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;
import com.velvomex.junkcleaner.data.version_one.AppDBHelper;
import com.velvomex.junkcleaner.feature.FeatureManager;
import com.velvomex.junkcleaner.post.model.PostsResponse;
import com.velvomex.junkcleaner.services.RealTimeJobService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: connectivity, collection and string checks, sizes and units, feature switches
 * kept in PrefManager, jobs and alarms, shortcuts and the launcher alias, the offline post cache and
 * the app's small dialogs. Members without a Context reach the app through App.getInstance().
 */
public final class UtilityMethods {

    private static final String TAG = "UtilityMethods";

    /**
     * JobScheduler id of the RealTimeJobService job; unique within the app.
     */
    private static final int REAL_TIME_JOB_ID = 7001;
    private static final long REAL_TIME_JOB_PERIOD = 15 * 60 * 1000L;

    private static final String REVIEW_TYPE_CLASSIC = "classic";
    private static final String REVIEW_TYPE_MATERIAL = "material";

    private static final String LAUNCHER_ALIAS_DEFAULT = ".LauncherDefault";
    private static final String LAUNCHER_ALIAS_RENAMED = ".LauncherRenamed";

    private static final String SHORTCUT_ID_JUNK_IMAGES = "junk_images";
    private static final String SHORTCUT_ID_FEED = "stash_feed";

    /**
     * Bonus popup sources: a rewarded video, a junk clean, an image compression and a video
     * compression.
     */
    private static final int BONUS_SOURCE_REWARDED_VIDEO = 120;

    private static UtilityMethods sInstance;
    private static Boolean sCaffeAnalysisEnabled;

    private UtilityMethods() {
    }

    public static synchronized UtilityMethods getInstance() {
        if (sInstance == null) {
            sInstance = new UtilityMethods();
        }
        return sInstance;
    }

    /**
     * AdMob unit id of an ad slot: 0 the home screen's rewarded interstitial, 3 the junk-clean
     * result's rewarded interstitial, 4 the coin award's rewarded ad. Unknown slots give "".
     */
    public String getAdmobID(int slot) {
        int resId;
        switch (slot) {
            case 0:
                resId = R.string.helpers_admob_home_rewarded_interstitial;
                break;
            case 3:
                resId = R.string.helpers_admob_result_rewarded_interstitial;
                break;
            case 4:
                resId = R.string.helpers_admob_award_rewarded;
                break;
            default:
                Log.w(TAG, "getAdmobID: no ad unit for slot " + slot);
                return "";
        }
        return App.getInstance().getString(resId);
    }

    // ---------------------------------------------------------------- connectivity

    /**
     * True when the active network is connected.
     */
    public static boolean checkConnection() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is connected and offers internet access.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return checkConnection();
    }

    private static ConnectivityManager connectivityManager() {
        App app = App.getInstance();
        return app == null ? null : (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // ---------------------------------------------------------------- checks

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        if (packageName == null || packageManager == null) {
            return false;
        }
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for files whose extension names a still-image format the scanner can decode.
     */
    public static boolean isImage(File file) {
        if (file == null) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".bmp");
    }

    /**
     * Whether the on-device classifier can run: its native libraries load on this device. The
     * answer is worked out once per process.
     */
    public static synchronized boolean isCaffeAnalysisEnabled() {
        if (sCaffeAnalysisEnabled == null) {
            boolean loaded;
            try {
                System.loadLibrary("siftrpixels");
                System.loadLibrary("siftr_pixels");
                loaded = true;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                Log.w(TAG, "isCaffeAnalysisEnabled: classifier libraries unavailable", e);
                loaded = false;
            }
            sCaffeAnalysisEnabled = loaded;
        }
        return sCaffeAnalysisEnabled;
    }

    /**
     * Which junk-image review screen this install uses: true for JunkImage, false for
     * JunkImageMaterialActivity. The first call splits installs in half by the clock's parity and
     * stores the choice in "review_type".
     */
    public static boolean getReviewType() {
        PrefManager prefManager = PrefManager.getInstance(App.getInstance());
        String type = prefManager.getString(PrefManager.REVIEW_TYPE);
        if (type == null) {
            type = System.currentTimeMillis() % 2 == 0 ? REVIEW_TYPE_CLASSIC : REVIEW_TYPE_MATERIAL;
            prefManager.putString(PrefManager.REVIEW_TYPE, type);
        }
        return REVIEW_TYPE_CLASSIC.equals(type);
    }

    // ---------------------------------------------------------------- units

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Size with no decimals and its unit, e.g. "12 MB". si true counts 1000 bytes to the KB,
     * false 1024.
     */
    public static String getSizeinMBZeroDecimal(long bytes, boolean si) {
        return getSizeinMBZeroDecimalNumber(bytes, si) + " " + sizeUnit(bytes, si);
    }

    /**
     * The number part of getSizeinMBZeroDecimal, e.g. "12".
     */
    public static String getSizeinMBZeroDecimalNumber(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        double value = Math.max(bytes, 0);
        int steps = sizeSteps(bytes, si);
        for (int i = 0; i < steps; i++) {
            value /= unit;
        }
        return String.valueOf(Math.round(value));
    }

    /**
     * The unit part ("KB", "MB" or "GB") that goes with getSizeinMBZeroDecimalNumber(bytes, false).
     */
    public static String getSize_charecter(long bytes) {
        return sizeUnit(bytes, false);
    }

    private static int sizeSteps(long bytes, boolean si) {
        long unit = si ? 1000 : 1024;
        if (bytes >= unit * unit * unit) {
            return 3;
        } else if (bytes >= unit * unit) {
            return 2;
        }
        return 1;
    }

    private static String sizeUnit(long bytes, boolean si) {
        switch (sizeSteps(bytes, si)) {
            case 3:
                return "GB";
            case 2:
                return "MB";
            default:
                return "KB";
        }
    }

    /**
     * Short count: 999 stays "999", 1200 becomes "1.2k", 3400000 "3.4M".
     */
    public static String withSuffix(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exp = Math.min((int) (Math.log(count) / Math.log(1000)), 6);
        double value = count / Math.pow(1000, exp);
        // 999960 would print as "1000.0k"; it moves up to "1.0M".
        if (Math.round(value * 10) >= 10000 && exp < 6) {
            exp++;
            value = count / Math.pow(1000, exp);
        }
        return String.format(Locale.US, "%.1f%c", value, "kMGTPE".charAt(exp - 1));
    }

    /**
     * first with second below it, second scaled to first's width.
     */
    public static Bitmap combineImages(Bitmap first, Bitmap second) {
        if (first == null) {
            return second;
        }
        if (second == null || second.getWidth() == 0) {
            return first;
        }
        int width = first.getWidth();
        int secondHeight = Math.round(second.getHeight() * (width / (float) second.getWidth()));
        Bitmap combined = Bitmap.createBitmap(width, first.getHeight() + secondHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(first, 0, 0, paint);
        canvas.drawBitmap(second, null, new Rect(0, first.getHeight(), width, first.getHeight() + secondHeight), paint);
        return combined;
    }

    // ---------------------------------------------------------------- folders and files

    /**
     * Creates the .Stash folders (with .nomedia), the backup and saved-feed folders and the app's
     * database folder.
     */
    public static void prepareFolders() {
        String[] folders = {
                Environment.getExternalStorageDirectory().getPath() + Constants.STASH,
                Constants.RECYCLE_BIN_FOLDER_WHATSAPP,
                Constants.RECYCLE_BIN_FOLDER_HIKE,
                Constants.RECYCLE_BIN_FOLDER_VIBER,
                Constants.RECYCLE_BIN_FOLDER_TELEGRAM,
                Constants.RECYCLE_BIN_FOLDER_LINE,
                Constants.RECYCLE_BIN_VIDEO_FOLDER,
                Constants.RECYCLE_BIN_DUPLICATE_FOLDER,
                Constants.STASH_BLOCKED_FOLDER,
                Constants.STASH_SAVED_POST_FOLDER,
                Constants.BACKUP_DB
        };
        for (String folder : folders) {
            File dir = new File(folder);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                Log.w(TAG, "prepareFolders: cannot create " + folder);
            }
        }
        File noMedia = new File(Environment.getExternalStorageDirectory().getPath() + Constants.STASH, ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            Log.w(TAG, "prepareFolders: no .nomedia", e);
        }
        App app = App.getInstance();
        if (app != null) {
            File databases = app.getDatabasePath(Constants.DB_NAME).getParentFile();
            if (databases != null && !databases.isDirectory()) {
                databases.mkdirs();
            }
        }
    }

    /**
     * Called after a blocked image was copied into the blocked folder: the original leaves the
     * gallery and its row records the block time (read by the blocked-image counts and the purge).
     */
    public static void blockImage(String originalPath, Context context) {
        if (originalPath == null) {
            return;
        }
        File original = new File(originalPath);
        if (original.exists() && !original.delete()) {
            Log.w(TAG, "blockImage: original kept " + originalPath);
        }
        AppDBHelper.getInstance(context).updateLastModifiedDate(originalPath, System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- feature switches

    public static void enableImageBlocking(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.putBoolean(PrefManager.IMAGE_BLOCKING, true);
        prefManager.putBoolean(PrefManager.IMAGE_BLOCKING_KNOWN, true);
        new AlarmService_Controller(context.getApplicationContext()).startBlockedImageNotiAlarm();
    }

    public static void disableImageBlocking(Context context) {
        PrefManager.getInstance(context).putBoolean(PrefManager.IMAGE_BLOCKING, false);
        new AlarmService_Controller(context.getApplicationContext()).cancelBlockedImageNotiAlarm();
    }

    /**
     * Turns the Stash feed on and schedules its post alarm, as the splash screen does for enabled
     * feeds.
     */
    public static void enableFeed(Context context) {
        PrefManager.getInstance(context).putBoolean(PrefManager.IS_STASH_FEED_ENABLED, true);
        new AlarmService_Controller(context.getApplicationContext()).PostAlarm();
    }

    public static void disableFeed(Context context) {
        PrefManager.getInstance(context).putBoolean(PrefManager.IS_STASH_FEED_ENABLED, false);
    }

    /**
     * source is one of Constants.WA_FEED_ENABLE_SOURCE_*.
     */
    public static void enableFeedOnWhatsapp(Context context, int source) {
        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.putBoolean(PrefManager.KEY_FEED_ON_WHATSAPP, true);
        prefManager.putBoolean(PrefManager.KEY_FEED_ON_WHATSAPP_DISABLED_BY_USER, false);
        Log.d(TAG, "enableFeedOnWhatsapp: source " + source);
    }

    public static void disableFeedOnWhatsapp(Context context) {
        PrefManager.getInstance(context).putBoolean(PrefManager.KEY_FEED_ON_WHATSAPP, false);
    }

    // ---------------------------------------------------------------- jobs

    /**
     * Schedules the periodic RealTimeJobService job that re-arms the chat-folder watchers, unless
     * it is already pending.
     */
    public static void scheduleRealTimeJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == REAL_TIME_JOB_ID) {
                return;
            }
        }
        JobInfo.Builder builder = new JobInfo.Builder(REAL_TIME_JOB_ID,
                new ComponentName(context, RealTimeJobService.class))
                .setPeriodic(REAL_TIME_JOB_PERIOD);
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.RECEIVE_BOOT_COMPLETED)
                == PackageManager.PERMISSION_GRANTED) {
            builder.setPersisted(true);
        }
        int result = scheduler.schedule(builder.build());
        Log.d(TAG, "scheduleRealTimeJob: " + (result == JobScheduler.RESULT_SUCCESS ? "scheduled" : "refused"));
    }

    /**
     * The image upload runs in a plain service, which JobScheduler cannot start, so the hourly
     * alarm of AlarmService_Controller schedules it.
     */
    public static void scheduleImageUploadJob(Context context) {
        new AlarmService_Controller(context.getApplicationContext()).imageUploadAlarmService();
    }

    // ---------------------------------------------------------------- screens, shortcuts, launcher

    public static void openPostActivity(Context context, boolean fromBubble) {
        Intent intent = new Intent(context, PostActivity.class);
        // PostActivity accepts only the string "true".
        intent.putExtra(Constants.EXTRA_FROM_BUBBLE, String.valueOf(fromBubble));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openBlockedReviewActivity(Context context) {
        Intent intent = new Intent(context, BlockedImagesActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The screen a bonus notification opens; ProfileActivity shows the bonus from the extras the
     * caller adds.
     */
    public static Intent getNotificationLandingType(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    /**
     * Pins a "Junk Images" shortcut to the junk review screen, its icon badged with imageCount.
     */
    public static void addShortcut(Context context, int imageCount) {
        Intent intent = new Intent(context, getReviewType() ? JunkImage.class : JunkImageMaterialActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bitmap icon = badgedLauncherIcon(context, imageCount);
        boolean pinned = pinShortcut(context, SHORTCUT_ID_JUNK_IMAGES, Constants.SHORTCUT_NAME,
                icon != null ? IconCompat.createWithBitmap(icon) : IconCompat.createWithResource(context, R.mipmap.ic_launcher),
                intent);
        if (pinned) {
            PrefManager.getInstance(context).putBoolean(PrefManager.KEY_SHORTCUT_CREATED, true);
        }
    }

    /**
     * Pins a home-screen shortcut that opens the feed.
     */
    public static void shortcutFeedIcon(Context context) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean pinned = pinShortcut(context, SHORTCUT_ID_FEED, context.getString(R.string.helpers_feed_shortcut_label),
                IconCompat.createWithResource(context, R.mipmap.ic_launcher), intent);
        Toast.makeText(context, pinned ? R.string.helpers_shortcut_requested : R.string.helpers_shortcut_unsupported,
                Toast.LENGTH_SHORT).show();
    }

    private static boolean pinShortcut(Context context, String id, String label, IconCompat icon, Intent intent) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Log.w(TAG, "pinShortcut: launcher does not pin shortcuts");
            return false;
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    private static Bitmap badgedLauncherIcon(Context context, int count) {
        Bitmap launcher = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if (launcher == null) {
            return null;
        }
        Bitmap icon = launcher.copy(Bitmap.Config.ARGB_8888, true);
        if (count <= 0) {
            return icon;
        }
        Canvas canvas = new Canvas(icon);
        float radius = icon.getWidth() * 0.22f;
        float cx = icon.getWidth() - radius;
        float cy = radius;
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, circle);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(radius * 1.1f);
        String label = count > 99 ? "99+" : String.valueOf(count);
        canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
        return icon;
    }

    /**
     * Switches the launcher entry to the renamed alias (label helpers_launcher_renamed_label) and
     * turns the default alias off. Does nothing once the renamed alias is on.
     */
    public static void changeLauncherName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String base = Splash_Screen.class.getPackage().getName();
        ComponentName renamed = new ComponentName(context.getPackageName(), base + LAUNCHER_ALIAS_RENAMED);
        ComponentName original = new ComponentName(context.getPackageName(), base + LAUNCHER_ALIAS_DEFAULT);
        try {
            if (packageManager.getComponentEnabledSetting(renamed) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return;
            }
            packageManager.setComponentEnabledSetting(renamed,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(original,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "changeLauncherName: launcher aliases missing from the manifest", e);
        }
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * Tells the user that this device cannot run the photo analysis. Without an activity a toast
     * is shown instead.
     */
    public static void showInCompatibleDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, R.string.helpers_incompatible_message, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.helpers_incompatible_title)
                .setMessage(R.string.helpers_incompatible_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the coins just earned: VIDEO_SEEN_BONUS after a rewarded video (source 120), otherwise
     * the output of the feature last accessed (junk clean 1, image compression 2, video compression
     * 5). When the popup closes, or at once when there is nothing to show, the result screens are
     * told to animate their coin counter.
     */
    public static void showBonusPopUp(final Activity activity, int source) {
        int coins = source == BONUS_SOURCE_REWARDED_VIDEO ? FeatureManager.VIDEO_SEEN_BONUS
                : FeatureManager.getLastOutputCoin();
        if (coins <= 0 || activity == null || activity.isFinishing()) {
            if (activity != null) {
                sendAnimateCoin(activity);
            }
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.Dialog1);
        dialog.setContentView(R.layout.badge_controller_ui);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                sendAnimateCoin(activity);
            }
        });
        Drawable bonusImage = activity.getResources().getDrawable(R.drawable.bonus_image_popup);
        ((ImageView) dialog.findViewById(R.id.badge_img)).setImageDrawable(bonusImage);
        ((TextView) dialog.findViewById(R.id.txt_badge)).setText(activity.getString(R.string.bonus_title, coins));
        ((TextView) dialog.findViewById(R.id.badge_text)).setText(activity.getString(R.string.bonus_message, coins));
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.e(TAG, "showBonusPopUp: not shown", e);
            sendAnimateCoin(activity);
        }
    }

    private static void sendAnimateCoin(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.ANIMATE_RESULT_COIN));
    }

    // ---------------------------------------------------------------- scores and analytics labels

    /**
     * The 0-100 phone score of the home meter: junk images up to 30 (40 right after a clean),
     * duplicates and videos up to 20 each (25 right after a clean) and 10 once image blocking is
     * known. A sum above 100 reads 99 and a negative one 10, as on the home screen.
     */
    public static int getHomeMeterReading(Context context) {
        AppDBHelper db = AppDBHelper.getInstance(context);
        PrefManager prefManager = PrefManager.getInstance(context);
        long recent = 30 * 60 * 1000L;
        long now = System.currentTimeMillis();

        int found = db.getImagesWhereStatusSize(8)
                - (db.getImagewhereTag("notes").size() + db.getImagewhereTag("screenshots").size());
        int notScanned = db.getImagesWhereStatusSize(25);
        int total = db.getImagesWhereStatusSize(23);
        double junkPart = now - prefManager.getLong(PrefManager.LAST_TIME_JUNK_OPEN) < recent ? 40.0
                : part(found, notScanned, total == 0 ? 500 : total, 30.0);

        found = db.getImagesWhereStatusSize(Constants.DUP_FOUND_NOT_TRASH);
        notScanned = db.getImagesWhereStatusSize(18);
        total = db.getImagesWhereStatusSize(35);
        double duplicatePart = now - prefManager.getLong(PrefManager.LAST_TIME_DUPLICATE_OPEN) < recent ? 25.0
                : part(found, notScanned, total == 0 ? 100 : total, 20.0);

        found = db.getVideosWhereStatus(8, -1).size();
        notScanned = db.getVideosWhereStatus(2, -1).size();
        total = db.getVideosWhereStatus(36, -1).size();
        double videoPart = now - prefManager.getLong(PrefManager.LAST_TIME_VIDEO_OPEN) < recent ? 25.0
                : part(found, notScanned, total == 0 ? 100 : total, 20.0);

        double blockingPart = prefManager.getBoolean(PrefManager.IMAGE_BLOCKING_KNOWN) ? 10.0 : 0.0;

        int score = (int) (junkPart + duplicatePart + videoPart + blockingPart);
        score = score > 100 ? 99 : score;
        return score < 0 ? 10 : score;
    }

    private static double part(int found, int notScanned, int total, double weight) {
        return (1 - ((found + notScanned * 0.3d) / (double) total)) * weight;
    }

    /**
     * GA category of the junk-video review: its first-run category until the first delete sets
     * "is_first_run_for_video_analytics".
     */
    public static String getCategoryVideo() {
        return PrefManager.getInstance(App.getInstance()).getBoolean(PrefManager.IS_FIRST_RUN_FOR_VIDEO_ANALYTICS)
                ? ImagesAnalyticsConstants.Category.VIDEO_MODULE
                : ImagesAnalyticsConstants.Category.VIDEO_MODULE_FIRST_TIME;
    }

    /**
     * GA category of the material junk review: its first-run category until
     * "is_first_run_for_material_analytics" is set.
     */
    public static String getCategoryMaterial() {
        return PrefManager.getInstance(App.getInstance()).getBoolean(PrefManager.IS_FIRST_RUN_FOR_MATERIAL_ANALYTICS)
                ? ImagesAnalyticsConstants.Screens.WA_REVIEW
                : ImagesAnalyticsConstants.Category.IMAGES_FIRST;
    }

    /**
     * Server category of the Wishes tab by local time: good-morning from 04:00 to 11:59,
     * good-night from 18:00 to 03:59, both in between.
     */
    public static String getCategoryForWishes(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 4 && hour < 12) {
            return Constants.GD_MORN_WISH;
        } else if (hour >= 18 || hour < 4) {
            return Constants.GD_NIGHT_WISH;
        }
        return Constants.WISHES;
    }

    // ---------------------------------------------------------------- post cache

    /**
     * Keeps the latest posts of a feed ("trending", "hot", "fresh") on storage for offline use.
     */
    public static void savePosts(PostsResponse response, String feedType) {
        if (response == null) {
            return;
        }
        File file = savedPostFile(feedType);
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory()) {
            folder.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            new Gson().toJson(response, writer);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "savePosts: " + feedType, e);
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * The posts last saved for feedType; an empty response (no data) when none are saved or the
     * file cannot be read.
     */
    public static PostsResponse getSavedPost(String feedType) {
        File file = savedPostFile(feedType);
        PostsResponse response = null;
        if (file.isFile()) {
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                response = new Gson().fromJson(reader, PostsResponse.class);
            } catch (IOException | JsonParseException e) {
                Log.e(TAG, "getSavedPost: " + feedType, e);
            } finally {
                closeQuietly(reader);
            }
        }
        return response != null ? response : new PostsResponse();
    }

    private static File savedPostFile(String feedType) {
        if (Constants.FEED_TYPE_TRENDING.equals(feedType)) {
            return new File(Constants.STASH_SAVED_POST_TRENDING);
        } else if (Constants.FEED_TYPE_HOT.equals(feedType)) {
            return new File(Constants.STASH_SAVED_POST_HOT);
        } else if (Constants.FEED_TYPE_FRESH.equals(feedType)) {
            return new File(Constants.STASH_SAVED_POST_FRESH);
        }
        return new File(Constants.STASH_SAVED_POST_FOLDER + feedType + ".json");
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }
}
