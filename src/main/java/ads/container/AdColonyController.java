/*
 * Bootstraps and runs the ad SDK's session. configure builds the helper objects, registers named
 * message handlers with AppHost and, unless launch is skipped, applies a cached launch response
 * from disk before posting a new launch request. onComplete handles the launch server's reply: it
 * stores and applies the reply, and when the controller sha1 has changed it downloads the
 * controller file. Once that file's sha1 checks out, dispatcher.createController runs on the main
 * thread. Failures go through retryLaunch, which posts the request again with a growing delay
 * while the session tracker runs; module load and unload messages create and destroy AdUnit web
 * views kept in webViews by module id.
 */
package ads.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyCustomMessageListener;
import com.adcolony.sdk.AdColonyEventTracker;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.session.Partner;
import sdk.core.SdkManager;

/**
 * Implements DownloadTask.Callback so that both the launch POST and the controller download report
 * back to onComplete, which tells them apart only by comparing the task URL with LAUNCH_URL and
 * controllerUrl.
 */
public class AdColonyController implements DownloadTask.Callback {
    /**
     * onComplete recognises the launch reply by string equality with this value, so it must still
     * hold the URL that launchControllerDownload posted to when the reply arrives.
     */
    public static String LAUNCH_URL = "https://adc3-launch.adcolony.com/v4/launch";
    /**
     * Written by parseLaunchResponse from the launch reply's "pie" field and read through
     * getStaticPieValue; volatile makes each write visible to reads on other threads.
     */
    public static volatile String pieValue = "";
    public AdSession adSession;
    public MessageDispatcher dispatcher;
    public WebServiceClient webServiceClient;
    public SessionTracker sessionTracker;
    public AdContainerBridge adManager;
    public FileSystemBridge fileSystemBridge;
    public AlertDialogHandler alertDialogHandler;
    public ModuleStore moduleStore;
    public StoragePaths storagePaths;
    public InfoStore infoStore;
    public TrackingInfo trackingInfo;
    public AdContainer eventListener;
    public AdColonyInterstitial interstitialAd;
    public AdColonyAdView adView;
    public AdColonyRewardListener rewardListener;
    /**
     * Message stored by setLaunchMessage; the next onActivityResumed that takes the resume path
     * replies to it with its own data and then clears it, so it is answered once.
     */
    public Responder pendingMessage;
    public AdColonyAppOptions appOptions;
    /**
     * Last applied launch reply, from the cache in configure or from onComplete;
     * isControllerUpdateNeeded compares its controller sha1 with the next reply's.
     */
    public JSONObject launchResponse;
    /**
     * Filled by parseLaunchResponse from the reply's "controller" object; controllerUrl also tells
     * onComplete that a finished task is the controller download.
     */
    public String controllerSha1;
    public String customUrl;
    public String controllerUrl;
    public String launchStatus;
    /**
     * Set from skipLaunch in configure or on a bad launch reply; while true, setZoneInfo drops
     * zone messages.
     */
    public boolean isLaunchDisabled;
    public boolean isDisplayed;
    public boolean isConfigured;
    public boolean isInterstitialReady;
    public boolean isUpdated;
    /**
     * True when the cached launch file and the controller file both exist and the cached
     * sdkVersion equals the current one; launchSession overwrites it with its argument.
     */
    public boolean isControllerLoaded;
    public boolean isControllerCached;
    /**
     * Set by launchSession; true only for the probe and reconfigure paths, where the caller
     * creates the session controller itself, so onComplete must not create it again.
     */
    public boolean isControllerFetched;
    public boolean isFirstInstall;
    public boolean isOmidActive;
    /**
     * Count of retries so far; retryLaunch multiplies launchRetryDelay by it, so the delay grows
     * with every failure.
     */
    public int launchAttempts;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public HashMap<String, AdColonyCustomMessageListener> customMessageListeners = new HashMap<>();
    public HashMap<String, AdColonyZone> zones = new HashMap<>();
    /**
     * AdUnit web views keyed by module id; createWebView adds entries on the main thread and
     * destroyWebView removes them.
     */
    public HashMap<Integer, AdUnit> webViews = new HashMap<>();
    public String controllerVersion = "";
    public int launchRetryDelay = 1;
    /**
     * Created at most once, on the main thread, after SdkManager.init has succeeded; stays null
     * while OMID is inactive.
     */
    public Partner omidPartner = null;

    public static String getStaticPieValue() {
        return pieValue;
    }

    /**
     * Registers at most one set of callbacks per controller. It returns early when there is no
     * context, when callbacks are already registered, or on API level 14 or lower.
     */
    public final void registerLifecycleCallbacks() {
        Context context = AppHost.getContext();
        if (context == null || lifecycleCallbacks != null || Build.VERSION.SDK_INT <= 14)
            return;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Restarts session tracking when an activity is created while the tracker is
                // stopped, then records the activity as current.
                if (!sessionTracker.isRunning())
                    sessionTracker.start2(true);
                AppHost.setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                AppHost.isForeground = true;
                AppHost.setCurrentActivity(activity);
                StringDecoder stringDecoder = getAdSession().getStringDecoder();
                Context context = AppHost.getContext();
                // The resume work is skipped only when the tracker is active and the context is a
                // ContainerActivity that is not finishing; every other resume takes this path.
                if (context == null || !sessionTracker.isActive() ||
                        !(context instanceof ContainerActivity) ||
                        ((ContainerActivity) context).finishing) {
                    AppHost.setCurrentActivity(activity);
                    if (pendingMessage != null) {
                        // Replies with the pending message's own data, then clears the field so
                        // the reply is sent once.
                        pendingMessage.createReply2(pendingMessage.getData()).send();
                        pendingMessage = null;
                    }
                    isDisplayed = false;
                    sessionTracker.setActive(true);
                    // Marks the session active with a resume pending and not finishing;
                    // onActivityPaused sets it inactive again.
                    sessionTracker.setResumePending(true);
                    sessionTracker.setFinishing(false);
                    // Tracking restarts here only if an interstitial is ready; otherwise a stopped
                    // tracker stays stopped.
                    if (isInterstitialReady && !sessionTracker.isRunning())
                        sessionTracker.start2(true);
                    alertDialogHandler.resumePending();
                    // Configure again unless the session's executor is still running
                    if (stringDecoder == null || stringDecoder.executor == null ||
                            stringDecoder.executor.isShutdown() || stringDecoder.executor.isTerminated())
                        AdColony.a(activity, AppHost.getController().appOptions);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Pausing any activity marks the app as background and the session inactive, and
                // leaves resume pending for the next onActivityResumed.
                AppHost.isForeground = false;
                sessionTracker.setActive(false);
                sessionTracker.setResumePending(true);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        };
        // AppHost's context must be an Application or an Activity here; any other Context type
        // fails the cast with ClassCastException.
        Application application;
        if (context instanceof Application)
            application = (Application) context;
        else
            application = ((Activity) context).getApplication();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Handles successful and failed downloads requested by this controller.
     */
    @Override
    public void onComplete(DownloadTask task, Responder notify, Map<String, List<String>> requests) {
        // Launch replies and controller downloads come back through this one callback, and only
        // the task URL tells them apart.
        if (task.url.equals(LAUNCH_URL)) {
            if (!task.success) {
                // A failed launch request goes to retryLaunch, which asks again only while the
                // session tracker is running.
                retryLaunch();
                return;
            }
            JSONObject launchResponse = JsonUtils.parseObject(task.responseBody, "Parsing launch response");
            // Stamps the current SDK version into the reply before writing it, so a later
            // configure can compare the cached sdkVersion and decide isControllerLoaded.
            JsonUtils.put(launchResponse, "sdkVersion", getInfoStore().getSdkVersion());
            // Writes to the same path that configure reads the cached launch reply from and that
            // parseLaunchResponse deletes on a parse failure.
            JsonUtils.writeJson(launchResponse, storagePaths.getMainDir() + "026ae9c9824b3e483fa6c71fa88f57ae27816141");
            if (!parseLaunchResponse(launchResponse)) {
                // An unusable reply disables launch only if no controller is loaded yet; an
                // already loaded controller keeps working.
                if (!isControllerLoaded) {
                    Log2.LogBuilder log = new Log2.LogBuilder();
                    log.append("Incomplete or disabled launch server response. ");
                    log.append("Disabling AdColony until next launch.");
                    log.log(Log2.ERROR);
                    setLaunchDisabled(true);
                }
                return;
            }
            // Downloads to the path that isControllerFileValid hashes; passing this as callback
            // brings the result back to the controllerUrl branch below.
            if (isControllerUpdateNeeded(launchResponse)) {
                JSONObject jsonObject = JsonUtils.newObject();
                JsonUtils.put(jsonObject, "url", controllerUrl);
                JsonUtils.put(jsonObject, "filepath",
                        storagePaths.getMainDir() + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5");
                Responder message = new Responder("WebServices.download", 0, jsonObject);
                DownloadTask download = new DownloadTask(message, this);
                webServiceClient.submit(download);
            }
            // Assigned only after isControllerUpdateNeeded, so that the comparison still sees the
            // previous reply's sha1.
            this.launchResponse = launchResponse;
        } else if (task.url.equals(controllerUrl)) {
            // A sha1 mismatch starts the whole launch again rather than retrying just the
            // download; test mode accepts the file as is.
            if (!isControllerFileValid(controllerSha1) && !AdUnit.testMode) {
                Log2.LogBuilder log = new Log2.LogBuilder();
                log.append("Downloaded controller sha1 does not match, retrying.");
                log.log(Log2.WARN);
                retryLaunch();
                return;
            }
            // If the controller was already loaded, launchSession created it up front; if
            // isControllerFetched is set, the caller did. Only the remaining case creates it here,
            // on the main thread.
            if (!isControllerLoaded && !isControllerFetched) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        createSessionController();
                    }
                });
            }
        }
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public boolean isLaunchDisabled() {
        return isLaunchDisabled;
    }

    public boolean isConfigured() {
        return isConfigured;
    }

    public final void launchControllerDownload() {
        // The request is built and submitted on a new thread, so toJson and submit never run on
        // the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JsonUtils.newObject();
                JsonUtils.put(jsonObject, "url", LAUNCH_URL);
                JsonUtils.put(jsonObject, "content_type", "application/json");
                // The POST body is the info store JSON plus session info, sent as a string with a
                // JSON content type.
                JSONObject info = getInfoStore().toJson(true);
                AppUtils.putSessionInfo(info);
                JsonUtils.put(jsonObject, "content", info.toString());
                Responder message = new Responder("WebServices.post", 0, jsonObject);
                // Passing this as callback sends the reply to onComplete, where task.url equals
                // LAUNCH_URL.
                DownloadTask download = new DownloadTask(message, AdColonyController.this);
                webServiceClient.submit(download);
            }
        }).start();
    }

    public boolean isInterstitialReadyState() {
        return isInterstitialReady;
    }

    public final boolean createSessionController() {
        // Returns true unconditionally, so the false branch in launchSession never stops the
        // launch.
        dispatcher.createController();
        return true;
    }

    /**
     * Sends a message shaped {"type": "AdColony.on_configuration_completed", "message":
     * {"zone_ids": [...]}}, with the zone ids in the HashMap's iteration order; no zones gives an
     * empty array.
     */
    public final void sendConfigurationCompleted() {
        JSONObject message = JsonUtils.newObject();
        JsonUtils.put(message, "type", "AdColony.on_configuration_completed");
        JSONArray zoneIds = new JSONArray();
        for (String key : getZones().keySet())
            zoneIds.put(key);
        JSONObject payload = JsonUtils.newObject();
        JsonUtils.putArray(payload, "zone_ids", zoneIds);
        JsonUtils.putObject(message, "message", payload);
        new Responder("CustomMessage.controller_send", 0, message).send();
    }

    public final void retryLaunch() {
        // Retries only while the session tracker runs; otherwise it just logs at debug level, and
        // launchAttempts is not reset.
        if (AppHost.getController().getSessionTracker().isRunning()) {
            launchAttempts++;
            // The delay grows as a running product capped at 120 seconds: starting at 1, attempts
            // 1, 2, 3, 4, 5 give 1, 2, 6, 24, then min(120, 120) = 120 seconds, and it stays at
            // 120 after that.
            launchRetryDelay = Math.min(launchRetryDelay * launchAttempts, 2 * 60);
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The no-argument Handler binds to the current thread's looper; this code runs
                    // on the main thread, so the delayed task also runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checks the tracker again when the delay ends, since the session may
                            // have stopped while waiting.
                            if (AppHost.getController().getSessionTracker().isRunning())
                                launchControllerDownload();
                        }
                    }, launchRetryDelay * 1000);
                }
            });
        } else {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Max launch server download attempts hit, or AdColony is no longer");
            log.append(" active.");
            log.log(Log2.DEBUG);
        }
    }

    public void setAdView(AdColonyAdView adView) {
        this.adView = adView;
    }

    /**
     * Populates the controller with settings and metadata.
     *
     * @param appOptions The options for the application.
     * @param skipLaunch When true, cached launch data is not read and the launch server is not contacted.
     */
    public void configure(AdColonyAppOptions appOptions, boolean skipLaunch) {
        // The setting points the launch server at another address, such as this machine.
        LAUNCH_URL = System.getProperty("adcolony.launch.url", LAUNCH_URL);
        // skipLaunch doubles as the disabled flag, so with it set, zone messages are ignored and
        // no lifecycle callbacks are registered.
        setLaunchDisabled(skipLaunch);
        this.appOptions = appOptions;
        // The helpers are assigned to their fields before the cached launch is applied;
        // applyLaunchSettings calls adSession.setModules on the field directly, so adSession must
        // be set first.
        this.dispatcher = new MessageDispatcher();
        new CustomMessageController();
        this.webServiceClient = new WebServiceClient();
        webServiceClient.registerServices();
        this.sessionTracker = new SessionTracker();
        sessionTracker.listenForStop();
        this.adManager = new AdContainerBridge();
        adManager.registerHandlers();
        this.alertDialogHandler = new AlertDialogHandler();
        this.fileSystemBridge = new FileSystemBridge();
        fileSystemBridge.registerHandlers();
        this.adSession = new AdSession();
        adSession.init();
        this.storagePaths = new StoragePaths();
        storagePaths.init();
        this.moduleStore = new ModuleStore();
        moduleStore.load();
        this.infoStore = new InfoStore();
        infoStore.init();
        this.trackingInfo = new TrackingInfo();
        customUrl = trackingInfo.getUrl();
        AdColony.a(AppHost.getContext(), appOptions);
        if (!skipLaunch) {
            // Worked case: both files exist and the cached sdkVersion equals
            // infoStore.getSdkVersion(), so isControllerLoaded is true and startLaunch creates the
            // controller at once. A version mismatch leaves it false, and the controller is
            // created only after the download completes.
            this.isControllerCached = new File(storagePaths.getMainDir()
                    + "026ae9c9824b3e483fa6c71fa88f57ae27816141").exists();
            boolean controllerFileExists = new File(storagePaths.getMainDir()
                    + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5").exists();
            isControllerLoaded = isControllerCached && controllerFileExists &&
                    JsonUtils.getString(JsonUtils.readJson(storagePaths.getMainDir()
                            + "026ae9c9824b3e483fa6c71fa88f57ae27816141"), "sdkVersion")
                            .equals(infoStore.getSdkVersion());
            // Applying the cached reply first puts its logging, metadata and session timeout in
            // force before the new launch reply arrives.
            if (isControllerCached) {
                JSONObject launch = JsonUtils.readJson(storagePaths.getMainDir()
                        + "026ae9c9824b3e483fa6c71fa88f57ae27816141");
                launchResponse = launch;
                applyLaunchSettings(launch);
            }
            // Creates the controller now when the cache is valid, then posts the launch request in
            // either case.
            startLaunch(isControllerLoaded);
            registerLifecycleCallbacks();
        }
        AppHost.addListener("Module.load", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                createWebView(message);
            }
        });
        AppHost.addListener("Module.unload", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                unloadModule(message);
            }
        });
        // Handles the controller's configured signal. The update notice is sent once per detected
        // app update, because isUpdated is cleared after sending.
        AppHost.addListener("AdColony.on_configured", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                StringDecoder stringDecoder = getAdSession().getStringDecoder();
                isConfigured = true;
                if (isUpdated) {
                    JSONObject updateInfo = JsonUtils.newObject();
                    JSONObject appBundleInfo = JsonUtils.newObject();
                    JsonUtils.put(appBundleInfo, "app_version", AppUtils.getVersionName());
                    JsonUtils.putObject(updateInfo, "app_bundle_info", appBundleInfo);
                    new Responder("AdColony.on_update", 1, updateInfo).send();
                    isUpdated = false;
                }
                if (isFirstInstall)
                    new Responder("AdColony.on_install", 1).send();
                if (stringDecoder != null) {
                    stringDecoder.setSessionId(JsonUtils.getString(message.getData(), "app_session_id"));
                }
                if (AdColonyEventTracker.a())
                    AdColonyEventTracker.b();
                // Request concurrency comes from "concurrent_requests", defaulting to 4; the pool
                // is resized only when the value differs from the current thread count.
                int requestThreadCount = JsonUtils.optInt(message.getData(), "concurrent_requests", 4);
                if (requestThreadCount != webServiceClient.getThreadCount())
                    webServiceClient.setThreadCount(requestThreadCount);
                sendConfigurationCompleted();
            }
        });
        AppHost.addListener("AdColony.get_app_info", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                sendAppOptions(message);
            }
        });
        AppHost.addListener("AdColony.v4vc_reward", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                sendReward(message);
            }
        });
        AppHost.addListener("AdColony.zone_info", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                setZoneInfo(message);
            }
        });
        AppHost.addListener("AdColony.probe_launch_server", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                // Probing posts the launch request again with both flags true, so onComplete
                // neither creates the controller nor marks loading as pending, and fetches a new
                // controller only if the sha1 changed.
                launchSession(true, true);
            }
        });
        AppHost.addListener("Crypto.sha1", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                JSONObject reply = JsonUtils.newObject();
                // Replies {"sha1": ...} with the hash of the message's "data" string.
                JsonUtils.put(reply, "sha1", AppUtils.sha1Hash(JsonUtils.getString(message.getData(), "data")));
                message.createReply2(reply).send();
            }
        });
        AppHost.addListener("Crypto.crc32", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                JSONObject reply = JsonUtils.newObject();
                // Replies {"crc32": ...} as a number computed from the "data" string.
                JsonUtils.putNumber(reply, "crc32", AppUtils.computeCrc32(JsonUtils.getString(message.getData(), "data")));
                message.createReply2(reply).send();
            }
        });
        AppHost.addListener("Crypto.uuid", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                // The "number" field sets how many UUIDs come back in the "uuids" array.
                int number = JsonUtils.getInt(message.getData(), "number");
                JSONObject reply = JsonUtils.newObject();
                JsonUtils.putArray(reply, "uuids", AppUtils.createUuidArray(number));
                message.createReply2(reply).send();
            }
        });
        AppHost.addListener("Device.query_advertiser_info", new CallHandler() {
            @Override
            public void onMessage(final Responder message) {
                // The lookup runs on AppUtils.executor because getAdvertisingIdInfo must not run
                // on the main thread; with no context no reply is sent.
                final Context context = AppHost.getContext();
                if (context != null) {
                    AppUtils.executor.execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    collectAdvertisingId(context, message);
                                }
                            });
                }
            }
        });
        AppHost.addListener("AdColony.controller_version", new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                StringDecoder stringDecoder = getAdSession().getStringDecoder();
                // Stores the version the controller reports and passes it to the decoder when one
                // exists.
                getInfoStore().setVersion(JsonUtils.getString(message.getData(), "version"));
                if (stringDecoder != null) {
                    stringDecoder.setControllerVersion(getInfoStore().getVersion());
                }
            }
        });
        // checkAppUpdate returns 1 for an update and 2 for a first install; any other value leaves
        // both flags false.
        int result = AppUtils.checkAppUpdate(storagePaths);
        isUpdated = (result == 1);
        isFirstInstall = (result == 2);
        // OMID starts on the main thread; isOmidActive stops a second init, and a failure either
        // to init or to create the partner leaves OMID inactive.
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = AppHost.getContext();
                if (!isOmidActive && context != null) {
                    try {
                        SdkManager.init(context.getApplicationContext());
                        isOmidActive = true;
                    } catch (IllegalArgumentException e) {
                        Log2.LogBuilder log = new Log2.LogBuilder();
                        log.append("IllegalArgumentException when activating Omid");
                        log.log(Log2.INFO);
                        isOmidActive = false;
                    }
                }
                if (isOmidActive && omidPartner == null) {
                    try {
                        omidPartner = Partner.create("AdColony", "4.2.0");
                    } catch (IllegalArgumentException e) {
                        Log2.LogBuilder log = new Log2.LogBuilder();
                        log.append("IllegalArgumentException when creating Omid Partner");
                        log.log(Log2.INFO);
                        isOmidActive = false;
                    }
                }
            }
        });
    }

    /**
     * Expires and forgets every cached interstitial while holding the map's lock, so other code
     * synchronised on that map cannot see a half-cleared map. It then resets configuration state
     * and starts a fresh controller and launch.
     */
    public void reconfigure(AdColonyAppOptions appOptions) {
        synchronized (adManager.getInterstitials()) {
            for (Map.Entry<String, AdColonyInterstitial> interstitialEntry : adManager.getInterstitials().entrySet()) {
                AdColonyInterstitial interstitial = interstitialEntry.getValue();
                AdColonyInterstitialListener listener = interstitial.getListener();
                interstitial.a(true);
                if (listener != null)
                    listener.onExpiring(interstitial);
            }
            adManager.getInterstitials().clear();
        }
        // Cleared so that the next AdColony.on_configured message sets it again.
        isConfigured = false;
        AdColony.a(AppHost.getContext(), appOptions);
        // Tears down the web view with module id 1 before the new controller is created.
        destroyWebView(1);
        zones.clear();
        this.appOptions = appOptions;
        // The controller is created before launchSession(true, true), which skips creation because
        // isControllerFetched is true.
        createSessionController();
        launchSession(true, true);
    }

    public void setInterstitialAd(AdColonyInterstitial ad) {
        this.interstitialAd = ad;
    }

    public void setRewardListener(AdColonyRewardListener listener) {
        this.rewardListener = listener;
    }

    public final void unloadModule(Responder message) {
        // The module id comes from the message's "id" field.
        int id = JsonUtils.getInt(message.getData(), "id");
        destroyWebView(id);
    }

    public void setEventListener(AdContainer listener) {
        this.eventListener = listener;
    }

    public boolean destroyWebView(int id) {
        // Both removals happen before the check, so an id that has a web view but no dispatcher
        // module loses its map entry and returns false without any teardown.
        SdkIdProvider activeModule = dispatcher.removeModule(id);
        final AdUnit webView = webViews.remove(id);
        if (activeModule == null) return false;
        boolean visible = webView != null && webView.isVisible();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The teardown does nothing if there is no web view or it is no longer attached;
                // otherwise it blanks the page, clears the cache, removes child views, marks it
                // destroyed and destroys it, in that order.
                if (webView == null || !webView.isAttached()) return;
                webView.loadUrl("about:blank");
                webView.clearCache(true);
                webView.removeAllViews();
                webView.setDestroyed(true);
                webView.destroy();
            }
        };
        // A visible web view is torn down 1000 ms later instead of immediately. The delayed
        // teardown is posted to the main looper, so it runs whichever thread unloads the module.
        if (visible) {
            new Handler(Looper.getMainLooper()).postDelayed(task, 1000L);
        } else {
            // A web view that isn't visible is torn down at once on the calling thread.
            task.run();
        }
        return true;
    }

    public void setLaunchMessage(Responder message) {
        this.pendingMessage = message;
    }

    /**
     * Creates the dispatcher and its controller on first use if configure has not done so.
     */
    public MessageDispatcher getDispatcher() {
        if (dispatcher == null) {
            this.dispatcher = new MessageDispatcher();
            dispatcher.createController();
        }
        return dispatcher;
    }

    /**
     * Returns true only when an advertiser id was stored, with a reply sent if a message was
     * given. A missing Play Services class returns false at once; other exceptions return false
     * unless isAmazon, which falls back to the info store's Android ID.
     */
    public boolean collectAdvertisingId(Context context, Responder message) {
        if (context == null)
            return false;
        String id = "";
        boolean advertisingTrackingLimitSet = false;
        AdvertisingIdClient.Info adData = null;
        boolean isAmazon = Build.MANUFACTURER.equals("Amazon");
        StringDecoder stringDecoder = getAdSession().getStringDecoder();
        try {
            adData = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (NoClassDefFoundError err) {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Google Play Services ads dependencies are missing. Collecting ");
            log.append("Android ID instead of Advertising ID.");
            log.log(Log2.WARN);
            return false;
        } catch (NoSuchMethodError err) {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Google Play Services is out of date, please update to GPS 4.0+. ");
            log.append("Collecting Android ID instead of Advertising ID.");
            log.log(Log2.WARN);
        } catch (Exception err) {
            err.printStackTrace();
            if (!isAmazon) {
                Log2.LogBuilder log = new Log2.LogBuilder();
                log.append("Advertising ID is not available. Collecting Android ID instead of");
                log.append(" Advertising ID.");
                log.log(Log2.WARN);
                return false;
            } else {
                id = getInfoStore().getAndroidId();
                advertisingTrackingLimitSet = getInfoStore().isAndroidIdLimited();
            }
        }
        // When isAmazon is true, id and the limit flag come from the fallback above rather than
        // from adData; otherwise both come from adData.
        if (isAmazon || adData != null) {
            if (!isAmazon) {
                id = adData.getId();
                advertisingTrackingLimitSet = adData.isLimitAdTrackingEnabled();
            }
            getInfoStore().setAdvertiserId(id);
            if (stringDecoder != null) {
                stringDecoder.deviceData.put("advertisingId", getInfoStore().getAdvertiserId());
            }
            getInfoStore().setLimitAdTracking(advertisingTrackingLimitSet);
            getInfoStore().setAdvertisingReady(true);
            // A null message stores the id without replying, so callers can use this method just
            // to refresh the info store.
            if (message != null) {
                JSONObject deviceInfo = JsonUtils.newObject();
                JsonUtils.put(deviceInfo, "advertiser_id", getInfoStore().getAdvertiserId());
                JsonUtils.putBoolean(deviceInfo, "limit_ad_tracking", getInfoStore().isLimitAdTracking());
                message.createReply2(deviceInfo).send();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when no controller is loaded or no previous reply is held; it returns false
     * only when the previous and new controller sha1 strings are equal.
     */
    public final boolean isControllerUpdateNeeded(JSONObject jsonObject) {
        if (!isControllerLoaded) return true;

        if (launchResponse != null && JsonUtils.getString(JsonUtils.getJsonObject(launchResponse, "controller"), "sha1").equals(JsonUtils.getString(JsonUtils.getJsonObject(jsonObject, "controller"), "sha1")))
            return false;
        Log2.LogBuilder log = new Log2.LogBuilder();
        log.append("Controller sha1 does not match, downloading new controller.");
        log.log(Log2.DEBUG);
        return true;
    }

    /**
     * Builds the path from the app's files directory plus "/adc3/" rather than from storagePaths;
     * it returns false with no context or no file, and otherwise returns the result of the sha1
     * check.
     */
    public final boolean isControllerFileValid(String controllerSha1) {
        Context context = AppHost.getContext();
        if (context != null) {
            String parentPath = context.getFilesDir().getAbsolutePath() + "/adc3/";
            File controllerFile = new File(parentPath + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5");
            if (controllerFile.exists())
                return AppUtils.verifyFileSha1(controllerSha1, controllerFile);
        }
        return false;
    }

    public final boolean startLaunch(boolean isControllerLoaded) {
        return launchSession(isControllerLoaded, false);
    }

    public AdContainerBridge getAdManager() {
        if (adManager == null) {
            adManager = new AdContainerBridge();
            adManager.registerHandlers();
        }
        return adManager;
    }

    /**
     * Returns false without touching either flag when AppHost is not initialised. Otherwise it
     * stores both flags for onComplete and always posts a launch request.
     */
    public final boolean launchSession(boolean isControllerLoaded, boolean isControllerFetched) {
        if (!AppHost.isInitialized())
            return false;
        this.isControllerFetched = isControllerFetched;
        this.isControllerLoaded = isControllerLoaded;
        if (isControllerLoaded && !isControllerFetched)
            if (!createSessionController())
                return false;
        launchControllerDownload();
        return true;
    }

    public void setAppOptions(@NonNull AdColonyAppOptions options) {
        appOptions = options;
    }

    /**
     * In test mode the logging settings are left as they were; otherwise send_level defaults to 1
     * and print_level to 3. Metadata feeds the info store and the session timeout.
     */
    public final void applyLaunchSettings(JSONObject launchResponseIn) {
        if (!AdUnit.testMode) {
            JSONObject data = JsonUtils.getJsonObject(launchResponseIn, "logging");
            AdSession.sendLevel = JsonUtils.optInt(data, "send_level", 1);
            AdSession.logPrivate = JsonUtils.getBoolean(data, "log_private");
            AdSession.printLevel = JsonUtils.optInt(data, "print_level", 3);
            adSession.setModules(JsonUtils.getArray(data, "modules"));
        }
        JSONObject metaData = JsonUtils.getJsonObject(launchResponseIn, "metadata");
        getInfoStore().populate(metaData);
        getSessionTracker().setSessionTimeout(JsonUtils.getInt(metaData, "session_timeout"));
        controllerVersion = JsonUtils.getString(JsonUtils.getJsonObject(launchResponseIn, "controller"), "version");
    }

    /**
     * Replies {"options": {...}} with the options JSON plus "app_id" and "zone_ids" added.
     */
    public final void sendAppOptions(Responder message) {
        JSONObject configuration = appOptions.b();
        JsonUtils.put(configuration, "app_id", appOptions.a());
        JsonUtils.putArray(configuration, "zone_ids", appOptions.d());
        JSONObject data = JsonUtils.newObject();
        JsonUtils.putObject(data, "options", configuration);
        message.createReply2(data).send();
    }

    public void setCustomUrl(String url) {
        this.customUrl = url;
    }

    public void setLaunchDisabled(boolean disabled) {
        isLaunchDisabled = disabled;
    }

    public String getControllerVersion() {
        return controllerVersion;
    }

    public void setDisplayed(boolean displayed) {
        isDisplayed = displayed;
    }

    /**
     * Returns true only for a reply that has a controller URL and a status other than "disable";
     * test mode skips the last two checks. A null reply returns false at once.
     */
    public final boolean parseLaunchResponse(JSONObject launchResponse) {
        if (launchResponse == null) return false;
        try {
            JSONObject controller = JsonUtils.getJsonObject(launchResponse, "controller");
            controllerUrl = JsonUtils.getString(controller, "url");
            controllerSha1 = JsonUtils.getString(controller, "sha1");
            launchStatus = JsonUtils.getString(launchResponse, "status");
            pieValue = JsonUtils.getString(launchResponse, "pie");
            if (AdColonyEventTracker.a())
                AdColonyEventTracker.b();
            applyLaunchSettings(launchResponse);
        } catch (Exception err) {
            // Drop the cached launch response when it can't be applied
            try {
                File controllerJson = new File(storagePaths.getMainDir() + "026ae9c9824b3e483fa6c71fa88f57ae27816141");
                controllerJson.delete();
            } catch (Exception ignored) {
            }
        }
        // A "disable" status deletes the controller file, so isControllerLoaded is false on the
        // next configure, and disables the SDK.
        if (launchStatus.equals("disable") && !AdUnit.testMode) {
            // Disable AdColony until the next launch
            try {
                File controllerJs = new File(storagePaths.getMainDir() + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5");
                controllerJs.delete();
            } catch (Exception ignored) {
            }
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Launch server response with disabled status. Disabling AdColony ");
            log.append("until next launch.");
            log.log(Log2.DEBUG);
            AdColony.disable();
            return false;
        }
        // An empty URL or status returns false, and onComplete then disables launch unless a
        // controller is already loaded.
        if ((controllerUrl.equals("") || launchStatus.equals("")) && !AdUnit.testMode) {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Missing controller status or URL. Disabling AdColony until next ");
            log.append("launch.");
            log.log(Log2.INFO);
            return false;
        }
        return true;
    }

    /**
     * Uses the message's "id" when it is positive; a missing, zero or negative id takes the
     * dispatcher's next module id. Any existing view for that id is destroyed first, so webViews
     * holds one view per id.
     */
    public final boolean createWebView(final Responder message) {
        Context cntx = AppHost.getContext();
        if (cntx == null) return false;
        try {
            int moduleId = 0;
            if (message.getData().has("id")) {
                moduleId = JsonUtils.getInt(message.getData(), "id");
            }
            if (moduleId <= 0)
                moduleId = dispatcher.nextModuleId();
            destroyWebView(moduleId);
            final int webViewId = moduleId;
            final boolean isDisplayModule = JsonUtils.getBoolean(message.getData(), "is_display_module");
            final Context context = cntx;
            // The AdUnit is built on the main thread with the application context; it enters
            // webViews only when this runnable runs, after the method may already have returned
            // true.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AdUnit adWebView = new AdUnit(context.getApplicationContext(), webViewId, isDisplayModule);
                    adWebView.load(true, message);
                    webViews.put(adWebView.getModuleId(), adWebView);
                }
            });
        } catch (RuntimeException err) {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append(err.toString() + ": during WebView initialization.");
            log.append(" Disabling AdColony.");
            log.log(Log2.ERROR);
            AdColony.disable();
            return false;
        }
        return true;
    }

    public AdColonyInterstitial getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialReady(boolean isInterstitialReady) {
        this.isInterstitialReady = isInterstitialReady;
    }

    public AdColonyAdView getAdView() {
        return adView;
    }

    /**
     * Passes the reward to the listener on the main thread and returns true; with no listener it
     * returns false and the reward is dropped.
     */
    public final boolean sendReward(final Responder message) {
        if (rewardListener != null) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    rewardListener.onReward(new AdColonyReward(message));
                }
            });
            return true;
        }
        return false;
    }

    public AdContainer getEventListener() {
        return eventListener;
    }

    public final void setZoneInfo(Responder message) {
        // Zone messages are ignored while launch is disabled. Otherwise the zone is looked up by
        // "zone_id" and created on first sight, so repeated messages update the same zone object.
        if (isLaunchDisabled) return;
        String zoneId = JsonUtils.getString(message.getData(), "zone_id");
        AdColonyZone zone;
        if (zones.containsKey(zoneId)) {
            zone = zones.get(zoneId);
        } else {
            zone = new AdColonyZone(zoneId);
            zones.put(zoneId, zone);
        }
        zone.a(message);
    }

    /**
     * Returns the live map, so changes made by callers act directly on the controller's state.
     */
    public HashMap<String, AdColonyCustomMessageListener> getCustomMessageListeners() {
        return customMessageListeners;
    }

    /**
     * Like the other lazy getters, it creates and initialises the helper only if configure has not
     * already set it.
     */
    public InfoStore getInfoStore() {
        if (infoStore == null) {
            infoStore = new InfoStore();
            infoStore.init();
        }
        return infoStore;
    }

    public HashMap<Integer, AdUnit> getWebViews() {
        return webViews;
    }

    /**
     * On lazy creation the tracker also gets its stop listener, as in configure.
     */
    public SessionTracker getSessionTracker() {
        if (sessionTracker == null) {
            sessionTracker = new SessionTracker();
            sessionTracker.listenForStop();
        }
        return sessionTracker;
    }

    public StoragePaths getStoragePaths() {
        if (storagePaths == null) {
            storagePaths = new StoragePaths();
            storagePaths.init();
        }
        return storagePaths;
    }

    public ModuleStore getModuleStore() {
        if (moduleStore == null) {
            moduleStore = new ModuleStore();
            moduleStore.load();
        }
        return moduleStore;
    }

    public boolean hasAppOptions() {
        return appOptions != null;
    }

    public HashMap<String, AdColonyZone> getZones() {
        return zones;
    }

    public AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    /**
     * Unlike configure, the lazy path creates the client without calling registerServices.
     */
    public WebServiceClient getWebServiceClient() {
        if (webServiceClient == null) {
            this.webServiceClient = new WebServiceClient();
        }
        return webServiceClient;
    }

    public FileSystemBridge getFileSystemBridge() {
        if (fileSystemBridge == null) {
            fileSystemBridge = new FileSystemBridge();
            fileSystemBridge.registerHandlers();
        }
        return fileSystemBridge;
    }

    public Partner getOmidPartner() {
        return omidPartner;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public TrackingInfo getTrackingInfo() {
        if (trackingInfo == null)
            trackingInfo = new TrackingInfo();
        return trackingInfo;
    }

    public AdSession getAdSession() {
        if (adSession == null) {
            adSession = new AdSession();
            adSession.init();
        }
        return adSession;
    }

    /**
     * Supplies default options when none were set, whereas hasAppOptions reports whether any exist
     * without creating them.
     */
    public AdColonyAppOptions getAppOptions() {
        if (appOptions == null) {
            appOptions = new AdColonyAppOptions();
        }
        return appOptions;
    }

    public AlertDialogHandler getAlertDialogHandler() {
        if (alertDialogHandler == null) {
            alertDialogHandler = new AlertDialogHandler();
        }
        return alertDialogHandler;
    }
}
