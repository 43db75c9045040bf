/*
 * Loads and shows full-screen interstitial ads from three networks, AppLovin MAX, AdMob and
 * Verizon, for one activity. loadRandom picks a network by weight. It hands each load a retry
 * action as its listener, and when a load fails or is skipped that action walks through the
 * remaining networks in priority order. Each network keeps a loading flag, which blocks
 * overlapping requests, and a loaded flag, which its SDK callback sets; showAd2 and isAdAvailable
 * read these flags later. configure or the request methods must store placements before
 * loadRandom, because loadRandom reads the stored placement fields. Closing an ad runs closeAction
 * and, when reload was requested, starts a hidden preload of the same unit.
 */
package com.hg.fitkeep.walk.fit.util.ad;

import app.job.AppHelper;
import app.job.StatUploader;
import app.common.AdRulesUtil;
import app.common.AppLog;
import ads.base.BaseAd;
import analytics.flurry.FlurryLogger;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdListener;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformName;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformType;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.interstitialplacement.InterstitialAd;
import com.verizon.ads.interstitialplacement.InterstitialAdFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Inherits activity, onDestroy, pickAdUnitId and createAdRequest from BaseAd; every SDK ad object
 * here is built against that activity.
 */
public class FullAdUtil extends BaseAd {

    /**
     * Current AdMob interstitial; it is replaced on each load and set to null on close, so a
     * non-null loaded instance blocks new AdMob loads.
     */
    public com.google.android.gms.ads.InterstitialAd adMobAd = null;
    /**
     * Current MAX interstitial; it is destroyed and nulled on load failure and on hide, which
     * keeps it from blocking the next loadApplovin.
     */
    public MaxInterstitialAd applovinAd = null;
    /**
     * Current Verizon ad; while it is non-null loadVerizon does nothing, so onClosed or a factory
     * error must clear it before another load.
     */
    public InterstitialAd verizonAd;

    // 广告请求概率， index对应adPriorities的index
    public int[] adWeights = {
            50, 0, 50
    };

    // 广告优先级， index对应adWeights的index， 数字越大表示优先级越高
    public int[] adPriorities = {
            4, 3, 2
    };

    // 广告最后一次请求时的索引信息
    public String applovinPlacement, adMobPlacement, verizonPlacement;
    /**
     * Index into the semicolon-separated placement strings; loadRandom and its retry chain read
     * these back.
     */
    public int applovinIndex, adMobIndex, verizonIndex;

    /**
     * Set when a request starts and cleared by its success or failure callback; isLoading ORs all
     * three.
     */
    public boolean applovinLoading, adMobLoading, verizonLoading;
    /**
     * Set by load callbacks and cleared when an ad is shown on load or closed; showAd2 uses them
     * to choose a network.
     */
    public boolean applovinLoaded, adMobLoaded, verizonLoaded;
    /**
     * Load timestamps that isAdAvailable uses to expire cached AdMob and Verizon ads after 30
     * minutes; AppLovin has none.
     */
    public long adMobLoadTime, verizonLoadTime;
    /**
     * closeAction runs whenever any network's ad is closed; fallbackAction runs from showAd2 when
     * nothing can be shown.
     */
    public Action0 closeAction, fallbackAction;
    public String pageName;

    /**
     * Checked only by requestApplovin, so it affects loadRandom and its retries, while a direct
     * loadApplovin call still loads.
     */
    public boolean applovinDisabled;

    /**
     * The activity goes into the inherited field and is passed to every SDK call in this class.
     */
    public FullAdUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * pageName gates analytics: click and impression events are reported only when it is
     * non-empty.
     */
    public FullAdUtil(Activity activity, String page) {
        this(activity);
        this.pageName = page;
    }

    /**
     * The array is kept by reference; adPriorities must be at least as long, because loadRandom
     * reads adPriorities[i] for every positive weight.
     */
    public void setAdWeights(int[] weights) {
        this.adWeights = weights;
    }

    /**
     * Only stores placements, indices and callbacks; nothing loads until loadRandom or a request
     * or load method runs.
     */
    public void configure(Action0 closeAction, Action0 fallback, String applovinPlacement, int applovinIndex, String admobPlacement, int adMobIndex, String verizonPlacement, int verizonIndex) {
        this.applovinPlacement = applovinPlacement;
        this.applovinIndex = applovinIndex;
        this.adMobPlacement = admobPlacement;
        this.adMobIndex = adMobIndex;
        this.verizonPlacement = verizonPlacement;
        this.verizonIndex = verizonIndex;
        this.closeAction = closeAction;
        this.fallbackAction = fallback;
    }

    /**
     * @param placements 广告位id字符串，各广告位以;分隔存放，例如 ca-app-pub-AAAAAAAA/000l;ca-app-pub-AAAAAAAA/001l
     * @param index      使用第几个id，数组索引从0开始， 例如index为0时使用"ca-app-pub-AAAAAAAA/000l
     * @param listener   回调
     * @param show       加载成功后立即展示
     * @param reload     关闭广告后立即加载新的状态
     */
    public void requestAdMob(String placements, int index, Action0 listener, boolean show, boolean reload) {
        // Stored even when the load is skipped, so loadRandom later reads the latest placement.
        adMobPlacement = placements;
        adMobIndex = index;
        // When an AdMob ad is already loaded, nothing happens and the listener is not called.
        if (!adMobLoaded) {
            loadAdMob(placements, index, listener, show, reload);
        }
    }

    public void requestApplovin(String placements, int index, Action0 listener, boolean show, boolean reload) {
        applovinPlacement = placements;
        applovinIndex = index;
        // When disabled, nothing loads and the listener is not called, so a loadRandom fallback
        // chain ends at this network.
        if (!applovinDisabled) {
            loadApplovin(placements, index, listener, show, reload);
        }
    }

    public void requestVerizon(String placements, int index, Action0 listener, boolean show, boolean reload) {
        verizonPlacement = placements;
        verizonIndex = index;
        // When a Verizon ad is already loaded, nothing happens and the listener is not called.
        if (!verizonLoaded) {
            loadVerizon(placements, index, listener, show, reload);
        }
    }

    /**
     * Picks one network with probability weight divided by total and queues the other
     * positive-weight networks, highest priority first, as fallbacks.
     */
    public void loadRandom(final Action0 listener, final boolean show, final boolean reload) {
        int random = 0;
        final List<Pair<Integer, Integer>> candidates = new ArrayList<>();
        for (int i = 0; i < adWeights.length; i++) {
            random += adWeights[i];
            // A network with zero weight is never requested, neither as the first pick nor as a
            // fallback.
            if (adWeights[i] > 0) {
                candidates.add(new Pair<>(i, adPriorities[i]));
            }
        }
        // All weights are zero: nothing loads and the listener is never called.
        if (random == 0) {
            AppLog.logInfo(FullAdUtil.class.getSimpleName(), "loadRandomFullAds 概率不正确!");
            return;
        }

        // Sorts highest priority first; ties keep their relative order because Collections.sort is
        // stable.
        Collections.sort(candidates, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                if (o1.second > o2.second) {
                    return -1;
                } else if (o1.second < o2.second) {
                    return 1;
                }
                return 0;
            }
        });

        // Each call pops the highest-priority fallback and requests it. It passes itself as the
        // listener while more fallbacks remain and the caller's listener for the last one, so each
        // failed or short-circuited load steps down the list.
        final Action0 retry = new Action0() {
            @Override
            public void call() {
                Pair<Integer, Integer> pair = candidates.remove(0);
                if (pair.first == 0) {
                    requestApplovin(applovinPlacement, applovinIndex, candidates.isEmpty() ? listener : this, show, reload);
                } else if (pair.first == 1) {
                    requestAdMob(adMobPlacement, adMobIndex, candidates.isEmpty() ? listener : this, show, reload);
                } else if (pair.first == 2) {
                    requestVerizon(verizonPlacement, verizonIndex, candidates.isEmpty() ? listener : this, show, reload);
                }
            }
        };

        // count lies in 0..random-1; with the default weights {50,0,50}, random is 100, so count
        // 0..49 lands on index 0 and count 50..99 on index 2.
        int count = (int) (Math.random() * random);

        for (int i = 0; i < adWeights.length; i++) {
            if (adWeights[i] == 0)
                continue;
            // Subtracting weights in turn finds count's bucket: a count of 73 becomes 23 at index
            // 0, index 1 is skipped, and it becomes -27 at index 2, which picks Verizon.
            count -= adWeights[i];
            if (count < 0) {
                // The chosen network is removed from the fallback list so it is not retried; with
                // the defaults, picking AppLovin leaves Verizon as the retry, and picking Verizon
                // leaves AppLovin.
                Iterator<Pair<Integer, Integer>> iter = candidates.iterator();
                while (iter.hasNext()) {
                    if (iter.next().first == i) {
                        iter.remove();
                    }
                }
                // Index 0 is AppLovin, 1 is AdMob and 2 is Verizon, the same mapping the retry
                // action uses.
                if (i == 0) {
                    requestApplovin(applovinPlacement, applovinIndex, candidates.isEmpty() ? listener : retry, show, reload);
                } else if (i == 1) {
                    requestAdMob(adMobPlacement, adMobIndex, candidates.isEmpty() ? listener : retry, show, reload);
                } else if (i == 2) {
                    requestVerizon(verizonPlacement, verizonIndex, candidates.isEmpty() ? listener : retry, show, reload);
                }
                break;
            }
        }
    }


    public void loadAdMob(final String placements, final int index, final Action0 listener, final boolean show, final boolean reload) {
        // If AdRulesUtil reports the platform PlatformName.getName(0) as unlocked, no ad loads and
        // the listener runs at once, which moves a fallback chain on.
        if (AdRulesUtil.isPlatformUnlocked(PlatformName.getName(0))) {
            if (listener != null) {
                listener.call();
            }
            return;
        }

        // Guards against overlapping loads and against replacing an AdMob ad that is loaded but
        // not yet shown.
        if (adMobLoading) {
            return;
        }
        if (adMobAd != null && adMobAd.isLoaded()) {
            return;
        }

        // The flags are set before the unit id is resolved; each early exit below resets
        // adMobLoading.
        adMobLoaded = false;
        adMobLoading = true;
        // With "a;b", index 1 gives "b", and index 2 gives null.
        String adUnitId = pickAdUnitId(placements, index);

        // 调试模式下使用测试广告位
        if (WalkApplication.debug) {
            // nextInt(100) yields 50 even and 50 odd values, so each of the two fixed units is
            // chosen half the time.
            if (new Random().nextInt(100) % 2 == 0)
                adUnitId = "ca-app-pub-3940256099942544/1033173712";
            else
                adUnitId = "ca-app-pub-3940256099942544/8691691433";
        }

        // A missing or empty unit id is handled like a failure: the listener runs so the next
        // network can be tried.
        if (TextUtils.isEmpty(adUnitId)) {
            adMobLoading = false;
            if (listener != null) {
                listener.call();
            }
            return;
        }

        // Creates a fresh ad object for each load; its listener captures show, reload and listener
        // from this call.
        adMobAd = new com.google.android.gms.ads.InterstitialAd(activity);
        adMobAd.setAdUnitId(adUnitId);
        // The callbacks report the unit id actually used, including the debug one.
        final String fAdUnitId = adUnitId;

        adMobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMobLoaded = true;
                adMobLoading = false;
                adMobLoadTime = System.currentTimeMillis();
                // Showing on load clears adMobLoaded at once, so showAd2 and isAdAvailable do not
                // offer this ad again.
                if (show) {
                    adMobAd.show();
                    adMobLoaded = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On failure the listener runs; under loadRandom that is the retry action for the
                // next network.
                adMobLoaded = false;
                adMobLoading = false;
                if (listener != null) {
                    listener.call();
                }
            }

            @Override
            public void onAdClosed() {
                // Nulling the ad lets the reload below pass the isLoaded guard in loadAdMob and
                // create a new ad.
                adMobAd = null;
                if (closeAction != null) {
                    closeAction.call();
                }
                adMobLoading = false;
                adMobLoaded = false;
                // The reload never shows on load, so the next ad stays cached until showAd2.
                if (reload) {
                    loadAdMob(placements, index, listener, false, true);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (!TextUtils.isEmpty(pageName)) {
                    // Clicks are logged to Flurry and uploaded with code "C"; impressions below
                    // use "I".
                    FlurryLogger.logEvent("ads", "page", pageName, "ad_source", "admob", "ad_type", "full", "interaction", "click");

                    StatUploader.reportEvent(activity, pageName, "C", PlatformName.getName(0), PlatformType.getName(2), fAdUnitId);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (!TextUtils.isEmpty(pageName)) {
                    FlurryLogger.logEvent("ads", "page", pageName, "ad_source", "admob", "ad_type", "full", "interaction", "display");

                    StatUploader.reportEvent(activity, pageName, "I", PlatformName.getName(0), PlatformType.getName(2), fAdUnitId);
                }
            }
        });
        adMobAd.loadAd(createAdRequest());
    }

    /**
     * Shows the first ready ad: AppLovin only when AppHelper.isFacebookInstalled is true, then
     * AdMob, then Verizon. A loaded flag without a ready object, or no loaded flag at all, runs
     * fallbackAction instead.
     */
    public void showAd2() {
        if (AppHelper.isFacebookInstalled(activity) && applovinLoaded) {
            if (applovinAd != null && applovinAd.isReady()) {
                // applovinLoaded stays true here; onAdHidden clears it.
                applovinAd.showAd();
            } else {
                if (fallbackAction != null) {
                    fallbackAction.call();
                }
            }
        } else if (adMobLoaded) {
            if (adMobAd != null && adMobAd.isLoaded()) {
                // adMobLoaded stays true here; onAdClosed clears it.
                adMobAd.show();
            } else {
                if (fallbackAction != null) {
                    fallbackAction.call();
                }
            }
        } else if (verizonLoaded) {
            if (verizonAd != null) {
                verizonAd.show(activity);
                // Verizon clears its flag on show, but verizonAd stays set until onClosed, so
                // loadVerizon stays blocked while the ad is up.
                verizonLoaded = false;
            } else {
                if (fallbackAction != null) {
                    fallbackAction.call();
                }
            }
        } else {
            if (fallbackAction != null) {
                fallbackAction.call();
            }
        }
    }

    public boolean isAdAvailable() {
        // AdMob and Verizon ads count only within 30 minutes of loading, so an ad loaded 31
        // minutes ago gives false; a loaded AppLovin ad counts at any age.
        return (adMobLoaded && System.currentTimeMillis() - adMobLoadTime <= TimeUnit.MINUTES.toMillis(30))
                || (verizonLoaded && System.currentTimeMillis() - verizonLoadTime <= TimeUnit.MINUTES.toMillis(30))
                || applovinLoaded
                ;
    }


    public void loadApplovin(final String placements, final int index, final Action0 listener, final boolean show, final boolean reload) {
        // Same unlock short-circuit as AdMob, checked against PlatformName.getName(1).
        if (AdRulesUtil.isPlatformUnlocked(PlatformName.getName(1))) {
            if (listener != null) {
                listener.call();
            }
            return;
        }

        if (applovinLoading) {
            return;
        }
        // A ready MAX ad blocks a new load; failure and hide destroy and null it so this guard
        // clears.
        if (applovinAd != null && applovinAd.isReady()) {
            return;
        }

        applovinLoaded = false;
        applovinLoading = true;

        onDestroy();

        String adUnitId = pickAdUnitId(placements, index);

        if (TextUtils.isEmpty(adUnitId)) {
            applovinLoading = false;
            if (listener != null) {
                listener.call();
            }
            return;
        }

        try {
            // Sets MAX mediation and initializes the SDK on every load. The initialization
            // callback is empty, so loading goes ahead without waiting for it, and any exception
            // is printed and ignored.
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        applovinAd = new MaxInterstitialAd(adUnitId, activity);
        final String fAdUnitId = adUnitId;
        applovinAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                applovinLoaded = true;
                applovinLoading = false;
                if (show) {
                    applovinAd.showAd();
                    applovinLoaded = false;
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                applovinLoaded = false;
                applovinLoading = false;
                // Destroying and nulling the ad before the listener runs lets the next
                // loadApplovin pass its isReady guard.
                applovinAd.destroy();
                applovinAd = null;
                if (listener != null) {
                    listener.call();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (!TextUtils.isEmpty(pageName)) {
                    FlurryLogger.logEvent("ads", "page", pageName, "ad_source", "applovin", "ad_type", "full", "interaction", "display");
                    StatUploader.reportEvent(activity, pageName, "I", PlatformName.getName(8), PlatformType.getName(2), fAdUnitId);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (!TextUtils.isEmpty(pageName)) {
                    FlurryLogger.logEvent("ads", "page", pageName, "ad_source", "applovin", "ad_type", "full", "interaction", "click");
                    StatUploader.reportEvent(activity, pageName, "C", PlatformName.getName(8), PlatformType.getName(2), fAdUnitId);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // closeAction runs before the ad is destroyed and before any reload starts.
                if (closeAction != null) {
                    closeAction.call();
                }
                applovinAd.destroy();
                applovinAd = null;
                applovinLoading = false;
                applovinLoaded = false;
                if (reload) {
                    // The reload passes show as false, which caches the next MAX ad.
                    loadApplovin(placements, index, listener, false, true);
                }
            }
        });
        applovinAd.loadAd();
    }

    public boolean isLoading() {
        // True while any network has a request outstanding.
        return applovinLoading || adMobLoading || verizonLoading;
    }

    public void loadVerizon(final String verizonPlacements, final int index, final Action0 listener, final boolean show, final boolean reload) {
        // Unlike the other loaders, this checks loading before the unlock rule, so while a load is
        // in flight the listener is skipped even for an unlocked platform.
        if (verizonLoading) {
            return;
        }
        if (AdRulesUtil.isPlatformUnlocked(PlatformName.getName(7))) {
            if (listener != null) {
                listener.call();
            }
            return;
        }

        // A non-null ad, whether loaded or showing, blocks new loads until onClosed or the factory
        // error clears it.
        if (verizonAd != null) {
            return;
        }

        verizonLoaded = false;
        verizonLoading = true;

        String adUnitId = pickAdUnitId(verizonPlacements, index);

        if (TextUtils.isEmpty(adUnitId)) {
            verizonLoading = false;
            if (listener != null) {
                listener.call();
            }
            return;
        }

        // The factory listener handles the load result; the ad listener passed to load below
        // handles events after the ad exists.
        InterstitialAdFactory factory = new InterstitialAdFactory(activity, adUnitId, new InterstitialAdFactory.InterstitialAdFactoryListener() {
            @Override
            public void onLoaded(InterstitialAdFactory interstitialAdFactory, InterstitialAd interstitialAd) {
                // A null ad in onLoaded keeps any earlier reference but still marks the network
                // loaded.
                if (interstitialAd != null) {
                    verizonAd = interstitialAd;
                }
                verizonLoaded = true;
                verizonLoading = false;
                verizonLoadTime = System.currentTimeMillis();
                if (show) {
                    // show is posted to the UI thread, while verizonLoaded is cleared right away
                    // rather than when the Runnable runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verizonAd.show(activity);
                        }
                    });
                    verizonLoaded = false;
                }
            }

            @Override
            public void onError(InterstitialAdFactory interstitialAdFactory, ErrorInfo errorInfo) {
                // Load failure destroys any ad, clears the reference so loadVerizon can run again,
                // then calls the listener for the next network.
                verizonLoaded = false;
                verizonLoading = false;
                if (verizonAd != null) {
                    verizonAd.destroy();
                }
                verizonAd = null;
                if (listener != null) {
                    listener.call();
                }
            }
        });

        final String fAdUnitId = adUnitId;
        factory.load(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onEvent(InterstitialAd interstitialAd, String s, String s1, Map<String, Object> map) {
            }

            @Override
            public void onError(InterstitialAd interstitialAd, ErrorInfo errorInfo) {
                // This ad-level error only clears the loading flag; it neither calls the listener
                // nor clears verizonAd.
                verizonLoading = false;
            }

            @Override
            public void onShown(InterstitialAd interstitialAd) {
            }

            @Override
            public void onClosed(InterstitialAd interstitialAd) {
                // Any exception from destroy, closeAction or the reload is printed and swallowed,
                // so it does not leave this callback.
                try {
                    if (verizonAd != null) {
                        verizonAd.destroy();
                    }
                    verizonAd = null;
                    if (closeAction != null) {
                        closeAction.call();
                    }
                    verizonLoaded = false;
                    verizonLoading = false;

                    // Clearing verizonAd above lets this reload pass the null guard in
                    // loadVerizon.
                    if (reload) {
                        loadVerizon(verizonPlacements, index, listener, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClicked(InterstitialAd interstitialAd) {
                if (!TextUtils.isEmpty(pageName)) {
                    // Verizon clicks are reported under PlatformName.getName(7), the same name
                    // used for its unlock check.
                    FlurryLogger.logEvent("ads", "page", pageName, "ad_source", "verizon", "ad_type", "full", "interaction", "click");
                    StatUploader.reportEvent(activity, pageName, "C", PlatformName.getName(7), PlatformType.getName(2), fAdUnitId);
                }
            }

            @Override
            public void onAdLeftApplication(InterstitialAd interstitialAd) {
            }
        });
    }
}
