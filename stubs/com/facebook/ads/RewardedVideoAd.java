// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Loads on the main looper (an empty placement id fails as no fill, 1001); a shown ad
 * reports impression, completion (the reward) and close, and is invalidated afterwards.
 */
public class RewardedVideoAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        if (config.listener != null) {
            listener = config.listener;
        }
        // Any non-empty placement id loads at once, whereas the real SDK requests an ad over the
        // network.
        handler.post(() -> {
            if (invalidated) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onError(this, new AdError(1001, "no fill: empty placement id"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void show() {
        final boolean ready = loaded && !invalidated;
        invalidated = true;
        // No video plays: impression, completion and close fire together, whereas the real SDK
        // reports them as the user watches.
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onError(this, new AdError(2, "no loaded ad to show"));
                return;
            }
            listener.onLoggingImpression(this);
            if (listener != null) listener.onRewardedVideoCompleted();
            if (listener != null) listener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        invalidated = true;
        loaded = false;
        listener = null;
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public class RewardedVideoLoadConfigBuilder {
        private RewardedVideoAdListener adListener;

        public RewardedVideoLoadConfigBuilder withAdListener(RewardedVideoAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(adListener);
        }
    }
}
