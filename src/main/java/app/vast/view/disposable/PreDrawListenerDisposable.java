/*
 * Forwards each pre-draw pass of a view to a consumer, passing itself so the consumer can end the
 * subscription by calling dispose. dispose removes it both as pre-draw listener and as
 * attach-state listener. A window detach disposes it automatically.
 */
package app.vast.view.disposable;

import android.view.View;
import android.view.ViewTreeObserver;

import com.smaato.sdk.util.Consumer;
import com.smaato.sdk.util.Disposable;

public final class PreDrawListenerDisposable implements
        View.OnAttachStateChangeListener,
        ViewTreeObserver.OnPreDrawListener,
        Disposable {

    public final View view;
    public final Consumer<Disposable> consumer;
    /**
     * Refreshed on each attach, since the view's tree observer can change once the view is
     * attached.
     */
    public ViewTreeObserver observer;

    public PreDrawListenerDisposable(View view, Consumer<Disposable> consumer) {
        this.view = view;
        this.consumer = consumer;
        this.observer = view.getViewTreeObserver();
    }

    @Override
    public final void dispose() {
        if (observer == null) {
            return;
        }
        // A dead observer can no longer be used; fall back to the view's current one
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final boolean onPreDraw() {
        consumer.accept(this);
        // Returning true lets the current draw go ahead.
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        dispose();
    }
}
