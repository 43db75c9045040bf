/*
 * Replacement for Smaato's AnimationHelper: fades a view in (made visible at once) or out (made
 * invisible when the fade ends) over the given duration.
 */
package com.smaato.sdk.video.utils;

import android.view.View;

import androidx.annotation.NonNull;

public final class AnimationHelper {

    private final long durationMillis;

    public AnimationHelper(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void showWithAnim(@NonNull View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMillis);
    }

    public void hideWithAnim(@NonNull View view) {
        view.animate().alpha(0f).setDuration(durationMillis)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE));
    }
}
