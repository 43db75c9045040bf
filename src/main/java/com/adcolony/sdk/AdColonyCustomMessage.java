/*
 * A message the controller sends to the app ("CustomMessage.controller_send"), by type.
 */
package com.adcolony.sdk;

public class AdColonyCustomMessage {
    private final String type;
    private final String message;

    public AdColonyCustomMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
