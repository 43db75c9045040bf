package ads.container;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The remote logger of the log session: the session and controller it reports for, the device
 * data it adds, and the executor its reports run on. It decodes nothing. No log server is known
 * here, so nothing is sent.
 */
public class StringDecoder {
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Map<String, Object> deviceData = new HashMap<>();
    public String sessionId = "";
    public String controllerVersion = "";

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setControllerVersion(String controllerVersion) {
        this.controllerVersion = controllerVersion;
    }
}
