/* Test hook for the AppLovin MAX stand-ins (no registry here serves the SDK): no network can fill
   an ad, so every load fails with the "no fill" error unless a test calls fillNext for the unit
   first. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;

import java.util.HashSet;
import java.util.Set;

public final class StandIn {
    /** The SDK's "no fill" error (code 204). */
    static final MaxError NO_FILL = () -> 204;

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
