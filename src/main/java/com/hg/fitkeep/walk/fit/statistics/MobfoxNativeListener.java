/*
 * Turns Mobfox native-ad events into a filled view and into the same callback and statistics
 * reports used for AdMob. onNativeLoaded inflates nativeView, fills its texts and asks for images.
 * onNativeImagesReady then sets the bitmaps and only then hands the view to the request's callback
 * and counts an impression. Clicks are reported and schedule a delayed broadcast; failures are
 * reported and hand the request back to AdManager.loadads. Request, status and id all come from
 * the shared MobfoxNativeLoadTask.
 */
package com.hg.fitkeep.walk.fit.statistics;

import app.job.StatUploader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformName;
import com.hg.fitkeep.walk.fit.statistics.constant.PlatformType;
import com.hg.fitkeep.walk.fit.statistics.constant.SenseName;
import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;
import com.hg.fitkeep.walk.fit.statistics.utils.StatTools;
import com.mobfox.android.MobfoxSDK;

import java.util.Map;

public class MobfoxNativeListener implements MobfoxSDK.MFXNativeListener {
    /**
     * Set by onNativeLoaded and read by onNativeImagesReady; while it is null, image readiness
     * does nothing, so no view, show callback or impression is produced.
     */
    public View nativeView;
    public final MobfoxNativeLoadTask loadTask;

    public MobfoxNativeListener(MobfoxNativeLoadTask loadTask) {
        this.loadTask = loadTask;
    }


    /**
     * Makes the same choice as DelayedClickBroadcast, except that the second branch tests
     * isCLActivity rather than isSenseActivity; UAC wins when both would match.
     */
    private void sendSenseBroadcast(AdsRequest request) {
        Intent intent;
        if (SenseName.isUACActivity(request.getSenseName())) {
            intent = new Intent("act_selfgg");
            AdManager.getContext(loadTask.manager).sendBroadcast(intent);
        } else if (SenseName.isCLActivity(request.getSenseName())) {
            intent = new Intent("cl_selfgg");
            AdManager.getContext(loadTask.manager).sendBroadcast(intent);
        }
    }

    @Override
    public void onNativeClicked(MobfoxSDK.MFXNative mfxNative) {
        if (loadTask.request.getAdsCallback() != null) {
            loadTask.request.getAdsCallback()
                    .onAdClicked(loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
        }
        StatTools.statisticsADClick(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(), loadTask.status.name,
                loadTask.status.type, loadTask.adUnitId);

        StatUploader.reportEvent(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(),
                "C", PlatformName.getName(loadTask.status.name),
                PlatformType.getName(loadTask.status.type), loadTask.adUnitId);
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper with a 2000 ms delay; any error while posting is printed
            // and dropped.
            handler.postDelayed(() -> sendSenseBroadcast(loadTask.request), 2 * 1000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onNativeImagesReady(MobfoxSDK.MFXNative mfxNative) {
        // Bitmaps are looked up under the keys "icon" and "main"; a missing or null entry leaves
        // that ImageView unchanged.
        Map<String, Bitmap> imageBitmaps = MobfoxSDK.getNativeImageBitmaps(mfxNative);
        if (nativeView != null){
            ImageView logo = nativeView.findViewById(R.id.native_icon);
            ImageView main = nativeView.findViewById(R.id.native_main_image);
            if (imageBitmaps.get("icon") != null){
                logo.setImageBitmap(imageBitmaps.get("icon"));
            }
            if (imageBitmaps.get("main") != null){
                main.setImageBitmap(imageBitmaps.get("main"));
            }
            // The Mobfox ad object rides on the view's tag, so whoever receives the view can get
            // the ad back from it.
            nativeView.setTag(mfxNative);
            // The view is delivered, and the show callback and impression report follow straight
            // after it in this same method, with no separate display event.
            if (loadTask.request.getAdsCallback() != null) {
                loadTask.request.getAdsCallback()
                        .onAdLoadWithAdid(nativeView, loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
            }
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

    }

    @Override
    public void onNativeLoadFailed(MobfoxSDK.MFXNative mfxNative, String s) {
        // Here the failure is recorded before the callback runs, the reverse of the order in the
        // AdMob listener.
        StatTools.statisticsADFailed(AdManager.getContext(loadTask.manager), loadTask.request.getSenseName(), loadTask.status.name,
                loadTask.status.type, loadTask.adUnitId);
        if (loadTask.request.getAdsCallback() != null) {
            loadTask.request.getAdsCallback()
                    .onLoadFailed(loadTask.status, loadTask.request.getSenseName(), loadTask.adUnitId);
        }
        try {
            // The retry goes back through AdManager.loadads with the same request; exceptions are
            // printed, not thrown into the SDK.
            loadTask.manager.loadads(loadTask.request);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeLoaded(MobfoxSDK.MFXNative mfxNative) {
        // Inflated with a null parent, so the view stays detached until a caller adds it; each
        // call replaces any earlier nativeView.
        nativeView = LayoutInflater.from(AdManager.getContext(loadTask.manager)).inflate(R.layout.mobfox_native_ad, null);
        Map<String, String> mobfoxNativeMap = MobfoxSDK.getNativeTexts(mfxNative);

        LinearLayout nativeContainer= nativeView.findViewById(R.id.native_container);
        TextView rating=nativeView.findViewById(R.id.native_rating);
        // Each text field is set only when its key maps to a non-empty string; otherwise the
        // layout's text stays as it is.
        if(!TextUtils.isEmpty(mobfoxNativeMap.get("rating"))){
            rating.setText(mobfoxNativeMap.get("rating"));
        }
        TextView title=nativeView.findViewById(R.id.native_title);
        if(!TextUtils.isEmpty(mobfoxNativeMap.get("title"))){
            title.setText(mobfoxNativeMap.get("title"));
        }
        TextView desc=nativeView.findViewById(R.id.native_desc);
        if(!TextUtils.isEmpty(mobfoxNativeMap.get("desc"))){
            desc.setText(mobfoxNativeMap.get("desc"));
        }

        TextView sponsored=nativeView.findViewById(R.id.native_sponsored);
        if(!TextUtils.isEmpty(mobfoxNativeMap.get("sponsored"))){
            sponsored.setText(mobfoxNativeMap.get("sponsored"));
        }


        final Button ctaButton=nativeView.findViewById(R.id.native_cta);
        if(!TextUtils.isEmpty(mobfoxNativeMap.get("ctatext"))){
            ctaButton.setText(mobfoxNativeMap.get("ctatext"));
        }

        // Image loading starts only after nativeView has been assigned above, because its result
        // arrives in onNativeImagesReady, which reads that view.
        MobfoxSDK.loadNativeImages(mfxNative);

        // The whole container is registered for interaction, and the CTA button also forwards its
        // taps through callToActionClicked.
        MobfoxSDK.registerNativeForInteraction(AdManager.getContext(loadTask.manager), mfxNative, nativeContainer);

        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobfoxSDK.callToActionClicked(mfxNative);
            }
        });


    }
}
