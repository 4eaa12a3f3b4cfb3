/*
 * Adapts a Tapjoy placement to the activity-based rewarded contract, using the same load path as
 * the offer-wall adapter. load stores the placement id, ad type and extras, announces the load,
 * and then reports cached readiness or requests content. The placement listener maps Tapjoy
 * request and content events onto load success or failure and onto impression, click and dismiss
 * notifications. Video completion is the only source of the reward notification. setListener both
 * triggers the show and registers this adapter as the current ad on the show manager. isReady
 * refetches the placement and reattaches the video listener each time it runs.
 */
package adapter.tapjoy;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.BaseActivityAdapter;
import ads.mediation.core.LoadError;
import app.ads.registry.RewardedShowManager;

import android.app.Activity;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Map;

/**
 * Activity-based adapter that loads and shows a Tapjoy placement as a rewarded ad.
 */
public class TapjoyRewardedAdapter extends BaseActivityAdapter {

    public ActivityAdapter.LoadCallback loadListener;

    public String placementId;

    public Map<String, Object> extras;

    public TJPlacement placement;

    public String adType;

    public ActivityAdapter.EventListener showListener;

    /**
     * onContentReady is the only success signal. Failures arrive either as a successful request
     * with no available content or through onRequestFailure.
     */
    public TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // Only the no-content outcome of a successful request is reported here, as a failure
            // with code -1.
            if (!placement.isContentAvailable()) {
                if (null != loadListener) {
                    loadListener.notifyFailure(TapjoyRewardedAdapter.this, false, new LoadError("is not ContentAvailable", -1));
                }
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            if (null != loadListener) {
                loadListener.notifySuccess(TapjoyRewardedAdapter.this, false);
            }
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            if (null != showListener) {
                showListener.notifyImpression(TapjoyRewardedAdapter.this);
            }
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            if (null != showListener) {
                showListener.notifyDismissed(TapjoyRewardedAdapter.this);
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {

        }

        // Tapjoy reward requests are ignored; the listener's reward comes from video completion
        // instead.
        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity) {

        }

        @Override
        public void onClick(TJPlacement placement) {
            if (null != showListener) {
                showListener.notifyClicked(TapjoyRewardedAdapter.this);
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            if (null != loadListener) {
                loadListener.notifyFailure(TapjoyRewardedAdapter.this, false, new LoadError(error.message, error.code));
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
            // Reward is tied to the video finishing. If no video completes, for example when
            // onVideoError fires, the listener is never told of a reward.
            if (null != showListener) {
                showListener.notifyRewarded(TapjoyRewardedAdapter.this);
            }
        }
    };


    @Override
    public void setListener(EventListener listener) {
        showListener = listener;

        // The show is triggered only when the listener is set, and it goes ahead only if isReady,
        // which also refreshes placement, says the content is ready.
        if (isReady()) {
            placement.showContent();
            // The listener must be a RewardedShowManager here, or the cast throws ClassCastException.
            if (null != showListener) {
                ((RewardedShowManager) showListener).currentAd = TapjoyRewardedAdapter.this;
            }
        } else {
            if (null != showListener) {
                // Reported immediately when content is not ready, with no retry.
                showListener.notifyShowFailed(TapjoyRewardedAdapter.this);
            }
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void load(Activity activity, LoadCallback loadListener, Map<String, Object> extras, Map<String, String> serverData) {
        this.extras = extras;
        this.loadListener = loadListener;
        this.placementId = serverData.get("placement_id");
        this.adType = serverData.get("ad_type");

        if (null != loadListener) {
            loadListener.handleLoad(this);
        }

        // Because isReady assigns placement, ready content skips the request and reports success
        // with true; a new request reports false later through onContentReady.
        if (isReady()) {
            if (null != loadListener) {
                loadListener.notifySuccess(this, true);
            }
        } else {
            // The video listener is set before requestContent so that completion of this
            // placement's video can reach notifyRewarded.
            placement = Tapjoy.getPlacement(placementId, placementListener);
            placement.setVideoListener(videoListener);
            placement.requestContent();
        }
    }

    @Override
    public Map<String, Object> getServerData() {
        // Returns the extras passed to load rather than serverData.
        return extras;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public boolean isReady() {
        // This has a side effect: placement is replaced by whatever Tapjoy returns for
        // placementId, and the video listener is attached again before readiness is checked.
        placement = Tapjoy.getPlacement(placementId, placementListener);
        placement.setVideoListener(videoListener);

        return placement != null && placement.isContentReady();
    }
}
