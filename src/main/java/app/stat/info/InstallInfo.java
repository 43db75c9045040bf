/*
 * Collects install-time device, app and location details in the constructor and turns them into
 * one encrypted string. The constructor fills the fields once from device utilities, the user
 * profile, stored geo preferences and Build. setReferrer may change the referrer later, and
 * encodeInfo reads whatever the fields hold when it is called. encodeInfo joins sixteen values
 * with commas in the fixed order of its expression and encrypts the line with AesUtil.
 */
package app.stat.info;

import app.job.UserProfile;
import app.prefs.DeviceUtils;
import app.prefs.GeoPrefs;
import app.util.crypto.AesUtil;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InstallInfo extends StatBase {

    public String uuid;//UUID
    public int protocolVersion;//protocolVersion
    public String channelId;//channelId
    public String appVersion;
    public String ssid;//ssid
    public String ip;//ip
    public String deviceKey;
    public String country;
    public String channel;
    public String deviceModel;
    public String installDay;
    public String osVersion;
    public String timestamp;

    /**
     * Empty defaults make encodeInfo write an empty column rather than the text "null" when these
     * are never set.
     */
    public String referrer = "";
    public String cactusFlag = "";
    public String referrerBroadcast = "";

    public InstallInfo(Context context, String cId, String appVerion, String ssid, String ip, String channel) {
        super(context);
        this.uuid = DeviceUtils.getDeviceId(context);
        this.protocolVersion = 201;
        this.channelId = cId;
        this.appVersion = appVerion;
        this.ssid = ssid;
        this.ip = ip;
        this.deviceKey = UserProfile.getInstance().getUserType();
        String country = GeoPrefs.getInstance().getCountryCode(context);
        // An empty stored code falls back to the device locale, so a US-English device gives "US".
        this.country = TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
        this.channel = channel;
        this.deviceModel = Build.MODEL;
        // installDay holds the app version code as text, not a day count.
        this.installDay = DeviceUtils.getVersionCode(context) + "";
        this.osVersion = Build.VERSION.RELEASE;
        this.timestamp = currentTimestamp();
    }


    public static String currentTimestamp() {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads; the time uses
        // the device's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date());
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }


    public String encodeInfo() {
        // Values are joined without escaping, so a null field such as uuid appears as "null".
        return AesUtil.encrypt(uuid + "," + protocolVersion + "," + channelId + "," + appVersion + "," + ssid + "," + ip + "," + deviceKey +
                "," + country + "," + channel + "," + deviceModel + "," + installDay + "," + osVersion + "," + referrer + "," + cactusFlag + "," + referrerBroadcast + "," + timestamp);
    }
}
