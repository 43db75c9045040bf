/*
 * Reads device and app facts for callers: network state, the advertising id, brand, IMEI, locale,
 * country and the app version. getDeviceId caches the advertising id in ProfileSettings under
 * "android_id", and getCountryIso falls back to the stored "country_code". Failures become
 * fallback values ("IDInfoNull", null, "", 0 or stored values) rather than exceptions.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class DeviceUtils {



    /**
     * True only when the context, the ConnectivityManager and a connected active network all
     * exist; any missing piece gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The lookup can block and may throw; any exception is printed and the marker "IDInfoNull" is
     * returned in place of an id.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info advertisingIdInfo = null;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (advertisingIdInfo != null) {
            return advertisingIdInfo.getId();
        } else {
            return "IDInfoNull";
        }
    }


    /**
     * A cached id that is non-empty and not the marker is returned directly; otherwise the id is
     * fetched and cached only when it is a real id.
     */
    public static String getDeviceId(final Context context) {
        try {
            String deviceId = ProfileSettings.getInstance().getString(context, "android_id", null);

            if (TextUtils.isEmpty(deviceId) || deviceId.contains("IDInfoNull")) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    // On the main thread the fetch runs on a new thread and the marker is returned
                    // at once, so the first call there gets "IDInfoNull" and a later call gets the
                    // cached id.
                    new Thread() {
                        @Override
                        public void run() {
                            String id = getAdvertisingId(context);
                            if (!TextUtils.isEmpty(id) && !id.contains("IDInfoNull")) {
                                ProfileSettings.getInstance().putString(context, "android_id", id);
                            }
                        }
                    }.start();
                    return "IDInfoNull";
                } else {
                    // Off the main thread the fetch runs synchronously and its result is returned
                    // even when it is the marker.
                    String id = getAdvertisingId(context);
                    if (!TextUtils.isEmpty(id) && !id.contains("IDInfoNull")) {
                        ProfileSettings.getInstance().putString(context, "android_id", id);
                    }
                    return id;
                }
            } else {
                return deviceId;
            }
        } catch (Exception e) {
            // Any exception while reading or writing the cache also yields the marker.
            return "IDInfoNull";
        }
    }

    /**
     * 设备品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 手机IMEI号
     */
    public static String getImei(Context context) {
        // If getSystemService returns null or getImei throws, the exception is swallowed without
        // logging and null is returned.
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = telephonyManager.getImei();
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * 获取系统设置语言
     */
    public static Locale getLocale() {
        Locale locale = null;
        // On API 24 and later the first entry of the user's locale list is used, earlier the
        // default locale; a language-only locale such as "en" has no country and is replaced by
        // Locale.US.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if (TextUtils.isEmpty(locale.getCountry())) {
            locale = Locale.US;
        }

        return locale;
    }
    /**
     * Tries the SIM country, then the configuration locale's country, upper-casing the result with
     * Locale.US (for example "us" becomes "US").
     */
    public static String getCountryIso(Context context) {
        String countryIso = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                countryIso = telephonyManager.getSimCountryIso();
            }
            if (TextUtils.isEmpty(countryIso)) {
                countryIso = context.getResources().getConfiguration().locale.getCountry();

            }
            if(!TextUtils.isEmpty(countryIso)) {
                countryIso = countryIso.toUpperCase(Locale.US);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached when both sources were empty or threw first; the stored value is returned as
        // stored, not upper-cased, and the result is never null.
        if (countryIso == null || countryIso.equals("")) {
            countryIso = ProfileSettings.getInstance().getString(context, "country_code", null);
            if (countryIso == null) {
                countryIso = "";
            }

        }
        return countryIso;
    }

    /**
     * 应用版本号
     */
    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加标志
        PackageInfo packInfo = null;
        try {
            // A failed package lookup is printed and 0 is returned, so 0 means the version is
            // unknown.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 应用版本名
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0表示不附加标志
        PackageInfo packInfo = null;
        try {
            // A failed lookup leaves the empty string as the result.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
