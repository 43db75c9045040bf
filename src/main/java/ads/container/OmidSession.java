package ads.container;

import org.json.JSONObject;

/**
 * The open-measurement session of one AdColony ad, made from the "iab" settings the controller
 * sends with it (AdColonyInterstitial.a(JSONObject)). The measurement session itself
 * (ads.session) is joined in with the measurement issue; until then start() only marks the session
 * started, and OooOOo0 (the user's click before the app is left) has no session to report to.
 */
public class OmidSession {
    public static final int CREATED = 0;
    public static final int STARTED = 2;

    public JSONObject iab;
    public int state = CREATED;

    public OmidSession(JSONObject iab) {
        this.iab = iab;
    }

    public int getState() {
        return state;
    }

    public void start() {
        state = STARTED;
    }

    public void OooOOo0() {
    }
}
