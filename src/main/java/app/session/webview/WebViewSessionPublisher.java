/*
 * Creates its own WebView, loads the session script and one verification script per resource into
 * it, and destroys it after a delay. OooO00o creates the view after the superclass step. OooO0o
 * collects each resource's verification parameters into a JSON object keyed by name. OooOOO drops
 * the view reference and schedules destroy, with a delay that depends on the view's age as
 * measured from startTimeNanos.
 */
package app.session.webview;

import ads.session.AdSessionContext;
import ads.session.AdSessionImpl;
import ads.session.VerificationScriptResource;
import measurement.sdk.library.core.internal.session.AppContextHolder;
import measurement.sdk.library.core.internal.session.WebViewJsBridge;
import utils.NanoClock;
import utils.ViewJsonUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iab.omid.library.adcolony.publisher.AdSessionStatePublisher;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WebViewSessionPublisher extends AdSessionStatePublisher {

    public WebView webView;
    public final String sessionName;
    public Map<String, VerificationScriptResource> verificationResources;
    /**
     * Null until initWebView runs. While it is null, OooOOO takes the full 4000 ms as the age,
     * which yields the 2000 ms floor.
     */
    public Long startTimeNanos = null;


    public WebViewSessionPublisher(Map<String, VerificationScriptResource> verificationResources, String sessionName) {

        this.verificationResources = verificationResources;
        this.sessionName = sessionName;
    }

    @Override
    public void OooO00o() {
        super.OooO00o();
        initWebView();
    }

    @Override
    public void OooO0o(AdSessionImpl session, AdSessionContext context) {

        JSONObject properties = new JSONObject();
        Map<String, VerificationScriptResource> resources = context.getResourceMap();
        // Iterates the context's resource map, not the map given to the constructor.
        for (String name : resources.keySet()) {
            VerificationScriptResource resource = resources.get(name);
            ViewJsonUtils.putSafe(properties, name, resource.getVerificationParameters());
        }
        OooO0oO(session, context, properties);
    }


    @Override
    public void OooOOO() {
        super.OooOOO();
        // The WebView is destroyed no earlier than 2 s from now and at least 4 s after it was created.
        long minTime = 4000;
        long delay = minTime;
        if (startTimeNanos != null) {
            long nanoDelay = NanoClock.nanoTime() - startTimeNanos;
            delay = TimeUnit.MILLISECONDS.convert(nanoDelay, TimeUnit.NANOSECONDS);
        }
        // For example, age 1500 ms gives max(2500, 2000) = 2500 ms, and age 3000 ms gives
        // max(1000, 2000) = 2000 ms.
        delay = Math.max(minTime - delay, 2000L);
        // new Handler() binds to the calling thread's Looper, so OooOOO must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {

            // Captures the WebView when the Runnable is built, before the field is nulled below,
            // so run still destroys that view.
            public WebView webView = getWebView(WebViewSessionPublisher.this);

            @Override
            public void run() {
                webView.destroy();
            }
        }, delay);
        webView = null;
    }

    public static WebView getWebView(WebViewSessionPublisher handler) {
        return handler.webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        Context ctx = AppContextHolder.getInstance().getContext();
        webView = new WebView(ctx);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        OooO0OO(webView);
        // The session script is injected before any verification script.
        WebViewJsBridge.getInstance().executeJavascript(webView, sessionName);
        Set<String> keys = verificationResources.keySet();
        for (String key : keys) {
            String aUrl = verificationResources.get(key).getResourceUrl().toExternalForm();
            WebViewJsBridge.getInstance().injectVerificationScript(webView, aUrl, key);
        }
        // Set last, so the view's age counts from after all scripts were injected.
        startTimeNanos = NanoClock.nanoTime();
    }
}
