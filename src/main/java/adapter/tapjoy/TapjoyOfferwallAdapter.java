/*
 * Adapts a Tapjoy placement to the offer-wall adapter contract. load records the placement id and
 * ad type, announces the load, and then either reports success at once when content is already
 * ready or requests content. The placement listener turns Tapjoy request and content events into
 * load success or failure and into impression, click and dismiss events. setListener stores the
 * show listener and shows the content if it is ready. isReady fetches the placement from Tapjoy
 * again on each call, so both load and setListener replace the placement field through it.
 */
package adapter.tapjoy;

import ads.mediation.core.LoadError;
import ads.mediation.core.BaseOfferWallAdapter;

import android.content.Context;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Map;

/**
 * Adapter that loads and shows a Tapjoy placement through the BaseOfferWallAdapter load and show
 * callbacks.
 */
public class TapjoyOfferwallAdapter extends BaseOfferWallAdapter {

    public LoadCallback loadListener;

    public String placementId;

    public String adType;

    public Map<String, Object> extras;

    public TJPlacement placement;

    public EventListener showListener;

    /**
     * Success is reported only from onContentReady. Failure comes either from a request that
     * returns no available content or from onRequestFailure.
     */
    public TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // A successful request alone is not a load; only the no-content case is acted on here,
            // reported with code -1.
            if (!placement.isContentAvailable()) {
                if (null != loadListener) {
                    loadListener.notifyFailure(TapjoyOfferwallAdapter.this, false, new LoadError("is not ContentAvailable", -1));
                }
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            if (null != loadListener) {
                loadListener.notifySuccess(TapjoyOfferwallAdapter.this, false);
            }
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            if (null != showListener) {
                showListener.onImpression(TapjoyOfferwallAdapter.this);
            }
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            if (null != showListener) {
                showListener.onDismissed(TapjoyOfferwallAdapter.this);
            }
        }

        // Purchase and reward requests are ignored by this adapter.
        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {

        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity) {

        }

        @Override
        public void onClick(TJPlacement placement) {
            if (null != showListener) {
                showListener.onClicked(TapjoyOfferwallAdapter.this);
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            if (null != loadListener) {
                // Passes the Tapjoy error's message and code through unchanged.
                loadListener.notifyFailure(TapjoyOfferwallAdapter.this, false, new LoadError(error.message, error.code));
            }
        }
    };

    public TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {

        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String message) {

        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            // The offer wall's EventListener has no reward callback, so completion reports nothing.
        }
    };

    @Override
    public void load(Context context, LoadCallback loadListener, Map<String, Object> extras, Map<String, String> serverData) {
        this.extras = extras;
        this.loadListener = loadListener;
        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");

        if (null != loadListener) {
            loadListener.handleLoad(this);
        }

        // isReady also assigns placement. When content is already ready, no request is made and
        // success is reported with true; a fresh request reports false later from onContentReady.
        if (isReady()) {
            if (null != loadListener) {
                loadListener.notifySuccess(this, true);
            }
        } else {
            // The video listener is attached before requestContent so that events from this
            // request reach the adapter.
            placement = Tapjoy.getPlacement(placementId, placementListener);
            placement.setVideoListener(videoListener);
            placement.requestContent();
        }
    }

    @Override
    public void setListener(EventListener listener) {
        showListener = listener;

        // This only starts the show; the impression is reported later, when Tapjoy calls
        // onContentShow.
        if (isReady()) {
            placement.showContent();
        } else {
            if (null != showListener) {
                showListener.onShowFailed(this);
            }
        }
    }

    /**
     * Each call replaces placement with the object Tapjoy returns for placementId and reattaches
     * the video listener before checking readiness.
     */
    public boolean isReady() {
        placement = Tapjoy.getPlacement(placementId, placementListener);
        placement.setVideoListener(videoListener);
        return placement != null && placement.isContentReady();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    /**
     * Returns the extras map passed to load, not the serverData map.
     */
    @Override
    public Map<String, Object> getServerData() {
        return extras;
    }
}
