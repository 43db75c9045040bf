/*
 * Reports a JSON view state as a click to matching ad sessions, but only when it differs from the
 * state the shared JsonHolder already holds. doInBackground compares and stores the payload.
 * onPostExecute then gets the string or null on the main thread, and notifyCallback forwards a
 * non-empty string to each registered session whose id is in trackingKeys before signaling
 * completion.
 */
package ads.task.base;

import adsession.ActiveAdSession;
import registry.SessionRegistry;
import utils.ViewJsonUtils;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class ClickTrackingTask extends BaseTask {

    public ClickTrackingTask(JsonHolder jsonHolder, HashSet<String> trackingKeys, JSONObject payload, long timestamp) {
        super(jsonHolder, trackingKeys, payload, timestamp);
    }

    @Override
    public void notifyCallback(String result) {
        // A null result means the state was unchanged, so no click is reported, but the queue is
        // still notified so the next job runs.
        if (!TextUtils.isEmpty(result)) {
            trackClick(result);
        }

        super.notifyCallback(result);
    }

    // Returns null when the payload equals the state already held.
    public String buildResult(Object... params) {
        if (ViewJsonUtils.viewStatesEqual(payload, listener.getResponse())) {
            return null;
        }

        // Storing the payload makes it the baseline, so a following click task with an equal
        // payload returns null.
        listener.setResponse(payload);
        return payload.toString();
    }

    public final void trackClick(String jsonString) {
        SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        if (sessionRegistry != null) {
            for (ActiveAdSession adSession : sessionRegistry.getSessions()) {
                if (trackingKeys.contains(adSession.getId())) {
                    adSession.getPublisher().notifyClick(jsonString, timestamp);
                }
            }
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return buildResult(params);
    }

    @Override
    public void onPostExecute(Object o) {
        notifyCallback((String) o);
    }
}
