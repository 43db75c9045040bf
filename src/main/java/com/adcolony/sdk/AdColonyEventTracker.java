/*
 * The events an app logs to AdColony before it is configured, sent once the controller is. The
 * app logs none, so none is ever pending.
 */
package com.adcolony.sdk;

public class AdColonyEventTracker {

    /**
     * Whether events wait to be sent.
     */
    public static boolean a() {
        return false;
    }

    /**
     * Sends the waiting events.
     */
    public static void b() {
    }
}
