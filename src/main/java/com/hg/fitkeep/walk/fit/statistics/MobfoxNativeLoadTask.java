/*
 * Runs one Mobfox native-ad load for a request with a single SDK call. That call creates a native
 * object whose MobfoxNativeListener reads this task's fields. The view is delivered later by that
 * listener rather than by this method.
 */
package com.hg.fitkeep.walk.fit.statistics;

import android.text.TextUtils;

import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.beans.AdBeans;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;
import com.mobfox.android.MobfoxSDK;

/**
 * Mobfox counterpart of AdmobNativeLoadTask. It has the same empty-id fallback and the same cache
 * lookup keyed by the configured adUnitId. notifyObserver runs only after a real load starts.
 */
public class MobfoxNativeLoadTask implements Runnable {
    public final AdManager manager;
    public final String adUnitId;
    public final AdsRequest request;
    public final AdsStatus status;

    public MobfoxNativeLoadTask(AdManager manager, String adUnitId, AdsRequest request, AdsStatus status) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.request = request;
        this.status = status;
    }

    @Override
    public void run() {
        AdBeans beans;
        String adid = adUnitId;
        boolean isDebug = StatManager.getInstance().isDebug();
        // Debug mode always swaps in one fixed id, unlike the random choice made for AdMob; the
        // cache lookup below is still keyed by adUnitId.
        if (isDebug) {
            adid = "YOUR_MOBFOX_TEST_INVENTORY_HASH";
        }
        if (TextUtils.isEmpty(adid)) {
            manager.loadads(request);
            return;
        }
        //页面内的广告已缓存过就直接回调
        if ((beans = manager.getAdsCache(status, adUnitId)) != null) {
            // With no callback the cached entry is neither removed nor delivered, and no new load
            // starts.
            if (request.getAdsCallback() != null) {
                manager.removeAdsCache(status, adUnitId);
                try {
                    request.getAdsCallback().onAdLoadWithAdid(beans.getAdObject(), status, request.getSenseName(), adUnitId);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return;
        }
        /**
         * 广告对象创建
         */

        MobfoxSDK.loadNative(MobfoxSDK.createNative(AdManager.getContext(manager), adid, new MobfoxNativeListener(this)));

        /**
         * 发射广告请求事件
         */
        AdManager.notifyObserver(manager, request, "mobfox_native");
    }
}
