/* Stand-in for ironSource mediation's IronSourceUtils (no registry here serves the SDK): the time stamp is the current time in milliseconds. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
