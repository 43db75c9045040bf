/*
 * Replacement for Smaato's util library (no registry here serves it): something that can be let go.
 */
package com.smaato.sdk.util;

public interface Disposable {
    void dispose();
}
