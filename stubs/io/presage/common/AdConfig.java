// Stand-in for the Ogury Presage SDK: only the members this project calls; no network.
package io.presage.common;

/** Names the ad unit an ad loads. */
public class AdConfig {
    private final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
