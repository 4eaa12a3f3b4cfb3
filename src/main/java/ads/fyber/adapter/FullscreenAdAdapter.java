/*
 * Adapts an SDK full-screen ad spot to the mediation adapter interface, reporting loads through
 * LoadCallback and show events through EventListener. load first tries a spot cached in CacheStore
 * under the placement id and reports a cached success if that spot is ready. Otherwise it builds a
 * new spot with a full-screen unit controller, requests an ad and caches the spot on success.
 * setListener performs the show, attaching eventsListener and videoListener, which forward
 * dismiss, impression, click and reward to showCallback. The cache entry is dropped on impression,
 * and the spot is destroyed on dismiss.
 */
package ads.fyber.adapter;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;
import app.ads.registry.RewardedShowManager;

import android.app.Activity;
import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerAdapter;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import java.util.Map;

public class FullscreenAdAdapter extends BaseActivityAdapter {
    public String placementId;
    public String adType;
    public InneractiveAdSpot spot;
    public ActivityAdapter.LoadCallback loadCallback;
    public ActivityAdapter.EventListener showCallback;
    public Map<String, Object> extras;
    public Context context;

    @Override
    public Map<String, Object> getServerData() {
        return extras;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isReady() {
        // context is set only by load, so an adapter that was never loaded is never ready, even
        // when a spot exists.
        return context != null && spot != null && spot.isReady();
    }

    @Override
    public void load(Activity context,
                     ActivityAdapter.LoadCallback listener,
                     Map<String, Object> extras,
                     Map<String, String> settings) {
        this.extras = extras;
        this.loadCallback = listener;

        this.placementId = settings.get("placement_id");
        this.adType = settings.get("ad_type");

        this.context = context;
        // handleLoad is told about this adapter before any cache lookup or request starts.
        if (this.loadCallback != null) {
            this.loadCallback.handleLoad(this);
        }

        // Reuses a spot that an earlier adapter loaded for the same placement id; onAdImpression
        // removes the entry, so a spot that has been shown is not picked up here again.
        Object cachedSpot = CacheStore.getInstance().get(this.placementId);
        if (cachedSpot instanceof InneractiveAdSpot) {
            spot = (InneractiveAdSpot) cachedSpot;
            if (isReady()) {
                // The early return happens only when loadCallback is non-null; with no callback,
                // even a ready cached spot falls through and is replaced by a new request.
                if (loadCallback != null) {
                    loadCallback.notifySuccess(this, true);
                    return;
                }
            }
        }

        // A cached spot that is not ready ends up here too, as does a spot from an earlier load on
        // this adapter, and is destroyed before the new spot is created.
        if (spot != null) {
            spot.destroy();
            spot = null;
        }

        spot = InneractiveAdSpotManager.get().createSpot();
        InneractiveFullscreenUnitController fullscreenUnitController = new InneractiveFullscreenUnitController();
        spot.addUnitController(fullscreenUnitController);
        InneractiveAdRequest request = new InneractiveAdRequest(placementId);

        spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
                // Keyed by placementId so that a later load for the same placement can take this
                // spot at the cache lookup; success is reported with false here and with true on
                // the cached path.
                CacheStore.getInstance().put(placementId, inneractiveAdSpot);
                if (loadCallback != null) {
                    loadCallback.notifySuccess(FullscreenAdAdapter.this, false);
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                if (loadCallback != null) {
                    // The SDK error code's string form becomes the message, and the numeric code
                    // is always -1.
                    LoadError error = new LoadError(inneractiveErrorCode.toString(), -1);
                    loadCallback.notifyFailure(FullscreenAdAdapter.this, false, error);
                }
            }
        });
        // The outcome reaches loadCallback only through the request listener set above.
        spot.requestAd(request);
    }

    @Override
    public void setListener(ActivityAdapter.EventListener listener) {
        this.showCallback = listener;
        if (isReady()) {
            // setListener also performs the show. The cast holds for spots built in load, because
            // the only controller added there is a full-screen one.
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            controller.setEventsListener(eventsListener);

            InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
            videoController.setEventsListener(videoListener);
            videoController.setOverlayOutside(false);

            // The video controller is attached before show so that onCompleted can deliver the
            // reward.
            controller.addContentController(videoController);
            // currentAd is set right after show is called, not from an SDK event.
            controller.show(context);
            // showCallback must be a RewardedShowManager at this point, or the cast throws
            // ClassCastException.
            if (this.showCallback != null) {
                ((RewardedShowManager) this.showCallback).currentAd = this;
            }

        } else {
            if (this.showCallback != null) {
                // Nothing is shown when the spot is not ready; the listener learns this
                // immediately.
                this.showCallback.notifyShowFailed(this);
            }
        }
    }

    public InneractiveFullscreenAdEventsListenerAdapter eventsListener = new InneractiveFullscreenAdEventsListenerAdapter() {
        // Display errors are not forwarded to showCallback.
        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            if (showCallback != null) {
                showCallback.notifyDismissed(FullscreenAdAdapter.this);
            }
            // Destroying and nulling the spot makes isReady false, so the next show needs another
            // load.
            if (spot != null) {
                spot.destroy();
                spot = null;
            }
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            // Removes the cache entry when the ad counts as seen, so load cannot hand this spot to
            // another adapter.
            CacheStore.getInstance().remove(placementId);
            if (showCallback != null) {
                showCallback.notifyImpression(FullscreenAdAdapter.this);
            }
        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            if (showCallback != null) {
                showCallback.notifyClicked(FullscreenAdAdapter.this);
            }
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        }
    };

    /**
     * Only playback completion is acted on; progress updates and player errors are ignored.
     */
    public VideoContentListener videoListener = new VideoContentListener() {
        @Override
        public void onProgress(int totalSeconds, int positionSeconds) {
        }

        @Override
        public void onCompleted() {
            if (showCallback != null) {
                // The reward depends on the video finishing, not on the impression or the
                // dismissal.
                showCallback.notifyRewarded(FullscreenAdAdapter.this);
            }
        }

        @Override
        public void onPlayerError() {
        }
    };
}
