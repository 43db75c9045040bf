/*
 * Runs JavaScript calls on a page's omidBridge object inside a WebView by loading javascript:
 * URLs. Each named method passes its method name and arguments to executeMethod, which guards the
 * call so it does nothing when window.omidBridge is undefined, serializes the arguments with
 * appendArgs and hands the script to evaluate. evaluate runs it on the WebView's own thread.
 * injectVerificationScript builds a loader that adds a script tag to the page and runs it through
 * executeScript, which calls loadUrl on the current thread.
 */
package registry;

import utils.Logger2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.VisibleForTesting;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {
    public static WebViewBridge instance = new WebViewBridge();

    public static WebViewBridge getInstance() {
        return instance;
    }

    public void startSession(WebView webView, String sessionId, JSONObject sessionContext, JSONObject sessionConfiguration, JSONObject obstructions) {
        executeMethod(webView, "startSession", sessionId, sessionContext, sessionConfiguration, obstructions);
    }

    @VisibleForTesting
    public void executeMethod(WebView webView, String name, Object... args) {
        if (webView != null) {
            // For executeMethod(webView, "setState", "paused") the builder holds: javascript:
            // if(window.omidBridge!==undefined){omidBridge.setState("paused")}.
            final StringBuilder builder = new StringBuilder(128);
            builder.append("javascript: ");
            builder.append("if(window.omidBridge!==undefined){");
            builder.append("omidBridge.");
            builder.append(name);
            builder.append("(");
            this.appendArgs(builder, args);
            builder.append(")");
            builder.append("}");
            evaluate(webView, builder);
        } else {
            // A null WebView only logs, and no script runs.
            Logger2.logDebug("The WebView is null for " + name);
        }
    }

    public void init(WebView webView, JSONObject initData) {
        executeMethod(webView, "init", initData);
    }

    public void setState(WebView webView, String state) {
        executeMethod(webView, "setState", state);
    }

    public void setDeviceVolume(WebView webView, float volume) {
        // The float goes through appendArgs unquoted, so 0.5f becomes setDeviceVolume(0.5).
        executeMethod(webView, "setDeviceVolume", volume);
    }

    public void publishImpressionEvent(WebView webView) {
        executeMethod(webView, "publishImpressionEvent");
    }

    public void finishSession(WebView webView) {
        executeMethod(webView, "finishSession");
    }

    public void setNativeViewHierarchy(WebView webView, String viewHierarchy) {
        executeMethod(webView, "setNativeViewHierarchy", viewHierarchy);
    }

    @VisibleForTesting
    public void evaluate(WebView webView, StringBuilder builder) {
        // Converted to an immutable string before any posting, so a later change to the builder
        // cannot alter the posted call.
        final String url = builder.toString();
        final Handler handler = webView.getHandler();
        // When called from another thread, post the call to the WebView's handler.
        if (handler == null || Looper.myLooper() == handler.getLooper()) {
            webView.loadUrl(url);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Appends the arguments separated by commas; strings are quoted unless they hold a JSON object.
     */
    @VisibleForTesting
    public void appendArgs(final StringBuilder builder, final Object[] anArray) {
        // With no arguments nothing is appended, so the call becomes name().
        if (anArray == null || anArray.length <= 0) return;
        for (int i = 0, len = anArray.length; i < len; i++) {
            Object anObject = anArray[i];
            // A null argument becomes an empty JavaScript string literal.
            if (anObject == null) {
                builder.append('\"');
                builder.append('\"');
            } else if (anObject instanceof String) {
                final String text = anObject.toString();
                builder.append(toScriptValue(text));
            } else {
                // Other objects are appended through toString, so a JSONObject appears as JSON
                // object text and numbers appear unquoted.
                builder.append(anObject);
            }
            builder.append(",");
        }
        // Removes the trailing comma, and the earlier return guarantees that at least one comma
        // was written.
        builder.setLength(builder.length() - 1);
    }

    private static String toScriptValue(String text) {
        // "{\"a\":1}" parses and is emitted unquoted as {"a":1}, while "{x" fails to parse and is
        // emitted as the quoted literal "{x".
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text).toString();
            } catch (JSONException e) {
                // not a JSON object, passed as a string literal
            }
        }
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so the
        // text stays inside one string literal.
        return JSONObject.quote(text);
    }

    public void injectVerificationScript(WebView webView, String verificationVendorScriptSrc, String injectionId) {
        // A null script source or an empty injection id means nothing is injected.
        if (verificationVendorScriptSrc != null && !TextUtils.isEmpty(injectionId)) {
            StringBuilder scriptInjection = new StringBuilder();
            scriptInjection.append("(function() {");
            scriptInjection.append("this.omidVerificationProperties = this.omidVerificationProperties || {};");
            scriptInjection.append("this.omidVerificationProperties.injectionId = ");
            // Quoted so the id is embedded as a JavaScript string literal.
            scriptInjection.append(JSONObject.quote(injectionId));
            scriptInjection.append(";");
            scriptInjection.append("var script=document.createElement('script');");
            scriptInjection.append("script.setAttribute(\"type\",\"text/javascript\");");
            scriptInjection.append("script.setAttribute(\"src\",");
            scriptInjection.append(JSONObject.quote(verificationVendorScriptSrc));
            scriptInjection.append(");");
            scriptInjection.append("document.body.appendChild(script);");
            scriptInjection.append("})();");
            String script = scriptInjection.toString();
            executeScript(webView, script);
        }
    }

    public boolean executeScript(WebView webView, String script) {
        // Returns false and runs nothing for a null WebView or an empty script, and unlike
        // evaluate it does not switch to the WebView's thread.
        final boolean success = webView != null && !TextUtils.isEmpty(script);
        if (success) {
            webView.loadUrl("javascript: " + script);
        }
        return success;
    }
}
