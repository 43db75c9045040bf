package ads.container;

import org.json.JSONObject;

/**
 * A module on the message bus: messages whose "m_target" is its id are handed to it, and the
 * dispatcher's update lets it flush what it queued.
 */
public interface SdkIdProvider {
    int getModuleId();

    /**
     * Takes a new id from the dispatcher for a module created without one, and returns it.
     */
    int generateModuleId();

    void onRemoved();

    void update();

    void handleMessage(JSONObject message);
}
