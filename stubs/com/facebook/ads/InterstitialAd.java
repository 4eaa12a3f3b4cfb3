// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Loads on the main looper (an empty placement id fails as no fill, 1001); a shown ad
 * reports displayed, impression and dismissed, and is invalidated afterwards.
 */
public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    /**
     * The context is ignored here, unlike the real ad, which needs it to load and show.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        if (config.listener != null) {
            listener = config.listener;
        }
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
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onError(this, new AdError(2, "no loaded ad to show"));
                return;
            }
            // These callbacks come back to back with nothing drawn on screen, and no click is ever
            // reported, unlike the real full-screen ad.
            listener.onInterstitialDisplayed(this);
            if (listener != null) listener.onLoggingImpression(this);
            if (listener != null) listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        invalidated = true;
        loaded = false;
        listener = null;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public class InterstitialLoadConfigBuilder {
        private InterstitialAdListener adListener;

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Nothing is downloaded here, so there is nothing to cache. */
        public InterstitialLoadConfigBuilder withCacheFlags(CacheFlag cacheFlag) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }
}
