/*
 * Wraps a Mintegral interstitial video handler in the AdInstance contract. load takes the
 * placement id and ad type from serverData and reports that loading has started. It then, on the
 * main thread, either reuses a still-ready handler from MintegralCache or creates and loads a new
 * one. The shared videoListener turns SDK callbacks into load results and show events, and keeps
 * the cache in step: a loaded handler is stored under the placement id and removed once it is
 * shown. setListener also performs the show, so it only succeeds after a load has finished.
 */
package app.ads.mediation.mintegral;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import java.util.Map;

public class MintegralInterstitialVideoAdapter extends AdInstance {
    /**
     * Null until the runnable posted by load assigns it, so isReady stays false until then; it may
     * be a handler that another adapter loaded and cached.
     */
    public MTGInterstitialVideoHandler interstitialHandler;
    public String placementId;
    public String adType;
    public Map<String, Object> extras;
    public InstanceListener showListener;
    public LoadCallback loadListener;

    @Override
    public void setListener(InstanceListener listener) {
        // Stored before posting so that callbacks fired during show can already reach it.
        showListener = listener;
        // Readiness is checked when the runnable runs on the main thread, not when the listener is
        // set; if the handler is not ready, onShowFailed is sent and nothing is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    // The handler can come from the cache, where it still carries the listener of
                    // the adapter that loaded it, so this adapter's listener is attached before
                    // showing.
                    interstitialHandler.setInterstitialVideoListener(videoListener);
                    interstitialHandler.show();
                    // onShowStarted is reported right after show() is called, before
                    // the SDK's onAdShow callback arrives.
                    if (showListener != null) showListener.onShowStarted(MintegralInterstitialVideoAdapter.this);
                } else if (showListener != null) showListener.onShowFailed(MintegralInterstitialVideoAdapter.this);
            }
        });
    }

    @Override
    public void load(Context context, LoadCallback listener, Map<String, Object> extras, Map<String, String> serverData) {
        this.extras = extras;
        loadListener = listener;
        // Both values come only from serverData; a missing key leaves the field null, and
        // placementId is used both as the cache key and as the SDK unit id.
        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");
        if (loadListener != null) loadListener.onLoadStarted(MintegralInterstitialVideoAdapter.this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reuse a handler already loaded for this placement
                Object obj = MintegralCache.getInstance().get(placementId);
                // A cached handler that is no longer ready, or a missing load listener, falls
                // through to creating a new handler. The true flag passed to onLoadResult marks a
                // cache hit.
                if (obj instanceof MTGInterstitialVideoHandler) {
                    interstitialHandler = (MTGInterstitialVideoHandler) obj;
                    if (isReady() && loadListener != null) {
                        interstitialHandler.setInterstitialVideoListener(videoListener);
                        loadListener.onLoadResult(MintegralInterstitialVideoAdapter.this, true);
                        return;
                    }
                }
                // A fresh load answers through videoListener, either onVideoLoadSuccess, which
                // reports false, or onVideoLoadFail.
                interstitialHandler = new MTGInterstitialVideoHandler(context, placementId);
                interstitialHandler.setInterstitialVideoListener(videoListener);
                interstitialHandler.load();
            }
        });
    }

    @Override
    public boolean isReady() {
        // Delegates to the SDK handler and returns false while no handler has been assigned yet.
        return interstitialHandler != null && interstitialHandler.isReady();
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

    /**
     * The same instance is attached to both cached and new handlers, so SDK callbacks always reach
     * this adapter's current load and show listeners.
     */
    public InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(String unitId) {
        }

        @Override
        public void onVideoLoadSuccess(String unitId) {
            // The handler is cached only once its video has loaded, so a later load for the same
            // placement can reuse it and report a cache hit.
            MintegralCache.getInstance().put(placementId, interstitialHandler);
            if (loadListener != null)
                loadListener.onLoadResult(MintegralInterstitialVideoAdapter.this, false);
        }

        @Override
        public void onVideoLoadFail(String errorMessage) {
            if (loadListener != null) {
                // The SDK's error message is dropped; every failure reports the same text and code
                // -1.
                LoadError error = new LoadError("on Video Load Fail", -1);
                loadListener.onLoadFailed(MintegralInterstitialVideoAdapter.this, false, error);
            }
        }

        @Override
        public void onAdShow() {
            // Removed as soon as the ad shows, so a handler that has been shown is not handed to a
            // later load.
            MintegralCache.getInstance().remove(placementId);
            if (showListener != null) showListener.onImpression(MintegralInterstitialVideoAdapter.this);
        }

        @Override
        public void onShowFail(String errorMessage) {
            if (showListener != null) showListener.onShowFailed(MintegralInterstitialVideoAdapter.this);
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            if (showListener != null) showListener.onAdClicked(MintegralInterstitialVideoAdapter.this);
        }

        @Override
        public void onVideoComplete(String unitId) {
        }

        @Override
        public void onEndcardShow(String unitId) {
        }

        @Override
        public void onAdClose(boolean rewarded) {
            // The rewarded flag is ignored; every close is reported as onDismissed.
            if (showListener != null) showListener.onDismissed(MintegralInterstitialVideoAdapter.this);
        }
    };
}
