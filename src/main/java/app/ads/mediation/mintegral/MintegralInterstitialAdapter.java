/*
 * Adapts a Mintegral interstitial to the mediation AdInstance contract. load reports the start,
 * then on the main thread takes a handler from MintegralCache or creates one for the placement and
 * preloads it. The shared listener caches the handler on load success and evicts it once it is
 * shown. setListener is the show request: on the main thread it shows the ad if a handler exists,
 * or reports a failure otherwise.
 */
package app.ads.mediation.mintegral;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;
import java.util.Map;

public class MintegralInterstitialAdapter extends AdInstance {
    public InstanceListener eventListener;
    public LoadCallback loadListener;
    public Map<String, Object> extras;
    public String placementId;
    public String adType;

    public MTGInterstitialHandler interstitialHandler;

    @Override
    public void setListener(InstanceListener listener) {

        eventListener = listener;

        // The show and its onShowStarted or onShowFailed report all run together on the main
        // looper after setListener returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    // Rebinds the callbacks so that a handler taken from the cache reports to this
                    // adapter.
                    interstitialHandler.setInterstitialListener(MintegralInterstitialAdapter.this.listener);
                    interstitialHandler.show();
                    if (eventListener != null) eventListener.onShowStarted(MintegralInterstitialAdapter.this);
                } else {
                    if (eventListener != null) eventListener.onShowFailed(MintegralInterstitialAdapter.this);
                }
            }
        });
    }

    public InterstitialListener listener = new InterstitialListener() {

        @Override
        public void onInterstitialLoadSuccess() {
            // Caches the handler under "mv_" plus the placement for reuse by later loads.
            MintegralCache.getInstance().put(placementId, interstitialHandler);
            if (loadListener != null)
                loadListener.onLoadResult(MintegralInterstitialAdapter.this, false);
        }
        @Override
        public void onInterstitialLoadFail(String s) {
            if (loadListener != null)
                loadListener.onLoadFailed(MintegralInterstitialAdapter.this, false, new LoadError(s, -1));

        }
        @Override
        public void onInterstitialShowSuccess() {
            // Once the ad is shown, the handler leaves the cache, and the next load creates a new
            // one.
            MintegralCache.getInstance().remove(placementId);
            if (eventListener != null) eventListener.onImpression(MintegralInterstitialAdapter.this);
        }
        @Override
        public void onInterstitialShowFail(String s) {
            if (eventListener != null) eventListener.onShowFailed(MintegralInterstitialAdapter.this);
        }
        @Override
        public void onInterstitialClosed() {
            if (eventListener != null) eventListener.onDismissed(MintegralInterstitialAdapter.this);
        }
        @Override
        public void onInterstitialAdClick() {
            if (eventListener != null) eventListener.onAdClicked(MintegralInterstitialAdapter.this);
        }
    };

    @Override
    public void load(Context context, LoadCallback loadHandler, Map<String, Object> extras, Map<String, String> settings) {
        this.extras = extras;
        this.loadListener = loadHandler;

        this.placementId = settings.get("placement_id");
        this.adType = settings.get("ad_type");

        // onLoadStarted fires before the cache lookup, even when a cached handler is then reused.
        if (loadHandler != null) loadHandler.onLoadStarted(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Reuse a cached handler for this placement if there is one.
                Object cachedAd = MintegralCache.getInstance().get(placementId);

                if (cachedAd instanceof MTGInterstitialHandler) {
                    interstitialHandler = (MTGInterstitialHandler)cachedAd;
                    // isReady only checks for non-null, so any cached handler is reused whenever a
                    // load callback exists.
                    if (isReady() && loadListener != null) {
                        interstitialHandler.setInterstitialListener(listener);
                        // true marks a cached result; onInterstitialLoadSuccess passes false.
                        loadListener.onLoadResult(MintegralInterstitialAdapter.this, true);
                        return;
                    }
                }

                Map<String, Object> map = new HashMap<>();
                // The placement id is passed to the SDK under "unit_id".
                map.put("unit_id", placementId);
                interstitialHandler = new MTGInterstitialHandler(context, map);
                interstitialHandler.setInterstitialListener(listener);
                // preload starts the fetch, and the result arrives on onInterstitialLoadSuccess or
                // onInterstitialLoadFail.
                interstitialHandler.preload();
            }
        });
    }

    @Override
    public boolean isReady() { return interstitialHandler != null; }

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
