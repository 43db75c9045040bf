/*
 * Replacement for Smaato's core Size: a width and height in pixels.
 */
package com.smaato.sdk.core.util;

public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
