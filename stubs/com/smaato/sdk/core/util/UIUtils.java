/*
 * Replacement for Smaato's core UIUtils: sizes in dp as the VAST model gives them.
 */
package com.smaato.sdk.core.util;

import androidx.annotation.Nullable;

public final class UIUtils {

    private UIUtils() {
    }

    /** A size the VAST document left out counts as 0. */
    public static float getNormalizedSize(@Nullable Float size) {
        return size == null ? 0f : size;
    }

    public static int dpToPx(float dp, float density) {
        return Math.round(dp * density);
    }
}
