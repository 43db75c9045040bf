package com.hg.fitkeep.walk.fit.statistics;

import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;
import com.verizon.ads.nativeplacement.NativeAdFactory;

/**
 * Loads one Verizon native ad for a request. The result goes to NativeAdLoadListener, which
 * builds the view or moves the waterfall on; ad events go to NativeAdEventListener.
 */
public class AdLoadTask implements Runnable {
    public final AdManager adManager;
    public final AdsRequest request;
    public final AdsStatus status;
    public final String placementId;

    public AdLoadTask(AdManager adManager, AdsRequest request, AdsStatus status, String placementId) {
        this.adManager = adManager;
        this.request = request;
        this.status = status;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        NativeAdFactory factory = new NativeAdFactory(AdManager.getContext(adManager), placementId,
                new String[]{"simpleImage", "simpleVideo"}, new NativeAdLoadListener(this));
        factory.load(new NativeAdEventListener(this));
        /**
         * 发射广告请求事件
         */
        AdManager.notifyObserver(adManager, request, "verizon_native");
    }
}
