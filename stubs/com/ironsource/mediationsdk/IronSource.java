/*
 * Stand-in for ironSource mediation's IronSource entry point (no registry here serves the SDK).
 * There is no network to fill an ad: loadInterstitial() ends in onInterstitialAdLoadFailed with a
 * no-fill error, unless a test calls fillNext() first. Callbacks run on the main looper and go to
 * the listener set at that time, as the SDK keeps a single global listener.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {

    public enum AD_UNIT { INTERSTITIAL }

    private static InterstitialListener listener;
    private static boolean fillNext;
    private static boolean ready;

    private IronSource() {
    }

    /** Nothing to start here. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        boolean filled = fillNext;
        fillNext = false;
        ready = false;
        post(() -> {
            ready = filled;
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    /** Shows the ready ad (it opens and reports success); does nothing when none is ready. */
    public static void showInterstitial(String placementName) {
        if (!ready) {
            return;
        }
        ready = false;
        post(() -> {
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
        });
    }

    /** Makes the next loadInterstitial() succeed. */
    public static void fillNext() {
        fillNext = true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
