/*
 * Collects preference keys and time spans, most decoded from the packed string table in a static
 * initializer. Some fields are public but not final, so any code can reassign them after class
 * load.
 */
package com.hg.fitkeep.walk.fit.statistics.constant;

import app.strings2.PackedStringTable;

public class StatConstants {
    public static final String AD_DEEP_VALUE;
    public static final String AD_IP_CITY_VALUE;
    public static final String AD_IP_COUNTRY_VALUE;
    public static final String AD_IP_VALUE;
    /**
     * Declaration initializers and the static block run in source order, so this null is set first
     * and then replaced by index 331 in the block.
     */
    public static String CAL_START = null;
    public static final String CURRENT_DAY;
    /**
     * 24 × 3,600,000 ms; as a compile-time constant it is inlined into callers, so changing it
     * needs those callers recompiled.
     */
    public static final long DAY_MILLIS = 86400000L;
    public static final String DEFAULT_SHAREPREFERENCES_FILE;
    public static final String FRIST_TIME_RESULT_1;
    public static final String FRIST_TIME_RESULT_2;
    public static final long HOUR_MILLIS = 3600000L;
    public static String NT_START = null;
    public static final String OPEN_APP_CNT_PER_DAY;
    public static final String RATE_DIALOG_IS_GOTO_GP;
    public static final String RATE_DIALOG_LAST_SHOWN_TIME;
    public static final String RATE_DIALOG_SHOWN_TIMES;
    public static String TARGET_TIME_1_HOUR = null;
    public static String TARGET_TIME_8_HOUR = null;
    /**
     * Zero until the static block sets it to 3,600,000 ms, the same as HOUR_MILLIS; being
     * non-final it is read at run time, not inlined.
     */
    public static long TIME_1_HOUR = 0L;
    public static long TIME_8_HOUR = 0L;
    public static final String UPDATE_IP_VALUE_TIME;
    public static final String UPDATE_W_VALUE_TIME;

    static {
        // Table indices 315 to 332 are used in order from here down.
        DEFAULT_SHAREPREFERENCES_FILE = PackedStringTable.decodeString(315);
        FRIST_TIME_RESULT_1 = PackedStringTable.decodeString(316);
        FRIST_TIME_RESULT_2 = PackedStringTable.decodeString(317);
        RATE_DIALOG_SHOWN_TIMES = PackedStringTable.decodeString(318);
        RATE_DIALOG_LAST_SHOWN_TIME = PackedStringTable.decodeString(319);
        RATE_DIALOG_IS_GOTO_GP = PackedStringTable.decodeString(320);
        CURRENT_DAY = PackedStringTable.decodeString(321);
        OPEN_APP_CNT_PER_DAY = PackedStringTable.decodeString(322);
        UPDATE_IP_VALUE_TIME = PackedStringTable.decodeString(323);
        AD_IP_VALUE = PackedStringTable.decodeString(324);
        AD_IP_COUNTRY_VALUE = PackedStringTable.decodeString(325);
        AD_IP_CITY_VALUE = PackedStringTable.decodeString(326);
        AD_DEEP_VALUE = PackedStringTable.decodeString(327);
        UPDATE_W_VALUE_TIME = PackedStringTable.decodeString(328);
        StatConstants.TARGET_TIME_8_HOUR = PackedStringTable.decodeString(329);
        StatConstants.TARGET_TIME_1_HOUR = PackedStringTable.decodeString(330);
        // 28,800,000 ms is 8 × 3,600,000, eight hours.
        StatConstants.TIME_8_HOUR = 28800000L;
        StatConstants.TIME_1_HOUR = 3600000L;
        StatConstants.CAL_START = PackedStringTable.decodeString(331);
        StatConstants.NT_START = PackedStringTable.decodeString(332);
    }
}
