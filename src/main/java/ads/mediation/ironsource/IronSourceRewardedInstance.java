/*
 * Wraps one IronSource placement as an AdInstance. load stores its g listener in
 * IronSourceManager.rewardedListeners under the placement id and reports onLoadStarted. It then
 * either reports an immediate cached onLoadResult, or clears the failure flag and calls y.d, whose
 * outcome returns through the manager's forwarder into ironSourceListener. setListener posts y.e
 * to the main looper when ready. isReady reads y.f and the shared failure flag, and it stays false
 * while placementId is null.
 */
package ads.mediation.ironsource;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.c.f.g;
import com.ironsource.c.y;

import java.util.Map;

public class IronSourceRewardedInstance extends AdInstance {

    public Map<String, Object> extras;
    public AdInstance.LoadCallback loadCallback;
    public AdInstance.InstanceListener instanceListener;
    public String placementId, adType;
    /**
     * Overrides forward to loadCallback for the a methods and to instanceListener for the rest,
     * skipping the call while the target is null.
     */
    public g ironSourceListener = new g() {
        @Override
        public void a(String s) {
            if (loadCallback != null) {
                // Results arriving through the forwarder pass fromCache false; only the immediate
                // check in load passes true.
                loadCallback.onLoadResult(IronSourceRewardedInstance.this, false);
            }
        }
        @Override
        public void a(String s, com.ironsource.c.d.b_2 error) {
            if (loadCallback != null) {
                loadCallback.onLoadFailed(IronSourceRewardedInstance.this, false, new LoadError(error.b(), error.a()));
            }
        }
        // Closing sets showFailures to false for the placement, so isReady can pass again once the
        // SDK reports availability.
        @Override
        public void b(String s) {
            IronSourceManager.getInstance().showFailures.put(s, false);
            if (instanceListener != null) {
                instanceListener.onImpression(IronSourceRewardedInstance.this);
            }
        }
        // This callback marks showFailures true, and isReady negates that flag, so the instance
        // reports not ready until b(String) clears it.
        @Override
        public void b(String s, com.ironsource.c.d.b_2 error) {
            IronSourceManager.getInstance().showFailures.put(s, true);
            if (instanceListener != null) {
                instanceListener.onShowFailed(IronSourceRewardedInstance.this);
            }
        }
        @Override
        public void c(String s) {
            if (instanceListener != null) {
                instanceListener.onDismissed(IronSourceRewardedInstance.this);
            }
        }
        @Override
        public void d(String s) {
            if (instanceListener != null) {
                instanceListener.onAdClicked(IronSourceRewardedInstance.this);
            }
        }
    };

    @Override
    public void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params) {
        extras = serverData;
        this.loadCallback = loadCallback;

        // A missing placement_id leaves placementId null, which makes isReady false and stores the
        // listener under the null key.
        placementId = params.get("placement_id");
        adType = params.get("ad_type");

        if (this.loadCallback != null) {
            this.loadCallback.onLoadStarted(this);
        }
        // The put happens before the readiness check, so callbacks for this placement reach the
        // newest loaded instance; an earlier instance with the same id stops receiving them.
        IronSourceManager.getInstance().rewardedListeners.put(placementId, ironSourceListener);

        if (isReady()) {
            if (this.loadCallback != null) {
                this.loadCallback.onLoadResult(this, true);
            }
        } else {
            // Resetting the flag before the request means a failure left from an earlier show no
            // longer blocks isReady once the new ad is available.
            IronSourceManager.getInstance().setShowFailed(placementId, false);
            y.d(placementId);
        }
    }

    /**
     * Setting the listener is what triggers display: when ready, the SDK call for the placement is
     * posted to the main looper; otherwise onShowFailed is reported immediately.
     */
    @Override
    public void setListener(InstanceListener instanceListener) {
        this.instanceListener = instanceListener;
        if (isReady()) {
            // Re-registering takes the placement back if another instance loaded it after this
            // one.
            IronSourceManager.getInstance().rewardedListeners.put(placementId, ironSourceListener);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    y.e(placementId);
                }
            });
            // onShowStarted fires synchronously, so it can reach the listener before the posted
            // y.e call runs.
            if (this.instanceListener != null) {
                this.instanceListener.onShowStarted(this);
            }
        } else {
            if (this.instanceListener != null) {
                this.instanceListener.onShowFailed(this);
            }
        }
    }

    /**
     * Ready only with a placement id, SDK availability for it, and no true flag in
     * IronSourceManager.showFailures.
     */
    @Override
    public boolean isReady() {
        return placementId != null && y.f(placementId) && !IronSourceManager.getInstance().hasShowFailed(placementId);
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
     * Returns the serverData map given to the last load, or null if load has not run.
     */
    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }
}
