/*
 * A flow that completes at once for every subscriber without emitting a value. It hands over a
 * subscription whose request and cancel do nothing, then calls onComplete straight away.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.Objects;

public final class EmptyFlow<T> extends Flow<T> {

    @Override
    public final void subscribeActual(@NonNull Subscriber<? super T> s) {
        Objects.requireNonNull(s, "'s' specified as non-null is null");

        s.onSubscribe(new Subscription() {
            @Override
            public void request(long l) {
            }

            @Override
            public void cancel() {
            }
        });
        s.onComplete();
    }
}
