/*
 * Wraps an AsyncTask that computes a JSON string against a shared JsonSource and reports
 * completion to one optional listener. Subclasses supply doInBackground. onPostExecute casts the
 * result to String and calls notifyListener, which passes the task itself, not the string, to the
 * listener.
 */
package app.omid.viewtracking;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class BaseJsonTask extends AsyncTask {

    public TaskListener listener;
    public final JsonSource jsonSource;

    public BaseJsonTask(JsonSource jsonSource) {
        this.jsonSource = jsonSource;
    }

    public void setListener(TaskListener taskListener) {
        this.listener = taskListener;
    }

    // notifică taskListenerul
    public void notifyListener(String s) {
        // The field is copied to a local so the null check and the call use the same reference.
        TaskListener taskListener = listener;
        if (taskListener != null) {
            taskListener.onTaskFinished(this);
        }
    }

    public void runOn(ThreadPoolExecutor exec) {
        executeOnExecutor(exec);
    }

    @Override
    public void onPostExecute(Object s) {
        notifyListener((String) s);
    }

    public interface JsonSource {

        JSONObject getJson();

        void setJson(JSONObject json);
    }

    public interface TaskListener {
        void onTaskFinished(BaseJsonTask task);
    }
}
