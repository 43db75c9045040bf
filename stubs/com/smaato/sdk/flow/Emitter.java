/*
 * Replacement for Smaato's flow library: what a CreateFlow action pushes its signals into.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

public interface Emitter<T> {
    void onNext(@NonNull T value);

    void onError(@NonNull Throwable error);

    void onComplete();
}
