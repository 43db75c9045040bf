/* Stand-in for AppLovin MAX's MaxError (no registry here serves the SDK): why a load or display
   failed, as a numeric code. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();
}
