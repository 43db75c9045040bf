/* Small working replacement for Kochava's TextUtil: the one string check the app uses. */
package com.kochava.core.util.internal;

public final class TextUtil {

    private TextUtil() {
    }

    /** True for null, "" and strings of only whitespace. */
    public static boolean isNullOrBlank(String text) {
        return text == null || text.isBlank();
    }
}
