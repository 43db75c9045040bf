/*
 * Wraps a publisher so that one side action runs when a subscription arrives and another runs
 * before the terminal signal, whether that signal is complete or error. Every upstream signal
 * passes through DoOnLifecycleSubscriber, which reads both actions from its parent flow. Values
 * are forwarded unchanged.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Action0;
import com.smaato.sdk.flow.Action1;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;

public final class DoOnLifecycleFlow<T> extends Flow<T> {
    private final Action1<? super Subscription> onSubscribe;
    /**
     * Runs before downstream's onComplete or onError; if it throws, downstream gets that exception
     * in place of the terminal signal.
     */
    private final Action0 onTerminate;
    private final Publisher<T> source;

    public DoOnLifecycleFlow(Publisher<T> source,
                      Action1<? super Subscription> onSubscribe,
                      Action0 onTerminate) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onTerminate = onTerminate;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        source.subscribe(new DoOnLifecycleSubscriber<>(s, this));
    }

    public static final class DoOnLifecycleSubscriber<T> implements Subscriber<T> {
        private final Subscriber<? super T> downstream;
        private final DoOnLifecycleFlow<T> parent;

        public DoOnLifecycleSubscriber(Subscriber<? super T> downstream, DoOnLifecycleFlow<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public void onComplete() {
            try {
                parent.onTerminate.invoke();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // A throwing terminate action turns a normal completion into an error, and
                // onComplete is then not sent.
                downstream.onError(e);
                return;
            }
            downstream.onComplete();
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Objects.requireNonNull(e, "'e' specified as non-null is null");

            try {
                parent.onTerminate.invoke();
            } catch (Throwable x) {
                Exceptions.throwIfFatal(x);
                // The upstream error e is dropped here. For example, an upstream failure followed
                // by a failing action reaches downstream only as the action's throwable.
                downstream.onError(x);
                return;
            }
            downstream.onError(e);
        }

        @Override
        public void onNext(@NonNull T t) {
            Objects.requireNonNull(t, "'value' specified as non-null is null");

            // No per-value action exists, so values pass straight through.
            downstream.onNext(t);
        }

        @Override
        public void onSubscribe(@NonNull Subscription s) {
            Objects.requireNonNull(s, "'s' specified as non-null is null");

            try {
                // If the action throws, s is not passed downstream, and the exception goes through
                // SubscriptionHelper.error.
                parent.onSubscribe.invoke(s);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // On this path s never reaches downstream, so downstream has no handle on the
                // upstream subscription s.
                SubscriptionHelper.error(downstream, e);
                return;
            }
            downstream.onSubscribe(s);
        }
    }
}
