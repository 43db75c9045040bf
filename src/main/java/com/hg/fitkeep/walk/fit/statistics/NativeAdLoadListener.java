/*
 * Receives results from a native ad factory on behalf of an AdLoadTask. On error, it clears the
 * status's ad id, re-requests through the ad manager and records a failure. On success, it moves
 * to the UI thread to build a view for the ad. The view is rebound to the requesting activity when
 * there is one, tagged with the ad, and handed to the request's callback.
 */
package com.hg.fitkeep.walk.fit.statistics;

import app.job.NativeAdViewBuilder;

import android.app.Activity;
import android.view.View;

import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.nativeplacement.NativeAd;
import com.verizon.ads.nativeplacement.NativeAdFactory;

import java.lang.reflect.Field;

public class NativeAdLoadListener implements NativeAdFactory.NativeAdFactoryListener {

    public final AdLoadTask loader;

    public NativeAdLoadListener(AdLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onError(NativeAdFactory nativeAdFactory, ErrorInfo errorInfo) {
        try {
            // The ad id is cleared before loadads re-requests. Both steps sit inside the try, so
            // the failure is still recorded if either throws.
            loader.status.adid = "";
            loader.adManager.loadads(loader.request);

        } catch (Exception e) {
            e.printStackTrace();
        }
        StatTools.statisticsADFailed(AdManager.getContext(loader.adManager), loader.request.getSenseName(), loader.status.name, loader.status.type, loader.placementId);
    }

    @Override
    public void onLoaded(NativeAdFactory nativeAdFactory, NativeAd nativeAd) {
        // The view is built inside a task posted to the UI thread, not directly in this factory
        // callback.
        StatManager.getInstance().postRunOnUiThread(() -> loadNativeView(nativeAd, loader.request, loader.status, loader.placementId));
    }

    private void loadNativeView(NativeAd nativeAd, com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest request, com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus status, String placementId) {
        // Nothing is built if there is no ad or no callback, so the ad is silently dropped.
        if (nativeAd == null || request.getAdsCallback() == null) {
            return;
        }
        View adView = null;
        // A status type of 0 selects layout variant 0; any other type gets variant 1.
        if (status.type == 0) {
            adView = NativeAdViewBuilder.buildAdView(nativeAd, AdManager.getContext(loader.adManager), 0);
        } else {
            adView = NativeAdViewBuilder.buildAdView(nativeAd, AdManager.getContext(loader.adManager), 1);
        }
        // The view is built with the manager's context, and its mContext field is then set by
        // reflection to the requesting activity. If that fails, the view keeps the original
        // context and is still delivered.
        Activity activity = request.getActivity();
        if (activity != null) {
            try {
                // Rebind the view's context to the requesting activity
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(adView, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tag carries the NativeAd so whoever receives the view can get back to the ad object.
        adView.setTag(nativeAd);
        request.getAdsCallback().onAdLoadWithAdid(adView, status, request.getSenseName(), placementId);
    }
}
