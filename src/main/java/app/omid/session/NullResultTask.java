/*
 * Clears the shared stored result on the worker thread and completes with null, which only
 * advances the queue.
 */
package app.omid.session;

public class NullResultTask extends JsonTask {
    public NullResultTask(JsonTaskCallback callback) {
        super(callback);
    }

    public String buildResult(Object... params) {
        callback.setResult(null);

        return null;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return buildResult(params);
    }
}
