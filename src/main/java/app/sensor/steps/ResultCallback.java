/*
 * Contract for delivering a list of results to a single method.
 */
package app.sensor.steps;

import java.util.List;

public interface ResultCallback {
    public void onResult(List<Object> result);
}
