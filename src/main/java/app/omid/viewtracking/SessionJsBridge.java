package app.omid.viewtracking;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Every task is built with this bridge as its JSON source and goes through the one executor given
 * at construction.
 */
public class SessionJsBridge implements JsonTasks.BaseJsonTask.JsonSource{
    public final JsonTasks.SerialTaskExecutor executor;
    public JSONObject sessionData;

    public SessionJsBridge(JsonTasks.SerialTaskExecutor executor) {
        this.executor = executor;
    }
    public void finishSession() {
        JsonTasks.EmptyJsonTask emptyJsonTask = new JsonTasks.EmptyJsonTask(this);
        executor.enqueue(emptyJsonTask);
    }

    public void sendTrackedEvent(final JSONObject sessionData, final HashSet<String> trackedIds, long nanoTime) {
        final JsonTasks.ValidatedJsonTask validatedJsonTask = new JsonTasks.ValidatedJsonTask(this, trackedIds, sessionData, nanoTime);
        executor.enqueue(validatedJsonTask);
    }

    public void sendAdEvent(final JSONObject sessionData, final HashSet<String> failedNames, long nanoTime) {
        final JsonTasks.ImpressionJsonTask nativeAdEventTask = new JsonTasks.ImpressionJsonTask(this, failedNames, sessionData, nanoTime);
        executor.enqueue(nativeAdEventTask);
    }

    @Override
    @VisibleForTesting
    public void setJson(JSONObject json) {
        // Tasks read and replace the shared session JSON through these accessors.
        sessionData = json;
    }

    @Override
    @VisibleForTesting
    public JSONObject getJson() {
        return sessionData;
    }
}
