/*
 * Replacement for Smaato's VAST model: a companion ad, its size in dp (null when the document leaves
 * it out) and its resources.
 */
package com.smaato.sdk.video.vast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VastCompanionScenario {
    @Nullable
    public final Float width;
    @Nullable
    public final Float height;
    @NonNull
    public final VastScenarioResourceData resourceData;

    public VastCompanionScenario(@Nullable Float width, @Nullable Float height,
                                 @NonNull VastScenarioResourceData resourceData) {
        this.width = width;
        this.height = height;
        this.resourceData = resourceData;
    }
}
