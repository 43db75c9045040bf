/*
 * Sends a payload only when its view state differs from the one last stored in the shared
 * JsonSource. When the state has changed, doInBackground stores the payload as the new baseline
 * and returns its string. onPostExecute notifies the matching sessions only for a non-empty
 * result. It always informs the listener so the serial queue advances.
 */
package app.omid.viewtracking;

import ads.session.AdSessionImpl;
import measurement.sdk.library.core.internal.session.SessionTracker;
import utils.ViewJsonUtils;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class ValidatedJsonTask extends SessionJsonTask {

    public ValidatedJsonTask(JsonSource jsonSource, HashSet<String> targetIds, JSONObject payload,
                             long timestamp) {
        super(jsonSource, targetIds, payload, timestamp);
    }

    @Override
    public void notifyListener(String result) {
        // A null result means the state was unchanged: sessions are skipped but the listener still
        // runs.
        if (!TextUtils.isEmpty(result)) {
            notifySessions(result);
        }
        super.notifyListener(result);
    }

    // Returns null when the payload is equivalent to the last one sent.
    public String buildValidatedJson(Object... params) {
        if (ViewJsonUtils.viewStatesEqual(payload, jsonSource.getJson())) {
            return null;
        }
        // The payload is stored before returning, so the next queued task compares against this
        // one.
        jsonSource.setJson(payload);
        return payload.toString();
    }

    public final void notifySessions(String result) {
        SessionTracker tracker = SessionTracker.getInstance();
        if (tracker != null) {
            for (AdSessionImpl session : tracker.getSessions()) {
                final String id = session.getId();
                // Only sessions whose id is in targetIds get the update.
                if (targetIds.contains(id)) {
                    session.getPublisher().OooOO0(result, timestamp);
                }
            }
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return buildValidatedJson(params);
    }

    @Override
    public void onPostExecute(Object s) {
        notifyListener((String) s);
    }
}
