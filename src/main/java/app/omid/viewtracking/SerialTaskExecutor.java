/*
 * Runs BaseJsonTasks one at a time, in enqueue order, on a single-thread pool. enqueue registers
 * this object as the task's listener and starts work only when nothing is running. Each completion
 * clears running and polls the next task, so a task starts only after the previous one has
 * finished.
 */
package app.omid.viewtracking;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialTaskExecutor implements BaseJsonTask.TaskListener {

    public final ArrayDeque<BaseJsonTask> pending = new ArrayDeque<>();
    public BaseJsonTask running = null;

    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            workQueue);

    @Override
    public void onTaskFinished(BaseJsonTask task) {
        running = null;
        runNext();
    }

    public final void runNext() {
        // On an empty deque poll returns null, which leaves running null so the next enqueue
        // starts work at once.
        running = pending.poll();
        if (running != null) {
            running.runOn(executor);
        }
    }

    public void enqueue(BaseJsonTask task) {
        task.setListener(this);
        pending.add(task);
        if (running == null) {
            runNext();
        }
    }

}
