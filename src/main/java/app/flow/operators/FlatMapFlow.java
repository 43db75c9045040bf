/*
 * Maps each upstream value to an inner publisher and merges all their values into one downstream
 * stream. FlatMapSubscriber subscribes to upstream, creates a FlatMapInnerSubscriber for each
 * mapped publisher and keeps them in subscription order. Each inner requests everything, queues
 * its values and then calls back into the parent's drain. The drain loop hands queued values
 * downstream within the requested amount, drops inners that are finished and empty, and sends the
 * terminal signal once upstream is done and no inner remains. An error from any inner cancels
 * upstream and every other inner.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.FlowPlugins;
import com.smaato.sdk.flow.Function1;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;
import com.smaato.sdk.util.Disposable;

import java.util.Iterator;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapFlow<T, U> extends Flow<U> {
    private final Publisher<T> source;
    private final Function1<? super T, ? extends Publisher<? extends U>> mapper;

    public FlatMapFlow(Publisher<T> source, Function1<? super T, ? extends Publisher<? extends U>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super U> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        source.subscribe(new FlatMapSubscriber<>(s, mapper));
    }

    public static final class FlatMapSubscriber<T, U> implements Subscriber<T>, Subscription {
        private final Subscriber<? super U> downstream;
        private final Function1<? super T, ? extends Publisher<? extends U>> mapper;

        /**
         * Set by cancel or by a throwing mapper; once true, drain stops emitting and later
         * upstream values and completion are ignored.
         */
        private volatile boolean cancelled;
        /**
         * Marks that upstream has terminated; the stream ends only when this is set and inners is
         * empty.
         */
        private volatile boolean done;

        private final Queue<FlatMapInnerSubscriber<U>> inners = new ConcurrentLinkedQueue<>();
        private final AtomicReference<Subscription> upstream = new AtomicReference<>();
        private final AtomicLong requested = new AtomicLong();
        private final AtomicInteger wip = new AtomicInteger();
        private volatile Throwable error;

        public FlatMapSubscriber(Subscriber<? super U> downstream, Function1<? super T, ? extends Publisher<? extends U>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        /**
         * Polls each inner out of the queue as it disposes it, so after this call drain sees no
         * inners.
         */
        public final void disposeAll() {
            SubscriptionHelper.cancel2(upstream);
            while (!inners.isEmpty()) {
                inners.poll().dispose();
            }
        }

        public final void drain() {
            if (wip.getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            for (;;) {
                // r is the demand at the start of this pass and e counts the values sent in it.
                // Both span all inners, so earlier inners are served first: with r = 3 and two
                // inners holding 2 values each, this sends both values from the first and one from
                // the second.
                final long r = requested.get();
                long e = 0L;

                final Iterator<FlatMapInnerSubscriber<U>> iterator = inners.iterator();

                while (!cancelled && iterator.hasNext()) {
                    final FlatMapInnerSubscriber<U> inner = iterator.next();
                    final Queue<U> queue = inner.queue;
                    while (e != r && !cancelled && !queue.isEmpty()) {
                        final U value = queue.poll();
                        downstream.onNext(value);
                        ++e;
                    }

                    // An inner is removed only after it has completed and its queue is empty, so
                    // values it still holds are not lost.
                    if (inner.done && queue.isEmpty()) {
                        iterator.remove();
                    }
                }

                // Subtracts what this pass sent from the outstanding demand.
                SubscriptionHelper.produced(requested, e);

                if (cancelled) return;
                // Ends only once every inner has handed on all its values.
                if (done && inners.isEmpty()) {
                    final Throwable err = error;
                    if (err != null) {
                        downstream.onError(err);
                    } else {
                        downstream.onComplete();
                    }
                    return;
                }

                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            disposeAll();
        }

        @Override
        public void onComplete() {
            if (cancelled) {
                return;
            }
            if (done) {
                return;
            }
            done = true;
            drain();
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Objects.requireNonNull(e, "'e' specified as non-null is null");


            // After cancel the error cannot go downstream, so it is handed to the FlowPlugins
            // error handler.
            if (cancelled) {
                FlowPlugins.onError(e);
                return;
            }
            error = e;
            done = true;
            drain();
        }

        @Override
        public void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");


            if (cancelled || done) {
                return;
            }

            final Publisher<? extends U> publisher;
            try {
                // If the mapper throws, upstream and all inners are cancelled and the exception goes
                // straight to downstream, bypassing drain.
                publisher = mapper.apply(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                cancelled = true;
                disposeAll();
                downstream.onError(e);
                return;
            }

            final FlatMapInnerSubscriber<U> inner = new FlatMapInnerSubscriber<>(this);

            if (inners.offer(inner)) {
                publisher.subscribe(inner);
            } else {
                inner.dispose();
            }
        }

        @Override
        public void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");

            if (SubscriptionHelper.setOnce(upstream, s)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(downstream, n)) {
                SubscriptionHelper.addRequested(requested, n);
                // Values the inners already hold go out first on this demand.
                drain();

                // Forwards the same n upstream, so upstream demand controls how many inner
                // publishers get created.
                upstream.get().request(n);
            }
        }
    }

    public static final class FlatMapInnerSubscriber<U> implements Subscriber<U>, Disposable {
        private final FlatMapSubscriber<?, U> parent;

        /**
         * Set once in onSubscribe; dispose cancels through it.
         */
        private final AtomicReference<Subscription> subscription = new AtomicReference<>();
        private final Queue<U> queue = new ConcurrentLinkedQueue<>();
        private volatile boolean done;

        public FlatMapInnerSubscriber(FlatMapSubscriber<?, U> parent) {
            this.parent = parent;
        }

        @Override
        public void dispose() {
            SubscriptionHelper.cancel2(subscription);
        }

        @Override
        public void onComplete() {
            // Marked done before draining so that the same drain pass can remove this inner once
            // its queue is empty.
            done = true;

            parent.drain();
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Objects.requireNonNull(e, "'e' specified as non-null is null");


            // Tears down the parent first, which empties inners. The parent's drain that follows
            // then sees no inners and sends this error at once, and values still queued in any
            // inner are dropped.
            parent.disposeAll();
            done = true;
            parent.onError(e);
        }

        @Override
        public void onNext(@NonNull U u) {
            Objects.requireNonNull(u, "'value' specified as non-null is null");


            if (queue.offer(u)) {
                parent.drain();
            }
        }

        @Override
        public void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");

            if (SubscriptionHelper.setOnce(subscription, s)) {
                // Inners take everything at once. Downstream demand is applied in the parent's
                // drain, and values wait in this queue until then.
                s.request(Long.MAX_VALUE);
            }
        }
    }
}
