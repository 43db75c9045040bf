/*
 * Stand-in for Verizon Ads' InterstitialAdFactory (no registry here serves the SDK): load() ends on
 * the main looper in onError with a no-fill ErrorInfo, or in onLoaded after VASAds.fillNext().
 */
package com.verizon.ads.interstitialplacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.VASAds;

public class InterstitialAdFactory {

    public interface InterstitialAdFactoryListener {
        void onLoaded(InterstitialAdFactory interstitialAdFactory, InterstitialAd interstitialAd);

        void onError(InterstitialAdFactory interstitialAdFactory, ErrorInfo errorInfo);
    }

    private final String placementId;
    private final InterstitialAdFactoryListener listener;

    public InterstitialAdFactory(Context context, String placementId, InterstitialAdFactoryListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load(InterstitialAd.InterstitialAdListener interstitialAdListener) {
        ErrorInfo error = VASAds.takeResult(InterstitialAdFactory.class.getName(), placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(this, error);
            } else {
                listener.onLoaded(this, new InterstitialAd(interstitialAdListener));
            }
        });
    }
}
