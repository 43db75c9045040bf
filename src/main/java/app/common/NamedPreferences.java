package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * A SharedPreferences file chosen by name, for values kept apart from PreferenceStore.
 */
public class NamedPreferences {

    private final SharedPreferences prefs;

    private NamedPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static NamedPreferences forName(String fileName) {
        return new NamedPreferences(WalkApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    /**
     * -1 when the key was never written.
     */
    public long getLong(String key) {
        return prefs.getLong(key, -1L);
    }

    /**
     * Ints are stored as longs too, so getLong reads every value put here.
     */
    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
