package ads.container;

import org.json.JSONArray;

/**
 * The AdColony code's log session: its levels, set from the launch response, and its remote
 * logger. This is not an open-measurement session.
 */
public class AdSession {
    /**
     * Entries up to this level would be sent to the remote log; up to printLevel they are printed.
     */
    public static int sendLevel = 1;
    public static int printLevel = 3;
    public static boolean logPrivate;

    public StringDecoder stringDecoder;
    public JSONArray modules = new JSONArray();

    public void init() {
        stringDecoder = new StringDecoder();
    }

    public StringDecoder getStringDecoder() {
        return stringDecoder;
    }

    /**
     * The modules whose logs the launch response asks for.
     */
    public void setModules(JSONArray modules) {
        this.modules = modules;
    }
}
