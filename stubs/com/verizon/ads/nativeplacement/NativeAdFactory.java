/*
 * Stand-in for Verizon Ads' NativeAdFactory (no registry here serves the SDK): load() ends on the
 * main looper in onError with a no-fill ErrorInfo, or in onLoaded after VASAds.fillNext().
 */
package com.verizon.ads.nativeplacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.VASAds;

public class NativeAdFactory {

    public interface NativeAdFactoryListener {
        void onLoaded(NativeAdFactory nativeAdFactory, NativeAd nativeAd);

        void onError(NativeAdFactory nativeAdFactory, ErrorInfo errorInfo);
    }

    /** One load request. */
    public static class NativeAdRequest {
    }

    private final String placementId;
    private final NativeAdFactoryListener listener;

    public NativeAdFactory(Context context, String placementId, String[] adTypes, NativeAdFactoryListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load(NativeAd.NativeAdListener nativeAdListener) {
        NativeAdRequest request = new NativeAdRequest();
        ErrorInfo error = VASAds.takeResult(NativeAdFactory.class.getName(), placementId);
        AdSession session = error == null ? new AdSession() : null;
        new Handler(Looper.getMainLooper()).post(() -> OooOO0(request, session, error, true));
    }

    /** Result of a request: an error goes to onError, a session to onLoaded. */
    public void OooOO0(NativeAdRequest request, AdSession adSession, ErrorInfo errorInfo, boolean complete) {
        if (errorInfo != null) {
            listener.onError(this, errorInfo);
        } else {
            listener.onLoaded(this, new NativeAd());
        }
    }

    /** Second result path of the real factory; handled the same way here. */
    public void OooOOOo(NativeAdRequest request, AdSession adSession, ErrorInfo errorInfo, boolean complete) {
        OooOO0(request, adSession, errorInfo, complete);
    }
}
