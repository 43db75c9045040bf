/* Stand-in for ironSource's ISNAdViewDelegate (no registry here serves the SDK): where an ad view's answers to the controller go. */
package com.ironsource.sdk.ISNAdView;

import org.json.JSONObject;

public interface ISNAdViewDelegate {
    void sendMessageToController(String functionName, JSONObject params);

    void sendErrorMessageToController(String externalAdViewId, String errorMessage);
}
