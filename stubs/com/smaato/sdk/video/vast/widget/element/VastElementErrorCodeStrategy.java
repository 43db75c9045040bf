/*
 * Stand-in for Smaato's VastElementErrorCodeStrategy: the VAST presenter only keeps it.
 */
package com.smaato.sdk.video.vast.widget.element;

public class VastElementErrorCodeStrategy {
}
