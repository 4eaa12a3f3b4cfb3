// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

/** One native ad's content. */
public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String iconUrl;

    Campaign(String appName, String appDesc, String iconUrl) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
