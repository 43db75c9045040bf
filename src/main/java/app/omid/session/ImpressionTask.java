/*
 * Sends one ad session's snapshot to the publishers of matching registered sessions as
 * impressions. The JSON becomes a string on the worker thread and is delivered on the main thread.
 * Unlike CheckedTask, it never compares with or stores the previous result, so every snapshot is
 * reported.
 */
package app.omid.session;

import app.adsession.AdSessionImpl;
import ads.session.core.AdSessionRegistry;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class ImpressionTask extends TimedTask {
    public ImpressionTask(JsonTaskCallback callback, HashSet<String> adViewIds, JSONObject sessionData, long timeNanos) {
        super(callback, adViewIds, sessionData, timeNanos);
    }

    @Override
    public void notifyComplete(String result) {
        // There is no emptiness check here, so whatever doInBackground produced is forwarded
        // before super advances the queue.
        notifyImpressionTrackers(result);

        super.notifyComplete(result);
    }

    public String buildJsonString(Object... params) {
        return sessionData.toString();
    }

    public final void notifyImpressionTrackers(String result) {
        AdSessionRegistry registry = AdSessionRegistry.getInstance();

        if (registry != null) {
            Collection<AdSessionImpl> sessions = registry.getSessions();

            for (AdSessionImpl session : sessions) {
                if (adIds.contains(session.getSessionId())) {
                    session.getPublisher().trackImpressions(result, timestamp);
                }
            }
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return buildJsonString(params);
    }

    @Override
    public void onPostExecute(Object result) {
        notifyComplete((String) result);
    }
}
