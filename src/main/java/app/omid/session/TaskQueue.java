/*
 * Keeps pending JSON tasks in a FIFO deque and starts each one only after the previous one reports
 * completion. enqueue registers the queue as each task's listener, and that is what chains one
 * task's completion to the next task's start.
 */
package app.omid.session;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one at a time on a single-thread executor.
public class TaskQueue implements JsonTask.JsonTaskListener {
    public final ArrayDeque<JsonTask> tasks = new ArrayDeque<>();
    public JsonTask currentTask = null;
    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, workQueue);

    @Override
    public void onTaskFinished(JsonTask task) {
        currentTask = null;
        startNext();
    }

    public final void startNext() {
        currentTask = tasks.poll();

        if (currentTask != null) {
            currentTask.executeOn(executor);
        }
    }

    public void enqueue(JsonTask task) {
        task.setListener(this);
        tasks.add(task);

        // While a task runs, new ones wait until its completion calls startNext.
        if (currentTask == null) {
            startNext();
        }
    }
}
