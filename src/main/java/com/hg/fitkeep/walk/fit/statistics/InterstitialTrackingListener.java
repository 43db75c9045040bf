/*
 * Tracks an interstitial that InterstitialAdLoader took from the cache and re-targeted to a new
 * request. It reports each event to that request's callback and to StatTools, in the same way as
 * InterstitialAdListener2. It also sends StatUploader events: "C" for a click and "I" for an
 * impression, with platform name and type mapped from the status. A load failure hands the request
 * back to the ad manager.
 */
package com.hg.fitkeep.walk.fit.statistics;

import app.job.StatUploader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformName;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformType;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;

public class InterstitialTrackingListener extends AdListener {

    public final InterstitialAdLoader loader;
    /**
     * The cached ad this listener was attached to; it is passed to the callback again if
     * onAdLoaded fires.
     */
    public final InterstitialAd interstitialAd;

    public InterstitialTrackingListener(InterstitialAdLoader loader, InterstitialAd interstitialAd) {
        this.loader = loader;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdClicked(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }

        StatTools.statisticsADClick(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        // Click reporting goes to both StatTools and StatUploader, so each click is counted in
        // both channels.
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
        super.onAdFailedToLoad(i);
        StatTools.statisticsADFailed(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onLoadFailed(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        // After recording and reporting the failure, the same request is re-queued through
        // loadads.
        loader.adManager.loadads(loader.request);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (loader.request.getAdsCallback() != null) {
            // The show is reported to the callback at impression time, then recorded in both stat
            // channels.
            loader.request.getAdsCallback().onAdShow(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        StatTools.statisticsADShow(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        StatUploader.reportEvent(AdManager.getContext(loader.adManager), loader.request.getSenseName(), "I",
                PlatformName.getName(loader.status.name),
                PlatformType.getName(loader.status.type),
                loader.adUnitId);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onAdLoadWithAdid(interstitialAd, loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
