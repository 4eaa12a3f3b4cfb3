// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

/** Shows a spot's ad in one format. */
public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;

    /** Why an ad could not be shown. */
    public static class AdDisplayError extends Exception {
        AdDisplayError(String message) {
            super(message);
        }
    }
}
