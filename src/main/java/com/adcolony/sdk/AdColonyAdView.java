/*
 * An AdColony ad view (banner): it shows the ad container the controller built for its session.
 */
package com.adcolony.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import ads.container.AdContainer;
import ads.container.AdUnit;
import ads.container.AppHost;
import ads.container.JsonUtils;
import ads.container.OmidSession;
import ads.container.Responder;

@SuppressLint("ViewConstructor")
public class AdColonyAdView extends FrameLayout {
    private final String id;
    private final AdColonyAdViewListener listener;
    private OmidSession omidSession;
    private boolean destroyed;

    public AdColonyAdView(Context context, Responder message, AdColonyAdViewListener listener) {
        super(context);
        this.id = JsonUtils.getString(message.getData(), "id");
        this.listener = listener;
    }

    public AdColonyAdViewListener getListener() {
        return listener;
    }

    public void setOmidManager(OmidSession omidSession) {
        this.omidSession = omidSession;
    }

    private AdContainer getContainer() {
        return AppHost.getController().getAdManager().getAdContainers().get(id);
    }

    /**
     * The container's web view that holds the ad, if any.
     */
    public AdUnit getWebView() {
        AdContainer container = getContainer();
        if (container == null || container.getWebViews() == null || container.getWebViews().isEmpty()) {
            return null;
        }
        return container.getWebViews().values().iterator().next();
    }

    public boolean c() {
        return destroyed;
    }

    /**
     * Shows the session's container.
     */
    public void d() {
        AdContainer container = getContainer();
        if (container != null && container.getParent() == null) {
            addView(container);
        }
    }

    public boolean destroy() {
        destroyed = true;
        removeAllViews();
        return true;
    }
}
