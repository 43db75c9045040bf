/*
 * Turns session events into tasks and hands them to the executor given at construction. Each task
 * receives this bridge as its JSON source, so tasks can read and replace sessionData through
 * getJson and setJson. That field is the only state they share.
 */
package app.omid.viewtracking;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

public class SessionJsBridge implements BaseJsonTask.JsonSource{
    public final SerialTaskExecutor executor;
    public JSONObject sessionData;

    public SessionJsBridge(SerialTaskExecutor executor) {
        this.executor = executor;
    }
    public void finishSession() {
        // Unlike the two event methods, this task carries only the bridge, with no ids, data or
        // timestamp.
        EmptyJsonTask emptyJsonTask = new EmptyJsonTask(this);
        executor.enqueue(emptyJsonTask);
    }

    public void sendTrackedEvent(final JSONObject sessionData, final HashSet<String> trackedIds, long nanoTime) {
        final ValidatedJsonTask validatedJsonTask = new ValidatedJsonTask(this, trackedIds, sessionData, nanoTime);
        executor.enqueue(validatedJsonTask);
    }

    public void sendAdEvent(final JSONObject sessionData, final HashSet<String> failedNames, long nanoTime) {
        final ImpressionJsonTask nativeAdEventTask = new ImpressionJsonTask(this, failedNames, sessionData, nanoTime);
        executor.enqueue(nativeAdEventTask);
    }

    @Override
    @VisibleForTesting
    public void setJson(JSONObject json) {
        sessionData = json;
    }

    @Override
    @VisibleForTesting
    public JSONObject getJson() {
        return sessionData;
    }
}
