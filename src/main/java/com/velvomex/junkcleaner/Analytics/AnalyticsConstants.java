/*
 * Collects the strings and ints that the analytics code sends as event names, categories, actions,
 * labels, parameter keys and screen names, grouped into static nested classes so a call site reads
 * as AnalyticsConstants.Params.CAMPAIGN_SOURCE. Nothing here runs logic; a value matters only once
 * other code puts it into a Bundle or hands it to a tracker. Of the code shown, only
 * AnalyticsHandler.logEvent uses one of these constants, Params.CAMPAIGN_SOURCE; FeatureAnalytics
 * and FeedAnalytics build their bundles from inline literals. Renaming a constant changes nothing
 * that is sent, but editing a value splits old and new data in reports.
 */
package com.velvomex.junkcleaner.Analytics;

public class AnalyticsConstants {
    /**
     * TAG and GATAG are not final, so any code may reassign them and every later reader sees the
     * new value. Because they are not final, they are also not compile-time constants and cannot
     * be used as switch case labels.
     */
    public static String TAG = "Analytics";
    public static String GATAG = "tryaa";
    public static final String APSALARTAG = "Apsalar";
    /**
     * Key.UNCOMPRESS_FINISHED has the same text as Event.UNCOMPRESS_FINISHED, and Key.NOTIFICATION
     * matches Category.NOTIFICATION. Once sent, the string alone does not show which of the two
     * constants a call site used.
     */
    public static class Key{
        public static final String UNCOMPRESS_FINISHED = "uncompress_finished";
        public static final String NOTIFICATION = "notification";
        public static final String COMPRESSION_COMPLETE = "compression_complete";
        public static final String REVIEW_TEST = "review_test";
    }
    /**
     * Mixes final and non-final fields. TWO_APP_INSTALLED, SCAN_START, UNCOMPRESSED_PKG, CATEGORY,
     * USAGE_STATS, REFRESH_BUTTON and the TOTAL_ and RECOMMENDED_ counters can be reassigned at
     * run time; the rest are fixed when the class loads. Every value is lower case with
     * underscores except COMPRESS_TAP, SHORTCUT and TIME_PER_SESSION. Matching is by exact string,
     * so "SHORTCUT" and "shortcut" count as different values.
     */
    public static class Action {
        public static final String PLAYSTORE_UPDATE = "playstore_update";
        public static final String COMPRESS = "compress";
        public static final String UNCOMPRESSING = "uncompressing";
        public static String TWO_APP_INSTALLED = "two_app_installed";
        public static String SCAN_START = "scan_start";
        public static final String FIRST_VIDEO_ANALYTICS = "first_video_analytics";
        public static final String SEC_VIDEO_ANALYTICS = "sec_video_analytics";


        public static final String FIRST_DUP_ANALYTICS = "first_dup_analytics";
        public static final String SEC_DUP_ANALYTICS = "sec_dup_analytics";

        public static final String FIRST_JUNK_ANALYTICS = "first_junk_analytics";
        public static final String SEC_JUNK_ANALYTICS = "sec_junk_analytics";


        public static final String COMPRESSED_PKG = "compressed_pkg";
        public static  String UNCOMPRESSED_PKG = "uncompressed_pkg";
        public static final String REWARDED ="rewarded";
        public static final String DISABLE_ON_WHATSAPP = "disable_on_whatsapp";
        public static final String ENABLE_ON_WHATSAPP = "enable_on_whatsapp";

        /**
         * TYPE, CATEGORY, SRC and TIME share their text with constants in other nested classes.
         * For example, Action.TIME, Params.TIME, Label.TIME and Label.ONBOARD_TIME all hold
         * "time", so a sent value does not reveal which role it was used in.
         */
        public static final String TYPE = "type";
        public static String CATEGORY = "category";
         public static final String PROCEED = "proceed";
        public static final String START_SRC = "start_src";
        public static final String SRC = "src";
        public static final String ENABLED = "enabled";
        public static final String DISABLED = "disabled";
        public static final String TIME = "time";
        public static final String ONBOARD_DELAY = "onboard_delay";
        public static final String NOTACTIVE = "notactive";
        public static final String UNINSTALL = "uninstall";
        public static final String CANCEL = "cancel";
        public static final String CREATE_SHORTCUT = "create_shortcut";
        public static final String SHORTCUT = "SHORTCUT";
        public static final String STARTED = "started";

        public static final String MENU_LAUNCHER = "menu_launcher";
        public static final String CHANGE_INTERESTS = "change_interests";
        public static final String INIT_DETAILS = "init_details";
        public static final String INITAL_SCORE = "inital_score";
        public static final String UNINSTALLED_APP = "uninstalled_app";
        public static final String ACCESSIBILITY = "accessibility";
        public static final String UNKNOWN_SOURCES = "unknown_sources";

        public static final String COMPRESS_TAP = "COMPRESS_TAP";
        public static final String COMPRESS_DETAILS = "compress_details";
        public static  String USAGE_STATS = "usage_stats";
        public static final String MENU = "menu";
        public static String REFRESH_BUTTON = "refresh_button";
        public static String TOTAL_VIDEO_SEEN = "total_video_seen";
        public static String TOTAL_POSTS_SEEN = "total_posts_seen";
        public static String TOTAL_VIDEO_OPENED = "total_video_opened";
        public static String TOTAL_POST_OPENED = "total_post_opened";
        public static String TOTAL_LIKED_VIDEOS = "total_liked_videos";
        public static String TOTAL_LIKED_POST = "total_liked_post";
        public static String TOTAL_SHARED_POST = "total_shared_post";
        public static String TOTAL_SHARED_VIDEOS = "total_shared_videos";

        public static String RECOMMENDED_POSTS_SEEN = "recommended_posts_seen";
        public static String RECOMMENDED_POST_OPENED = "recommended_post_opened";
        public static String RECOMMENDED_SHARED_POST = "recommended_shared_post";

        /**
         * Camel case, unlike its neighbours. Changing it to match them would start a new series of
         * values in reports instead of continuing the old one.
         */
        public static final String TIME_PER_SESSION = "timePerSession";

        public static final String POP_UP_FIRED = "pop_up_fired";
        public static final  String POP_UP_AGREE = "pop_up_agree";
        public static final String POP_UP_DISAGREE = "pop_up_disagree";
        public static final String POP_UP_ENABLED = "pop_up_enabled";
        public static final String WA_ONBOARDED = "wa_onboarded";
        public static final String WA_DAILY_BRIEF = "wa_daily_brief";
        public static final String POSITIVE = "positive";
        public static final String NEGATIVE = "negative";
        public static final String NEGATIVE_TEXT = "negative_text";
    /**
     * SHARE through PLAY_STORE_NOTIFICATION sit at a different indent but are still members of
     * Action, because the closing brace of Action comes after RESULT_SCREEN.
     */
    public static final String SHARE = "share";
    public static final String SHARED = "shared";
    public static final String BOTTOM_NOTIFICATION = "bottom_notification";
        public static final String AD_CLICK_CONVERSION_CLICKED = "ad_click_conversion_clicked";
    public static final String AD_CLICK_CONVERSION_SHOWN = "ad_click_conversion_shown";
    public static final String TOP_NOTIFICATION = "top_notification";
    public static final String PLAY_STORE_NOTIFICATION = "play_store_notification";
        public static final String INAPP = "inapp";
        public static final String RESULT = "result";
        public static final String RESULT_SCREEN = "result_screen";



    }


    /**
     * Several values here reappear in other classes: COMPRESS in Action, UNCOMPRESS and SCAN in
     * Event, and PERCENTAGE in Label. ONBOARD is "onboarding" while Event.ONBOARD is
     * "onboarding_complete", so look up the value rather than assuming it follows the name.
     */
    public static class Category {
        public static final String DRAG_COMPRESS = "drag_compress";
        public static final String APPUSAGE_FAIL = "appusage_fail";
        public static final String PLAYSTORE_UPDATE = "playstore_update";
        public static final String PERMISSION = "permission";
        public static final String ONBOARD = "onboarding";
        public static final String COMPRESS = "compress";
        public static final String MANAGE_APPS = "manage_apps";
        public static final String PERCENTAGE = "percentage";
        /**
         * CONTENT, PHONE_NUMBER and CONTENT_BUBBLE are not final and can be reassigned at run
         * time; the other categories are fixed.
         */
        public static String CONTENT = "content";
        public static final String UNCOMPRESS = "uncompress";
        public static final String DEEP_LINK = "deep_link";
        public static final String PHONE_SCORE = "phone_score";
        public static final String ADS = "ads";
        public static String PHONE_NUMBER = "phone_number";
        public static final String SCAN = "scan";
        public static final String DAY_COUNT = "day_count";
        public static final String NOTIFICATION = "notification";
        public static String CONTENT_BUBBLE = "content_bubble";
        public static final String EMAIL = "email";
        /**
         * Capitalised "Content_v2". This differs from Screens.CONTENT_V2 ("Contentv2") and
         * Screens.CONTENT_V2_WA ("contentv2_WA"), so a filter on one of these strings does not
         * catch the others.
         */
        public static final String CONTENT_V2 = "Content_v2";
        public static final String FEEDBACK = "feedback";
        public static final String ACCESSIBILITY_POP_UP = "accessibility_pop_up";;
        public static final String CONTENT_V2_WA_WIDGET = "Content_v2_WA_widget";

    }

    /**
     * Every value here is lower case with underscores and at most 19 characters long. Firebase
     * accepts event names of up to 40 letters, digits and underscores, starting with a letter. Any
     * new entry passed to FirebaseAnalytics.logEvent has to keep within that limit.
     */
    public static class Event {

        public static final String DRAG_COMPRESS = "drag_compress";
        public static final String COMPRESS_PRESSED = "compress_pressed";
        public static final String SCAN = "scan";

        public static final String APPS_DETAILS = "apps_details";
        public static final String DO_IN_BKG = "do_in_bkg";
        public static final String UNCOMPRESS = "uncompress";
        public static final String UNCOMPRESS_FINISHED = "uncompress_finished";

        public static final String COMPRESSING = "compressing";

        public static final String ONBOARD = "onboarding_complete";
        public static final String SHARE_APP = "share_app";
        public static final String RESULT = "result";
        public static final String FEEDBACK = "feedback";
        public static final String INIT_FEEDBACK = "init_feedback";
        public static final String SCAN_BACK_PRESSED = "scan_back_pressed"; }


    /**
     * Bundle keys. CAMPAIGN_SOURCE is read by AnalyticsHandler.logEvent both as a PrefManager key
     * and as the parameter key it adds. Changing its value therefore moves both the stored
     * preference and the reported parameter, and a source already saved under the old key would no
     * longer be found.
     */
    public static class Params {

        public static final String RUN_COUNT = "run_count";




        public static final String CANCEL_TYPE = "cancel_type";
        public static final String HATED_COIN_SYSTEM = "hated_coin_system";
        public static final String PLAY_STORE = "play_store";
        public static final String NO_JUNK_FOUND = "no_junk_found";
        public static final String SUGGESTED_APPS_SELECTED = "suggested_apps_selected";
        public static final String RECOM_APPS_UNSELECTED = "recom_apps_unselected";
        public static final String TOTAL_APPS = "total_apps";
        public static final String APPS_SELECTED = "apps_selected";
        /**
         * APP_COMPRESSED and PERCENTAGE send "apps_compressed" and "storage_percentage", which are
         * not the text their names suggest.
         */
        public static final String APP_COMPRESSED = "apps_compressed";
        public static final String STOP = "stop";
        public static final String PACKAGE_NAME= "pkg_name";
        public static final String SEND = "send";
        public static final String PERMISSION = "permission";
        public static final String STATUS = "status";
        public static final String WRONG_DUPLICATES = "wrong_duplicates";
        public static final String WRONG_JUNK_IMAGE = "wrong_junk_image";
        public static final String TIME = "time";
        public static final String DO_IN_BKG = "do_in_bkg";
        public static final String DUMMY = "dummy";
        public static final String PERCENTAGE = "storage_percentage";
        public static final String REVIEW = "review";

        public static final String CAMPAIGN_SOURCE = "campaign_source";
            public static final String TOTAL_APPS_COMPRESSED = "total_apps_compressed";
    }


    /**
     * Ints rather than strings, matching the int index that AnalyticsHandler.logGAEvent reads from
     * a "cd" entry and the position argument of logGAScreenCustomDim. Google Analytics hits carry
     * only the index; the name of each custom dimension is defined in the property. Each number
     * must therefore match a slot set up there.
     */
    public static class CustomDim {
        public static final int TOTAL_STORAGE = 2;
        public static final int DAY_COUNT = 7;
        public static final int RUN_COUNT = 4;
        public static final int EMAIL = 9;
        public static final int LANDING_PAGE = 14;
        public static final int REVIEW_SCREEN_TYPE = 15;
    }
    /**
     * The same role for custom metrics: logGAEvent reads a "cm" index and a "cm_value" int and
     * passes both to setCustomMetric. Metric numbers overlap CustomDim numbers without clashing,
     * because Google Analytics numbers dimensions and metrics separately.
     */
    public static class CustomMetric{
        public static final int APPS_COM = 1;
        public static final int APPS_UNCOM =2;
    }

    /**
     * Values for a custom dimension. The storage sizes here use an underscore ("4_GB"), while
     * Label.FOUR and its siblings use "4GB", so the two sets never match each other.
     */
    public static class CustomDimValue {
        public static final String ADV = "adv_compression";
        public static final String QUICK = "quick_compression";
        public static final String FOUR_GB = "4_GB";
        public static final String EIGHT_GB = "8_GB";
        public static final String SIXTEEN_GB = "16_GB";
        public static final String THIRTY_TWO_GB = "32_GB";
        public static final String SIXTY_FOUR_GB = "64_GB";

    }

    /**
     * Screen names of the kind logGAScreen hands to Tracker.setScreenName. UNCOMPRESS and
     * UNCOMPRESSION are separate values, as are REVIEW and COMPRESSION_REVIEW, so each reports as
     * its own screen.
     */
    public static class Screens{
        public static final String SPLASH = "splash";
        public static final String HOME = "home";
        public static final String COMPRESSION = "compression";
        public static final String SCANNING = "scanning";
        public static final String RESULT = "result";
        public static final String UNCOMPRESS = "uncompress";
        public static final String UNCOMPRESSION = "uncompression";
        public static final String LAUNCHER = "launcher";
        public static final String FEEDBACK_HOME = "feedback_home";
        public static final String FEEDBACK_PROFILE = "feedback_profile";
        public static final String FEEDBACK_RESULT = "feedback_result";
        public static final String MANAGE_APPS = "manage_apps";
        public static final String SHORTCUT = "shortcut";
        public static final String CONTENT_V2 = "Contentv2";
        public static final String CONTENT_V2_WA = "contentv2_WA";
        public static final String REVIEW = "review";
        public static final String COMPRESSION_REVIEW = "compression_review";
        public static final String PERMISSION_USAGE_ACCESS = "permission_usage_access";
        public static final String PERMISSION_UNKNOWN_SOURCE = "permission_unknown_source";
        public static final String PERMISSION_ACCESSIBILITY = "permission_accessibility";
        public static final String WA_ONBOARDING = "wa_onboarding";
        public static final String WA_SCANNING_REVIEW = "wa_scanning_review";
        public static final String WA_POPUP_RESULT = "wa_popup_result";
        public static final String WA_GRANT_ACCESS = "wa_grant_access";
    }

    /**
     * Mixes plain labels with pieces that start with an underscore: REWARD, SHOWN, CLICKED_NEW and
     * MENU_SCREEN. Appended to another label, these join cleanly; for example, RESULT_SCREEN +
     * SHOWN gives "result_screen_shown".
     */
    public static class Label{

        public static final String CONVERT = "convert_to_adv";
        public static final String START = "start";
        public static final String STOP = "stop";
        public static final String EXIST = "exist";
        public static final String TIME = "time";
        public static final String PERCENTAGE = "percentage";
        /**
         * CLICKED, FOUR through SIXTY_FOUR, CONTENT_TYPE, BOTTOM_NOTIFICATION,
         * DRAG_SCREEN_NOTIFICATION, HOME_SCREEN and MENU_SCREEN are not final and can be
         * reassigned at run time.
         */
        public static String CLICKED = "clicked";
        public static final String REWARD = "_reward";

        public static final String GIVEN = "GIVEN";
        public static final String NOT_GIVEN = "NOT_GIVEN";
        public static final String ONBOARD_TIME ="time";
        public static final String CANCEL = "cancel";
        public static final String CREATE_SHORTCUT = "create_shortcut";
        public static final String SHORTCUT = "SHORTCUT";
        public static final String DO_IN_BKG = "do_in_bkg";
        public static final String CALL = "call";
        public static final String SRC = "src";
        public static final String TOTAL_STORAGE = "total_storage";

        public static String FOUR = "4GB";
    public static String EIGHT = "8GB";
    public static String SIXTEEN = "16GB";
    public static String THIRTY_TWO = "32GB";
    public static String SIXTY_FOUR = "64GB";
        public static final String APPS_SELECTED = "apps_selected";
        public static final String TOTAL_APPS = "total_apps";
        public static final String APPS_FROM_SUGGESTED = "apps_from_suggested";
        public static final String APPS_FROM_PRE_SELECTED = "apps_from_pre_selected";
        public static final String APPS_COMPRESSED = "apps_compressed";
        public static final String ADV_COM_FLAG = "adv_com_flag";
        public static final String QUICK_COM_FLAG = "quick_com_flag";
        public static final String FEED  = "feed";
        public static final String TOTAL_COM = "total_com";
        public static final String TOTAL_UNCOM = "total_uncom";
        public static final String OPEN = "open";
        public static final String MENU_LAUNCHER = "menu_launcher";
        public static final String REVIEW_UNSELECT = "review_unselect";
        public static final String POPUP = "popup";
        public static final String SHORTCUT_BTN = "shortcut_btn";
        public static final String INAPP = "inapp";
        public static final String DUMMY = "dummy";
        public static final String PLAY_STORE = "play_store";
        public static final String DRAG_SCREEN = "drag_screen";
        public static final String REVIEW_SCREEN = "review_screen";
        public static final String RESULT_SCREEN = "result_screen";
        public static final String UNCOMPRESS_SCREEN = "uncompress_screen";
        public static final String SHOWN = "_shown";
        public static final String CLICKED_NEW = "_clicked";
        public static String CONTENT_TYPE = "content_type";
    public static String BOTTOM_NOTIFICATION = "bottom_notification";
    public static String DRAG_SCREEN_NOTIFICATION = "drag_screen_notification";
    public static String HOME_SCREEN = "home_screen";
    public static String MENU_SCREEN = "_menu";
        public static final String BACK = "back";
        public static final String BLOCK_IMAGE = "block_image";
        /**
         * The feedback labels use two styles. SLOW_PROCESS_CLICKED, APP_CRASHED_CLICKED,
         * DATA_LOST_CLICKED and DIFFICULT_CLICKED leave "_clicked" out of their values, while the
         * two APP_ labels keep it.
         */
        public static final String SLOW_PROCESS_CLICKED = "slow_process";
        public static final String APP_CRASHED_CLICKED = "app_crashed";
        public static final String DATA_LOST_CLICKED = "data_lost";
        public static final String APP_SPACE_NOT_SAVED_CLICKED = "app_space_not_saved_clicked";
        public static final String APP_CONSUMING_BATTERY_CLICKED = "app_consuming_battery_clicked";
        public static final String DIFFICULT_CLICKED = "difficult";


    }
}
