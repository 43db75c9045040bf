/*
 * A subject that keeps up to capacity of the most recent values and replays them to each new
 * subscriber before sending it live values. Every signal method and subscribeActual share one
 * lock, so a subscriber's replay cannot interleave with a new onNext and the subscriber neither
 * misses nor repeats a value. After onComplete or onError the subscriber list is cleared. Later
 * subscribers get the buffered values followed by the stored terminal signal.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.FlowPlugins;
import com.smaato.sdk.flow.Subject;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;
import com.smaato.sdk.util.Optional;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ReplaySubject<T> extends Subject<T> {
    private final int capacity;
    private final Queue<T> buffer = new ConcurrentLinkedQueue<>();
    /**
     * Holds live subscribers only; terminal signals clear it, and cancelled entries are removed
     * lazily on the next onNext.
     */
    private Queue<ReplaySubscription<? super T>> subscribers = new ConcurrentLinkedQueue<>();


    private volatile boolean done;
    private volatile Throwable error;
    /**
     * Most recent value accepted by onNext, returned by lastValue.
     */
    private volatile T latestValue;

    public ReplaySubject(int capacity) {
        this.capacity = capacity;
    }


    @Override
    @NonNull
    public final Optional<T> lastValue() {
        return Optional.of(latestValue);
    }


    @Override
    public final synchronized void onComplete() {
        if (done) {
            return;
        }

        for (ReplaySubscription<? super T> subscription : subscribers) {
            subscription.complete();
        }
        subscribers.clear();

        // done is set after subscribers are notified; since every path holds the lock, no
        // subscriber can be added in between.
        done = true;
    }

    @Override
    public final synchronized void onError(@NonNull Throwable e) {
        Objects.requireNonNull(e, "'e' specified as non-null is null");

        if (done) {
            return;
        }

        if (error != null) {
            FlowPlugins.onError(e);
            return;
        }

        error = e;
        for (ReplaySubscription<? super T> subscription : subscribers) {
            subscription.error(e);
        }
        subscribers.clear();

        done = true;
    }

    @Override
    public final synchronized void onNext(@NonNull T t) {
        Objects.requireNonNull(t, "'value' specified as non-null is null");


        if (done) {
            return;
        }

        boolean offered;
        try {
            // drop the oldest element once the buffer is full
            if (buffer.size() >= capacity) {
                buffer.remove();
            }

            offered = buffer.offer(t);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // A failure while buffering ends the subject with that error.
            onError(e);
            return;
        }

        if (offered) {
            latestValue = t;
            for (ReplaySubscription<? super T> subscription : subscribers) {
                // A cancelled subscription is dropped here rather than in cancel, which only sets
                // its flag.
                if (subscription.cancelled) {
                    subscribers.remove(subscription);
                    continue;
                }
                subscription.next(t);
            }
        }
    }

    @Override
    public final synchronized void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        final ReplaySubscription<T> p = new ReplaySubscription<>(s);

        // The subscription is handed over before replay, so the subscriber can cancel during it;
        // next checks the flag on each value.
        s.onSubscribe(p);

        try {
            // replay the buffered elements before the new subscriber gets live ones
            for (T t : buffer) {
                p.next(t);
            }

            if (done) {
                final Throwable e = error;
                if (e != null) {
                    p.error(e);
                } else {
                    p.complete();
                }
            } else {
                subscribers.add(p);
            }
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);

            // If replay fails, the error goes only to this subscriber and the subject itself is
            // not terminated.
            s.onError(e);
        }
    }

    public static final class ReplaySubscription<T> implements Subscription {

        private final Subscriber<? super T> s;
        private volatile boolean cancelled;

        public ReplaySubscription(Subscriber<? super T> s) {
            this.s = s;
        }

        public final void complete() {
            s.onComplete();
        }

        public final void error(@NonNull Throwable e) {
            Objects.requireNonNull(e, "'e' specified as non-null is null");

            s.onError(e);
        }


        public final void next(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");

            if (cancelled) {
                return;
            }
            s.onNext(t);
        }

        @Override
        public void request(long n) {
            // Demand is only validated, not counted, so values are pushed as they arrive whatever
            // the subscriber requested.
            SubscriptionHelper.validate(s, n);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
