/*
 * Serializes a view-tree snapshot on the worker thread and, back on the main thread, reports it as
 * validated to each registered session whose id is in the task's set. A snapshot that matches the
 * result already stored in the shared callback is dropped, so an unchanged tree produces no
 * report.
 */
package app.omid.session;

import app.adsession.AdSessionImpl;
import ads.session.core.AdSessionRegistry;
import app.ads.measurement.viewability.omid.util.OmidJsonUtils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public class CheckedTask extends TimedTask {
    public CheckedTask(JsonTaskCallback callback, HashSet<String> adSessions, JSONObject sessionData, long timeNanos) {
        super(callback, adSessions, sessionData, timeNanos);
    }

    @Override
    public void notifyComplete(String result) {
        // A null or empty result means the snapshot matched the previous one, so no publisher is
        // notified, but super still runs and the queue advances.
        if (!TextUtils.isEmpty(result)) {
            notifyValidatedTrackers(result);
        }

        super.notifyComplete(result);
    }

    // Returns null when the data equals the last stored result.
    public String buildValidatedJson(Object... params) {
        if (OmidJsonUtils.isSameJson(sessionData, callback.getResult())) {
            return null;
        } else {
            // Storing the snapshot here makes it the baseline that the next CheckedTask compares
            // against.
            callback.setResult(sessionData);
            return sessionData.toString();
        }
    }

    public final void notifyValidatedTrackers(String result) {
        AdSessionRegistry registry = AdSessionRegistry.getInstance();

        if (registry != null) {
            Collection<AdSessionImpl> sessions = registry.getSessions();

            for (AdSessionImpl session : sessions) {
                if (adIds.contains(session.getSessionId())) {
                    session.getPublisher().trackValidated(result, timestamp);
                }
            }
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return buildValidatedJson(params);
    }

    @Override
    public void onPostExecute(Object result) {
        notifyComplete((String) result);
    }
}
