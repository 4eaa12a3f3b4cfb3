package app.ads.core;

/**
 * Show-time events of a rewarded, interstitial or banner show. info is null when the show failed
 * before any ad was picked.
 */
public interface AdStateCallback {
    void onImpression(AdInfo info);

    /**
     * errorMsg carries a short reason, e.g. "time limit" or "No Ready".
     */
    void onShowFailure(AdInfo info, String errorMsg);

    void onClicked(AdInfo info);

    void onRewarded(AdInfo info);

    void onDismissed(AdInfo info);
}
