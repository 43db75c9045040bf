/*
 * Replacement for Smaato's flow library: receives onSubscribe once, then values, then at most one
 * of onError or onComplete.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

public interface Subscriber<T> {
    void onSubscribe(@NonNull Subscription subscription);

    void onNext(@NonNull T value);

    void onError(@NonNull Throwable error);

    void onComplete();
}
