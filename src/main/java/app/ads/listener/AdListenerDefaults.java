package app.ads.listener;

import com.verizon.ads.AdSession;
import com.verizon.ads.VASAds;

/**
 * Shared default for the listeners' prepare. The body is empty, so calling it has no effect.
 */
public final class AdListenerDefaults {

  // Default preparation for ad request listeners; does nothing.
  @Deprecated
  public static void prepare(final VASAds.AdRequestListener parentListener, final AdSession adSession) {
  }
}
