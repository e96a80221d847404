/*
 * Stores the app's settings, counters, flags and timestamps in one SharedPreferences file named
 * STASH_PREF, reached through a single process-wide instance from getInstance. Callers either pass
 * a key from the public constants to the generic typed accessors (getBoolean, putInt, getLong and
 * so on), or call dedicated getters and setters that use fixed keys and their own defaults. A read
 * returns its default when the key is absent, and the default depends on the method, so the same
 * key can read differently (getTimeStamp(key) gives the current time where getLong gives 0). Every
 * write opens an editor and calls commit, so the value is on disk before the call returns. Some
 * defaults come from RemoteConfig or from the system clipboard instead of a constant.
 */
package com.velvomex.junkcleaner.Utility;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvomex.junkcleaner.Analytics.AnalyticsConstants;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.RemoteConfig;
import com.velvomex.junkcleaner.apkgenerator.constants.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * The class holds one SharedPreferences handle, and its key constants name entries in that file.
 */
public class PrefManager {
    /**
     * Public key strings that callers pass to the generic accessors; each string is the stored
     * entry name, so changing one orphans any value already saved under the old string.
     */
    public static String CONTACT_IDS = "contact_ids";
    public static String CLEANED_JUNK_IMAGE = "cleaned_junk_image";
    /**
     * Equals the file name that the constructor passes as a literal.
     */
    private static final String PREF_NAME = "STASH_PREF";
    /**
     * Volatile so that under double-checked locking, a thread that reads a non-null sInstance also
     * sees the fully constructed object and its pref field.
     */
    private static volatile PrefManager sInstance;
    /**
     * Private key names that outside callers cannot reference; the dedicated accessors below use
     * them, each with its own default.
     */
    private final String IS_First_Run = "stashFirstRun";
    private final String APP_RUN_COUNT = "appRunCount";
    private final String THEME = "theme";
    private final String COMPRESS_COUNT = "compressCount";
    private final String TMA_REMINDER = "tmaReminder";
    private final String TIME_STAMP = "time_stamp";
    private final String REVIEW = "review";
    private final String mAnalyticsScanDetailSend = "analytics_scan_detail_send";
    private final String mDayCount = "day_count";
    private final String mWACount = "wa_access_count";
    private final String mDeleteCount = "deleteCount";
    private final String mContinueScanning = "continue_scanning";
    /**
     * More public keys for the generic accessors; nothing in this class reads them except through
     * the key a caller passes in.
     */
    public static String firstHundredInsertion = "FirstHundredInsertion";
    public static final String CONSTACTS_SEND = "constacts_send";
    public static final String IS_NUMBER_SEND = "is_number_send";
    public static final String START_SEND_TRACKING = "start_send_tracking";
    public static final String LAST_SEEN_OFFSET = "last_seen_offset";
    public static final String IMAGES_FROM_OBSERVE = "images_from_observe";
    public static final String IMAGES_FROM_OBSERVE_NON_JUNK = "images_from_observe_non_junk";
    public static final String SEEN_JUNK_IMAGE = "seen_junk_image";
    public static final String LAST_TIME_JUNK_OPEN = "last_time_junk_open";
    public static final String LIMIT_SCAN_JUNK_IMAGE = "limit_scan_junk_image";
    public static final String LAST_CLEANED_MILLIS = "last_cleaned_millis";
    public static final String SEEN_BLOCK_IMAGES = "seen_block_images";
    public static final String SEEN_DUPLICATE_IMAGE = "seen_duplicate_image";
    public static final String LAST_TIME_BLOCK_OPEN = "last_time_block_open";
    public static final String LIMIT_SCAN_DUPLICATE_IMAGE = "limit_scan_duplicate_image";
    public static final String LAST_TIME_DUPLICATE_OPEN = "last_time_duplicate_open";
    public static final String LAST_TIME_VIDEO_OPEN = "last_time_video_open";
    public static final String IS_FIRST_SCAN_TYPE = "is_first_scan_type";
    public static final String GET_RUN_COUNT_DUPLICATE = "get_run_count_duplicate";
    public static String SHOW_APP_INVITE = "show_app_invite";
    public static final String IS_FIRST_TIME_ON_RESULT = "is_first_time_on_result";
    
    public static final String WISHES_TAG = "wishes_tag";
    public static final String REVIEW_TYPE = "review_type";
    public static final String KEY_IMAGE_UNCOMPRESSED = "key_gallery_uncompression";
    public static final String KEY_VIDEO_COMPRESSION_USED = "key_video_compression_used";
    public static final String KEY_WA_FEED_TIME_SPENT = "key_wa_feed_time_spent";
    public static final String KEY_FEED_TIME_SPENT = "key_feed_time_spent";
    public static final String KEY_FEED_ON_WHATSAPP = "key_feed_on_whatsapp";
    public static final String KEY_FEED_ON_WHATSAPP_DISABLED_BY_USER = "key_feed_on_whatsapp_disabled_by_user";
    public static final String USER_ID = "user_id";
    public static final String IS_STASH_FEED_ENABLED = "is_stash_feed_enabled";
    public static final String HIDDEN_CATEGORY = "hidden_category";
    public static final String CATEGORIES = "categories";
    public static final String OFFSET_TREND = "offset_trend";
    public static final String TRENDING_POST_ID = "trending_post_id";

    public static final String KEY_DELETED_USING_BUBBLE = "key_deleted_using_bubble";
    public static final String HUNDER_IMAGES_SCANNED_MESSAGE = "hunder_images_scanned_message";

    public static final String KEY_BLOCKED_NOTI_TIME = "key_blocked_noti_time";
    public static final String KEY_SHORTCUT_CREATED = "shortcut_created";
    public static final String KEY_REAL_TIME_ENABLED = "key_real_time_enabled";
    public static final String KEY_REMOTE_CONFIG_INITIALIZED = "remote_config_initialized";
    public static final String KEY_TOTAL_DELETED = "key_total_deleted";
    public static final String VERSION_SEVEN = "version_seven";
    public static final String VERSION_EIGHT = "version_eight";
    public static final String VERSION_NINE = "version_nine";
    public static final String VERSION_ELEVEN = "version_eleven";
    public static final String VERSION_SEVEN_RESCAN = "version_seven_rescan";

    public static final String BLOCKED_COACH_SHOWN = "blocked_coach";
    public static final String KEY_CAMPAIGN_SOURCE = "campaign_source";
    public static String UNIQUE_BUBBLE_OPEN = "unique_bubble_open";
    public static final String TRASH_MESSAGE_BANNER = "trash_message_banner";

    public static final String REVIEW_POP_UP_MISSED = "review_pop_up_missed";
    public static final String KEY_WA_POP_UP_OPEN_COUNT = "wa_pop_up_open_count";
    public static final String KEY_WA_RESULT_OPEN_COUNT = "wa_result_open_count";
    public static final String KEY_IS_SHOWING_PROGRESS_NOTI = "key_is_showing_pro_noti";
    public static final String KEY_IS_SHOWING_DUPLICATE_PROGRESS_NOTI = "key_is_showing_duplicate_pro_noti";
    public static final String KEY_IS_SHOWING_VIDEO_PROGRESS_NOTI = "key_is_showing_video_pro_noti";
    public static final String KEY_LAST_JUNK_RECOMM_TIME = "last_junk_recom_time";
    /**
     * Entry read and written by getVersionCode and setVersionCode; an absent value reads as 0.
     */
    private static final String APP_VERSION = "app_version";
    public static final String IMAGE_BLOCKING = "image_blocking";
    public static final String IMAGE_BLOCKING_KNOWN = "image_blocking_known";
    public static final String initialTotalImages = "initial_total_images";
    public static final String KEY_FB_CAMPAIGN_SOURCE = "fb_campaign_source";
    public static final String VALUE_IN_METER = "value_in_meter";
    public static final String REVIEW_RUN_COUNT = "key_review_run_count";
    /**
     * Among the shown methods, only deactivateRememberChoiceDialog writes this key, and it always
     * writes false; showRememberChoiceDialog reads it with a default of true.
     */
    private static final String SHOW_REMEMBER_CHOICE_DIALOG = "remember_choice_dialog";
    public static final String KEY_ALREADY_RATED_FEEDBACK_NEGATIVE = "key_already_rated_feedback";
    public static final String KEY_ALREADY_RATED_FEEDBACK_POSITIVE = "key_already_rated_feedback_positive";
    public static final String COPIED_DB = "copied_db";
    public static final String OFFSET_HOT = "offset_hot";
    public static final String OFFSET_FRESH = "offset_fresh";
    public static final String APP_VERSION_BELOW_35 = "app_version_below_35";
    public static final String UPDATE_EXTERNAL_DB = "update_external_db";
    public static final String IS_ALL_BLOCKED_IMAGES_RESTORED = "is_all_blocked_images_restored";
    public static final String NO_ACC_TURN_OFF_IMAGE_BLOCKING="no_acc_turn_off_image_blocking";

    public static final String KEY_LAST_BUBBLE_OPEN_TIME = "key_last_bubble_open_time";
    public static final String KEY_LAST_FEED_TAB = "key_last_feed_tab";
    public static final String notiCancelOnce = "notiCancelOnce";
    public static final String HAS_SEEN_TUTORIAL_FEED = "has_seen_tutorial_feed";
    public static final String HAS_SEEN_TUT_WHATSAPP = "has_seen_tut_whatsapp";
    public static final String FRESH_REACHED_END = "fresh_reached_end";
    public static final String HOT_REACHED_END = "hot_reached_end";
    public static final String TS_REACHED_END = "ts_reached_end";
    public static final String FRESH_POST_ID = "fresh_post_id";
    public static final String HOT_POST_ID = "hot_post_id";
    public static final String TIME_ONE_FEED = "time_one_feed";
    public static final String TIME_TWO_FEED = "time_two_feed";
    public static final String TS_HOT = "ts_hot";
    public static final String TS_FRESH = "ts_fresh";
    public static final String TS_TRENDING = "ts_trending";
    public static final String TS_HOT_UPDATED = "ts_hot_updated";
    public static final String TS_FRESH_UPDATED = "ts_fresh_updated";
    public static final String TS_TRENDING_UPDATED = "ts_trending_updated";
    public static final String WHATSAPP_SHARE_STARTED= "whatsapp_share_started";
    public static final String WHATSAPP_IMAGE_PREPARED ="whatsapp_image_prepared";
    public static final String WHATSAPP_TITLE_PREPARED = "whatsapp_title_prepared";
    public static final String KEY_LANGUAGE_DIALOG_SHOWN = "key_language_dialog_shown";
    public static final String SEEN_IMAGE_BLOCKER_ONBOARDING = "seen_image_blocker_onboarding";
    public static final String KEY_JUNK_SERVICE_RUN_COUNT = "key_junk_service_run_count";

    //Push Notification Types
    public static final String KEY_JUNK_ALARM_TYPE = "key_junk_alarm_type";
    /**
     * These are stored values, not keys: getJunkCleanType and getDuplicateCleanType return the
     * matching FIRST_300 value when nothing has been saved under their clean-type key.
     */
    public static final String VALUE_JUNK_TYPE_FIRST_300 = "value_junk_type_first_300";
    public static final String VALUE_JUNK_TYPE_NEXT = "value_junk_type_next";
    public static final String VALUE_DUPLICATE_TYPE_FIRST_300 = "value_duplicate_type_first_300";
    public static final String VALUE_DUPLICATE_TYPE_NEXT = "value_duplicate_type_next";
    public static final String imageFirstRun = "image_first_run";
    public static final String NOTIFICATION_COUNTER = "notification_counter";
    public static final String NOTIFICATION_IDS= "notification_ids";
    public static final String SEEN_DUPLICATE_HOME_NOTI = "seen_duplicate_home_noti";

    public static String OVERALL_RESULT_COUNT = "overall_result_count";
    public static String OVERALL_REVIEW_COUNT = "overall_review_count";
    public static final String SEND_IMAGES = "send_images";
    public static final String SEND_RECV_TAGS = "send_recv_tags";
    public static final String UPLOAD_COUNT = "upload_count";
    public static final String TOTAL_COUNT_MATERIAL_JUNK = "total_count_material_junk";

    public static final String FIRST_JUNK_ANALYTICS = "first_junk_analytics";
    public static final String SEC_JUNK_ANALYTICS = "sec_junk_analytics";
    /**
     * Counter maintained by recommendationActivityVisited and read by getJunkRecommedationVisit,
     * starting from 0.
     */
    private static final String JUNK_RECOMMENDATION_VISIT = "junk_recommendation_visit";
    public static final String KEY_FIRST_LAUNCH_TIMESTAMP = "key_first_launch_time";

    public static final String EXTERNAL_DB_VERSION = "external_db_version";
    public static final String RESULT_SCREEN_COUNT = "result_screen_count";
    public static final String FEED_ONBOARDING_COMPLETE = "feed_onboarding_complete";
    /**
     * setTheme writes this same string as a literal together with the theme, so
     * getLong(THEME_SET_TIME) gives the millis of the last theme change, or 0 if setTheme was
     * never called.
     */
    public static final String THEME_SET_TIME = "theme_set_time";
    public static final String PHONE_SCORE_FRIST = "phone_score_frist";
    public static final String dayCountFirst = "day_count_first";
    public static final String DAY_COUNT_SEND = "day_count_send";

    public static final String VIDEO_ANALYTICS_FIRST = "video_analytics_first";
    public static final String VIDEO_ANALYTICS_FIRST_SCAN = "video_analytics_first_scan";
    public static final String FIRST_VIDEO_ANALYTICS = "first_video_analytics";
    public static final String SEC_VIDEO_ANALYTICS = "sec_video_analytics";
    public static final String SEND_VIDEO_ANALYTICS = "send_video_analytics";

    public static final String SEEN_VIDEO_JUNK = "seen_video_junk";
    public static final String KEY_DUPLICATE_CARD_USED = "key_duplicate_card_used";
    /**
     * Private keys for the language, clean-type and language-button accessors; setAppLanguage
     * allows only two values under KEY_APP_LANGUAGE.
     */
    private static final String KEY_APP_LANGUAGE = "key_app_language";
    private static final String KEY_JUNK_CLEAN_TYPE = "key_junk_clean_type";
    private static final String KEY_DUPLICATE_CLEAN_TYPE = "key_duplicate_clean_type";
    private static final String KEY_SHOW_LANGUAGE_BUTTON = "key_show_language_button";

    public static final String ALREADY_SENT_ANALTICS_FIRST_TIME = "already_sent_analtics_first_time";
    public static final String DUP_DCIM_IMAGES = "dup_dcim_images";
    public static final String DUP_WA_IMAGES = "dup_wa_images";
    public static final String ALL_DCIM_IMAGES = "all_dcim_images";
    public static final String ALL_WA_IMAGES = "all_wa_images";
    public static final String DUP_DCIM_GROUPS = "dup_dcim_groups";
    public static final String DUP_WA_GROUPS = "dup_wa_groups";
    public static final String IS_FIRST_RUN_FOR_MATERIAL_ANALYTICS = "is_first_run_for_material_analytics";
    public static final String IS_FIRST_RUN_FOR_VIDEO_ANALYTICS = "is_first_run_for_video_analytics";
    public static final String IS_FIRST_TIME_LANDED_ON_MATERIAL_JUNK = "is_first_time_landed_on_material_junk";
    public static final String AB_NOTIFICATION = "ab_notification";
    public static final String IS_DUPLICATE_DELETED_FIRST_TIME = "is_duplicate_deleted_first_time";
    public static final String IS_FIRST_REVIEW_LANDING_DUPLICATE = "is_first_review_landing_duplicate";
    public static final String IS_CLEANED_DULICATE_IMAGE = "is_cleaned_dulicate_image";
    public static final String LANDED_ON_DUPLICATE_REVIEW_UNIQUE = "landed_on_duplicate_review_unique";
    public static final String LAST_SUB_CATE_SELECTED = "last_sub_cate";
    public static final String FIRST_DUP_ANALYTICS = "first_dup_analytics";
    public static final String SEC_DUP_ANALYTICS = "sec_dup_analytics";
    public static final String IS_FIRST_DUP_SEND_ALL = "is_first_dup_send_all";

    public static final String LAST_MODIFIED_WHATSAPP_SENT = "last_modified_whatsapp_sent";
    public static final String IS_COMPLETED_REAL_TIME_JUNK_VIDEO = "is_completed_real_time_junk_video";

    public static final String SEEN_VIDEO_HOME_NOTI = "seen_video_home_noti";
    public static final String IS_CLEANED_JUNK_VIDEO = "is_cleaned_jun_video";

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app's user id can read or write the file.
     */
    private int PRIVATE_MODE = 0;
    /**
     * The one preferences handle shared by all methods, set once in the constructor.
     */
    private SharedPreferences pref;

    /**
     * Private, so getInstance is the only way to build one; the context is used only here to open
     * the file.
     */
    private PrefManager(Context context) {

        this.pref = context.getSharedPreferences("STASH_PREF", PRIVATE_MODE);

    }


    /**
     * Returns the single instance, creating it on the first call. Only the context from the first
     * call is used; contexts passed later are ignored.
     */
    public static PrefManager getInstance(Context context) {
        if (sInstance == null) {
            // Locking happens only while the instance is still null, so later calls return without
            // synchronizing.
            synchronized (PrefManager.class) {
                // Checked again inside the lock. If two threads both see null at the outer check,
                // the second to enter finds the instance already built and does not create
                // another.
                if (sInstance == null) {
                    sInstance = new PrefManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Used to indicate whether the dialog is to enabled or disable
     */
    public void deactivateRememberChoiceDialog() {
        // Writes false so that showRememberChoiceDialog, whose default is true, reports the dialog
        // as turned off from now on.
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHOW_REMEMBER_CHOICE_DIALOG, false);
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();

    }

    /**
     * Uses the literal key ALREADY_SHARED with no constant; setAlreadyShared writes true under the
     * same literal, and an absent key reads as false.
     */
    public boolean getAlreadyShared() {
        return pref.getBoolean("ALREADY_SHARED", false);
    }

    public String getAppLanguage() {
        // Defaults to "en" when no language has been saved; setAppLanguage stores only "hi" or
        // "en".
        return pref.getString(KEY_APP_LANGUAGE, "en");
    }

    public int getAppRunCount() {

        return pref.getInt(APP_RUN_COUNT, 0);
    }

    /**
     * Synchronized on this instance like the other generic accessors, so they serialize with one
     * another but not with the unsynchronized dedicated methods.
     */
    public synchronized boolean getBoolean(String key) {
        boolean b = pref.getBoolean(key, false);
        return b;
    }

    public synchronized boolean getBoolean(String key, boolean defaults) {
        boolean b = pref.getBoolean(key, defaults);

        return b;
    }

    public boolean getCompressedFlag() {
        // Reads the flag twice, once for the log line and once for the return value.
        Log.d("IMAGE_COMPRESSION", "getCompressedFlag: "+pref.getBoolean("getCompressedFlag",false));
        return pref.getBoolean("getCompressedFlag", false);
    }

    public int getCountSticker() {
        // Returns 12 when no sticker count has been stored.
        return pref.getInt("LAST_STICKER_COUNT", 12);
    }

    public int getDayCount() {
        // Defaults to 1, which matches the value the first setDayCount call writes.
        return pref.getInt(mDayCount, 1);
    }

    public int getDeletionNumber() {
        return pref.getInt(mDeleteCount, 0);
    }

    public String getDuplicateCleanType(){
        return pref.getString(KEY_DUPLICATE_CLEAN_TYPE, VALUE_DUPLICATE_TYPE_FIRST_300);
    }

    public boolean getFBInvited() {
        // When the remote flag is on, this returns true whatever FBInvite holds, so callers treat
        // the invite as already done.
        if (RemoteConfig.getBoolean(R.string.deactivate_fb_invite)) {
            return true;
        } else {
            return pref.getBoolean("FBInvite", false);
        }
    }

    public int getGlobalCount() {
        // While no count is stored, the default is fetched from RemoteConfig on each call; once
        // setGlobalCount writes a value, the stored value wins.
        return pref.getInt("getGlobalCount", RemoteConfig.getInt(R.string.global_count));
    }

    public Set<String> getHash(String key) {
        // An absent key yields a new empty HashSet rather than null; setHash writes the set under
        // the same key.
        return pref.getStringSet(key, new HashSet<>());
    }

    public synchronized String getHiddenCategory(String key) {
        // Any key with no stored value reads as "sports".
        return pref.getString(key, "sports");

    }

    /**
     * Absent keys read as 0; use the two-argument overload when 0 is a meaningful stored value.
     */
    public synchronized int getInt(String key) {
        int i = pref.getInt(key, 0);

        return i;
    }

    public synchronized int getInt(String key, int def) {
        int i = pref.getInt(key, def);

        return i;
    }

    public String getJunkCleanType(){
        return pref.getString(KEY_JUNK_CLEAN_TYPE, VALUE_JUNK_TYPE_FIRST_300);
    }

    public int getJunkRecommedationVisit() {
        return pref.getInt(JUNK_RECOMMENDATION_VISIT, 0);
    }
    /**
     * Returns the millis that noJunkSharePref last stored, or 0 if it was never called.
     */
    public long getJunkSharePref(){
        Log.d("PREFERENCE", "NO_JUNK_VAL: " + pref.getLong("noJunkSharePref", 0));
        return pref.getLong("noJunkSharePref", 0);
    }
    /**
     * Returns the stored LAST_CLIPBOARD_PREF string. When nothing is stored, it falls back to the
     * current clipboard text, or to "" when the clipboard holds no text.
     */
    public String getLastSharePref(Context context){
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard.getText() != null) {
            // Example: with no stored value and "abc" on the clipboard, this returns "abc"; after
            // setLastSharePref("xyz"), it returns "xyz" whatever the clipboard holds.
            return pref.getString("LAST_CLIPBOARD_PREF", clipboard.getText().toString());
        } else {
            return pref.getString("LAST_CLIPBOARD_PREF", "");
        }

    }

    public synchronized long getLong(String key) {
        long l = pref.getLong(key, 0);

        return l;
    }

    public int getResponseCount() {
        // A default of -1 tells "never set" apart from 0 written through responseCount.
        return pref.getInt("RESPONSE_COUNT_NEGATIVE", -1);
    }

    public long getSessionCompressCount() {

        Log.d("CompressCount", "getSessionCompressCount " + pref.getInt(COMPRESS_COUNT, 0));
        // COMPRESS_COUNT is stored as an int and widened to long on return.
        return pref.getInt(COMPRESS_COUNT, 0);

    }

    public synchronized String getString(String key) {
        // Returns null for an absent key, so callers must check before using the string.
        String s = pref.getString(key, null);

        return s;
    }

    public int getTheme() {
        // Falls back to Constants.THEME_NONE when no theme has been stored.
        return pref.getInt(THEME,
                Constants.THEME_NONE);
    }

    public long getTimeStamp() {
        Log.d(AnalyticsConstants.TAG, "getTimeStamp " + pref.getLong(TIME_STAMP, 0));
        // Absent value reads as 0, unlike the keyed overload below.
        return pref.getLong(TIME_STAMP, 0);
    }

    public synchronized long getTimeStamp(String key) {
        // An absent key reads as the current time, so a caller computing now minus this value gets
        // about 0 instead of a huge interval.
        return pref.getLong(key, System.currentTimeMillis());
    }

    public synchronized String getUsedFeature(String key) {
        // Absent key reads as an empty string, never null.
        String usedFeatures = pref.getString(key, "");
        return usedFeatures;
    }

    public int getVersionCode() {
        Log.d("version", "getVersionCode: "+pref.getInt(APP_VERSION,0));
        // 0 means no version code has been stored yet.
        return pref.getInt(APP_VERSION,0);
    }

    public boolean getmContinueScanningPreference() {
        return pref.getBoolean(mContinueScanning, false);
    }

    /**
     * Stores i as the new count instead of adding to it; the caller must pass the updated total.
     */
    public void incrementDeletionNumber(int i) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(mDeleteCount, i);
        editor.commit();
    }

    public boolean isAnalyticsScanDetailSend() {
        return pref.getBoolean(mAnalyticsScanDetailSend, false);
    }

    public boolean isEnabledGooglePhotos() {
        // Defaults to true, so this reads as enabled until setisEnabledGooglePhotos(false) is
        // called.
        return pref.getBoolean("isEnabledGooglePhotos", true);
    }

    public boolean isFirstRun() {
        // Defaults to true; it reads as first run until setFirstRun(false) is stored.
        return pref.getBoolean(IS_First_Run, true);
    }

    public boolean isReviewed() {
        return pref.getBoolean(REVIEW, false);
    }

    /**
     * Stores the current wall-clock millis under noJunkSharePref; getJunkSharePref reads it back.
     */
    public void noJunkSharePref(){
        Log.d("PREFERENCE", "NO_JUNK_VAL_SET: " + System.currentTimeMillis());

        SharedPreferences.Editor editor = pref.edit();

        editor.putLong("noJunkSharePref", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Generic boolean writer; any key string is accepted, including the private ones if spelled as
     * literals.
     */
    public synchronized void putBoolean(String key, boolean b) {


        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, b);

        editor.commit();
    }

    public synchronized void putInt(String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Paired with getLong (default 0) and getTimeStamp(key) (default now), so what a stored key
     * reads back as before its first write depends on which getter is used.
     */
    public synchronized void putLong(String key, long value) {


        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putString(String key, String value) {


        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads the visit count, adds one, stores it and returns the new value. Example: with no
     * stored value it reads 0, writes 1 and returns 1; the next call writes and returns 2.
     */
    public int recommendationActivityVisited() {
        int visits = getJunkRecommedationVisit();
        visits++;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(JUNK_RECOMMENDATION_VISIT, visits);
        editor.commit();
        return visits;
    }

    /**
     * Writes the value getResponseCount returns; after any call, it no longer reads as the -1
     * default.
     */
    public void responseCount(int i) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("RESPONSE_COUNT_NEGATIVE", i);
        editor.commit();
    }

    public void setAlreadyShared() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ALREADY_SHARED", true);
        editor.commit();
    }

    public void setAnalyticsScanDetailSend(boolean analyticsScanDetailSend) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(mAnalyticsScanDetailSend, analyticsScanDetailSend);
        editor.commit();
    }

    public void setAppLanguage(String language){
        // Accepts only the exact strings "hi" and "en"; null, "EN" or anything else is logged and
        // leaves the stored language unchanged.
        if(! ("hi".equals(language)||"en".equals(language))){
            Log.e("PrefManager","Wrong Language Selected");
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_APP_LANGUAGE,language);
        editor.commit();

    }

    public void setAppRunCount(int i) {

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(APP_RUN_COUNT, i);
        editor.commit();
    }

    public void setCompressedFlag() {
        Log.d("IMAGE_COMPRESSION", "setCompressedFlag: true");
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("getCompressedFlag",true);
        editor.commit();
    }

    public void setCountSticker(int countSticker) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("LAST_STICKER_COUNT", countSticker);
        editor.commit();
    }

    /**
     * Increments the day count and returns the stored result. Example: with nothing stored it
     * reads 0, writes 1 and returns 1; the next call returns 2.
     */
    public int setDayCount() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(mDayCount, pref.getInt(mDayCount, 0) + 1);
        editor.commit();

        // Reads back the value just committed, so the default 1 applies only if the write did not
        // store.
        return pref.getInt(mDayCount, 1);
    }

    public void setDuplicateCleanType(String type){
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_DUPLICATE_CLEAN_TYPE,type);
        editor.commit();
    }

    public void setFBInvited() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("FBInvite", true);
        editor.commit();
    }

    public void setFirstRun(boolean firstRun) {
        Log.d("FIRST_RUN", "SET");

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(IS_First_Run, firstRun);
        editor.commit();
    }

    public void setGlobalCount(int count) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("getGlobalCount", count);
        editor.commit();
    }

    /**
     * Stores the given set under the key; getHash reads it back with an empty set as default.
     */
    public void setHash(String key, Set<String> set) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, set);
        editor.commit();
    }

    /**
     * Writes false under the literal JUNK_LAYOUT key; no constant names this key.
     */
    public void setIsFirstJunkImageRun() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("JUNK_LAYOUT", false);
        editor.commit();
    }

    /**
     * Writes false under the literal isFirstTimeResult key, which differs from the
     * IS_FIRST_TIME_ON_RESULT constant's string.
     */
    public void setIsFirstTimeResult() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isFirstTimeResult", false);
        editor.commit();
    }

    public void setJunkCleanType(String type){
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_JUNK_CLEAN_TYPE,type);
        editor.commit();
    }

    /**
     * Once written, this value replaces the clipboard fallback in getLastSharePref.
     */
    public void setLastSharePref(String url){
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LAST_CLIPBOARD_PREF", url);
        editor.commit();
    }

    public void setReview(boolean review) {
        Log.d("review", "setReview: " + review);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(REVIEW, review);
        editor.commit();
    }

    public void setShowLanguageButton(boolean show){
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_SHOW_LANGUAGE_BUTTON,show);
        editor.commit();

    }

    /**
     * Stores the theme and the current millis in one commit, so both entries change together.
     */
    public void setTheme(int theme) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(THEME, theme);
        editor.putLong("theme_set_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Sets the value that getTimeStamp() with no argument reads back.
     */
    public void setTimeStamp(long timeStamp) {
        Log.d(AnalyticsConstants.TAG, "setTimeStamp " + timeStamp);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(TIME_STAMP, timeStamp);
        editor.commit();
    }

    /**
     * Writes TMA_REMINDER, a private key that no getter shown here reads.
     */
    public void setTooManyAppsReminder(boolean reminder) {
        Log.d("reminder", "setTooManyAppsReminder" + reminder);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(TMA_REMINDER, reminder);
        editor.commit();
    }

    public void setVersionCode(int code){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(APP_VERSION,code);
        editor.commit();
        Log.d("version", "setVersionCode: "+code);
    }

    /**
     * Same read, add and commit pattern as setDayCount: the first call writes 1, and the method
     * returns the new access count.
     */
    public int setWACount() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(mWACount, pref.getInt(mWACount, 0) + 1);
        editor.commit();

        return pref.getInt(mWACount, 1);
    }

    /**
     * The second argument is the preference key and the first is the value, the reverse of
     * putBoolean's order.
     */
    public void set_is_FIRSTNOTIFICATION(boolean is_first_noti, String is_FIRSTNOTIFICATION) {

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(is_FIRSTNOTIFICATION, is_first_noti);

        editor.commit();
    }

    public void setisCompresssingFirst(boolean first) {

        SharedPreferences.Editor editor = pref.edit();
        // Uses the literal key COMPRESSING_FIST_TIME, spelled exactly as stored.
        editor.putBoolean("COMPRESSING_FIST_TIME", first);
        editor.commit();

    }

    public void setisEnabledGooglePhotos(boolean enabled) {

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isEnabledGooglePhotos", enabled);
        editor.commit();
    }

    /**
     * getmContinueScanningPreference reads this flag back with a default of false.
     */
    public void setmContinueScanningPreference(boolean b) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(mContinueScanning, b);
        editor.commit();
    }

    public boolean showLanguageButton(){
        // Reads false until setShowLanguageButton(true) is stored.
        return pref.getBoolean(KEY_SHOW_LANGUAGE_BUTTON, false);
    }

    public boolean showRememberChoiceDialog() {
        // Reads true until deactivateRememberChoiceDialog has run.
        return pref.getBoolean(SHOW_REMEMBER_CHOICE_DIALOG, true);
    }
}
