package app.ads.waterfall;

import java.util.Map;

import app.ads.control.ListenerRegistry;
import app.ads.core.AdInfo;
import app.ads.core.AdStateCallback;
import app.limit.RejectLimiter;

/**
 * Base of the show managers (rewarded, interstitial, banner): gates a show, reports its steps to
 * the listeners of ListenerRegistry and passes them on to the caller's callback. The manager
 * itself is the AdInfo the callback receives.
 */
public abstract class BaseAdManager implements AdInfo {

    /**
     * A show still unfinished after this long no longer blocks the next one.
     */
    public static final long SHOW_TIMEOUT_MILLIS = 3 * 60 * 1000L;

    public final String unitId;

    /**
     * Scene type of the current show.
     */
    public String sceneType;

    /**
     * Request id of the current show.
     */
    public String requestId;

    public AdStateCallback callback;

    /**
     * Start time in ms of the current show. It is read and written only under this manager's lock
     * in showAd.
     */
    public long showTime;

    public BaseAdManager(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Ad type of the ad being shown, "" when there is none.
     */
    public abstract String getAdType();

    public abstract String getGradient();

    /**
     * Takes the scene type and request id of a new show from its config.
     */
    public void applyConfig(Map<String, String> config) {
        // A null config or a missing key leaves the field null. Both fields are overwritten for
        // each show, so values never carry over from the last one.
        sceneType = config == null ? null : config.get("sceneType");
        requestId = config == null ? null : config.get("requestId");
    }

    /**
     * Starts a show unless the previous one of this manager is still running (a "time limit"
     * refusal); on success the callback receives the show's events.
     */
    public boolean showAd(AdStateCallback callback, Map<String, String> config) {
        // The check and the set of status 1 happen under one lock, so two concurrent calls cannot
        // both pass the gate.
        synchronized (this) {
            AdStatusStore store = AdStatusStore.getInstance();
            long now = System.currentTimeMillis();
            // A manager with status 0 (never shown) or 11 (ended) passes. Status 1 blocks only for
            // 3 minutes: a show started at t=0 still refuses at t=179999 ms and passes at t=180000
            // ms.
            if (store.isLoading(this) && now - showTime < SHOW_TIMEOUT_MILLIS) {
                return false;
            }
            store.setStatus(this, 1);
            showTime = now;
        }
        // This is set outside the lock, and each show replaces it, so reports made after this
        // point go to the newest callback.
        this.callback = callback;
        return true;
    }

    /**
     * Reports which ad a show picked, or why none; counts are the ready ads per gradient.
     */
    public void reportResult(String placementId, String adType, boolean success, String msg, Map<String, Integer> counts, String requestCode, String loopRequestCode) {
        ListenerRegistry.getInstance().getTrackingListener().onTrackStart(unitId, sceneType, requestId, placementId, adType, success, getGradient(), msg, counts, loopRequestCode, requestCode);
    }

    /**
     * The picked ad failed to show; ends the show.
     */
    public void reportShowFailure(String placementId, String adType, String msg, String requestCode, String loopRequestCode) {
        ListenerRegistry.getInstance().getAdEventListener().onShowFailed(unitId, sceneType, requestId, placementId, adType, getGradient(), msg, loopRequestCode, requestCode);
        // Status 11 frees the gate in showAd at once, without waiting for SHOW_TIMEOUT_MILLIS.
        AdStatusStore.getInstance().setStatus(this, 11);
        if (callback != null) {
            callback.onShowFailure(this, msg);
        }
    }

    /**
     * The ad was seen: its request is used up and counts toward the impression limits.
     */
    public void reportImpression(String placementId, String adType, String requestCode, String loopRequestCode) {
        ListenerRegistry.getInstance().getAdEventListener().onShowFinished(unitId, sceneType, requestId, placementId, adType, getGradient(), loopRequestCode, requestCode);
        // The key is the request's key, not the manager's, so isUsed becomes true for this ad. The
        // manager stays at 1 until a dismiss or a show failure.
        AdStatusStore.getInstance().setStatus(placementId + requestCode, 9);
        RejectLimiter.getInstance().recordImpression(placementId, adType);
        if (callback != null) {
            callback.onImpression(this);
        }
    }

    public void reportClick(String placementId, String adType, String requestCode, String loopRequestCode) {
        ListenerRegistry.getInstance().getAdEventListener().onClicked(unitId, sceneType, requestId, placementId, adType, getGradient(), loopRequestCode, requestCode);
        if (callback != null) {
            callback.onClicked(this);
        }
    }

    /**
     * The ad was closed; ends the show.
     */
    public void reportDismiss(String placementId, String adType, String requestCode, String loopRequestCode) {
        ListenerRegistry.getInstance().getAdEventListener().onDismissed(unitId, sceneType, requestId, placementId, adType, getGradient(), loopRequestCode, requestCode);
        // As with a show failure, this ends the show and reopens the gate for the next showAd.
        AdStatusStore.getInstance().setStatus(this, 11);
        if (callback != null) {
            callback.onDismissed(this);
        }
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }

    @Override
    public String getPlacementId() {
        // The placement id handed to callbacks is the scene type of the current show, not the
        // placementId passed to the report methods.
        return sceneType;
    }

    @Override
    public String getNetworkName() {
        String adType = getAdType();
        // A null ad type reads as "", the same as having no ad.
        return adType == null ? "" : adType;
    }
}
