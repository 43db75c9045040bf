/* Stand-in for Google Mobile Ads' InterstitialAd (no registry here serves the SDK): loadAd reports
   "no fill" on the main looper, or loads after StandIn.fillNext(unit); show of a loaded ad reports
   it opened and seen, once. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (StandIn.takeFill(adUnitId)) {
            StandIn.post(() -> {
                loaded = true;
                adListener.onAdLoaded();
            });
        } else {
            StandIn.post(() -> adListener.onAdFailedToLoad(StandIn.NO_FILL));
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.post(() -> {
            adListener.onAdOpened();
            adListener.onAdImpression();
        });
    }
}
