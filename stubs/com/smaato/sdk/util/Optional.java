/*
 * Replacement for Smaato's util library: a value that may be absent. of(null) gives an empty one.
 */
package com.smaato.sdk.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

public final class Optional<T> {

    @Nullable
    private final T value;

    private Optional(@Nullable T value) {
        this.value = value;
    }

    @NonNull
    public static <T> Optional<T> of(@Nullable T value) {
        return new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    @NonNull
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
