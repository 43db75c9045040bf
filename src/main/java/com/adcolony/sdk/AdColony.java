/*
 * AdColony's public entry point as the app calls it. configure starts the project's AdColony
 * controller (ads.container.AdColonyController), which posts to the launch server the
 * "adcolony.launch.url" setting names and loads the controller script that server points at;
 * requestInterstitial asks that controller for an ad through AdContainerBridge, and the
 * controller's answer ("AdSession.interstitial_available" or "_unavailable") reaches the listener.
 * No ad server or controller script is here: until the controller has told it is configured,
 * every request ends in the listener's onRequestNotFilled, unless a test calls fillNext for the
 * zone first; then the request is answered as filled.
 */
package com.adcolony.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.container.AdColonyController;
import ads.container.AppHost;
import ads.container.AppUtils;
import ads.container.JsonUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdColony {

    private static final Set<String> filledZones = new HashSet<>();

    /**
     * A call with the app id and zones already configured changes nothing; other zones reconfigure
     * the controller. A controller the launch server disabled stays so until the app starts again.
     */
    public static boolean configure(Application application, String appId, String... zoneIds) {
        AppHost.setCurrentActivity(application);
        AdColonyAppOptions options = new AdColonyAppOptions();
        options.setAppId(appId);
        options.setZoneIds(zoneIds);
        AdColonyController controller = AppHost.controller;
        // A controller made before configure (AppHost.getController) has no app id and is replaced.
        if (controller != null && controller.hasAppOptions() && !controller.getAppOptions().a().equals("")) {
            AdColonyAppOptions current = controller.getAppOptions();
            if (current.a().equals(appId) && current.d().toString().equals(options.d().toString())) {
                return true;
            }
            controller.reconfigure(options);
            return true;
        }
        controller = new AdColonyController();
        AppHost.setController(controller);
        controller.configure(options, false);
        return true;
    }

    /**
     * Fills the options' app metadata from the context.
     */
    public static void a(Context context, AdColonyAppOptions options) {
        if (context == null || options == null) {
            return;
        }
        JSONObject info = options.getInfo();
        JsonUtils.putString(info, "bundle_id", AppUtils.getPackageNameSafe(context));
        JsonUtils.putString(info, "app_version", AppUtils.getVersionName());
    }

    /**
     * Disables AdColony until it is configured again.
     */
    public static boolean disable() {
        if (AppHost.controller != null) {
            AppHost.controller.setLaunchDisabled(true);
        }
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        boolean filled;
        synchronized (filledZones) {
            filled = filledZones.remove(zoneId);
        }
        if (!AppHost.isActive()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone(zoneId)));
            return false;
        }
        AdColonyController controller = AppHost.getController();
        controller.getAdManager().requestInterstitial(zoneId, listener, options);
        if (filled || !controller.isConfigured()) {
            // No controller script answers here: its answer is handed to the bridge's handler.
            String type = filled ? "AdSession.interstitial_available" : "AdSession.interstitial_unavailable";
            for (Map.Entry<String, AdColonyInterstitial> entry : controller.getAdManager().getInterstitials().entrySet()) {
                if (entry.getValue().getListener() == listener && entry.getValue().getZoneID().equals(zoneId)) {
                    JSONObject answer = JsonUtils.newObject();
                    JsonUtils.putString(answer, "m_type", type);
                    JsonUtils.putString(answer, "id", entry.getKey());
                    controller.getDispatcher().dispatch(type, answer);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Test hook: makes the next requestInterstitial for this zone fill.
     */
    public static void fillNext(String zoneId) {
        synchronized (filledZones) {
            filledZones.add(zoneId);
        }
    }
}
