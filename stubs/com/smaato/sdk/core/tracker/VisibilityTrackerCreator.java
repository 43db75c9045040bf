/*
 * Stand-in for Smaato's VisibilityTrackerCreator: the VAST presenter only keeps it; nothing tracks
 * visibility here.
 */
package com.smaato.sdk.core.tracker;

public class VisibilityTrackerCreator {
}
