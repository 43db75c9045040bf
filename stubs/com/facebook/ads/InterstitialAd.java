/* Stand-in for Audience Network's InterstitialAd (no registry here serves the SDK): loadAd reports
   AdError.NO_FILL on the main looper, or loads after StandIn.fillNext(placement). */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        InterstitialAdListener listener = config.listener;
        if (StandIn.takeFill(placementId)) {
            StandIn.post(() -> {
                loaded = true;
                listener.onAdLoaded(this);
            });
        } else {
            StandIn.post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad never goes stale here. */
    public boolean isAdInvalidated() {
        return false;
    }

    /** Builder and finished config in one. */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
