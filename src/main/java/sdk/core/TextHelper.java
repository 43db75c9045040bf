/*
 * Joins two strings by delegating to StringUtils.concat.
 */
package sdk.core;

public final class TextHelper {

    public static String combine(String str1, String str2) {
        return StringUtils.concat(str1, str2);
    }
}
