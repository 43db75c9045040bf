/*
 * Static entry point that passes version, init and status queries to one shared SdkCore. init
 * hands it the application context of the given context and returns true whenever it does not
 * throw.
 */
package ads.sdk;

import android.content.Context;

public final class SdkFacade {

    public static SdkCore core = new SdkCore();

    public static String getVersion() {
        return core.getVersion();
    }

    public static boolean init(String serviceKey, Context context) {
        Context appContext = context.getApplicationContext();
        core.init(appContext);
        return true;
    }

    public static boolean isInitialized() {
        return core.isInitialized();
    }
}
