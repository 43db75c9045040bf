/*
 * Subscribes to the given publishers one after another and sends their values to one downstream
 * subscriber. ConcatSubscriber is both the subscriber to every source and the subscription handed
 * downstream; subscribeActual gives it to downstream first, then calls onComplete to start the
 * first source. Each source's onComplete advances index to the next source, and requested carries
 * unfilled demand from one source to the next.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.FlowPlugins;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ConcatFlow<T> extends Flow<T> {

    public final Publisher<? extends T>[] publishers;

    public ConcatFlow(Publisher<? extends T>[] publishers) {
        this.publishers = publishers;
    }

    @Override
    public void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");
        ConcatSubscriber<T> parent = new ConcatSubscriber<>(s, publishers);
        s.onSubscribe(parent);
        parent.onComplete();
    }

    public static final class ConcatSubscriber<T> implements Subscriber<T>, Subscription {
        public final Subscriber<? super T> downstream;
        public final Publisher<? extends T>[] sources;


        /**
         * Starts as EMPTY so the first onSubscribe has nothing to cancel; afterwards holds the
         * current source's subscription.
         */
        public final AtomicReference<Subscription> upstream =
                new AtomicReference<>(SubscriptionHelper.EMPTY);

        /**
         * Counts onComplete calls so a source that completes synchronously inside subscribe does
         * not recurse into the loop but makes the running loop go round again.
         */
        public final AtomicInteger wip = new AtomicInteger();
        public volatile int index;

        public final AtomicLong requested = new AtomicLong();

        public volatile boolean cancelled;

        public volatile boolean terminated;

        public ConcatSubscriber(Subscriber<? super T> downstream, Publisher<? extends T>[] sources) {
            this.downstream = downstream;
            this.sources = sources;
        }

        @Override
        public void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");
            final Subscription currentS = upstream.get();
            // Cancels the previous source's subscription before taking the new one, so only one
            // source is live at a time.
            if (SubscriptionHelper.EMPTY != currentS) {
                currentS.cancel();
            }

            if (upstream.compareAndSet(currentS, s)) {
                // Re-sends demand not yet met, e.g. downstream asked for 5 and the first source
                // delivered 3, so the next source gets request(2).
                if (requested.get() > 0) {
                    s.request(requested.get());
                }
            }
        }

        @Override
        public void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");
            if (!cancelled && !terminated) {
                downstream.onNext(t);
                // Each forwarded value lowers requested by one so the next source is asked only
                // for what remains.
                SubscriptionHelper.produced(requested, 1);
            }
        }

        @Override
        public void onError(@NonNull Throwable t) {
            Objects.requireNonNull(t, "'e' specified as non-null is null");
            if (cancelled || terminated) {
                // After cancel or an earlier end the error cannot go downstream, so it goes to the
                // global handler instead.
                FlowPlugins.onError(t);
            } else {
                downstream.onError(t);
                terminated = true;
            }
        }

        @Override
        public void onComplete() {
            if (cancelled || terminated) {
                return;
            }
            if (wip.getAndIncrement() != 0) {
                return;
            }

            int missed = 1;

            for (; ; ) {
                // With an empty publishers array this completes downstream on the first pass,
                // started from subscribeActual.
                if (index == sources.length) {
                    downstream.onComplete();
                    return;
                }

                sources[index].subscribe(this);
                index++;

                // If a source completed during subscribe, wip was raised to 2; subtracting 1
                // leaves 1 and the loop subscribes the next source instead of stopping.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public void request(long n) {
            if (!SubscriptionHelper.validate(downstream, n)){
                return;
            }
            SubscriptionHelper.addRequested(requested, n);
            // Before the first source, or between sources, this reaches whatever upstream holds;
            // the amount is still counted in requested and re-sent by onSubscribe.
            upstream.get().request(n);
        }

        @Override
        public void cancel() {
            // Cancels the current source's subscription; the flag then stops onNext and onComplete
            // from doing anything more.
            SubscriptionHelper.cancel2(upstream);
            cancelled = true;
        }
    }
}
