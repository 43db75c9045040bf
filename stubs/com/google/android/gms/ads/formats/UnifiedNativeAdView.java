/* Stand-in for Google Mobile Ads' UnifiedNativeAdView (no registry here serves the SDK): the view
   that holds one native ad. The stand-in ads have no assets, so the view stays empty. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
