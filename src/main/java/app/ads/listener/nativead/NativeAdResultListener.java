/*
 * Mirrors NativeAdRequestListener, except that onAdReceived calls factory.OooOOOo instead of
 * OooOO0. The stored request travels with the session, the error info and the boolean b.
 */
package app.ads.listener.nativead;

import app.ads.listener.AdListenerDefaults;

import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.VASAds;
import com.verizon.ads.nativeplacement.NativeAdFactory;

public final class NativeAdResultListener implements VASAds.AdRequestListener {

  public final NativeAdFactory factory;

  public final NativeAdFactory.NativeAdRequest request;

  public NativeAdResultListener(
      final NativeAdFactory factory, final NativeAdFactory.NativeAdRequest request) {
    this.factory = factory;
    this.request = request;
  }

  @Override
  public final void onAdReceived(
      final AdSession adSession, final ErrorInfo errorInfo, final boolean b) {
    factory.OooOOOo(request, adSession, errorInfo, b);
  }

  @Override
  public void prepare(final AdSession adSession) {
    // AdListenerDefaults.prepare has an empty body, so preparing here does nothing.
    AdListenerDefaults.prepare(this, adSession);
  }
}
