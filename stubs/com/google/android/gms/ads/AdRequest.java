/* Stand-in for Google Mobile Ads' AdRequest (no registry here serves the SDK): an empty request;
   the app adds no targeting to it. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
