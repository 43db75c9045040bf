/*
 * Receives ad request events and reports whether a placement id is allowed.
 */
package app.ads;

import com.hg.fitkeep.walk.fit.statistics.utils.AdsRequest;

public interface AdsListener {

    void onAdsEvent(AdsRequest request, String event);

    boolean isAllowed(String placementId);
}
