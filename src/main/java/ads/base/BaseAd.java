package ads.base;

import android.app.Activity;

import app.common.AppLog;

import com.google.android.gms.ads.AdRequest;

public abstract class BaseAd {
    public Activity activity;

    /**
     * Builds a plain request with no extras or targeting added.
     */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * @param placements 广告位id字符串，各广告位以;分隔存放，例如 id0;id1
     * @param index      使用第几个id，数组索引从0开始
     * @return the chosen id, or null for a null string or an index out of range (a null string
     * or a negative index throws and is caught)
     */
    public static String pickAdUnitId(String placements, int index) {
        String adUnitId = null;
        try {
            String[] ids = placements.split(";");
            if (index < ids.length) {
                adUnitId = ids[index];
            }
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
        return adUnitId;
    }

    public interface Condition {
        boolean call();
    }

    public void onDestroy() {

    }
}
