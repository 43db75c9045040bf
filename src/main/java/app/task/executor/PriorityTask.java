/*
 * Renames its worker thread and sets that thread's priority, runs doWork unless paused, then posts
 * onFinished to the main thread through TaskRunner.postToMain. If doWork throws, onFinished is
 * never posted. compareTo orders tasks by ascending priority, so a PriorityBlockingQueue takes
 * lower values first.
 */
package app.task.executor;

import android.os.Process;
import android.text.TextUtils;

public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    public String tag;
    public boolean paused;
    public int priority = 10;

    @Override
    public int compareTo(PriorityTask other) {
        return this.priority > other.priority ? 1 : (this.priority < other.priority ? -1 : 0);
    }

    @Override
    public final void run() {
        // Process.setThreadPriority takes a Linux nice value, so the default of 10 runs below
        // normal priority. The name and priority stay on the pooled thread after this task ends.
        Process.setThreadPriority(this.priority);
        if (!TextUtils.isEmpty(this.tag)) {
            Thread.currentThread().setName(this.tag);
        }

        Process.setThreadPriority(this.priority);
        if (!TextUtils.isEmpty(this.tag)) {
            Thread.currentThread().setName(this.tag);
        }

        if (!this.paused) {
            this.doWork();
            // Report completion on the main thread.
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    PriorityTask.this.onFinished();
                }
            });
        }

    }

    public void onFinished() {
    }

    public abstract void doWork();
}
