package ads.container;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColonyAppOptions;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The static holder of the AdColony code: its controller, the context it works in (the
 * Application it was configured with, then the current Activity) and the message bus calls.
 */
public class AppHost {
    /**
     * True between an Activity's resume and its pause.
     */
    public static volatile boolean isForeground;

    public static AdColonyController controller;
    public static WeakReference<Context> context = new WeakReference<>(null);

    public static Context getContext() {
        return context.get();
    }

    public static void setCurrentActivity(Context current) {
        context = new WeakReference<>(current);
    }

    public static boolean isActivityAvailable() {
        return getContext() instanceof Activity;
    }

    /**
     * Before AdColony.configure this is a controller configured with default options and without
     * a launch, so AdColony stays disabled until the app configures it.
     */
    public static AdColonyController getController() {
        if (controller == null) {
            controller = new AdColonyController();
            controller.configure(new AdColonyAppOptions(), true);
        }
        return controller;
    }

    public static void setController(AdColonyController configured) {
        controller = configured;
    }

    public static boolean isInitialized() {
        return controller != null && getContext() != null;
    }

    /**
     * AdColony is configured and not disabled.
     */
    public static boolean isActive() {
        return isInitialized() && !controller.isLaunchDisabled();
    }

    public static void addListener(String type, CallHandler handler) {
        getController().getDispatcher().addListener(type, handler);
    }

    public static void removeHandler(String type, CallHandler handler) {
        getController().getDispatcher().removeListener(type, handler);
    }

    /**
     * Sends a message: "m_type" names its type in the data, and the dispatcher routes it by its
     * "m_target" (0 for this side's handlers, a module id for that module).
     */
    public static void dispatch(String type, JSONObject data) {
        JsonUtils.putString(data, "m_type", type);
        getController().getDispatcher().sendMessage2(data);
    }
}
