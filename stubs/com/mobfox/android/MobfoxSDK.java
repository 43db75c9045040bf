/*
 * Stand-in for MobFox's MobfoxSDK (no registry here serves the SDK). There is no network to fill an
 * ad: a load ends in the "load failed" callback, unless a test calls fillNext() first, in which case
 * the next load succeeds. Callbacks run on the main looper. A filled native ad has no texts or images.
 */
package com.mobfox.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.Map;

public final class MobfoxSDK {

    public interface MFXInterstitialListener {
        void onInterstitialLoaded(MFXInterstitial interstitial);

        void onInterstitialLoadFailed(MFXInterstitial interstitial, String error);

        void onInterstitialShown(MFXInterstitial interstitial);

        void onInterstitialClosed(MFXInterstitial interstitial);

        void onInterstitialFinished(MFXInterstitial interstitial);

        void onInterstitialClicked(MFXInterstitial interstitial, String url);
    }

    public interface MFXNativeListener {
        void onNativeLoaded(MFXNative nativeAd);

        void onNativeLoadFailed(MFXNative nativeAd, String error);

        void onNativeImagesReady(MFXNative nativeAd);

        void onNativeClicked(MFXNative nativeAd);
    }

    public static class MFXInterstitial {
        final MFXInterstitialListener listener;

        MFXInterstitial(MFXInterstitialListener listener) {
            this.listener = listener;
        }
    }

    public static class MFXNative {
        final MFXNativeListener listener;

        MFXNative(MFXNativeListener listener) {
            this.listener = listener;
        }
    }

    private static final String NO_FILL = "no fill";

    private static boolean fillNext;

    private MobfoxSDK() {
    }

    /** Makes the next interstitial or native load succeed. */
    public static synchronized void fillNext() {
        fillNext = true;
    }

    public static MFXInterstitial createInterstitial(Activity activity, String invh, MFXInterstitialListener listener) {
        return new MFXInterstitial(listener);
    }

    public static void loadInterstitial(MFXInterstitial ad) {
        boolean filled = takeFill();
        post(() -> {
            if (filled) {
                ad.listener.onInterstitialLoaded(ad);
            } else {
                ad.listener.onInterstitialLoadFailed(ad, NO_FILL);
            }
        });
    }

    public static MFXNative createNative(Context context, String invh, MFXNativeListener listener) {
        return new MFXNative(listener);
    }

    public static void loadNative(MFXNative ad) {
        boolean filled = takeFill();
        post(() -> {
            if (filled) {
                ad.listener.onNativeLoaded(ad);
            } else {
                ad.listener.onNativeLoadFailed(ad, NO_FILL);
            }
        });
    }

    public static Map<String, String> getNativeTexts(MFXNative ad) {
        return Collections.emptyMap();
    }

    public static void loadNativeImages(MFXNative ad) {
        post(() -> ad.listener.onNativeImagesReady(ad));
    }

    public static Map<String, Bitmap> getNativeImageBitmaps(MFXNative ad) {
        return Collections.emptyMap();
    }

    /** A click on the view counts as a click on the ad. */
    public static void registerNativeForInteraction(Context context, MFXNative ad, View view) {
        view.setOnClickListener(v -> ad.listener.onNativeClicked(ad));
    }

    public static void callToActionClicked(MFXNative ad) {
        ad.listener.onNativeClicked(ad);
    }

    private static synchronized boolean takeFill() {
        boolean filled = fillNext;
        fillNext = false;
        return filled;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
