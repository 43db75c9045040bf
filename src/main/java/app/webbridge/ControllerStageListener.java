/*
 * Declares callbacks for a controller stage that has loaded, is ready, or has failed with a reason
 * string.
 */
package app.webbridge;

public interface ControllerStageListener {

    void handleControllerStageLoaded();
    void handleControllerStageReady();
    void handleControllerStageFailed(String reason);

}
