/*
 * Listens to an interstitial that InterstitialAdLoader has just created and started loading. A
 * successful load only passes the ad object to the request's callback. Clicks, failures and
 * impressions are recorded through StatTools and reported to the callback. Unlike
 * InterstitialTrackingListener, it sends no StatUploader events.
 */
package com.hg.fitkeep.walk.fit.statistics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;

public class InterstitialAdListener2 extends AdListener {

    public final InterstitialAdLoader loader;
    /**
     * The ad being loaded; handed to the callback on load so the caller can show it later.
     */
    public final InterstitialAd interstitialAd;

    public InterstitialAdListener2(InterstitialAdLoader loader, InterstitialAd interstitialAd) {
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
        // Records the failure, tells the callback, then re-requests through loadads with the same
        // request so the manager can move on.
        StatTools.statisticsADFailed(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
        if (loader.request.getAdsCallback() != null) {
            loader.request.getAdsCallback().onLoadFailed(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        loader.adManager.loadads(loader.request);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (loader.request.getAdsCallback() != null) {
            // For interstitials, the show is reported on impression rather than on load.
            loader.request.getAdsCallback().onAdShow(loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
        StatTools.statisticsADShow(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.adUnitId);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (loader.request.getAdsCallback() != null) {
            // No statistics are recorded at load; only the callback learns the ad is ready.
            loader.request.getAdsCallback().onAdLoadWithAdid(interstitialAd, loader.status, loader.request.getSenseName(), loader.adUnitId);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
