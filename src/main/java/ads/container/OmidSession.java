package ads.container;

import ads.session.AdSession2;
import ads.session.AdSessionContext;
import adsession2.AdSessionConfiguration;

import com.iab.omid.library.adcolony.adsession.Owner;

import org.json.JSONObject;

/**
 * The open-measurement session of one AdColony ad, made from the "iab" settings the controller
 * sends with it (AdColonyInterstitial.a(JSONObject)). start() makes the measurement session
 * (ads.session) for the HTML ad in the ad's container web view, with the controller's partner,
 * tracks that web view, hands the session to the container (whose children become friendly
 * obstructions) and starts it. Without a partner (the SDK not activated) or a web view the
 * session's checks throw IllegalArgumentException. OooOOo0 (the user's click before the app is
 * left) reports nothing: the ad's own script owns its events.
 */
public class OmidSession {
    public static final int CREATED = 0;
    public static final int STARTED = 2;

    public JSONObject iab;
    public String adSessionId;
    public int state = CREATED;

    public OmidSession(JSONObject iab, String adSessionId) {
        this.iab = iab;
        this.adSessionId = adSessionId;
    }

    public int getState() {
        return state;
    }

    public void start() {
        AdContainer container = AppHost.getController().getAdManager().getAdContainers().get(adSessionId);
        AdUnit webView = container.getWebViews().isEmpty() ? null : container.getWebViews().values().iterator().next();
        AdSession2 session = AdSession2.create(AdSessionConfiguration.create(Owner.JAVASCRIPT, null, false),
                AdSessionContext.createHtml(AppHost.getController().getOmidPartner(), webView, null, null));
        session.registerAdView(webView);
        container.setViewabilityTracker(session);
        session.start();
        state = STARTED;
    }

    public void OooOOo0() {
    }
}
