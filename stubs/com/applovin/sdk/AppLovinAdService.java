// Stand-in for the AppLovin SDK: only the members this project calls; no network.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/** Answers each load on the main looper: an ad for the zone, or an error for an empty zone id. */
public class AppLovinAdService {
    /** The error code for an empty zone id. */
    private static final int INVALID_ZONE = -1;
    private final AppLovinSdkSettings settings;

    AppLovinAdService(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (settings.isVerboseLogging()) {
                Log.v("AppLovinSdk", "load for zone " + zoneId);
            }
            // Every non-empty zone fills; AppLovin can report no fill.
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(INVALID_ZONE);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
