/*
 * Numbers four ad formats 0 to 3; getName reads packed table index 368 plus the type for those,
 * and index 372 for any other value.
 */
package com.hg.fitkeep.walk.fit.statistics.constant;

import app.strings2.PackedStringTable;

public class PlatformType {
    public static final int BANNER = 1;
    public static final int FULL = 2;
    public static final int NATIVE = 0;
    public static final int NATIVE_FULL = 3;

    public static String getName(int type) {
        return type == 0 ? PackedStringTable.decodeString(368) : (type == 1 ? PackedStringTable.decodeString(369) : (type == 2 ? PackedStringTable.decodeString(370) : (type == 3 ? PackedStringTable.decodeString(371) : PackedStringTable.decodeString(372))));
    }
}
