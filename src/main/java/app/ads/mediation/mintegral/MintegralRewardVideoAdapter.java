/*
 * Wraps a Mintegral reward video handler in the activity-based mediation contract. load reads the
 * placement id and ad type from the manifest map and reports handleLoad. It then, on the main
 * thread, reuses a ready handler from MintegralCache or creates and loads one. rewardVideoListener
 * maps SDK events onto the load callback and the event listener: it caches the handler after a
 * video loads and drops it from the cache once shown. setListener also performs the show; it needs
 * a ready handler and a listener that is a RewardedShowManager.
 */
package app.ads.mediation.mintegral;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;
import app.ads.registry.RewardedShowManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.Map;

public class MintegralRewardVideoAdapter extends BaseActivityAdapter {
    public ActivityAdapter.LoadCallback loadListener;
    public ActivityAdapter.EventListener showListener;
    /**
     * Can be shared between adapters for the same placement through MintegralCache.
     */
    public MTGRewardVideoHandler rewardHandler;
    public String placementId;
    public String adType;
    public Map<String, Object> extras;

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public Map<String, Object> getServerData() {
        // Returns the extras passed to load, not the manifest.
        return extras;
    }

    @Override
    public boolean isReady() {
        return rewardHandler != null && rewardHandler.isReady();
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public void setListener(ActivityAdapter.EventListener listener) {
        showListener = listener;
        // Readiness is checked when the runnable runs on the main thread; if not ready,
        // notifyShowFailed is sent and nothing is shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // After showing, the listener is cast to RewardedShowManager, so any other
                // EventListener would make the cast throw ClassCastException.
                if (isReady()) {
                    rewardHandler.setRewardVideoListener(rewardVideoListener);
                    rewardHandler.show("1");
                    // On success, this adapter is recorded as the RewardedShowManager's current ad.
                    if (showListener != null)
                        ((RewardedShowManager) showListener).currentAd = MintegralRewardVideoAdapter.this;
                } else if (showListener != null)
                    showListener.notifyShowFailed(MintegralRewardVideoAdapter.this);
            }
        });
    }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback listener, Map<String, Object> extras, Map<String, String> manifest) {
        this.extras = extras;
        loadListener = listener;
        placementId = manifest.get("placement_id");
        adType = manifest.get("ad_type");
        // handleLoad is reported before the posted load starts.
        if (loadListener != null) loadListener.handleLoad(MintegralRewardVideoAdapter.this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reuse a handler already loaded for this placement
                Object obj = MintegralCache.getInstance().get(placementId);
                // A cached handler that is not ready, or a missing load listener, falls through to
                // a new load; notifySuccess with true marks a cache hit.
                if (obj instanceof MTGRewardVideoHandler) {
                    rewardHandler = (MTGRewardVideoHandler) obj;
                    if (isReady() && loadListener != null) {
                        rewardHandler.setRewardVideoListener(rewardVideoListener);
                        loadListener.notifySuccess(MintegralRewardVideoAdapter.this, true);
                        return;
                    }
                }
                // Built with the activity; the result arrives through rewardVideoListener.
                rewardHandler = new MTGRewardVideoHandler(activity, placementId);
                rewardHandler.setRewardVideoListener(rewardVideoListener);
                rewardHandler.load();
            }
        });
    }

    public RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            // Caching only after the video has loaded lets a later load for this placement reuse
            // the handler.
            MintegralCache.getInstance().put(placementId, rewardHandler);
            if (loadListener != null)
                loadListener.notifySuccess(MintegralRewardVideoAdapter.this, false);
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            if (loadListener != null) {
                // The SDK's message is dropped; every failure reports the same text and code -1.
                LoadError error = new LoadError("on Video Load Fail", -1);
                loadListener.notifyFailure(MintegralRewardVideoAdapter.this, false, error);
            }
        }

        @Override
        public void onAdShow() {
            // Removed on show, so a handler that has been shown is not reused by a later load.
            MintegralCache.getInstance().remove(placementId);
            if (showListener != null)
                showListener.notifyImpression(MintegralRewardVideoAdapter.this);
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            if (showListener != null)
                showListener.notifyDismissed(MintegralRewardVideoAdapter.this);
        }

        @Override
        public void onShowFail(String s) {
            if (showListener != null)
                showListener.notifyShowFailed(MintegralRewardVideoAdapter.this);
        }

        @Override
        public void onVideoAdClicked(String s) {
            if (showListener != null)
                showListener.notifyClicked(MintegralRewardVideoAdapter.this);
        }

        @Override
        public void onVideoComplete(String s) {
            // The reward is granted when the video completes, whatever is reported at close.
            if (showListener != null)
                showListener.notifyRewarded(MintegralRewardVideoAdapter.this);
        }

        @Override
        public void onEndcardShow(String s) {
        }
    };
}
