package ads.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module WebView: the AdColony controller script (module 1), a module the controller loads, or
 * an ad's web view in a container. Messages for its module id are queued and handed to its page
 * at each bus update as ADC3_update([...]); the page sends its own through
 * NativeLayer.dispatch_messages("[...]").
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class AdUnit extends WebView implements SdkIdProvider {
    /**
     * Test mode skips the controller's sha1 check and launch-response checks.
     */
    public static boolean testMode;

    public int moduleId;
    public int viewId;
    public boolean isDisplayModule;
    public boolean destroyed;
    public int currentWidth;
    public int currentHeight;
    public AdContainer container;
    public JSONArray pendingMessages = new JSONArray();

    public AdUnit(Context context, int moduleId, boolean isDisplayModule) {
        super(context);
        this.moduleId = moduleId;
        this.isDisplayModule = isDisplayModule;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "NativeLayer");
    }

    /**
     * An ad's web view: placed in its container at the message's bounds, registered as a module
     * and loaded.
     */
    public AdUnit(Context context, Responder message, int id, int moduleId, AdContainer container) {
        this(context, moduleId, false);
        reattach(message, id, container);
        load(true, message);
    }

    /**
     * Registers the module (when asked) and loads the page the message names ("url", else the
     * file at "filepath"); the message itself is the first one the page gets.
     */
    public void load(boolean register, Responder message) {
        if (register) {
            AppHost.getController().getDispatcher().addModule(this);
        }
        JSONObject data = message.getData();
        String url = JsonUtils.getString(data, "url");
        if (url.equals("") && !JsonUtils.getString(data, "filepath").equals("")) {
            url = "file://" + JsonUtils.getString(data, "filepath");
        }
        if (!url.equals("")) {
            loadUrl(url);
        }
        handleMessage(data);
    }

    /**
     * Places this web view in a container under a view id, at the message's bounds: a new ad's,
     * or a module web view the controller loaded earlier.
     */
    public void reattach(Responder message, int id, AdContainer container) {
        this.viewId = id;
        this.container = container;
        JSONObject data = message.getData();
        currentWidth = JsonUtils.getInt(data, "width");
        currentHeight = JsonUtils.getInt(data, "height");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(currentWidth, currentHeight);
        params.setMargins(JsonUtils.getInt(data, "x"), JsonUtils.getInt(data, "y"), 0, 0);
        params.gravity = Gravity.NO_GRAVITY;
        if (getParent() == null) {
            container.addView(this, params);
        } else {
            setLayoutParams(params);
        }
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * No MRAID module is built here: an ad's web view is its own module.
     */
    public int getMraidModuleId() {
        return 0;
    }

    /**
     * The module to destroy with the web view: its MRAID module, else (0) itself.
     */
    public int getPrimaryId() {
        return getMraidModuleId();
    }

    public int getFallbackId() {
        return moduleId;
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE && isShown();
    }

    public boolean isAttached() {
        return isAttachedToWindow();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    @Override
    public int generateModuleId() {
        moduleId = AppHost.getController().getDispatcher().nextModuleId();
        return moduleId;
    }

    @Override
    public synchronized void onRemoved() {
        pendingMessages = new JSONArray();
    }

    @Override
    public synchronized void handleMessage(JSONObject message) {
        pendingMessages.put(message);
    }

    /**
     * Hands the queued messages to the page on the main thread.
     */
    @Override
    public void update() {
        final JSONArray messages;
        synchronized (this) {
            if (pendingMessages.length() == 0 || destroyed) return;
            messages = pendingMessages;
            pendingMessages = new JSONArray();
        }
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:ADC3_update(" + messages + ");");
            }
        });
    }

    /**
     * The page's messages; each comes from this module unless it names its origin.
     */
    @JavascriptInterface
    public void dispatch_messages(String json) {
        try {
            JSONArray messages = new JSONArray(json);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (!message.has("m_origin")) message.put("m_origin", moduleId);
                AppHost.getController().getDispatcher().sendMessage2(message);
            }
        } catch (JSONException e) {
            new Log2.LogBuilder().append("JSON error from the page's messages: ").append(e.toString()).log(Log2.ERROR);
        }
    }
}
