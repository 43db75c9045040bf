package com.hg.fitkeep.walk.fit.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * The app's configuration, kept in its own preference file: when the app was first started and
 * the chosen language; plus the remote-config values the screens read, held at their defaults until
 * the server's values replace them by name (StatManager.loadRemoteSettings).
 */
public class AppConfig {

    /**
     * Weights of the native ad sources as "a,b,c" (the screens' own default 50,0,50).
     */
    public static String inner_ad_rate = "50,0,50";

    /**
     * The same weights for the drink-water reminder screens.
     */
    public static String drink_water_ad_rate = "50,0,50";

    /**
     * Weights "a,b" of the onboarding's two flows: direct start, then subscription (here even).
     */
    public static String sub_open = "1,1";

    /**
     * Ad placements as ";"-separated lists: banners, natives and full-screen ads per network.
     * Empty until the server names them.
     */
    public static String inner_ap_bn = "";
    public static String inner_am_nt = "";
    public static String inner_vm_nt = "";
    public static String inner_sm_bn = "";
    public static String inner_ad_fu = "";
    public static String inner_ir_fu = "";
    public static String inner_ap_fu = "";
    public static String inner_am_fu = "";
    public static String inner_vm_fu = "";

    private static AppConfig instance;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(WalkApplication.getInstance());
        }
        return instance;
    }

    /**
     * The time of the first start, recorded on the first call.
     */
    public long getStartTime() {
        long startTime = prefs.getLong("start_time", 0);
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            prefs.edit().putLong("start_time", startTime).apply();
        }
        return startTime;
    }

    /**
     * Whole days (24 hours each) since the first start; 0 on the first day.
     */
    public static long getDaysSinceLaunch() {
        return (System.currentTimeMillis() - getInstance().getStartTime()) / 86400000L;
    }

    /**
     * The chosen language code, or "" when none has been chosen.
     */
    public String getLanguage() {
        return prefs.getString("language", "");
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }
}
