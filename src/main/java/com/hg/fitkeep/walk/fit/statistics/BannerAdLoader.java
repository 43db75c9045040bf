/*
 * Builds and starts an AdMob banner load for one ad unit, or hands over a cached ad instead. run
 * first settles the unit id, then checks the ad manager's cache, and only then configures a new
 * AdView. A BannerAdListener on that view reads this loader's public fields to report the outcome.
 */
package com.hg.fitkeep.walk.fit.statistics;

import ads.base.BaseAd;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.beans.AdBeans;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;

public class BannerAdLoader implements Runnable {

    public final AdManager adManager;
    public final String adUnitId;
    public final AdsRequest request;
    public final com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus status;

    public BannerAdLoader(AdManager adManager, String adUnitId, AdsRequest request, com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus status) {
        this.adManager = adManager;
        this.adUnitId = adUnitId;
        this.request = request;
        this.status = status;
    }

    @Override
    public void run() {
        AdView adView = new AdView(AdManager.getContext(adManager));
        String adUnitId = this.adUnitId;
        if (StatManager.getInstance().isDebug()) {
            // In debug mode the request goes to a fixed test unit id. The cache lookup and the
            // listener still use the configured this.adUnitId.
            adUnitId = "ca-app-pub-3940256099942544/6300978111";
        }
        // With no usable id, nothing is loaded: the request goes straight back to loadads and the
        // AdView built above is dropped.
        if (adUnitId == null || adUnitId.equals("")) {
            adManager.loadads(request);
            return;
        }

        AdBeans adBeans = adManager.getAdsCache(status, this.adUnitId);
        if (adBeans != null) {
            if (request.getAdsCallback() != null) {
                // The cache entry is removed before delivery, so a cached ad is handed out once.
                // Without a callback, the entry stays cached and nothing is delivered, but the
                // method still returns without loading.
                adManager.removeAdsCache(status, this.adUnitId);
                try {
                    request.getAdsCallback().onAdLoadWithAdid(adBeans.getAdObject(), status, request.getSenseName(), this.adUnitId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        adView.setAdUnitId(adUnitId);
        // When the request sets no size, MEDIUM_RECTANGLE is used.
        if (request.getAdmobBannerAdSize() == null) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSize(request.getAdmobBannerAdSize());
        }
        adView.setAdListener(new BannerAdListener(this, adView));
        adView.loadAd(BaseAd.createAdRequest());
        // Observers are notified with "admob_banner" as soon as the load is started, before its
        // outcome is known.
        AdManager.notifyObserver(adManager, request, "admob_banner");
    }
}
