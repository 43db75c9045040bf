/*
 * Replacement for Smaato's VastScenarioResourceDataConverter: the URI a VastElementView loads for an
 * element's resources: the static resource, else the iframe, else the HTML as a data URI; null when
 * there is none. The stand-in does not use the size.
 */
package com.smaato.sdk.video.vast.utils;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.video.vast.model.VastScenarioResourceData;

public class VastScenarioResourceDataConverter {

    @Nullable
    public String getUriFromResources(@NonNull VastScenarioResourceData data, int width, int height) {
        if (!TextUtils.isEmpty(data.staticResource)) {
            return data.staticResource;
        }
        if (!TextUtils.isEmpty(data.iFrameResource)) {
            return data.iFrameResource;
        }
        if (!TextUtils.isEmpty(data.htmlResource)) {
            return "data:text/html;charset=utf-8," + Uri.encode(data.htmlResource);
        }
        return null;
    }
}
