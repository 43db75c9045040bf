/*
 * Adds the data a tracking job needs to AsyncJob: the session ids to notify, the JSON payload to
 * report and the timestamp sent with each notification.
 */
package ads.task.base;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncJob {

    public final HashSet<String> trackingKeys;
    public final JSONObject payload;
    public final long timestamp;

    public BaseTask(JsonHolder jsonHolder, HashSet<String> trackingKeys, JSONObject payload, long timestamp) {
        super(jsonHolder);

        // Copies the id set so later changes to the caller's set do not alter which sessions this
        // task notifies.
        this.trackingKeys = new HashSet<>(trackingKeys);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
