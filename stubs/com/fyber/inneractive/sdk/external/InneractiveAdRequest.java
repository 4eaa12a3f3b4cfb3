// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

/** A request for one spot id. */
public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
