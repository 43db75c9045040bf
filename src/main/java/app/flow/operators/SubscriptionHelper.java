/*
 * Static helpers shared by the resume operators for Reactive Streams bookkeeping: two sentinel
 * subscriptions, lock-free demand accounting on an AtomicLong, upstream cancellation through an
 * AtomicReference, and shortcuts that terminate a subscriber at once. Demand treats Long.MAX_VALUE
 * as unbounded, and neither demand method changes that value.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SubscriptionHelper {

    /**
     * Placeholder upstream before a real subscription arrives; it throws on non-positive requests
     * and ignores the rest.
     */
    public static final Subscription EMPTY = new Subscription() {
        @Override
        public final void request(long n) {
            if (n <= 0) {
                throw new IllegalArgumentException("\u00a73.9 violated: request amount is negative [" + n + "]");
            }
        }

        @Override
        public final void cancel() {
        }
    };

    /**
     * Terminal sentinel: once an upstream reference holds it, requests and cancels are no-ops.
     */
    public static final Subscription CANCELLED = new Subscription() {
        @Override
        public final void cancel() {
        }

        @Override
        public final void request(long n) {
        }
    };

    public static void cancel2(@NonNull AtomicReference<Subscription> upstream) {
        Objects.requireNonNull(upstream, "'upstream' specified as non-null is null");
        Subscription current = upstream.get();
        if (SubscriptionHelper.CANCELLED != current) {
            // getAndSet makes the swap atomic, so when two threads race, only the one that sees
            // the earlier, non-CANCELLED value cancels it.
            current = upstream.getAndSet(SubscriptionHelper.CANCELLED);
            if (SubscriptionHelper.CANCELLED != current && current != null) {
                current.cancel();
            }
        }
    }

    public static void complete(@NonNull Subscriber<?> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        // A subscriber must receive onSubscribe before any terminal signal, so EMPTY is supplied
        // first.
        subscriber.onSubscribe(EMPTY);
        subscriber.onComplete();
    }

    public static void error(@NonNull Subscriber<?> subscriber, @NonNull Throwable error) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        subscriber.onSubscribe(EMPTY);
        subscriber.onError(error);
    }

    public static void produced(@NonNull AtomicLong demand, long produced) {
        Objects.requireNonNull(demand, "'demand' specified as non-null is null");
        for (; ; ) {
            long r = demand.get();
            // Unbounded demand stays unbounded however many items are produced.
            if (r == Long.MAX_VALUE) {
                return;
            }
            long u = r - produced;
            // For example, demand 1 with 2 produced gives -1 and throws.
            if (u < 0) {
                throw new IllegalStateException("More produced than requested: " + u);
            }
            // CAS retry loop: if another thread changed demand meanwhile, re-read it and
            // recompute.
            if (demand.compareAndSet(r, u)) {
                return;
            }
        }
    }

    public static boolean setOnce(@NonNull AtomicReference<Subscription> field, @NonNull Subscription subscription) {
        Objects.requireNonNull(field, "'upstream' specified as non-null is null");
        Objects.requireNonNull(subscription, "'s' specified as non-null is null");
        // Only the first caller installs its subscription; any later one is cancelled and false is
        // returned.
        if (field.compareAndSet(null, subscription)) {
            return true;
        }
        subscription.cancel();
        return false;
    }

    public static void addRequested(@NonNull AtomicLong demand, long n) {
        Objects.requireNonNull(demand, "'demand' specified as non-null is null");
        for (; ; ) {
            final long r = demand.get();

            if (Long.MAX_VALUE == r) {
                return;
            }

            // For example, r = Long.MAX_VALUE - 1 and n = 5 wraps to a negative sum, which is
            // clamped to Long.MAX_VALUE.
            long u = r + n;
            // Saturate at Long.MAX_VALUE on overflow
            if (u < 0) {
                u = Long.MAX_VALUE;
            }
            if (demand.compareAndSet(r, u)) {
                return;
            }
        }
    }

    public static boolean validate(@NonNull Subscriber<?> subscriber, long n) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        if (n <= 0) {
            subscriber.onError(new IllegalArgumentException("\u00a73.9 violated: request amount is negative [" + n + "]"));
            return false;
        }
        return true;
    }

}
