/*
 * Wraps a Callable as a flow that yields at most one value per subscription. Each subscriber gets
 * its own CallableSubscription, and nothing runs until that subscriber requests. The first valid
 * request calls the supplier, then either emits a non-null result and completes or passes a thrown
 * exception to onError.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallableFlow<T> extends Flow<T> {
    private final Callable<? extends T> supplier;

    public CallableFlow(Callable<? extends T> supplier) {
        this.supplier = supplier;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        // The supplier is not called here; the call waits for the subscriber's first request.
        s.onSubscribe(new CallableSubscription<>(s, supplier));
    }

    public static final class CallableSubscription<T> implements Subscription {
        private final Subscriber<? super T> subscriber;
        private final Callable<? extends T> callable;
        /**
         * Set by the first request that wins or by cancel; the compareAndSet makes sure concurrent
         * requests call the supplier only once.
         */
        private final AtomicBoolean done = new AtomicBoolean();

        public CallableSubscription(Subscriber<? super T> subscriber, Callable<? extends T> callable) {
            this.subscriber = subscriber;
            this.callable = callable;
        }

        @Override
        public void request(long n) {
            // Only the first valid request calls the supplier and emits; later requests
            // and requests after cancel do nothing.
            if (!done.get() && SubscriptionHelper.validate(subscriber, n) && done.compareAndSet(false, true)) {
                T value;
                try {
                    value = callable.call();
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    subscriber.onError(e);
                    return;
                }
                // A null result is not emitted, so the subscriber then gets onComplete alone.
                if (value != null) {
                    subscriber.onNext(value);
                }
                subscriber.onComplete();
            }
        }

        @Override
        public void cancel() {
            done.set(true);
        }
    }
}
