// Stand-in for the AppLovin SDK: only the members this project calls; no network.
package com.applovin.sdk;

/** One loaded ad for a zone. */
public class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "AppLovinAd{zone=" + zoneId + "}";
    }
}
