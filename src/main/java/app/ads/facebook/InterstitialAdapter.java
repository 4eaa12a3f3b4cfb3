/*
 * Wraps a Facebook interstitial as a mediation AdInstance. load either reuses a still-valid ad
 * from AdCache or builds and loads a new one, reporting through LoadCallback, and setListener
 * shows the ad when it is ready. The shared adListener caches the ad once it loads, removes it
 * from the cache when an impression is logged, and forwards display, click, dismiss and error
 * events to the callbacks last stored. load has to run before setListener, because isReady checks
 * the ad that load creates.
 */
package app.ads.facebook;

import ads.mediation.core.AdInstance;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

public class InterstitialAdapter extends AdInstance {
    public InterstitialAd interstitialAd;
    public String placementId;
    public String adType;
    public Map<String, Object> extras;
    public LoadCallback loadCallback;
    public InstanceListener showCallback;

    /**
     * Shows at once if an ad is ready; otherwise the listener hears onShowFailed without any show
     * taking place.
     */
    @Override
    public void setListener(InstanceListener listener) {
        showCallback = listener;
        if (isReady()) {
            interstitialAd.setAdListener(adListener);
            interstitialAd.show();
            if (showCallback != null) {
                showCallback.onShowStarted(this);
            }
        } else {
            if (showCallback != null) {
                showCallback.onShowFailed(this);
            }
        }
    }

    @Override
    public void load(Context context, LoadCallback callback, Map<String, Object> extras, Map<String, String> infos) {
        this.extras = extras;
        this.loadCallback = callback;
        // Both values come from infos; a missing key leaves the field null, and that null then
        // also becomes part of the cache key.
        this.placementId = infos.get("placement_id");
        this.adType = infos.get("ad_type");
        // Reuse a cached ad for this placement if it is still valid
        Object object = AdCache.getInstance().get(placementId);
        if (object instanceof InterstitialAd) {
            interstitialAd = (InterstitialAd) object;
            // A cached ad is reused only if it is loaded, not invalidated and a load callback
            // exists; otherwise execution falls through and a fresh ad replaces it. The true flag
            // marks a result served from cache, while onAdLoaded reports false for a network load.
            if (isReady() && loadCallback != null) {
                interstitialAd.setAdListener(adListener);
                loadCallback.onLoadResult(this, true);
                return;
            }
        }

        // The listener is attached through the load config here, not through setAdListener as on
        // the cache path.
        interstitialAd = new InterstitialAd(context, getPlacementId());
        InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .withCacheFlags(CacheFlag.ALL)
                .build();
        if (loadCallback != null) {
            loadCallback.onLoadStarted(this);
        }
        interstitialAd.loadAd(config);
    }

    @Override
    public boolean isReady() {
        // Before any load the field is null, so this returns false without touching the SDK.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    public InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (showCallback != null) {
                showCallback.onShowStarted(InterstitialAdapter.this);
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (showCallback != null) {
                showCallback.onDismissed(InterstitialAdapter.this);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // The failed ad is detached from this listener and destroyed before the failure is
            // passed on with the SDK's message and code.
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();

            if (loadCallback != null) {
                ads.mediation.core.LoadError error = new ads.mediation.core.LoadError(adError.getErrorMessage(),
                        adError.getErrorCode());
                loadCallback.onLoadFailed(InterstitialAdapter.this, false, error);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Storing the ad under its placement id lets a later load for the same placement take
            // the cache path.
            AdCache.getInstance().put(placementId, interstitialAd);
            if (loadCallback != null) {
                loadCallback.onLoadResult(InterstitialAdapter.this, false);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (showCallback != null) {
                showCallback.onAdClicked(InterstitialAdapter.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Removing the ad after an impression keeps later loads from handing out an ad that
            // has already been seen.
            AdCache.getInstance().remove(placementId);
            if (showCallback != null) {
                showCallback.onImpression(InterstitialAdapter.this);
            }
        }
    };
}
