/* Stand-in for Smaato's BannerAdSize (no registry here serves the SDK): the one size the app requests. */
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    MEDIUM_RECTANGLE_300x250
}
