/*
 * Serves as the base for the AsyncTasks that TaskQueue runs. Subclasses build a string in
 * doInBackground, onPostExecute hands it to notifyComplete, and notifyComplete tells the listener
 * so the next task can start. The callback holds the result that tasks share.
 */
package app.omid.session;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask {
    public interface JsonTaskListener {
        void onTaskFinished(JsonTask task);
    }

    public interface JsonTaskCallback {
        void setResult(JSONObject result);

        JSONObject getResult();
    }

    public JsonTaskListener listener;
    public final JsonTaskCallback callback;

    public JsonTask(JsonTaskCallback callback) {
        this.callback = callback;
    }

    public void setListener(JsonTaskListener taskListener) {
        listener = taskListener;
    }

    /**
     * Subclasses must call super, or the queue never starts its next task; the result itself is
     * ignored here.
     */
    public void notifyComplete(final String result) {
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    public void executeOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    public void onPostExecute(Object result) {
        notifyComplete((String) result);
    }
}
