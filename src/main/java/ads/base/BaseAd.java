package ads.base;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

public abstract class BaseAd {
    public Activity activity;

    /**
     * Builds a plain request with no extras or targeting added.
     */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    public interface Condition {
        boolean call();
    }

    public void onDestroy() {

    }
}
