// Stand-in for the InMobi SDK: only the members this project calls; no network.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * Loads on the main looper (a placement id below 1 fails); a shown ad reports will-display,
 * displayed, rewards unlocked and dismissed, and is spent afterwards.
 */
public class InMobiInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Any placement id of 1 or more loads at once, whereas InMobi fetches an ad over the
        // network.
        handler.post(() -> {
            if (placementId < 1) {
                if (listener != null) listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.INVALID_PLACEMENT, "invalid placement id " + placementId));
                return;
            }
            if (listener != null) listener.onAdReceived(this);
            ready = true;
            if (listener != null) listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onAdDisplayFailed(this);
                return;
            }
            // Nothing is shown, yet the events fire together, whereas InMobi reports them as its
            // ad displays.
            listener.onAdWillDisplay(this);
            if (listener != null) listener.onAdDisplayed(this);
            if (listener != null) listener.onRewardsUnlocked(this, new HashMap<>());
            if (listener != null) listener.onAdDismissed(this);
        });
    }
}
