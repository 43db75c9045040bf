/*
 * Adapts a ResultCallback into a SyncCallbackBase whose onTimeReached ignores the time and calls
 * onResult with null, doing nothing when the callback is null.
 */
package app.sensor.steps;

public class SyncCallbacks {

    public static SyncCallbackBase wrap(final ResultCallback listener) {
        return (new SyncCallbacks.ListenerAdapter(listener));
    }

    public static class ListenerAdapter extends SyncCallbackBase {
        public ListenerAdapter(ResultCallback listener) {
            super(listener);
        }
        @Override
        public void onTimeReached(long time) {
            if (callback != null) callback.onResult(null);
        }
    }
}
