package ads.unity.adapter;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsExtendedListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * Unity Ads rewarded video for one placement. Unity has one global listener, so this adapter
 * registers its own under the placement in UnityManager; a video finished as completed is the
 * reward.
 */
public class UnityRewardedAdapter extends BaseActivityAdapter {
    public Map<String, Object> serverParameters;
    public String placementId;
    public String adType;
    public Activity activity;
    public ActivityAdapter.LoadCallback listener;
    public ActivityAdapter.EventListener showListener;
    /**
     * Set once the load has reported, so later placement changes are not taken for a new result.
     */
    public boolean loadReported;

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public Map<String, Object> getServerData() {
        return serverParameters;
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady(placementId);
    }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback listener, Map<String, Object> serverParameters, Map<String, String> dspParameters) {
        this.activity = activity;
        this.serverParameters = serverParameters;
        this.listener = listener;
        placementId = dspParameters.get("placement_id");
        adType = dspParameters.get("ad_type");

        // Registered before the ready check and the load, so events from this load reach this
        // adapter. It replaces any earlier adapter for the placement.
        UnityManager.getInstance().listeners.put(placementId, unityListener);
        // A placement already ready is reported at once, as a cached result.
        if (isReady()) {
            // Set so that a later ready event is not reported as a second success.
            loadReported = true;
            if (listener != null) listener.notifySuccess(this, true);
            return;
        }
        // handleLoad marks the request start; a placement that is already ready skips it.
        if (listener != null) listener.handleLoad(this);
        UnityAds.load(placementId);
    }

    @Override
    public void setListener(ActivityAdapter.EventListener listener) {
        showListener = listener;
        if (isReady()) {
            // Shows only when ready; otherwise the show fails at once without calling Unity.
            UnityAds.show(activity, placementId);
        } else if (showListener != null) {
            showListener.notifyShowFailed(this);
        }
    }

    public IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placement) {
            // Ready events after the first result, such as after a show, are ignored.
            if (loadReported) {
                return;
            }
            loadReported = true;
            if (listener != null) listener.notifySuccess(UnityRewardedAdapter.this, false);
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placement, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            // Only NO_FILL counts as a load failure; other state changes are ignored.
            if (loadReported || newState != UnityAds.PlacementState.NO_FILL) {
                return;
            }
            loadReported = true;
            // The error code is the ordinal of the NO_FILL state.
            if (listener != null) listener.notifyFailure(UnityRewardedAdapter.this, false, new LoadError("no fill", newState.ordinal()));
        }

        @Override
        public void onUnityAdsStart(String placement) {
            if (showListener != null) showListener.notifyImpression(UnityRewardedAdapter.this);
        }

        @Override
        public void onUnityAdsClick(String placement) {
            if (showListener != null) showListener.notifyClicked(UnityRewardedAdapter.this);
        }

        /**
         * A completed video earns the reward and closes; an error finish is a failed show.
         */
        @Override
        public void onUnityAdsFinish(String placement, UnityAds.FinishState result) {
            // A finish with no show listener, such as one before setListener, is dropped.
            if (showListener == null) {
                return;
            }
            if (result == UnityAds.FinishState.COMPLETED) {
                // The reward comes before the dismiss, so it is known when the close is handled.
                showListener.notifyRewarded(UnityRewardedAdapter.this);
                showListener.notifyDismissed(UnityRewardedAdapter.this);
            } else {
                // Any finish other than completed gets neither a reward nor a dismiss.
                showListener.notifyShowFailed(UnityRewardedAdapter.this);
            }
        }

        /**
         * Errors name no placement, so UnityManager never routes them here.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (!loadReported && listener != null) {
                loadReported = true;
                listener.notifyFailure(UnityRewardedAdapter.this, false, new LoadError(message, error.ordinal()));
            }
        }
    };
}
