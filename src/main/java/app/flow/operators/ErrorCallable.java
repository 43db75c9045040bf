/*
 * Callable that holds one Throwable; call passes it to Flow.OooO00o and then returns that same
 * Throwable.
 */
package app.flow.operators;

import com.smaato.sdk.flow.Flow;

import java.util.concurrent.Callable;

public final class ErrorCallable implements Callable {

    public final Throwable error;

    public ErrorCallable(final Throwable throwable) {
        this.error = throwable;
    }

    @Override
    public Object call() throws Exception {
        Flow.OooO00o(error);
        return error;
    }
}
