/*
 * Replacement for Smaato's flow library (no registry here serves it): a source of values that
 * signals a Subscriber.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;

public interface Publisher<T> {
    void subscribe(@NonNull Subscriber<? super T> subscriber);
}
