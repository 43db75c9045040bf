/* Stand-in for Verizon Ads' NativeAd (no registry here serves the SDK): a filled native ad without content. */
package com.verizon.ads.nativeplacement;

public class NativeAd {

    /** Events of a native ad; this stand-in never serves one to the screen, so it sends none. */
    public interface NativeAdListener {
        void onClosed(NativeAd nativeAd);

        void onClicked(NativeAd nativeAd);
    }
}
