/*
 * Holds a single active flag that guards one-time setup of the shared measurement singletons.
 */
package app.omid.init;

import registry.AppStateMonitor;
import registry.ContextHolder;
import registry.MeasurementManager;
import utils.ViewJsonUtils;
import utils.Validator;

import android.content.Context;

public class OmidHelper {
    public boolean active;

    public String getVersion() {
        return "1.2.22-Ironsrc";
    }

    public void activate(Context context) {
        checkContext(context);
        // The flag is set before the setup calls and is never cleared here. Only the first call
        // initialises the timer, app-state monitor, JSON utilities and stored context; later calls
        // only run the null check.
        if (!isActive()) {
            setActive(true);
            MeasurementManager.getInstance().initTimer(context);
            AppStateMonitor.getInstance().attachContext(context);
            ViewJsonUtils.init(context);
            // store application context
            ContextHolder.getInstance().setContext(context);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public final void checkContext(Context context) {
        Validator.checkNotNull(context, "Application Context cannot be null");
    }

    public boolean isActive() {
        return active;
    }
}
