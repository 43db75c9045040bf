package com.hg.fitkeep.walk.fit.util.ad;

import app.common.AppLog;
import app.job.NativeAdViewBuilder;
import ads.base.BaseAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action0;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.nativeplacement.NativeAd;
import com.verizon.ads.nativeplacement.NativeAdFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Native-ad sibling of FullAdUtil: picks an AppLovin banner, an AdMob native or a Verizon native
 * ad by weight, falls back to the other networks by priority when a load fails, and shows the
 * loaded ad view in the container.
 */
public class NativeAdUtil extends BaseAd {

    public ViewGroup container;
    // Layout variant handed to NativeAdViewBuilder for Verizon ads.
    public int style;
    public String pageName;

    // 广告请求概率， index对应adPriorities的index: 0 AppLovin, 1 AdMob, 2 Verizon. Index 3 names
    // no network here; callers give it weight 0.
    public int[] adWeights = {
            50, 0, 50, 0
    };

    // 广告优先级， index对应adWeights的index， 数字越大表示优先级越高
    public int[] adPriorities = {
            5, 4, 3, 0
    };

    public String applovinPlacement, adMobPlacement, verizonPlacement;
    public int applovinIndex, adMobIndex, verizonIndex;
    public Action0 loadedAction, failAction;
    public Condition aliveCondition;

    public MaxAdView applovinAd;

    public NativeAdUtil(Activity activity, ViewGroup container, int style, String page) {
        this.activity = activity;
        this.container = container;
        this.style = style;
        this.pageName = page;
    }

    /**
     * The array replaces the weights by reference. Its length must not exceed the length of
     * adPriorities.
     */
    public void setAdRates(int[] weights) {
        this.adWeights = weights;
    }

    public void setAdPriorities(int[] priorities) {
        this.adPriorities = priorities;
    }

    /**
     * Stores the placements and callbacks, then starts one weighted pick with its fallback chain.
     * onLoaded runs each time an ad view is put into the container; onFail runs once every
     * network in the chain has failed. alive is asked before a loaded ad is shown. The fourth
     * placement and index belong to the unused slot 3 and are not kept.
     */
    public void loadAd(Action0 onLoaded, Action0 onFail, Condition alive, String applovinPlacement, int applovinIndex, String admobPlacement, int adMobIndex, String verizonPlacement, int verizonIndex, String extraPlacement, int extraIndex) {
        this.loadedAction = onLoaded;
        this.failAction = onFail;
        this.aliveCondition = alive;
        this.applovinPlacement = applovinPlacement;
        this.applovinIndex = applovinIndex;
        this.adMobPlacement = admobPlacement;
        this.adMobIndex = adMobIndex;
        this.verizonPlacement = verizonPlacement;
        this.verizonIndex = verizonIndex;
        loadRandom();
    }

    public void loadRandom() {
        int total = 0;
        final List<Integer> candidates = new ArrayList<>();
        // A zero weight leaves that network out of both the draw and the fallbacks.
        for (int i = 0; i < adWeights.length; i++) {
            total += adWeights[i];
            if (adWeights[i] > 0) {
                candidates.add(i);
            }
        }
        // Highest priority first; equal priorities keep their weight-array order (stable sort).
        candidates.sort((a, b) -> Integer.compare(adPriorities[b], adPriorities[a]));

        // Picks one network by weight and moves it to the head of the chain. With weights
        // {50, 0, 50, 0} count falls in 0..99: 0..49 picks index 0, 50..99 picks index 2.
        if (total > 0) {
            int count = (int) (Math.random() * total);
            for (int i = 0; i < adWeights.length; i++) {
                count -= adWeights[i];
                if (count < 0) {
                    candidates.remove(Integer.valueOf(i));
                    candidates.add(0, i);
                    break;
                }
            }
        } else {
            AppLog.logInfo(NativeAdUtil.class.getSimpleName(), "loadRandomNativeAds 概率不正确!");
        }
        loadNext(candidates);
    }

    /**
     * Tries the head of the chain and passes the rest as its failure action. An empty chain ends
     * in failAction.
     */
    public void loadNext(final List<Integer> chain) {
        if (chain.isEmpty()) {
            if (failAction != null) {
                failAction.call();
            }
            return;
        }
        int network = chain.remove(0);
        Action0 next = () -> loadNext(chain);
        if (network == 0) {
            loadApplovin(applovinPlacement, applovinIndex, next);
        } else if (network == 1) {
            loadAdMob(adMobPlacement, adMobIndex, next);
        } else if (network == 2) {
            loadVerizon(verizonPlacement, verizonIndex, next);
        } else {
            next.call();
        }
    }

    /**
     * Puts the ad view into the container and runs loadedAction, unless the alive condition says
     * the screen is gone; the ad is then dropped.
     */
    public void showAdView(View adView) {
        if (aliveCondition != null && !aliveCondition.call()) {
            return;
        }
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (loadedAction != null) {
            loadedAction.call();
        }
    }

    public void loadApplovin(String placements, int index, final Action0 fail) {
        String adUnitId = pickAdUnitId(placements, index);
        if (TextUtils.isEmpty(adUnitId)) {
            fail.call();
            return;
        }

        // The SDK is configured for MAX mediation and initialized on every load, as FullAdUtil
        // does.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, configuration -> {
        });

        if (applovinAd != null) {
            applovinAd.destroy();
        }
        final MaxAdView adView = new MaxAdView(adUnitId, activity);
        applovinAd = adView;
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A banner refresh loads again; the same view is then put back into the container.
                showAdView(adView);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                adView.destroy();
                applovinAd = null;
                fail.call();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        adView.loadAd();
    }

    public void loadAdMob(String placements, int index, final Action0 fail) {
        String adUnitId = pickAdUnitId(placements, index);
        if (TextUtils.isEmpty(adUnitId)) {
            fail.call();
            return;
        }
        new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(nativeAd -> {
                    UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                    adView.setNativeAd(nativeAd);
                    showAdView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        fail.call();
                    }
                })
                .build()
                .loadAd(createAdRequest());
    }

    public void loadVerizon(String placements, int index, final Action0 fail) {
        String adUnitId = pickAdUnitId(placements, index);
        if (TextUtils.isEmpty(adUnitId)) {
            fail.call();
            return;
        }
        NativeAdFactory factory = new NativeAdFactory(activity, adUnitId, new String[]{"simpleImage", "simpleVideo"}, new NativeAdFactory.NativeAdFactoryListener() {
            @Override
            public void onLoaded(NativeAdFactory nativeAdFactory, NativeAd nativeAd) {
                // The factory may call back on another thread, so the view is built on the UI
                // thread.
                activity.runOnUiThread(() -> showAdView(NativeAdViewBuilder.buildAdView(nativeAd, activity, style)));
            }

            @Override
            public void onError(NativeAdFactory nativeAdFactory, ErrorInfo errorInfo) {
                fail.call();
            }
        });
        // No per-ad events are needed here, so no ad listener is given.
        factory.load(null);
    }

    /**
     * Stops the AppLovin banner, which would otherwise keep refreshing. An AdMob or Verizon load
     * still in flight is shown only if the alive condition allows it.
     */
    public void destroy() {
        if (applovinAd != null) {
            applovinAd.destroy();
            applovinAd = null;
        }
    }
}
