package app.sensor.steps;

/**
 * A sync trigger that hands its result to a ResultCallback.
 */
public abstract class SyncCallbackBase implements SyncCallback {

    public ResultCallback callback;

    public SyncCallbackBase(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Called once the result has been handled; the trigger keeps no state to clear.
     */
    public void reset() {
    }
}
