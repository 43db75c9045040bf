/*
 * Receives WebView JavaScript calls in messageHandler and forwards each to NativeApiProxy only
 * when Signer accepts its token. A rejected message is packed into JSON holding the function name,
 * params and token, each passed through SDKUtils.encodeString, and given to reportUnauthorized.
 * Any exception on either path is printed and logged rather than returned to the page.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

import com.ironsource.sdk.utils.Logger;
import com.ironsource.sdk.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavascriptInterface mediator class to hide reflection
 *
 * changing method structure will impact the contract between the WebView and this mediator
 *
 */
public final class JsMessageHandler {

    public static final String TAG = "OooO0o0.OooOOO0.OooO0O0.OooO0O0.OooO0OO";

    public final NativeApiProxy nativeProxy;
    public final Signer signer;

    public JsMessageHandler(NativeApiProxy nativeProxy, Signer signer) {
        this.nativeProxy = nativeProxy;
        this.signer = signer;
    }


    // WARNING: changing this method's signature or name will break the communication with the WebView
    @JavascriptInterface
    public void messageHandler(String functionName, String functionParams, String token) {
        try {
            Logger.i(TAG, "messageHandler(" + functionName + " " + token + ")");
            // The token must match the hash of functionName, then functionParams, then the
            // signer's key, so a changed name or params fails.
            if (signer.verify(functionName, functionParams, token)) {
                invokeNative(functionName, functionParams);
            } else {
                reportError(functionName, functionParams, token);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void logException(Exception e) {
        e.printStackTrace();
        Logger.i(TAG, "messageHandler failed with exception " + e.getMessage());
    }

    public final void invokeNative(String functionName, String functionParams) throws Exception {
        nativeProxy.invokeNativeMethod(functionName, functionParams);
    }

    public final void reportError(String functionName, String functionParams, String token) {
        nativeProxy.reportUnauthorized(buildMessageJson(functionName, functionParams, token));
    }

    /**
     * A JSONException is only printed, so fields may be missing, but a JSON string is still
     * returned.
     */
    public final String buildMessageJson(String functionName, String functionParams, String token) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("functionName", SDKUtils.encodeString(functionName));
            jsonObject.put("params", SDKUtils.encodeString(functionParams));
            jsonObject.put("hash", SDKUtils.encodeString(token));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
