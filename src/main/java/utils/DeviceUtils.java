/*
 * Builds a device description object holding device model, OS version and OS name, each put
 * through ViewJsonUtils.putSafe.
 */
package utils;

import android.os.Build;

import org.json.JSONObject;

public final class DeviceUtils {

    public static String getDeviceModel() {
        // Joins maker and model with a semicolon and a space, giving "maker; model".
        return Build.MANUFACTURER + "; " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static String getOsName() {
        return "Android";
    }

    public static JSONObject createDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        ViewJsonUtils.putSafe(deviceInfo, "deviceType", getDeviceModel());
        ViewJsonUtils.putSafe(deviceInfo, "osVersion", getOsVersion());
        ViewJsonUtils.putSafe(deviceInfo, "os", getOsName());
        return deviceInfo;
    }
}
