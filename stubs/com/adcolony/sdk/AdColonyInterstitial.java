// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * A filled fullscreen ad of one zone. a() shows it on the main looper: opened, the reward (to the
 * listener set with AdColony.setRewardListener), then closed. A shown or destroyed ad is expired.
 */
public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /** Shows the ad. */
    public boolean a() {
        if (expired) {
            return false;
        }
        expired = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.b(this);
            AdColonyRewardListener rewardListener = AdColony.rewardListener;
            // Every zone rewards here; AdColony rewards only in rewarded zones.
            if (rewardListener != null) rewardListener.onReward(new AdColonyReward(zoneId));
            listener.c(this);
        });
        return true;
    }

    /** The zone id. */
    public String c() {
        return zoneId;
    }

    /** Whether the ad is expired. */
    public boolean d() {
        return expired;
    }

    /** Destroys the ad. */
    public void e() {
        expired = true;
    }
}
