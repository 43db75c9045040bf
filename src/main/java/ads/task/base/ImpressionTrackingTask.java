/*
 * Reports its JSON payload as an impression, with the stored timestamp, to each registered ad
 * session whose id is in trackingKeys. Unlike the click task, it neither compares nor updates the
 * shared JsonHolder, so every queued impression is reported, even one identical to the last.
 */
package ads.task.base;

import adsession.ActiveAdSession;
import registry.SessionRegistry;

import java.util.HashSet;

import org.json.JSONObject;

public class ImpressionTrackingTask extends BaseTask {

    public ImpressionTrackingTask(JsonHolder jsonHolder, HashSet<String> trackingKeys, JSONObject payload, long timestamp) {
        super(jsonHolder, trackingKeys, payload, timestamp);
    }

    @Override
    public void notifyCallback(String result) {
        // Reports before signaling completion, so the queue starts the next job only after the
        // sessions were notified.
        trackImpression(result);
        super.notifyCallback(result);
    }

    public String buildResult(Object... params) {
        return payload.toString();
    }

    public final void trackImpression(String jsonString) {
        SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        if (sessionRegistry != null) {
            for (ActiveAdSession adSession : sessionRegistry.getSessions()) {
                if (trackingKeys.contains(adSession.getId())) {
                    adSession.getPublisher().notifyImpression(jsonString, timestamp);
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
