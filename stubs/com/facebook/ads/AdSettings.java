/* Stand-in for Audience Network's AdSettings (no registry here serves the SDK): test devices only
   matter to the ad server, so they are not kept. */
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
