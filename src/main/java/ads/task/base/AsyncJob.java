/*
 * Base for background jobs run as AsyncTask. A subclass computes a string result in the
 * background, and onPostExecute passes it to notifyCallback, which tells the registered
 * JobCallback that the job finished. Jobs share a JsonHolder through which they read and store the
 * last JSON state.
 */
package ads.task.base;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class AsyncJob extends AsyncTask {

    public interface JobCallback {
        void onJobFinished(AsyncJob job);
    }

    public interface JsonHolder {
        void setResponse(JSONObject json);
        JSONObject getResponse();
    }

    public JobCallback callback;
    public final JsonHolder listener;

    public AsyncJob(JsonHolder listener) {
        this.listener = listener;
    }

    public void setCallback(JobCallback callback) {
        this.callback = callback;
    }

    /**
     * The result string is not passed to the callback, so subclasses override this to act on it
     * before calling up.
     */
    public void notifyCallback(String result) {
        if (callback != null) {
            callback.onJobFinished(this);
        }
    }

    /**
     * Runs on the given executor instead of the default AsyncTask one, so the caller controls
     * ordering.
     */
    public void executeOn(ThreadPoolExecutor threadPoolExecutor) {
        executeOnExecutor(threadPoolExecutor);
    }

    @Override
    public void onPostExecute(Object o) {
        notifyCallback((String) o);
    }
}
