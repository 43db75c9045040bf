/*
 * Creates the three task kinds and enqueues them on one TaskQueue. It passes itself as the
 * callback, so every task reads and writes the same stored JSON result.
 */
package app.omid.session;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class JsonTaskRunner implements JsonTask.JsonTaskCallback {
    public final TaskQueue queue;
    /**
     * The last snapshot saved by CheckedTask for duplicate checks; NullResultTask sets it to null.
     */
    public JSONObject result;

    public JsonTaskRunner(TaskQueue taskQueue) {
        queue = taskQueue;
    }

    public void runNullTask() {
        queue.enqueue(new NullResultTask(this));
    }

    public void runCheckedTask(JSONObject sessionData, HashSet<String> adIds, long timeNanos) {
        queue.enqueue(new CheckedTask(JsonTaskRunner.this, adIds, sessionData, timeNanos));
    }

    public void runImpressionTask(JSONObject sessionData, HashSet<String> adIds, long timeNanos) {
        queue.enqueue(new ImpressionTask(JsonTaskRunner.this, adIds, sessionData, timeNanos));
    }

    @Override
    @VisibleForTesting
    public void setResult(JSONObject taskResult) {
        result = taskResult;
    }

    @Override
    @VisibleForTesting
    public JSONObject getResult() {
        return result;
    }
}
