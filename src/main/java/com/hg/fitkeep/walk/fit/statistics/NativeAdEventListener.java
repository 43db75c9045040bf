package com.hg.fitkeep.walk.fit.statistics;

import android.os.Handler;
import android.os.Looper;

import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;
import com.verizon.ads.nativeplacement.NativeAd;

/**
 * Passes the events of a Verizon native ad loaded by one AdLoadTask to the request callback and
 * StatTools. A click also sends the sense broadcast 2000 ms later (SenseBroadcastTask).
 */
public class NativeAdEventListener implements NativeAd.NativeAdListener {
    public final AdLoadTask loader;

    public NativeAdEventListener(AdLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onClicked(NativeAd nativeAd) {
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdClicked(loader.status, loader.request.getSenseName(), loader.placementId);
        }
        StatTools.statisticsADClick(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.placementId);
        new Handler(Looper.getMainLooper()).postDelayed(new SenseBroadcastTask(this), 2 * 1000);
    }

    @Override
    public void onClosed(NativeAd nativeAd) {
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdClose(loader.status, loader.request.getSenseName(), loader.placementId);
        }
    }
}
