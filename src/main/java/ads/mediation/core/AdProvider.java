package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class AdProvider {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    /**
     * Show phase of a banner.
     */
    public interface ProviderCallback {
        void onClicked(AdProvider ad);
        void onImpression(AdProvider ad);
    }

    /**
     * Load phase: startTimeout when the request starts, then one result.
     */
    public interface LoadCallback {
        void startTimeout(AdProvider ad);
        void onAdLoaded(AdProvider ad, boolean fromCache);
        void onAdFailed(AdProvider ad, boolean isFinished, LoadError error);
    }
}
