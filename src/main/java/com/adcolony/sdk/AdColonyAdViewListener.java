/*
 * AdColony's ad view (banner) callbacks. It also keeps what its request was for: the zone, the
 * size and the measurement session.
 */
package com.adcolony.sdk;

import ads.container.OmidSession;

public abstract class AdColonyAdViewListener {
    private String zoneId = "";
    private AdColonyAdSize size;
    private OmidSession omidSession;

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void a(String zoneId) {
        this.zoneId = zoneId;
    }

    public void a(AdColonyAdSize size) {
        this.size = size;
    }

    public void a(OmidSession omidSession) {
        this.omidSession = omidSession;
    }

    public OmidSession b() {
        return omidSession;
    }

    public String c() {
        return zoneId;
    }
}
