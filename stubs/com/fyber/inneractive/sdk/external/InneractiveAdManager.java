// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public class InneractiveAdManager {
    private static int logLevel = Log.WARN;

    /** android.util.Log levels; messages below the level are dropped. */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /** Nothing needs fetching, so initializing only logs the app id. */
    public static void initialize(Context context, String appId) {
        if (logLevel <= Log.INFO) {
            Log.i("Inneractive", "initialized for app " + appId);
        }
    }
}
