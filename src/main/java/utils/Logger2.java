/*
 * Sends errors to Android's log under one tag when an exception is given; debug messages are
 * discarded.
 */
package utils;

import android.util.Log;

public final class Logger2 {
    private static final String LOG_TAG = "OMIDLIB";
    public static void logError(String str, Exception exc) {
        if (exc != null) {
            Log.e(LOG_TAG, str, exc);
        }
    }

    public static void logDebug(String str) {
        // Debug logging is disabled.
    }

}
