package app.ads.core;

/**
 * Show-time events of an offer wall, each with the ad unit it was shown for.
 */
public interface OfferWallCallback {
    /**
     * errorMsg gives the reason the wall could not be shown.
     */
    void onShowFailure(String unitId, String errorMsg);

    void onImpression(String unitId);

    void onClicked(String unitId);

    void onDismissed(String unitId);
}
