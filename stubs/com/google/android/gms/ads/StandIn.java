/* Test hook shared by the Google Mobile Ads stand-ins (no registry here serves the SDK): no network
   can fill an ad, so every load fails with "no fill" unless a test calls fillNext for the unit first. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class StandIn {
    /** The SDK's error code for "no fill". */
    static final int NO_FILL = 3;

    private static final Set<String> filledUnits = new HashSet<>();

    private StandIn() {
    }

    /** Makes the next load of this ad unit succeed. */
    public static synchronized void fillNext(String adUnitId) {
        filledUnits.add(adUnitId);
    }

    static synchronized boolean takeFill(String adUnitId) {
        return filledUnits.remove(adUnitId);
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
