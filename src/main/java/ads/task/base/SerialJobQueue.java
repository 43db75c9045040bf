/*
 * Keeps at most one job running. enqueue registers the queue as the job's callback and starts the
 * job if nothing is active. Each finished job triggers runNext, which polls the next pending job.
 * With the single-thread executor, this makes jobs run one at a time in enqueue order.
 */
package ads.task.base;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued jobs one after another on a single-thread executor.
 */
public class SerialJobQueue implements AsyncJob.JobCallback {

    public final ArrayDeque<AsyncJob> pendingJobs = new ArrayDeque<>();
    /**
     * Null exactly when no job is running; enqueue checks it to decide whether to start one.
     */
    public AsyncJob activeJob = null;

    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            1, 1, 1, TimeUnit.SECONDS, workQueue);

    @Override
    public void onJobFinished(AsyncJob job) {
        // Reached from onPostExecute on the main thread after the job's own handling, for example
        // after a click was reported.
        activeJob = null;

        runNext();
    }

    public final void runNext() {
        activeJob = pendingJobs.poll();
        if (activeJob != null) {
            activeJob.executeOn(threadPoolExecutor);
        }
    }

    public void enqueue(AsyncJob job) {
        job.setCallback(this);
        pendingJobs.add(job);

        if (activeJob == null) {
            runNext();
        }
    }

}
