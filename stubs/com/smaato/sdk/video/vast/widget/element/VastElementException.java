/*
 * Replacement for Smaato's VastElementException: a VAST element could not be shown.
 */
package com.smaato.sdk.video.vast.widget.element;

public class VastElementException extends Exception {
    public VastElementException(String message) {
        super(message);
    }
}
