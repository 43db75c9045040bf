/*
 * Replacement for Smaato's VAST model: an icon's click-through URL.
 */
package com.smaato.sdk.video.vast.model;

import androidx.annotation.Nullable;

public final class IconClicks {
    @Nullable
    public final String iconClickThrough;

    public IconClicks(@Nullable String iconClickThrough) {
        this.iconClickThrough = iconClickThrough;
    }
}
