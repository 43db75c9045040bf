/*
 * Stand-in for the OM SDK's Owner of the AdColony build (no registry here serves the SDK): which
 * side sends a session's impression or media events. Its name in lower case is what goes into JSON.
 */
package com.iab.omid.library.adcolony.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
