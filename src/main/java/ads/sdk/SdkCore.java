/*
 * Performs one-time SDK setup. init first checks the context. Only on the first call does it mark
 * the core initialized and hand the context to four shared helpers. Later calls still check the
 * context but change nothing.
 */
package ads.sdk;

import bridge.ContextHolder;
import bridge.OmidSessionManager;
import bridge.ScreenStateMonitor;
import app.cylalix.util.JsonUtils;
import app.cylalix.util.Validator;

import android.content.Context;

public class SdkCore {

    public boolean initialized;

    public String getVersion() {
        return "1.2.13-Smaato";
    }

    public void init(Context context) {
        checkContext(context);
        if (!isInitialized()) {
            // The flag is set before the helper calls. If one of them throws, the core still
            // reports initialized and a later init skips the setup.
            setInitialized(true);

            OmidSessionManager.getInstance().init(context);
            ScreenStateMonitor.getInstance().setContext(context);
            JsonUtils.init(context);
            ContextHolder.getInstance().setContext(context);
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
