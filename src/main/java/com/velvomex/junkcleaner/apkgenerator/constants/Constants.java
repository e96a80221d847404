/*
 * Shared values for the app: integer status and type codes, broadcast action names, intent extra
 * keys, category lists and folder paths on shared external storage. Every member is a public
 * static field, and the class declares no methods. Final primitives and String literals are
 * compile-time constants copied into calling code, so changing one means recompiling its users.
 * The storage paths are computed once when the class initializes. Fields without final are
 * ordinary mutable state shared by the whole process.
 */
package com.velvomex.junkcleaner.apkgenerator.constants;

import android.os.Environment;

public class Constants {

    // application constants
    public static final int RESPONSE_FAILURE = 0;
    public static final int RESPONSE_SUCCESS = 1;
    public static final int SUCCESS = 200;
    public static final int ERROR = 500;
    public static final int IMAGE_TB = 101;
    public static final int SIMILAR_PIC_TB = 102;
    // Vision API Constants
    public static final int VISION_RESPONSE = 1;
    public static final int VIDEO_RESPONSE = 2;
    //Formats
    public static final String MIME_TYPE_TEXT = "text/plain";
    /**
     * Float literals: widened to double, 0.9f becomes about 0.89999998 rather than exactly 0.9, so
     * comparisons against doubles need care.
     */
    public static final float SOCIAL_SIM_INDEX = 0.97f;
    public static final float DCIM_SIM_INDEX = 0.9f;
    public static final String SHORTCUT_NAME = "Junk Images";
    // folders
    public static final String BACKUP_DB = Environment.getExternalStorageDirectory().getPath() + "/.Stash/db/";
    /**
     * Each dump folder sits under the same /.Stash/ root as BACKUP_DB; the dot-prefixed name
     * follows the usual convention for hidden entries.
     */
    public static final String RECYCLE_BIN_FOLDER_WHATSAPP = Environment.getExternalStorageDirectory().getPath() + "/.Stash/WhatsappDump/";
    public static final String RECYCLE_BIN_FOLDER_HIKE = Environment.getExternalStorageDirectory().getPath() + "/.Stash/HikeDump/";
    public static final String RECYCLE_BIN_FOLDER_VIBER = Environment.getExternalStorageDirectory().getPath() + "/.Stash/ViberDump/";
    public static final String RECYCLE_BIN_FOLDER_TELEGRAM = Environment.getExternalStorageDirectory().getPath() + "/.Stash/TelegramDump/";
    public static final String RECYCLE_BIN_FOLDER_LINE = Environment.getExternalStorageDirectory().getPath() + "/.Stash/LineDump/";
    public static final String RECYCLE_BIN_VIDEO_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.Stash/Videos/";
    public static final String RECYCLE_BIN_DUPLICATE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.Stash/Duplicate/";
    public static final String STASH_BLOCKED_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.Stash/Blocked/";
    public static final String STASH_SAVED_POST_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.Stash/Stash_Saved_Feed/";
    /**
     * Must stay below STASH_SAVED_POST_FOLDER. Static fields initialize in text order, and that
     * folder path is not a compile-time constant, so moving this line above it would concatenate
     * null and give a path starting with the text null.
     */
    public static final String STASH_SAVED_POST_TRENDING = STASH_SAVED_POST_FOLDER + "trending.json";
    public static final String STASH_SAVED_POST_HOT = STASH_SAVED_POST_FOLDER + "hot.json";
    public static final String STASH_SAVED_POST_FRESH = STASH_SAVED_POST_FOLDER + "fresh.json";
    // restore folder
    public static final String RESTORE_VIDEO_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/Videos/";
    /**
     * Not final, so any code can change it at run time, and every reader in the process sees the
     * new value.
     */
    public static int TIME_OUT = 598;
    /**
     * These five result codes take the distinct values 1 to 5, so all of them can be labels in one
     * switch.
     */
    public static final int JUNK_IMAGE_RESULT = 1;
    public static final int DUPLICATE_RESULT = 3;
    public static final int COMPRESS_RESULT = 2;
    public static final int JUNK_VIDEO_RESULT = 4;
    public static final int VIDEO_COMPRESS_RESULT = 5;
    // upload status
    public static final int NEED_TO_UPLOAD = 0;
    public static final int UPLOADED = 1;
    public static final int DO_NOT_UPLOAD = -1;
    // image path
    public static final String WHATSAPP_IMAGES_PATH = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/WhatsApp Images";
    public static final String WHATSAPP_IMAGES_PATH_SENT = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/WhatsApp Images/Sent";
    /**
     * Not final, so it is not a constant expression and cannot be a case label; its value 101
     * equals IMAGE_TB.
     */
    public static int FB_APP_INVITE = 101;
    public static final int LOCAL_NOTIFICATION = 1;
    public static final int GCM_NOTIFICATION = 2;
    public static final int GCM_NOTIFICATION_FIRST = 3;
    public static final int ACC_CARD = 1;
    public static final int DATA_CARD = 2;
    public static final int PHONE_CARD = 3;
    /**
     * Held as strings, so they are compared with equals, never against the ints 6 and 7.
     */
    public static final String IMAGE_COMPRESS = "6";
    public static final String VIDEO_COMPRESS = "7";
    public static final int UNLIKE = 0;
    public static final int LIKE = 1;
    public static final int NOT_SCANNED = 2;
    public static final int SCANNED = 1;
    public static final int JUNK = 5;
    public static final int NOT_JUNK = 6;
    public static final int TRASH = 3;
    /**
     * IGNORED and CONTIGUOUS_FAIL are both 7, and RECOVERED shares 4 with other codes, so only one
     * of each pair can label a case in any single switch.
     */
    public static final int IGNORED = 7;
    public static final int RECOVERED = 4;
    public static final int BLOCKED = 30;
    public static final int UN_BLOCKED = 31;

    public static final int RUN_ONE_SERVICE = 9;

    public static final int LONG_RUNNING_DB_SERVICE = 5;
    public static final int UPDATE_DB = 2;
    public static final int RE_INSTALL = 1;
    public static final int FORCE_SHUTDOWN_NW_ERROR = 1;
    public static final int NW_ERROR = 2;
    /**
     * An action string like this must match character for character between sender and receiver
     * registration.
     */
    public static final String UPLOAD_COMPLETE_LISTENER = "com.times.upload_complete";
    /**
     * Mutable process-wide flag that starts false.
     */
    public static boolean REQUEST_TURN_ON = false;
    // db_constants
    public static String DB_NAME = "Stash.sqlite";
    /**
     * Suffix with a leading underscore; for example, "image" + TABLE_SUFFIX gives image_tb.
     */
    public static final String TABLE_SUFFIX= "_tb";
    /**
     * Comma-separated lists with no spaces; splitting on "," turns ENTERTAINMENT into three
     * entries and SPORTS into two.
     */
    public static final String ENTERTAINMENT = "entertainment,technology,movies";
    public static final String SPORTS = "sports,cricket";
    public static final String POLITICS = "politics,national,business,education,auto";
    public static final String VIRAL_V = "entertainmentVid,movieVid,newsVid,eng-trailers,eng-tv-trailer";
    /**
     * Splitting on "," gives exactly the strings GD_MORN_WISH and GD_NIGHT_WISH declared further
     * down.
     */
    public static final String WISHES = "good-morning,good-night";
    public static final String JOKES = "jokes,lifestyle";
    public static final String NSFW = "nsfwVid";
    public static final String RECOMMENDED = "Recommended";
    // Category references
    public static final int ENTERTAINMENT_REF = 701;
    public static final int SPORTS_REF = 702;
    public static final int POLITICS_REF = 703;
    public static final int VIRAL_V_REF = 704;
    public static final int NSFW_REF = 705;
    public static final int JOKES_REF = 706;
    public static final int WISHES_REF = 707;
    // nw error
    public static final int NETWORK_ERROR = 404;
    public static final int RT_TRASH_IMAGES = 29;
    /**
     * JUNK_NOT_TRASH_MEMES and DUP_NOT_SCANNED_NOT_TRASH_DCIM are both 19, so one value cannot
     * tell them apart.
     */
    public static final int JUNK_NOT_TRASH_MEMES = 19;
    public static final int NOT_TRASH = 15;
    public static final int NOT_JUNK_NOT_TRASH = 16;
    public static final int DUP_FOUND = 26;
    public static final int DUP_FOUND_NOT_TRASH = 27;
    public static final int DUP_NOT_SCANNED_NOT_TRASH_SOCIAL = 17;
    public static final int DUP_NOT_SCANNED_NOT_TRASH_DCIM = 19;
    public static final int DUP_SCANNED_NOT_TRASH = 18;
    public static final int NOT_SCANNED_SOCIAL = 25;
    /**
     * JUNK_NOT_TRASH and ANALYSER_NOT_WORKING are both 8, and SCORE_NULL equals NOT_JUNK_NOT_TRASH
     * at 16.
     */
    public static final int JUNK_NOT_TRASH = 8;
    public static final int ANALYSER_NOT_WORKING = 8;
    public static final int CONTIGUOUS_FAIL = 7;
    public static final int SCORE_NULL = 16;
    public static final int LIMIT = 20;
    // blocking feature variables
    public static final String BLOCKING_FEATURE_EXTRA = "blocking_feature";
    public static final int JUNKING_MODE = 108;
    /**
     * BLOCKING_MODE is 786, the same value as ALL_DONE below.
     */
    public static final int BLOCKING_MODE = 786;
    public static final int ALL_IMAGES_SCANNED= 3;
    public static final int ALL_VIDEOS_SCANNED= 6;
    public static final int ALL_IMAGES= 10;
    public static final int ALL_DCIM=35;
    public static final int ALL_VIDEOS=36;

    public static final int ALL_SOCIAL=23;
    public static final int BEFORE_INVITE_JUNK_NOT_TRASH = 11;
    public static final int BEFORE_INVITE_NOT_JUNK_SCANNED = 12;
    // default share count
    public static final int DEFAULT_SHARE_COUNT = 0;
    public static final int ALL_DONE = 786;
    public static final int NOT_SCANNED_RT_IMAGES = 28;
    public static final int JUNK_NOT_TRASH_MATERIAL = 22;
    public static final int NOT_OF_NOT_SCANNED = 14;
    public static final int APP_VERSION_36 = 36;
    public static final int IGNORED_UNCOMPRESSED = 21;
    public static final String NO_INTERNET_ACTION = "com.times.no.internet";
    // first junk and duplicate batch size
    public static final int FIRST_JUNK_BATCH = 300;
    public static final int FIRST_DUPLICATE_BATCH = 300;
    public static final String DUPLICATE_IMAGES_SCANNED = "com.velvomex.images.duplicate.SCANNING_COMPLETED";
    public static final String HUNDERED_SCANNED_BROADCAST = "hundered_scanned_broadcast";
    public static final String HUNDERED_SCANNED_DUPLICATE_BROADCAST = "hundered_scanned_duplicate_broadcast";
    public static final int TRASH_REAL_TIME = 34;
    public static final int SCANNED_REAL_TIME = 33;
    public static final int NOT_SCANNED_REAL_TIME = 32;
    public static final int DUP_NOT_SCANNED_NOT_TRASH = 20;
    public static final int SCANNED_SOCIAL = 24;
    public static final String VIDEO_SCANNING_STARTED = "com.velvomex.video.SCANNING_START";
    public static final String VIDEO_SCANNING_COMPLETED = "com.velvomex.video.SCANNING_COMPLETED";
    // logic constants
    public static final int LAST_MODIFIED_DATE_ZERO = 13;
    /**
     * The prefixes end in an underscore; appending a key such as FEED_TYPE_FRESH gives
     * offset_fresh.
     */
    public static final String OFFSET_PREFIX = "offset_";
    public static final String TIME_STAMP_PREFIX = "ts_";
    public static final String POST_OFFSET_PREFIX = "post_offset_";
    public static final String VIDEO_OFFSET_PREFIX = "vid_offset_";
    public static final int SHOW_TOAST = 2;
    public static final int FB_APP_INVITE_SUCCESS = 200;
    public static final int FB_APP_INVITE_FAILURE = 500;
    public static final int NO_ACTION = -1;
    public static final String DEEPLINK = "deeplink";
    public static final String URL = "url";
    public static final String TYPE_VIDEO = "type_video";
    // analytics parameters
    public static final String SOURCE = "source";
    public static final String FRESH_NOTIFICATION_POST = "fresh_notification_post";
    public static final String HOT_NOTIFICATION_POST = "hot_notification_post";
    public static final String TRENDING_NOTIFICATION_POST = "trending_notification_post";
    public static final String WISHES_NOTIFICATION_POST = "wishes_notification_post";
    public static final String OPEN_ACC_PERMISSION = "open_acc_permission";
    public static final String BITMAP_DATA = "bitmap_data";
    // Youtube Developer Key
    public static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
    /**
     * Usage codes "1" to "5" are distinct strings, but they must be compared as text, not with the
     * int codes of the same digits.
     */
    public static final String USED_JUNK_IMAGE = "1";
    public static final String USED_DUP_IMAGE = "2";
    public static final String USED_VID = "3";
    public static final String USED_REALTIME_IMAGE = "4";
    public static final String USED_REALTIME_VIDEO = "5";
    public static final String POSITION = "position";
    public static final String CATEGORY = "category";
    // wishes text
    public static final String GD_NIGHT_WISH = "good-night";
    public static final String GD_MORN_WISH = "good-morning";
    public static final int DELAY_TIME = 50;
    public static final int LOCAL_NOTIFICATION_FIRST = 1;
    public static final int LOCAL_NOTIFICATION_SECOND = 2;
    public static final int LOCAL_NOTIFICATION_WISHES = 4;
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_DESCRIPTION = "param_description";
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_LIKE_AND_COMMENT = "param_like_and_comment";
    public static final int NOT_JUNK_SCANNED = 9;
    /**
     * Relative segment with slashes on both ends; joining it to a storage root that lacks a
     * trailing slash gives root/.Stash/.
     */
    public static final String STASH = "/.Stash/";
    public static final String WHATSAPP_PKG = "com.whatsapp";
    /**
     * Relative to the storage root with no leading slash, so a separator must be added when
     * joining it to a root path.
     */
    public static final String WHATSAPP_GIFS = "WhatsApp/Media/WhatsApp Animated Gifs";
    public static final String FLYSO_PKG_NAME = "com.remmoo997.flyso";
    public static final String REFRESH_POSTS = "refresh_posts";
    /**
     * A single tilde, unlike the commas inside the category lists above, so splitting on it leaves
     * those lists whole.
     */
    public static String CategorySeprator = "~";
    public static String TITLE = "title";
    public static String IGNORED_TAG = "ignored";
    /**
     * NO_DUPLICATE, NOT_COMPRESSED and COMPRESSED are not final and so are not constant
     * expressions; -1 is also shared by NO_ACTION and DO_NOT_UPLOAD.
     */
    public static int NO_DUPLICATE = -1;
    public static final String MOVED_TO_WA_FEED = "com.homecontainer.movedtowa";
    public static final String ANIMATE_RESULT_COIN = "com.velvomex.junkcleaner.animate.result.coin";
    public static final String GOTO_WA_FEED = "goto_wa_feed";
    public static final String FROM_NOTIFICATION = "from_notification";
    public static int NOT_COMPRESSED = -1;
    public static int COMPRESSED = 1;
    public static final String TYPE_IMAGE = "type_image";
    public static final String FRAGMENT_TO_OPEN = "fragment_to_open";
    public static final String NOTIFICATION_DUPLICATE = "notification_duplicate";
    public static final String NOTIFICATION_TYPE_11_AM = "notification_type_11_am";
    /**
     * Six distinct source codes, 1 through 6.
     */
    public static final int WA_FEED_ENABLE_SOURCE_DIRECT = 1;
    public static final int WA_FEED_ENABLE_SOURCE_FEED = 2;
    public static final int WA_FEED_ENABLE_SOURCE_OTHER = 3;
    public static final int WA_FEED_ENABLE_SOURCE_AUTOMATIC = 4;
    public static final int WA_FEED_ENABLE_SOURCE_MENU = 5;
    public static final int WA_FEED_ENABLE_SOURCE_SELF = 6;
    public static final long COIN_ANIMATION_DURATION = 3000L;
    public static final int LOAD_POST = 1;
    public static final int LOAD_ADVERTISEMENT = 120;
    public static final int FULL_GIF = 2;
    public static final int FULL_IMG = 1;
    /**
     * RECOMMENDATION_FRAGMENT and FRAGMENT_FRESH are both 1, so a fragment code alone cannot tell
     * them apart.
     */
    public static final int RECOMMENDATION_FRAGMENT = 1;
    public static final int FRAGMENT_FRESH = 1;
    public static final int FRAGMENT_HOT = 2;
    public static final int FRAGMENT_TRENDING = 3;
    public static final String FEED_TYPE = "feed_type";
    /**
     * FEED_TYPE_FRESH, FEED_TYPE_HOT and FEED_TYPE_TRENDING equal the saved-post file names
     * fresh.json, hot.json and trending.json without the extension.
     */
    public static final String FEED_TYPE_FRESH = "fresh";
    public static final String FEED_TYPE_HOT = "hot";
    public static final String FEED_TYPE_TRENDING = "trending";
    public static final String FEED_TYPE_WISHES = "wishes";
    public static final float MARGIN_LEFT_RESULT = 70f;
    public static final String UPDATE_TS = "com.velvomex.junkcleaner.update.timestamp";
    public static final String FULL_SCREEN_TYPE = "full_screen_type";
    public static final int JUNK_VIDEO_NOTIFICATION = 12001;
    public static final int DUPLICATE_NOTIFICATION = 10001;
    /**
     * Mutable indexes 0 through 8 with no gaps, fitting the positions of a nine-entry array.
     */
    public static int WHATSAPP = 0;
    public static int LINE = 1;
    public static int VIBER = 2;
    public static int TELEGRAM = 3;
    public static int HIKE = 4;
    public static int VIDEOS = 5;
    public static int DEL_DUPLICATE = 6;
    public static int DCIM = 7;
    public static int WHATSAPP_RL = 8;
    /**
     * JUNK_THRESHOLD and JUNK_THRESHOLD_JUNK_IMAGE both start at 5 but are separate mutable
     * fields, so assigning one leaves the other unchanged.
     */
    public static int JUNK_THRESHOLD = 5;
    public static int DUPLICATE_THRESHOLD = 12;
    public static int JUNK_THRESHOLD_JUNK_IMAGE = 5;
    /**
     * THEME_GREEN is 0, so an int field left at its default reads as green, not THEME_NONE (-1).
     */
    public static int THEME_RED = 1;
    public static int THEME_GREEN = 0;
    public static int THEME_NONE = -1;
    public static final String JUNK_REVIEW_AFTER_ONE_HOUR = "com.velvomex.junkcleaner.junk_review_after_one_hour";
    public static final int REVIEW_THRESHOLD = 100;
    /**
     * Analyser codes 101 to 103 are not final; LOCAL_ANALYSER shares 101 with IMAGE_TB and
     * FB_APP_INVITE.
     */
    public static int LOCAL_ANALYSER = 101;
    public static int VISION_ANALYSER = 102;
    public static int CLOUD_VISION_ANALYSER = 103;
    public static final String JUNK_VIDEO_BROADCAST = "com.velvomex.junk_video";
    public static final String NOTIFICATION_DOT = "com.junkcleaner.notificationdot";
    public static final String OPEN_FEED_VIEW_NOW = "open_feed_view_now";
    public static final long PREV_POST_COUNT = 5;
    /**
     * SUBSEQUENT_REQUEST is thirty times FIRST_HIT_TIME (30000 versus 1000).
     */
    public static final long SUBSEQUENT_REQUEST = 30000;
    public static final long FIRST_HIT_TIME = 1000;
    public static final int MAX_HIT_COUNT = 3;
    /**
     * Not final, so these action names can be reassigned at run time; a receiver registered with
     * the earlier string would then no longer match.
     */
    public static String SHARE_COMPLETE = "com.times.share_complete";
    public static String Junk_Clean_Result_Activity_Finish="com.times.finish.junkcleanactivity";
    public static String JUNK_SCAN_SERVICE_BROADCAST="com.times.junk.scanservice";
    public static final String BONUS_COIN_AWARED_VIDEO = "bonus_coin_awared_video";
    public static final String BONUS_COIN_COUNT = "bonus_coin_count";
    public static String JUNK_RESULT_AFTER_ONE_HOUR = "com.velvomex.junkcleaner.junk_result_after_one_hour";
    public static final String BONUS_FROM_NOTIFICATION = "bonus_from_notification";
    public static final String EXTRA_NOTI_ANALYTICS_ACTION = "extra_noti_analytics_action";
    public static final String EXTRA_FROM_BUBBLE = "extra_from_bubble";
    public static final String EXTRA_PATH_LIST = "extra_path_list";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String FEATURE_ACCESSED = "feature_accessed";
    public static final String UPLOAD_IMAGE_COUNT = "upload_image_count";
    /**
     * Value 4, one above ALL_IMAGES_SCANNED at 3.
     */
    public static final int ALL_IMAGES_SCANNED_SERVICE_RUNNING = 4;
    /**
     * Two-letter ISO 639-1 language codes.
     */
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_HINDI = "hi";
    public static final String FROM_BUBBLE_NEWS = "from_bubble_news";
    /**
     * Continues the full-screen numbering after FULL_IMG at 1 and FULL_GIF at 2.
     */
    public static final int FULL_FB_VIDEO = 3;
    public static final int FULL_YOUTUBE_VIDEO = 4;

    public static final String LAND_FROM_MENU = "land_from_menu";

}
