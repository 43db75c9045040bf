/*
 * Keeps the most recent values from one source in a queue shared by all subscribers of this flow,
 * forwarding each value downstream as it arrives. Each subscribe wraps the downstream in a
 * BufferingSubscriber and subscribes it to the source. In onSubscribe the subscriber replays the
 * queued values and any recorded end to its own downstream. The queue, the terminated flag and the
 * stored error belong to the flow instance, so one subscription ending affects every other
 * subscription.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BackpressureBufferFlow<T> extends Flow<T> {

    public final Publisher<T> source;
    /**
     * Unbounded ConcurrentLinkedQueue trimmed in onNext to about capacity entries, oldest first,
     * so late subscribers replay only the newest values.
     */
    public final Queue<T> queue;
    public volatile Throwable error;
    /**
     * Shared across subscriptions: once any source ends, onNext on every BufferingSubscriber of
     * this flow drops its values.
     */
    public volatile boolean terminated;
    public final long capacity;

    public BackpressureBufferFlow(Publisher<T> source, long capacity) {
        this.source = source;
        this.capacity = capacity;
        this.queue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");
        source.subscribe(new BufferingSubscriber(s));
    }

    public final class BufferingSubscriber implements Subscriber<T> {

        public final Subscriber<? super T> downstream;

        public BufferingSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");
            // Read before downstream.onSubscribe, where a synchronous source may already deliver
            // and end: only what was kept before this subscriber came is replayed to it.
            final List<T> retained = new ArrayList<>(queue);
            final boolean wasTerminated = terminated;
            downstream.onSubscribe(s);
            for (T value : retained) {
                downstream.onNext(value);
            }

            // inform downstream if we terminated already
            if (wasTerminated) {
                if (error != null) {
                    downstream.onError(error);
                } else {
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (terminated) {
                return;
            }

            boolean offered;
            try {

                // Drops the oldest entry to make room, e.g. capacity 2 with [a, b] and c arriving
                // gives [b, c]; with capacity zero or less the queue is empty here and remove
                // throws NoSuchElementException, which the catch sends downstream as an error.
                if (queue.size() >= capacity) {
                    queue.remove();
                }

                // ConcurrentLinkedQueue is unbounded, so offer returns true for the non-null value
                // checked above.
                offered = queue.offer(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            if (offered) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(@NonNull Throwable t) {
            Objects.requireNonNull(t, "'e' specified as non-null is null");
            if (terminated) {
                return;
            }
            downstream.onError(t);
            // Marked after forwarding and kept in error so subscribers arriving later receive the
            // same end during onSubscribe's replay.
            terminated = true;
            error = t;
        }

        @Override
        public void onComplete() {
            if (terminated){
                return;
            }
            downstream.onComplete();
            terminated = true;
        }
    }
}
