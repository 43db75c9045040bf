/*
 * Replacement for Smaato's flow library: where errors go that no subscriber can take any more (after
 * cancel or termination). They go to the handler set with setErrorHandler, else to the current
 * thread's uncaught-exception handler.
 */
package com.smaato.sdk.flow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.util.Consumer;

public final class FlowPlugins {

    @Nullable
    private static volatile Consumer<Throwable> errorHandler;

    private FlowPlugins() {
    }

    public static void setErrorHandler(@Nullable Consumer<Throwable> handler) {
        errorHandler = handler;
    }

    public static void onError(@NonNull Throwable error) {
        Consumer<Throwable> handler = errorHandler;
        if (handler != null) {
            handler.accept(error);
            return;
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
