/*
 * Replacement for Smaato's flow library: an action without argument that may throw.
 */
package com.smaato.sdk.flow;

public interface Action0 {
    void invoke() throws Throwable;
}
