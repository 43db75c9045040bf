/* Stand-in for Google Mobile Ads' AdLoader (no registry here serves the SDK): loadAd reports
   "no fill" to the AdListener on the main looper, or, after StandIn.fillNext(unit), hands an empty
   UnifiedNativeAd to the native listener. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        if (StandIn.takeFill(builder.adUnitId)) {
            StandIn.post(() -> builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
            }));
        } else {
            StandIn.post(() -> builder.adListener.onAdFailedToLoad(StandIn.NO_FILL));
        }
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        /** The options only shape a real creative, so they are not kept. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
