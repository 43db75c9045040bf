/*
 * Emits an array's elements to a subscriber as demand allows, then completes. subscribeActual
 * gives each subscriber its own ArraySubscription. request adds to a running demand total and then
 * drains. The wip counter lets only one caller drain at a time, and demand added meanwhile is
 * served on the loop's next pass. A null element ends the stream with an error instead of being
 * emitted.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Emits the elements of an array in order, then completes.
 */
public final class ArrayFlow<T> extends Flow<T> {

    public final T[] items;

    public ArrayFlow(T[] array) {
        items = array;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");
        s.onSubscribe(new ArraySubscription<>(s, items));
    }

    public static final class ArraySubscription<T> implements Subscription {
        public final Subscriber<? super T> actual;

        public final T[] items;

        /**
         * Position of the next element to emit, saved whenever a pass stops before the end.
         */
        public volatile int index;

        public volatile boolean cancelled;

        public final AtomicInteger wip = new AtomicInteger();

        /**
         * Demand not yet served; each pass subtracts what it emitted.
         */
        private final AtomicLong requestedTotal = new AtomicLong();

        public ArraySubscription(Subscriber<? super T> actual, T[] items) {
            this.actual = actual;
            this.items = items;
        }

        @Override
        public final void cancel() {
            cancelled = true;
        }

        @Override
        public final void request(long requested) {
            if (!SubscriptionHelper.validate(actual, requested)) {
                return;
            }
            requestedTotal.addAndGet(requested);

            // only the first caller drains; concurrent callers just bump the counter
            if (wip.getAndIncrement() != 0) {
                return;
            }

            // Starts at 1 to account for this call's own wip increment.
            int missed = 1;

            T[] items = this.items;
            Subscriber<? super T> actual = this.actual;

            do {
                int index = this.index;
                int length = items.length;
                // Example: with 5 items and a total demand of 2, the pass emits indices 0 and 1,
                // saves index 2 and leaves the demand at 0.
                long outstanding = requestedTotal.get();

                long emitted = 0;
                while (emitted != outstanding && index != length && !cancelled) {
                    T item = items[index];
                    if (item == null) {
                        actual.onError(new NullPointerException("The element at index " + index + " is null"));
                        return;
                    }
                    actual.onNext(item);
                    index++;
                    emitted++;
                }

                // Completion needs no demand, so an empty array completes on the first valid
                // request.
                if (index == length && !cancelled) {
                    actual.onComplete();
                    return;
                }

                this.index = index;
                requestedTotal.addAndGet(-emitted);
                // The result is non-zero only if another request arrived during this pass, so the
                // loop runs again to serve it.
                missed = wip.addAndGet(-missed);
            } while (missed != 0L);
        }
    }
}
