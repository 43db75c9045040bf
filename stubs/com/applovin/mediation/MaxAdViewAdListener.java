/* Stand-in for AppLovin MAX's MaxAdViewAdListener (no registry here serves the SDK): banner ad
   events, the same as MaxAdListener's. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
