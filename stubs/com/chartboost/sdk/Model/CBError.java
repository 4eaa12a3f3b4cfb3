// Stand-in for the Chartboost SDK: only the members this project calls; no network.
package com.chartboost.sdk.Model;

public class CBError {
    /** Why a location could not be cached or shown. */
    public enum CBImpressionError {
        INVALID_LOCATION,
        NO_AD_FOUND
    }

    /** Why a click could not be recorded. */
    public enum CBClickError {
    }
}
