/*
 * Stand-in for the OM SDK's AdSessionContextType of the AdColony build (no registry here serves the
 * SDK): what kind of creative a session measures. Its name in lower case is what goes into JSON.
 */
package com.iab.omid.library.adcolony.adsession;

public enum AdSessionContextType {
    HTML, NATIVE, JAVASCRIPT;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
