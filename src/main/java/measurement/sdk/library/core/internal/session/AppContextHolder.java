/*
 * Holds one process-wide application Context in a holder created eagerly at class load and reached
 * through getInstance.
 */
package measurement.sdk.library.core.internal.session;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static AppContextHolder instance;
    public Context context;

    static {
        AppContextHolder holder = new AppContextHolder();
        instance = holder;
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void init(Context appContext) {
        // Storing the application context rather than the passed one avoids keeping an Activity
        // reachable, and a null argument clears the stored context.
        context = appContext != null ? appContext.getApplicationContext() : null;
    }

    public Context getContext() {
        return context;
    }
}
