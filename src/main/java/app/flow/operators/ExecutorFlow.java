/*
 * Moves the delivery of a source's signals onto an executor. PublishOnSubscriber sits between the
 * source and downstream. onNext queues each value and schedules a drain task, while terminal
 * signals bump a guard counter and schedule a drain once. Drain emits the queued values on the
 * executor, followed by the stored error or by completion. Downstream requests are counted locally
 * and also forwarded upstream unchanged.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ExecutorFlow<T> extends Flow<T> {

    private final Publisher<T> source;
    private final Executor executor;

    public ExecutorFlow(Publisher<T> source, Executor executor) {
        this.source = source;
        this.executor = executor;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        source.subscribe(new PublishOnSubscriber<>(s, executor));
    }

    public static final class PublishOnSubscriber<T> implements Subscriber<T>, Subscription {

        private final Subscriber<? super T> downstream;
        private final Executor executor;

        /**
         * Holds the upstream subscription, set once in onSubscribe; request and cancel both go
         * through it.
         */
        private final AtomicReference<Subscription> subscription = new AtomicReference<>();
        private final Queue<T> queue = new ConcurrentLinkedQueue<>();
        /**
         * Work-in-progress counter for drain: zero means no pass is running, and each extra call
         * made while a pass runs adds one so the loop repeats.
         */
        private final AtomicInteger wip = new AtomicInteger();
        private final AtomicLong requested = new AtomicLong();

        /**
         * Counts terminal signals from the source; 0 means none yet, and the first one moves it to
         * 1 and schedules the drain that will send it.
         */
        private final AtomicInteger drainGuard = new AtomicInteger();

        private volatile Throwable error;


        public PublishOnSubscriber(Subscriber<? super T> downstream, Executor executor) {
            this.downstream = downstream;
            this.executor = executor;
        }

        // the elements queued by onNext can be processed serially by multiple scheduled tasks
        // needs a way to guard that only one task does the processing
        private void drain() {
            // Only the caller that moves wip from 0 drains. For example, wip going from 0 to 1
            // starts the loop, and a concurrent call lifts it to 2. addAndGet(-1) then leaves 1,
            // so the loop runs again, and the next pass brings it to 0 and exits.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                do {
                    final long requestedCount = requested.get();
                    long p = 0L;

                    // Emits at most requestedCount values in this pass, and p counts them.
                    while (p != requestedCount && !queue.isEmpty()) {
                        T value = queue.poll();
                        downstream.onNext(value);
                        ++p;
                    }

                    // the terminal signal goes out once, after the source has terminated and the queue is empty
                    if (drainGuard.get() == 1
                            && queue.isEmpty()
                            && drainGuard.decrementAndGet() == 0) {
                        if (error != null) {
                            downstream.onError(error);
                        } else {
                            downstream.onComplete();
                        }
                    }

                    // Subtracting the handled count keeps any drain calls made during this pass
                    // from being lost.
                    missed = wip.addAndGet(-missed);
                } while (missed != 0);
            }
        }

        public final void schedule() {
            executor.execute(this::drain);
        }

        @Override
        public void cancel() {
            SubscriptionHelper.cancel2(subscription);
        }

        @Override
        public void onComplete() {
            if (drainGuard.getAndIncrement() == 0) {
                schedule();
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Objects.requireNonNull(e, "'e' specified as non-null is null");


            // The error is stored only if no terminal signal came first, so drain reports the
            // first terminal signal.
            if (drainGuard.get() == 0) {
                error = e;
            }
            if (drainGuard.getAndIncrement() == 0) {
                schedule();
            }
        }

        @Override
        public void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");

            if (queue.offer(t)) {
                schedule();
            }
        }

        @Override
        public void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");

            if (SubscriptionHelper.setOnce(subscription, s)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(downstream, n)) {
                SubscriptionHelper.addRequested(requested, n);

                subscription.get().request(n);
            }
        }
    }
}
