/*
 * Runs a waterfall of ad requests across several ad SDKs and keeps a small, time-limited cache of
 * loaded ad objects. loadads takes the first entry off the request's list, resolves its unit id
 * and routes it by the entry's name and type codes to one of the per-SDK loaders. Each loader
 * first looks in the cache; on a miss it starts an SDK load, and every load failure or skipped
 * entry calls loadads again with the same request, so the list shrinks until an ad loads or the
 * list runs out. Results, clicks and impressions go to the request's callback, to StatTools and to
 * StatUploader, while the optional observer can block platforms and hear about started requests.
 * The activity stack gives SDKs that need an Activity the most recently pushed screen.
 */
package com.hg.fitkeep.walk.fit.statistics;

import app.ads.AdsListener;
import app.job.AppHelper;
import app.job.PromoLimiter;
import app.job.StatUploader;
import app.mainthread.MainThreadHelper;
import app.prefs.DeviceUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.beans.AdBeans;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformName;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformType;
import com.hg.fitkeep.walk.fit.statistics.constant.SenseName;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.mobfox.android.MobfoxSDK;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class AdManager {
    public static final String TYPE_MOBFOX_NATIVE = "Mobfox_Native";
    /**
     * Shared singleton created lazily by getInstance; it keeps whatever Context the first caller
     * passed.
     */
    public static AdManager instance;
    /**
     * Activities registered through push and remove; getTopActivity reads the most recently pushed
     * one that is still present.
     */
    public Stack<Activity> activityStack = new Stack<>();
    /**
     * Loaded ad objects kept for reuse, keyed by the status's name and type plus the unit id.
     * Entries are purged by age and readiness on every cache read, write and removal, and
     * duplicates are allowed.
     */
    public List<AdBeans> adsCacheList = new ArrayList<>();
    /**
     * Single optional listener: it decides whether a platform is allowed and is told when a
     * request starts. When it is null, nothing is blocked and nothing is notified.
     */
    public AdsListener observer;
    public Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Static accessor so the anonymous listeners and the posted task classes, which receive this
     * manager, can reach its context.
     */
    public static Context getContext(AdManager manager) {
        return manager.context;
    }

    /**
     * Static bridge to notifyRequest for helper classes that hold a manager reference.
     */
    public static void notifyObserver(AdManager manager, AdsRequest req, String type) {
        manager.notifyRequest(req, type);
    }

    /**
     * A context passed on a later call is ignored once the instance exists. Calls after the first
     * one may therefore pass any context, but the first one must be valid for the life of the
     * singleton.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Forwards a started request and a short type tag, such as "fb_native" or
     * "mobfox_interstitial", to the observer. Nothing happens when no observer is set.
     */
    public final void notifyRequest(AdsRequest req, String type) {
        if (observer != null) {
            observer.onAdsEvent(req, type);
        }
    }

    /**
     * Walks the cache with an explicit Iterator so entries can be dropped mid-loop without a
     * ConcurrentModificationException. The age test runs first for every entry. After that, only
     * some ad kinds get a second, SDK-specific readiness check.
     */
    public final void purgeExpiredAds() {
        Iterator<AdBeans> ii = adsCacheList.iterator();
        while (ii.hasNext()) {
            AdBeans adsCache = ii.next();
            // Entries older than 30 minutes (1,800,000 ms) are dropped whatever their kind. For
            // example, an ad cached 31 minutes ago gives an age of 1,860,000 ms and is removed.
            // The continue then skips the type checks for that entry.
            if ((System.currentTimeMillis() - adsCache.getAdCacheTime()) > TimeUnit.MINUTES.toMillis(30)) {
                ii.remove();
                continue;
            }
            // These kinds are tested before the generic View branch. AdView therefore never
            // reaches the tag inspection below.
            if (adsCache.getAdObject() instanceof UnifiedNativeAd
                    || adsCache.getAdObject() instanceof AdView
                    || adsCache.getAdObject() instanceof InterstitialAd
                    || adsCache.getAdObject() instanceof NativeAd) {
                // kept until the age limit
            } else if (adsCache.getAdObject() instanceof com.facebook.ads.InterstitialAd) {
                com.facebook.ads.InterstitialAd ad = (com.facebook.ads.InterstitialAd) adsCache.getAdObject();
                // A Facebook interstitial is dropped once the SDK reports it is not loaded or has
                // been invalidated.
                if (!ad.isAdLoaded() || ad.isAdInvalidated()) {
                    ii.remove();
                }
            } else if (adsCache.getAdObject() instanceof MobfoxSDK.MFXInterstitial) {
                // kept until the age limit
            } else if (adsCache.getAdObject() instanceof InterstitialListener) {
                // The IronSource loader caches its own listener as the ad object, so readiness
                // here is the SDK-wide IronSource.isInterstitialReady state rather than a
                // per-object check.
                if (!IronSource.isInterstitialReady()) {
                    ii.remove();
                }
            } else if (adsCache.getAdObject() instanceof BannerView) {
                // kept until the age limit
            } else if (adsCache.getAdObject() instanceof AdColonyInterstitial) {
                AdColonyInterstitial ad = (AdColonyInterstitial) adsCache.getAdObject();
                // An AdColony interstitial is dropped as soon as the SDK marks it expired.
                if (ad.isExpired()) {
                    ii.remove();
                }
            } else if (adsCache.getAdObject() instanceof View) {
                View view = (View) adsCache.getAdObject();
                // For plain Views, only a FlurryAdNative stored in the view's tag is checked. Such
                // a view is removed when the ad is not ready or has expired.
                if (view.getTag() instanceof FlurryAdNative) {
                    FlurryAdNative ad = (FlurryAdNative) ((View) adsCache.getAdObject()).getTag();
                    if (!ad.isReady() || ad.isExpired()) {
                        ii.remove();
                    }
                } else {
                    boolean isMobfoxNative = view.getTag() instanceof MobfoxSDK.MFXNative;
                }
            }
        }
    }

    /**
     * Returns true only when an observer exists and reports that the platform key is not allowed.
     * loadads skips the entry in that case.
     */
    public final boolean isPlatformBlocked(String key) {
        boolean blocked = false;
        if (observer != null) {
            blocked = !observer.isAllowed(key);
        }
        return blocked;
    }

    /**
     * An empty or null unit id skips to the next waterfall entry. Otherwise the AdColony load is
     * posted through StatManager.postRunOnUiThread.
     */
    public final void dispatchAdColony(AdsRequest req, AdsStatus ads, String ad) {
        final boolean isDebug = StatManager.getInstance().isDebug();
        if (ad == null || ad.equals("")) {
            loadads(req);
        } else {
            StatManager.getInstance().postRunOnUiThread(() -> loadAdColonyInterstitial(req, ads, ad));
        }
    }

    /**
     * Hands this manager, the unit id, the request and the status to AdmobNativeLoadTask on
     * MainThreadHelper. How that task loads and reports its result is decided there.
     */
    public final void loadVideoAd(AdsRequest req, AdsStatus status, String ad) {
        MainThreadHelper.getInstance().post(new AdmobNativeLoadTask(this, ad, req, status));
    }

    /**
     * Posts a BannerAdLoader built from the same four values through StatManager's UI-thread
     * helper.
     */
    public final void loadRewardedAd(AdsRequest req, AdsStatus status, String ad) {
        StatManager.getInstance().postRunOnUiThread(new BannerAdLoader(this, ad, req, status));
    }

    public final void loadInterstitialAd(AdsRequest req, AdsStatus status, String ad) {
        // Null, empty and "-1" unit ids all count as "not configured", and the waterfall moves on.
        if (ad == null || ad.equals("") || ad.equals("-1")) {
            loadads(req);
        } else {
            final boolean isDebug = StatManager.getInstance().isDebug();
            StatManager.getInstance().postRunOnUiThread(new InterstitialAdLoader(this, status, ad, req));
        }
    }

    /**
     * Unlike the other loaders, this one runs on the calling thread rather than being posted. It
     * skips to the next entry when AppHelper reports the Facebook app is missing. A cache hit is
     * consumed only when the request has a callback.
     */
    public final void loadFacebookNativeAd(AdsRequest req, AdsStatus ads, String ad) {
        if (!AppHelper.isFacebookInstalled(context)) {
            try {
                loadads(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (ad == null || ad.equals("")) {
            try {
                loadads(req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A cached ad is taken out of the cache before it is delivered, so one object is never
            // handed to two requests. If the callback is null, the entry stays cached and nothing
            // is loaded.
            AdBeans adsCache = getAdsCache(ads, ad);
            if (adsCache != null) {
                if (req.getAdsCallback() != null) {
                    removeAdsCache(ads, ad);
                    try {
                        req.getAdsCallback().onAdLoadWithAdid(adsCache.getAdObject(), ads, req.getSenseName(), ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                final NativeAd fbAd = new NativeAd(context, ad);
                // In debug mode, the fixed device hashes are registered with AdSettings as test
                // devices before the request is built.
                if (StatManager.getInstance().isDebug()) {
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_3");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_4");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_5");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_6");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_7");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_8");
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_9");
                }
                NativeAdListener nativeAdListener = new NativeAdListener() {

                    // Picks one of two broadcast actions from the request's sense name. When
                    // neither SenseName check matches, nothing is sent.
                    private void sendSenseBroadcast(AdsRequest adsRequest) {

                        if (SenseName.isUACActivity(adsRequest.getSenseName())) {
                            AdManager.getContext(AdManager.this).sendBroadcast(new Intent("act_selfgg"));
                        } else if (SenseName.isCLActivity(adsRequest.getSenseName())) {
                            AdManager.getContext(AdManager.this).sendBroadcast(new Intent("cl_selfgg"));
                        }
                    }

                    @Override
                    public void onMediaDownloaded(Ad source) {
                    }

                    @Override
                    public void onError(Ad source, AdError adError) {
                        // Records the failure and tells the callback, then continues the waterfall
                        // with the remaining entries of the same request.
                        StatTools.statisticsADFailed(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onLoadFailed(ads, req.getSenseName(), ad);
                        }
                        try {
                            loadads(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad source) {
                        if (req.getAdsCallback() != null) {
                            // Delivers the NativeAd instance created above. It is not put into the
                            // cache here.
                            req.getAdsCallback().onAdLoadWithAdid(fbAd, ads, req.getSenseName(), ad);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad source) {
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onAdClicked(ads, req.getSenseName(), ad);
                        }
                        StatTools.statisticsADClick(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                        StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "C", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                        try {
                            // The sense broadcast fires 2000 ms after the click on the main
                            // looper. This is later than the 1500 ms the other click handlers use.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> sendSenseBroadcast(req), 2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoggingImpression(Ad source) {
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onAdShow(ads, req.getSenseName(), ad);
                        }
                        StatTools.statisticsADShow(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                        // "I" marks an impression event for StatUploader, as "C" marks a click.
                        StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "I", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                    }
                };
                // The request is reported to the observer right after the load starts, before any
                // listener result arrives.
                fbAd.loadAd(fbAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
                notifyRequest(req, "fb_native");
            }
        }
    }

    public final void loadOtherAd(AdsRequest req, AdsStatus ads, String ad) {
        if (TextUtils.isEmpty(ad)) {
            loadads(req);
        } else {
            StatManager.getInstance().postRunOnUiThread(new AdLoadTask(this, req, ads, ad));
        }
    }

    /**
     * This loader follows the same rules as the native one: a "-1" or empty id skips, a missing
     * Facebook app skips, and a cache hit is consumed only with a callback. A click here does not
     * send a sense broadcast.
     */
    public final void loadFacebookInterstitialAd(AdsRequest req, AdsStatus ads, String ad) {
        if (ad == null || ad.equals("") || ad.equals("-1")) {
            loadads(req);
        } else {
            if (!AppHelper.isFacebookInstalled(context)) {
                loadads(req);
                return;
            }
            AdBeans adsCache = getAdsCache(ads, ad);
            if (adsCache != null) {
                if (req.getAdsCallback() != null) {
                    removeAdsCache(ads, ad);
                    com.facebook.ads.InterstitialAd interstitialAd = (com.facebook.ads.InterstitialAd) adsCache.getAdObject();
                    try {
                        req.getAdsCallback().onAdLoadWithAdid(adsCache.getAdObject(), ads, req.getSenseName(), ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On a cache miss, a fresh InterstitialAd is created and wired to the listener
                // below. onAdLoaded hands this same instance to the callback.
                final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, ad);
                final boolean isDebug = StatManager.getInstance().isDebug();
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad source) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad source) {

                    }

                    @Override
                    public void onError(Ad source, AdError adError) {
                        StatTools.statisticsADFailed(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onLoadFailed(ads, req.getSenseName(), ad);
                        }
                        // Each failure advances the waterfall by exactly one call, so the
                        // request's list keeps shrinking.
                        loadads(req);
                    }

                    @Override
                    public void onAdLoaded(Ad source) {
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onAdLoadWithAdid(interstitialAd, ads, req.getSenseName(), ad);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad source) {
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onAdClicked(ads, req.getSenseName(), ad);
                        }
                        StatTools.statisticsADClick(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                        StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "C", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                    }

                    @Override
                    public void onLoggingImpression(Ad source) {
                        if (req.getAdsCallback() != null) {
                            req.getAdsCallback().onAdShow(ads, req.getSenseName(), ad);
                        }
                        StatTools.statisticsADShow(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                        StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "I", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                    }
                };
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                notifyRequest(req, "fb_interstitial");
            }
        }
    }

    /**
     * In debug mode, the SDK receives the fixed test unit id. The cache key and the statistics
     * still use the real id in ad.
     */
    public final void loadMobfoxAd(AdsRequest req, AdsStatus ads, String ad) {
        final String unitId;
        if (StatManager.getInstance().isDebug()) {
            unitId = "YOUR_MOBFOX_TEST_HASH";
        } else {
            unitId = ad;
        }
        final Activity activity = getTopActivity();
        // The Mobfox interstitial needs an Activity. With no pushed activity, or a null, empty or
        // "-1" unit id, the entry is skipped.
        if (unitId == null || unitId.equals("") || unitId.equals("-1") || activity == null) {
            loadads(req);
        } else {
            StatManager.getInstance().postRunOnUiThread(() -> loadMobfoxInterstitial(ads, ad, req, activity, unitId));
        }
    }

    /**
     * The listener is built before the cache check. A cached interstitial can then be re-pointed
     * at this request's callbacks through setListener before it is delivered.
     */
    private void loadAdColonyInterstitial(AdsRequest req, AdsStatus ads, String ad) {
        final AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            private void sendSenseBroadcast(AdsRequest adsRequest) {

                if (SenseName.isUACActivity(adsRequest.getSenseName())) {
                    AdManager.getContext(AdManager.this).sendBroadcast(new Intent("act_selfgg"));
                } else if (SenseName.isCLActivity(adsRequest.getSenseName())) {
                    AdManager.getContext(AdManager.this).sendBroadcast(new Intent("cl_selfgg"));
                }
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial interstitial) {
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onAdLoadWithAdid(interstitial, ads, req.getSenseName(), ad);
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // The super call runs first. Then a no-fill is treated like any other load failure
                // and the waterfall continues.
                super.onRequestNotFilled(zone);
                StatTools.statisticsADFailed(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onLoadFailed(ads, req.getSenseName(), ad);
                }
                loadads(req);
            }

            @Override
            public void onOpened(AdColonyInterstitial interstitial) {
                super.onOpened(interstitial);
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onAdShow(ads, req.getSenseName(), ad);
                }
                StatTools.statisticsADShow(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "I", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
            }

            @Override
            public void onClosed(AdColonyInterstitial interstitial) {
                super.onClosed(interstitial);
                if (req.getAdsCallback() != null) {
                    // A close is reported to the callback only. No statistics are recorded for it.
                    req.getAdsCallback().onAdClose(ads, req.getSenseName(), ad);
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial interstitial) {
                super.onClicked(interstitial);
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onAdClicked(ads, req.getSenseName(), ad);
                }
                StatTools.statisticsADClick(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "C", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> sendSenseBroadcast(req), 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExpiring(AdColonyInterstitial interstitial) {
                super.onExpiring(interstitial);
            }

            @Override
            public void onIAPEvent(AdColonyInterstitial interstitial, String product_id, int engagement_type) {
                super.onIAPEvent(interstitial, product_id, engagement_type);
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial interstitial) {
                super.onLeftApplication(interstitial);
            }
        };
        AdBeans adsCache = getAdsCache(ads, ad);
        if (adsCache != null) {
            if (req.getAdsCallback() != null) {
                removeAdsCache(ads, ad);
                // A cached entry of any other type is still removed by the step above but is not
                // delivered.
                if (adsCache.getAdObject() instanceof AdColonyInterstitial) {
                    ((AdColonyInterstitial) adsCache.getAdObject()).setListener(listener);
                    try {
                        req.getAdsCallback().onAdLoadWithAdid(adsCache.getAdObject(), ads, req.getSenseName(), ad);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // On a cache miss, AdColony is configured with the StatManager context cast to
            // Application, using the unit id as the zone, before the interstitial is requested for
            // that zone. The cast fails if that context is not an Application.
            AdColony.configure((Application) StatManager.getInstance().getContext(), "YOUR_ADCOLONY_APP_ID", ad);
            AdColony.requestInterstitial(ad, listener);
        }

    }

    /**
     * An empty or null id skips to the next entry. Otherwise the IronSource load is posted through
     * StatManager's UI-thread helper.
     */
    public final void loadIronSourceAd(AdsRequest req, AdsStatus ads, String ad) {
        final boolean isDebug = StatManager.getInstance().isDebug();
        if (ad == null || ad.equals("")) {
            loadads(req);
        } else {
            StatManager.getInstance().postRunOnUiThread(() -> loadIronSourceInterstitial(req, ads, ad));
        }
    }

    private void loadIronSourceInterstitial(AdsRequest req, AdsStatus ads, String ad) {
        // IronSource holds one global interstitial listener. Setting it, as below, routes all
        // later IronSource events to this request.
        final InterstitialListener interstitialListener = new InterstitialListener() {
            private void sendSenseBroadcast(AdsRequest adsRequest) {

                if (SenseName.isUACActivity(adsRequest.getSenseName())) {
                    AdManager.getContext(AdManager.this).sendBroadcast(new Intent("act_selfgg"));
                } else if (SenseName.isCLActivity(adsRequest.getSenseName())) {
                    AdManager.getContext(AdManager.this).sendBroadcast(new Intent("cl_selfgg"));
                }
            }

            @Override
            public void onInterstitialAdReady() {
                if (req.getAdsCallback() != null) {
                    // The listener itself is passed as the ad object. Callers and purgeExpiredAds
                    // recognise IronSource entries by this InterstitialListener type.
                    req.getAdsCallback().onAdLoadWithAdid(this, ads, req.getSenseName(), ad);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                StatTools.statisticsADFailed(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onLoadFailed(ads, req.getSenseName(), ad);
                }
                loadads(req);
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onAdShow(ads, req.getSenseName(), ad);
                }
                StatTools.statisticsADShow(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "I", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {
                if (req.getAdsCallback() != null) {
                    req.getAdsCallback().onAdClicked(ads, req.getSenseName(), ad);
                }
                StatTools.statisticsADClick(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "C", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> sendSenseBroadcast(req), 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The listener is installed before the cache check. Even a cached hit then reports its
        // show and click events against this request.
        IronSource.setInterstitialListener(interstitialListener);
        AdBeans adsCache = getAdsCache(ads, ad);
        if (adsCache != null) {
            if (req.getAdsCallback() != null) {
                removeAdsCache(ads, ad);
                try {
                    req.getAdsCallback().onAdLoadWithAdid(adsCache.getAdObject(), ads, req.getSenseName(), ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only a cache miss starts a new load, and this path does not notify the observer.
            IronSource.loadInterstitial();
        }
    }

    /**
     * ad is the key for the cache and the statistics, while unitId is what the SDK loads. In debug
     * mode the two differ.
     */
    private void loadMobfoxInterstitial(AdsStatus ads, String ad, AdsRequest req, Activity activity, String unitId) {
        AdBeans adsCache = getAdsCache(ads, ad);
        if (adsCache != null) {
            if (req.getAdsCallback() != null) {
                removeAdsCache(ads, ad);
                try {
                    req.getAdsCallback().onAdLoadWithAdid(adsCache.getAdObject(), ads, req.getSenseName(), ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The listener's failure path records the failure and advances the waterfall. The
            // loaded and shown paths report through the request's callback.
            MobfoxSDK.MFXInterstitial interstitial = MobfoxSDK.createInterstitial(activity, unitId, new MobfoxSDK.MFXInterstitialListener() {
                @Override
                public void onInterstitialLoaded(MobfoxSDK.MFXInterstitial mfxInterstitial) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdLoadWithAdid(mfxInterstitial, ads, req.getSenseName(), ad);
                    }
                }

                @Override
                public void onInterstitialLoadFailed(MobfoxSDK.MFXInterstitial mfxInterstitial, String s) {
                    StatTools.statisticsADFailed(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onLoadFailed(ads, req.getSenseName(), ad);
                    }
                    loadads(req);
                }

                @Override
                public void onInterstitialShown(MobfoxSDK.MFXInterstitial mfxInterstitial) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdShow(ads, req.getSenseName(), ad);
                    }
                    StatTools.statisticsADShow(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                    StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "I", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                }

                @Override
                public void onInterstitialClosed(MobfoxSDK.MFXInterstitial mfxInterstitial) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdClose(ads, req.getSenseName(), ad);
                    }
                }

                @Override
                public void onInterstitialFinished(MobfoxSDK.MFXInterstitial mfxInterstitial) {

                }

                @Override
                public void onInterstitialClicked(MobfoxSDK.MFXInterstitial mfxInterstitial, String s) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdClicked(ads, req.getSenseName(), ad);
                    }
                    StatTools.statisticsADClick(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, ad);
                    StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "C", PlatformName.getName(ads.name), PlatformType.getName(ads.type), ad);
                }
            });
            // The load starts first, and the observer is notified afterward.
            MobfoxSDK.loadInterstitial(interstitial);
            notifyRequest(req, "mobfox_interstitial");
        }
    }

    /**
     * A cache hit or miss is handled as in the other loaders. On a miss, a new BannerView is
     * created from the manager's context and the view itself becomes the delivered ad object.
     */
    private void loadSmaatoBanner(AdsStatus ads, String unitKAdId, AdsRequest req) {
        AdBeans adsCache = getAdsCache(ads, unitKAdId);
        if (adsCache != null) {
            if (req.getAdsCallback() != null) {
                removeAdsCache(ads, unitKAdId);
                try {
                    req.getAdsCallback().onAdLoadWithAdid(adsCache.getAdObject(), ads, req.getSenseName(), unitKAdId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            BannerView bannerView = new BannerView(context);
            bannerView.setEventListener(new BannerView.EventListener() {
                private void sendSenseBroadcast(AdsRequest adsRequest) {


                    if (SenseName.isUACActivity(adsRequest.getSenseName())) {
                        AdManager.getContext(AdManager.this).sendBroadcast(new Intent("act_selfgg"));
                    } else if (SenseName.isCLActivity(adsRequest.getSenseName())) {
                        AdManager.getContext(AdManager.this).sendBroadcast(new Intent("cl_selfgg"));
                    }
                }

                @Override
                public void onAdLoaded(@NonNull BannerView bannerView) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdLoadWithAdid(bannerView, ads, req.getSenseName(), unitKAdId);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                    StatTools.statisticsADFailed(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, unitKAdId);
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onLoadFailed(ads, req.getSenseName(), unitKAdId);
                    }
                    // A failed banner load moves on to the next waterfall entry.
                    loadads(req);
                }

                @Override
                public void onAdImpression(@NonNull BannerView bannerView) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdShow(ads, req.getSenseName(), unitKAdId);
                    }
                    StatTools.statisticsADShow(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, unitKAdId);
                    StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "I", PlatformName.getName(ads.name), PlatformType.getName(ads.type), unitKAdId);
                }

                @Override
                public void onAdClicked(@NonNull BannerView bannerView) {
                    if (req.getAdsCallback() != null) {
                        req.getAdsCallback().onAdClicked(ads, req.getSenseName(), unitKAdId);
                    }
                    StatTools.statisticsADClick(AdManager.getContext(AdManager.this), req.getSenseName(), ads.name, ads.type, unitKAdId);
                    StatUploader.reportEvent(AdManager.getContext(AdManager.this), req.getSenseName(), "C", PlatformName.getName(ads.name), PlatformType.getName(ads.type), unitKAdId);
                    try {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> sendSenseBroadcast(req), 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdTTLExpired(@NonNull BannerView bannerView) {

                }
            });
            // Every banner is requested in the 300x250 medium-rectangle size.
            bannerView.loadAd(unitKAdId, BannerAdSize.MEDIUM_RECTANGLE_300x250);
        }
    }

    /**
     * Posts a MobfoxNativeLoadTask with this manager, the unit id, the request and the status. The
     * task handles empty ids and results itself.
     */
    public final void loadThirdPartyAd(AdsRequest req, AdsStatus ads, String ad) {
        StatManager.getInstance().postRunOnUiThread(new MobfoxNativeLoadTask(this, ad, req, ads));
    }

    /**
     * An empty or null unit id skips to the next entry. Otherwise the Smaato banner load is posted
     * through StatManager's UI-thread helper.
     */
    public final void loadBannerAd(AdsRequest req, AdsStatus ads, String ad) {
        final boolean isDebug = StatManager.getInstance().isDebug();
        if (ad == null || ad.equals("")) {
            loadads(req);
        } else {
            StatManager.getInstance().postRunOnUiThread(() -> loadSmaatoBanner(ads, ad, req));
        }
    }

    /**
     * Converts dp to pixels with the display density, and the int cast truncates. For example, 15
     * dp at density 1.5 gives 22.5, which becomes 22 px.
     */
    public static int dp2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Replaces any earlier observer, since only one is held at a time.
     */
    public void addObserver(AdsListener notifier) {
        this.observer = notifier;
    }

    /**
     * Purges stale entries before appending. An ad cached twice under the same key gives two
     * entries, and getAdsCache returns the first of them.
     */
    public void cacheAds(AdsStatus ads, Object adObject, String adid) {
        purgeExpiredAds();
        AdBeans cache = new AdBeans(adObject, adid, ads);
        adsCacheList.add(cache);
    }

    /**
     * Returns the first entry whose status name and type and whose unit id all match, or null.
     * adid must not be null because equals is called on it.
     */
    public AdBeans getAdsCache(AdsStatus ads, String adid) {
        purgeExpiredAds();
        for (AdBeans cache : adsCacheList) {
            if (ads.name == cache.getAdsStatus().name && ads.type == cache.getAdsStatus().type) {
                if (adid.equals(cache.getAdid())) {
                    return cache;
                }
            }
        }
        return null;
    }

    /**
     * Returns the element at the end of the stack, which is the most recently pushed activity
     * still present, or null when the stack is empty.
     */
    public Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    public void push(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Removes the first occurrence of the activity. An activity pushed twice needs two calls to be
     * fully removed.
     */
    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Removes every entry that matches the key, not just the first, so duplicates are cleared
     * together.
     */
    public void removeAdsCache(AdsStatus ads, String adid) {
        purgeExpiredAds();
        Iterator<AdBeans> ii = adsCacheList.iterator();
        while (ii.hasNext()) {
            AdBeans cache = ii.next();
            if (ads.name == cache.getAdsStatus().name && ads.type == cache.getAdsStatus().type) {
                if (adid.equals(cache.getAdid())) {
                    ii.remove();
                }
            }
        }
    }

    /**
     * This is the waterfall step. Each call consumes exactly one entry of the request's list and
     * either starts a load or recurses to the next entry. A list of n entries that all skip ends
     * after n + 1 calls with "ad request list is empty." Without a network connection, it fails at
     * once without consuming anything.
     */
    public void loadads(AdsRequest req) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            if (req.getAdsCallback() != null) {
                req.getAdsCallback().onCustomFail("no network");
            }
            return;
        }
        if (req.getRequestAds() == null || req.getRequestAds().isEmpty()) {
            if (req.getAdsCallback() != null) {
                req.getAdsCallback().onCustomFail("ad request list is empty.");
            }
            return;
        }
        // The list is mutated in place, so a failure callback that calls loadads later resumes at
        // the following entry. For example, with [name 1 type 2, name 5 type 1] and no Facebook
        // app installed, the first entry is removed and skipped, and the second reaches
        // loadBannerAd.
        AdsStatus ad = (AdsStatus) req.getRequestAds().get(0);
        req.getRequestAds().remove(0);
        // The entry's id key is resolved to a concrete unit through the request. An empty result
        // skips the entry.
        String adUnit = req.getAdUnitId(ad.adid);
        if (TextUtils.isEmpty(adUnit)) {
            loadads(req);
            return;
        }
        // Name code 0 needs both a PromoLimiter check and a platform-allowed check for each type.
        // Type 0 is gated by feature B, type 1 by feature A and type 2 by feature C. Any other
        // type is skipped.
        if (ad.name == 0) {
            if (ad.type == 0) {
                if (PromoLimiter.canShowFeatureB()) {
                    if (isPlatformBlocked(PlatformName.getName(0))) {
                        loadads(req);
                    } else {
                        loadVideoAd(req, ad, adUnit);
                    }
                } else {
                    loadads(req);
                }
            } else if (ad.type == 1) {
                if (PromoLimiter.canShowFeatureA()) {
                    if (isPlatformBlocked(PlatformName.getName(0))) {
                        loadads(req);
                    } else {
                        loadRewardedAd(req, ad, adUnit);
                    }
                } else {
                    loadads(req);
                }
            } else if (ad.type == 2) {
                if (PromoLimiter.canShowFeatureC()) {
                    if (isPlatformBlocked(PlatformName.getName(0))) {
                        loadads(req);
                    } else {
                        loadInterstitialAd(req, ad, adUnit);
                    }
                } else {
                    loadads(req);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else if (ad.name == 1) {
            if (ad.type == 0) {
                if (isPlatformBlocked(PlatformName.getName(1))) {
                    loadads(req);
                } else {
                    loadFacebookNativeAd(req, ad, adUnit);
                }
            } else if (ad.type == 2) {
                if (isPlatformBlocked(PlatformName.getName(1))) {
                    loadads(req);
                } else {
                    loadFacebookInterstitialAd(req, ad, adUnit);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else if (ad.name == 7) {
            if (ad.type == 0 || ad.type == 3) {
                if (isPlatformBlocked(PlatformName.getName(7))) {
                    loadads(req);
                } else {
                    loadOtherAd(req, ad, adUnit);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else if (ad.name == 3) {
            if (ad.type == 0) {
                if (isPlatformBlocked(PlatformName.getName(3))) {
                    loadads(req);
                } else {
                    loadThirdPartyAd(req, ad, adUnit);
                }
            } else if (ad.type == 2) {
                if (isPlatformBlocked(PlatformName.getName(3))) {
                    loadads(req);
                } else {
                    loadMobfoxAd(req, ad, adUnit);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else if (ad.name == 4) {
            if (ad.type == 2) {
                if (isPlatformBlocked(PlatformName.getName(4))) {
                    loadads(req);
                } else {
                    loadIronSourceAd(req, ad, adUnit);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else if (ad.name == 5) {
            if (ad.type == 1) {
                if (isPlatformBlocked(PlatformName.getName(5))) {
                    loadads(req);
                } else {
                    loadBannerAd(req, ad, adUnit);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else if (ad.name == 6) {
            if (ad.type == 2) {
                if (isPlatformBlocked(PlatformName.getName(6))) {
                    loadads(req);
                } else {
                    dispatchAdColony(req, ad, adUnit);
                }
            } else {
                try {
                    loadads(req);
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else {
            try {
                loadads(req);
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
