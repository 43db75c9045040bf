/*
 * Holds twelve string constants decoded once from the packed string table when the class
 * initializes, plus four checks that compare an activity name against fixed table entries. Each
 * check is an exact, case-sensitive equals, so a name must match an entry character for character.
 */
package com.hg.fitkeep.walk.fit.statistics.constant;

import app.strings2.PackedStringTable;

public class SenseName {
    public static final String S_APP;
    public static final String S_BATTERY;
    public static final String S_CALL;
    public static final String S_CHARGE;
    public static final String S_CLOSE;
    public static final String S_DIALOG;
    public static final String S_HOME_DW;
    public static final String S_HOME_PC;
    public static final String S_LOCK;
    public static final String S_NETWORK;
    public static final String S_UAC;
    public static final String S_UNLOCK;

    static {
        // Fields take table indices 345 to 356 in this assignment order, not declaration order;
        // touching any one field decodes all twelve.
        S_APP = PackedStringTable.decodeString(345);
        S_UNLOCK = PackedStringTable.decodeString(346);
        S_NETWORK = PackedStringTable.decodeString(347);
        S_BATTERY = PackedStringTable.decodeString(348);
        S_HOME_PC = PackedStringTable.decodeString(349);
        S_HOME_DW = PackedStringTable.decodeString(350);
        S_CALL = PackedStringTable.decodeString(351);
        S_UAC = PackedStringTable.decodeString(352);
        S_CHARGE = PackedStringTable.decodeString(353);
        S_LOCK = PackedStringTable.decodeString(354);
        S_CLOSE = PackedStringTable.decodeString(355);
        S_DIALOG = PackedStringTable.decodeString(356);
    }

    public static boolean isCLActivity(String activityName) {
        // Calls equals on the argument, so a null name throws NullPointerException, here and in
        // the three checks below; matches entries 333 or 334.
        return activityName.equals(PackedStringTable.decodeString(333)) || activityName.equals(PackedStringTable.decodeString(334));
    }

    public static boolean isSenseActivity(String activityName) {
        // True if the name equals any of entries 335 to 342; the || chain stops at the first
        // match.
        return activityName.equals(PackedStringTable.decodeString(335)) || activityName.equals(PackedStringTable.decodeString(336)) || activityName.equals(PackedStringTable.decodeString(337)) || activityName.equals(PackedStringTable.decodeString(338)) || activityName.equals(PackedStringTable.decodeString(339)) || activityName.equals(PackedStringTable.decodeString(340)) || activityName.equals(PackedStringTable.decodeString(341)) || activityName.equals(PackedStringTable.decodeString(342));
    }

    public static boolean isSenseCloseActivity(String activityName) {
        return activityName.equals(PackedStringTable.decodeString(343));
    }

    public static boolean isUACActivity(String activityName) {
        return activityName.equals(PackedStringTable.decodeString(344));
    }
}
