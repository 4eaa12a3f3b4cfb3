/*
 * Adapts an InMobi interstitial to the mediation AdInstance contract. load reads the placement and
 * ad type from settings, then either hands back a ready ad found in InMobiCache or creates a new
 * InMobiInterstitial and loads it. The SDK reports back through the shared listener field, which
 * caches the ad when it loads and evicts it when it is displayed or dismissed. setListener is also
 * the show request: it stores the event listener and, if an ad is ready, posts show to the main
 * thread.
 */
package app.ads.inmobi;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitialAdapter extends AdInstance {
    public InstanceListener eventListener;
    public LoadCallback loadListener;
    public Map<String, Object> extras;
    public String placementId;
    public String adType;

    public InMobiInterstitial ad;

    @Override
    public void setListener(InstanceListener listener) {

        eventListener = listener;

        // Showing goes ahead only when an ad exists and the SDK reports it ready; otherwise the
        // show failure is reported at once.
        if (isReady()) {
            // Rebinds the SDK callbacks to this adapter, so events reach this instance's
            // eventListener even when the ad was created elsewhere.
            ad.setListener(this.listener);
            // show runs later on the main looper, so onShowStarted below is reported before the ad
            // actually appears.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ad.show();
                }
            });
            if (listener != null) listener.onShowStarted(InMobiInterstitialAdapter.this);
        } else {
            if (listener != null) eventListener.onShowFailed(InMobiInterstitialAdapter.this);
        }
    }

    public InterstitialAdEventListener listener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            // Caches the field ad, not the callback argument; this is the object created in load.
            InMobiCache.getInstance().put(placementId, InMobiInterstitialAdapter.this.ad);
            if (loadListener != null)
                loadListener.onLoadResult(InMobiInterstitialAdapter.this, false);
        }
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (loadListener != null)
                loadListener.onLoadFailed(InMobiInterstitialAdapter.this, false, new LoadError(inMobiAdRequestStatus.getMessage() + ";" + inMobiAdRequestStatus.getStatusCode(), inMobiAdRequestStatus.getStatusCode().ordinal()));

        }
        @Override
        public void onAdReceived(InMobiInterstitial ad) {
        }
        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
        }
        @Override
        public void onAdDisplayed(InMobiInterstitial ad) {
            // Once displayed, the ad is taken out of the cache, so the next load for this
            // placement creates a fresh ad.
            InMobiCache.getInstance().remove(placementId);
            if (eventListener != null) eventListener.onImpression(InMobiInterstitialAdapter.this);
        }
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (eventListener != null) eventListener.onShowFailed(InMobiInterstitialAdapter.this);
        }
        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            // remove does nothing when the entry is already gone, so a second removal after
            // display is harmless.
            InMobiCache.getInstance().remove(placementId);
            if (eventListener != null) eventListener.onDismissed(InMobiInterstitialAdapter.this);
        }
        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> map) {
            if (eventListener != null) eventListener.onAdClicked(InMobiInterstitialAdapter.this);
        }
        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if (eventListener != null) eventListener.onLeftApplication(InMobiInterstitialAdapter.this);
        }
    };

    @Override
    public void load(Context context, LoadCallback loadHandler, Map<String, Object> extras, Map<String, String> settings) {
        this.extras = extras;
        this.loadListener = loadHandler;

        this.placementId = settings.get("placement_id");
        this.adType = settings.get("ad_type");

        // Reuse a cached ad for this placement if it is still ready.
        Object cachedAd = InMobiCache.getInstance().get(placementId);
        // instanceof is false for null, so a cache miss falls through to a fresh load.
        if (cachedAd instanceof InMobiInterstitial) {
            this.ad = (InMobiInterstitial)cachedAd;
            // The cached path passes true to onLoadResult, while the SDK load callback passes
            // false; onLoadStarted is not called on this path.
            if (isReady() && loadListener != null) {
                ad.setListener(this.listener);
                loadListener.onLoadResult(this, true);
                return;
            }
        }

        // Long.parseLong throws NumberFormatException for a null or non-numeric placement_id,
        // before onLoadStarted is reported.
        long placement = Long.parseLong(placementId);
        this.ad = new InMobiInterstitial(context, placement, listener);

        if (loadHandler != null) loadHandler.onLoadStarted(this);
        ad.load();
    }

    @Override
    public boolean isReady() { return ad != null && ad.isReady(); }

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
}
