/*
 * Stand-in for Smaato's VastWebComponentSecurityPolicy: the VAST presenter only keeps it.
 */
package com.smaato.sdk.video.vast.browser;

public class VastWebComponentSecurityPolicy {
}
