package app.common;

import com.hg.fitkeep.walk.fit.statistics.utils.SharedPreferencesUtil;

/**
 * A SharedPreferences file chosen by name, for values kept apart from PreferenceStore: the named
 * file of SharedPreferencesUtil in the call forms these callers use.
 */
public class NamedPreferences extends SharedPreferencesUtil {

    private NamedPreferences(String fileName) {
        super(fileName);
    }

    public static NamedPreferences forName(String fileName) {
        return new NamedPreferences(fileName);
    }

    /**
     * -1 when the key was never written.
     */
    public long getLong(String key) {
        return getLong(key, -1L);
    }

    /**
     * Ints are stored as longs too, so getLong reads every value put here.
     */
    public void put(String key, long value) {
        saveLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }
}
