/*
 * Has the same shape as InlineAdRequestListener, but onAdReceived forwards to factory.OooOOo0
 * instead of OooOo0o. The only difference between the two listeners is which factory method
 * receives the stored request, session, error info and boolean b.
 */
package app.ads.listener.inline;

import app.ads.listener.AdListenerDefaults;

import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.VASAds;
import com.verizon.ads.inlineplacement.InlineAdFactory;

public final class InlineAdResultListener implements VASAds.AdRequestListener {

  public final InlineAdFactory factory;

  public final InlineAdFactory.InlineAdRequest request;

  public InlineAdResultListener(
      final InlineAdFactory factory, final InlineAdFactory.InlineAdRequest request) {
    this.factory = factory;
    this.request = request;
  }

  @Override
  public final void onAdReceived(
      final AdSession adSession, final ErrorInfo errorInfo, final boolean b) {
    factory.OooOOo0(request, adSession, errorInfo, b);
  }

  @Override
  public void prepare(final AdSession adSession) {
    // AdListenerDefaults.prepare has an empty body, so preparing through this listener does
    // nothing.
    AdListenerDefaults.prepare(this, adSession);
  }
}
