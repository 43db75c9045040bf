package com.adcolony.sdk;

public interface AdColonyCustomMessageListener {
    void onAdColonyCustomMessage(AdColonyCustomMessage message);
}
