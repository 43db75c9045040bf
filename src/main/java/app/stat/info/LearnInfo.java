/*
 * Takes a snapshot of device, app and stored preference values when constructed and turns it into
 * a quoted, encrypted payload. The constructor reads the values in order inside a catch-all, so a
 * failure leaves later fields at their Java defaults of null or 0. The inner block for the
 * common_preference values fails on its own and still lets the final saveInt run. buildPayload
 * joins the fields and the stored campaign with commas and encrypts the line. toString prints a
 * readable dump of part of the fields.
 */
package app.stat.info;

import app.job.UserProfile;
import app.prefs.DeviceUtils;
import app.util.crypto.AesUtil;

import android.content.Context;
import android.os.Build;

import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.statistics.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LearnInfo extends StatBase {

    public String uuid;
    public String deviceKey;
    public String channelId;
    public String deviceModel;
    public String osVersion;
    public String appVersion;
    public int installDay;
    public int translateFlag;
    public int subscribeStatus;
    public String wifiIp;
    public String timeZone;
    public String timestamp;
    public String referrer;
    public String cactusFlag;
    public String referrerBroadcast;
    public String kochavaId;

    public LearnInfo(Context context) {
        super(context);
        // Set before the try so the flag reads "-1" even if every later read fails.
        cactusFlag = "-1";
        try {

            this.uuid = DeviceUtils.getDeviceId(context);
            this.deviceKey = UserProfile.getInstance().getUserType();
            this.channelId = StatManager.getInstance().getProductId() + "";
            this.deviceModel = Build.MODEL;
            this.osVersion = Build.VERSION.RELEASE;
            this.appVersion = DeviceUtils.getVersionCode(context) + "";
            context.getSharedPreferences("profile_setting", Context.MODE_PRIVATE);
            // The day count from AppConfig is narrowed to int.
            this.installDay = (int) AppConfig.getDaysSinceLaunch();
            this.translateFlag = SharedPreferencesUtil.get("profile_setting").getInt("translate_to_conversion", 0);
            this.wifiIp = "";
            // Gives whole hours of the standard offset: integer division truncates toward zero, so
            // UTC+5:30 gives 5 and UTC-3:30 gives -3, and getRawOffset leaves out daylight saving.
            long timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            // Only positive offsets need an explicit "+"; negative ones already carry "-", and
            // zero gives "utc0".
            if (timeZone > 0) {
                this.timeZone = "utc+" + timeZone;
            } else {
                this.timeZone = "utc" + timeZone;
            }

            this.timestamp = currentTimestamp();
            try {
                // -1 means no status was ever stored.
                this.subscribeStatus = SharedPreferencesUtil.get("common_preference").getInt("key_begin_subscribe_status", -1);

                String tmp = SharedPreferencesUtil.get("common_preference").getString("key_referrer", "");
                // The null guard keeps substring from throwing on a missing value.
                if (tmp == null) {
                    tmp = "";
                }
                // Caps the referrer at 500 characters: a 620-character value keeps its first 500,
                // and a 40-character one is kept whole.
                referrer = tmp.substring(0, Math.min(tmp.length(), 500));

                // The stored int becomes text, "-1" when absent.
                cactusFlag = SharedPreferencesUtil.get("common_preference").getInt("key_is_use_cactus", -1) + "";

                tmp = SharedPreferencesUtil.get("common_preference").getString("key_referrer_broadcast", "");
                if (tmp == null) {
                    tmp = "";
                }
                referrerBroadcast = tmp.substring(0, Math.min(tmp.length(), 500));

                tmp = SharedPreferencesUtil.get("common_preference").getString("key_kochava", "");
                if (tmp == null) {
                    tmp = "";
                }
                kochavaId = tmp.substring(0, Math.min(tmp.length(), 500));
            } catch (Exception e) {
                // values not read by now keep their defaults
            }
            // Each construction that gets this far resets translate_to_network to 0, after
            // translate_to_conversion has been read.
            SharedPreferencesUtil.get("profile_setting").saveInt("translate_to_network", 0);
        } catch (Throwable t) {
        }

    }

    /**
     * Uses the device's default zone, unlike StatBase.formatTimestampGmt8.
     */
    public static String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date());
    }

    /**
     * Builds the encrypted payload from the collected fields, wrapped in quotes.
     */
    public String buildPayload() {
        // The plain line starts with a quote and ends with a trailing comma; replace removes every
        // double quote, including any inside field values, before encryption.
        String encrypted = AesUtil.encrypt(("\"" + uuid + ","
                + deviceKey + ","
                + channelId + ","
                + deviceModel + ","
                + osVersion + ","
                + appVersion + ","
                + installDay + ","
                + translateFlag + ","
                + subscribeStatus + ","
                + wifiIp + ","
                + timeZone + ","
                + timestamp + ","
                + referrer + ","
                + cactusFlag + ","
                + referrerBroadcast + ","
                + UserProfile.getInstance().getCampaign() + ","
                + kochavaId + ","
        ).replace("\"", ""));
        // Only the ciphertext is wrapped in quotes.
        return "\"" + encrypted + "\"";
    }

    @Override
    public String toString() {
        // The labels differ from the fields: ssid shows deviceModel and ip shows osVersion, and
        // deviceKey, referrer and the later fields are left out.
        return "LearnInfo {" + "\n" +
                " uuid='" + uuid + '\'' + "\n" +
                " cid='" + channelId + '\'' + "\n" +
                " app_v='" + appVersion + '\'' + "\n" +
                " ssid=" + deviceModel + "\n" +
                " ip='" + osVersion + '\'' + "\n" +
                " nt=" + installDay + "\n" +
                " is_t=" + translateFlag + "\n" +
                " is_c=" + subscribeStatus + "\n" +
                " wip=" + wifiIp + "\n" +
                " tz=" + timeZone + "\n" +
                " ts=" + timestamp + "\n" +
                '}';
    }
}
