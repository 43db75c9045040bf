/*
 * Adds the session ids, JSON snapshot and pass timestamp that CheckedTask and ImpressionTask
 * share.
 */
package app.omid.session;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class TimedTask extends JsonTask {
    public final HashSet<String> adIds;
    public final JSONObject sessionData;
    public final long timestamp;

    public TimedTask(JsonTaskCallback callback, HashSet<String> adSessions, JSONObject json, long timeNanos) {
        super(callback);
        // The set is copied, so the caller can clear its own set after enqueueing without
        // affecting this task.
        adIds = new HashSet<>(adSessions);
        sessionData = json;
        timestamp = timeNanos;
    }
}
