package com.hg.fitkeep.walk.fit.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * The app's configuration, kept in its own preference file: when the app was first started.
 */
public class AppConfig {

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
}
