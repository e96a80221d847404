/*
 * Runs a coin economy for one user. Each Feature has a cost and a payout, and using one moves the
 * stored balance by payout minus cost and records which feature group was used. init must run
 * before anything that reads sUser, which holds the balance and badge loaded from preferences.
 * Progress flags, the day number, the bonus start time, popup flags and the used-feature string
 * are kept in preferences. The enabled flags of the shared static Feature objects live only in
 * memory and are re-applied by init. checkUserBadge grants badges from the progress flags, and
 * badges can only rise.
 */
package com.velvomex.junkcleaner.feature;

import android.content.Context;

import com.velvomex.junkcleaner.Alarm.AlarmService_Controller;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.notifications.NotificationHandler;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Class for managing users features. It maintains user coins and responsible for:
 * - Enabling feature based on users coins. @see #isFeatureEnabled
 * - Metering input coins and returning the output coins on the usage of feature
 */

public class FeatureManager {
    /**
     * Sentinel payout: a feature whose output coin equals this pays no coins, and accessFeature
     * instead stores the real-time video flag.
     */
    private static final int REWARD_REAL_TIME_VIDEO = 1111;
    private static final String KEY_FEATURE_DAY_NUM = "key_feature_day_num";
    private static final String KEY_FEATURE_DUPLICATES_CLEANED = "key_feature_duplicates_cleaned";
    private static final String KEY_FEATURE_JUNK_VIDEOS_CLEANED = "key_feature_junk_videos_cleaned";
    private static final String KEY_FEATURE_JUNK_IMAGES_CLEANED = "key_feature_junk_images_cleaned";
    private static final String KEY_FEATURE_VIDEOS_COMPRESSED = "key_feature_videos_compressed";
    private static final String KEY_FEATURE_REAL_TIME_VIDEO_ENABLED = "key_feature_real_time_video_enabled";
    private static final String KEY_FEATURE_DAILY_BONUS_START_TIME = "key_feature_daily_bonus_start_time";
    private static final String KEY_FEATURE_USED_TRACKER = "key_feature_used_tracker";

    private static final String KEY_FEATURE_WARRIOR_POPUP_SHOWN = "key_feature_warrior_popup_shown";
    private static final String KEY_FEATURE_KNIGHT_POPUP_SHOWN = "key_feature_knight_popup_shown";
    private static final String KEY_FEATURE_KING_HAND_POPUP_SHOWN = "key_feature_king_hand_popup_shown";
    private static final String KEY_FEATURE_KING_POPUP_SHOWN = "key_feature_king_popup_shown";
    /**
     * Day-completion rewards cost nothing; FEATURE_DAY_COMPLETE covers every day after the third.
     */
    private static final Feature FEATURE_DAY_ONE_COMPLETE = new Feature(1, 0, 500, true);
    private static final Feature FEATURE_DAY_TWO_COMPLETE = new Feature(2, 0, 800, true);
    private static final Feature FEATURE_DAY_THREE_COMPLETE = new Feature(3, 0, 1000, true);

    private static final Feature FEATURE_DAY_COMPLETE = new Feature(4, 0, 1000, true );
    public static final Feature FEATURE_JUNK_FIRST_300 = new Feature(1 << 12 | 1 /*4097*/, 0, 200, true);
    public static final Feature FEATURE_REAL_TIME_JUNK_ENABLE = new Feature(1 << 12 | 1 << 1 /*4098*/, 30, 0, false);

    public static final Feature FEATURE_DUPLICATE_FIRST_300 = new Feature(1 << 12 | 1 | 1 << 1 /*4099*/, 300, 80, true);

    public static final Feature FEATURE_JUNK_NEXT = new Feature(1 << 12 | 1 << 2 /*4100*/, 400, 600, true);
    public static final Feature FEATURE_JUNK_VIDEO = new Feature(1 << 12 | 1 << 2 | 1 /*4101*/, 550, REWARD_REAL_TIME_VIDEO, true);
    public static final Feature FEATURE_REAL_TIME_VIDEO = new Feature(1 << 12 | 1 << 2 | 1 << 1 /*4102*/, 0, 0, false);
    public static final Feature FEATURE_DUPLICATE_NEXT = new Feature(1 << 12 | 1 << 2 | 1 << 1 | 1 /*4103*/, 700, 300, true);

    public static final int VIDEO_SEEN_BONUS = 600; // user get extra coins as a bonus

    public static final Feature FEATURE_COMPRESS_IMAGE = new Feature(1 << 12 | 1 << 3 /*4104*/, 1000, 1200, true);
    public static final Feature FEATURE_COMPRESS_VIDEO = new Feature(1 << 12 | 1 << 3 | 1 /*4105*/, 1200, 0, true);
    public static final Feature FEATURE_BUBBLE = new Feature(1 << 12 | 1 << 4 /*4112*/, 50, 0, true);

    /**
     * Payout of the most recent accessFeature call, or 0 after a sentinel reward.
     */
    private static int sLastOutputCoin;
    private static User sUser;

    /**
     * Days 1 to 3 pick their own reward, and any other number picks the generic one. The bonus
     * reported is the real change in balance, so the 1500 cap shows: at 1200 coins, day one (500)
     * adds 300 and sends a notification, while at 1500 it adds 0 and sends none. The day number is
     * stored even when nothing was added.
     */
    public static void accessDayCompleteFeature(int dayNum, Context context){
        Feature day = FEATURE_DAY_COMPLETE;
        switch (dayNum){
            case 1: day = FEATURE_DAY_ONE_COMPLETE; break;
            case 2: day = FEATURE_DAY_TWO_COMPLETE; break;
            case 3: day = FEATURE_DAY_THREE_COMPLETE;break;
            default:break;
        }
        int tempCoins = sUser.getCoins();
        accessFeature(day, context);
        PrefManager.getInstance(context).putInt(KEY_FEATURE_DAY_NUM, dayNum);
        int dailyBonusCoins = sUser.getCoins() - tempCoins;
        if(dailyBonusCoins > 0){
            NotificationHandler.getInstance(context).dailyBonusNotification(context, dailyBonusCoins);
        }
    }

    /**
     * The first four checks set progress flags that checkUserBadge, getBubbleResultFeatures and
     * the first-300 checks read later.
     */
    public static void accessFeature(Feature feature, Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        if(FEATURE_JUNK_FIRST_300.equals(feature)){
            prefManager.putBoolean(KEY_FEATURE_JUNK_IMAGES_CLEANED, true);
        }else if(FEATURE_JUNK_VIDEO.equals(feature)){
            prefManager.putBoolean(KEY_FEATURE_JUNK_VIDEOS_CLEANED, true);
        }else if(FEATURE_COMPRESS_VIDEO.equals(feature)){
            prefManager.putBoolean(KEY_FEATURE_VIDEOS_COMPRESSED, true);
        }else if(FEATURE_DUPLICATE_FIRST_300.equals(feature)){
            prefManager.putBoolean(KEY_FEATURE_DUPLICATES_CLEANED, true);
        }
        int coins ;

        // For FEATURE_JUNK_VIDEO (cost 550, sentinel payout) the change is -550 and the real-time
        // video flag is stored. Otherwise, for example with FEATURE_JUNK_NEXT, the change is 600 -
        // 400 = +200.
        if(feature.getOutputCoin() == REWARD_REAL_TIME_VIDEO){
            coins = 0 - feature.getInputCoin();
            FEATURE_REAL_TIME_VIDEO.setEnabled(false);
            prefManager.putBoolean(KEY_FEATURE_REAL_TIME_VIDEO_ENABLED, true);
            sLastOutputCoin = 0;
        }else {
            coins = feature.getOutputCoin() - feature.getInputCoin();
            sLastOutputCoin = feature.getOutputCoin();
        }
        // User.setCoins ignores a negative total and caps at 1500. At 100 coins,
        // FEATURE_DUPLICATE_FIRST_300 gives 100 + 80 - 300 = -120, so the balance stays 100. At
        // 1400 coins, +200 becomes 1500.
        sUser.setCoins(sUser.getCoins() + coins, context);
        featureUsedTracker(feature, context);
    }

    /**
     * The checks run from lowest to highest, so the last true flag wins; KING_S_HAND is never
     * picked here. setUserBadge only acts if the badge rises.
     */
    public static void checkUserBadge(Context context) {
        int badge = UserBadge.NONE;
        if(PrefManager.getInstance(context).getBoolean(KEY_FEATURE_JUNK_IMAGES_CLEANED)){
            badge = UserBadge.WARRIOR;
        }
        if(PrefManager.getInstance(context).getBoolean(KEY_FEATURE_JUNK_VIDEOS_CLEANED)){
            badge = UserBadge.KNIGHT;
        }
        if(PrefManager.getInstance(context).getBoolean(KEY_FEATURE_VIDEOS_COMPRESSED)){
            badge = UserBadge.KING;
        }
        if(badge != UserBadge.NONE)
            setUserBadge(badge,context);
    }

    /**
     * Keeps a string of digits 1 to 7, one per feature group; each digit is added once and the
     * string is then sorted. A stored "3" plus a FEATURE_JUNK_NEXT use gives "31", which is saved
     * as "13". Features outside these groups leave the digits unchanged, but the string is still
     * sorted and saved.
     */
    private static void featureUsedTracker(Feature feature, Context context) {

        String featureUsed = PrefManager.getInstance(context).getUsedFeature(KEY_FEATURE_USED_TRACKER);
        String id;

        if(FEATURE_JUNK_FIRST_300.equals(feature) || FEATURE_JUNK_NEXT.equals(feature)){
            id = "1";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        } else if(FEATURE_DUPLICATE_FIRST_300.equals(feature) || FEATURE_DUPLICATE_NEXT.equals(feature)){
            id = "2";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        }  else if(FEATURE_JUNK_VIDEO.equals(feature)){
            id = "3";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        } else if(FEATURE_REAL_TIME_JUNK_ENABLE.equals(feature)){
            id = "4";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        }else if(FEATURE_REAL_TIME_VIDEO.equals(feature)){
            id = "5";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        }else if(FEATURE_COMPRESS_IMAGE.equals(feature)){
            id = "6";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        }else if (FEATURE_COMPRESS_VIDEO.equals(feature)){
            id = "7";
            if(!featureUsed.contains(id))
                featureUsed = featureUsed + id;

        }
        char[] usedFeatures = featureUsed.toCharArray();
        Arrays.sort(usedFeatures);
        featureUsed = new String(usedFeatures);
        PrefManager.getInstance(context).putString(KEY_FEATURE_USED_TRACKER, featureUsed);
    }

    /**
     * Five fixed slots. The first two switch to their NEXT variants once accessFeature has set the
     * matching first-300 flag.
     */
    public static Feature[] getBubbleResultFeatures(Context context) {
        Feature[] bubbleResultFeatures = new Feature[5];
        bubbleResultFeatures[0] = isJunk300Accessed(context) ? FEATURE_JUNK_NEXT : FEATURE_JUNK_FIRST_300;
        bubbleResultFeatures[1] = isDuplicate300Accessed(context) ? FEATURE_DUPLICATE_NEXT : FEATURE_DUPLICATE_FIRST_300;
        bubbleResultFeatures[2] = FEATURE_JUNK_VIDEO;
        bubbleResultFeatures[3] = FEATURE_COMPRESS_IMAGE;
        bubbleResultFeatures[4] = FEATURE_COMPRESS_VIDEO;
        return bubbleResultFeatures;
    }

    public static int getInputCoin(Feature feature) {
        return feature.getInputCoin();
    }

    public static int getLastOutputCoin() {
        return sLastOutputCoin;
    }

    /**
     * Returns milliseconds until the next two-hour boundary counted from the stored start. With no
     * start stored it returns the full 7,200,000. Otherwise it steps forward in two-hour jumps
     * until past now: with start 10:00 and now 13:30 it reaches 12:00, then 14:00, so 1,800,000
     * remain. A boundary exactly at now is skipped, which gives a full interval.
     */
    public static long getNextDailyBonusTimeDiff(Context context) {
        long dailyBonusStartTime = PrefManager.getInstance(context).getLong(KEY_FEATURE_DAILY_BONUS_START_TIME);

        // daily bonus interval is two hours
        if(dailyBonusStartTime == 0){
            return 7200000L;
        }

        Calendar calendar = Calendar.getInstance();

        while(dailyBonusStartTime <= calendar.getTimeInMillis()){
            dailyBonusStartTime = dailyBonusStartTime + 7200000L;
        }
        return dailyBonusStartTime - calendar.getTimeInMillis();
    }

    /**
     * The stored number is the last completed day. So 0 means day one is next (500), 1 gives 800,
     * 2 gives 1000, and any later day gives the generic 1000.
     */
    public static int getNextDayBonus(Context context){
        int dayNum = PrefManager.getInstance(context).getInt(KEY_FEATURE_DAY_NUM);
        Feature day = FEATURE_DAY_COMPLETE;
        switch (dayNum){
            case 0: day = FEATURE_DAY_ONE_COMPLETE; break;
            case 1: return FEATURE_DAY_TWO_COMPLETE.getOutputCoin();
            case 2: return FEATURE_DAY_THREE_COMPLETE.getOutputCoin();
        }

        return day.getOutputCoin();
    }

    public static int getOutputCoin(Feature feature) {
        return feature.getOutputCoin();
    }

    public static String getUninstallFeaturesUsed(Context context){
        return PrefManager.getInstance(context).getUsedFeature(KEY_FEATURE_USED_TRACKER);
    }

    public static int getUserBadge() {
        return sUser.getUserBadge();
    }

    /**
     * Returns the popup for the current badge only while its shown flag is unset. With no badge,
     * or a popup already shown, it returns POP_UP_NONE.
     */
    public static int getUserBadgePopupType(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        int badgePopUp = UserBadgePopUp.POP_UP_NONE;
        switch (sUser.getUserBadge()) {
            case UserBadge.WARRIOR:
                badgePopUp = prefManager.getBoolean(KEY_FEATURE_WARRIOR_POPUP_SHOWN) ? badgePopUp : UserBadgePopUp.POP_UP_WARRIOR;
                break;
            case UserBadge.KNIGHT:
                badgePopUp = prefManager.getBoolean(KEY_FEATURE_KNIGHT_POPUP_SHOWN) ? badgePopUp : UserBadgePopUp.POP_UP_KNIGHT;
                break;
            case UserBadge.KING_S_HAND:
                badgePopUp = prefManager.getBoolean(KEY_FEATURE_KING_HAND_POPUP_SHOWN) ? badgePopUp : UserBadgePopUp.POP_UP_KING_S_HAND;
                break;
            case UserBadge.KING:
                badgePopUp = prefManager.getBoolean(KEY_FEATURE_KING_POPUP_SHOWN) ? badgePopUp : UserBadgePopUp.POP_UP_KING;
                break;
        }
        return badgePopUp;
    }

    public static int getUserCoins() {
        return sUser.getCoins();
    }

    /**
     * Must be called before any method that reads sUser. Enabled flags live in the static Feature
     * objects, so these settings hold for the rest of the process.
     */
    public static void init(Context context) {
        sUser = new User(context);
        if(PrefManager.getInstance(context).getBoolean(KEY_FEATURE_REAL_TIME_VIDEO_ENABLED))
            FEATURE_REAL_TIME_VIDEO.setEnabled(false);

        if(PrefManager.getInstance(context).getBoolean("app_version_below_35")){
            FEATURE_REAL_TIME_VIDEO.setEnabled(false);
            FEATURE_REAL_TIME_JUNK_ENABLE.setEnabled(false);
        }
    }

    public static boolean isDuplicate300Accessed(Context context) {
        return PrefManager.getInstance(context).getBoolean(KEY_FEATURE_DUPLICATES_CLEANED);
    }

    /**
     * Compares against the in-memory balance held by sUser.
     */
    public static boolean isFeatureEnabled(Feature feature) {
        return feature.isAffordable(sUser.getCoins());
    }

    public static boolean isJunk300Accessed(Context context) {
        return PrefManager.getInstance(context).getBoolean(KEY_FEATURE_JUNK_IMAGES_CLEANED);
    }
    public static void setDailyBonusStartTime(Context context, long startTime){
        PrefManager.getInstance(context).putLong(KEY_FEATURE_DAILY_BONUS_START_TIME, startTime);
    }

    /**
     * The alarm starts only when the badge was actually raised, and only when the new badge is
     * KNIGHT.
     */
    public static void setUserBadge(int userBadge, Context context) {
        if(sUser.upgradeBadge(userBadge, context))
            if(userBadge == UserBadge.KNIGHT){
                AlarmService_Controller alarmControl = new AlarmService_Controller(context);
                alarmControl.startUserBadgeUpgradeAlarm();
            }
    }

    /**
     * The cases fall through, so marking one popup also marks every higher one: POP_UP_KNIGHT sets
     * the knight, king's hand and king flags. POP_UP_KING goes straight to the king flag, and any
     * other value returns without storing anything.
     */
    public static void setUserBadgePopupShown(int userBadgePopUp, Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        switch (userBadgePopUp) {
            case UserBadgePopUp.POP_UP_WARRIOR:
                prefManager.putBoolean(KEY_FEATURE_WARRIOR_POPUP_SHOWN, true);
                // for warrior , fall down to knight
            case UserBadgePopUp.POP_UP_KNIGHT:
                prefManager.putBoolean(KEY_FEATURE_KNIGHT_POPUP_SHOWN, true);
                // for knight , fall down to king's hand
            case UserBadgePopUp.POP_UP_KING_S_HAND:
                prefManager.putBoolean(KEY_FEATURE_KING_HAND_POPUP_SHOWN, true);
                // for king's hand , fall down to king
            case UserBadgePopUp.POP_UP_KING:
                break;
            default:
                return;
        }
        prefManager.putBoolean(KEY_FEATURE_KING_POPUP_SHOWN, true);
    }
}
