/*
 * Callback that receives a time; requestSync passes epoch milliseconds.
 */
package app.sensor.steps;

public interface SyncCallback {
    void onTimeReached(long time);
}
