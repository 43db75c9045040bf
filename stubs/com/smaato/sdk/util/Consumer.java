/*
 * Replacement for Smaato's util library: takes one value.
 */
package com.smaato.sdk.util;

public interface Consumer<T> {
    void accept(T value);
}
