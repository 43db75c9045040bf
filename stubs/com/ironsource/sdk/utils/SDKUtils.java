/* Small working replacement for ironSource's SDKUtils (no registry here serves the SDK): encodeString URL-encodes as UTF-8. */
package com.ironsource.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SDKUtils {

    public static String encodeString(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
