/*
 * Replacement for Smaato's core factory of one-time actions, which run on the given handler.
 */
package com.smaato.sdk.core.util;

import android.os.Handler;

import androidx.annotation.NonNull;

public final class OneTimeActionFactory {

    private final Handler handler;

    public OneTimeActionFactory(@NonNull Handler handler) {
        this.handler = Objects.requireNonNull(handler);
    }

    @NonNull
    public OneTimeAction createOneTimeAction(@NonNull Runnable action) {
        return new OneTimeAction(handler, Objects.requireNonNull(action));
    }
}
