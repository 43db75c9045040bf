/*
 * A flow that fails each subscriber at once: after a no-op subscription it calls the error
 * supplier and passes the result to onError.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class ErrorFlow<T> extends Flow<T> {

    private final Callable<? extends Throwable> errorSupplier;

    public ErrorFlow(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        s.onSubscribe(new Subscription() {
            @Override
            public void request(long l) {
            }

            @Override
            public void cancel() {
            }
        });
        try {
            // The supplier runs once per subscription, so each subscriber can get a fresh
            // throwable.
            s.onError(errorSupplier.call());
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // If the supplier itself throws, that exception becomes the error instead.
            s.onError(e);
        }
    }
}
