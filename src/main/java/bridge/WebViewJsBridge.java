/*
 * Turns bridge calls into JavaScript URLs that are loaded into a WebView, each guarded so it runs
 * only when the page defines window.omidBridge. Every named wrapper goes through callJs, which
 * builds the call text with appendArguments and hands it to evaluate to load on the WebView's own
 * thread. injectScript and executeJavascript instead load raw script without the guard.
 */
package bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

import app.cylalix.util.OmLog;

public class WebViewJsBridge {

    public static WebViewJsBridge instance = new WebViewJsBridge();

    public static WebViewJsBridge getInstance() {
        return instance;
    }

    public void init(WebView webView, JSONObject json) {
        callJs(webView, "init", json);
    }

    public void setState(WebView webView, String state) {
        callJs(webView, "setState", state);
    }

    public void startSession(WebView webView, String sessionId, JSONObject payload, JSONObject extraPayload) {
        callJs(webView, "startSession", sessionId, payload, extraPayload);
    }

    public void publishImpressionEvent(WebView webView) {
        callJs(webView, "publishImpressionEvent");
    }

    public void finishSession(WebView webView) {
        callJs(webView, "finishSession");
    }

    public void setDeviceVolume(WebView webView, float volume) {
        // Boxed so that appendArguments writes it in its plain text form, without quotes.
        callJs(webView, "setDeviceVolume", Float.valueOf(volume));
    }

    public void setNativeViewHierarchy(WebView webView, String hierarchy) {
        callJs(webView, "setNativeViewHierarchy", hierarchy);
    }

    public void publishVideoEvent(WebView webView, String videoEvents, JSONObject eventData) {
        // A null payload is left out rather than passed, because appendArguments would turn null
        // into an empty-string argument.
        if (eventData != null) {
            callJs(webView, "publishVideoEvent", videoEvents, eventData);
        } else {
            callJs(webView, "publishVideoEvent", videoEvents);
        }
    }

    public void injectScript(WebView webView, String scriptSrc) {
        if (scriptSrc != null) {
            // The source text replaces the placeholder unchanged, and the resulting script creates
            // a script element and appends it to the page body.
            executeJavascript(webView, JAVASCRIPT_INJECTION.replace("%SCRIPT_SRC%", scriptSrc));
        }
    }

    public boolean executeJavascript(WebView webView, String script) {
        // Returns false and loads nothing for a null WebView or a null or empty script.
        if (webView == null || TextUtils.isEmpty(script)) {
            return false;
        }
        webView.loadUrl("javascript: ".concat(String.valueOf(script)));
        return true;
    }

    private static final String JAVASCRIPT_INJECTION = "var script=document.createElement('script');script.setAttribute(\"type\",\"text/javascript\");script.setAttribute(\"src\",\"%SCRIPT_SRC%\");document.body.appendChild(script);";

    @VisibleForTesting
    public void callJs(WebView webView, String function, Object... args) {
        if (webView == null) {
            // A null WebView is only logged, and the call is dropped.
            OmLog.debug("The WebView is null for ".concat(String.valueOf(function)));
            return;
        }

        final StringBuilder sb = new StringBuilder(128);
        // The guard makes the call do nothing on pages where the bridge object is undefined,
        // instead of raising a script error.
        sb.append("javascript: if(window.omidBridge!==undefined){omidBridge.");
        sb.append(function);
        sb.append("(");
        // For example, setState with "foreground" builds javascript:
        // if(window.omidBridge!==undefined){omidBridge.setState("foreground")}.
        appendArguments(sb, args);
        sb.append(")}");
        evaluate(webView, sb);

    }

    /**
     * Appends the arguments comma-separated; null becomes an empty string literal,
     * strings starting with "{" are appended as raw JSON, other strings are quoted.
     */
    @VisibleForTesting
    public void appendArguments(StringBuilder command, Object[] args) {
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                if (arg == null) {
                    command.append('"');
                    command.append('"');
                } else if (arg instanceof String) {
                    String value = arg.toString();
                    // Strings that begin with a brace pass as object literals; JSONObject
                    // arguments are not Strings, so they take the last branch and are appended
                    // through toString.
                    if (value.startsWith("{")) {
                        command.append(value);
                    } else {
                        command.append('"');
                        command.append(value);
                        command.append('"');
                    }
                } else {
                    command.append(arg);
                }
                command.append(",");
            }
            // Drops the trailing comma, so arguments a and b give "a,b," trimmed to "a,b"; with no
            // arguments nothing is appended and the call is empty.
            command.setLength(command.length() - 1);
        }
    }

    @VisibleForTesting
    public void evaluate(final WebView webView, StringBuilder command) {
        final String script = command.toString();
        Handler handler = webView.getHandler();
        // Off the WebView's looper the load is posted to its handler; on that looper, or when the
        // view has no handler, it loads directly.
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
}
