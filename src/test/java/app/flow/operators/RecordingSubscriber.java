package app.flow.operators;

import com.smaato.sdk.flow.Subscriber;
import com.smaato.sdk.flow.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what a flow signals; asks for {@code initialRequest} items on subscribe (0: none).
 */
class RecordingSubscriber<T> implements Subscriber<T> {

    final List<T> values = new ArrayList<>();
    final List<Throwable> errors = new ArrayList<>();
    final List<String> threads = new ArrayList<>();
    int completions;
    Subscription subscription;
    private final long initialRequest;

    RecordingSubscriber(long initialRequest) {
        this.initialRequest = initialRequest;
    }

    @Override
    public void onSubscribe(Subscription s) {
        subscription = s;
        if (initialRequest > 0) {
            s.request(initialRequest);
        }
    }

    @Override
    public void onNext(T value) {
        values.add(value);
        threads.add(Thread.currentThread().getName());
    }

    @Override
    public void onError(Throwable error) {
        errors.add(error);
    }

    @Override
    public void onComplete() {
        completions++;
    }
}
