package ads.session.core;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the Application's context
 */

public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static AppContextHolder instance = new AppContextHolder();

    public Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Captures a reference to the Application's context.
     *
     * @param context any context of the app, or null
     */
    public void setContext(Context context) {
        // Only the application context is kept, so a passed Activity is not held by this static.
        // Passing null clears the stored context.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Returns the Application's context
     */
    public Context getContext() {
        return context;
    }
}
