package com.hg.fitkeep.walk.fit.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Local ad statistics: counts of shows, clicks and failed loads per sense, network, ad type and
 * unit id, kept in a preference file. There is no server; the 8-hour report is kept locally too.
 */
public class StatTools {

    private static final String COUNTS_FILE = "ad_statistics";
    private static final String REPORT_FILE = "ad_statistics_report";
    private static final String KEY_REPORT = "report";
    private static final String KEY_REPORT_TIME = "report_time";
    private static final long EIGHT_HOURS = 8 * 3600000L;

    public static void statisticsADShow(Context context, String senseName, int name, int type, String adUnitId) {
        count(context, "show", senseName, name, type, adUnitId);
    }

    public static void statisticsADClick(Context context, String senseName, int name, int type, String adUnitId) {
        count(context, "click", senseName, name, type, adUnitId);
    }

    public static void statisticsADFailed(Context context, String senseName, int name, int type, String adUnitId) {
        count(context, "failed", senseName, name, type, adUnitId);
    }

    /**
     * At most once per 8 hours, records the counts so far ("key=count" lines) with the time of the
     * report.
     */
    public static void uploadData8Hours(Context context) {
        SharedPreferences report = context.getSharedPreferences(REPORT_FILE, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - report.getLong(KEY_REPORT_TIME, 0) < EIGHT_HOURS) {
            return;
        }
        StringBuilder text = new StringBuilder();
        Map<String, ?> counts = new TreeMap<>(context.getSharedPreferences(COUNTS_FILE, Context.MODE_PRIVATE).getAll());
        for (Map.Entry<String, ?> entry : counts.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        report.edit().putString(KEY_REPORT, text.toString()).putLong(KEY_REPORT_TIME, now).apply();
    }

    /**
     * Adds one to the count of the event, keyed "event|sense|network|type|unit id".
     */
    private static void count(Context context, String event, String senseName, int name, int type, String adUnitId) {
        SharedPreferences counts = context.getSharedPreferences(COUNTS_FILE, Context.MODE_PRIVATE);
        String key = event + "|" + senseName + "|" + name + "|" + type + "|" + adUnitId;
        counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }
}
