/*
 * Wraps a Presage interstitial as a mediation AdInstance. load reads the placement id and ad type
 * from serverData and first tries to reuse a loaded interstitial from PresageCache. Otherwise it
 * creates and loads a new one. The shared callback then reports load results to the LoadCallback
 * and show events to the InstanceListener passed to setListener. A finished load puts the
 * interstitial in the cache and its display removes it, so a cached entry has loaded and not yet
 * been shown.
 */
package adapter.presage;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.Map;

public class PresageInterstitialAd extends AdInstance {

    public LoadCallback loadListener;

    public InstanceListener showListener;

    public String placementId;

    public String adType;

    public Map<String, Object> extras;

    public PresageInterstitial interstitial;


    @Override
    public void load(Context context, LoadCallback loadListener, Map<String, Object> extras, Map<String, String> serverData) {
        this.loadListener = loadListener;
        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");
        this.extras = extras;

        Object obj = PresageCache.getInstance().get(placementId);

        // A cached object is reused only if it is an interstitial, is still loaded and a listener
        // exists to tell. In any other case the code falls through, and a new interstitial
        // replaces the field.
        if (null != obj && obj instanceof PresageInterstitial) {
            interstitial = (PresageInterstitial) obj;
            if (isReady() && loadListener != null) {
                interstitial.setInterstitialCallback(callback);
                // Passes true on this cached path, whereas onAdLoaded passes false after a network
                // load.
                loadListener.onLoadResult(this, true);
                return;
            }
        }

        AdConfig adConfig = new AdConfig(placementId);
        interstitial = new PresageInterstitial(context, adConfig);
        // The callback is attached before load() is called, so that load events from this request
        // reach this instance.
        interstitial.setInterstitialCallback(callback);

        if (null != loadListener) {
            loadListener.onLoadStarted(this);
        }

        interstitial.load();
    }

    @Override
    public boolean isReady() {
        return interstitial != null && interstitial.isLoaded();
    }

    @Override
    public void setListener(InstanceListener listener) {
        showListener = listener;

        // Setting the listener is what triggers the show. It shows at once if loaded, and
        // otherwise reports onShowFailed without retrying.
        if (isReady()) {
            interstitial.show();
            if (showListener != null) {
                showListener.onShowStarted(PresageInterstitialAd.this);
            }
        } else {
            if (null != showListener) {
                showListener.onShowFailed(PresageInterstitialAd.this);
            }
        }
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


    public PresageInterstitialCallback callback = new PresageInterstitialCallback() {
        @Override
        public void onAdAvailable() {

        }

        @Override
        public void onAdNotAvailable() {
            if (null != loadListener) {
                // Code 1001 here and 1000 in onAdNotLoaded keep the two failure kinds apart, while
                // onAdError passes the SDK's own code through.
                loadListener.onLoadFailed(PresageInterstitialAd.this, false, new LoadError("onAdNotAvailable", 1001));
            }
        }

        @Override
        public void onAdLoaded() {
            PresageCache.getInstance().put(placementId, interstitial);

            if (null != loadListener) {
                loadListener.onLoadResult(PresageInterstitialAd.this, false);
            }
        }

        @Override
        public void onAdNotLoaded() {
            if (null != loadListener) {
                loadListener.onLoadFailed(PresageInterstitialAd.this, false, new LoadError("onAdNotLoaded", 1000));
            }
        }

        @Override
        public void onAdDisplayed() {
            // Removing the entry on display keeps a shown interstitial from being handed to a
            // later load.
            PresageCache.getInstance().remove(placementId);
            if (null != showListener) {
                showListener.onImpression(PresageInterstitialAd.this);
            }
        }

        @Override
        public void onAdClosed() {
            if (null != showListener) {
                showListener.onDismissed(PresageInterstitialAd.this);
            }
        }

        @Override
        public void onAdError(int code) {
            if (null != loadListener) {
                loadListener.onLoadFailed(PresageInterstitialAd.this, false, new LoadError("onAdError", code));
            }
        }
    };
}
