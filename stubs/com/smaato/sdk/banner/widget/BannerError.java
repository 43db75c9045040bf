/* Stand-in for Smaato's BannerError (no registry here serves the SDK): why a banner did not load. */
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE
}
