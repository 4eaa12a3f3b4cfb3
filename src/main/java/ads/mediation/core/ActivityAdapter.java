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
        void notifyFailure(ActivityAdapter adapter, boolean isFinished, LoadError error);
    }

    /**
     * Show phase, after setListener asked for the show; notifyShowFailed also covers an ad that was
     * not ready.
     */
    public interface EventListener {
        void notifyShowFailed(ActivityAdapter adapter);
        void notifyImpression(ActivityAdapter adapter);
        void notifyClicked(ActivityAdapter adapter);
        void notifyDismissed(ActivityAdapter adapter);
        void notifyRewarded(ActivityAdapter adapter);
    }
}
