/*
 * Builds a small JSON description of the device from android.os.Build: manufacturer and model, SDK
 * level as a string, and the fixed OS name.
 */
package app.cylalix.util;

import android.os.Build;

import org.json.JSONObject;

public final class DeviceInfo {

    public static String getDeviceDescription() {
        return Build.MANUFACTURER + "; " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static String getOsName() {
        return "Android";
    }

    public static JSONObject buildDeviceInfo()  {
        JSONObject deviceInfo = new JSONObject();
        // putSafe logs a failed put and leaves that key out instead of throwing.
        JsonUtils.putSafe(deviceInfo, "deviceType", getDeviceDescription());
        JsonUtils.putSafe(deviceInfo, "osVersion", getOsVersion());
        JsonUtils.putSafe(deviceInfo, "os", getOsName());
        return deviceInfo;
    }
}
