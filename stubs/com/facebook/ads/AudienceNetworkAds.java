// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** Starting the SDK keeps the application context; a debug build logs the start. */
public class AudienceNetworkAds {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        if (AdSettings.debugBuild) {
            Log.d("AudienceNetworkAds", "initialized for " + appContext.getPackageName());
        }
    }
}
