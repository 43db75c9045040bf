/*
 * Builds a flow from an action that pushes values through an emitter, queuing them and delivering
 * only as many as downstream has requested. subscribeActual hands the CreateEmitter to the
 * subscriber as its subscription before running the action, so demand can arrive before any value.
 * Each signal, request and cancel ends in drain, a loop guarded by wip in which only the caller
 * that raised wip from zero emits. Other callers only bump wip so that loop runs again. End
 * signals are held in done and error and sent only once the queue is empty.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Action1;
import com.smaato.sdk.flow.Emitter;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.FlowPlugins;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class CreateFlow<T> extends Flow<T> {

    public final Action1<Emitter<? super T>> emitterAction;

    public CreateFlow(final Action1<Emitter<? super T>> emitterAction) {
        this.emitterAction = emitterAction;
    }

    @Override
    public void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");
        CreateEmitter<T> parent = new CreateEmitter<>(s);
        s.onSubscribe(parent);
        try {
            emitterAction.invoke(parent);
        } catch (Throwable t) {
            // Non-fatal throws from the action go through the emitter, so they follow queued values.
            Exceptions.throwIfFatal(t);
            parent.onError(t);
        }
    }

    public static final class CreateEmitter<T> implements Emitter<T>, Subscription {

        public final Subscriber<? super T> downstream;
        /**
         * Holds values emitted by the action but not yet requested by downstream.
         */
        public final Queue<T> queue = new ConcurrentLinkedQueue<>();
        /**
         * Nonzero while a drain loop runs; extra increments record calls that arrived meanwhile
         * and must be handled by another pass.
         */
        public final AtomicInteger wip = new AtomicInteger();
        public final AtomicLong requested = new AtomicLong();

        public volatile boolean done;

        public volatile boolean cancelled;

        public volatile Throwable error;

        public CreateEmitter(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (!cancelled && !done) {
                queue.offer(t);
                drain();
            }
        }

        @Override
        public void onError(@NonNull Throwable t) {
            Objects.requireNonNull(t, "'e' specified as non-null is null");
            if (cancelled || done) {
                // After cancel or an earlier end the error is not delivered downstream, so it goes
                // to the global handler.
                FlowPlugins.onError(t);
            } else {
                // Stored before done is set, so a drain that sees done also sees the error and
                // does not complete normally.
                error = t;
                done = true;
                drain();
            }
        }

        @Override
        public void onComplete() {
            if (!cancelled && !done) {
                done = true;
                drain();
            }
        }

        @Override
        public void request(long n) {
            if (!SubscriptionHelper.validate(downstream, n)) {
                return;
            }
            SubscriptionHelper.addRequested(requested, n);
            drain();
        }

        @Override
        public void cancel() {
            // Stops delivery; the drain pass clears queued values.
            cancelled = true;
            drain();
        }

        public void drain() {

            if (wip.getAndIncrement() != 0) {
                return;
            }

            int missed = 1;

            for (; ; ) {
                long emitted = 0L;
                // Emits up to the demand read at the start of the pass, e.g. requested 2 with [a,
                // b, c] queued sends a and b, and c waits for the next request.
                long r = requested.get();

                while (emitted != r) {
                    if (cancelled) {
                        break;
                    }

                    if (queue.isEmpty()) {
                        break;
                    }

                    final T value = queue.poll();

                    downstream.onNext(value);

                    emitted++;
                }

                // Subtracts what this pass sent so later passes see only the remaining demand.
                SubscriptionHelper.produced(requested, emitted);

                if (cancelled) {
                    queue.clear();
                    return;
                }

                // An end is sent only after every queued value went out; returning without
                // lowering wip keeps it above zero, so every later drain exits at the first check
                // and nothing follows the end.
                if (queue.isEmpty() && done) {
                    if (error != null) {
                        downstream.onError(error);
                    } else {
                        downstream.onComplete();
                    }
                    return;
                }

                // If no other call arrived during this pass, wip reaches zero and the loop stops;
                // otherwise it runs again to pick up new values, demand or an end.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }
    }
}
