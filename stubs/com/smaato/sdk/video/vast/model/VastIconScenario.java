/*
 * Replacement for Smaato's VAST model: an icon, its size in dp (null when left out), resources,
 * clicks, and when it shows (offset) and for how long (duration), in milliseconds.
 */
package com.smaato.sdk.video.vast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VastIconScenario {
    @Nullable
    public final Float width;
    @Nullable
    public final Float height;
    @NonNull
    public final VastScenarioResourceData resourceData;
    @Nullable
    public final IconClicks iconClicks;
    public final long offset;
    public final long duration;

    public VastIconScenario(@Nullable Float width, @Nullable Float height,
                            @NonNull VastScenarioResourceData resourceData,
                            @Nullable IconClicks iconClicks, long offset, long duration) {
        this.width = width;
        this.height = height;
        this.resourceData = resourceData;
        this.iconClicks = iconClicks;
        this.offset = offset;
        this.duration = duration;
    }
}
