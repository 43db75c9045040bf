/*
 * Supplies an AdMob interstitial for one request. A cached ad is served if one exists; otherwise a
 * new load is started. A cached interstitial gets an InterstitialTrackingListener before delivery.
 * A new one gets an InterstitialAdListener2, which reports its load. Both listeners read this
 * loader's public fields.
 */
package com.hg.fitkeep.walk.fit.statistics;

import ads.base.BaseAd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hg.fitkeep.walk.fit.statistics.beans.AdBeans;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;

public class InterstitialAdLoader implements Runnable {

    public final AdManager adManager;
    public final AdsStatus status;
    public final String adUnitId;
    public final AdsRequest request;

    public InterstitialAdLoader(AdManager adManager, AdsStatus status, String adUnitId, AdsRequest request) {
        this.adManager = adManager;
        this.status = status;
        this.adUnitId = adUnitId;
        this.request = request;
    }

    @Override
    public void run() {
        // The cache is keyed by status and unit id.
        AdBeans adBeans = adManager.getAdsCache(status, adUnitId);
        if (adBeans != null) {
            if (request.getAdsCallback() != null) {
                // The entry is removed before delivery so the same cached ad is not handed out
                // twice. Without a callback, the entry stays cached and no new load is made.
                adManager.removeAdsCache(status, adUnitId);
                // Only an InterstitialAd gets its listener replaced, so later clicks and
                // impressions are reported for this request. Any other cached object is delivered
                // unchanged.
                if (adBeans.getAdObject() instanceof InterstitialAd) {
                    InterstitialAd ad = (InterstitialAd) adBeans.getAdObject();
                    ((InterstitialAd) adBeans.getAdObject()).setAdListener(new InterstitialTrackingListener(this, ad));
                }
                try {
                    request.getAdsCallback().onAdLoadWithAdid(adBeans.getAdObject(), status, request.getSenseName(), adUnitId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(AdManager.getContext(adManager));
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = BaseAd.createAdRequest();
        interstitialAd.setAdListener(new InterstitialAdListener2(this, interstitialAd));
        interstitialAd.loadAd(adRequest);
        // Observers hear "admob_interstitial" once the load is started, not when it finishes.
        AdManager.notifyObserver(adManager, request, "admob_interstitial");
    }
}
