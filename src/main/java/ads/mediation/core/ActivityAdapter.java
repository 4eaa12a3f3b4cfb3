package ads.mediation.core;

import android.app.Activity;

import java.util.Map;

public abstract class ActivityAdapter {
    public abstract void setListener(EventListener eventListener);
    public abstract void load(Activity activity, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract boolean isReady();

    public abstract String getPlacementId();

    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    /**
     * Load phase: handleLoad when the network request starts (arms the timeout), then one result.
     */
    public interface LoadCallback {
        void handleLoad(ActivityAdapter adapter);
        void notifySuccess(ActivityAdapter adapter, boolean fromCache);
        void notifyFailure(ActivityAdapter adapter, boolean isFinished, AdError2 error);
    }

    /**
     * Show phase: notifyStart means the show failed or the ad was not ready; notifyLoaded means the
     * reward was earned.
     */
    public interface EventListener {
        void notifyStart(ActivityAdapter adapter);
        void notifyImpression(ActivityAdapter adapter);
        void notifyClicked(ActivityAdapter adapter);
        void notifyDismissed(ActivityAdapter adapter);
        void notifyLoaded(ActivityAdapter adapter);
    }
}
