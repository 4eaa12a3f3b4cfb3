/*
 * Wraps a Facebook rewarded video as a mediation BaseActivityAdapter. load reuses a ready cached
 * ad or creates and loads a new one on the calling thread, and setListener shows the ad if it is
 * ready. The shared adListener caches the ad on load, removes it on impression, destroys it on
 * error, and maps completion to notifyRewarded and close to notifyDismissed on the stored
 * EventListener. load must run before setListener, because isReady checks the ad that load
 * creates.
 */
package app.ads.facebook;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.BaseActivityAdapter;
import app.ads.registry.RewardedShowManager;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.Map;

/**
 * Rewarded video adapter.
 */
public class RewardedAdapter extends BaseActivityAdapter {
    public RewardedVideoAd rewardedVideoAd;
    public String placementId;
    public String adType;
    public Map<String, Object> extras;
    public ActivityAdapter.LoadCallback loadCallback;
    public ActivityAdapter.EventListener showCallback;

    /**
     * When an ad is ready it is shown at once and recorded as the listener's current ad; otherwise
     * notifyShowFailed is called with no show.
     */
    @Override
    public void setListener(ActivityAdapter.EventListener listener) {
        this.showCallback = listener;
        if (isReady()) {
            rewardedVideoAd.setAdListener(adListener);
            rewardedVideoAd.show();
            // The listener is cast to RewardedShowManager so it records this adapter as its
            // currentAd; any other EventListener type makes this throw ClassCastException.
            if (showCallback != null) {
                ((RewardedShowManager) showCallback).currentAd = this;
            }
        } else {
            if (showCallback != null) {
                showCallback.notifyShowFailed(this);
            }
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback callback, Map<String, Object> extras, Map<String, String> infos) {
        this.extras = extras;
        this.loadCallback = callback;
        // A missing key in infos leaves the field null, and the null is then used in the cache
        // key.
        this.placementId = infos.get("placement_id");
        this.adType = infos.get("ad_type");
        // Reuse a cached ad for this placement if it is still valid
        Object object = AdCache.getInstance().get(placementId);
        if (object instanceof RewardedVideoAd) {
            rewardedVideoAd = (RewardedVideoAd) object;
            // The cached ad is reused only when it is loaded, not invalidated and a callback
            // exists, and notifySuccess reports true; otherwise a new ad replaces it below.
            if (isReady() && loadCallback != null) {
                rewardedVideoAd.setAdListener(adListener);
                loadCallback.notifySuccess(this, true);
                return;
            }
        }

        // The new ad is built from the Activity passed in, and loading starts right here on the
        // calling thread without posting.
        rewardedVideoAd = new RewardedVideoAd(activity, getPlacementId());
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        // handleLoad is reported before loadAd starts the request.
        if (loadCallback != null) {
            loadCallback.handleLoad(this);
        }
        rewardedVideoAd.loadAd(config);
    }

    @Override
    public Map<String, Object> getServerData() {
        return extras;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    public RewardedVideoAdListener adListener = new RewardedVideoAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            // The failed ad is detached and destroyed before the failure is passed on with the
            // SDK's message and code, flagged false.
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();

            if (loadCallback != null) {
                ads.mediation.core.LoadError error = new ads.mediation.core.LoadError(adError.getErrorMessage(), adError.getErrorCode());
                loadCallback.notifyFailure(RewardedAdapter.this, false, error);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdCache.getInstance().put(placementId, rewardedVideoAd);
            if (loadCallback != null) {
                loadCallback.notifySuccess(RewardedAdapter.this, false);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (showCallback!=null) {
                showCallback.notifyClicked(RewardedAdapter.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdCache.getInstance().remove(placementId);
            if (showCallback != null) {
                showCallback.notifyImpression(RewardedAdapter.this);
            }
        }

        // Completing the video is what triggers the reward notification.
        @Override
        public void onRewardedVideoCompleted() {
            if (showCallback != null) {
                showCallback.notifyRewarded(RewardedAdapter.this);
            }
        }

        // Closing the video is reported as a dismissal.
        @Override
        public void onRewardedVideoClosed() {
            if (showCallback != null) {
                showCallback.notifyDismissed(RewardedAdapter.this);
            }
        }
    };
}
