/*
 * An AdColony interstitial for one zone, as the controller describes it: its ids, options, the
 * container it plays in and its open-measurement session. show() reports it opened to the current
 * listener on the main looper, once; a shown interstitial is used up and counts as expired.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

import ads.container.AdContainer;
import ads.container.OmidSession;

import org.json.JSONObject;

public class AdColonyInterstitial {
    private final String id;
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;
    private AdContainer container;
    private AdColonyAdOptions options;
    private OmidSession omidSession;
    private String adId = "";
    private String creativeId = "";
    private int orientation = -1;
    private boolean muted;

    public AdColonyInterstitial(String id, AdColonyInterstitialListener listener, String zoneId) {
        this.id = id;
        this.listener = listener;
        this.zoneId = zoneId;
    }

    public AdColonyInterstitialListener getListener() {
        return listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    public void a(boolean expired) {
        this.expired = expired;
    }

    public void a(AdContainer container) {
        this.container = container;
    }

    public void a(AdColonyAdOptions options) {
        this.options = options;
    }

    public void a(String adId) {
        this.adId = adId;
    }

    /**
     * The controller's "iab" settings; an empty one means the ad is not measured.
     */
    public void a(JSONObject iab) {
        if (iab.length() > 0) {
            omidSession = new OmidSession(iab, id);
        }
    }

    public void a(int orientation) {
        this.orientation = orientation;
    }

    public void b(String creativeId) {
        this.creativeId = creativeId;
    }

    public void b(boolean muted) {
        this.muted = muted;
    }

    public OmidSession e() {
        return omidSession;
    }

    public boolean g() {
        return omidSession != null;
    }

    /**
     * The controller started this ad's full-screen play ("AdSession.start_fullscreen_ad").
     */
    public void i() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(this));
    }

    public void show() {
        if (expired) {
            return;
        }
        expired = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(this));
    }
}
