/* Stand-in for AppLovin MAX's MaxAd (no registry here serves the SDK): the ad passed to listeners. */
package com.applovin.mediation;

public interface MaxAd {
}
