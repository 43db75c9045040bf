package app.common;

import app.prefs.DeviceUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import java.util.Locale;

public class LocaleHelper2 {


    public static void applyLocale(Context context) {
        if (context == null) return;
        // An empty stored language means none has been chosen yet. The device locale is used, and
        // only its language code is persisted.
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
            // This changes only the resources of the given context.
            context.getResources().updateConfiguration(configuration, displayMetrics);
        } else {
            // Stored values hold only a language code, so the locale carries no country.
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
