package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Action0;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs an action on request and then completes without emitting any items.
 */
public final class ActionFlow<T> extends Flow<T> {

    public final Action0 action;

    public ActionFlow(Action0 action) {
        this.action = action;
    }

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");
        s.onSubscribe(new ActionSubscription<>(s, action));
    }

    public static final class ActionSubscription<T> implements Subscription {
        public final Subscriber<? super T> actual;

        public final Action0 action;

        private final AtomicBoolean done = new AtomicBoolean();

        public ActionSubscription(Subscriber<? super T> actual, Action0 action) {
            this.actual = actual;
            this.action = action;
        }

        /**
         * The action runs on the first valid request, whatever the amount, then completes with no
         * items.
         */
        @Override
        public final void request(long n) {
            if (!done.compareAndSet(false, true)) {
                return;
            }
            if (!SubscriptionHelper.validate(actual, n)) {
                return;
            }

            try {
                action.invoke();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                actual.onError(e);
                // Returning here keeps onComplete from following onError for the same failure.
                return;
            }

            actual.onComplete();
        }

        /**
         * Keeps the action from running on any later request.
         */
        @Override
        public final void cancel() {
            done.set(true);
        }
    }
}
