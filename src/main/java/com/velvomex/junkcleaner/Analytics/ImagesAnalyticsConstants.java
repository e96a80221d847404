/*
 * Holds fixed string keys and int indices, grouped into static nested classes: screen names,
 * labels, actions, custom dimension indices and values, custom metric indices, and categories.
 * There is no logic, no instance state and no required call order; callers read each field
 * directly by its qualified name. Many texts recur across groups, so a value alone does not show
 * which group or field produced it. Most fields are static final String literals, which Java
 * treats as constant variables and copies into calling classes at compile time, while a few in
 * Action are plain mutable statics.
 */
package com.velvomex.junkcleaner.Analytics;

/**
 * Outer holder with no instance fields or methods; every member is a static field or a static
 * nested class, so a value is reached without creating any object.
 */
public class ImagesAnalyticsConstants {

    /**
     * The only field at the outer level, read as ImagesAnalyticsConstants.GATAG rather than
     * through one of the nested groups.
     */
    public static final String GATAG = "imagega";

    /**
     * Screen names, all lowercase snake_case except UNLIMITED_ACCESS. Several texts here recur
     * elsewhere: WA_RESULT and WA_TRASH equal Category.RESULT and Category.TRASH, DUP_RESULT
     * equals Category.DUP_RESULT, SETTINGS equals Category.SETTINGS, and VIDEO_RESULT equals
     * Label.VIDEO_RESULT.
     */
    public static class Screens {

        public static final String HOME_SCREEN = "home_screen";
        public static final String SETTINGS = "settings";
        public static final String CONTENT = "content";
        public static final String BLOCKED_IMAGES = "blocked_images";
        public static final String DELETE_BLOCKED_IMAGES = "delete_blocked_images";
        public static final String RESTORE_BLOCKED_IMAGES = "restore_blocked_images";
        public static final String RESTORE_BLOCKED_IMG_FROM_WHATSAPP = "restore_blocked_img_from_whatsapp";
        public static final String SHORTCUT_DELETE = "shortcut_delete";
        public static final String SHORTCUT_JUNK_IMAGE_CLICKED = "shortcut_junk_image_clicked";
        /**
         * The value mixes upper and lower case, while Category.UNLIMITED_ACCESS is
         * unlimited_access; String.equals is case-sensitive, so the two texts never compare equal.
         */
        public static final String UNLIMITED_ACCESS = "unlimited_Access_Screen";
        public static final String REVIEW_1_HR = "review_1_hr";
        public static final String RESULT_1_HR = "result_1_hr";
        public static final String WA_SCANNING = "wa_scanning";
        public static final String WA_RESULT = "wa_result";
        public static final String WA_REVIEW = "wa_review";
        public static final String WA_DELETING = "wa_deleting";
        public static final String WA_TRASH = "wa_trash";
        public static final String VIDEO_REVIEW = "video_review";
        public static final String VIDEO_RESULT = "video_result";
        public static final String VIDEO_POPUP_DELETE_CONFIRM = "video_popup_delete_confirm";
        public static final String VIDEO_POPUP_DELETE_FIRED = "video_popup_delete_fired";
        public static final String TRASH_VIDEO = "trash_video";
        public static final String VIDEO_REVIEW_FROM_HOME = "video_review_from_home";
        public static final String VIDEO_REVIEW_FROM_RESULT = "video_review_from_result";
        public static final String WA_DELETING_VIDEO = "wa_deleting_video";
        public static final String WA_POPUP = "wa_popup";
        public static final String WA_POPUP_DELETING = "wa_popup_deleting";
        public static final String WA_REVIEW_POPUP = "wa_review_popup";
        public static final String WA_REVIEW_INAPP = "wa_review_inapp";
        public static final String DUP_RESULT = "dup_result";
        public static final String DUP_REVIEW = "dup_review";
        public static final String DUP_SCANNING = "dup_scanning";
        public static final String DUP_DELETE_POPUP = "dup_delete_popup";
        public static final String DUP_DELETE_CONFIRM = "dup_delete_confirm";
        public static final String WA_BUBBLE_FIRED = "wa_bubble_fired";
        public static final String WA_REVIEW_NOTIFICATION = "wa_review_notification";
        public static final String IN_APP_JUNK_BUTTON_CLICK = "in_app_junk_button_click";

    }

    /**
     * Labels. Several texts here repeat Action values exactly, among them selected, unselected,
     * fired, result, review, suggested and notification; equal string literals are interned, so
     * even == cannot tell Label.FIRED from Action.FIRED at run time.
     */
    public static class Label {

        /**
         * Feature labels come in pairs: each of the nine FEATURE_ fields from here to
         * FEATURE_REAL_TIME_JUNK_ENABLE has a partner further down whose name and value add _res,
         * for example feature_junk_next and feature_junk_next_res.
         */
        public static final String FEATURE_JUNK_FIRST_300 = "feature_junk_first_300";
        public static final String FEATURE_JUNK_NEXT = "feature_junk_next";
        public static final String FEATURE_DUPLICATE_FIRST_300 = "feature_duplicate_first_300";
        public static final String FEATURE_DUPLICATE_NEXT = "feature_duplicate_next";
        public static final String FEATURE_COMPRESS_IMAGE = "feature_compress_image";
        public static final String FEATURE_COMPRESS_VIDEO = "feature_compress_video";
        public static final String FEATURE_JUNK_VIDEO = "feature_junk_video";
        public static final String FEATURE_REAL_TIME_VIDEO = "feature_real_time_video";
        public static final String FEATURE_REAL_TIME_JUNK_ENABLE = "feature_real_time_junk_enable";

        /**
         * FEATURE_AD_HOME_SCREEN is the one feature label with no _res partner; the nine _RES
         * fields after it follow the same order as their bases above.
         */
        public static final String FEATURE_AD_HOME_SCREEN = "feature_ad_home_screen";
        public static final String FEATURE_JUNK_FIRST_300_RES = "feature_junk_first_300_res";
        public static final String FEATURE_JUNK_NEXT_RES = "feature_junk_next_res";
        public static final String FEATURE_DUPLICATE_FIRST_300_RES = "feature_duplicate_first_300_res";
        public static final String FEATURE_DUPLICATE_NEXT_RES = "feature_duplicate_next_res";
        public static final String FEATURE_COMPRESS_IMAGE_RES = "feature_compress_image_res";
        public static final String FEATURE_COMPRESS_VIDEO_RES = "feature_compress_video_res";
        public static final String FEATURE_JUNK_VIDEO_RES = "feature_junk_video_res";
        public static final String FEATURE_REAL_TIME_VIDEO_RES = "feature_real_time_video_res";
        public static final String FEATURE_REAL_TIME_JUNK_ENABLE_RES = "feature_real_time_junk_enable_res";

        public static final String IMG_NOT_SCANNED = "img_not_scanned";
        public static final String IMAGES_ON_SCREEN = "images_on_screen";
        public static final String IMAGE_REFRESHED = "image_refreshed";
        public static final String UNSELECTED = "unselected";
        public static final String PRE_SELECTED = "pre_selected";
        public static final String SELECTED = "selected";
        public static final String IMG_CAT_NAME ="img_cat_name";
        public static final String PROFILE_ACTIVITY = "profile_activity";

        public static final String OPENED = "opened";

        public static final String CLOSED = "closed";

        public static final String FAILURE = "failure";

        public static final String SUCCESS = "success";

        public static final String FIRED ="fired";

        public static final String RESULT = "result";

        /**
         * Same text as Screens.VIDEO_RESULT, so the two are interchangeable wherever only the
         * string is compared.
         */
        public static final String VIDEO_RESULT = "video_result";

        public static final String NOTIFICATION ="notification";

        public static final String REVIEW = "review";

        public static final String SUGGESTED = "suggested";

        public static final String DELETED = "deleted";

        public static final String WA = "wa";

        public static final String IMG_SCANNED = "img_scanned";

        public static final String CLICKED = "clicked";

        public static final String TOTAL_IMAGES_ON_SCREEN = "total_images_on_screen";

        /**
         * TAG_1 and TAG_2 are the only labels whose values begin with an underscore.
         */
        public static final String TAG_1 = "_t1";
        public static final String TAG_2 = "_t2";

        public static final String DISPLAY = "display";

        public static final String DCIM = "dcim";

        public static final String TOTAL_SUGGESTED = "total_suggested";
        public static final String DAILY_COIN_BONUS = "daily_coin_bonus";

        public static final String SENT ="sent";
        public static final String SHOWN="shown";

        public static final String JUNK_RESULT = "junk_result";

    }

    /**
     * Actions, the largest group. Fields declared without final, such as TOTAL_IMAGES_DELETED,
     * ENABLED or RESTORE_ALL, are plain static variables: any class can reassign them, the new
     * value is then seen by every reader in the process, and they cannot be used as switch case
     * labels. The final ones are constant variables inlined into callers at compile time, so
     * changing one of those takes effect only in classes compiled afterwards.
     */
    public static class Action {

        public static final String JUNK= "junk";
        public static final String OTHER_JUNK= "other_junk";
        public static final String JUNK_IMAGE_SCANNED = "junk_image_scanned";
        public static final String VIDEO_SCAN_COMPLETE_JUNK = "video_scan_complete_junk";
        public static final String VIDEO_SCAN_COMPLETE_NOT_JUNK = "video_scan_complete_not_junk";
        public static final String VIDEO_SCAN_COMPLETE_JUNK_SIZE = "video_scan_complete_junk_size";
        public static final String VIDEO_TOTAL_SIZE = "video_total_size";
        public static final String VIDEO_SCAN_COMPLETE_NOT_JUNK_SIZE = "video_scan_complete_not_junk_size";
        public static final String JUNK_IMAGE= "junk_image";
        public static final String VIDEO_JUNK_MARKED= "video_junk_marked" ;
        public static final String VIDEO_JUNK_SELECTED= "video_junk_selected" ;
        public static final String TOTAL_VIDEOS_ON_SCREEN = "total_videos_on_screen";
        public static final String TOTAL_VIDEOS_ON_PHONE = "total_videos_on_phone";
        public static final String TOTAL_VIDEOS_ON_SCREEN_FIRST = "total_videos_on_screen_first";
        public static final String RESULT_JUNK_IMAGE = "result_junk_image";
        public static final String REVIEW_JUNK_IMAGE="review_junk_image";
        public static final String REVIEW_JUNK_VIDEO="review_junk_video";
        public static final String RESULT_VIDEO="result_video";
        public static final String VIDEO = "video";
        /**
         * The value is the word empty, not an empty string, so String.isEmpty returns false for
         * it.
         */
        public static final String EMPTY = "empty";

        public static final String RESULT_DUPLICATE="result_duplicate";
        public static final String REVIEW_DUPLICATE = "review_duplicate";
        /**
         * Same text as UNSELECTED further down in this class and as Label.UNSELECTED, so the three
         * names cannot be told apart by value.
         */
        public static final String UNSELECTED_DUP = "unselected";

        public static final String TOTAL = "total";
        public static String TOTAL_IMAGES_DELETED = "total_images_deleted";
        public static final String TOTAL_GROUPS = "total_groups";
        public static final String JUNK_VIDEO ="junk_video" ;
        public static final String TOTAL_IMAGES = "total_images";
        public static final String VIDEO_TOTAL = "video_total";
        public static final String VIDEO_SIZE_DELETED_IN_MB = "video_size_deleted_in_mb";
        public static String TOTAL_IMAGES_BLOCKED = "total_images_blocked";
        public static String TOTAL_IMAGES_UNBLOCKED = "total_images_unblocked";
        public static final String IGNORED_IMG = "ignored_img";

        public static final String  NEWS_NOTIFICATION = "news_notification" ;
        public static final String  NEWS_NOTIFICATION_1PM = "news_notification_1pm";
        public static final String  NEWS_NOTIFICATION_7PM = "news_notification_7pm";

        public static final String  WISH_NOTIFICATION_6AM = "wish_notification_6am" ;
        public static final String  WISH_NOTIFICATION_11PM = "wish_notification_11pm";

        public static final String  TOP_NOTIFICATION = "top_notification";
        public static final String  OPEN_NOTI = "open_noti";

        public static final String  IN_APP = "in_app";
        public static final String  NOTI = "noti";
        public static final String  BUBBLE = "bubble";
        public static final String  POPUP = "popup";

        public static final String  BUBBLE_ACC = "bubble_acc";
        /**
         * The value is bubble_10_min, sharing the bubble_ prefix with BUBBLE_5_HR and BUBBLE_ACC;
         * comparisons against the text match that value, not the field name.
         */
        public static final String  NOTI_10_MIN = "bubble_10_min";
        public static final String  BUBBLE_5_HR = "bubble_5_hr";
        /**
         * BUBBLE_EVENT and REVIEW_EVENT, like SETTING_EVENT below, start with a capital letter, so
         * under equals they differ from the lowercase bubble held by BUBBLE and Category.BUBBLE;
         * only equalsIgnoreCase would treat them as the same.
         */
        public static final String  BUBBLE_EVENT = "Bubble";
        public static final String  REVIEW_EVENT = "Review";

        public static final String  BUBBLE_NON_ACC = "bubble_non_acc";

        public static final String  IMAGE_BLOCKED = "image_blocked";
        public static String UNBLOCK_BUTTON = "unblock_button";
        public static final String  RESULT_CARD = "result_card";
        public static final String  LIKED = "liked";
        public static final String  DISLIKED = "disliked";
        public static final String CAFFE = "caffe";


        public static final String CATEGORY_1 = "category_1";
        public static final String  CATEGORY_2 = "category_2";
        public static final String COM_APPS =  "com_apps";

        /**
         * Differs from Screens.SETTINGS and Category.SETTINGS only by the capital S.
         */
        public static final String  SETTING_EVENT = "Settings";

        public static final String  DELETE = "delete";
        public static final String  DELETED_BEST = "deleted_best";

        public static final String  REVIEW_LANDING = "review_landing";

        public static final String  DUPLICATE_IMAGES = "duplicate_images";

        public static final String  DUPLICATE_SCAN = "duplicate_scan";

        public static final String  DELETED_DUP = "deleted_dup";

        public static final String  AGREE = "agree";
        public static final String  DISAGREE = "disagree";

        public static final String  ACCESS_TIME = "access_time";
        public static final String  ENABLE_PERM = "enable_perm";
        public static final String  CONFIRM = "confirm";
        public static final String  RUN_IN_BKG = "run_in_bkg";
        public static final String  RUN_IN_BKG_FINISH = "run_in_bkg_finish";
        public static final String  NOTIFICATION = "notification";
        public static final String  SCAN_WIFI = "scan_wifi";
        public static final String  TURNED_OFF = "turned_off";

        public static String ENABLED =  "enabled";

        public static String DISABLED = "disabled";

        public static final String FLYSO_INSTALL = "flyso_install";

        public static final String FLYSO_REPLACED = "flyso_replaced";

        public static final String FLYSO_UNINSTALL = "flyso_uninstall";
        public static final String FLYSO_ACTION = "flyso_action";
        public static final String FLYSO_ALREADY_INSTALLED = "flyso_already_installed";

        public static final String PHOTOS_APP_OPENED = "photos_app_opened";

        public static final String  UNIQUE_VISIT = "unique_visit";
        public static final String  AFTER_FRST_SUCCESS = "after_frst_success";

        public static String DIRECT = "direct";
        public static final String SOURCE = "source";

        public static final String WHATSAPP_REFRESH_BUTTON = "whatsapp_refresh_button";
        public static final String WHATSAPP_BLOCKED_REFRESHED = "whatsapp_blocked_refreshed";

        public static final String POP_UP_NOTIFICATION = "pop_up_notification";
        public static final String POP_UP_FIRED = "pop_up_fired";
        public static final String FIRED = "fired";
        /**
         * ENGLISH, HINDI, TWO_G, THREE_G and FOUR_G repeat CustomDimVal texts exactly;
         * CustomDimVal also holds WIFI and RANDOM, which have no counterpart in this class.
         */
        public static final String ENGLISH = "english";
        public static final String HINDI = "hindi";

        public static final String TWO_G = "2g";
        public static final String THREE_G = "3g";
        public static final String FOUR_G = "4g";

        public static String TIME_TAKEN = "time_taken";

        public static String DELETE_BUTTON = "delete_button";
        public static String DELETE_ALL = "delete_all";

        public static String SERVER = "server";

        public static String RECEIVED_IMAGE = "received_image";
        public static String SENT_IMAGE = "sent_image";
        /**
         * Same text as Label.SELECTED; both are final literals and are interned to the same String
         * object.
         */
        public static final String SELECTED = "selected";
        public static final String UNSELECTED = "unselected";


        public static String AVG_DAILY_IMG_SENT = "avg_daily_img_sent";

        public static String EXIST = "exist";

        public static final String RESTORE = "restore";
        public static String RESTORE_ALL = "restore_all";
        public static final String IMAGE_COMPRESSION = "image_compression";

        public static final String TRASH = "trash";

        public static final String RESULT = "result";
        public static final String REVIEW = "review";
        public static final String NUMBER = "number";
        public static final String SHOW_MORE = "show_more";

        public static final String INAPP = "inapp";
        public static final String SUGGESTED = "suggested";
        public static final String TRASH_ENTER = "trash_enter";


        public static final String VIDEO_BUTTON = "video_button";

        public static final String ACC_NOT_GIVEN = "acc_not_given";

        public static final String ACC_GIVEN = "acc_given";

        public static final String ACC_ENABLE_CLICKED = "acc_enable_clicked";

        public static final String VIDEO_SHARE = "video_share";

        public static final String RATE = "rate";

        public static final String FEEDBACK_POSITIVE = "feedback_positive";
        public static final String FEEDBACK_NEGATIVE = "feedback_negative";
        public static final String FEEDBACK = "feedback_dialog";
        public static final String REVIEW_POPUP = "review_popup";

        public static final String VIDEO_MOVED_TO_TRASH = "video_moved_to_trash";
        public static final String VIDEO_TRASH_OPEN_FROM_RESULT = "video_trash_open_from_result";
        public static final String REAL_TIME_JUNK = "real_time_junk";

        public static final String ERR_EXTRA_IMG_DB = "err_extra_img_db";
        public static final String ERR_EXTRA_IMG_FS = "err_extra_img_fs";

        public static final String DUPLICATE_BUTTON = "duplicate_button";

        public static final String UNIQUE = "unique";

        public static final String DUPLICATE_SCANNED = "duplicate_scanned";

        public static final String SHARE = "share";
        public static final String DUPLICATE_IMAGE = "duplicate_image";
        public static final String JUNK_VIDEO_SCANNED = "junk_video_scanned";

        public static final String VIDEO_LIKE = "video_like";
        public static String IMG_UNBLOCKED_FROM_WHATSAPP ="img_unblocked_from_whatsapp" ;
    }

    /**
     * Small int indices, all distinct within this group (1, 3, 5, 6, 8, 10, 11, 12, 13, 16) and
     * not listed in numeric order, for example WA_COUNT is 11 but is declared after WA_POPUP at
     * 12. The values 3 and 5 also appear in CustomMetrics, so an index is only meaningful together
     * with the group it was taken from.
     */
    public static class CustomDim {

        public static final int  LANGUAGE = 5;
        public static final int  WA_REVIEW_COUNT = 1;
        public static final int WA_OVERALL_RESULT_COUNT = 3;
        public static final int WA_OVERALL_REVIEW_COUNT = 6;
        public static final int  INTERNET_TYPE = 10;
        /**
         * A Screens.WA_POPUP also exists as the String wa_popup; the two share a simple name but
         * differ in type and have no compile-time link.
         */
        public static  final int WA_POPUP = 12;
        public static  final int WA_COUNT = 11;
        public static final int WA_RESULT = 13;
        public static  final int NOTIFICATION_COUNT =8;
        public static  final int BUBBLE_TIME =16;
    }

    /**
     * Values only, with no field here referring to a CustomDim index; matching FOUR_G or HINDI to
     * an index happens wherever the two are used together.
     */
    public static class CustomDimVal {

        public static final String ENGLISH = "english";
        public static final String HINDI = "hindi";

        public static final String  TWO_G="2g";
        public static final String  THREE_G="3g";
        public static final String  FOUR_G="4g";
        public static final String WIFI="wifi";
        public static final  String RANDOM = "random";
    }

    /**
     * Three consecutive indices, 3 to 5 in declaration order; 3 and 5 overlap with CustomDim as
     * noted on that class.
     */
    public static class CustomMetrics {

        public static final int IMAGE_SCANNED= 3;
        public static final int IMAGE_DELETED= 4;
        public static final int IMAGE_JUNK= 5;
    }

    /**
     * Category names. DELETE_CONFIRM and WA_DELETE_CONFIRM both hold wa_delete_confirm, so passing
     * either gives identical output. Several fields carry a wa_ prefix their names lack, for
     * example RESULT is wa_result, TRASH is wa_trash and MOVE_TO_TRASH is wa_move_to_trash.
     */
    public static class Category {

        public static final String BUBBLE = "bubble";
        public static final String SETTINGS= "settings";
        public static final String VIDEO_STAT = "video_stat";
        public static final String VIDEO_COMP_4_HR = "video_comp_4_hr";
        public static final String APP_DOWNLOADS = "app_downloads";
        public static final String WA_COUNT = "wa_count";
        public static final String LANG_SELECT = "lang_select";
        public static final String LANG_CHANGE = "lang_change";
        public static final String SCAN_TYPE = "scan_type";
        public static final String WA_ACCESS = "wa_access";
        /**
         * These four values are camelCase and end in Tag, unlike the snake_case values around
         * them.
         */
        public static final String UNSELECTEDVIDEOTAGE = "unselectedVideoTag";
        public static final String SELECTEDVIDEOTAGE = "selectedVideoTag";
        public static final String UNSELECTEDIMAGETAGE = "unselectedImageTag";
        public static final String SELECTEDIMAGETAGE = "selectedImageTag";
        public static final String UNCOMPRESSION_POPUP = "uncompression_popup";
        public static final String IMAGE_COMPRESSION = "image_compression";
        public static final String DELETE_CONFIRM = "wa_delete_confirm";
        public static final String WA_DELETE_CONFIRM = "wa_delete_confirm";

        public static final String SMART_SELECT = "smart_select";

        public static final String RESULT = "wa_result";
        public static final String IMAGES_FIRST = "wa_images_first";


        public static final String MOVE_TO_TRASH = "wa_move_to_trash";
        /**
         * IMAGES_FIRST_RUN has no wa_ prefix in its value, while IMAGES_FIRST above is
         * wa_images_first.
         */
        public static final String IMAGES_FIRST_RUN = "images_first_run";

        public static final String TRASH = "wa_trash";
        public static final String DUP_RESULT = "dup_result";
        public static final String DUP_REVIEW_SCREEN = "dup_review_screen";
        public static final String IMAGE_BLOCKER = "image_blocker";
        public static final String WA_DELETE_CONFIRM_FIRST_TIME = "wa_delete_confirm_first_time";
        public static final String ZERO_RESULT = "zero_result";
        public static final String REVIEW_2_RESULT = "review_2_result";
        public static final String NOTIFICATIONS = "notifications";

        public static final String DUP_COMPLETE_SCAN = "dup_complete_scan";
        public static final String DUP_REVIEW_IMAGES_FIRST = "dup_review_images_first";
        public static final String DUP_REVIEW_IMAGES = "dup_review_images";
        public static final String DUP_REVIEW_TO_RESULT = "dup_review_to_result";

        public static final String VIDEO_MODULE_FIRST_TIME = "video_module_first_time";

        public static final String VIDEO_MODULE = "video_module";

        public static final String UNLIMITED_ACCESS = "unlimited_access";

        public static final String HOME_SCREEN_SOURCE = "home_screen_source";

        public static final String HOME_SCREEN_OPTIONS = "home_screen_options";

        public static final String SHORTCUT_ACCESS_TIME = "shortcut_access_time";

        /**
         * The value is shortened to vid_com, while VIDEO_COMP_4_HR above keeps video_comp, so a
         * text search for video_comp does not find this one.
         */
        public static final String VIDEO_COMP = "vid_com";
        public static final String FLYSO = "flyso";
        public static final String INTERNET_STATUS = "internet_status";
        /**
         * Same text as Action.RUN_IN_BKG; IMAGE_COMPRESSION above likewise equals
         * Action.IMAGE_COMPRESSION, and BUBBLE equals Action.BUBBLE.
         */
        public static final String RUN_IN_BKG = "run_in_bkg";
        public static final String DAILY_IMAGE = "daily_image";
        public static final String CONTACTS = "contacts";
        public static final String GAMIFICATION = "gamification";
        public static final String ACCESSIBILITY = "accessibility";
        public static final String ACCESSIBILITY_POP_UP = "accessibility_pop_up";
        public static final String ERR_ANALYTICS = "err_analytics";
        public static final String USER_PROP = "user_prop";
    }

}
