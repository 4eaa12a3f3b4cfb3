/*
 * Abstract contract for an offer-wall adapter. Callers load it with a context, server data and
 * params, and results come back through LoadCallback. They then hand an EventListener to
 * setListener to receive display events, while the getters expose the placement id, server data
 * and ad type.
 */
package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class BaseOfferWallAdapter {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract void setListener(EventListener eventListener);

    public abstract String getPlacementId();

    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    /**
     * Load phase: handleLoad when the request starts, then one result.
     */
    public interface LoadCallback {
        void handleLoad(BaseOfferWallAdapter adapter);
        void notifySuccess(BaseOfferWallAdapter adapter, boolean fromCache);
        void notifyFailure(BaseOfferWallAdapter adapter, boolean isFinished, LoadError error);
    }

    /**
     * Display-phase events; unlike ActivityAdapter's listener it has no reward callback.
     */
    public interface EventListener {
        void onImpression(BaseOfferWallAdapter adapter);
        void onClicked(BaseOfferWallAdapter adapter);
        void onDismissed(BaseOfferWallAdapter adapter);
        void onShowFailed(BaseOfferWallAdapter adapter);
    }
}
