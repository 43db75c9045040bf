/*
 * Ad loader on top of BaseAd whose load paths all end in loadAd: preloadAd goes through reloadAd,
 * and the static dispatchLoad calls loadAd on a given loader.
 */
package ads.base;

import com.facebook.ads.Ad;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;

public class AdLoader2 extends BaseAd {
    public String adUnitId;

    public void preloadAd(Action0 enabled, Action0 adUnitId, Condition window, String s, int id) {
        reloadAd(enabled, adUnitId, window, s, id);
    }

    public void reloadAd(Action0 enabled, Action0 adUnitId, Condition window, String s, int id) {
        // Arguments pass on by position, so the second action becomes onLoadFailed, window becomes
        // canCall, s the ad unit id and id the reload count, with no Ad.
        loadAd(enabled, adUnitId, window, s, id, null);
    }

    public void showAd(Action0 enabled, Action0 ad, Condition ready, String gaTitle, final int origin) {
    }

    public final void loadAd(Action0 beforeLoad, Action0 onLoadFailed,
                        final BaseAd.Condition canCall, String adUnitId, final int reloadCount, Ad ad) {

    }

    public static String getAdUnitId(AdLoader2 adLoader2) {
        return adLoader2.adUnitId;
    }

    public static void dispatchLoad(AdLoader2 adLoader2, Action0 beforeLoad, Action0 onLoadFailed, Condition canCall, String adUnitId, int reloadCount, Ad ad) {
        adLoader2.loadAd(beforeLoad, onLoadFailed, canCall, adUnitId, reloadCount, ad);
    }
}
