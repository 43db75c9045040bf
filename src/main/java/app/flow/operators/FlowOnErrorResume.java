/*
 * Mirrors a source publisher and, on its first error, asks the fallback function for a replacement
 * publisher built from that error and continues with it. ErrorResumeSubscriber is subscribed first
 * to the source, then to the replacement, swapping the upstream subscription in an AtomicReference
 * and replaying unmet demand to the replacement. Downstream gets one onSubscribe; completion from
 * either publisher ends the stream, and an error from the replacement is passed on.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.FlowPlugins;
import com.smaato.sdk.flow.Function1;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowOnErrorResume<T> extends Flow<T> {

    public final Publisher<T> source;
    public final Function1<? super Throwable, ? extends Publisher<? extends T>> fallbackFunction;

    public FlowOnErrorResume(Publisher<T> source, Function1<? super Throwable, ? extends Publisher<? extends T>> fallbackFunction) {
        this.source = source;
        this.fallbackFunction = fallbackFunction;
    }

    @Override
    public void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        source.subscribe(new ErrorResumeSubscriber<>(subscriber, fallbackFunction));
    }

    public static final class ErrorResumeSubscriber<T> implements Subscriber<T>, Subscription {

        public final Subscriber<? super T> downstream;
        public final Function1<? super Throwable, ? extends Publisher<? extends T>> fallbackFunction;
        /**
         * EMPTY marks that no upstream has arrived yet, so onSubscribe can decide between
         * announcing itself downstream and replaying demand.
         */
        public final AtomicReference<Subscription> upstream = new AtomicReference<>(SubscriptionHelper.EMPTY);
        public final AtomicLong requested = new AtomicLong();

        public volatile boolean done;
        public volatile boolean cancelled;

        // First error seen; a second error is passed downstream instead of resuming again
        public volatile Throwable error;

        public ErrorResumeSubscriber(Subscriber<? super T> downstream,
                              Function1<? super Throwable, ? extends Publisher<? extends T>> fallbackFunction) {

            this.downstream = downstream;
            this.fallbackFunction = fallbackFunction;
        }

        @Override
        public void cancel() {
            if (!cancelled && !done) {
                SubscriptionHelper.cancel2(upstream);
                cancelled = true;
            }
        }

        @Override
        public void onComplete() {
            if (!cancelled && !done) {
                downstream.onComplete();
                done = true;
            }
        }

        @Override
        public void onError(@NonNull Throwable error) {
            Objects.requireNonNull(error, "'e' specified as non-null is null");
            if (!cancelled && !done) {
                // Reaching here means the replacement failed: if the source fails with A and the
                // fallback publisher fails with B, downstream receives B.
                if (this.error != null) {
                    downstream.onError(error);
                    done = true;
                    return;
                }

                // Recorded before applying the function so that an error from the replacement
                // publisher takes the branch above.
                this.error = error;

                Publisher<? extends T> publisher;

                try {
                    publisher = fallbackFunction.apply(error);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // If building the replacement throws, that exception goes downstream instead
                    // of the original error, after the upstream reference is set to CANCELLED.
                    SubscriptionHelper.cancel2(upstream);
                    downstream.onError(ex);
                    return;
                }

                publisher.subscribe(this);
            } else {
                // Errors after termination or cancellation cannot go downstream, so they are
                // routed to FlowPlugins.onError.
                FlowPlugins.onError(error);
            }
        }

        @Override
        public void onNext(@NonNull T value) {
            Objects.requireNonNull(value, "'value' specified as non-null is null");
            if (!cancelled && !done) {
                downstream.onNext(value);
                // Counts the delivered item against demand so a later replacement is asked only
                // for the remainder.
                SubscriptionHelper.produced(requested, 1);
            }
        }

        @Override
        public void onSubscribe(@NonNull Subscription subscription) {
            Objects.requireNonNull(subscription, "'s' specified as non-null is null");
            Subscription current = upstream.get();
            // A replacement subscription cancels the one it supersedes; the EMPTY placeholder is
            // skipped.
            if (SubscriptionHelper.EMPTY != current) {
                current.cancel();
            }

            if (upstream.compareAndSet(current, subscription)) {
                if (SubscriptionHelper.EMPTY == current) {
                    downstream.onSubscribe(this);
                } else if (requested.get() > 0) {
                    // Replays unmet demand: with 10 requested and 4 delivered before the error,
                    // the replacement receives request(6).
                    subscription.request(requested.get());
                }
            }
        }

        @Override
        public void request(long n) {
            // Non-positive n is rejected by signalling onError to downstream.
            if (SubscriptionHelper.validate(downstream, n)) {
                SubscriptionHelper.addRequested(requested, n);
                upstream.get().request(n);
            }
        }

    }
}
