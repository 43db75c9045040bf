/*
 * Job that clears the shared JSON state in the background and finishes with a null result, so
 * later click tasks no longer compare against the earlier state.
 */
package ads.task.base;

public class DefaultTask extends AsyncJob {

    public DefaultTask(JsonHolder listener) {
        super(listener);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return buildResult(params);
    }

    public String buildResult(Object... params) {
        listener.setResponse(null);
        return null;
    }
}
