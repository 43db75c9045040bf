/*
 * Static hub offering three ways to run work: the main-thread Handler, one background
 * HandlerThread that runs posted tasks one after another, and a lazily built shared pool tagged
 * sdk-thread-pool for PriorityTask instances. Everything is set up in the static initializer when
 * the class first loads.
 */
package app.task.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class TaskRunner {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Handler backgroundHandler;
    public static LazyTaskExecutor lazyExecutor;
    public static HandlerThread backgroundThread = new HandlerThread("single-task-thread");
    public static int threadCount = 1;

    public static void postToBackground(PriorityTask runnable) {
        backgroundHandler.post(runnable);
    }

    public static int getThreadCount() {
        return threadCount;
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayedToMain(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void executeLazy(PriorityTask runnable) {
        lazyExecutor.execute(runnable);
    }

    static {
        // The worker count is cores minus one, clamped to the range 1 to 6. For example, 8 cores
        // give 7 and then 6, 2 cores give 1, and 1 core gives 0 and then 1.
        threadCount = Runtime.getRuntime().availableProcessors() - 1;
        if (threadCount < 1) {
            threadCount = 1;
        }

        if (threadCount > 6) {
            threadCount = 6;
        }

        // The thread must be started before getLooper can return the looper that the background
        // handler needs.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        lazyExecutor = new SdkPoolProvider();
    }

    public static class SdkPoolProvider extends LazyTaskExecutor {
        public SdkPoolProvider() {
        }

        @Override
        public NamedThreadPool createPool() {
            return NamedThreadPool.getOrCreate("sdk-thread-pool", TaskRunner.getThreadCount(), 6, 60L, TimeUnit.SECONDS, true);
        }
    }
}
