/*
 * An AdColony ad zone, named by its zone id; the app receives one when a request is not filled.
 */
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    public AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
