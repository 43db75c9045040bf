package com.hg.fitkeep.walk.fit.statistics.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;

import java.util.List;
import java.util.Map;

/**
 * One ad request for AdManager.loadads: the page ("sense") asking, its waterfall of AdsStatus
 * entries, the unit ids those entries name, and the callback that receives the results.
 */
public class AdsRequest {

    /**
     * Receives the results of a request; each call names the entry, the sense and the unit id.
     */
    public interface AdsCallback {
        void onAdLoadWithAdid(Object ad, AdsStatus status, String senseName, String adUnitId);

        void onLoadFailed(AdsStatus status, String senseName, String adUnitId);

        void onAdShow(AdsStatus status, String senseName, String adUnitId);

        void onAdClicked(AdsStatus status, String senseName, String adUnitId);

        void onAdClose(AdsStatus status, String senseName, String adUnitId);

        /**
         * The request ended without an ad, e.g. "no network" or an exhausted waterfall.
         */
        void onCustomFail(String message);
    }

    private final Activity activity;
    private final String senseName;
    private final List<AdsStatus> requestAds;
    private final Map<String, String> adUnitIds;
    private final AdSize admobBannerAdSize;
    private final AdsCallback adsCallback;

    /**
     * requestAds is consumed from its head as the waterfall advances, so it must be mutable.
     * adUnitIds maps each entry's adid to its unit id. activity, admobBannerAdSize and adsCallback
     * may be null.
     */
    public AdsRequest(Activity activity, String senseName, List<AdsStatus> requestAds,
                      Map<String, String> adUnitIds, AdSize admobBannerAdSize, AdsCallback adsCallback) {
        this.activity = activity;
        this.senseName = senseName;
        this.requestAds = requestAds;
        this.adUnitIds = adUnitIds;
        this.admobBannerAdSize = admobBannerAdSize;
        this.adsCallback = adsCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSenseName() {
        return senseName;
    }

    public List<AdsStatus> getRequestAds() {
        return requestAds;
    }

    /**
     * The unit id for an entry's adid, or null when the request has none for it.
     */
    public String getAdUnitId(String adid) {
        return adUnitIds.get(adid);
    }

    public AdSize getAdmobBannerAdSize() {
        return admobBannerAdSize;
    }

    public AdsCallback getAdsCallback() {
        return adsCallback;
    }
}
