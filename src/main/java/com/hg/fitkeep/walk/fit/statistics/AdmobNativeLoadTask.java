/*
 * Runs one AdMob native-ad load for a request. It picks the ad unit id, returns a cached ad when
 * the manager holds one, and otherwise builds an AdLoader. Loaded ads from that loader go straight
 * to the request's callback, and its lifecycle events go to an AdmobListener built from this task.
 * The four final fields are the state that the listener and DelayedClickBroadcast read back later.
 * An empty id sends the request back to AdManager.loadads.
 */
package com.hg.fitkeep.walk.fit.statistics;

import ads.base.BaseAd;

import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.hg.fitkeep.walk.fit.statistics.api.StatManager;
import com.hg.fitkeep.walk.fit.statistics.beans.AdBeans;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.AdsStatus;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;

import java.util.Random;

public class AdmobNativeLoadTask implements Runnable {
    public final AdManager manager;
    public final String adUnitId;
    public final AdsRequest request;
    public final AdsStatus status;

    public AdmobNativeLoadTask(AdManager manager, String adUnitId, AdsRequest request, AdsStatus status) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.request = request;
        this.status = status;
    }

    @Override
    public void run() {
        AdBeans beans;
        String adid = adUnitId;
        boolean isDebug = StatManager.getInstance().isDebug();
        // In debug mode the configured id is replaced by one of two fixed ids, chosen by whether a
        // random value from 0 to 99 is even; for example 42 picks the first and 7 picks the
        // second.
        if (isDebug) {
            int i = new Random().nextInt(100);
            if (i%2 == 0){
                adid = "ca-app-pub-3940256099942544/2247696110";
            }else {
                adid = "ca-app-pub-3940256099942544/1044960115";
            }
        }
        // An id that is null or of length 0, as TextUtils judges it, skips this network and hands
        // the request back to the manager.
        if (TextUtils.isEmpty(adid)) {
            manager.loadads(request);
            return;
        }
        //页面内的广告已缓存过就直接回调
        if ((beans = manager.getAdsCache(status, adUnitId)) != null) {
            // The cache is looked up with adUnitId, not adid, so in debug mode a hit is still
            // keyed by the configured id. The entry is removed only when a callback is there to
            // take it; with no callback it stays cached and nothing is loaded.
            if (request.getAdsCallback() != null) {
                manager.removeAdsCache(status, adUnitId);
                try {
                    // The callback runs inside try/catch, so an exception thrown by caller code
                    // does not escape run().
                    request.getAdsCallback().onAdLoadWithAdid(beans.getAdObject(), status, request.getSenseName(), adUnitId);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return;
        }
        /**
         * 广告对象创建
         */
        AdLoader.Builder builder = new AdLoader.Builder(AdManager.getContext(manager), adid);
        // Loaded ads go to the callback tagged with the configured adUnitId even when adid was
        // swapped for debug, and the manager's cache is not filled on this path.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (request.getAdsCallback() != null) {
                    request.getAdsCallback().onAdLoadWithAdid(unifiedNativeAd, status, request.getSenseName(), adUnitId);
                }
            }
        });
        //可以控制视频加载相关的广告行为
        VideoOptions videoOptions = new VideoOptions.Builder()
                //加载视频广告时是否默认使用静音模式
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // These options make video creatives start muted.
        builder.withNativeAdOptions(adOptions);
        // notifyObserver runs only here, after loadAd is issued. It never runs on a cache hit or
        // an empty id.
        builder.withAdListener(new AdmobListener(this)).build()
                .loadAd(BaseAd.createAdRequest());
        /**
         * 发射广告请求事件
         */
        AdManager.notifyObserver(manager, request, "admob_native");
    }
}
