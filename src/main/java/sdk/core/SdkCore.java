/*
 * Runs a one-time startup of the measurement components. init checks that the context is non-null
 * on every call, then, only while the flag is clear, sets the flag and hands the same context to
 * five components in a fixed order.
 */
package sdk.core;

import ads.session.core.ActivityTracker;
import measurement.sdk.library.core.internal.session.OmidSessionController;
import measurement.sdk.library.core.internal.session.ScreenStateMonitor;
import measurement.sdk.library.core.internal.session.AppContextHolder;
import app.cylalix.util.Validator;
import utils.ViewJsonUtils;

import android.content.Context;

public class SdkCore {

    public boolean initialized;

    public void init(Context context) {
        checkContext(context);
        // Only the first call does the setup; later calls only repeat the context check.
        if (!isInitialized()) {
            setInitialized(true);
            OmidSessionController.getInstance().init(context);
            ScreenStateMonitor.getInstance().init(context);
            ActivityTracker.getInstance().register(context);
            ViewJsonUtils.init(context);
            AppContextHolder.getInstance().init(context);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final void checkContext(Context context) {
        Validator.ensureNotNull(context, "Application Context cannot be null");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
