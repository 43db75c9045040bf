/*
 * Static entry point that forwards to one shared OmidHelper created at class load.
 */
package app.omid.init;

import android.content.Context;

public final class OmidManager {
    public static OmidHelper instance = new OmidHelper();
    public static boolean initialize(String partnerName, Context context) {
        // The application context is taken from the argument, so context must be non-null; the
        // method returns true whatever the helper did.
        instance.activate(context.getApplicationContext());
        return true;
    }

    public static String getVersion() {
        return instance.getVersion();
    }

    public static boolean isActive() {
        return instance.isActive();
    }
}
