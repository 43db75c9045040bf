package sdk.core;

import measurement.sdk.library.core.internal.session.OmidSessionController;
import measurement.sdk.library.core.internal.session.ScreenStateMonitor;
import measurement.sdk.library.core.internal.session.AppContextHolder;
import sdk.core.util.JsonHelper;
import sdk.core.util.Validator;

import android.content.Context;

public class SdkCore {

    public boolean initialized;

    public void init(Context context) {
        checkContext(context);
        // Later calls do nothing. The flag is set before the subsystems start, so they start only
        // once, all with the same context.
        if (!isInitialized()) {
            setInitialized(true);
            OmidSessionController.getInstance().init(context);
            ScreenStateMonitor.getInstance().register(context);
            JsonHelper.init(context);
            AppContextHolder.getInstance().setContext(context);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final void checkContext(Context context) {
        Validator.notNull(context, "Application Context cannot be null");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
