/*
 * Stand-in for Smaato's SomaApiContext (the ad request and response an element belongs to): the VAST
 * presenter only keeps it.
 */
package com.smaato.sdk.core.framework;

public class SomaApiContext {
}
