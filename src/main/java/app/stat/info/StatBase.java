/*
 * Serves as the base of the stat info classes. Its static block creates a Time once when the class
 * loads. Its constructor calls product, device and app helpers with the context but keeps none of
 * their results, so subclasses inherit no fields from it.
 */
package app.stat.info;

import android.content.Context;
import android.text.format.Time;

import com.hg.fitkeep.walk.fit.statistics.api.StatManager;

import app.job.AppHelper;
import app.prefs.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StatBase {

    static {
        new Time();
    }


    public StatBase(Context context) {
        StatManager.getInstance().getProductId();
        DeviceUtils.getDeviceId(context);
        DeviceUtils.getCountryIso(context);
        String.valueOf(DeviceUtils.getVersionCode(context));
        DeviceUtils.getVersionName(context);
        DeviceUtils.getImei(context);
        AppHelper.getStatId(context);
        DeviceUtils.getDeviceId(context);
    }

    /**
     * @return current timestamp, always under GMT +8 time zone
     */
    public static String formatTimestampGmt8() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.ENGLISH);
        // The zone is fixed regardless of device settings: 12:00 UTC formats as 20:00:00.000
        // +0800.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }
}
