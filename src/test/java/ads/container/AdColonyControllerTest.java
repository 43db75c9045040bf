package ads.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.session.AdSessionImpl;
import ads.session.core.ActivityTracker;
import app.omid.viewtracking.ViewWalkerTracker;
import measurement.sdk.library.core.internal.session.AppContextHolder;
import measurement.sdk.library.core.internal.session.OmidSessionController;
import measurement.sdk.library.core.internal.session.ScreenStateMonitor;
import measurement.sdk.library.core.internal.session.SessionTracker;
import sdk.core.SdkCore;
import sdk.core.SdkManager;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.hg.fitkeep.walk.fit.statistics.AdManager;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The project's AdColony code: AdColony.configure and requestInterstitial as the app calls them
 * (AdManager), and the controller's message bus with its file-system, web-service, alert,
 * container and video handlers. The launch server is a MockWebServer here; the controller script
 * that the real server hands out runs in a WebView, which does not run scripts here, so the test
 * sends what that script would send through the page's own bridge (AdUnit.dispatch_messages).
 * Other messages come from a module the test registers on the bus, as the ad's web view would.
 */
@RunWith(RobolectricTestRunner.class)
public class AdColonyControllerTest {

    private MockWebServer server;
    private Application app;
    private Page page;

    /**
     * A module on the bus standing where an ad's web view stands: it sends messages from its id
     * and keeps what the bus hands it.
     */
    static class Page implements SdkIdProvider {
        int id;
        final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

        public int getModuleId() {
            return id;
        }

        public int generateModuleId() {
            id = AppHost.getController().getDispatcher().nextModuleId();
            return id;
        }

        public void onRemoved() {
        }

        public void update() {
        }

        public void handleMessage(JSONObject message) {
            received.add(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.controller = null;
        AppHost.context = new WeakReference<>(null);
        AppHost.isForeground = false;
        AppUtils.mainHandler = null;
        AdManager.instance = null;
        // The controller activates the viewability SDK on configure.
        SdkManager.manager = new SdkCore();
        SessionTracker.instance = new SessionTracker();
        OmidSessionController.instance = null;
        ScreenStateMonitor.instance = new ScreenStateMonitor();
        AppContextHolder.instance = new AppContextHolder();
        ActivityTracker.instance = new ActivityTracker();
        ViewWalkerTracker.pollHandler = null;
        ViewWalkerTracker.instance = new ViewWalkerTracker();
        server = new MockWebServer();
        server.start();
        System.setProperty("adcolony.launch.url", server.url("/v4/launch").toString());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (AppHost.controller != null && AppHost.controller.sessionTracker != null) {
            AppHost.controller.sessionTracker.running = false;
        }
        server.shutdown();
    }

    /** AdColony configured as the app does, with the launch server answering 404, and a page. */
    private void configure() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        AdColony.configure(app, "app-id", "zone-1");
        page = new Page();
        AppHost.getController().getDispatcher().addModule(page);
    }

    /** Starts and resumes an Activity, which starts the AdColony session and its bus loop. */
    private Activity resumeActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int nextId = 100;

    /** Sends a message from the page and waits for the bus to hand back its reply. */
    private JSONObject call(String type, JSONObject data) throws Exception {
        int id = nextId++;
        data.put("m_origin", page.id);
        data.put("m_id", id);
        new Responder(type, 0, data).send();
        JSONObject[] reply = new JSONObject[1];
        await(() -> {
            AppHost.getController().getDispatcher().updateModules2();
            synchronized (page.received) {
                for (JSONObject m : page.received) {
                    if (m.optInt("m_id") == id && m.optString("m_type").equals("reply")) {
                        reply[0] = m;
                        return true;
                    }
                }
            }
            return false;
        });
        return reply[0];
    }

    /** Sends a message from the page and lets the bus hand it to its handlers. */
    private void send(String type, JSONObject data) throws Exception {
        data.put("m_origin", page.id);
        new Responder(type, 0, data).send();
        AppHost.getController().getDispatcher().updateModules2();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastReceived(String type) {
        synchronized (page.received) {
            for (int i = page.received.size() - 1; i >= 0; i--) {
                if (page.received.get(i).optString("m_type").equals(type)) return page.received.get(i);
            }
        }
        return null;
    }

    private static String sha1(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA1").digest(bytes);
        return String.format("%40s", new BigInteger(1, digest).toString(16)).replace(' ', '0');
    }

    @Test
    public void adManagerRequestRunsTheControllerAndEndsAsTheControllerAnswers() throws Exception {
        byte[] script = "function ADC3_update(messages) {}".getBytes(StandardCharsets.UTF_8);
        String launch = new JSONObject()
                .put("status", "ok")
                .put("controller", new JSONObject().put("url", server.url("/controller.js").toString())
                        .put("sha1", sha1(script)).put("version", "4.2.0"))
                .put("metadata", new JSONObject().put("session_timeout", 60))
                .toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/v4/launch")) return new MockResponse().setBody(launch);
                return new MockResponse().setBody(new okio.Buffer().write(script));
            }
        });
        List<Object> loaded = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        AdsRequest.AdsCallback callback = new AdsRequest.AdsCallback() {
            public void onAdLoadWithAdid(Object ad, AdsStatus status, String senseName, String adUnitId) {
                loaded.add(ad);
            }

            public void onLoadFailed(AdsStatus status, String senseName, String adUnitId) {
                failed.add(adUnitId);
            }

            public void onAdShow(AdsStatus status, String senseName, String adUnitId) {
            }

            public void onAdClicked(AdsStatus status, String senseName, String adUnitId) {
            }

            public void onAdClose(AdsStatus status, String senseName, String adUnitId) {
            }

            public void onCustomFail(String message) {
            }
        };
        AdsStatus adColony = new AdsStatus();
        adColony.name = 6;
        adColony.type = 2;
        AdManager manager = AdManager.getInstance(app);

        // The first request meets a controller that has no script yet: not filled.
        manager.dispatchAdColony(new AdsRequest(null, "home", new ArrayList<>(), new HashMap<>(), null, callback), adColony, "zone-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("zone-1"), failed);
        assertTrue(loaded.isEmpty());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"os_name\":\"android\""));

        // The launch answer names the controller script, which is downloaded, checked and loaded
        // as module 1 once the app's Activity runs the session.
        resumeActivity();
        await(() -> AppHost.getController().getDispatcher().getModulesById().get(1) != null);
        AdUnit controllerPage = (AdUnit) AppHost.getController().getDispatcher().getModulesById().get(1);
        assertTrue(new File(AppHost.getController().getStoragePaths().getMainDir() + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5").exists());
        controllerPage.dispatch_messages("[{\"m_type\":\"AdColony.on_configured\",\"m_target\":0}]");
        await(() -> AppHost.getController().isConfigured());

        // Now the request reaches the script, and its answer decides.
        manager.dispatchAdColony(new AdsRequest(null, "home", new ArrayList<>(), new HashMap<>(), null, callback), adColony, "zone-1");
        String[] requestId = new String[1];
        await(() -> {
            String url = shadowOf(controllerPage).getLastLoadedUrl();
            if (url == null || !url.contains("AdSession.on_request")) return false;
            String json = url.substring("javascript:ADC3_update(".length(), url.length() - 2);
            JSONArray messages;
            try {
                messages = new JSONArray(json);
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            for (int i = 0; i < messages.length(); i++) {
                if (messages.optJSONObject(i).optString("m_type").equals("AdSession.on_request")) {
                    requestId[0] = messages.optJSONObject(i).optString("id");
                    assertEquals("zone-1", messages.optJSONObject(i).optString("zone_id"));
                }
            }
            return requestId[0] != null;
        });
        controllerPage.dispatch_messages("[{\"m_type\":\"AdSession.interstitial_available\",\"m_target\":0,\"id\":\"" + requestId[0] + "\"}]");
        await(() -> !loaded.isEmpty());
        assertEquals("zone-1", ((AdColonyInterstitial) loaded.get(0)).getZoneID());
        assertEquals(1, failed.size());

        // The test hook answers a request as filled without a script.
        AppHost.controller.isConfigured = false;
        AdColony.fillNext("zone-1");
        manager.dispatchAdColony(new AdsRequest(null, "home", new ArrayList<>(), new HashMap<>(), null, callback), adColony, "zone-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loaded.size());
    }

    @Test
    public void aLaunchServerThatDisablesAdColonyLeavesEveryRequestNotFilled() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"disable\"}"));
        AdColony.configure(app, "app-id", "zone-1");
        await(() -> AppHost.getController().isLaunchDisabled());
        List<String> notFilled = new ArrayList<>();
        AdColony.fillNext("zone-1");
        AdColony.requestInterstitial("zone-1", new com.adcolony.sdk.AdColonyInterstitialListener() {
            public void onRequestFilled(AdColonyInterstitial ad) {
            }

            public void onRequestNotFilled(com.adcolony.sdk.AdColonyZone zone) {
                notFilled.add(zone.getZoneID());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("zone-1"), notFilled);
    }

    @Test
    public void theSessionLoopCarriesMessagesToTheirHandlersAndRepliesBack() throws Exception {
        configure();
        resumeActivity();
        assertTrue(AppHost.getController().getSessionTracker().isRunning());
        page.received.clear();
        new Responder("Crypto.sha1", 0, new JSONObject().put("data", "abc").put("m_origin", page.id).put("m_id", 7)).send();
        await(() -> lastReceived("reply") != null);
        JSONObject reply = lastReceived("reply");
        assertEquals(7, reply.getInt("m_id"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", reply.getString("sha1"));

        // A message for a module goes to it, not to the handlers of its type.
        new Responder("Crypto.sha1", page.id, new JSONObject().put("data", "abc")).send();
        assertEquals(page.id, lastReceived("Crypto.sha1").getInt("m_target"));

        // The controller loads a module under the id it names, and unloads it by that id.
        new Responder("Module.load", 0, new JSONObject().put("id", 9).put("url", "file:///android_asset/module.html")).send();
        await(() -> AppHost.getController().getWebViews().get(9) != null);
        assertEquals(AppHost.getController().getWebViews().get(9), AppHost.getController().getDispatcher().getModulesById().get(9));
        new Responder("Module.unload", 0, new JSONObject().put("id", 9)).send();
        await(() -> AppHost.getController().getDispatcher().getModulesById().get(9) == null);
    }

    @Test
    public void fileSystemHandlersWorkOnFilesUnderTheAppStorage() throws Exception {
        configure();
        String dir = AppHost.getController().getStoragePaths().getMainDir();
        assertEquals(app.getFilesDir().getAbsolutePath() + "/adc3/", dir);

        assertTrue(call("FileSystem.create_directory", new JSONObject().put("filepath", dir + "ads")).getBoolean("success"));
        assertTrue(call("FileSystem.save", new JSONObject().put("filepath", dir + "ads/a.txt").put("data", "héllo").put("encoding", "utf8")).getBoolean("success"));
        JSONObject load = call("FileSystem.load", new JSONObject().put("filepath", dir + "ads/a.txt").put("encoding", "utf8"));
        assertEquals("héllo\n", load.getString("data"));
        JSONObject listing = call("FileSystem.listing", new JSONObject().put("filepath", dir + "ads/"));
        assertEquals("a.txt", listing.getJSONArray("entries").getJSONObject(0).getString("filename"));
        assertFalse(listing.getJSONArray("entries").getJSONObject(0).getBoolean("is_folder"));
        assertTrue(call("FileSystem.rename", new JSONObject().put("filepath", dir + "ads/a.txt").put("new_filepath", dir + "ads/b.txt")).getBoolean("success"));
        assertFalse(call("FileSystem.exists", new JSONObject().put("filepath", dir + "ads/a.txt")).getBoolean("result"));
        assertTrue(call("FileSystem.exists", new JSONObject().put("filepath", dir + "ads/b.txt")).getBoolean("result"));
        assertTrue(call("FileSystem.delete", new JSONObject().put("filepath", dir + "ads")).getBoolean("success"));
        assertFalse(new File(dir + "ads").exists());

        // What cannot be done replies success false.
        assertFalse(call("FileSystem.load", new JSONObject().put("filepath", dir + "none.txt")).getBoolean("success"));
        assertFalse(call("FileSystem.listing", new JSONObject().put("filepath", dir + "none/")).getBoolean("success"));
        assertFalse(call("FileSystem.rename", new JSONObject().put("filepath", dir + "none.txt").put("new_filepath", dir + "x.txt")).getBoolean("success"));

        // extract reads a slice of a file.
        try (FileOutputStream out = new FileOutputStream(dir + "bundle")) {
            out.write("0123456789".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject slice = call("FileSystem.extract", new JSONObject().put("filepath", dir + "bundle").put("offset", 3).put("size", 4));
        assertEquals("3456", slice.getString("data"));
    }

    @Test
    public void webServiceHandlerRepliesTheAnswerOfAGetAPostAndAFile() throws Exception {
        configure();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getMethod().equals("POST")) {
                    return new MockResponse().setResponseCode(500).setBody("broken:" + request.getBody().readUtf8());
                }
                return new MockResponse().setBody("fine").addHeader("X-Ad", "1");
            }
        });

        JSONObject get = call("WebServices.get", new JSONObject().put("url", server.url("/ad").toString()));
        assertEquals(server.url("/ad").toString(), get.getString("url"));
        assertTrue(get.getBoolean("success"));
        assertEquals(200, get.getInt("status"));
        assertEquals("fine", get.getString("body"));
        assertEquals(4, get.getInt("size"));
        assertEquals("1", get.getJSONObject("headers").getString("X-Ad"));

        JSONObject post = call("WebServices.post", new JSONObject().put("url", server.url("/ad").toString()).put("content", "q=1"));
        assertFalse(post.getBoolean("success"));
        assertEquals(500, post.getInt("status"));
        assertEquals("broken:q=1", post.getString("body"));

        File file = new File(app.getFilesDir(), "creative.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("from file".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject local = call("WebServices.get", new JSONObject().put("url", "file://" + file.getAbsolutePath()));
        assertTrue(local.getBoolean("success"));
        assertEquals("from file", local.getString("body"));

        JSONObject missing = call("WebServices.get", new JSONObject().put("url", "file://" + file.getAbsolutePath() + ".gone"));
        assertFalse(missing.getBoolean("success"));
    }

    @Test
    public void alertShowsADialogAndRepliesWhichButtonWasPressed() throws Exception {
        configure();
        resumeActivity();
        JSONObject alert = new JSONObject().put("title", "Leave?").put("message", "Open the store").put("positive", "Yes").put("negative", "No");
        int id = nextId++;
        send("Alert.show", alert.put("m_id", id));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open the store", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> lastReceived("reply") != null);
        assertTrue(lastReceived("reply").getBoolean("positive"));

        page.received.clear();
        send("Alert.show", new JSONObject().put("title", "Leave?").put("message", "Again").put("positive", "Yes").put("negative", "No"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> lastReceived("reply") != null);
        assertFalse(lastReceived("reply").getBoolean("positive"));
    }

    private JSONObject child(String sessionId, int id) throws Exception {
        return new JSONObject().put("ad_session_id", sessionId).put("container_id", 1).put("id", id)
                .put("x", 10).put("y", 20).put("width", 100).put("height", 50);
    }

    private AdContainer createContainer(String sessionId) throws Exception {
        JSONObject create = new JSONObject().put("ad_session_id", sessionId).put("id", 1)
                .put("width", 320).put("height", 480).put("module_id", page.id);
        assertTrue(call("AdContainer.create", create).getBoolean("success"));
        return AppHost.getController().getAdManager().getAdContainers().get(sessionId);
    }

    @Test
    public void containerBuildsAndRemovesItsChildrenAndReportsTouches() throws Exception {
        configure();
        AdContainer container = createContainer("s1");
        assertNotNull(container);

        send("TextView.create", child("s1", 2).put("text", "Install"));
        send("TextView.create", child("s1", 3).put("text", "Go").put("button", true));
        send("TextView.create", child("s1", 4).put("text", "name").put("editable", true));
        send("ImageView.create", child("s1", 5).put("filepath", ""));
        JSONObject web = call("WebView.create", child("s1", 6).put("url", "file:///android_asset/ad.html"));
        File video = new File(app.getFilesDir(), "ad.mp4");
        new FileOutputStream(video).close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        send("VideoView.create", child("s1", 7).put("filepath", video.getAbsolutePath()));

        TextView text = (TextView) container.getViews().get(2);
        assertEquals("Install", text.getText().toString());
        assertEquals(20, ((FrameLayout.LayoutParams) text.getLayoutParams()).topMargin);
        assertTrue(container.getViews().get(4) instanceof EditText);
        assertTrue(container.getViews().get(5) instanceof ImageView);
        AdUnit webView = container.getWebViews().get(6);
        assertEquals(webView.getModuleId(), web.getInt("module_id"));
        // The web view's page loads and is handed its create message at the bus update.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:ADC3_update([{"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"m_type\":\"WebView.create\""));
        assertNotNull(AppHost.getController().getDispatcher().getModulesById().get(webView.getModuleId()));
        for (int id = 2; id <= 7; id++) {
            assertEquals(container, container.getViews().get(id).getParent());
        }

        send("TextView.destroy", child("s1", 2));
        send("TextView.destroy", child("s1", 4));
        send("ImageView.destroy", child("s1", 5));
        send("VideoView.destroy", child("s1", 7));
        send("WebView.destroy", child("s1", 6));
        assertNull(text.getParent());
        assertNull(webView.getParent());
        assertNull(AppHost.getController().getDispatcher().getModulesById().get(webView.getModuleId()));
        assertEquals(Collections.singleton(3), container.getViews().keySet());
        // A message for another session leaves this container alone.
        send("TextView.destroy", child("s2", 3));
        assertTrue(container.getViews().containsKey(3));

        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        JSONObject touch = lastReceived("AdContainer.on_touch_began");
        assertEquals(40, touch.getInt("container_x"));
        assertEquals("s1", touch.getString("ad_session_id"));

        send("AdContainer.destroy", new JSONObject().put("ad_session_id", "s1"));
        assertEquals(0, container.getChildCount());
        assertNull(AppHost.getController().getAdManager().getAdContainers().get("s1"));
    }

    @Test
    public void videoViewPlaysPausesSeeksAndReportsProgress() throws Exception {
        configure();
        resumeActivity();
        AdContainer container = createContainer("s1");
        File video = new File(app.getFilesDir(), "ad.mp4");
        new FileOutputStream(video).close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        send("VideoView.create", child("s1", 7).put("filepath", video.getAbsolutePath()));
        VideoView2 view = container.getVideoViews().get(7);
        await(() -> lastReceived("VideoView.on_ready") != null);

        send("VideoView.set_volume", child("s1", 7).put("volume", 0.5));
        assertEquals(0.5f, shadowOf(view.getMediaPlayer()).getLeftVolume(), 0.001);
        send("VideoView.set_bounds", child("s1", 7).put("x", 5).put("width", 200));
        assertEquals(5, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(200, view.getLayoutParams().width);

        send("VideoView.play", child("s1", 7));
        assertTrue(view.getMediaPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> {
            JSONObject progress = lastReceived("VideoView.on_progress");
            return progress != null && progress.optDouble("elapsed") >= 3;
        });
        assertEquals(10, lastReceived("VideoView.on_progress").getDouble("duration"), 0.001);

        send("VideoView.pause", child("s1", 7));
        assertFalse(view.getMediaPlayer().isPlaying());

        JSONObject seek = call("VideoView.seek_to_time", child("s1", 7).put("time", 8));
        assertTrue(seek.getBoolean("success"));
        assertEquals(8000, view.getMediaPlayer().getCurrentPosition());
    }

    /** The view tree that the viewability SDK's next walk hands its sessions. */
    private String walkedTree() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> ViewWalkerTracker.getInstance().eventDispatcher.executor.running == null);
        return String.valueOf(ViewWalkerTracker.getInstance().eventDispatcher.getJson());
    }

    @Test
    public void configureActivatesTheViewabilitySdkAndAMeasuredAdsChildrenAreFriendlyObstructions() throws Exception {
        configure();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkManager.isReady());
        assertEquals("AdColony", AppHost.getController().getOmidPartner().getName());

        // The request waits for the controller's answer; its ad plays in a full-screen container.
        AppHost.controller.isConfigured = true;
        List<AdColonyInterstitial> filled = new ArrayList<>();
        AdColony.requestInterstitial("zone-1", new AdColonyInterstitialListener() {
            public void onRequestFilled(AdColonyInterstitial ad) {
                filled.add(ad);
            }
        });
        String id = AppHost.getController().getAdManager().getInterstitials().keySet().iterator().next();
        JSONObject create = new JSONObject().put("ad_session_id", id).put("id", 1).put("width", 0)
                .put("height", 0).put("module_id", page.id);
        assertTrue(call("AdContainer.create", create).getBoolean("success"));
        AdContainer container = AppHost.getController().getAdManager().getAdContainers().get(id);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(container);
        screen.visible().windowFocusChanged(true);
        call("WebView.create", child(id, 2).put("url", "file:///android_asset/ad.html"));
        send("TextView.create", child(id, 3).put("text", "Close").put("button", true));

        // The answer carries the ad's measurement settings: its session starts on the web view.
        send("AdSession.interstitial_available", new JSONObject().put("id", id)
                .put("iab", new JSONObject().put("ad_type", 2)));
        assertEquals(1, filled.size());
        AdSessionImpl session = (AdSessionImpl) container.viewabilityTracker;
        assertTrue(session.isActive());
        assertEquals(container.getWebViews().get(2), session.getAdView());
        send("ImageView.create", child(id, 4).put("filepath", ""));
        assertEquals(3, session.getFriendlyObstructions().size());
        String tree = walkedTree();
        assertTrue(tree, tree.contains("\"adSessionId\":\"" + session.getId() + "\""));
        assertTrue(tree, tree.contains("\"friendlyObstructionClass\":\"ads.container.AdButton\""));
        assertTrue(tree, tree.contains("\"friendlyObstructionClass\":\"ads.container.AdImageView\""));

        send("TextView.destroy", child(id, 3));
        send("ImageView.destroy", child(id, 4));
        assertEquals(1, session.getFriendlyObstructions().size());
        assertFalse(walkedTree().contains("isFriendlyObstructionFor"));
    }
}
