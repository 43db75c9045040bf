/*
 * Builds JavaScript text and runs it in a WebView through loadUrl. Most public methods go through
 * invokeBridge: it guards the call on window.omidBridge being defined, turns the arguments into
 * text with appendArguments, and passes the script to executeScript, which picks the thread.
 * injectVerificationScript and evaluateScript load their script directly, with no guard and no
 * thread hop.
 */
package ads.session.core;

import ads.tracking.omid.app.sdk.util.Logger;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

/**
 * Bridge wrapper to access JavaScript functions. This is used by OMID components.
 */
public class OmidJsBridge {

    public static OmidJsBridge instance = new OmidJsBridge();

    public final static OmidJsBridge getInstance() {
        return instance;
    }

    public void init(WebView webView, JSONObject initData) {
        invokeBridge(webView, "init", initData);
    }

    public void finishSession(WebView webView) {
        invokeBridge(webView, "finishSession");
    }

    public void setDeviceVolume(WebView webView, float deviceVolume) {
        invokeBridge(webView, "setDeviceVolume", deviceVolume);
    }

    public void injectVerificationScript(
            WebView webView, String scriptSrc, String injectionId) {
        // With a null source or an empty injection id, nothing is injected.
        if (scriptSrc == null || TextUtils.isEmpty(injectionId)) {
            return;
        }

        // The injection id ends up inside single quotes and the source inside double quotes, once
        // the placeholders are replaced below.
        String script =
                "(function() {"
                        + "this.omidVerificationProperties = this.omidVerificationProperties || {};"
                        + "this.omidVerificationProperties.injectionId = '%INJECTION_ID%';"
                        + "var script=document.createElement('script');"
                        + "script.setAttribute(\"type\",\"text/javascript\");"
                        + "script.setAttribute(\"src\",\"%SCRIPT_SRC%\");"
                        + "document.body.appendChild(script);"
                        + "})();";

        String scriptContent = script.replace("%SCRIPT_SRC%", escapeJsString(scriptSrc))
                .replace("%INJECTION_ID%", escapeJsString(injectionId));

        this.evaluateScript(webView, scriptContent);
    }

    // Escapes a value so it stays inside a quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    public void startSession(
            WebView webView,
            String sessionId,
            JSONObject contextData,
            JSONObject configurationData,
            JSONObject verificationData) {

        invokeBridge(
                webView,
                "startSession",
                sessionId,
                contextData,
                configurationData,
                verificationData);
    }

    public void publishMediaEvent(
            WebView webView, String eventType, JSONObject data) {

        // A null data omits the second argument; passing it would make appendArguments write an
        // empty string "".
        if (data != null) {
            invokeBridge(webView, "publishMediaEvent", eventType, data);
        } else {
            invokeBridge(webView, "publishMediaEvent", eventType);
        }
    }

    @VisibleForTesting
    public void invokeBridge(WebView webView, String functionName, Object... values) {
        // A null WebView only logs the function name, and the call is dropped.
        if (webView != null) {
            StringBuilder script = new StringBuilder(128);

            // The guard makes the call do nothing on pages where omidBridge is undefined; for
            // example setState(w, "active") yields javascript:
            // if(window.omidBridge!==undefined){omidBridge.setState("active")}.
            script.append("javascript: if(window.omidBridge!==undefined){omidBridge.");
            script.append(functionName).append("(");
            appendArguments(script, values);
            script.append(")}");

            executeScript(webView, script);
        } else {
            Logger.log("The WebView is null for " + functionName);
        }
    }

    @VisibleForTesting
    public void executeScript(final WebView webView, StringBuilder script) {

        final String url = script.toString();
        Handler handler = webView.getHandler();
        // With no handler, or when already on the handler's looper, the URL loads at once;
        // otherwise it is posted to run on the WebView's handler thread.
        if (handler == null || Looper.myLooper() == handler.getLooper()) {
            webView.loadUrl(url);
        } else {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
        }
    }

    @VisibleForTesting
    public void appendArguments(StringBuilder script, Object[] values) {
        // Each value ends with a comma: null becomes "", a String starting with { is written raw
        // as a JSON literal, other Strings are wrapped in double quotes, and any other object uses
        // its toString, so a JSONObject becomes JSON text.
        if (values != null && values.length > 0) {
            for (Object value : values) {
                if (value == null) {
                    script.append('\"').append('\"');
                } else if (value instanceof String) {
                    String valueString = value.toString();
                    if (valueString.startsWith("{")) {
                        script.append(valueString);
                    } else {
                        script.append('\"').append(valueString).append('\"');
                    }
                } else {
                    script.append(value);
                }
                script.append(",");
            }

            // Removes the trailing comma; for example ("start", data) becomes "start",{...}.
            script.setLength(script.length() - 1);
        }
    }

    public boolean evaluateScript(WebView webView, String script) {
        // True means only that loadUrl was called, not that the script ran.
        if (webView != null && !TextUtils.isEmpty(script)) {
            webView.loadUrl("javascript: " + script);
            return true;

        } else {
            return false;
        }
    }

    public void publishImpressionEvent(WebView webView) {
        invokeBridge(webView, "publishImpressionEvent");
    }

    public void publishLoadedEvent(WebView webView, @NonNull JSONObject data) {
        invokeBridge(webView, "publishLoadedEvent", data);
    }

    public void setNativeViewHierarchy(
            WebView webView, String nativeViewHirerachyJSONArray) {
        // The text goes through appendArguments as a String, so it is written raw only if it
        // starts with {; text starting with [ is wrapped in double quotes.
        invokeBridge(webView, "setNativeViewHierarchy", nativeViewHirerachyJSONArray);
    }

    public void publishLoadedEvent(WebView webView) {
        invokeBridge(webView, "publishLoadedEvent");
    }

    public void setState(WebView webView, String state) {
        invokeBridge(webView, "setState", state);
    }
}
