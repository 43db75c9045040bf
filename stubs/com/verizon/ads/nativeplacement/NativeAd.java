/* Stand-in for Verizon Ads' NativeAd (no registry here serves the SDK): a filled native ad without content. */
package com.verizon.ads.nativeplacement;

import com.verizon.ads.ErrorInfo;

import java.util.Map;

public class NativeAd {

    /** Events of a native ad; this stand-in never serves one to the screen, so it sends none. */
    public interface NativeAdListener {
        void onError(NativeAd nativeAd, ErrorInfo errorInfo);

        void onClosed(NativeAd nativeAd);

        void onClicked(NativeAd nativeAd);

        void onAdLeftApplication(NativeAd nativeAd);

        void onEvent(NativeAd nativeAd, String source, String eventId, Map<String, Object> arguments);
    }
}
