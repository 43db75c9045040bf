/*
 * Relays AdMob lifecycle events for one native-ad load back to the requester and to statistics.
 * Every handler reads the request, status and ad unit id from the shared AdmobNativeLoadTask, so
 * that task must be fully built before the SDK fires any callback. Clicks and impressions go to
 * the request's callback, to StatTools and to StatUploader. A failed load notifies the callback,
 * records the failure and hands the same request back to AdManager.loadads. A click also schedules
 * a delayed broadcast.
 */
package com.hg.fitkeep.walk.fit.statistics;

import app.job.StatUploader;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformName;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformType;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;

public class AdmobListener extends AdListener {
    /**
     * Source of every value the handlers report; the listener keeps only this reference and no
     * state of its own.
     */
    public final AdmobNativeLoadTask loadTask;

    public AdmobListener(AdmobNativeLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The callback is optional; the statistics calls below still run when it is null.
        if (loadTask.request.getAdsCallback() != null) {
            loadTask.request.getAdsCallback()
                    .onAdClicked(loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
        }
        StatTools.statisticsADClick(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(), loadTask.status.name,
                loadTask.status.type, loadTask.adUnitId);
        // The click handler passes "C" here, where the impression handler passes "I", so the
        // uploaded event tells the two apart.
        StatUploader.reportEvent(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(),
                "C", PlatformName.getName(loadTask.status.name),
                PlatformType.getName(loadTask.status.type), loadTask.adUnitId);
        try {
            // The handler is bound to the main looper, so the broadcast runs on the UI thread
            // whichever thread the SDK called from; 2 * 1000 gives a 2000 ms delay, and any error
            // while posting is printed and dropped.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedClickBroadcast(this), 2 * 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (loadTask.request.getAdsCallback() != null) {
            loadTask.request.getAdsCallback()
                    .onAdClose(loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        if (loadTask.request.getAdsCallback() != null) {
            loadTask.request.getAdsCallback()
                    .onLoadFailed(loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
        }
        // Unlike the other handlers this one does not call super; the failure is counted before
        // the retry below runs.
        StatTools.statisticsADFailed(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(), loadTask.status.name,
                loadTask.status.type, loadTask.adUnitId);
        try {
            // Hands the same request back to AdManager.loadads; an exception from it is printed
            // and not rethrown into the SDK.
            loadTask.manager.loadads(loadTask.request);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (loadTask.request.getAdsCallback() != null) {
            loadTask.request.getAdsCallback()
                    .onAdShow(loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
        }
        StatTools.statisticsADShow(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(), loadTask.status.name,
                loadTask.status.type, loadTask.adUnitId);

        StatUploader.reportEvent(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(),
                "I", PlatformName.getName(loadTask.status.name),
                PlatformType.getName(loadTask.status.type), loadTask.adUnitId);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    /**
     * Left as a pass-through: loaded ads reach the caller through the unified-native listener set
     * in AdmobNativeLoadTask, not through this method.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
