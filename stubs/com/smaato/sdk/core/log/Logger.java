/*
 * Stand-in for Smaato's core Logger (no registry here serves the SDK): the VAST presenters only keep
 * it.
 */
package com.smaato.sdk.core.log;

public class Logger {
}
