/*
 * Relays AdMob banner events for one BannerAdLoader to the request's callback and to the stat
 * recorders. Each handler reads the request, status and unit id from the loader, so this listener
 * keeps no state of its own besides the banner view. A failed load hands the same request back to
 * the ad manager for another attempt. A successful load is reported to the callback as both loaded
 * and shown at the same moment, and it is counted as an impression then.
 */
package com.hg.fitkeep.walk.fit.statistics;

import app.job.StatUploader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformName;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformType;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;

public class BannerAdListener extends AdListener {

    public final BannerAdLoader loader;
    /**
     * The banner this listener is attached to; it is passed to the callback on load so the caller
     * can place it in a layout.
     */
    public final AdView adView;

    public BannerAdListener(BannerAdLoader loader, AdView adView) {
        this.loader = loader;
        this.adView = adView;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdClicked(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        // A click is recorded twice: once through StatTools with the raw status name and type, and
        // once as a "C" event whose platform name and type are mapped from those same status
        // fields.
        StatTools.statisticsADClick(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        StatUploader.reportEvent(AdManager.getContext(loader.adManager), loader.request.getSenseName(), "C",
                PlatformName.getName(loader.status.name),
                PlatformType.getName(loader.status.type),
                loader.adUnitId);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdClose(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // Records the failure, tells the callback, then calls loadads with the same request object
        // so the manager can try another source. Unlike the other handlers, this one does not call
        // super first.
        StatTools.statisticsADFailed(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onLoadFailed(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        loader.adManager.loadads(loader.request);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (loader.request.getAdsCallback() != null) {
            // The callback first receives the banner view and then an onAdShow. This means a load
            // is treated as a show here, not the later onAdImpression, which only calls super.
            loader.request.getAdsCallback().onAdLoadWithAdid(adView, loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdShow(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        StatTools.statisticsADShow(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        // The "I" event is reported at load time, matching the show recorded just above.
        StatUploader.reportEvent(AdManager.getContext(loader.adManager), loader.request.getSenseName(), "I",
                PlatformName.getName(loader.status.name),
                PlatformType.getName(loader.status.type),
                loader.adUnitId);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
