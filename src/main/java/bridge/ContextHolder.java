/*
 * Keeps one shared application Context that any code can reach through the static instance.
 */
package bridge;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static ContextHolder instance = new ContextHolder();
    public Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Stores the application context, not the given one, so no Activity is held; passing null
        // clears it.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getContext() {
        return this.context;
    }
}
