package ads.mediation.core;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Contract for native network adapters: load reports through LoadCallback, and shown views report
 * through ShowCallback.
 */
public abstract class BaseNativeAdapter {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract boolean isReady();
    /**
     * Builds the ad view from adLayout; clicks and impressions on it go to showCallback.
     */
    public abstract ViewGroup createView(ShowCallback showCallback, AdLayout adLayout);

    public abstract String getPlacementId();

    /**
     * Returns the map passed to load as serverData.
     */
    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    /**
     * Show phase of a native ad, after createView.
     */
    public interface ShowCallback {
        void onNativeAdClicked(BaseNativeAdapter adapter);
        void onNativeAdImpression(BaseNativeAdapter adapter);
    }

    /**
     * Load phase of a native ad: onAdRequest when the request starts, then one result.
     */
    public interface LoadCallback {
        void onAdRequest(BaseNativeAdapter adapter);
        void onAdLoaded(BaseNativeAdapter adapter, boolean fromCache);
        void onAdFailed(BaseNativeAdapter adapter, boolean isFinished, LoadError error);
    }
}
