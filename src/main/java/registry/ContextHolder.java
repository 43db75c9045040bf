/*
 * Holds one shared context: setContext stores the argument's application context, or null when
 * given null, and getContext returns whatever was stored.
 */
package registry;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static ContextHolder instance = new ContextHolder();
    public Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void setContext(final Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getContext() {
        return context;
    }
}
