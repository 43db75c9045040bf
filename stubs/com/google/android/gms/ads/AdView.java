/* Stand-in for Google Mobile Ads' AdView (no registry here serves the SDK): an empty banner view.
   loadAd reports "no fill" on the main looper, or onAdLoaded after StandIn.fillNext(unit). */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (StandIn.takeFill(adUnitId)) {
            StandIn.post(() -> adListener.onAdLoaded());
        } else {
            StandIn.post(() -> adListener.onAdFailedToLoad(StandIn.NO_FILL));
        }
    }
}
