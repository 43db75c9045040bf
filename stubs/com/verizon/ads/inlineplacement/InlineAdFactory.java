/*
 * Stand-in for Verizon Ads' InlineAdFactory (no registry here serves the SDK). The app only names
 * its request type and result handlers (through listeners nothing creates); no inline ad is ever
 * requested here. A result reaching either handler is kept on its request.
 */
package com.verizon.ads.inlineplacement;

import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;

public class InlineAdFactory {

    /** One load request, with the last result handed to it. */
    public static class InlineAdRequest {
        public AdSession adSession;
        public ErrorInfo errorInfo;
        public boolean complete;
    }

    public void OooOo0o(InlineAdRequest request, AdSession adSession, ErrorInfo errorInfo, boolean complete) {
        request.adSession = adSession;
        request.errorInfo = errorInfo;
        request.complete = complete;
    }

    /** Second result path of the real factory; handled the same way here. */
    public void OooOOo0(InlineAdRequest request, AdSession adSession, ErrorInfo errorInfo, boolean complete) {
        OooOo0o(request, adSession, errorInfo, complete);
    }
}
