/*
 * Connects an ad container, a controller reached through an ISNAdViewDelegate, and the JavaScript
 * page in an attached WebView. Controller commands enter through handleMessageFromController. They
 * are checked against allowedApis on the main thread, then answered either to the controller or by
 * injecting a window.ssa.onMessageReceived call into the WebView. Page messages enter through
 * receiveMessageFromExternal and are either answered with visibility data or forwarded to the
 * controller. adParams and visibilityParams are the shared state: the first buildLoadParams call
 * sets adParams, and visibilityParams feeds every visibility and config message. Without
 * setDelegate, controller messages are dropped, and without setWebView, messages to the page are
 * reported as errors.
 */
package app.adview;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.ironsource.sdk.ISNAdView.ISNAdViewDelegate;
import com.ironsource.sdk.ISNAdView.ViewVisibilityParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewLogic {

    public String TAG = AdViewLogic.class.getSimpleName();
    /**
     * Written by updateVisibility; the JSON from its OooO0OO() is what visibility and config
     * messages carry. Set to null by release, after which the container callbacks do nothing.
     */
    public ViewVisibilityParameters visibilityParams;
    /**
     * Null until the first buildLoadParams call, and non-null means isAdLoaded returns true.
     */
    public JSONObject adParams; //Load parameters of the external adunit, kept for reloads
    public WebView webView;
    public ISNAdViewDelegate delegate;

    /**
     * Static, so one main-thread handler is shared by all instances; getMainHandler creates it
     * lazily and release on any instance clears it.
     */
    public static Handler mainHandler;

    public String[] visibilityApis = {"handleGetViewVisibility"}; //Commands from the external adunit that are handled here

    /**
     * Matched case-insensitively by isAllowedApi. loadWithUrl passes this check but is answered by
     * the unhandled-request branch of handleMessageFromController.
     */
    public final String[] allowedApis = {"loadWithUrl", "updateAd", "isExternalAdViewInitiated", "handleGetViewVisibility",
            "sendMessage"};

    public AdViewLogic() {
        adParams = null;
        visibilityParams = new ViewVisibilityParameters();
    }

    /**
     * Copies params only on the first call, so later calls reuse and change the stored adParams
     * and ignore new params. isReLoad is read before adParams is set, so the first call stores
     * isInReload false and every later call stores true. Any failure, such as a null params on the
     * first call, is rethrown as a generic Exception.
     */
    public JSONObject buildLoadParams(JSONObject params, String externalAdViewId) throws Exception {

        try {
            boolean isReLoad = isAdLoaded();

            if (adParams == null) {
                adParams = new JSONObject(params.toString());
            }

            // Appending the adview id and whether this load is a reload
            adParams.put("externalAdViewId", externalAdViewId);
            adParams.put("isInReload", isReLoad);

            return adParams;
        } catch (Exception e) {
            throw new Exception("ISNAdViewLogic | buildDataForLoadingAd | Could not build load parameters");
        }

    }

    /**
     * Posts the work to the main thread, so it returns at once and runs later. A disallowed name,
     * an unmatched name or a thrown exception is each reported to the delegate under externalId.
     * sendMessage and updateAd read a field named params and pass it to the page; if that field is
     * missing, getString throws and the catch reports it.
     */
    public void handleMessageFromController(final String functionName, final JSONObject params, final String callbackName, final String externalId) {

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isAllowedApi(functionName)) {
                        String errMessage = "ISNAdViewLogic | handleMessageFromController | cannot handle command: " + functionName;
                        Log.e(TAG, errMessage);
                        delegate.sendErrorMessageToController(externalId, errMessage);
                        return;
                    }
                    if (functionName.equalsIgnoreCase("isExternalAdViewInitiated")) {
                        sendIsExternalAdViewInitiated(callbackName);
                    } else if (functionName.equalsIgnoreCase("handleGetViewVisibility")) {
                        sendVisibilityEvent(callbackName);
                    } else if (functionName.equalsIgnoreCase("sendMessage") || functionName.equalsIgnoreCase("updateAd")) {
                        sendMessageToExternal(params.getString("params"), callbackName, externalId);
                    } else {
                        String errMessage = "ISNAdViewLogic | handleMessageFromController | unhandled API request " + functionName + " " + params.toString();
                        Log.e(TAG, errMessage);
                        delegate.sendErrorMessageToController(externalId, errMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String errMessage = "ISNAdViewLogic | handleMessageFromController | Error while trying handle message: " + functionName;
                    Log.e(TAG, errMessage);
                    delegate.sendErrorMessageToController(externalId, errMessage);
                }
            }
        });

    }

    /**
     * Skipped when the delegate or visibilityParams is null, which is the state after release.
     */
    public void onContainerRemoved(){

        if (delegate != null && visibilityParams != null) {
            sendMessageToController("containerWasRemoved", buildConfigs());
        }

    }

    /**
     * Called from updateVisibility whenever the tracked key is updated, whatever its new value,
     * and sends the merged configs.
     */
    public final void onContainerVisible() {
        if (delegate != null && visibilityParams != null) {
            sendMessageToController("containerIsVisible", buildConfigs());
        }
    }

    /**
     * Wraps js in try/catch so a script error is logged to the page console instead of stopping
     * the script. evaluateJavascript is used from KitKat (API 19) on, and a javascript: URL is
     * loaded before that. Any Throwable, such as from a null webView, is logged and swallowed.
     * sendMessageToExternal posts this to the main handler because WebView calls belong on the
     * main thread.
     */
    public final void injectJavaScript(String js) {
        int sdkVersion = Build.VERSION.SDK_INT;

        try {
            String script = "javascript:try{" + js + "}catch(e){console.log(\"JS exception: \" + JSON.stringify(e));}";

            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            }
            else {
                webView.loadUrl(script);
            }
        }
        catch (Throwable e) {
            Log.e(TAG, "injectJavaScriptIntoWebView | Error while trying inject JS into external adunit: " + js +
                    "Android API level: " + sdkVersion);

            e.printStackTrace();
        }
    }

    /**
     * Reports true only when a WebView is attached and has a URL. The reply goes to the controller
     * under callbackName.
     */
    public final void sendIsExternalAdViewInitiated(String callbackName) {
        try {

            boolean isInWebView = webView != null && webView.getUrl() != null;
            JSONObject isExternalAdViewInitiated = new JSONObject();
            isExternalAdViewInitiated.put("isExternalAdViewInitiated", isInWebView);
            sendMessageToController(callbackName, isExternalAdViewInitiated);

        } catch (Exception e) {

            Log.e(TAG, "Error while trying execute method sendIsExternalAdViewInitiated");
            e.printStackTrace();
        }
    }

    /**
     * Drops the message when no delegate is set, for example after release.
     */
    public final void sendMessageToController(String functionName, JSONObject params) {
        if(delegate != null){
            delegate.sendMessageToController(functionName, params);
        }

    }

    /**
     * Builds {"configs": merged params} through an anonymous JSONObject subclass whose initializer
     * does the put. A JSONException is only printed, leaving an empty object. Both callers check
     * visibilityParams for null first, because it is dereferenced here.
     */
    public final JSONObject buildConfigs() {

        return new JSONObject() {{

            try {
                put("configs", mergeConfigWithVisibility(adParams, visibilityParams.OooO0OO()));
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }};

    }

    public void setDelegate(ISNAdViewDelegate controller) {
        delegate = controller;
    }

    public final boolean isAdLoaded() {
        return adParams != null;
    }

    /**
     * Uses the controller's callback name as the function name of the reply.
     */
    public final void sendVisibilityEvent(String functionName) {
        sendMessageToController(functionName, visibilityParams.OooO0OO());
    }

    /**
     * The first argument is passed to the delegate as the target. sendMessageToExternal passes its
     * externalId here, which is null for messages it sends on its own.
     */
    public void sendErrorMessage(String functionName, String errorMessage) {
        if (delegate != null) {
            delegate.sendErrorMessageToController(functionName, errorMessage);
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    //Updates the corresponding visibility parameter with the given value.
    public void updateVisibility(String key, int type, boolean value) {

        visibilityParams.OooO0Oo(key, type, value);

        // Only the key for this API level notifies the controller, and other keys just update
        // visibilityParams. Example: on API 21, "isWindowVisible" triggers the notice and
        // "isVisible" does not.
        if (isVisibilityProperty(key)) {
            onContainerVisible();
        }

    }

    //Handles a message from the external adunit; anything that is not a visibility command goes to the controller
    public void receiveMessageFromExternal(String jsonMessage) {
        JSONObject message = null;

        try {
            message = new JSONObject(jsonMessage);

            String method = message.optString("method");

            // A missing method, or one not in visibilityApis, sends the whole parsed object to the
            // controller as containerSendMessage. Malformed JSON is logged and dropped.
            if (TextUtils.isEmpty(method) || !isVisibilityCommand(method)) {
                sendMessageToController("containerSendMessage", message);
            } else {
                // visibilityApis holds only this name, so this check passes for every visibility
                // command.
                if (method.equalsIgnoreCase("handleGetViewVisibility")) {
                    sendVisibilityMessageToExternal(message);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "ISNAdViewLogic | receiveMessageFromExternal | Error while trying handle message: " + jsonMessage);
            e.printStackTrace();
        }
    }

    /**
     * Replies to the page, not the controller. With null callback and id, a missing WebView is
     * reported to the delegate with a null target.
     */
    public final void sendVisibilityMessageToExternal(JSONObject params) {
        JSONObject visibilityPayload = buildVisibilityMessage(params);

        sendMessageToExternal(visibilityPayload.toString(), null, null);
    }

    /**
     * Example: data {"a":1} gives window.ssa.onMessageReceived({"a":1}). Plain text must arrive
     * already quoted.
     */
    public final String buildJsMessage(String data) {
        return String.format("window.ssa.onMessageReceived(%1$s)", data);
    }

    public final void sendMessageToExternal(String data, String callbackName, String externalId) {
        if (webView == null) {
            String errMessage = "No external adunit attached to ISNAdView while trying to send message: " + data;
            Log.e(TAG, errMessage);
            sendErrorMessage(externalId, errMessage);
            return;
        }

        //Check whether the data is a json string or just a string and then act accordingly
        try {
            // Parsing is only a test: JSON object text is sent as an object literal, and anything
            // else is quoted into a JavaScript string. Example: hello becomes "hello". A JSON
            // array also fails this test and is sent as a string.
            new JSONObject(data);
        }
        catch (JSONException ex) {
            // Quote and escape the data so it will be parsed as a string in the external
            data = JSONObject.quote(data);
        }

        final String js = buildJsMessage(data);
        // Posting keeps WebView access on the main thread, and the handler runs posted messages in
        // order.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                injectJavaScript(js);
            }
        });
    }

    /**
     * Builds {"id": the request's id, "data": visibility JSON}. If id is missing, the error is
     * logged and an empty object is returned, because the id put comes first.
     */
    public final JSONObject buildVisibilityMessage(JSONObject params) {
        JSONObject message = new JSONObject();

        try {
            message.put("id", params.getString("id"));
            message.put("data", visibilityParams.OooO0OO());
        } catch (Exception e) {
            Log.e(TAG, "Error while trying execute method buildVisibilityMessageForAdunit | params: " + params);
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Returns a copy of adParams with a visibilityParams field added, leaving the stored adParams
     * unchanged; a null adParams starts from an empty object. If copying fails, the original
     * adParams is returned, which is null when nothing was loaded.
     */
    public final JSONObject mergeConfigWithVisibility(JSONObject adParams, JSONObject visibilityParams) {
        JSONObject dupParams = null;

        try {
            dupParams = adParams == null ? new JSONObject() : new JSONObject(adParams.toString());

            dupParams.put("visibilityParams", visibilityParams);

        } catch (JSONException e) {
            e.printStackTrace();
            dupParams = null;
        }

        return dupParams == null ? adParams : dupParams;
    }

    /**
     * webView is kept. mainHandler is static, so this clears it for every instance, and
     * getMainHandler recreates it on next use.
     */
    public void release() {
        adParams = null;
        delegate = null;
        visibilityParams = null;
        mainHandler = null;
    }

    /**
     * If handler creation throws, the error is logged and this can return null.
     */
    public final Handler getMainHandler() {
        try {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while trying execute method getUIThreadHandler");
            e.printStackTrace();
        }

        return mainHandler;
    }


    /**
     * Linear, case-insensitive search that stops at the first match. A null method matches
     * nothing.
     */
    public final boolean isVisibilityCommand(String method) {
        boolean result = false;
        boolean found = false;
        int i = 0;

        while (!found && i < visibilityApis.length) {
            found = visibilityApis[i].equalsIgnoreCase(method);

            if (found) {
                result = true;
            }

            i++;
        }

        return result;
    }

    //Android SDK 22 and below use different visibility keys.
    public final boolean isVisibilityProperty(String key) {

        // LOLLIPOP_MR1 is API 22, so for example API 23 checks isVisible.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return key.equalsIgnoreCase("isWindowVisible");
        }

        return key.equalsIgnoreCase("isVisible");
    }

    /**
     * Same search as isVisibilityCommand, so a case variant such as SENDMESSAGE is allowed.
     */
    public final boolean isAllowedApi(String method) {
        boolean result = false;
        boolean match = false;
        int i = 0;

        while (!match && i < allowedApis.length) {
            match = allowedApis[i].equalsIgnoreCase(method);

            if (match) {
                result = true;
            }

            i++;
        }

        return result;
    }

}
