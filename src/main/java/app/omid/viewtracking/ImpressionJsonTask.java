/*
 * Sends the payload to every tracked session whose id is in targetIds, without comparing it to
 * earlier state. doInBackground serialises the payload off the main thread. onPostExecute forwards
 * the string with the task's timestamp to each matching session's publisher, then informs the
 * listener.
 */
package app.omid.viewtracking;

import ads.session.AdSessionImpl;
import measurement.sdk.library.core.internal.session.SessionTracker;

import java.util.HashSet;

import org.json.JSONObject;

public class ImpressionJsonTask extends SessionJsonTask {

    public ImpressionJsonTask(JsonSource jsonSource, HashSet<String> targetIds, JSONObject payload,
                              long timestamp) {
        super(jsonSource, targetIds, payload, timestamp);
    }

    @Override
    public void notifyListener(String result) {
        // Sessions receive the result before the listener runs, and so before a serial executor
        // can start the next queued task.
        notifySessions(result);
        super.notifyListener(result);
    }

    public String buildJsonString(Object... params) {
        return payload.toString();
    }

    public final void notifySessions(String result) {
        SessionTracker tracker = SessionTracker.getInstance();
        // With no tracker, no session is notified, but the listener is still called so the queue
        // keeps moving.
        if (tracker != null) {
            for (AdSessionImpl session : tracker.getSessions()) {
                final String id = session.getId();
                if (targetIds.contains(id)) {
                    session.getPublisher().OooOOOO(result, timestamp);
                }
            }
        }
    }


    @Override
    public Object doInBackground(Object[] params) {
        return buildJsonString(params);
    }

    @Override
    public void onPostExecute(Object s) {
        notifyListener((String) s);
    }
}
