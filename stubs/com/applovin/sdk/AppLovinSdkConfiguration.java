// Stand-in for the AppLovin SDK: only the members this project calls; no network.
package com.applovin.sdk;

/** What initialization reports back; the stand-in has nothing to configure. */
public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
