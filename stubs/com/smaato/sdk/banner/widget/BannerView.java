/*
 * Stand-in for Smaato's BannerView (no registry here serves the SDK): an empty FrameLayout. There is
 * no network to fill it: loadAd() ends in onAdFailedToLoad(NO_AD_AVAILABLE) on the main looper,
 * unless a test calls fillNext() first. A filled banner reports onAdLoaded, then one impression once
 * it is attached to a window, and a click on it reports onAdClicked.
 */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private static boolean fillNext;

    private EventListener listener;
    private boolean loaded;
    private boolean impressed;

    public BannerView(Context context) {
        super(context);
    }

    /** Makes the next loadAd() of any banner succeed. */
    public static synchronized void fillNext() {
        fillNext = true;
    }

    public void setEventListener(EventListener eventListener) {
        listener = eventListener;
    }

    public void loadAd(String adSpaceId, BannerAdSize adSize) {
        boolean filled;
        synchronized (BannerView.class) {
            filled = fillNext;
            fillNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!filled) {
                listener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
                return;
            }
            loaded = true;
            setOnClickListener(v -> listener.onAdClicked(this));
            listener.onAdLoaded(this);
            reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (loaded && !impressed && isAttachedToWindow()) {
            impressed = true;
            listener.onAdImpression(this);
        }
    }
}
