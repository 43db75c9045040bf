/*
 * Stand-in for Verizon Ads' InterstitialAd (no registry here serves the SDK): a filled ad whose
 * show() reports onShown on the main looper; after destroy() it shows nothing.
 */
package com.verizon.ads.interstitialplacement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.verizon.ads.ErrorInfo;

import java.util.Map;

public class InterstitialAd {

    public interface InterstitialAdListener {
        void onError(InterstitialAd interstitialAd, ErrorInfo errorInfo);

        void onShown(InterstitialAd interstitialAd);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onEvent(InterstitialAd interstitialAd, String source, String eventId, Map<String, Object> arguments);
    }

    private final InterstitialAdListener listener;
    private boolean destroyed;

    InterstitialAd(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        if (!destroyed) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onShown(this));
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
