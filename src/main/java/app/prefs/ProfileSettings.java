/*
 * Reads and writes strings in the private "profile_settings" SharedPreferences file through a
 * lazily created shared instance; each call looks the file up again from the given context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileSettings {

    public static volatile ProfileSettings instance;

    public static ProfileSettings getInstance() {
        if (instance == null) {
            synchronized (ProfileSettings.class) {
                if (instance == null) {
                    instance = new ProfileSettings();
                }
            }
        }
        return instance;
    }

    public String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("profile_settings", Context.MODE_PRIVATE);
        String value = "";
        // When no preferences object is returned, the result is "", not defaultValue.
        if (sharedPreferences == null) {
            return value;
        } else {
            return sharedPreferences.getString(key, defaultValue);
        }
    }

    public boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences("profile_settings", Context.MODE_PRIVATE).edit();
        // commit writes synchronously and returns whether the write succeeded; a null editor gives
        // false.
        return null != sharedPreferences && sharedPreferences.putString(key, value).commit();
    }
}
