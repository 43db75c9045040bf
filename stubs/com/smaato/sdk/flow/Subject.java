/*
 * Replacement for Smaato's flow library: a flow that is also fed by hand, and keeps its last value.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

import com.smaato.sdk.util.Optional;

public abstract class Subject<T> extends Flow<T> {

    public abstract void onNext(@NonNull T value);

    public abstract void onError(@NonNull Throwable error);

    public abstract void onComplete();

    @NonNull
    public abstract Optional<T> lastValue();
}
