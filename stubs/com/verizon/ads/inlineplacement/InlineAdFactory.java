/*
 * Stand-in for Verizon Ads' InlineAdFactory (no registry here serves the SDK). The app only names
 * its request type and result handlers (through listeners nothing creates); no inline ad is ever
 * requested here, so a result reaching the handlers is dropped.
 */
package com.verizon.ads.inlineplacement;

import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;

public class InlineAdFactory {

    /** One load request. */
    public static class InlineAdRequest {
    }

    public void OooOo0o(InlineAdRequest request, AdSession adSession, ErrorInfo errorInfo, boolean complete) {
    }

    public void OooOOo0(InlineAdRequest request, AdSession adSession, ErrorInfo errorInfo, boolean complete) {
    }
}
