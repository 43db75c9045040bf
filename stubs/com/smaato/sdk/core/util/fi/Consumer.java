/*
 * Replacement for Smaato's core functional interface: takes one value.
 */
package com.smaato.sdk.core.util.fi;

public interface Consumer<T> {
    void accept(T value);
}
