/* Stand-in for AppLovin MAX's MaxAdView (no registry here serves the SDK): an empty banner view.
   loadAd reports the "no fill" error on the main looper, or loads after StandIn.fillNext(unit).
   After destroy no callback is delivered. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() {
    };
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean filled = StandIn.takeFill(adUnitId);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, StandIn.NO_FILL);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
