package app.flow.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.smaato.sdk.flow.FlowPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Job 1: the source flows emit their items and terminate as their code says, honouring demand and
 * cancellation.
 */
public class FlowDeliveryTest {

    @After
    public void noPluginHandler() {
        FlowPlugins.setErrorHandler(null);
    }

    @Test
    public void arrayFlowEmitsOnDemandThenCompletes() {
        RecordingSubscriber<String> s = new RecordingSubscriber<>(2);
        new ArrayFlow<>(new String[]{"a", "b", "c"}).subscribe(s);
        assertEquals(Arrays.asList("a", "b"), s.values);
        assertEquals(0, s.completions);

        s.subscription.request(1);
        assertEquals(Arrays.asList("a", "b", "c"), s.values);
        assertEquals(1, s.completions);
        assertTrue(s.errors.isEmpty());
    }

    @Test
    public void arrayFlowErrorsOnNullElementBadRequestAndStopsOnCancel() {
        RecordingSubscriber<String> nulls = new RecordingSubscriber<>(Long.MAX_VALUE);
        new ArrayFlow<>(new String[]{"a", null, "c"}).subscribe(nulls);
        assertEquals(Collections.singletonList("a"), nulls.values);
        assertEquals("The element at index 1 is null", nulls.errors.get(0).getMessage());
        assertEquals(0, nulls.completions);

        RecordingSubscriber<String> zero = new RecordingSubscriber<>(0);
        new ArrayFlow<>(new String[]{"a"}).subscribe(zero);
        zero.subscription.request(0);
        assertTrue(zero.errors.get(0) instanceof IllegalArgumentException);
        assertTrue(zero.values.isEmpty());

        // Cancelling from onNext stops the rest and the completion.
        RecordingSubscriber<String> cancelling = new RecordingSubscriber<String>(Long.MAX_VALUE) {
            @Override
            public void onNext(String value) {
                super.onNext(value);
                subscription.cancel();
            }
        };
        new ArrayFlow<>(new String[]{"a", "b", "c"}).subscribe(cancelling);
        assertEquals(Collections.singletonList("a"), cancelling.values);
        assertEquals(0, cancelling.completions);
    }

    @Test
    public void callableAndActionFlowsRunOnRequestAndEndOnce() {
        RecordingSubscriber<String> called = new RecordingSubscriber<>(0);
        new CallableFlow<>(() -> "value").subscribe(called);
        assertTrue(called.values.isEmpty());
        called.subscription.request(1);
        assertEquals(Collections.singletonList("value"), called.values);
        assertEquals(1, called.completions);

        RecordingSubscriber<String> nothing = new RecordingSubscriber<>(1);
        new CallableFlow<String>(() -> null).subscribe(nothing);
        assertTrue(nothing.values.isEmpty());
        assertEquals(1, nothing.completions);

        IllegalStateException failure = new IllegalStateException("boom");
        RecordingSubscriber<String> failed = new RecordingSubscriber<>(1);
        new CallableFlow<String>(() -> {
            throw failure;
        }).subscribe(failed);
        assertEquals(Collections.singletonList(failure), failed.errors);
        assertEquals(0, failed.completions);

        List<String> ran = new ArrayList<>();
        RecordingSubscriber<Object> acted = new RecordingSubscriber<>(0);
        new ActionFlow<>(() -> ran.add("ran")).subscribe(acted);
        assertTrue(ran.isEmpty());
        acted.subscription.request(1);
        assertEquals(Collections.singletonList("ran"), ran);
        assertEquals(1, acted.completions);

        RecordingSubscriber<Object> actionFailed = new RecordingSubscriber<>(1);
        new ActionFlow<>(() -> {
            throw failure;
        }).subscribe(actionFailed);
        assertEquals(Collections.singletonList(failure), actionFailed.errors);
        assertEquals(0, actionFailed.completions);
    }

    @Test
    public void emptyAndErrorFlowsTerminateWithoutRequest() {
        RecordingSubscriber<String> empty = new RecordingSubscriber<>(0);
        new EmptyFlow<String>().subscribe(empty);
        assertEquals(1, empty.completions);

        IllegalStateException failure = new IllegalStateException("boom");
        RecordingSubscriber<String> error = new RecordingSubscriber<>(0);
        new ErrorFlow<String>(new ErrorCallable(failure)).subscribe(error);
        assertEquals(1, error.errors.size());
        assertSame(failure, error.errors.get(0));
        assertEquals(0, error.completions);

        // A supplier that throws signals its own exception.
        RecordingSubscriber<String> supplierFailed = new RecordingSubscriber<>(0);
        new ErrorFlow<String>(() -> {
            throw failure;
        }).subscribe(supplierFailed);
        assertEquals(Collections.singletonList(failure), supplierFailed.errors);
    }

    @Test
    public void createFlowHoldsValuesUntilRequestedAndReportsLateErrors() {
        List<Throwable> undeliverable = new ArrayList<>();
        FlowPlugins.setErrorHandler(undeliverable::add);
        IllegalStateException late = new IllegalStateException("late");
        RecordingSubscriber<Integer> s = new RecordingSubscriber<>(0);
        new CreateFlow<Integer>(emitter -> {
            emitter.onNext(1);
            emitter.onNext(2);
            emitter.onComplete();
            emitter.onError(late);
        }).subscribe(s);
        assertTrue(s.values.isEmpty());
        assertEquals(Collections.singletonList(late), undeliverable);

        s.subscription.request(1);
        assertEquals(Collections.singletonList(1), s.values);
        assertEquals(0, s.completions);
        s.subscription.request(5);
        assertEquals(Arrays.asList(1, 2), s.values);
        assertEquals(1, s.completions);
        assertTrue(s.errors.isEmpty());
    }
}
