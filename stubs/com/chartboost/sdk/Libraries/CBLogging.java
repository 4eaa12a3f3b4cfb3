// Stand-in for the Chartboost SDK: only the members this project calls; no network.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
