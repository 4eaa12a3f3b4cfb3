// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Everything is static. Only the zones given to configure can fill: a request for any other zone,
 * or before configure, is reported not filled on the main looper.
 */
public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static Context context;
    static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        context = activity.getApplicationContext();
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills(zoneId)) {
                listener.a(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }

    public static void requestAdView(final String zoneId, final AdColonyAdViewListener listener,
                                        final AdColonyAdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills(zoneId)) {
                listener.a(new AdColonyAdView(context, zoneId, size, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
    }

    /**
     * A zone fills only if it was given to configure; AdColony itself asks its servers and may
     * leave configured zones unfilled.
     */
    private static boolean fills(String zoneId) {
        return context != null && !TextUtils.isEmpty(zoneId) && zones.contains(zoneId);
    }
}
