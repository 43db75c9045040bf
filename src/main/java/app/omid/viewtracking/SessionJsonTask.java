/*
 * Base for tasks that carry a JSON payload, the set of session ids it targets, and a timestamp
 * passed on to those sessions.
 */
package app.omid.viewtracking;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class SessionJsonTask extends BaseJsonTask {

    public final HashSet<String> targetIds;
    public final JSONObject payload;
    public final long timestamp;

    public SessionJsonTask(JsonSource jsonSource, HashSet<String> targetIds, JSONObject payload,
                           long timestamp) {
        super(jsonSource);
        // Copies the ids so later changes to the caller's set do not affect this task.
        this.targetIds = new HashSet<>(targetIds);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
