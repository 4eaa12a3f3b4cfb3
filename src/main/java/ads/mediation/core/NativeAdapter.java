package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class NativeAdapter {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract void setListener(EventListener eventListener);

    public abstract String getPlacementId();

    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    /**
     * Load phase: handleLoad when the request starts, then one result.
     */
    public interface LoadCallback {
        void handleLoad(NativeAdapter adapter);
        void notifySuccess(NativeAdapter adapter, boolean fromCache);
        void notifyFailure(NativeAdapter adapter, boolean isFinished, AdError2 error);
    }

    public interface EventListener {
        void onImpression(NativeAdapter adapter);
        void onClicked(NativeAdapter adapter);
        void onDismissed(NativeAdapter adapter);
        void onShowFailed(NativeAdapter adapter);
    }
}
