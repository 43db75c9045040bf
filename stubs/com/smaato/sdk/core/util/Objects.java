/*
 * Replacement for Smaato's core Objects helper.
 */
package com.smaato.sdk.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.fi.Consumer;

public final class Objects {

    private Objects() {
    }

    @NonNull
    public static <T> T requireNonNull(@Nullable T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Hands the value to the consumer only when it is not null. */
    public static <T> void onNotNull(@Nullable T value, @NonNull Consumer<T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }
}
