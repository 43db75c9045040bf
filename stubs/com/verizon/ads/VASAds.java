/*
 * Stand-in for Verizon Ads' VASAds (no registry here serves the SDK). There is no network to fill
 * an ad, so every factory load ends in a no-fill error, unless a test calls fillNext() first: then
 * the next load (native or interstitial) succeeds.
 */
package com.verizon.ads;

public final class VASAds {

    public static final int ERROR_NO_FILL = -1;

    private static boolean fillNext;

    /** Listener of one ad request; the factories forward its result to their own handlers. */
    public interface AdRequestListener {
        void onAdReceived(AdSession adSession, ErrorInfo errorInfo, boolean complete);

        default void prepare(AdSession adSession) {
        }
    }

    private VASAds() {
    }

    /** Makes the next factory load succeed. */
    public static synchronized void fillNext() {
        fillNext = true;
    }

    /** Used by the factories: the outcome of one load, null when it is filled. */
    public static synchronized ErrorInfo takeResult(String who, String placementId) {
        if (fillNext) {
            fillNext = false;
            return null;
        }
        return new ErrorInfo(who, "No fill for placement " + placementId, ERROR_NO_FILL);
    }
}
