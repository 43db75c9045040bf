package app.flow.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.smaato.sdk.flow.Publisher;
import com.smaato.sdk.flow.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Job 2: concat, flatMap, the executor flow, doOnLifecycle and the two resume operators.
 */
public class FlowCompositionTest {

    private static Publisher<Integer> items(Integer... values) {
        return new ArrayFlow<>(values);
    }

    @SuppressWarnings("unchecked")
    private static Publisher<Integer>[] sources(Publisher<Integer>... publishers) {
        return publishers;
    }

    @Test
    public void concatRunsSourcesInOrderAndCarriesDemandOver() {
        RecordingSubscriber<Integer> s = new RecordingSubscriber<>(3);
        new ConcatFlow<>(sources(items(1, 2), items(3, 4))).subscribe(s);
        assertEquals(Arrays.asList(1, 2, 3), s.values);
        assertEquals(0, s.completions);

        s.subscription.request(1);
        assertEquals(Arrays.asList(1, 2, 3, 4), s.values);
        assertEquals(1, s.completions);

        // An error ends the concat; the next source is never subscribed.
        IllegalStateException failure = new IllegalStateException("boom");
        RecordingSubscriber<Integer> failed = new RecordingSubscriber<>(Long.MAX_VALUE);
        new ConcatFlow<>(sources(new ErrorFlow<>(new ErrorCallable(failure)), items(3))).subscribe(failed);
        assertEquals(Collections.singletonList(failure), failed.errors);
        assertTrue(failed.values.isEmpty());
        assertEquals(0, failed.completions);
    }

    @Test
    public void flatMapMergesInnerFlowsAndStopsOnMapperError() {
        RecordingSubscriber<Integer> s = new RecordingSubscriber<>(Long.MAX_VALUE);
        new FlatMapFlow<Integer, Integer>(items(1, 2), x -> items(x, x * 10)).subscribe(s);
        assertEquals(Arrays.asList(1, 10, 2, 20), s.values);
        assertEquals(1, s.completions);

        IllegalStateException failure = new IllegalStateException("boom");
        RecordingSubscriber<Integer> failed = new RecordingSubscriber<>(Long.MAX_VALUE);
        new FlatMapFlow<Integer, Integer>(items(1, 2, 3), x -> {
            if (x == 2) {
                throw failure;
            }
            return items(x);
        }).subscribe(failed);
        assertEquals(Collections.singletonList(1), failed.values);
        assertEquals(Collections.singletonList(failure), failed.errors);
        assertEquals(0, failed.completions);
    }

    @Test
    public void flatMapKeepsInnerValuesUntilRequested() {
        RecordingSubscriber<Integer> s = new RecordingSubscriber<>(1);
        new FlatMapFlow<Integer, Integer>(items(1, 2), x -> items(x, x * 10)).subscribe(s);
        for (int i = 0; i < 3; i++) {
            s.subscription.request(1);
        }
        assertEquals(Arrays.asList(1, 10, 2, 20), s.values);
        assertEquals(1, s.completions);
    }

    @Test
    public void executorFlowDeliversOnTheExecutor() {
        List<Runnable> tasks = new ArrayList<>();
        RecordingSubscriber<Integer> s = new RecordingSubscriber<>(Long.MAX_VALUE);
        new ExecutorFlow<>(items(1, 2), tasks::add).subscribe(s);
        assertTrue(s.values.isEmpty());
        assertEquals(0, s.completions);

        for (Runnable task : tasks) {
            task.run();
        }
        assertEquals(Arrays.asList(1, 2), s.values);
        assertEquals(1, s.completions);
    }

    @Test
    public void doOnLifecycleRunsItsActionsAndReportsTheirFailures() {
        List<String> events = new ArrayList<>();
        RecordingSubscriber<Integer> s = new RecordingSubscriber<Integer>(Long.MAX_VALUE) {
            @Override
            public void onComplete() {
                events.add("complete");
                super.onComplete();
            }
        };
        new DoOnLifecycleFlow<>(items(1), sub -> events.add("subscribe"), () -> events.add("terminate"))
                .subscribe(s);
        assertEquals(Arrays.asList("subscribe", "terminate", "complete"), events);
        assertEquals(Collections.singletonList(1), s.values);

        // A failing onSubscribe action keeps the source's subscription from downstream.
        IllegalStateException failure = new IllegalStateException("boom");
        RecordingSubscriber<Integer> failed = new RecordingSubscriber<>(Long.MAX_VALUE);
        new DoOnLifecycleFlow<>(items(1), sub -> {
            throw failure;
        }, () -> {
        }).subscribe(failed);
        assertSame(SubscriptionHelper.EMPTY, failed.subscription);
        assertEquals(Collections.singletonList(failure), failed.errors);
        assertTrue(failed.values.isEmpty());
    }

    @Test
    public void errorResumeSwitchesToTheFallbackOnceWithTheOpenDemand() {
        List<Throwable> seen = new ArrayList<>();
        IllegalStateException first = new IllegalStateException("first");
        RecordingSubscriber<Integer> s = new RecordingSubscriber<>(3);
        new FlowOnErrorResume<Integer>(new CreateFlow<>(e -> {
            e.onNext(1);
            e.onError(first);
        }), error -> {
            seen.add(error);
            return items(7, 8, 9);
        }).subscribe(s);
        assertEquals(Collections.singletonList(first), seen);
        assertEquals(Arrays.asList(1, 7, 8), s.values);
        assertTrue(s.errors.isEmpty());

        // The fallback's own error ends the flow.
        IllegalStateException second = new IllegalStateException("second");
        RecordingSubscriber<Integer> failed = new RecordingSubscriber<>(Long.MAX_VALUE);
        new FlowOnErrorResume<Integer>(new ErrorFlow<>(new ErrorCallable(first)),
                error -> new ErrorFlow<>(new ErrorCallable(second))).subscribe(failed);
        assertEquals(Collections.singletonList(second), failed.errors);
    }

    @Test
    public void completeResumeSwitchesOnlyWhenTheSourceWasEmpty() {
        RecordingSubscriber<Integer> empty = new RecordingSubscriber<>(Long.MAX_VALUE);
        new FlowOnCompleteResume<>(new EmptyFlow<Integer>(), () -> items(5, 6)).subscribe(empty);
        assertEquals(Arrays.asList(5, 6), empty.values);
        assertEquals(1, empty.completions);

        RecordingSubscriber<Integer> full = new RecordingSubscriber<>(Long.MAX_VALUE);
        new FlowOnCompleteResume<>(items(1), () -> items(5, 6)).subscribe(full);
        assertEquals(Collections.singletonList(1), full.values);
        assertEquals(1, full.completions);

        // A fallback that is empty too ends the flow instead of resuming again.
        RecordingSubscriber<Integer> twice = new RecordingSubscriber<>(Long.MAX_VALUE);
        new FlowOnCompleteResume<>(new EmptyFlow<Integer>(), EmptyFlow::new).subscribe(twice);
        assertEquals(1, twice.completions);
    }
}
