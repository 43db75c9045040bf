/*
 * Mirrors a source publisher and, if that source completes without emitting any item, subscribes
 * once to a publisher obtained from the fallback supplier and forwards that one instead. A single
 * CompleteResumeSubscriber serves both phases. It is subscribed to the source, then to the
 * fallback, swapping the upstream subscription held in an AtomicReference and carrying unmet
 * demand across, so downstream sees one onSubscribe and one terminal signal.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.FlowPlugins;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowOnCompleteResume<T> extends Flow<T> {

    public final Publisher<T> source;
    public final Callable<? extends Publisher<? extends T>> fallbackSupplier;

    public FlowOnCompleteResume(Publisher<T> source, Callable<? extends Publisher<? extends T>> fallback) {
        this.source = source;
        this.fallbackSupplier = fallback;
    }

    @Override
    public void subscribeActual(@NonNull Subscriber<? super T> subscriber) {
        Objects.requireNonNull(subscriber, "'s' specified as non-null is null");
        source.subscribe(new CompleteResumeSubscriber<>(subscriber, fallbackSupplier));
    }

    public static final class CompleteResumeSubscriber<T> implements Subscriber<T>, Subscription {

        public final Subscriber<? super T> downstream;
        public final Callable<? extends Publisher<? extends T>> fallbackSupplier;
        /**
         * Starts as SubscriptionHelper.EMPTY so onSubscribe can tell the first subscription, which
         * is announced downstream, from the fallback's, which gets the pending demand.
         */
        public final AtomicReference<Subscription> upstream = new AtomicReference<>(SubscriptionHelper.EMPTY);
        /**
         * Outstanding downstream demand, lowered per delivered item, so the fallback is asked only
         * for what the source left unmet.
         */
        public final AtomicLong requested = new AtomicLong();

        public volatile boolean done;
        public volatile boolean cancelled;

        // The fallback is used only once, and only if the source completed without emitting anything
        public volatile boolean resumed;
        public volatile boolean hasValue;

        public CompleteResumeSubscriber(Subscriber<? super T> downstream, Callable<? extends Publisher<? extends T>> fallbackSupplier) {
            this.downstream = downstream;
            this.fallbackSupplier = fallbackSupplier;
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
                // Completion after the fallback or after the source emitted ends the stream; only
                // an empty source reaches the else branch.
                if (resumed || hasValue) {
                    downstream.onComplete();
                    done = true;
                } else {
                    // Set before calling the supplier so the fallback's own completion takes the
                    // terminal branch instead of resuming again.
                    resumed = true;
                    Publisher<? extends T> p;

                    try {
                        p = fallbackSupplier.call();
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        SubscriptionHelper.cancel2(upstream);
                        downstream.onError(ex);
                        return;
                    }

                    // Re-enters onSubscribe with the fallback's subscription; downstream is not
                    // told a second time.
                    p.subscribe(this);
                }
            }
        }

        @Override
        public void onError(@NonNull Throwable error) {
            Objects.requireNonNull(error, "'e' specified as non-null is null");
            if (!cancelled && !done) {
                downstream.onError(error);
                done = true;
            } else {
                FlowPlugins.onError(error);
            }
        }

        @Override
        public void onNext(@NonNull T item) {
            Objects.requireNonNull(item, "'value' specified as non-null is null");
            if (!cancelled && !done) {
                // Demand is lowered before delivery; with demand 3, one item leaves 2.
                SubscriptionHelper.produced(requested, 1);
                downstream.onNext(item);
                hasValue = true;
            }
        }

        @Override
        public void onSubscribe(@NonNull Subscription subscription) {
            Objects.requireNonNull(subscription, "'s' specified as non-null is null");
            Subscription current = upstream.get();
            // A replacement subscription cancels the one it supersedes; the EMPTY placeholder
            // needs no cancel.
            if (SubscriptionHelper.EMPTY != current) {
                current.cancel();
            }

            if (upstream.compareAndSet(current, subscription)) {
                if (SubscriptionHelper.EMPTY == current) {
                    downstream.onSubscribe(this);
                } else if (requested.get() > 0) {
                    subscription.request(requested.get());
                }
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(downstream, n)) {
                SubscriptionHelper.addRequested(requested, n);
                // Forwards to whichever upstream is current: the source, then the fallback, or
                // CANCELLED, which ignores it.
                upstream.get().request(n);
            }
        }

    }
}
