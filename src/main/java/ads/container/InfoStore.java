package ads.container;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONObject;

/**
 * What the AdColony code knows of the device and the app: display, ids, versions, and the
 * metadata of the last launch response.
 */
public class InfoStore {
    public static final String SDK_VERSION = "4.2.0";

    public String controllerVersion = "";
    public String advertiserId = "";
    public boolean limitAdTracking;
    public boolean advertisingReady;
    public JSONObject metadata = new JSONObject();

    public void init() {
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getVersion() {
        return controllerVersion;
    }

    public void setVersion(String version) {
        controllerVersion = version;
    }

    public String getAndroidId() {
        Context context = AppHost.getContext();
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Amazon devices keep the limit-ad-tracking choice in the secure settings.
     */
    public boolean isAndroidIdLimited() {
        Context context = AppHost.getContext();
        if (context == null) return false;
        ContentResolver resolver = context.getContentResolver();
        return Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public void setAdvertisingReady(boolean advertisingReady) {
        this.advertisingReady = advertisingReady;
    }

    public void populate(JSONObject metadata) {
        this.metadata = metadata;
    }

    public String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public DisplayMetrics getDisplayMetrics() {
        Context context = AppHost.getContext();
        return context == null ? new DisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public float getDensity() {
        return getDisplayMetrics().density;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The device and app info the launch request sends; withIds adds the advertiser and Android
     * ids.
     */
    public JSONObject toJson(boolean withIds) {
        JSONObject info = JsonUtils.newObject();
        Context context = AppHost.getContext();
        JsonUtils.putString(info, "sdk_version", getSdkVersion());
        JsonUtils.putString(info, "controller_version", controllerVersion);
        JsonUtils.putString(info, "os_name", "android");
        JsonUtils.putString(info, "os_version", Build.VERSION.RELEASE);
        JsonUtils.putString(info, "manufacturer", Build.MANUFACTURER);
        JsonUtils.putString(info, "model", Build.MODEL);
        JsonUtils.putString(info, "locale", Locale.getDefault().toString());
        JsonUtils.putInt(info, "screen_width", getScreenWidth());
        JsonUtils.putInt(info, "screen_height", getScreenHeight());
        JsonUtils.putDouble(info, "density", getDensity());
        JsonUtils.putString(info, "bundle_id", context == null ? "" : AppUtils.getPackageNameSafe(context));
        JsonUtils.putString(info, "app_version", AppUtils.getVersionName());
        if (withIds) {
            JsonUtils.putString(info, "advertiser_id", advertiserId);
            JsonUtils.putBoolean(info, "limit_tracking", limitAdTracking);
            JsonUtils.putString(info, "android_id", getAndroidId());
        }
        return info;
    }
}
