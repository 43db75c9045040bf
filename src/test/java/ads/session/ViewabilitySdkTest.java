package ads.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import ads.media.MediaEvents;
import ads.media.VastProperties;
import ads.session.core.ActivityTracker;
import adsession2.AdSessionConfiguration;
import app.omid.viewtracking.ViewWalkerTracker;
import app.session.webview.WebViewSessionPublisher;
import measurement.sdk.library.core.internal.session.AppContextHolder;
import measurement.sdk.library.core.internal.session.OmidSessionController;
import measurement.sdk.library.core.internal.session.ScreenStateMonitor;
import measurement.sdk.library.core.internal.session.SessionTracker;
import sdk.core.SdkCore;
import sdk.core.SdkManager;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.adcolony.adsession.Owner;
import com.iab.omid.library.adcolony.adsession.media.Position;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewabilitySdkTest {

    /** The ad's WebView; it keeps every javascript: URL the SDK loads into it. */
    static class AdWebView extends WebView {
        final List<String> loaded = new ArrayList<>();

        AdWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }

        List<String> calls(String method) {
            List<String> found = new ArrayList<>();
            for (String url : loaded) {
                String call = "omidBridge." + method + "(";
                if (url.contains(call)) {
                    found.add(url.substring(url.indexOf(call) + call.length(), url.lastIndexOf(")}")));
                }
            }
            return found;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void freshSdk() {
        SdkManager.manager = new SdkCore();
        SessionTracker.instance = new SessionTracker();
        OmidSessionController.instance = null;
        ScreenStateMonitor.instance = new ScreenStateMonitor();
        AppContextHolder.instance = new AppContextHolder();
        ActivityTracker.instance = new ActivityTracker();
        ViewWalkerTracker.pollHandler = null;
        ViewWalkerTracker.instance = new ViewWalkerTracker();
        // AdColony's controller activates the SDK once it is configured.
        SdkManager.init(context);
    }

    private AdSessionImpl htmlSession(WebView webView, Owner impressionOwner, Owner mediaOwner) {
        return (AdSessionImpl) AdSession2.create(
                AdSessionConfiguration.create(impressionOwner, mediaOwner, false),
                AdSessionContext.createHtml(Partner.create("AdColony", "4.2.0"), webView, null, "zone1"));
    }

    /** Runs the main looper until the tree-walk tasks queued so far have been delivered. */
    private void deliverWalks() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 400 && ViewWalkerTracker.getInstance().eventDispatcher.executor.running != null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void walkOnce() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        deliverWalks();
    }

    @Test
    public void startedHtmlSessionStartsTheCreativesJsSessionWithTheDeviceVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        AdWebView webView = new AdWebView(context);
        AdSessionImpl session = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        session.registerAdView(webView);
        session.start();

        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(Collections.singletonList(
                "{\"impressionOwner\":\"native\",\"videoEventsOwner\":\"none\",\"isolateVerificationScripts\":false}"),
                webView.calls("init"));
        String volume = String.valueOf((max / 2) / (float) max);
        List<String> volumes = webView.calls("setDeviceVolume");
        assertEquals(volume, volumes.get(volumes.size() - 1));
        List<String> starts = webView.calls("startSession");
        assertEquals(1, starts.size());
        assertTrue(starts.get(0), starts.get(0).startsWith("\"" + session.getId() + "\",{"));
        assertTrue(starts.get(0).contains("\"adSessionType\":\"html\""));
        assertTrue(starts.get(0).contains("\"partnerName\":\"AdColony\",\"partnerVersion\":\"4.2.0\""));
        assertTrue(starts.get(0).contains("\"customReferenceData\":\"zone1\""));
        // The volume goes first, then the session starts.
        assertTrue(webView.loaded.get(webView.loaded.size() - 1).contains("omidBridge.startSession("));
        assertEquals(webView, session.getAdView());
        assertEquals(Collections.singletonList(session), new ArrayList<>(SessionTracker.getInstance().getActiveSessions()));
    }

    @Test
    public void anAdViewBelongsToOneSessionAndSessionsAreMadeOnTheMainThread() throws Exception {
        AdWebView webView = new AdWebView(context);
        AdSessionImpl first = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        AdSessionImpl second = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        first.registerAdView(webView);
        second.registerAdView(webView);
        assertNull(first.getAdView());
        assertEquals(webView, second.getAdView());

        final Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                htmlSession(webView, Owner.NATIVE, Owner.NONE);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        assertTrue(thrown[0] instanceof IllegalStateException);
        assertEquals(2, SessionTracker.getInstance().getSessions().size());
    }

    @Test
    public void adAndMediaEventsArePublishedOnceAsTheChecksSay() {
        AdWebView webView = new AdWebView(context);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        AdSessionImpl session = htmlSession(webView, Owner.NATIVE, Owner.NATIVE);
        session.registerAdView(webView);
        AdEvents adEvents = AdEvents.create(session);
        MediaEvents media = MediaEvents.createMediaEvents(session);
        session.start();

        adEvents.sendLoadedWithProperties(VastProperties.createForSkippable(5f, true, Position.PREROLL));
        adEvents.sendImpression();
        assertEquals(Collections.singletonList(
                "{\"skippable\":true,\"skipOffset\":5,\"autoPlay\":true,\"position\":\"preroll\"}"),
                webView.calls("publishLoadedEvent"));
        assertEquals(Collections.singletonList(""), webView.calls("publishImpressionEvent"));
        try {
            adEvents.sendImpression();
            fail("second impression");
        } catch (IllegalStateException e) {
            assertEquals("Impression event can only be sent once", e.getMessage());
        }
        try {
            adEvents.sendLoaded();
            fail("second loaded");
        } catch (IllegalStateException e) {
            assertEquals("Loaded event can only be sent once", e.getMessage());
        }
        assertEquals(1, webView.calls("publishImpressionEvent").size());

        media.start(30f, 1f);
        media.firstQuartile();
        media.midpoint();
        media.thirdQuartile();
        media.pause();
        media.volumeChange(0.5f);
        List<String> events = webView.calls("publishMediaEvent");
        assertEquals(6, events.size());
        assertEquals("\"start\",{\"duration\":30,\"mediaPlayerVolume\":1,\"deviceVolume\":1}",
                events.get(0));
        assertEquals("\"firstQuartile\"", events.get(1));
        assertEquals("\"thirdQuartile\"", events.get(3));
        assertEquals("\"pause\"", events.get(4));
        assertEquals("\"volumeChange\",{\"mediaPlayerVolume\":0.5,\"deviceVolume\":1}", events.get(5));
    }

    @Test
    public void eventsOutsideTheirOwnerOrTimeAreRefused() {
        AdWebView webView = new AdWebView(context);
        AdSessionImpl jsOwned = htmlSession(webView, Owner.JAVASCRIPT, Owner.JAVASCRIPT);
        AdEvents adEvents = AdEvents.create(jsOwned);
        assertRefused(() -> AdEvents.create(jsOwned), "AdEvents already exists for AdSession");
        assertRefused(adEvents::sendImpression, "Impression event is not expected from the Native AdSession");
        assertRefused(() -> MediaEvents.createMediaEvents(jsOwned), "Cannot create VideoEvents for JavaScript AdSession");
        assertTrue(webView.calls("startSession").isEmpty());

        AdSessionImpl nativeOwned = htmlSession(new AdWebView(context), Owner.NATIVE, Owner.NATIVE);
        AdEvents nativeEvents = AdEvents.create(nativeOwned);
        assertRefused(nativeEvents::sendLoaded, "AdSession is not started");
        // An impression starts the session it is sent for.
        nativeEvents.sendImpression();
        assertTrue(nativeOwned.isActive());
        assertRefused(() -> MediaEvents.createMediaEvents(nativeOwned), "AdSession is started");
        nativeOwned.finish();
        assertRefused(nativeEvents::sendLoaded, "AdSession is finished");
    }

    private void assertRefused(Runnable call, String message) {
        try {
            call.run();
            fail(message);
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /** The ad on screen: its view in an Activity with window focus, a close button over it. */
    private ActivityController<Activity> adOnScreen(View adView, Button close) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout frame = new FrameLayout(controller.get());
        frame.addView(adView, new FrameLayout.LayoutParams(300, 250));
        frame.addView(close, new FrameLayout.LayoutParams(40, 40));
        controller.get().setContentView(frame);
        controller.visible().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static JSONObject findView(JSONObject tree, String key) throws Exception {
        if (tree.has(key)) {
            return tree;
        }
        for (int i = 0; tree.optJSONArray("childViews") != null && i < tree.getJSONArray("childViews").length(); i++) {
            JSONObject found = findView(tree.getJSONArray("childViews").getJSONObject(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void friendlyObstructionsShowInTheWalkedTreeUntilRemoved() throws Exception {
        AdWebView webView = new AdWebView(context);
        Button close = new Button(context);
        adOnScreen(webView, close);
        AdSessionImpl session = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        session.registerAdView(webView);
        session.registerObstruction(close, FriendlyObstructionPurpose.CLOSE_AD, "Close button");
        session.registerObstruction(close, FriendlyObstructionPurpose.OTHER, null);
        assertEquals(1, session.getFriendlyObstructions().size());
        try {
            session.registerObstruction(new Button(context), FriendlyObstructionPurpose.OTHER, "close-button");
            fail("reason with a dash");
        } catch (IllegalArgumentException expected) {
        }
        session.start();
        deliverWalks();

        JSONObject tree = new JSONObject(webView.calls("setNativeViewHierarchy").get(0));
        JSONObject obstruction = findView(tree, "isFriendlyObstructionFor");
        assertEquals(session.getId(), obstruction.getJSONArray("isFriendlyObstructionFor").getString(0));
        assertEquals("closeAd", obstruction.getString("friendlyObstructionPurpose"));
        assertEquals("Close button", obstruction.getString("friendlyObstructionReason"));
        assertEquals("android.widget.Button", obstruction.getString("friendlyObstructionClass"));
        assertEquals(40, obstruction.getDouble("width"), 0.01);

        session.unregisterAdView(close);
        walkOnce();
        List<String> trees = webView.calls("setNativeViewHierarchy");
        assertEquals(2, trees.size());
        assertNull(findView(new JSONObject(trees.get(1)), "isFriendlyObstructionFor"));
    }

    @Test
    public void theTreeWalkPushesTheAdViewsStateWhenItChangesUntilNoSessionIsActive() throws Exception {
        // The ad's view holds the creative's WebView.
        AdWebView webView = new AdWebView(context);
        FrameLayout ad = new FrameLayout(context);
        ad.addView(webView);
        adOnScreen(ad, new Button(context));
        AdSessionImpl session = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        session.registerAdView(ad);
        session.start();
        deliverWalks();

        List<String> trees = webView.calls("setNativeViewHierarchy");
        assertEquals(1, trees.size());
        JSONObject adView = findView(new JSONObject(trees.get(0)), "adSessionId");
        assertEquals(session.getId(), adView.getString("adSessionId"));
        assertEquals(300, adView.getDouble("width"), 0.01);
        assertEquals(250, adView.getDouble("height"), 0.01);

        // An unchanged tree is not sent again; a moved ad view is.
        walkOnce();
        assertEquals(1, webView.calls("setNativeViewHierarchy").size());
        ad.setTranslationX(20);
        walkOnce();
        trees = webView.calls("setNativeViewHierarchy");
        assertEquals(2, trees.size());
        assertEquals(adView.getDouble("x") + 20, findView(new JSONObject(trees.get(1)), "adSessionId").getDouble("x"), 0.01);

        // A hidden ad view is reported with its reason at every pass.
        ad.setAlpha(0f);
        walkOnce();
        walkOnce();
        trees = webView.calls("setNativeViewHierarchy");
        assertEquals(4, trees.size());
        JSONObject hidden = findView(new JSONObject(trees.get(3)), "notVisibleReason");
        assertEquals("viewAlphaZero", hidden.getString("notVisibleReason"));
        assertEquals(session.getId(), hidden.getString("adSessionId"));

        session.finish();
        walkOnce();
        walkOnce();
        assertNull(ViewWalkerTracker.pollHandler);
        assertEquals(4, webView.calls("setNativeViewHierarchy").size());
    }

    @Test
    public void volumeScreenAndAppStateReachTheSessions() throws Exception {
        AdWebView webView = new AdWebView(context);
        ActivityController<Activity> activity = adOnScreen(webView, new Button(context));
        AdSessionImpl session = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        session.registerAdView(webView);
        AdWebView idleWebView = new AdWebView(context);
        htmlSession(idleWebView, Owner.NATIVE, Owner.NONE);
        session.start();
        deliverWalks();

        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> volumes = webView.calls("setDeviceVolume");
        assertEquals("1.0", volumes.get(volumes.size() - 1));
        assertTrue(idleWebView.calls("setDeviceVolume").isEmpty());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"backgrounded\"", last(webView.calls("setState")));
        assertEquals("\"backgrounded\"", last(idleWebView.calls("setState")));
        assertNull(ViewWalkerTracker.pollHandler);
        // A screen that comes on behind the lock screen is not reported.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"backgrounded\"", last(webView.calls("setState")));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"foregrounded\"", last(webView.calls("setState")));
        assertTrue(ViewWalkerTracker.pollHandler != null);

        // The app goes to the back when its Activity pauses, the system no longer counts it in front
        // and the ad has lost focus.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        activity.windowFocusChanged(false).pause();
        assertEquals("\"backgrounded\"", last(webView.calls("setState")));
        assertNull(ViewWalkerTracker.pollHandler);
        activity.resume();
        assertEquals("\"foregrounded\"", last(webView.calls("setState")));
        assertTrue(ViewWalkerTracker.pollHandler != null);
    }

    private static String last(List<String> calls) {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void finishEndsTheJsSessionAndRemovesTheSession() {
        AdWebView webView = new AdWebView(context);
        AdSessionImpl session = htmlSession(webView, Owner.NATIVE, Owner.NONE);
        session.registerAdView(webView);
        session.start();

        session.finish();
        session.finish();
        assertEquals(Collections.singletonList(""), webView.calls("finishSession"));
        assertTrue(SessionTracker.getInstance().getSessions().isEmpty());
        assertNull(session.getPublisher());
        assertNull(session.getAdView());
        // The last active session gone, the tracking stops.
        assertNull(ViewWalkerTracker.pollHandler);
        assertNull(ScreenStateMonitor.getInstance().receiver);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"foregrounded\"", last(webView.calls("setState")));
    }

    @Test
    public void aNativeSessionsOwnWebViewCarriesTheVerificationAndIsDestroyedAfterFinish() throws Exception {
        VerificationScriptResource script = VerificationScriptResource.create(
                "vendor1", new URL("https://verification.invalid/omid.js"), "campaign=7");
        AdSessionImpl session = (AdSessionImpl) AdSession2.create(
                AdSessionConfiguration.create(Owner.NATIVE, Owner.NATIVE, false),
                AdSessionContext.createNative(Partner.create("AdColony", "4.2.0"), "var omidSdk = {};",
                        Collections.singletonList(script), null, null));
        WebView own = ((WebViewSessionPublisher) session.getPublisher()).webView;
        assertTrue(own.getSettings().getJavaScriptEnabled());
        session.start();
        String injectionId = session.context.getResourceMap().keySet().iterator().next();
        assertTrue(shadowOf(own).getLastLoadedUrl(),
                shadowOf(own).getLastLoadedUrl().endsWith(",{\"" + injectionId + "\":\"campaign=7\"})}"));

        session.finish();
        assertTrue(shadowOf(own).getLastLoadedUrl().contains("omidBridge.finishSession()"));
        // It is destroyed no sooner than 2 s after the finish and 4 s after it was made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(shadowOf(own).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertTrue(shadowOf(own).wasDestroyCalled());
    }
}
