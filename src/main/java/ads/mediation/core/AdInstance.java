package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class AdInstance implements ExtrasProvider {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract void setListener(InstanceListener instanceListener);
    public abstract boolean isReady();
    public abstract String getPlacementId();
    public abstract String getAdType();

    /**
     * Load phase: onLoadStarted when the request starts, then one result; fromCache marks an ad
     * that was ready at once.
     */
    public interface LoadCallback {
        void onLoadStarted(AdInstance adInstance);
        void onLoadResult(AdInstance adInstance, boolean fromCache);
        void onLoadFailed(AdInstance adInstance, boolean fromCache, LoadError adError);
    }

    /**
     * Show phase, after setListener asked for the show; onShowFailed also covers an ad that was not
     * ready.
     */
    public interface InstanceListener {
        void onShowStarted(AdInstance adInstance);
        void onShowFailed(AdInstance adInstance);
        void onImpression(AdInstance adInstance);
        void onAdClicked(AdInstance adInstance);
        void onLeftApplication(AdInstance adInstance);
        void onDismissed(AdInstance adInstance);
    }
}
