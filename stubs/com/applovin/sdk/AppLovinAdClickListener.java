// Stand-in for the AppLovin SDK: only the members this project calls; no network.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
