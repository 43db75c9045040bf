/*
 * Chooses and applies the app's language. getLocale maps a stored language number to a Locale,
 * with 0 meaning the system locale. wrapContext applies that locale to a context's resources and,
 * on Android 7.0 and up, returns a new configuration context, so callers must use the context it
 * returns. applyLocale works from a separate language string in AppConfig: on first use it saves
 * the device language, and it sets a Taiwan locale for tw codes.
 */
package app.common;

import app.prefs.DeviceUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import java.util.Locale;

public class LocaleHelper {

    public static volatile LocaleHelper instance;

    public static LocaleHelper getInstance() {
        if (instance == null) {
            synchronized (LocaleHelper.class) {
                if (instance == null) {
                    instance = new LocaleHelper();
                }
            }
        }
        return instance;
    }

    /**
     * From Android 7.0 the first entry of the user's locale list is used; older versions have only
     * the single default locale.
     */
    public final Locale getSystemLocale() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Locale.getDefault() : LocaleList.getDefault().get(0);
    }

    /**
     * Setting values outside 0 to 6 leave the locale null, and the context argument is not read.
     */
    public final Locale getLocale(Context context) {
        int language = PreferenceStore.getInstance().getInt("key_language", 0);
        Locale locale = null;
        if (language == 0) {
            locale = getSystemLocale();
        } else if (language == 1) {
            locale = Locale.CHINESE;
        } else if (language == 2) {
            locale = Locale.ENGLISH;
        } else if (language == 3) {
            // Bahasa in indonesia
            locale = new Locale("in");
        } else if (language == 4) {
            locale = Locale.FRANCE;
        } else if (language == 5) {
            // Portuguese
            locale = new Locale("PT");
        } else if (language == 6) {
            locale = Locale.GERMAN;
        }
        return locale;
    }

    /**
     * Both branches update the shared Resources, which changes the configuration for every holder
     * of those resources. Only the 7.0-and-up branch also hands back a new context built from the
     * configuration.
     */
    public Context wrapContext(Context context) {
        Locale locale = getLocale(context);
        Configuration configuration = context.getResources().getConfiguration();
        // 7.0以上及以下分别处理。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            // 只更新语言，其他不变
            Resources resources = context.getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            Resources resources = context.getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    public static void applyLocale(Context context) {
        if (context == null) return;
        // An empty stored language marks first use: the device locale's language code is saved, so
        // later calls take the else branch.
        if (AppConfig.getInstance().getLanguage().equals("")) {
            Locale locale = DeviceUtils.getLocale();
            AppConfig.getInstance().setLanguage(locale.getLanguage());
            Configuration configuration = context.getResources().getConfiguration();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (locale.getCountry().contains("tw") || locale.getCountry().contains("hk")) {
                configuration.locale = Locale.TAIWAN;
            } else {
                configuration.locale = locale;
            }
            context.getResources().updateConfiguration(configuration, displayMetrics);
        } else {
            // Rebuilds a Locale from the saved language code alone, so no country is set unless
            // the code contains tw.
            Locale locale = new Locale(AppConfig.getInstance().getLanguage());
            Configuration configuration = context.getResources().getConfiguration();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (AppConfig.getInstance().getLanguage().contains("tw")) {
                configuration.locale = Locale.TAIWAN;
            } else {
                configuration.locale = locale;
            }
            context.getResources().updateConfiguration(configuration, displayMetrics);
        }
    }
}
