/*
 * Numbers nine ad platforms 0 to 8 and turns a number into a display string read from the packed
 * string table.
 */
package com.hg.fitkeep.walk.fit.statistics.constant;

import app.strings2.PackedStringTable;

public class PlatformName {
    public static final int ADCOLONY = 6;
    public static final int ADMOB = 0;
    public static final int APPLOVIN = 8;
    public static final int FACEBOOK = 1;
    public static final int FLURRY = 2;
    public static final int IRONSOURCE = 4;
    public static final int MOBFOX = 3;
    public static final int SMAATO = 5;
    public static final int VERIZON_MEDIA = 7;

    public static String getName(int platform) {
        // Reads table index 281 plus the code for codes 0 to 8, so FLURRY (2) reads index 283; any
        // other value, negative ones included, reads index 290.
        return platform == 0 ? PackedStringTable.decodeString(281) : (platform == 1 ? PackedStringTable.decodeString(282) : (platform == 2 ? PackedStringTable.decodeString(283) : (platform == 3 ? PackedStringTable.decodeString(284) : (platform == 4 ? PackedStringTable.decodeString(285) : (platform == 5 ? PackedStringTable.decodeString(286) : (platform == 6 ? PackedStringTable.decodeString(287) : (platform == 7 ? PackedStringTable.decodeString(288) : (platform == 8 ? PackedStringTable.decodeString(289) : PackedStringTable.decodeString(290)))))))));
    }
}
