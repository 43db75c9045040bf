/*
 * AdColony's public entry point as the app calls it (configure, requestInterstitial). No ad server
 * is reachable here: requestInterstitial ends in the listener's onRequestNotFilled on the main
 * looper, unless a test calls fillNext for the zone first; then onRequestFilled gets a new
 * interstitial.
 */
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AdColony {

    private static final Set<String> filledZones = new HashSet<>();

    /** Nothing to start: there is no ad server to configure against. */
    public static void configure(Application application, String appId, String... zoneIds) {
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        boolean filled;
        synchronized (filledZones) {
            filled = filledZones.remove(zoneId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                listener.onRequestFilled(new AdColonyInterstitial(UUID.randomUUID().toString(), listener, zoneId));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }

    /** Test hook: makes the next requestInterstitial for this zone fill. */
    public static void fillNext(String zoneId) {
        synchronized (filledZones) {
            filledZones.add(zoneId);
        }
    }
}
