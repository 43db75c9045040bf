/*
 * Sends errors to Logcat only when an exception is given; debug messages are dropped.
 */
package app.cylalix.util;

import android.util.Log;

public final class OmLog {

    public static void error(final String msg, final Exception e) {
        if (e != null) {
            Log.e("OMIDLIB", msg, e);
        }
    }

    public static void debug(final String msg) {
    }
}
