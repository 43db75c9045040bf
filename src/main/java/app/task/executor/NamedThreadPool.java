/*
 * Keeps one ThreadPoolExecutor per tag in a static registry and catches the work that executor
 * refuses. A rejected runnable lands in pendingTasks through QueueingRejectionHandler. A
 * QueueDrainer, scheduled on the shared single-thread scheduler every 1.5 seconds, resubmits one
 * pending task per tick through runNextPending. A task refused again goes back to the tail of
 * pendingTasks, so rejected work keeps cycling until the executor accepts it.
 */
package app.task.executor;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NamedThreadPool {
    public static HashMap<String, NamedThreadPool> pools = new HashMap();
    public ThreadPoolExecutor executor = null;
    public static ScheduledExecutorService scheduler;
    public Byte[] lock = new Byte[0];
    public Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue();

    public static NamedThreadPool getOrCreate(String tag, int coreThreads, int maxThreads, long timeOut, TimeUnit unit, boolean priority) {
        // A repeated tag returns the existing pool and ignores the new sizing arguments. The
        // constructor runs inside this lock.
        synchronized(pools) {
            NamedThreadPool pool = (NamedThreadPool)pools.get(tag);
            if (pool == null) {
                pool = new NamedThreadPool(coreThreads, maxThreads, timeOut, unit, priority);
                pools.put(tag, pool);
            }

            return pool;
        }
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            this.executor.execute(runnable);
        }

    }

    public final boolean hasPendingTasks() {
        return !this.pendingTasks.isEmpty();
    }

    public final void runNextPending() {
        synchronized(this.lock) {
            if (this.hasPendingTasks()) {
                // Only one pending task is resubmitted per call. A backlog of ten therefore needs
                // ten drainer ticks, the last at 13.5 seconds.
                Runnable runnableTask = (Runnable)this.pendingTasks.poll();
                if (runnableTask != null) {
                    this.execute(runnableTask);
                }
            }

        }
    }

    public NamedThreadPool(int coreThreads, int maxThreads, long timeOut, TimeUnit unit, boolean priority) {
        // The scheduler is static and created only while still null. Each pool schedules its own
        // QueueDrainer on it.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Periodically retries tasks that were rejected by the executor.
        scheduler.scheduleAtFixedRate(new QueueDrainer(), 0L, 1500L, TimeUnit.MILLISECONDS);

        // PriorityBlockingQueue(16) only sets an initial capacity and grows without bound, so with
        // priority true the executor keeps coreThreads threads. LinkedBlockingQueue(16) holds 16
        // tasks, after which threads grow toward maxThreads and further tasks are rejected. The
        // priority queue orders tasks by compareTo.
        BlockingQueue q = priority ? new PriorityBlockingQueue(16) : new LinkedBlockingQueue(16);
        this.executor = new ThreadPoolExecutor(coreThreads, maxThreads, timeOut, unit, (BlockingQueue)q, new QueueingRejectionHandler());
    }

    public class QueueingRejectionHandler implements RejectedExecutionHandler {
        public QueueingRejectionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            NamedThreadPool.this.pendingTasks.offer(r);
        }
    }

    public class QueueDrainer implements Runnable {
        public QueueDrainer() {
        }

        @Override
        public void run() {
            NamedThreadPool.this.runNextPending();
        }
    }
}
