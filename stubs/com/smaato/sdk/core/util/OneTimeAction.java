/*
 * Replacement for Smaato's core one-time action: start(delay) runs the action once, after the delay,
 * on the factory's handler; a later start while it waits or after it ran does nothing.
 */
package com.smaato.sdk.core.util;

import android.os.Handler;

import androidx.annotation.NonNull;

public final class OneTimeAction {

    private final Handler handler;
    private final Runnable action;
    private boolean started;

    OneTimeAction(@NonNull Handler handler, @NonNull Runnable action) {
        this.handler = handler;
        this.action = action;
    }

    public void start(long delayMillis) {
        if (started) {
            return;
        }
        started = true;
        handler.postDelayed(action, delayMillis);
    }

    public void stop() {
        handler.removeCallbacks(action);
    }
}
