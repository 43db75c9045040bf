/*
 * Options of one AdColony ad request, passed on to the controller as they are.
 */
package com.adcolony.sdk;

import org.json.JSONObject;

public class AdColonyAdOptions {
    public JSONObject d = new JSONObject();
}
