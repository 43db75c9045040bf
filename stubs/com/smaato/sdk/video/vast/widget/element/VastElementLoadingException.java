/*
 * Replacement for Smaato's VastElementLoadingException: a VAST element's content could not be loaded.
 */
package com.smaato.sdk.video.vast.widget.element;

public class VastElementLoadingException extends VastElementException {
    public VastElementLoadingException(String message) {
        super(message);
    }
}
