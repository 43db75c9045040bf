package ads.container;

import android.content.Context;
import android.view.View;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * This class maps session ids to ad containers, ad views, their listeners and interstitials. It
 * handles the SDK's container and session messages and forwards their results to the app's
 * listeners.
 */
public class AdContainerBridge {
    public HashMap<String, AdColonyAdView> adViews;
    public HashMap<String, AdColonyAdViewListener> adViewListeners;
    public HashMap<String, AdContainer> adContainers;
    public ConcurrentHashMap<String, AdColonyInterstitial> interstitials;

    public HashMap<String, AdColonyAdView> getAdViews() {
        // This returns the live map, not a copy.
        return this.adViews;
    }

    public ConcurrentHashMap<String, AdColonyInterstitial> getInterstitials() {
        return this.interstitials;
    }

    public void cleanUpContainer(final AdContainer container) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // Message types and listeners are parallel lists paired by index. The loop is
                // bounded by the listener count, so the type list must be at least as long.
                // Handlers are unregistered before either list is cleared.
                while (i < container.getListeners().size()) {
                    AppHost.removeHandler(container.getMessageTypes().get(i), container.getListeners().get(i));
                    i++;
                }
                container.getMessageTypes().clear();
                container.getListeners().clear();
                container.removeAllViews();
                container.videoView = null;
                container.context = null;
                for (AdUnit adUnit : container.getWebViews().values()) {
                    // Units already marked destroyed are skipped, so a second cleanup does not
                    // destroy the same web view twice.
                    if (!adUnit.isDestroyed()) {
                        int id = adUnit.getPrimaryId();
                        // A primary id of zero or below means the fallback id names the web view
                        // to the controller.
                        if (id <= 0) {
                            id = adUnit.getFallbackId();
                        }
                        AppHost.getController().destroyWebView(id);
                        adUnit.loadUrl("about:blank");
                        adUnit.clearCache(true);
                        adUnit.removeAllViews();
                        adUnit.setDestroyed(true);
                    }
                }
                for (VideoView2 video : container.getVideoViews().values()) {
                    video.pause();
                    video.destroy();
                }
                // These maps are cleared only after the loops above finish iterating them.
                // Clearing one during its own loop would throw ConcurrentModificationException.
                container.getVideoViews().clear();
                container.getButtons().clear();
                container.getWebViews().clear();
                container.getImageViews().clear();
                container.getViews().clear();
                container.getEditableTextViews().clear();
                container.getEditableFlags().clear();
                container.stopped = true;
            }
        });
        AdColonyAdView view = this.adViews.get(container.getAdSessionId());
        // This check does not wait for the teardown posted above. The container stays in
        // adContainers while an ad view exists for its session id and view.c() is false; otherwise
        // it is dropped here.
        if (view == null || view.c()) {
            this.adContainers.remove(container.getAdSessionId());
            container.context = null;
        }
    }

    /**
     * Pixel sizes are the requested size times the display scale, truncated. For example, 320 x 50
     * at scale 2.625 gives 840 x 131. The unscaled size is sent as well.
     */
    public void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options) {
        String id = AppUtils.generateUuid();
        JSONObject message = JsonUtils.newObject();
        float scale = AppHost.getController().getInfoStore().getDensity();
        JsonUtils.putString(message, "zone_id", zoneId);
        JsonUtils.putInt(message, "type", 1);
        JsonUtils.putInt(message, "width_pixels", (int) (size.getWidth() * scale));
        JsonUtils.putInt(message, "height_pixels", (int) (size.getHeight() * scale));
        JsonUtils.putInt(message, "width", size.getWidth());
        JsonUtils.putInt(message, "height", size.getHeight());
        JsonUtils.putString(message, "id", id);
        listener.a(zoneId);
        listener.a(size);
        if (options != null && options.d != null) {
            JsonUtils.putObject(message, "options", options.d);
        }
        // The listener is stored under the new id before the request is sent, so the availability
        // reply can find it.
        this.adViewListeners.put(id, listener);
        new Responder("AdSession.on_request", 1, message).send();
    }

    /**
     * The warning reads, for example: Message 'AdContainer.destroy' sent with invalid id: abc.
     */
    public void logInvalidId(String type, String id) {
        Log2.LogBuilder logBuilder = new Log2.LogBuilder();
        logBuilder.append("Message '");
        logBuilder.append(type);
        logBuilder.append("' sent with invalid id: ");
        logBuilder.append(id);
        logBuilder.log(Log2.WARN);
    }

    public void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        String interstitialId = AppUtils.generateUuid();
        AdColonyController controller = AppHost.getController();
        JSONObject message = JsonUtils.newObject();
        JsonUtils.putString(message, "zone_id", zoneId);
        JsonUtils.putBoolean(message, "fullscreen", true);
        JsonUtils.putInt(message, "width", controller.getInfoStore().getScreenWidth());
        JsonUtils.putInt(message, "height", controller.getInfoStore().getScreenHeight());
        JsonUtils.putInt(message, "type", 0);
        JsonUtils.putString(message, "id", interstitialId);
        AdColonyInterstitial interstitial = new AdColonyInterstitial(interstitialId, listener, zoneId);
        // The interstitial is registered before the request goes out, so every reply for this id
        // finds it in the map.
        this.interstitials.put(interstitialId, interstitial);
        if (options != null && options.d != null) {
            interstitial.a(options);
            JsonUtils.putObject(message, "options", options.d);
        }
        new Responder("AdSession.on_request", 1, message).send();
    }

    public final boolean onAdViewUnavailable(Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "id");
        final AdColonyAdViewListener listener = this.adViewListeners.remove(id);
        if (listener == null) {
            logInvalidId(m.getType(), id);
            return false;
        }
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String zoneId = listener.c();
                AdColonyZone zone = AppHost.getController().getZones().get(zoneId);
                // When the controller has no zone for this id, a fresh zone is built, so
                // onRequestNotFilled never receives null.
                if (zone == null) {
                    zone = new AdColonyZone(zoneId);
                    zone.c(6);
                }
                listener.onRequestNotFilled(zone);
            }
        });
        return true;
    }

    public final boolean onAdViewAvailable(final Responder m) {
        JSONObject message = m.getData();
        final String id = JsonUtils.getString(message, "id");
        // The listener is removed before the context check, so with no context it is neither
        // stored nor called. A repeated message with the same id is logged as invalid.
        final AdColonyAdViewListener listener = this.adViewListeners.remove(id);
        if (listener == null) {
            logInvalidId(m.getType(), id);
            return false;
        }
        final Context context = AppHost.getContext();
        if (context == null) {
            return false;
        }
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdColonyAdView adView = new AdColonyAdView(context, m, listener);
                AdContainerBridge.this.adViews.put(id, adView);
                adView.setOmidManager(listener.b());
                adView.d();
                listener.a((OmidSession) null);
                listener.onRequestFilled(adView);
            }
        });
        return true;
    }

    public HashMap<String, AdColonyAdViewListener> getAdViewListeners() {
        return this.adViewListeners;
    }

    /**
     * A "width" of 0 marks the container of a fullscreen interstitial. Any other width marks the
     * container as not primary. The container is put in adContainers before the interstitial
     * lookup, so on an unknown id it stays registered and no reply is sent.
     */
    public final boolean createContainer(Responder m) {
        Context context = AppHost.getContext();
        if (context == null) {
            return false;
        }
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "ad_session_id");
        // The container is built on the application context rather than the context object
        // returned by AppHost.
        AdContainer container = new AdContainer(context.getApplicationContext(), id);
        container.initialize(m);
        this.adContainers.put(id, container);
        if (JsonUtils.getInt(message, "width") == 0) {
            AdColonyInterstitial interstitial = this.interstitials.get(id);
            if (interstitial == null) {
                logInvalidId(m.getType(), id);
                return false;
            }
            interstitial.a(container);
        } else {
            container.setPrimary(false);
        }
        JSONObject message2 = JsonUtils.newObject();
        JsonUtils.putBoolean(message2, "success", true);
        m.createReply2(message2).send();
        return true;
    }

    public HashMap<String, AdContainer> getAdContainers() {
        return this.adContainers;
    }

    public final boolean destroyContainer(Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "ad_session_id");
        // An unknown session id is logged, and no cleanup is posted.
        AdContainer container = this.adContainers.get(id);
        if (container == null) {
            logInvalidId(m.getType(), id);
            return false;
        }
        cleanUpContainer(container);
        return true;
    }

    /**
     * All four maps are created here. Every other method assumes this has run, since the fields
     * start out null.
     */
    public void registerHandlers() {
        this.adContainers = new HashMap<>();
        this.interstitials = new ConcurrentHashMap<>();
        this.adViewListeners = new HashMap<>();
        this.adViews = new HashMap<>();
        AppHost.addListener("AdContainer.create", new CallHandler() {
            @Override
            public void onMessage(final Responder message) {
                // Container creation and destruction touch views, so they are posted to the main
                // thread. The handlers that just forward a call run on the message thread and post
                // their own UI work.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdContainerBridge.this.createContainer(message);
                    }
                });
            }
        });
        AppHost.addListener("AdContainer.destroy", new CallHandler() {
            @Override
            public void onMessage(final Responder message) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdContainerBridge.this.destroyContainer(message);
                    }
                });
            }
        });
        AppHost.addListener("AdContainer.move_view_to_index", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.moveViewToIndex(message);
            }
        });
        AppHost.addListener("AdContainer.move_view_to_front", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.bringViewToFront(message);
            }
        });
        AppHost.addListener("AdSession.finish_fullscreen_ad", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.finishFullscreenAd(message);
            }
        });
        AppHost.addListener("AdSession.start_fullscreen_ad", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.startFullscreenAd(message);
            }
        });
        AppHost.addListener("AdSession.ad_view_available", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.onAdViewAvailable(message);
            }
        });
        AppHost.addListener("AdSession.ad_view_unavailable", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.onAdViewUnavailable(message);
            }
        });
        AppHost.addListener("AdSession.expiring", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.onExpiring(message);
            }
        });
        AppHost.addListener("AdSession.audio_stopped", new CallHandler() {
            @Override
            public void onMessage(final Responder message) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdColonyInterstitial interstitial = AdContainerBridge.this.interstitials.get(JsonUtils.getString(message.getData(), "id"));
                        if (interstitial != null && interstitial.getListener() != null) {
                            interstitial.getListener().onAudioStopped(interstitial);
                        }
                    }
                });
            }
        });
        AppHost.addListener("AdSession.audio_started", new CallHandler() {
            @Override
            public void onMessage(final Responder message) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AdColonyInterstitial interstitial = AdContainerBridge.this.interstitials.get(JsonUtils.getString(message.getData(), "id"));
                        if (interstitial != null && interstitial.getListener() != null) {
                            interstitial.getListener().onAudioStarted(interstitial);
                        }
                    }
                });
            }
        });
        AppHost.addListener("AdSession.interstitial_available", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.onInterstitialAvailable(message);
            }
        });
        AppHost.addListener("AdSession.interstitial_unavailable", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.onInterstitialUnavailable(message);
            }
        });
        AppHost.addListener("AdSession.has_audio", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                AdContainerBridge.this.onHasAudio(message);
            }
        });
        AppHost.addListener("WebView.prepare", new CallHandler() {
            @Override
            public void onMessage(Responder m) {
                // The prepare request is answered with success every time, without inspecting the
                // message.
                JSONObject message = JsonUtils.newObject();
                JsonUtils.putBoolean(message, "success", true);
                m.createReply2(message).send();
            }
        });
        AppHost.addListener("AdSession.expanded", new CallHandler() {
            @Override
            public void onMessage(final Responder message) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The incoming data is echoed back unchanged as the reply.
                        message.createReply2(message.getData()).send();
                    }
                });
            }
        });
    }

    /**
     * Only type 0 (interstitials, as sent by requestInterstitial) is handled. Other types return
     * true and do nothing.
     */
    public boolean onExpiring(final Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "id");
        if (JsonUtils.getInt(message, "type") == 0) {
            // The interstitial is removed before the isActive check, so when the host is inactive
            // it is dropped without a callback.
            AdColonyInterstitial ad = this.interstitials.remove(id);
            AdColonyInterstitialListener listener = ad == null ? null : ad.getListener();
            if (listener == null) {
                logInvalidId(m.getType(), id);
                return false;
            }
            if (!AppHost.isActive()) {
                return false;
            }
            final AdColonyInterstitialListener listenerFinal = listener;
            final AdColonyInterstitial ad2 = ad;
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ad2.a(true);
                    listenerFinal.onExpiring(ad2);
                    // Any dialog the controller is showing is dismissed after the expiring
                    // callback.
                    AlertDialogHandler deviceInfo = AppHost.getController().getAlertDialogHandler();
                    if (deviceInfo.getDialog() != null) {
                        deviceInfo.getDialog().dismiss();
                        deviceInfo.setDialog(null);
                    }
                }
            });
            return true;
        }
        return true;
    }

    public final boolean finishFullscreenAd(Responder m) {
        JSONObject message = m.getData();
        int status = JsonUtils.getInt(message, "status");
        // Statuses 5, 1, 0 and 6 return false and leave the interstitial registered. Any other
        // status removes it and reports it closed.
        if (status != 5 && status != 1 && status != 0 && status != 6) {
            String id = JsonUtils.getString(message, "id");
            final AdColonyInterstitial ad = this.interstitials.remove(id);
            AdColonyInterstitialListener listener = ad == null ? null : ad.getListener();
            if (listener == null) {
                logInvalidId(m.getType(), id);
                return false;
            }
            final AdColonyInterstitialListener listenerFinal = listener;
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is cleared before onClosed, so the listener already sees no
                    // interstitial ready.
                    AppHost.getController().setInterstitialReady(false);
                    listenerFinal.onClosed(ad);
                }
            });
            // This runs on the calling thread right after the close callback is posted, so it may
            // run before onClosed.
            ad.a((AdContainer) null);
            return true;
        }
        return false;
    }

    public final boolean onHasAudio(Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "id");
        JSONObject info = JsonUtils.newObject();
        JsonUtils.putString(info, "id", id);
        Context context = AppHost.getContext();
        // A reply is sent even without a context, with has_audio false and no volume, so the
        // sender always gets an answer.
        if (context == null) {
            JsonUtils.putBoolean(info, "has_audio", false);
            m.createReply2(info).send();
            return false;
        }
        boolean audioEnabled = AppUtils.isAudioEnabled2(AppUtils.getAudioManager(context));
        double volume = AppUtils.getAudioVolume2(AppUtils.getAudioManager(context));
        JsonUtils.putBoolean(info, "has_audio", audioEnabled);
        JsonUtils.putDouble(info, "volume", volume);
        m.createReply2(info).send();
        // The return value matches the has_audio flag that was sent.
        return audioEnabled;
    }

    public boolean onInterstitialUnavailable(Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "id");
        // Removal makes this a one-shot result, and an inactive host drops the interstitial
        // silently, as in onExpiring.
        final AdColonyInterstitial interstitial = this.interstitials.remove(id);
        AdColonyInterstitialListener listener = interstitial == null ? null : interstitial.getListener();
        if (listener == null) {
            logInvalidId(m.getType(), id);
            return false;
        }
        if (!AppHost.isActive()) {
            return false;
        }
        final AdColonyInterstitialListener listenerCopy = listener;
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdColonyZone zone = AppHost.getController().getZones().get(interstitial.getZoneID());
                if (zone == null) {
                    zone = new AdColonyZone(interstitial.getZoneID());
                    zone.c(6);
                }
                listenerCopy.onRequestNotFilled(zone);
            }
        });
        return true;
    }

    public final boolean onInterstitialAvailable(final Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "id");
        // This uses get, not remove, so the interstitial stays registered for the start and finish
        // messages that follow.
        final AdColonyInterstitial interstitial = this.interstitials.get(id);
        AdColonyInterstitialListener listener = interstitial == null ? null : interstitial.getListener();
        if (listener == null) {
            logInvalidId(m.getType(), id);
            return false;
        }
        if (!AppHost.isActive()) {
            return false;
        }
        final AdColonyInterstitialListener listenerCopy = listener;
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The "iab" object is applied only while interstitial.e() is null, so a later
                // message does not replace it.
                if (interstitial.e() == null) {
                    interstitial.a(JsonUtils.getJsonObject(m.getData(), "iab"));
                }
                interstitial.a(JsonUtils.getString(m.getData(), "ad_id"));
                interstitial.b(JsonUtils.getString(m.getData(), "creative_id"));
                OmidSession omidSession = interstitial.e();
                if (omidSession != null && omidSession.getState() != 2) {
                    try {
                        omidSession.start();
                    } catch (IllegalArgumentException e) {
                        Log2.LogBuilder logBuilder = new Log2.LogBuilder();
                        logBuilder.append("IllegalArgumentException when creating omid session");
                        logBuilder.log(Log2.ERROR);
                    }
                }
                listenerCopy.onRequestFilled(interstitial);
            }
        });
        return true;
    }

    public final boolean moveViewToIndex(Responder m) {
        JSONObject message = m.getData();
        String id = m.getType();
        String container_id = JsonUtils.getString(message, "ad_session_id");
        int ad_id = JsonUtils.getInt(message, "view_id");
        final AdContainer container = this.adContainers.get(container_id);
        if (container == null) {
            logInvalidId(id, container_id);
            return false;
        }
        final View view = container.getViews().get(ad_id);
        if (view == null) {
            // View ids are ints, so the id is turned into a string for the log.
            logInvalidId(id, "" + ad_id);
            return false;
        }
        // Re-adding the view places it last among the container's children.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                container.addView(view, view.getLayoutParams());
            }
        });
        return true;
    }

    public final boolean bringViewToFront(Responder m) {
        JSONObject message = m.getData();
        String id = m.getType();
        String container_id = JsonUtils.getString(message, "ad_session_id");
        int view_id = JsonUtils.getInt(message, "view_id");
        AdContainer container = this.adContainers.get(container_id);
        if (container == null) {
            logInvalidId(id, container_id);
            return false;
        }
        final View v = container.getViews().get(view_id);
        if (v == null) {
            logInvalidId(id, "" + view_id);
            return false;
        }
        // This changes only the drawing order among the container's children.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                v.bringToFront();
            }
        });
        return true;
    }

    public final boolean startFullscreenAd(Responder m) {
        JSONObject message = m.getData();
        String id = JsonUtils.getString(message, "id");
        AdColonyInterstitial ad = this.interstitials.get(id);
        AdColonyAdView adView = this.adViews.get(id);
        // When "orientation" is absent, -1 is passed on.
        int orientation = JsonUtils.optInt(message, "orientation", -1);
        // An id may match an interstitial, an ad view, or both. Only an interstitial is started
        // here. An ad view alone returns true with no further action.
        if (ad == null && adView == null) {
            logInvalidId(m.getType(), id);
            return false;
        }
        JSONObject message2 = JsonUtils.newObject();
        JsonUtils.putString(message2, "id", id);
        if (ad != null) {
            ad.a(orientation);
            ad.i();
            return true;
        }
        return true;
    }
}
