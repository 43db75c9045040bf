/*
 * Clears the shared JSON source in the background and yields null, so the listener is told of
 * completion with no payload.
 */
package app.omid.viewtracking;

public class EmptyJsonTask extends BaseJsonTask {

    public EmptyJsonTask(JsonSource jsonSource) {
        super(jsonSource);
    }

    public String buildEmptyResult(Object... params) {
        jsonSource.setJson(null);
        return null;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Object stringObject = buildEmptyResult(params);
        return stringObject;
    }


}
