/*
 * Turns native calls into JavaScript run inside a WebView, each aimed at a global omidBridge
 * object there. Most public methods pass a method name and arguments to callBridge. callBridge
 * builds a guarded javascript: URL with appendArguments and hands it to loadScript, which moves
 * the load onto the WebView's thread when needed. injectVerificationScript and executeJavascript
 * instead load raw script text directly, without the guard or the thread switch.
 */
package measurement.sdk.library.core.internal.session;

import utils.Logger2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

public class WebViewJsBridge {
    public static WebViewJsBridge instance;

    public static WebViewJsBridge getInstance() {
        return instance;
    }

    public void init(WebView webView, JSONObject data) {
        callBridge(webView, "init", data);
    }

    public void finishSession(WebView webView) {
        callBridge(webView, "finishSession");
    }

    public void setDeviceVolume(WebView webView, float volume) {
        callBridge(webView, "setDeviceVolume", volume);
    }

    public void injectVerificationScript(WebView webView, String scriptSrc, String injectionId) {
        // Nothing is injected when the source is null or the id is null or empty.
        if (scriptSrc != null && !TextUtils.isEmpty(injectionId)) {
            // Both values go through JSONObject.quote, so they enter the script as escaped
            // JavaScript string literals; the script records the injection id on
            // omidVerificationProperties and appends a script element loading the source.
            String script = "(function() {this.omidVerificationProperties = this.omidVerificationProperties || {};this.omidVerificationProperties.injectionId = %INJECTION_ID%;var script=document.createElement('script');script.setAttribute(\"type\",\"text/javascript\");script.setAttribute(\"src\",%SCRIPT_SRC%);document.body.appendChild(script);})();".replace("%INJECTION_ID%", JSONObject.quote(injectionId)).replace("%SCRIPT_SRC%", JSONObject.quote(scriptSrc));
            executeJavascript(webView, script);
        }
    }

    public void startSession(WebView webView, String sessionId, JSONObject sessionData, JSONObject context, JSONObject verificationParameters) {
        callBridge(webView, "startSession", sessionId, sessionData, context, verificationParameters);
    }


    public void publishMediaEvent(WebView webView, String eventType, JSONObject eventData) {
        // Null data drops the argument entirely instead of sending the empty string that
        // appendArguments would write for a null.
        if (eventData != null) {
            callBridge(webView, "publishMediaEvent", eventType, eventData);
        } else {
            callBridge(webView, "publishMediaEvent", eventType);
        }
    }


    @VisibleForTesting
    public void callBridge(WebView webView, String method, Object... arguments) {
        if (webView != null) {
            // 128 is only the starting capacity; the builder grows for longer calls.
            final StringBuilder builder = new StringBuilder(128);
            // The guard turns the call into a no-op on pages without omidBridge; for example,
            // setState with "foreground" yields javascript:
            // if(window.omidBridge!==undefined){omidBridge.setState("foreground")}.
            builder.append("javascript: if(window.omidBridge!==undefined){omidBridge.");
            builder.append(method);
            builder.append("(");
            appendArguments(builder, arguments);
            builder.append(")}");
            loadScript(webView, builder);
        } else {
            // A null WebView is only logged, and nothing is queued for later.
            Logger2.logDebug("The WebView is null for " + method);
        }
    }

    @VisibleForTesting
    public void loadScript(final WebView webView, StringBuilder stringBuilder) {
        final String script = stringBuilder.toString();
        // getHandler returns null while the view is not attached, and in that case the load runs
        // on the current thread.
        Handler handler = webView.getHandler();
        // Load on the WebView's own thread when called from another one.
        if (handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        } else {
            webView.loadUrl(script);
        }

    }

    @VisibleForTesting
    public void appendArguments(StringBuilder builder, Object[] arguments) {
        // With no arguments the parentheses stay empty, giving for example
        // omidBridge.finishSession().
        if (arguments != null && arguments.length > 0) {
            int count = arguments.length;

            for (int i = 0; i < count; ++i) {
                Object argument = arguments[i];
                String text;
                // null becomes an empty JavaScript string.
                if (argument == null) {
                    builder.append('"');
                    builder.append('"');
                } else if (argument instanceof String) {
                    text = argument.toString();
                    // Strings starting with '{' are passed through as JSON literals.
                    if (text.startsWith("{")) {
                        // Text starting with a brace goes in unquoted, so a String holding {"a":1}
                        // arrives as an object literal and must itself be valid script.
                        builder.append(text);
                    } else {
                        builder.append(JSONObject.quote(text));
                    }
                } else {
                    // Other objects are written with toString: a float 0.5f appears as 0.5, and a
                    // JSONObject as its JSON text.
                    builder.append(argument);
                }

                builder.append(",");
            }

            // Drops the comma left after the last argument, so arguments "a" and 1 turn "a",1,
            // into "a",1.
            builder.setLength(builder.length() - 1);
        }
    }

    public boolean executeJavascript(WebView webView, String script) {
        // Returns false without loading for a null view or empty script; unlike loadScript, it
        // always loads on the calling thread.
        if (webView != null && !TextUtils.isEmpty(script)) {
            webView.loadUrl("javascript: " + script);
            return true;
        } else {
            return false;
        }
    }

    public void publishImpressionEvent(WebView webView) {
        callBridge(webView, "publishImpressionEvent");
    }

    public void publishLoadedEvent(WebView webView, @NonNull JSONObject eventData) {
        callBridge(webView, "publishLoadedEvent", eventData);
    }

    public void setNativeViewHierarchy(WebView webView, String hierarchy) {
        callBridge(webView, "setNativeViewHierarchy", hierarchy);
    }

    /**
     * This overload sends the event with no argument inside the parentheses.
     */
    public void publishLoadedEvent(WebView webView) {
        callBridge(webView, "publishLoadedEvent");
    }

    public void setState(WebView webView, String state) {
        callBridge(webView, "setState", state);
    }

    static {
        // Created when the class loads, so getInstance returns it without any lazy check.
        WebViewJsBridge bridge = new WebViewJsBridge();
        instance = bridge;
    }
}
