/* Stand-in for Audience Network's NativeAd (no registry here serves the SDK): loadAd reports
   AdError.NO_FILL on the main looper, or onAdLoaded after StandIn.fillNext(placement). */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final String placementId;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener listener = config.listener;
        if (StandIn.takeFill(placementId)) {
            StandIn.post(() -> listener.onAdLoaded(this));
        } else {
            StandIn.post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    /** Builder and finished config in one. */
    public static class NativeLoadAdConfig {
        private NativeAdListener listener;

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
