package app.job;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import app.prefs.ProfileSettings;

import java.util.UUID;

/**
 * Facts about this install and the device that the ad, statistics and service code ask for.
 */
public class AppHelper {

    /**
     * The id this install reports statistics under: made once at random and kept in the profile
     * settings.
     */
    public static String getStatId(Context context) {
        String statId = ProfileSettings.getInstance().getString(context, "stat_id", null);
        if (statId == null) {
            statId = UUID.randomUUID().toString();
            ProfileSettings.getInstance().putString(context, "stat_id", statId);
        }
        return statId;
    }

    /**
     * Whether the Facebook app is on the device; the Facebook ads need it.
     */
    public static boolean isFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
