/*
 * Turns each measurement pass into a task on a TaskQueue rather than handling it inline. There are
 * three kinds of task: a view-tree snapshot for on-screen sessions, root bounds for sessions whose
 * ad view is not attached, or a clear request. Every task receives this recorder as its
 * JsonHolder, which exposes lastStats to it through getLastStats and setLastStats.
 */
package app.cylalix.session;

import app.cylalix.session.stats.ClearTask;
import app.cylalix.session.stats.ObstructionStatsTask;
import app.cylalix.session.stats.StatsSink;
import app.cylalix.session.stats.TaskQueue;
import app.cylalix.session.stats.ViewStatsTask;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class SessionStatsRecorder implements StatsSink.JsonHolder {

    /**
     * Latest stats kept for the queued tasks; null until something calls setLastStats.
     */
    public JSONObject lastStats;
    public final TaskQueue taskQueue;

    public SessionStatsRecorder(TaskQueue stackTaskQueue) {
        this.taskQueue = stackTaskQueue;
    }

    public void clearStats() {
        taskQueue.enqueue(new ClearTask(this));
    }

    /**
     * The same session-id set object is passed along, so later changes to it are visible to the
     * task.
     */
    public void queueViewStats(JSONObject rootViewInfo, HashSet<String> parentSessionIds, double timestampMillis) {
        ViewStatsTask task = new ViewStatsTask(this, parentSessionIds, rootViewInfo, timestampMillis);
        taskQueue.enqueue(task);
    }

    public void queueObstructionStats(JSONObject rootViewInfo, HashSet<String> obstructionFor, double timestampMillis) {
        ObstructionStatsTask task = new ObstructionStatsTask(this, obstructionFor, rootViewInfo, timestampMillis);
        taskQueue.enqueue(task);
    }

    @Override
    @VisibleForTesting
    public JSONObject getLastStats() {
        return lastStats;
    }

    @Override
    @VisibleForTesting
    public void setLastStats(JSONObject lastStats) {
        this.lastStats = lastStats;
    }
}
