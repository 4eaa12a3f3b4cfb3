package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class AdProvider {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    /**
     * Show phase: bindLoadedAd reports a click, bindAd an impression.
     */
    public interface ProviderCallback {
        void bindLoadedAd(AdProvider ad);
        void bindAd(AdProvider ad);
    }

    /**
     * Load phase: startTimeout when the request starts, then one result.
     */
    public interface LoadCallback {
        void startTimeout(AdProvider ad);
        void onAdLoaded(AdProvider ad, boolean fromCache);
        void onAdFailed(AdProvider ad, boolean isFinished, AdError2 error);
    }
}
