/*
 * Replacement for Smaato's VAST model: the resources a companion or icon may give (each may be
 * absent): a static resource URI, an iframe URI, an HTML snippet.
 */
package com.smaato.sdk.video.vast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VastScenarioResourceData {
    @Nullable
    public final String staticResource;
    @Nullable
    public final String iFrameResource;
    @Nullable
    public final String htmlResource;

    public VastScenarioResourceData(@Nullable String staticResource,
                                    @Nullable String iFrameResource,
                                    @Nullable String htmlResource) {
        this.staticResource = staticResource;
        this.iFrameResource = iFrameResource;
        this.htmlResource = htmlResource;
    }

    @NonNull
    @Override
    public String toString() {
        return "VastScenarioResourceData{staticResource=" + staticResource
                + ", iFrameResource=" + iFrameResource + ", htmlResource=" + htmlResource + "}";
    }
}
