/*
 * Small working replacement for ironSource's ViewVisibilityParameters (no registry here serves the
 * SDK): the visibility flags of an ad view. OooO0Oo(key, type, value) sets one flag (type is the
 * kind of change the caller reports; the flag keeps the value), OooO0OO() gives them as JSON.
 */
package com.ironsource.sdk.ISNAdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewVisibilityParameters {

    private final Map<String, Boolean> flags = new LinkedHashMap<>();

    /** The flags as JSON. */
    public JSONObject OooO0OO() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> flag : flags.entrySet()) {
                json.put(flag.getKey(), flag.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Sets one flag. */
    public void OooO0Oo(String key, int type, boolean value) {
        flags.put(key, value);
    }
}
