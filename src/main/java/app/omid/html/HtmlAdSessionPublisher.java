/*
 * Runs ad-session measurement inside a WebView that this publisher creates for itself. The
 * overriding OooO00o defers to the superclass and then builds that WebView: it enables JavaScript,
 * runs the stored script, injects one verification script per entry of the constructor's map, and
 * records the build time. OooOO0 later schedules the same WebView for destruction after a delay
 * and clears the field. OooO0o copies the context's verification scripts into a JSON object keyed
 * by their map keys before handing off to OooO0oO.
 */
package app.omid.html;

import adsession.ActiveAdSession;
import adsession.AdSessionContext;
import adsession.VerificationScript;
import registry.ContextHolder;
import registry.WebViewBridge;
import utils.NanoClock;
import utils.ViewJsonUtils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;

import com.iab.omid.library.ironsrc.publisher.AdSessionStatePublisher;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HtmlAdSessionPublisher extends AdSessionStatePublisher {

    public final String script;
    /**
     * Null until createWebView runs; OooOO0 treats null as a lifetime that has already reached the
     * minimum.
     */
    public Long startTimeNanos = null;
    public Map<String, VerificationScript> verificationScriptsById;
    public WebView webView;

    public HtmlAdSessionPublisher(Map<String, VerificationScript> verificationScriptsById, String script) {
        this.verificationScriptsById = verificationScriptsById;
        this.script = script;
    }

    @Override
    public void OooO00o() {
        super.OooO00o();
        createWebView();
    }

    @Override
    public void OooO0o(ActiveAdSession activeAdSession, AdSessionContext adSessionContext) {
        JSONObject properties = new JSONObject();
        Map<String, VerificationScript> verificationScriptsById = adSessionContext.getVerificationScriptsById();
        for (String adSessionId : verificationScriptsById.keySet()) {
            ViewJsonUtils.putSafe(properties, adSessionId, verificationScriptsById.get(adSessionId));
        }
        OooO0oO(activeAdSession, adSessionContext, properties);
    }

    @Override
    public void OooOO0() {
        super.OooOO0();
        long minimumTime = 4000;
        // The delay is 4000 ms minus the WebView's age, never below 2000 ms. After 1500 ms it
        // waits 2500 ms, after 10000 ms it waits 2000 ms, and with no start time it waits 2000 ms.
        long lifetime = startTimeNanos == null ? minimumTime : TimeUnit.MILLISECONDS.convert(NanoClock.nanoTime() - startTimeNanos, TimeUnit.NANOSECONDS);
        long remainingTime = Math.max(minimumTime - lifetime, 2000L);
        new Handler().postDelayed(new Runnable() {
            // This field is set when the Runnable is constructed, so it captures the WebView
            // before the field is nulled below; reading the field inside run would find null.
            public WebView view = getWebView(HtmlAdSessionPublisher.this);

            public void run() {
                view.destroy();
            }
        }, remainingTime);
        webView = null;
    }

    public static WebView getWebView( HtmlAdSessionPublisher session) {
        return session.webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void createWebView() {
        webView = new WebView(ContextHolder.getInstance().getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        OooO0OO(webView);
        WebViewBridge.getInstance().executeScript(webView, script);

        for (String key : verificationScriptsById.keySet()) {
            VerificationScript verificationScript = verificationScriptsById.get(key);
            String scriptURL = verificationScript.getUrl().toExternalForm();
            WebViewBridge.getInstance().injectVerificationScript(webView, scriptURL, key);
        }
        startTimeNanos = NanoClock.nanoTime();
    }
}
