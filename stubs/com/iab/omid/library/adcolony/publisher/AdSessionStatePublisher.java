/*
 * Stand-in for the OM SDK's AdSessionStatePublisher of the AdColony build (no registry here serves
 * the SDK). The base of the publishers in app.session.webview: it holds the session's WebView weakly
 * and turns what the session, its events and the tracking tell it into omidBridge calls through
 * WebViewJsBridge. The obfuscated member names are the ones the project's files call and override.
 */
package com.iab.omid.library.adcolony.publisher;

import ads.media.MediaEvents;
import ads.session.AdEvents;
import ads.session.AdSessionContext;
import ads.session.AdSessionImpl;
import adsession2.AdSessionConfiguration;
import measurement.sdk.library.core.internal.session.WebViewJsBridge;
import selnovo.WebViewRef;
import utils.DeviceUtils;
import utils.ViewJsonUtils;

import android.webkit.WebView;

import org.json.JSONObject;

public abstract class AdSessionStatePublisher {

    public WebViewRef webViewRef = new WebViewRef(null);
    public AdEvents adEvents;
    public MediaEvents mediaEvents;
    /** Time of the last view tree sent; an older one arriving later is dropped. */
    public long lastTreeNanos;

    /** The session was created. The native publisher builds its own WebView here. */
    public void OooO00o() {
    }

    public void OooO0OO(WebView webView) {
        webViewRef = new WebViewRef(webView);
    }

    public WebView getWebView() {
        return webViewRef.get();
    }

    /** The session was created with this configuration. */
    public void OooO0o0(AdSessionConfiguration configuration) {
        WebViewJsBridge.getInstance().init(getWebView(), configuration.toJson());
    }

    /** A new ad view was registered; the next tree walk carries it. */
    public void OooOo0o() {
    }

    /** The device volume at the session's start. */
    public void OooO0O0(float volume) {
        setDeviceVolume(volume);
    }

    /** The session started; an HTML creative carries its own verification scripts. */
    public void OooO0o(AdSessionImpl session, AdSessionContext context) {
        OooO0oO(session, context, new JSONObject());
    }

    public void OooO0oO(AdSessionImpl session, AdSessionContext context, JSONObject verificationProperties) {
        JSONObject contextJson = new JSONObject();
        ViewJsonUtils.putSafe(contextJson, "adSessionType", context.getContextType());
        ViewJsonUtils.putSafe(contextJson, "deviceInfo", DeviceUtils.createDeviceInfo());
        ViewJsonUtils.putSafe(contextJson, "partnerName", context.getPartner().getName());
        ViewJsonUtils.putSafe(contextJson, "partnerVersion", context.getPartner().getVersion());
        ViewJsonUtils.putSafe(contextJson, "contentUrl", context.getContentUrl());
        ViewJsonUtils.putSafe(contextJson, "customReferenceData", context.getCustomReferenceData());
        WebViewJsBridge.getInstance().startSession(getWebView(), session.getId(), contextJson,
                session.configuration.toJson(), verificationProperties);
    }

    /** Impression. */
    public void OooOo00() {
        WebViewJsBridge.getInstance().publishImpressionEvent(getWebView());
    }

    /** Loaded. */
    public void OooOo0O() {
        WebViewJsBridge.getInstance().publishLoadedEvent(getWebView());
    }

    /** Loaded, with the VAST properties. */
    public void OooOO0o(JSONObject vastProperties) {
        WebViewJsBridge.getInstance().publishLoadedEvent(getWebView(), vastProperties);
    }

    /** The session finished. */
    public void OooOOoo() {
        WebViewJsBridge.getInstance().finishSession(getWebView());
    }

    /** The session was removed from the tracker; the WebView is let go. */
    public void OooOOO() {
        webViewRef.clear();
    }

    public void setAdEvents(AdEvents adEvents) {
        this.adEvents = adEvents;
    }

    public AdEvents getAdEvents() {
        return adEvents;
    }

    public void OooO0oo(MediaEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
    }

    public MediaEvents getVideoEvents() {
        return mediaEvents;
    }

    /** A media event without data. */
    public void OooO(String event) {
        WebViewJsBridge.getInstance().publishMediaEvent(getWebView(), event, null);
    }

    /** A media event with its data. */
    public void OooOO0O(String event, JSONObject data) {
        WebViewJsBridge.getInstance().publishMediaEvent(getWebView(), event, data);
    }

    public void setScreenState(boolean screenOn) {
        WebViewJsBridge.getInstance().setState(getWebView(), screenOn ? "foregrounded" : "backgrounded");
    }

    /**
     * ActivityTracker's flag `foreground` is set when the app went to the background and cleared on
     * resume, so the value it hands here (its `isHidden`) is true while the app is in front.
     */
    public void publishAppState(boolean foreground) {
        WebViewJsBridge.getInstance().setState(getWebView(), foreground ? "foregrounded" : "backgrounded");
    }

    public void setDeviceVolume(float volume) {
        WebViewJsBridge.getInstance().setDeviceVolume(getWebView(), volume);
    }

    /** The view tree of a pass, sent when it changed. */
    public void OooOO0(String tree, long timestampNanos) {
        sendTree(tree, timestampNanos);
    }

    /** The tree of a session whose ad view can't be seen, with the reason, sent every pass. */
    public void OooOOOO(String tree, long timestampNanos) {
        sendTree(tree, timestampNanos);
    }

    public final void sendTree(String tree, long timestampNanos) {
        if (timestampNanos >= lastTreeNanos) {
            lastTreeNanos = timestampNanos;
            WebViewJsBridge.getInstance().setNativeViewHierarchy(getWebView(), tree);
        }
    }
}
