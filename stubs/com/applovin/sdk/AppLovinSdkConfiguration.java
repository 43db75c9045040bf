/* Stand-in for AppLovin's AppLovinSdkConfiguration (no registry here serves the SDK): the result of
   initialisation; nothing in it is read. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
