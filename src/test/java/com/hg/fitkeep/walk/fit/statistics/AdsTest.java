package com.hg.fitkeep.walk.fit.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.AdRulesUtil;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.common.SubscriptionStore;
import app.network.ApiFactory;
import app.remote.api.AppApi;
import app.sensor.steps.SportDataManager;
import app.sensor.steps.StepCounter;
import app.walk.step.base.core.remote.ServiceLocator;
import app.walk.step.base.core.remote.api.impl.SportApiImpl;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandIn;
import com.hg.fitkeep.walk.fit.activity.SplashActivity;
import com.hg.fitkeep.walk.fit.activity.SportReportActivity;
import com.hg.fitkeep.walk.fit.fragment.StepFragment;
import com.hg.fitkeep.walk.fit.fragment.WeekStepChartFragment;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;
import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;
import com.hg.fitkeep.walk.fit.util.ad.FullAdUtil;
import com.hg.fitkeep.walk.fit.util.ad.NativeAdUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    // The request paths are the server URLs as SportApiImpl passes them on, undecoded.
    private static final String SERVERS = "/BE43";
    private static final String AD_RULES = "/B31C";
    private static final String APP_INFO = "/39F8481C";

    private MockWebServer server;
    private String baseUrl;

    @Before
    public void freshStores() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.drinkWaterDao = null;
        SportDataManager.instance = null;
        SubscriptionStore.instance = null;
        StepCounter.instance = new StepCounter();
        AdManager.instance = null;
        baseUrl = System.getProperty("api.base.url");
    }

    @After
    public void defaultSettings() throws Exception {
        AppConfig.inner_ap_bn = "";
        AppConfig.inner_ad_rate = "50,0,50";
        if (server != null) {
            server.shutdown();
            if (baseUrl == null) {
                System.clearProperty("api.base.url");
            } else {
                System.setProperty("api.base.url", baseUrl);
            }
            pointApiAtBaseUrl();
        }
    }

    /** Answers the app's server API from this machine: the body for a path, or 404 for null. */
    private void serve(Function<String, String> answers) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.apply(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("api.base.url", server.url("/").toString());
        pointApiAtBaseUrl();
    }

    private static void pointApiAtBaseUrl() {
        ApiFactory.retrofit = null;
        ServiceLocator.ApiHolder.api = ServiceLocator.lookup(AppApi.class);
    }

    /** The attribution's user type; the request body carries it encrypted. */
    private static void userType(String type) {
        RuntimeEnvironment.getApplication().getSharedPreferences("common_preference", Context.MODE_PRIVATE)
                .edit().putString("key_user_type", type).commit();
    }

    /** Runs the main looper until the answers from the server's thread have arrived. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static WeekStepChartFragment openWeekChart() {
        SportReportActivity report = Robolectric.buildActivity(SportReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (WeekStepChartFragment) ((StepFragment) report.mRecordFragment.fragments.get(0)).fragments.get(0);
    }

    private static String trace(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    @Test
    public void splashLoadsTheServersAdSettingsAndTheWeekChartShowsThatAd() throws Exception {
        userType("fb");
        long inAnHour = System.currentTimeMillis() + 3600000L;
        serve(path -> path.startsWith(SERVERS)
                ? "{\"code\":200,\"results\":[{\"keyname\":\"inner_ap_bn\",\"keyvalue\":\"chart-unit;spare-unit\"},"
                + "{\"keyname\":\"inner_ad_rate\",\"keyvalue\":\"1,0,0\"},{\"keyname\":\"not_a_setting\",\"keyvalue\":\"x\"}]}"
                : path.startsWith(AD_RULES)
                ? "{\"code\":200,\"results\":[{\"adPlatform\":\"held-network\",\"unlockTimeMillis\":" + inAnHour + "}]}"
                : null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> AppConfig.inner_ap_bn.startsWith("chart-unit") && AdRulesUtil.isPlatformUnlocked("held-network"));

        assertEquals("chart-unit;spare-unit", AppConfig.inner_ap_bn);
        assertEquals("1,0,0", AppConfig.inner_ad_rate);
        assertTrue(AdRulesUtil.isPlatformUnlocked("held-network"));
        assertFalse(AdRulesUtil.isPlatformUnlocked("other-network"));

        // The rates leave only AppLovin; the first unit of its list fills and the chart shows it.
        StandIn.fillNext("chart-unit");
        WeekStepChartFragment week = openWeekChart();
        assertEquals(View.VISIBLE, week.adContainer.getVisibility());
        assertTrue(week.adLayout.getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void theApiPostsItsBodyToTheServerAndMapsTheAnswer() throws Exception {
        userType("fb");
        serve(path -> path.startsWith(SERVERS)
                ? "{\"code\":200,\"results\":[{\"keyname\":\"k\",\"keyvalue\":\"v\"}]}"
                : "{\"status\":500,\"data\":{\"currentTime\":5}}");

        AtomicReference<List<ResponseServerBean>> servers = new AtomicReference<>();
        new SportApiImpl().getServers().subscribe(servers::set);
        idleUntil(() -> servers.get() != null);
        assertEquals("v", servers.get().get(0).keyValue);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/json;charset=UTF-8", request.getHeader("Content-Type"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(201, body.getInt("productId"));
        assertEquals(2, body.getInt("aver"));
        assertEquals(1, body.getInt("cVersion"));
        assertEquals(0, body.getInt("installDays"));

        // A status other than 200 in the answer gives null, not an error.
        List<Object> appInfo = new ArrayList<>();
        new SportApiImpl().getAppInfo().subscribe(appInfo::add);
        idleUntil(() -> !appInfo.isEmpty());
        assertEquals(1, appInfo.size());
        assertNull(appInfo.get(0));
        assertEquals("1.0", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("cVersionName"));
    }

    @Test
    public void theAppInfosAdLimitsStopAtPromoLimitersHiddenKeys() throws Exception {
        userType("fb");
        serve(path -> path.startsWith(APP_INFO)
                ? "{\"status\":200,\"data\":{\"invalidAdCheck\":{\"b_ispass\":true,\"b_day\":2},\"developmentAdSetting\":{\"maxClick\":3}}}"
                : null);
        // RxJava hands the error of the main-thread answer to the thread's uncaught handler,
        // which ends the app on Android.
        AtomicReference<Throwable> stop = new AtomicReference<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> stop.set(e));
        try {
            StatManager.getInstance().loadRemoteSettings();
            idleUntil(() -> stop.get() != null);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertTrue(trace(stop.get()), trace(stop.get()).contains("app.job.PromoLimiter"));
    }

    /** Records how a waterfall ends without an ad; the loaders' results lie past the hidden names. */
    private static class Recorder implements AdsRequest.AdsCallback {
        final List<String> events = new ArrayList<>();

        public void onAdLoadWithAdid(Object ad, AdsStatus status, String senseName, String adUnitId) {
        }

        public void onLoadFailed(AdsStatus status, String senseName, String adUnitId) {
        }

        public void onAdShow(AdsStatus status, String senseName, String adUnitId) {
        }

        public void onAdClicked(AdsStatus status, String senseName, String adUnitId) {
        }

        public void onAdClose(AdsStatus status, String senseName, String adUnitId) {
        }

        public void onCustomFail(String message) {
            events.add(message);
        }
    }

    private static AdsStatus entry(int network, int type, String adid) {
        AdsStatus status = new AdsStatus();
        status.name = network;
        status.type = type;
        status.adid = adid;
        return status;
    }

    private static AdsRequest request(Recorder recorder, Map<String, String> units, AdsStatus... entries) {
        return new AdsRequest(null, "sense", new ArrayList<>(List.of(entries)), units, null, recorder);
    }

    @Test
    public void theWaterfallSkipsWhatItCannotLoadAndStopsAtTheHiddenNames() {
        AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> units = new HashMap<>();
        units.put("fb", "fb-unit");
        units.put("flurry", "flurry-unit");
        units.put("admob", "admob-unit");

        // No unit id, a Facebook banner (not in the table) and Flurry (no loader): the list runs out.
        Recorder recorder = new Recorder();
        manager.loadads(request(recorder, units, entry(0, 0, "none"), entry(1, 1, "fb"), entry(2, 0, "flurry")));
        assertEquals(List.of("ad request list is empty."), recorder.events);

        // An AdMob entry meets PromoLimiter's caps, any other network the platform's name: both hidden.
        try {
            manager.loadads(request(recorder, units, entry(0, 0, "admob")));
            fail("AdMob went past PromoLimiter");
        } catch (LinkageError stop) {
            assertTrue(trace(stop), trace(stop).contains("app.job.PromoLimiter"));
        }
        try {
            manager.loadads(request(recorder, units, entry(1, 0, "fb")));
            fail("Facebook went past PlatformName");
        } catch (StringIndexOutOfBoundsException stop) {
            assertTrue(trace(stop), trace(stop).contains("PlatformName.getName"));
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        recorder.events.clear();
        manager.loadads(request(recorder, units, entry(1, 0, "fb")));
        assertEquals(List.of("no network"), recorder.events);

        // Cached ads are handed out for 30 minutes.
        AdsStatus banner = entry(5, 1, "smaato");
        manager.cacheAds(banner, new View(RuntimeEnvironment.getApplication()), "banner-unit");
        assertNotNull(manager.getAdsCache(banner, "banner-unit"));
        manager.adsCacheList.get(0).setAdCacheTime(System.currentTimeMillis() - 31 * 60000L);
        assertNull(manager.getAdsCache(banner, "banner-unit"));
    }

    @Test
    public void theNativeHelperDrawsByWeightUsesTheIndexedUnitAndEndsInItsFailCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        NativeAdUtil util = new NativeAdUtil(activity, container, 0, "page");
        util.setAdRates(new int[]{1, 0, 1, 0});
        int[] loaded = {0};
        int[] failed = {0};
        boolean[] alive = {true};

        // AdMob could fill but has weight 0; AppLovin's index is past its list; Verizon has no unit.
        com.google.android.gms.ads.StandIn.fillNext("native-am");
        util.loadAd(() -> loaded[0]++, () -> failed[0]++, () -> alive[0], "ap0;ap1", 2, "native-am", 0, "", 0, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loaded[0]);
        assertEquals(1, failed[0]);
        assertEquals(0, container.getChildCount());

        StandIn.fillNext("ap1");
        util.loadAd(() -> loaded[0]++, () -> failed[0]++, () -> alive[0], "ap0;ap1", 1, "native-am", 0, "", 0, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        util.destroy();

        // AdMob's fill, left alone above, is taken now; the screen is gone, so nothing is shown.
        alive[0] = false;
        container.removeAllViews();
        util.setAdRates(new int[]{0, 1, 0, 0});
        util.loadAd(() -> loaded[0]++, () -> failed[0]++, () -> alive[0], "", 0, "native-am", 0, "", 0, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed[0]);
        assertEquals(1, loaded[0]);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theFullScreenHelperDrawsEachWeightedNetworkThenStopsAtThePlatformName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullAdUtil util = new FullAdUtil(activity, "page");
        int[] fallbacks = {0};
        util.configure(null, () -> fallbacks[0]++, "ap", 0, "am", 0, "vm", 0);
        util.setAdWeights(new int[]{1, 0, 1});

        Set<String> tried = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            try {
                util.loadRandom(null, false, false);
                fail("a load went past PlatformName");
            } catch (StringIndexOutOfBoundsException stop) {
                assertTrue(trace(stop), trace(stop).contains("PlatformName.getName"));
                for (StackTraceElement frame : stop.getStackTrace()) {
                    if (frame.getClassName().equals(FullAdUtil.class.getName())) {
                        tried.add(frame.getMethodName());
                        break;
                    }
                }
            }
        }
        assertEquals(Set.of("loadApplovin", "loadVerizon"), tried);

        // Nothing loaded: showing runs the fallback.
        util.showAd2();
        assertEquals(1, fallbacks[0]);
    }

    @Test
    public void aSubscriberGetsNoAdRequest() {
        AppConfig.inner_ap_bn = "paid-unit";
        AppConfig.inner_ad_rate = "1,0,0";
        StandIn.fillNext("paid-unit");
        SubscriptionStore.getInstance().setSubStatus(3);
        WeekStepChartFragment week = openWeekChart();
        assertEquals(View.GONE, week.adContainer.getVisibility());
        assertEquals(0, week.adLayout.getChildCount());

        // The fill was not taken: the next user who does not subscribe gets it.
        SubscriptionStore.getInstance().setSubStatus(0);
        week = openWeekChart();
        assertTrue(week.adLayout.getChildAt(0) instanceof MaxAdView);
    }
}
