package sdk.core;

import android.content.Context;

/**
 * CYLALIX manager class
 *
 */
public final class SdkManager {

    public static SdkCore manager = new SdkCore();

    /**
     * Initialize the OM SDK
     *
     * @param context
     *        Application context
     */
    public static void init(Context context) {
        // Only the application context reaches the shared core, so it never holds an Activity.
        manager.init(context.getApplicationContext());
    }

    /**
     * Returns if CYLALIX is initialized
     *
     * @return true if CYLALIX is initialized
     */
    public static boolean isReady() {
        return manager.isInitialized();
    }
}
