package app.task.executor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NamedThreadPoolTest {

    @Test
    public void aLaterPoolsRejectedTaskRunsOnceItsQueueHasRoom() throws InterruptedException {
        NamedThreadPool.getOrCreate("first-pool", 1, 1, 1L, TimeUnit.SECONDS, false);
        NamedThreadPool pool = NamedThreadPool.getOrCreate("later-pool", 1, 1, 1L, TimeUnit.SECONDS, false);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch overflowRan = new CountDownLatch(1);
        // One task holds the only thread and 16 fill the queue, so the next one is rejected.
        for (int i = 0; i < 17; i++) {
            pool.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        pool.execute(overflowRan::countDown);
        assertTrue(pool.hasPendingTasks());

        release.countDown();
        assertTrue(overflowRan.await(5, TimeUnit.SECONDS));
    }
}
