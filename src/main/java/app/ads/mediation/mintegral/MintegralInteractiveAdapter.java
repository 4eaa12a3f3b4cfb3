/*
 * Adapts a Mintegral interactive ad to the activity-based rewarded contract. load reports the
 * start at once, then on the main thread reuses a handler found in MintegralCache or creates one
 * for the placement and loads it. The shared listener caches the handler on success, evicts it
 * once shown and turns a completed play into notifyRewarded. setListener is the show request and
 * casts its listener to RewardedShowManager.
 */
package app.ads.mediation.mintegral;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;

import app.ads.registry.RewardedShowManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.interactiveads.out.InteractiveAdsListener;
import com.mintegral.msdk.interactiveads.out.MTGInteractiveHandler;

import java.util.HashMap;
import java.util.Map;

public class MintegralInteractiveAdapter extends BaseActivityAdapter {
    public ActivityAdapter.EventListener eventListener;
    public ActivityAdapter.LoadCallback loadListener;
    public Map<String, Object> extras;
    public String placementId;
    public String adType;

    /**
     * Created or taken from the cache inside the runnable in load; being non-null is the only
     * thing isReady checks.
     */
    public MTGInteractiveHandler interactiveHandler;

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void load(Activity activity, ActivityAdapter.LoadCallback loadHandler, Map<String, Object> extras, Map<String, String> settings) {
        this.extras = extras;
        this.loadListener = loadHandler;

        this.placementId = settings.get("placement_id");
        this.adType = settings.get("ad_type");

        // handleLoad is reported before the cache lookup, so it fires even when a cached handler
        // is then reused.
        if (loadHandler != null) loadHandler.handleLoad(this);
        // All SDK work is posted to the main looper, so load returns before the cache is read or a
        // handler is created.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Reuse a cached handler for this placement if there is one.
                Object cachedAd = MintegralCache.getInstance().get(placementId);

                if (cachedAd instanceof MTGInteractiveHandler) {
                    interactiveHandler = (MTGInteractiveHandler)cachedAd;
                    // Because isReady only checks for non-null, any cached handler passes; the
                    // handler is reloaded only when there is no load callback.
                    if (isReady() && loadListener != null) {
                        interactiveHandler.setInteractiveAdsListener(listener);
                        loadListener.notifySuccess(MintegralInteractiveAdapter.this, true);
                        return;
                    }
                }

                Map<String, Object> map = new HashMap<>();
                // The SDK takes the placement id under the key "unit_id".
                map.put("unit_id", placementId);

                interactiveHandler = new MTGInteractiveHandler(activity, map);
                interactiveHandler.setInteractiveAdsListener(listener);
                interactiveHandler.load();
            }
        });
    }

    @Override
    public void setListener(ActivityAdapter.EventListener listener) {

        eventListener = listener;

        // isReady is evaluated when the runnable runs on the main thread, not when setListener is
        // called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    interactiveHandler.setInteractiveAdsListener(MintegralInteractiveAdapter.this.listener);
                    interactiveHandler.show();
                    // Records this adapter as the manager's current ad; the cast throws if the
                    // listener is another EventListener type.
                    if (eventListener != null) ((RewardedShowManager) eventListener).currentAd = MintegralInteractiveAdapter.this;
                } else {
                    if (eventListener != null) eventListener.notifyShowFailed(MintegralInteractiveAdapter.this);
                }
            }
        });
    }

    public InteractiveAdsListener listener = new InteractiveAdsListener() {

        @Override
        public void onInterActiveMaterialLoadSuccess() { }
        @Override
        public void onInteractivelLoadSuccess(int i) {
            // Caches the handler under "mv_" plus the placement, so a later load can reuse it.
            MintegralCache.getInstance().put(placementId, interactiveHandler);
            if (loadListener != null)
                loadListener.notifySuccess(MintegralInteractiveAdapter.this, false);
        }
        @Override
        public void onInteractiveLoadFail(String s) {
            if (loadListener != null)
                loadListener.notifyFailure(MintegralInteractiveAdapter.this, false, new LoadError(s, -1));
        }
        @Override
        public void onInteractiveShowSuccess() {
            // Once shown, the handler is evicted, and the next load creates a new one.
            MintegralCache.getInstance().remove(placementId);
            if (eventListener != null) eventListener.notifyImpression(MintegralInteractiveAdapter.this);
        }
        @Override
        public void onInteractiveShowFail(String s) {
            if (eventListener != null) eventListener.notifyShowFailed(MintegralInteractiveAdapter.this);
        }
        @Override
        public void onInteractiveClosed() {
            if (eventListener != null) eventListener.notifyDismissed(MintegralInteractiveAdapter.this);
        }
        @Override
        public void onInteractiveAdClick() {
            if (eventListener != null) eventListener.notifyClicked(MintegralInteractiveAdapter.this);
        }
        @Override
        public void onInteractivePlayingComplete(boolean complete) {
            // The reward is reported only when play completes; an incomplete play sends no event.
            if (complete) {
                if (eventListener != null) eventListener.notifyRewarded(MintegralInteractiveAdapter.this);
            }
        }
    };

    @Override
    public Map<String, Object> getServerData() {
        return extras;
    }


    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public boolean isReady() { return interactiveHandler != null; }
}
