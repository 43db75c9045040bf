/*
 * An AdColony ad zone, named by its zone id. The controller describes it ("AdColony.zone_info");
 * the app receives one when a request is not filled.
 */
package com.adcolony.sdk;

import ads.container.JsonUtils;
import ads.container.Responder;

public class AdColonyZone {
    private final String zoneId;
    private int zoneType;

    public AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Takes the zone's settings from a "AdColony.zone_info" message.
     */
    public void a(Responder message) {
        zoneType = JsonUtils.getInt(message.getData(), "type");
    }

    public void c(int type) {
        zoneType = type;
    }

    public String getZoneID() {
        return zoneId;
    }

    public int getZoneType() {
        return zoneType;
    }
}
