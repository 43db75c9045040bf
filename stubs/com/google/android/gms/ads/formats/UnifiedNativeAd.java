/* Stand-in for Google Mobile Ads' UnifiedNativeAd (no registry here serves the SDK): a native ad
   with no assets, as handed out by a filled AdLoader load. */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
