// Stand-in for the AppLovin SDK: only the members this project calls; no network.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    boolean isVerboseLogging() {
        return verboseLogging;
    }
}
