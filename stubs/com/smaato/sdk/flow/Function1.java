/*
 * Replacement for Smaato's flow library: a function that may throw.
 */
package com.smaato.sdk.flow;

public interface Function1<T, R> {
    R apply(T value) throws Throwable;
}
