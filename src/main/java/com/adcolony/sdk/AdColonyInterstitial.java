/*
 * A filled AdColony interstitial for one zone. It carries no ad content here: show() reports it
 * opened to the current listener on the main looper, once; a shown interstitial is used up and
 * counts as expired.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String id;
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;

    public AdColonyInterstitial(String id, AdColonyInterstitialListener listener, String zoneId) {
        this.id = id;
        this.listener = listener;
        this.zoneId = zoneId;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public void show() {
        if (expired) {
            return;
        }
        expired = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(this));
    }
}
