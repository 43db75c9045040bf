package com.hg.fitkeep.walk.fit.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * Reads and writes one named preference file of the app.
 */
public class SharedPreferencesUtil {

    private final SharedPreferences prefs;

    /**
     * The preference file with the given name, opened on the application context.
     */
    protected SharedPreferencesUtil(String name) {
        this.prefs = WalkApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil get(String name) {
        return new SharedPreferencesUtil(name);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
