// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    INVALID_INPUT,
    NO_UNIT_CONTROLLER
}
