/*
 * Gates how often three features, A, B and C, may be shown per day, keeping every limit, counter,
 * on/off switch and cooldown in SharedPreferences under the key strings built below. Each
 * canShowFeature check first runs resetDailyCountersIfNeeded, which zeroes the daily counters once
 * per UTC day and re-enables switched-off features whose cooldown has run out, then compares a
 * counter with its limit. A and B must also pass underTotalLimit, a shared daily total, while C is
 * checked only against its own limit. The increment methods never reset, so a check should run
 * before counting on a new day. applyRemoteSwitches and applyTimingSwitches overwrite switches,
 * cooldowns and limits from JSON config.
 */
package app.job;

import app.strings2.PackedStringTable;
import com.hg.fitkeep.walk.fit.statistics.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class PromoLimiter {  // 模块出现控制器

    // 基础配置参数 key
    public static String maxDailyShows = PackedStringTable.decodeString(65);      // feature A: 每日计数上限
    /**
     * Read with a default of 20 in canShowFeatureC when nothing has been stored yet.
     */
    public static String sessionLimit = PackedStringTable.decodeString(66);       // feature C: 每日计数上限
    public static String dailyCap = PackedStringTable.decodeString(67);           // feature B: 每日点击上限
    public static String dailyShownCount = PackedStringTable.decodeString(68);    // feature A: 当日计数
    public static String sessionShownCount = PackedStringTable.decodeString(69);  // feature C: 当日计数
    public static String clickCount = PackedStringTable.decodeString(70);         // feature B: 当日点击计数
    /**
     * Compared against totalShownCount in underTotalLimit, with a default of 10.
     */
    public static String intervalLimit = PackedStringTable.decodeString(71);      // 总计数上限
    public static String totalShownCount = PackedStringTable.decodeString(72);    // 当日总计数
    public static String timeWindow = PackedStringTable.decodeString(73);

    // 功能开关控制 key
    public static String featureAEnabled = PackedStringTable.decodeString(74);    // Feature A 开关
    public static String featureBEnabled = PackedStringTable.decodeString(75);    // Feature B 开关
    public static String featureCEnabled = PackedStringTable.decodeString(76);    // Feature C 开关

    // 功能间隔冷却（单位：天）key
    public static String featureAInterval = PackedStringTable.decodeString(77);   // A 冷却天数
    public static String featureBInterval = PackedStringTable.decodeString(78);   // B 冷却天数
    public static String featureCInterval = PackedStringTable.decodeString(79);   // C 冷却天数
    /**
     * Zero means no restore is scheduled; otherwise it holds the day the switch was first seen off
     * plus the cooldown, and the switch comes back on from the day before that value.
     */
    public static String featureALastDay = PackedStringTable.decodeString(80);    // A 恢复开关的 epochDay
    public static String featureBLastDay = PackedStringTable.decodeString(81);    // B 恢复开关的 epochDay
    public static String featureCLastDay = PackedStringTable.decodeString(82);    // C 恢复开关的 epochDay

    // 每日重置控制
    public static String shownFlagPrefix = PackedStringTable.decodeString(83);    // 标记当天是否已经重置的 flag 前缀

    /**
     * 检查是否可以展示 Feature C
     */
    public static boolean canShowFeatureC() {

        // Runs before reading so yesterday's counter is zeroed first; its return value is ignored
        // here.
        resetDailyCountersIfNeeded(); // 每次检测时判断是否需要重置计数器

        // A switch that was never stored counts as on; only a stored false blocks C.
        boolean enabled = SharedPreferencesUtil.get(PackedStringTable.decodeString(56)).getBoolean(featureCEnabled, true);
        if (!enabled) return false; // 功能总开关控制

        int shownToday = SharedPreferencesUtil.get(PackedStringTable.decodeString(57)).getInt(sessionShownCount, 0);
        int limitPerDay = SharedPreferencesUtil.get(PackedStringTable.decodeString(58)).getInt(sessionLimit, 20);
        // Unlike A and B, C is not checked against the shared daily total.
        return shownToday < limitPerDay; // 每日展示上限控制
    }

    /**
     * Feature B 检测逻辑
     */
    public static boolean canShowFeatureB() {

        resetDailyCountersIfNeeded(); // 每次检测时判断是否需要重置计数器

        boolean enabled = SharedPreferencesUtil.get(PackedStringTable.decodeString(51)).getBoolean(featureBEnabled, true);
        if (!enabled) return false; // B 功能总开关控制

        int clicksToday = SharedPreferencesUtil.get(PackedStringTable.decodeString(52)).getInt(clickCount, 0);
        int dailyMax = SharedPreferencesUtil.get(PackedStringTable.decodeString(53)).getInt(dailyCap, 20);
        // With a stored cap of 0 this fails even on a fresh day, since 0 >= 0.
        if (clicksToday >= dailyMax) return false; // 每日点击上限控制

        return underTotalLimit(); // 最后进行总次数上限校验
    }

    /**
     * Feature A 检测逻辑
     */
    public static boolean canShowFeatureA() {

        resetDailyCountersIfNeeded(); // 每次检测时判断是否需要重置计数器

        boolean enabled = SharedPreferencesUtil.get(PackedStringTable.decodeString(46)).getBoolean(featureAEnabled, true);
        if (!enabled) return false; // A 功能总开关控制

        int todayCount = SharedPreferencesUtil.get(PackedStringTable.decodeString(47)).getInt(dailyShownCount, 0);
        int maxToday = SharedPreferencesUtil.get(PackedStringTable.decodeString(48)).getInt(maxDailyShows, 30);
        if (todayCount >= maxToday) return false; // 每日展示上限控制

        // Only reached when A's own count is under its cap, which defaults to 30.
        return underTotalLimit(); // 最后进行总次数上限校验
    }

    /**
     * 当日总次数上限校验（featureA 与 featureB 共用）
     */
    public static boolean underTotalLimit() {

        // Repeated because this method is public and may be called alone; inside the A and B
        // checks this second call finds today's flag set and returns at once.
        resetDailyCountersIfNeeded(); // 每次检测时判断是否需要重置计数器

        int shownTotal = SharedPreferencesUtil.get(PackedStringTable.decodeString(61)).getInt(totalShownCount, 0);
        int maxTotal = SharedPreferencesUtil.get(PackedStringTable.decodeString(62)).getInt(intervalLimit, 10);
        // With the default of 10, A and B together pass ten times a day, e.g. 6 of A and 4 of B,
        // provided incrementTotalCount is called once per showing.
        return shownTotal < maxTotal;
    }

    /**
     * A 当日计数 +1
     */
    public static void incrementDailyCount() {
        // Plain read-then-write with no reset check; a count made before the first check of a new
        // day is wiped when that check runs.
        int current = SharedPreferencesUtil.get(PackedStringTable.decodeString(49)).getInt(dailyShownCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(50)).saveInt(dailyShownCount, current + 1);
    }

    public static void incrementSessionCount() {
        int current = SharedPreferencesUtil.get(PackedStringTable.decodeString(59)).getInt(sessionShownCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(60)).saveInt(sessionShownCount, current + 1);
    }

    /**
     * No check method calls this, so the shared total only grows when the caller invokes it after
     * showing A or B.
     */
    public static void incrementTotalCount() {
        int current = SharedPreferencesUtil.get(PackedStringTable.decodeString(63)).getInt(totalShownCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(64)).saveInt(totalShownCount, current + 1);
    }

    /**
     * 点击次数 +1
     */
    public static void incrementClickCount() {
        // This counter is what canShowFeatureB compares with dailyCap.
        int current = SharedPreferencesUtil.get(PackedStringTable.decodeString(54)).getInt(clickCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(55)).saveInt(clickCount, current + 1);
    }

    /**
     * 从 JSON 读取功能开关与冷却天数
     */
    public static void applyRemoteSwitches(JSONObject json) {
        try {
            // optInt returns 0 for a missing or non-numeric key, which stores a cooldown of 0 and
            // so schedules no automatic restore.
            int intervalA = json.optInt(PackedStringTable.decodeString(24));
            int intervalB = json.optInt(PackedStringTable.decodeString(25));
            int intervalC = json.optInt(PackedStringTable.decodeString(26));

            // optBoolean returns false for a missing key, so config without a switch turns that
            // feature off.
            boolean enableA = json.optBoolean(PackedStringTable.decodeString(27));
            boolean enableB = json.optBoolean(PackedStringTable.decodeString(28));
            boolean enableC = json.optBoolean(PackedStringTable.decodeString(29));

            // Turning a feature off here does not start its cooldown; the restore day is set at
            // the next daily reset that sees the switch off.
            SharedPreferencesUtil.get(PackedStringTable.decodeString(30)).saveBoolean(featureAEnabled, enableA);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(31)).saveBoolean(featureBEnabled, enableB);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(32)).saveBoolean(featureCEnabled, enableC);

            SharedPreferencesUtil.get(PackedStringTable.decodeString(33)).saveInt(featureAInterval, intervalA);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(34)).saveInt(featureBInterval, intervalB);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(35)).saveInt(featureCInterval, intervalC);
        } catch (Exception ignore) {
        }
    }

    /**
     * 每日重置计数器并处理每日功能开关恢复逻辑
     */
    public static boolean resetDailyCountersIfNeeded() {

        // Integer division of UTC milliseconds by 86,400,000 gives whole days since 1970-01-01, so
        // the day rolls over at UTC midnight, not local midnight.
        long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000); // 当前天数（epochDay）

        // The flag key is the prefix plus the day number, so each day gets its own key and a true
        // flag means today's reset already ran.
        boolean alreadyReset = SharedPreferencesUtil.get(PackedStringTable.decodeString(0)).getBoolean(shownFlagPrefix + today, false);
        if (alreadyReset) return true; // 今天已经重置过，直接跳过

        // Switches are read before anything is written, so the restore steps below act on the
        // state found at the start of the day.
        boolean enableA = SharedPreferencesUtil.get(PackedStringTable.decodeString(1)).getBoolean(featureAEnabled, true);
        boolean enableB = SharedPreferencesUtil.get(PackedStringTable.decodeString(2)).getBoolean(featureBEnabled, true);
        boolean enableC = SharedPreferencesUtil.get(PackedStringTable.decodeString(3)).getBoolean(featureCEnabled, true);

        int intervalA = SharedPreferencesUtil.get(PackedStringTable.decodeString(4)).getInt(featureAInterval, 0);
        int intervalB = SharedPreferencesUtil.get(PackedStringTable.decodeString(5)).getInt(featureBInterval, 0);
        int intervalC = SharedPreferencesUtil.get(PackedStringTable.decodeString(6)).getInt(featureCInterval, 0);

        // 清零计数器
        SharedPreferencesUtil.get(PackedStringTable.decodeString(7)).saveInt(dailyShownCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(8)).saveInt(clickCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(9)).saveInt(sessionShownCount, 0);
        SharedPreferencesUtil.get(PackedStringTable.decodeString(10)).saveInt(totalShownCount, 0);

        // 每日根据冷却时间决定是否恢复功能开关
        if (!enableA) {
            long lastOffA = SharedPreferencesUtil.get(PackedStringTable.decodeString(11)).getLong(featureALastDay, 0L);
            // First reset that sees the switch off with a positive cooldown schedules the restore
            // at today plus the interval; the local lastOffA is still 0, so the restore test below
            // cannot fire on this same run.
            if (intervalA > 0 && lastOffA == 0L) {
                SharedPreferencesUtil.get(PackedStringTable.decodeString(12)).saveLong(featureALastDay, today + intervalA);
            }
            // Example: switch off on day 100 with interval 3 stores 103; on day 101 the test fails
            // (101 < 102), on day 102 it passes, so the switch is turned on and the day cleared.
            // With interval 0 nothing is scheduled and the feature stays off until config turns it
            // on.
            if (today >= lastOffA - 1 && lastOffA > 0) {
                SharedPreferencesUtil.get(PackedStringTable.decodeString(13)).saveLong(featureALastDay, 0L);
                SharedPreferencesUtil.get(PackedStringTable.decodeString(14)).saveBoolean(featureAEnabled, true);
            }
        }
        // Same scheduling and restore steps as for A, using B's keys.
        if (!enableB) {
            long lastOffB = SharedPreferencesUtil.get(PackedStringTable.decodeString(15)).getLong(featureBLastDay, 0L);
            if (intervalB > 0 && lastOffB == 0L) {
                SharedPreferencesUtil.get(PackedStringTable.decodeString(16)).saveLong(featureBLastDay, today + intervalB);
            }
            if (today >= lastOffB - 1 && lastOffB > 0) {
                SharedPreferencesUtil.get(PackedStringTable.decodeString(17)).saveLong(featureBLastDay, 0L);
                SharedPreferencesUtil.get(PackedStringTable.decodeString(18)).saveBoolean(featureBEnabled, true);
            }
        }
        // Same scheduling and restore steps as for A, using C's keys.
        if (!enableC) {
            long lastOffC = SharedPreferencesUtil.get(PackedStringTable.decodeString(19)).getLong(featureCLastDay, 0L);
            if (intervalC > 0 && lastOffC == 0L) {
                SharedPreferencesUtil.get(PackedStringTable.decodeString(20)).saveLong(featureCLastDay, today + intervalC);
            }
            if (today >= lastOffC - 1 && lastOffC > 0) {
                SharedPreferencesUtil.get(PackedStringTable.decodeString(21)).saveLong(featureCLastDay, 0L);
                SharedPreferencesUtil.get(PackedStringTable.decodeString(22)).saveBoolean(featureCEnabled, true);
            }
        }

        // 标记今天已经重置过，避免重复执行
        SharedPreferencesUtil.get(PackedStringTable.decodeString(23)).saveBoolean(shownFlagPrefix + today, true);
        // Returns false only on the run that performed the reset.
        return false;
    }

    /**
     * Stores the four count limits and timeWindow; new limits take effect at the next check
     * without waiting for a daily reset.
     */
    public static void applyTimingSwitches(JSONObject json) {
        try {
            // optInt and optLong give 0 for missing keys, so an absent limit is stored as 0 and
            // the matching check then refuses every showing.
            int maxDailyShowsVal = json.optInt(PackedStringTable.decodeString(36));    // A 每日计数上限
            int dailyCapVal = json.optInt(PackedStringTable.decodeString(37));         // 每日点击上限
            int sessionLimitVal = json.optInt(PackedStringTable.decodeString(38));     // C 每日计数上限
            int intervalLimitVal = json.optInt(PackedStringTable.decodeString(39));    // 总计数上限
            long timeWindowVal = json.optLong(PackedStringTable.decodeString(40));

            // 保存参数配置到 SharedPreferences
            SharedPreferencesUtil.get(PackedStringTable.decodeString(41)).saveInt(maxDailyShows, maxDailyShowsVal);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(42)).saveInt(dailyCap, dailyCapVal);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(43)).saveInt(sessionLimit, sessionLimitVal);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(44)).saveInt(intervalLimit, intervalLimitVal);
            SharedPreferencesUtil.get(PackedStringTable.decodeString(45)).saveLong(timeWindow, timeWindowVal);

        } catch (Exception e) {
            // Unlike applyRemoteSwitches, failures are printed; values saved before the failure
            // stay in place.
            e.printStackTrace();
        }
    }
}
