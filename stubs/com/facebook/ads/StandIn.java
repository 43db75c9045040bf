/* Test hook shared by the Audience Network stand-ins (no registry here serves the SDK): no network
   can fill an ad, so every load fails with AdError.NO_FILL unless a test calls fillNext for the
   placement first. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class StandIn {
    private static final Set<String> filledPlacements = new HashSet<>();

    private StandIn() {
    }

    /** Makes the next load of this placement succeed. */
    public static synchronized void fillNext(String placementId) {
        filledPlacements.add(placementId);
    }

    static synchronized boolean takeFill(String placementId) {
        return filledPlacements.remove(placementId);
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
