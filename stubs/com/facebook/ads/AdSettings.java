// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

/** Process-wide SDK settings. */
public class AdSettings {
    static boolean debugBuild;

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
