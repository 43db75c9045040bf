/*
 * The options AdColony is configured with: the app id, the zone ids, options for the controller
 * (b()) and the app's metadata (getInfo()), which AdColony.a(Context, options) fills.
 */
package com.adcolony.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdColonyAppOptions {
    private String appId = "";
    private final JSONArray zoneIds = new JSONArray();
    private final JSONObject options = new JSONObject();
    private final JSONObject info = new JSONObject();
    private boolean multiWindowEnabled;

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setZoneIds(String... ids) {
        for (String id : ids) {
            zoneIds.put(id);
        }
    }

    public String a() {
        return appId;
    }

    public JSONObject b() {
        return options;
    }

    public JSONArray d() {
        return zoneIds;
    }

    public boolean getMultiWindowEnabled() {
        return multiWindowEnabled;
    }

    public AdColonyAppOptions setMultiWindowEnabled(boolean enabled) {
        multiWindowEnabled = enabled;
        return this;
    }

    public JSONObject getInfo() {
        return info;
    }
}
