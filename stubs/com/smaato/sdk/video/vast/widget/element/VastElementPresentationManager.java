/*
 * Replacement for Smaato's VastElementPresentationManager: readies a view for one VAST element, or
 * reports why it cannot.
 */
package com.smaato.sdk.video.vast.widget.element;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.fi.Consumer;

public interface VastElementPresentationManager {
    void prepare(@NonNull VastElementView view, @NonNull Consumer<VastElementException> onError);
}
