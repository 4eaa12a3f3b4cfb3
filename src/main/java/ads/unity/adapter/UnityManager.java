package ads.unity.adapter;

import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsExtendedListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder that starts Unity Ads once and routes its one global listener to the adapter
 * registered for each placement.
 */
public class UnityManager {
    public static volatile UnityManager instance;

    public static UnityManager getInstance() {
        if (instance == null) {
            synchronized (UnityManager.class) {
                if (instance == null) {
                    instance = new UnityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by placement id; a later adapter for the same placement replaces the earlier one.
     */
    public Map<String, IUnityAdsExtendedListener> listeners = new HashMap<>();
    /**
     * Set before initialize is called, so another call during the start is ignored. Only an init
     * failure clears it.
     */
    public boolean initialized;

    /**
     * An empty game id skips the start, so every later load ends in no fill.
     */
    public void init(Activity activity, String gameId, boolean testMode) {
        // Once started, later calls with another game id or test mode are ignored.
        if (TextUtils.isEmpty(gameId) || initialized) {
            return;
        }
        initialized = true;
        // Unity Ads takes a single listener here, so every placement reports through this one.
        UnityAds.initialize(activity, gameId, unityListener, testMode);
    }

    public IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Events for a placement with no registered adapter are dropped.
            IUnityAdsExtendedListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            IUnityAdsExtendedListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            IUnityAdsExtendedListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onUnityAdsFinish(placementId, result);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            IUnityAdsExtendedListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onUnityAdsClick(placementId);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                                                    UnityAds.PlacementState newState) {
            IUnityAdsExtendedListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }
        }

        /**
         * Errors name no placement, so they cannot be routed; a failed start allows a new init.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (error == UnityAds.UnityAdsError.INITIALIZE_FAILED) {
                // Cleared so that the next init call can retry the start.
                initialized = false;
            }
            Logger.logError("UnityAds error " + error + ": " + message);
        }
    };
}
