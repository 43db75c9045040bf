package app.fitness.core.common.base.util;

import android.os.SystemClock;

/**
 * The stopwatch of a workout: it adds up the time between start and pause, in milliseconds, until
 * release sets it back to zero.
 */
public class SportTimeCounter {

    public static SportTimeCounter instance;

    private long elapsedBeforeStart;
    private long startedAt;
    private boolean running;

    public static synchronized SportTimeCounter getInstance() {
        if (instance == null) {
            instance = new SportTimeCounter();
        }
        return instance;
    }

    /**
     * Starting while already running keeps the running interval as it is.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        running = true;
    }

    public synchronized void pause() {
        if (!running) {
            return;
        }
        elapsedBeforeStart += SystemClock.elapsedRealtime() - startedAt;
        running = false;
    }

    public synchronized void release() {
        elapsedBeforeStart = 0;
        running = false;
    }

    public synchronized long getElapsedTime() {
        if (running) {
            return elapsedBeforeStart + SystemClock.elapsedRealtime() - startedAt;
        }
        return elapsedBeforeStart;
    }
}
