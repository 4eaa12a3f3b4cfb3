package app.ads.core;

/**
 * What a show callback learns about the ad being shown.
 */
public interface AdInfo {
    /**
     * The ad unit the show was asked for.
     */
    String getAdUnitId();

    /**
     * The scene (business id) the show was asked for.
     */
    String getPlacementId();

    /**
     * The ad type of the network ad being shown, e.g. "applovin_rewarded".
     */
    String getNetworkName();
}
