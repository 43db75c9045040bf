/*
 * Replacement for Smaato's flow library (no registry here serves it): the base of every flow;
 * subscribe hands the subscriber to the operator's subscribeActual.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

public abstract class Flow<T> implements Publisher<T> {

    @Override
    public final void subscribe(@NonNull Subscriber<? super T> subscriber) {
        subscribeActual(subscriber);
    }

    public abstract void subscribeActual(@NonNull Subscriber<? super T> subscriber);

    /**
     * The supplier of an error flow: hands back the error it was made with (see ErrorCallable).
     */
    @NonNull
    public static Throwable OooO00o(@NonNull Throwable error) {
        return error;
    }
}
