/*
 * Stand-in for the OM SDK's media Position of the AdColony build (no registry here serves the SDK):
 * where a video ad plays. Its name in lower case goes into the VAST properties JSON.
 */
package com.iab.omid.library.adcolony.adsession.media;

public enum Position {
    PREROLL, MIDROLL, POSTROLL, STANDALONE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
