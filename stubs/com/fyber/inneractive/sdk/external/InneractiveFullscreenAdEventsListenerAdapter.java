// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

/** Fullscreen ad events; every one has an empty default. */
public class InneractiveFullscreenAdEventsListenerAdapter {
    public void onAdEnteredErrorState(InneractiveAdSpot spot,
                                      InneractiveUnitController.AdDisplayError error) {
    }

    public void onAdDismissed(InneractiveAdSpot spot) {
    }

    public void onAdImpression(InneractiveAdSpot spot) {
    }

    public void onAdClicked(InneractiveAdSpot spot) {
    }

    public void onAdWillOpenExternalApp(InneractiveAdSpot spot) {
    }

    public void onAdWillCloseInternalBrowser(InneractiveAdSpot spot) {
    }
}
