/*
 * Hosts an ad's child views (video, web, image and text or button) in a FrameLayout and creates or
 * destroys them in response to messages. Messages are matched by container id and ad session id.
 * Each child is tracked by its message id in a map for its type and also in the shared views map.
 * Each child is registered with or removed from the viewability tracker as a friendly obstruction.
 * Touches and polled exposure, volume and web view position changes go out as Responder messages
 * addressed to moduleId. The constructor must be followed by initialize, which allocates every map
 * and list and registers the message handlers before any create, destroy or getter that reads them
 * is used.
 */
package ads.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.FloatRange;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdView;
import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ads.session.AdSession2;

import org.json.JSONObject;

public class AdContainer extends FrameLayout {

    /**
     * Filled by initialize from the message. When width and height are both 0, initialize replaces
     * them with the screen size. moduleId is the target of every outgoing Responder.
     */
    public int containerId, width, height, moduleId;
    /**
     * Read by the polling thread before each 200 ms sleep; setting it to true ends that loop on
     * its next check.
     */
    public boolean stopped;
    public boolean webViewEnabled;
    public boolean touchable;
    public boolean viewabilityEnabled;

    /**
     * Set in initialize to true only for container id 1, and changeable through setPrimary. On
     * touch up, a container that is not primary points the controller at its own ad view.
     */
    public boolean isPrimary;

    public String adSessionId;

    /**
     * Kept in step with messageTypes: initialize adds the eight handlers in the same order as the
     * eight type strings, so index i of one pairs with index i of the other.
     */
    public ArrayList<CallHandler> listeners;
    public ArrayList<String> messageTypes;

    /**
     * Maps each text view id to true for an AdEditText or false for an AdButton; destroyTextView
     * uses this to pick which map to remove from.
     */
    public HashMap<Integer, Boolean> editableFlags;
    public HashMap<Integer, VideoView2> videoViews;
    public HashMap<Integer, AdButton> buttons;
    public HashMap<Integer, AdUnit> webViews;
    public HashMap<Integer, AdEditText> editableTextViews;
    public HashMap<Integer, AdImageView> imageViews;
    /**
     * Holds every child from the typed maps under the same id. Each create puts into both maps,
     * and each destroy removes from both before checking either result.
     */
    public HashMap<Integer, View> views;

    /**
     * Hidden placeholder added in initialize; it is not one of the id-keyed children.
     */
    public VideoView videoView;

    /**
     * Last exposure and volume readings stored by the poller. Each new reading is compared with
     * them to decide whether to notify.
     */
    public float exposure = 0;
    public double volume = 0;
    /**
     * Time in ms of the last throttled pass; 0 means the poller has not run yet.
     */
    public long lastCheckTime = 0;
    /**
     * Hold the last x and y position read for the web view, not its size.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;

    public Context context;
    /**
     * Null until setViewabilityTracker is called; obstruction registration does nothing while it
     * is null.
     */
    public AdSession2 viewabilityTracker;

    // Polls exposure, volume and web view size every 200 ms on the main thread until stopped is set.
    public final void startViewabilityPolling(final boolean advanced) {
        // Runs on the main thread once per tick. The position check runs before the throttle, so a
        // move is reported at once. The exposure check runs at most once per throttle window.
        final Runnable exposureChecker = new Runnable() {
            @Override
            public void run() {
                if (lastCheckTime == 0) {
                    lastCheckTime = System.currentTimeMillis();
                }

                View container = (View) getParent();

                // Looks up the ad view for this session; when there is none, webView is null and
                // notifySizeChanged sends nothing.
                AdColonyAdView adView = (AdColonyAdView) AppHost.getController().getAdManager().getAdViews().get(adSessionId);

                AdUnit webView = adView == null ? null : adView.getWebView();

                Context context = AppHost.getContext();

                // Percent visible from 0 to 100, measured on the parent view rather than on this
                // container.
                float exposure = ViewVisibility.getPercentVisible(container, context,
                                                                  true, advanced, true,
                                                                  adView != null);
                // With no context, volume reads as 0, so a later reading with a context counts as
                // a change.
                double volume = context == null ? 0 : AppUtils.getAudioVolume2(AppUtils.getAudioManager(context));

                int x = AppUtils.getViewX(webView);
                int y = AppUtils.getViewY(webView);
                boolean sizeChanged = false;

                // sizeChanged also forces an exposure notification further down, even when
                // exposure and volume are unchanged.
                if (x != lastWidth || y != lastHeight) {
                    sizeChanged = true;
                    lastWidth = x;
                    lastHeight = y;
                    notifySizeChanged(x, y, webView);
                }

                long currentTime = System.currentTimeMillis();

                // On the first run, lastCheckTime was just set to now, so this returns. For
                // example, with lastCheckTime 1000 and now 1200, 1200 >= 1200 skips, while a run
                // at 1201 passes and sets lastCheckTime to 1201.
                if (lastCheckTime + 200 >= currentTime) {
                    return;
                }
                lastCheckTime = currentTime;

                // The outer fields are named explicitly because the locals shadow them.
                if (AdContainer.this.exposure != exposure || AdContainer.this.volume != volume || sizeChanged) {
                    notifyExposureChange(exposure, volume);
                }

                // The stored values are updated on every pass that gets past the throttle, whether
                // or not a notification was sent.
                AdContainer.this.exposure = exposure;
                AdContainer.this.volume = volume;
            }
        };

        // Background loop that only posts to the main thread and sleeps 200 ms. An interrupt is
        // swallowed, so the loop ends only when stopped becomes true.
        Runnable exposureChangeLooper = new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    AppUtils.runOnMainThread(exposureChecker);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        // Each call starts a separate thread; initialize calls this once, when viewability_enabled
        // is set.
        new Thread(exposureChangeLooper).start();
    }

    /**
     * Sends the web view's current width and height in density-independent units, together with
     * the given position and the app orientation. For example, 1080 px at density 2.5 is sent as
     * 432. With a null webView nothing is sent.
     */
    public final void notifySizeChanged(int x, int y, AdUnit webView) {
        AdColonyController controller = AppHost.getController();
        float density = controller.getInfoStore().getDensity();

        if (webView != null) {
            JSONObject data = JsonUtils.newObject();

            JsonUtils.put(data, "app_orientation",
                          AppUtils.orientationToInt(AppUtils.getOrientation()));
            JsonUtils.put(data, "width",
                          (int) (webView.getCurrentWidth() / density));
            JsonUtils.put(data, "height",
                          (int) (webView.getCurrentHeight() / density));
            JsonUtils.put(data, "x", x);
            JsonUtils.put(data, "y", y);
            JsonUtils.putString(data, "ad_session_id", adSessionId);

            new Responder("MRAID.on_size_change", moduleId, data).send();
        }
    }

    /**
     * Reports the container id, session, exposure from 0 to 100 and volume from 0 to 1 to the
     * module behind moduleId.
     */
    public final void notifyExposureChange(@FloatRange(from = 0, to = 100) float exposure, @FloatRange(from = 0, to = 1) double volume) {
        JSONObject data = JsonUtils.newObject();

        JsonUtils.put(data, "id", containerId);
        JsonUtils.putString(data, "ad_session_id", adSessionId);
        JsonUtils.putNumber(data, "exposure", exposure);
        JsonUtils.putNumber(data, "volume", volume);

        new Responder("AdContainer.on_exposure_change", moduleId, data).send();
    }

    /**
     * A module request reuses the controller's existing web view for module_id and reattaches it
     * to this container under the new id. Otherwise a new AdUnit is built with the dispatcher's
     * next module id. If that construction throws a RuntimeException, the SDK is disabled and null
     * is returned. Only on success are both maps filled and a reply sent with the view's module
     * ids. The WebView.create handler runs this on the main thread.
     */
    public AdUnit createWebView(Responder message) {
        JSONObject data = message.getData();
        int id = JsonUtils.getInt(data, "id");
        boolean isModule = JsonUtils.getBoolean(data, "is_module");
        AdColonyController controller = AppHost.getController();

        AdUnit webView;
        if (isModule) {
            int moduleId = JsonUtils.getInt(data, "module_id");
            webView = (AdUnit) controller.getWebViews().get(moduleId);

            // An unknown module_id is logged and returns null without a reply. The caller's
            // addFriendlyObstruction ignores the null.
            if (webView == null) {
                Log2.LogBuilder out = new Log2.LogBuilder();
                out.append("Module WebView created with invalid id");
                out.log(Log2.ERROR);
                return null;
            }

            webView.reattach(message, id, this);
        } else {
            try {
                webView = new AdUnit(context, message, id, controller.getDispatcher().nextModuleId(), this);
            } catch (RuntimeException e) {
                Log2.LogBuilder out = new Log2.LogBuilder();
                out.append(e.toString() + ": during WebView initialization.");
                out.append(" Disabling AdColony.");
                out.log(Log2.ERROR);
                AdColony.disable();
                return null;
            }
        }

        webViews.put(id, webView);
        views.put(id, webView);

        JSONObject reply = JsonUtils.newObject();
        JsonUtils.put(reply, "module_id", webView.getModuleId());
        JsonUtils.put(reply, "mraid_module_id", webView.getMraidModuleId());

        message.createReply2(reply).send();

        return webView;
    }

    /**
     * The view is set up before it is stored. A repeated id replaces the earlier entries in both
     * maps.
     */
    public VideoView2 createVideoView(Responder message) {
        JSONObject data = message.getData();
        int id = JsonUtils.getInt(data, "id");
        VideoView2 videoView = new VideoView2(context, message, id, this);
        videoView.setup();
        videoViews.put(id, videoView);
        views.put(id, videoView);
        return videoView;
    }

    public AdImageView createImageView(Responder message) {
        JSONObject data = message.getData();
        int id = JsonUtils.getInt(data, "id");
        AdImageView imageView = new AdImageView(context, message, id, this);
        imageView.init();
        imageViews.put(id, imageView);
        views.put(id, imageView);
        return imageView;
    }

    /**
     * Picks one of three views. "editable" is tested first, so a message with both flags gets an
     * AdEditText. "button" gives an AdButton with the device default button style, and anything
     * else gives a plain AdButton. editableFlags records which map the view went into.
     */
    @SuppressLint("InlinedApi")
    public View createTextView(Responder message) {
        JSONObject data = message.getData();
        int id = JsonUtils.getInt(data, "id");
        View v;

        if (JsonUtils.getBoolean(data, "editable")) {
            AdEditText editText = new AdEditText(context, message, id, this);
            editText.init();
            editableTextViews.put(id, editText);
            views.put(id, editText);
            editableFlags.put(id, true);
            v = editText;
        } else if (JsonUtils.getBoolean(data, "button")) {
            AdButton b;
            b = new AdButton(context, android.R.style.Widget_DeviceDefault_Button, message, id, this);
            b.init();
            buttons.put(id, b);
            views.put(id, b);
            editableFlags.put(id, false);
            v = b;
        } else {
            AdButton b;
            b = new AdButton(context, message, id, this);
            b.init();
            buttons.put(id, b);
            views.put(id, b);
            editableFlags.put(id, false);
            v = b;
        }
        return v;
    }

    /**
     * Both maps are cleared for the id before the check. If only one held it, that entry is still
     * dropped, the id is logged as invalid, and false is returned.
     */
    public boolean destroyWebView(Responder message) {
        int id = JsonUtils.getInt(message.getData(), "id");
        View view;
        AdColonyController controller = AppHost.getController();

        view = views.remove(id);

        AdUnit webView = webViews.remove(id);

        if (webView != null && view != null) {
            // The web view's module is removed from the dispatcher before the view leaves the
            // layout.
            controller.getDispatcher().removeModule(webView.getModuleId());
            removeFriendlyObstruction(webView);
            removeView(webView);
            return true;
        }

        // The invalid id is logged under the incoming message type.
        controller.getAdManager().logInvalidId(message.getType(), "" + id);
        return false;
    }

    /**
     * Follows the same remove-then-check pattern as destroyWebView. Playback is stopped only when
     * a media player exists.
     */
    public boolean destroyVideoView(Responder message) {
        int id = JsonUtils.getInt(message.getData(), "id");
        View v;

        v = views.remove(id);

        VideoView2 videoView = videoViews.remove(id);

        if (v == null || videoView == null) {
            AppHost.getController().getAdManager().logInvalidId(message.getType(), "" + id);
            return false;
        }
        // The player is stopped (if playing) and released, then the update loop is shut down.
        if (videoView.hasMediaPlayer()) {
            videoView.stopPlayback();
        }
        videoView.destroy();
        removeFriendlyObstruction(videoView);
        removeView(videoView);
        return true;
    }

    /**
     * An id with no entry in editableFlags is treated as false, so the lookup falls to buttons and
     * fails there if the id is unknown.
     */
    public boolean destroyTextView(Responder message) {
        int id = JsonUtils.getInt(message.getData(), "id");
        View v;
        TextView tv;

        v = views.remove(id);

        // The id normally has an entry in editableFlags, which createTextView sets. True means the
        // view lives in editableTextViews, false means it lives in buttons.
        if (Boolean.TRUE.equals(editableFlags.remove(id))) {
            tv = editableTextViews.remove(id);
        } else {
            tv = buttons.remove(id);
        }

        // Both the shared map and the typed map must have held the id; otherwise it is logged and
        // false is returned.
        if (v == null || tv == null) {
            AppHost.getController().getAdManager().logInvalidId(message.getType(), "" + id);
            return false;
        }
        removeFriendlyObstruction(tv);
        removeView(tv);
        return true;
    }

    /**
     * Same remove-then-check pattern as the other destroy methods.
     */
    public boolean destroyImageView(Responder message) {
        int id = JsonUtils.getInt(message.getData(), "id");
        View v;

        v = views.remove(id);

        AdImageView imageView = imageViews.remove(id);

        if (v == null || imageView == null) {
            AppHost.getController().getAdManager().logInvalidId(message.getType(), "" + id);
            return false;
        }
        removeFriendlyObstruction(imageView);
        removeView(imageView);
        return true;
    }

    /**
     * Allocates fresh maps and lists, so calling it again drops every earlier reference. It then
     * reads the geometry and flags from the message, registers one handler per message type, and
     * starts polling when viewability is enabled.
     */
    public void initialize(Responder message) {
        videoViews = new HashMap<>();
        buttons = new HashMap<>();
        webViews = new HashMap<>();
        editableTextViews = new HashMap<>();
        imageViews = new HashMap<>();
        editableFlags = new HashMap<>();
        views = new HashMap<>();
        listeners = new ArrayList<>();
        messageTypes = new ArrayList<>();
        JSONObject data = message.getData();

        // Without "transparent", the black background set by the constructor stays.
        if (JsonUtils.getBoolean(data, "transparent")) {
            setBackgroundColor(Color.TRANSPARENT);
        }

        containerId = JsonUtils.getInt(data, "id");
        width = JsonUtils.getInt(data, "width");
        height = JsonUtils.getInt(data, "height");
        moduleId = JsonUtils.getInt(data, "module_id");
        viewabilityEnabled = JsonUtils.getBoolean(data, "viewability_enabled");
        isPrimary = containerId == 1;
        AdColonyController controller = AppHost.getController();

        // Both 0 means full screen. In multi-window mode the status bar is subtracted: for
        // example, a 2340 px tall screen with a 63 px bar gives 2277. If only one of them is 0,
        // the else branch runs and passes that 0 to the layout params.
        if (width == 0 && height == 0) {
            width = controller.getInfoStore().getScreenWidth();

            if (controller.getAppOptions().getMultiWindowEnabled()) {
                height = controller.getInfoStore().getScreenHeight() - AppUtils.getStatusBarHeight(AppHost.getContext());
            } else {
                height = controller.getInfoStore().getScreenHeight();
            }
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            setLayoutParams(layoutParams);
        }

        // Every handler first checks matchesContainer, so all containers can listen to the same
        // message types. The web view handlers post their work to the main thread. The video, text
        // and image handlers run on whatever thread delivers the message.
        CallHandler l;
        {
            l = new CallHandler() {

                @Override
                public void onMessage(Responder message) {
                    if (matchesContainer(message)) {
                        addFriendlyObstruction(createVideoView(message), FriendlyObstructionPurpose.OTHER);
                    }
                }
            };
            AppHost.addListener("VideoView.create", l);
            listeners.add(l);
        }

        {
            l = new CallHandler() {

                @Override
                public void onMessage(Responder message) {
                    if (matchesContainer(message)) {
                        destroyVideoView(message);
                    }
                }
            };
            AppHost.addListener("VideoView.destroy", l);
            listeners.add(l);
        }
        {
            l = new CallHandler() {

                @Override
                public void onMessage(final Responder message) {
                    if (matchesContainer(message)) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                addFriendlyObstruction(createWebView(message), FriendlyObstructionPurpose.OTHER);
                            }
                        });
                    }
                }
            };
            AppHost.addListener("WebView.create", l);
            listeners.add(l);
        }
        {
            l = new CallHandler() {

                @Override
                public void onMessage(final Responder message) {
                    if (matchesContainer(message)) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                destroyWebView(message);
                            }
                        });
                    }
                }
            };
            AppHost.addListener("WebView.destroy", l);
            listeners.add(l);
        }
        {
            l = new CallHandler() {

                @Override
                public void onMessage(Responder message) {
                    if (matchesContainer(message)) {
                        addFriendlyObstruction(createTextView(message), FriendlyObstructionPurpose.OTHER);
                    }
                }
            };
            AppHost.addListener("TextView.create", l);
            listeners.add(l);
        }
        {
            l = new CallHandler() {

                @Override
                public void onMessage(Responder message) {
                    if (matchesContainer(message)) {
                        destroyTextView(message);
                    }
                }
            };
            AppHost.addListener("TextView.destroy", l);
            listeners.add(l);
        }
        {
            l = new CallHandler() {

                @Override
                public void onMessage(Responder message) {
                    if (matchesContainer(message)) {
                        addFriendlyObstruction(createImageView(message), FriendlyObstructionPurpose.OTHER);
                    }
                }
            };
            AppHost.addListener("ImageView.create", l);
            listeners.add(l);
        }
        {
            l = new CallHandler() {

                @Override
                public void onMessage(Responder message) {
                    if (matchesContainer(message)) {
                        destroyImageView(message);
                    }
                }
            };
            AppHost.addListener("ImageView.destroy", l);
            listeners.add(l);
        }

        // Same order as the listeners added above.
        messageTypes.add("VideoView.create");
        messageTypes.add("VideoView.destroy");
        messageTypes.add("WebView.create");
        messageTypes.add("WebView.destroy");
        messageTypes.add("TextView.create");
        messageTypes.add("TextView.destroy");
        messageTypes.add("ImageView.create");
        messageTypes.add("ImageView.destroy");

        // Added as GONE, so it is a child of the layout but is not drawn.
        videoView = new VideoView(context);
        videoView.setVisibility(GONE);
        addView(videoView);

        setClipToPadding(false);

        if (viewabilityEnabled) {
            // "advanced_viewability" is passed through to getPercentVisible on each poll.
            startViewabilityPolling(JsonUtils.getBoolean(message.getData(), "advanced_viewability"));
        }
    }

    /**
     * A message is handled only when both container_id and ad_session_id equal this container's
     * values.
     */
    public boolean matchesContainer(Responder message) {
        JSONObject data = message.getData();

        return JsonUtils.getInt(data, "container_id") == containerId &&
                JsonUtils.getString(data, "ad_session_id").equals(adSessionId);
    }

    /**
     * Starts with a black background. Maps and lists stay null until initialize runs.
     */
    public AdContainer(Context context, String adSessionId) {
        super(context);
        this.context = context;
        this.adSessionId = adSessionId;
        this.setBackgroundColor(Color.BLACK);
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public ArrayList<CallHandler> getListeners() {
        return listeners;
    }

    public HashMap<Integer, View> getViews() {
        return views;
    }

    public HashMap<Integer, VideoView2> getVideoViews() {
        return videoViews;
    }

    public HashMap<Integer, AdButton> getButtons() {
        return buttons;
    }

    public HashMap<Integer, AdEditText> getEditableTextViews() {
        return editableTextViews;
    }

    public HashMap<Integer, AdUnit> getWebViews() {
        return webViews;
    }

    public HashMap<Integer, AdImageView> getImageViews() {
        return imageViews;
    }

    public HashMap<Integer, Boolean> getEditableFlags() {
        return editableFlags;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public ArrayList<String> getMessageTypes() {
        return messageTypes;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getContainerWidth() {
        return width;
    }

    public int getContainerHeight() {
        return height;
    }

    public int getModuleId() {
        return moduleId;
    }

    public boolean isWebViewEnabled() {
        return webViewEnabled;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setWebViewEnabled(boolean webViewEnabled) {
        this.webViewEnabled = webViewEnabled;
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Returning false lets touches reach the children first. This container's onTouchEvent then
     * sees only the events that the children don't consume.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    /*
     * As this View does not implement performClick, it is safe to ignore this lint error
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps only the action bits, so the pointer index is dropped. Any action other than the
        // six listed returns false and sends nothing.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action != MotionEvent.ACTION_DOWN &&
                action != MotionEvent.ACTION_UP &&
                action != MotionEvent.ACTION_CANCEL &&
                action != MotionEvent.ACTION_MOVE &&
                action != MotionEvent.ACTION_POINTER_DOWN &&
                action != MotionEvent.ACTION_POINTER_UP) {
            return false;
        }

        AdColonyController controller = AppHost.getController();
        AdContainerBridge controllerState = controller.getAdManager();

        int x = (int) event.getX();
        int y = (int) event.getY();

        JSONObject data = JsonUtils.newObject();

        // view_id is always -1 here, and the view coordinates equal the container coordinates.
        int view_id = -1;

        JsonUtils.put(data, "view_id", view_id);
        JsonUtils.putString(data, "ad_session_id", adSessionId);
        JsonUtils.put(data, "container_x", x);
        JsonUtils.put(data, "container_y", y);
        JsonUtils.put(data, "view_x", x);
        JsonUtils.put(data, "view_y", y);
        JsonUtils.put(data, "id", containerId);

        switch (action) {

            case MotionEvent.ACTION_CANCEL:
                new Responder("AdContainer.on_touch_cancelled", moduleId, data).send();
                break;
            case MotionEvent.ACTION_MOVE:
                new Responder("AdContainer.on_touch_moved", moduleId, data).send();
                break;
            case MotionEvent.ACTION_DOWN:
                new Responder("AdContainer.on_touch_began", moduleId, data).send();
                break;
            case MotionEvent.ACTION_UP:
                // On both UP and POINTER_UP, a non-primary container sets the controller's current
                // ad view to the one for its session before reporting the end of the touch.
                if (!isPrimary) {
                    controller.setAdView((AdColonyAdView) controllerState.getAdViews().get(adSessionId));
                }
                new Responder("AdContainer.on_touch_ended", moduleId, data).send();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Extracts the index of the pointer that changed. For example, action 0x0105
                // masked with 0xff00 is 0x0100, and shifted right by 8 gives index 1, the second
                // pointer, whose coordinates replace the primary ones.
                final int downIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                JsonUtils.put(data, "container_x", (int) event.getX(downIndex));
                JsonUtils.put(data, "container_y", (int) event.getY(downIndex));
                JsonUtils.put(data, "view_x", (int) event.getX(downIndex));
                JsonUtils.put(data, "view_y", (int) event.getY(downIndex));
                new Responder("AdContainer.on_touch_began", moduleId, data).send();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int upIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                JsonUtils.put(data, "container_x", (int) event.getX(upIndex));
                JsonUtils.put(data, "container_y", (int) event.getY(upIndex));
                JsonUtils.put(data, "view_x", (int) event.getX(upIndex));
                JsonUtils.put(data, "view_y", (int) event.getY(upIndex));
                // Only the pointer-up payload also carries x and y.
                JsonUtils.put(data, "x", (int) event.getX(upIndex));
                JsonUtils.put(data, "y", (int) event.getY(upIndex));

                if (!isPrimary) {
                    controller.setAdView((AdColonyAdView) controllerState.getAdViews().get(adSessionId));
                }
                new Responder("AdContainer.on_touch_ended", moduleId, data).send();
                break;
        }

        // Returns true for every handled action, so the rest of the gesture keeps coming to this
        // view.
        return true;
    }

    /**
     * Registers the children that already exist. Children created later are registered by their
     * create handlers. If views is still null because initialize has not run, nothing is
     * registered.
     */
    public void setViewabilityTracker(AdSession2 viewabilityTracker) {
        this.viewabilityTracker = viewabilityTracker;
        registerViews(views);
    }

    /**
     * A null view, such as a failed createWebView, is skipped. Any RuntimeException from the
     * tracker is swallowed, so a failed registration never interrupts view creation.
     */
    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose) {
        if (viewabilityTracker != null && view != null) {
            try {
                viewabilityTracker.registerObstruction(view, purpose, null);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Called by each destroy method before the view leaves the layout. Tracker exceptions are
     * swallowed in the same way as in addFriendlyObstruction.
     */
    public void removeFriendlyObstruction(View view) {
        if (viewabilityTracker != null && view != null) {
            try {
                viewabilityTracker.unregisterAdView(view);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Takes a raw Map and casts each value to View, registering each one with purpose OTHER.
     */
    public void registerViews(Map viewsMap) {
        if (viewabilityTracker != null && viewsMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) viewsMap.entrySet()) {
                addFriendlyObstruction((View) entry.getValue(), FriendlyObstructionPurpose.OTHER);
            }
        }
    }
}
