/* Stand-in for Flurry's FlurryAdNative (no registry here serves the Flurry ads library): a native
   ad for an ad space. Nothing can fetch one here, so it is never ready and never expires. */
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdNative {

    public FlurryAdNative(Context context, String adSpace) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isExpired() {
        return false;
    }
}
