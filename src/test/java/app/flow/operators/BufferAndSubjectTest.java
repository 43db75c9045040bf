package app.flow.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Job 3: the backpressure buffer and ReplaySubject keep the last N values for late subscribers.
 */
public class BufferAndSubjectTest {

    @After
    public void noPluginHandler() {
        FlowPlugins.setErrorHandler(null);
    }

    @Test
    public void backpressureBufferForwardsAndReplaysTheLastValues() {
        BackpressureBufferFlow<Integer> buffer = new BackpressureBufferFlow<>(new ArrayFlow<>(new Integer[]{1, 2, 3, 4, 5}), 3);
        RecordingSubscriber<Integer> first = new RecordingSubscriber<>(Long.MAX_VALUE);
        buffer.subscribe(first);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), first.values);
        assertEquals(1, first.completions);

        RecordingSubscriber<Integer> late = new RecordingSubscriber<>(Long.MAX_VALUE);
        buffer.subscribe(late);
        assertEquals(Arrays.asList(3, 4, 5), late.values);
        assertEquals(1, late.completions);
    }

    @Test
    public void replaySubjectReplaysTheLastValuesAndGivesTheLastOne() {
        ReplaySubject<Integer> subject = new ReplaySubject<>(2);
        assertFalse(subject.lastValue().isPresent());
        subject.onNext(1);
        subject.onNext(2);
        subject.onNext(3);

        RecordingSubscriber<Integer> late = new RecordingSubscriber<>(0);
        subject.subscribe(late);
        assertEquals(Arrays.asList(2, 3), late.values);
        subject.onNext(4);
        assertEquals(Arrays.asList(2, 3, 4), late.values);
        assertEquals(4, (int) subject.lastValue().get());

        subject.onComplete();
        assertEquals(1, late.completions);
        RecordingSubscriber<Integer> afterEnd = new RecordingSubscriber<>(0);
        subject.subscribe(afterEnd);
        assertEquals(Arrays.asList(3, 4), afterEnd.values);
        assertEquals(1, afterEnd.completions);
    }

    @Test
    public void replaySubjectKeepsItsErrorForLateSubscribers() {
        List<Throwable> undeliverable = new ArrayList<>();
        FlowPlugins.setErrorHandler(undeliverable::add);
        IllegalStateException failure = new IllegalStateException("boom");
        ReplaySubject<Integer> subject = new ReplaySubject<>(2);
        subject.onNext(1);
        subject.onError(failure);
        subject.onNext(2);
        subject.onError(new IllegalStateException("ignored once done"));

        RecordingSubscriber<Integer> late = new RecordingSubscriber<>(0);
        subject.subscribe(late);
        assertEquals(Collections.singletonList(1), late.values);
        assertEquals(1, late.errors.size());
        assertSame(failure, late.errors.get(0));
        assertEquals(0, late.completions);
        assertTrue(undeliverable.isEmpty());
    }
}
