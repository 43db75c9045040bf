/*
 * Replacement for Smaato's flow library: an action on one value that may throw.
 */
package com.smaato.sdk.flow;

public interface Action1<T> {
    void invoke(T value) throws Throwable;
}
