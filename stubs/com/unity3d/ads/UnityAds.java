// Stand-in for the Unity Ads SDK: only the members this project calls; no network.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything is static and answers on the main looper. Start needs a game id. A load before start
 * or for an empty placement ends in NO_FILL; otherwise the placement turns READY. A show of a
 * ready placement reports start and a completed finish and spends it; any other show reports a
 * show error and an ERROR finish.
 */
public class UnityAds {
    /**
     * There is no SKIPPED here, unlike Unity Ads, so a show never finishes as skipped.
     */
    public enum FinishState { ERROR, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR }

    /**
     * Unity Ads also has DISABLED, which this stub never reports.
     */
    public enum PlacementState { READY, NOT_AVAILABLE, WAITING, NO_FILL }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, PlacementState> states = new HashMap<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean testMode;

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener, boolean test) {
        listener = adsListener;
        testMode = test;
        handler.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                if (listener != null) listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                return;
            }
            initialized = true;
            if (testMode) Log.d("UnityAds", "initialized game " + gameId + " in test mode");
        });
    }

    public static void load(final String placementId) {
        handler.post(() -> {
            PlacementState old = state(placementId);
            PlacementState next = initialized && !TextUtils.isEmpty(placementId) ? PlacementState.READY : PlacementState.NO_FILL;
            states.put(placementId, next);
            if (listener instanceof IUnityAdsExtendedListener) {
                ((IUnityAdsExtendedListener) listener).onUnityAdsPlacementStateChanged(placementId, old, next);
            }
            if (next == PlacementState.READY && listener != null) listener.onUnityAdsReady(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        return state(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        if (ready) {
            states.put(placementId, PlacementState.NOT_AVAILABLE);
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED,
                        "placement " + placementId + " is not ready");
                listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                return;
            }
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static PlacementState state(String placementId) {
        PlacementState state = states.get(placementId);
        return state == null ? PlacementState.WAITING : state;
    }
}
