/* Stand-in for AppLovin MAX's MaxInterstitialAd (no registry here serves the SDK): loadAd reports
   the "no fill" error on the main looper, or loads after StandIn.fillNext(unit); showAd of a ready
   ad reports it displayed, once. After destroy no callback is delivered. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() {
    };
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean filled = StandIn.takeFill(adUnitId);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                ready = true;
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, StandIn.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
