/*
 * Wraps one IronSource placement as an ActivityAdapter. load stores its h listener in
 * IronSourceManager.interstitialListeners under the placement id and reports handleLoad. It then
 * either reports an immediate cached notifySuccess, or clears the failure flag and calls y.a,
 * whose outcome returns through the manager's forwarder into ironSourceListener and on to the
 * LoadCallback. setListener posts y.b to the main looper when ready and otherwise reports
 * notifyShowFailed. isReady combines y.c with the shared failure flag and is false while
 * placementId is null.
 */
package ads.mediation.ironsource;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseActivityAdapter;
import app.ads.registry.RewardedShowManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.c.f.h;
import com.ironsource.c.y;

import java.util.Map;

/**
 * Activity-bound IronSource adapter, registered by placement id in
 * IronSourceManager.interstitialListeners.
 */
public class IronSourceInterstitialInstance extends BaseActivityAdapter {

    public Map<String, Object> extras;
    public ActivityAdapter.LoadCallback loadCallback;
    public ActivityAdapter.EventListener eventListener;
    public String placementId, adType;
    /**
     * Load outcomes go to loadCallback and all other events go to eventListener, each call skipped
     * while its target is null.
     */
    public h ironSourceListener = new h() {
        @Override
        public void a(String s) {
            if (loadCallback != null) {
                loadCallback.notifySuccess(IronSourceInterstitialInstance.this, false);
            }
        }
        @Override
        public void a(String s, com.ironsource.c.d.b_2 error) {
            if (loadCallback != null) {
                loadCallback.notifyFailure(IronSourceInterstitialInstance.this, false, new LoadError(error.b(), error.a()));
            }
        }
        @Override
        public void b(String s) {
            // Writing false lets isReady pass again for this placement after an earlier failure
            // flag.
            IronSourceManager.getInstance().showFailures.put(s, false);
            if (eventListener != null) {
                eventListener.notifyDismissed(IronSourceInterstitialInstance.this);
            }
        }
        @Override
        public void b(String s, com.ironsource.c.d.b_2 error) {
            // A true flag keeps isReady false for every instance on this placement until b(String)
            // or a later load writes false.
            IronSourceManager.getInstance().showFailures.put(s, true);
            if (eventListener != null) {
                eventListener.notifyShowFailed(IronSourceInterstitialInstance.this);
            }
        }
        @Override
        public void c(String s) {
            if (eventListener != null) {
                eventListener.notifyClicked(IronSourceInterstitialInstance.this);
            }
        }

        @Override
        public void d(String s) {
            if (eventListener != null) {
                eventListener.notifyImpression(IronSourceInterstitialInstance.this);
            }
        }

        @Override
        public void e(String s) {
            if (eventListener != null) {
                eventListener.notifyRewarded(IronSourceInterstitialInstance.this);
            }
        }
    };

    @Override
    public void load(Activity activity, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params) {
        extras = serverData;
        this.loadCallback = loadCallback;

        // Without placement_id, placementId stays null, so isReady returns false and the listener
        // and flag are stored under the null key, which HashMap accepts.
        placementId = params.get("placement_id");
        adType = params.get("ad_type");

        if (this.loadCallback != null) {
            this.loadCallback.handleLoad(this);
        }
        // This put replaces any listener stored under the same id, so only the most recently
        // loaded instance gets forwarded callbacks.
        IronSourceManager.getInstance().interstitialListeners.put(placementId, ironSourceListener);

        if (isReady()) {
            if (this.loadCallback != null) {
                this.loadCallback.notifySuccess(this, true);
            }
        } else {
            // Clearing first stops a stale show failure from holding isReady false after the new
            // request.
            IronSourceManager.getInstance().setShowFailed(placementId, false);
            y.a(placementId);
        }
    }

    @Override
    public void setListener(EventListener eventListener) {
        this.eventListener = eventListener;
        if (isReady()) {
            IronSourceManager.getInstance().interstitialListeners.put(placementId, ironSourceListener);
            // Queuing y.b on the main looper runs it on the main thread, whichever thread called
            // setListener.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    y.b(placementId);
                }
            });
            if (this.eventListener != null) {
                ((RewardedShowManager) this.eventListener).currentAd = this;
            }
        } else {
            if (this.eventListener != null) {
                this.eventListener.notifyShowFailed(this);
            }
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public Map<String, Object> getServerData() {
        return extras;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    /**
     * Ready only with a non-null placement id, SDK availability, and no true showFailures flag.
     */
    @Override
    public boolean isReady() {
        return placementId != null && y.c(placementId) && !IronSourceManager.getInstance().hasShowFailed(placementId);
    }
}
