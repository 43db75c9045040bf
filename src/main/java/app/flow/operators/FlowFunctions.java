/*
 * Shared no-op and pass-through singletons; the generic accessors return the one wildcard-typed
 * instance cast to the caller's type, so no new lambda is created per call.
 */
package app.flow.operators;

import com.smaato.sdk.flow.Action0;
import com.smaato.sdk.flow.Action1;
import com.smaato.sdk.flow.Function1;

public abstract class FlowFunctions {

    public static final Action0 EMPTY_ACTION = () -> {
    };

    public static final Action1<?> EMPTY_CONSUMER = v -> {};

    public static final Function1<?, ?> IDENTITY = CheckingFunction.INSTANCE;

    public static Action0 empty() {
        return EMPTY_ACTION;
    }

    /**
     * The unchecked cast holds for any T because the consumer never reads its argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> Action1<T> emptyConsumer() {
        return (Action1<T>) EMPTY_CONSUMER;
    }

    @SuppressWarnings("unchecked")
    public static <T> Function1<T, T> identity() {
        return (Function1<T, T>) IDENTITY;
    }

    // region pass-through

    public static Object passThrough(Object object) throws Throwable {
        return object;
    }

    // endregion

}
