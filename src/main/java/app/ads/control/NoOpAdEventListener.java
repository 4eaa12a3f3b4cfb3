/*
 * Implements every AdEventListener callback with an empty body, so callers such as BaseAdManager's
 * report methods can call ListenerRegistry's listener without a null check. Each call returns at
 * once and touches no state or argument.
 */
package app.ads.control;

/**
 * Used by ListenerRegistry when no ad event listener is set; it discards every call.
 */
public class NoOpAdEventListener implements SdkBridgeBase.AdEventListener {

    /**
     * The registry argument is not stored; instances have no fields, so any number of them behave
     * the same.
     */
    public NoOpAdEventListener(ListenerRegistry parent) {}

    @Override
    public void onLoopStart(String unitId, String adType, String requestId) {}

    @Override
    public void onWaterfallStart(String unitId, String adType, String requestId) {}

    @Override
    public void onLoopFill(String unitId, String adType, String requestId) {}

    @Override
    public void onWaterfallFill(String unitId, String adType, String requestId) {}

    @Override
    public void onLoopFailed(String unitId, String adType, int code, String message, String requestId) {}

    @Override
    public void onWaterfallFailed(String unitId, String adType, int code, String message, String requestId) {}

    /**
     * This overload takes a boolean where the one above takes an int code, so the argument type
     * picks the method.
     */
    @Override
    public void onLoopFailed(String unitId, String adType, boolean replaced, String message, String requestId) {}

    @Override
    public void onWaterfallFailed(String unitId, String adType, boolean replaced, String message, String requestId) {}

    @Override
    public void onRewarded(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    /**
     * BaseAdManager.reportImpression calls this first; dropping it here still lets that method
     * record status 9 and the impression limit afterwards.
     */
    @Override
    public void onShowFinished(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onClicked(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onDismissed(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onWaterfallShowFinished(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    /**
     * In reportShowFailure the show still ends (status 11) and the caller's callback still runs
     * after this empty call.
     */
    @Override
    public void onShowFailed(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode) {}

    /**
     * Null arguments are fine here, as in every method of this class, since none of them is read.
     */
    @Override
    public void onWaterfallShowFailed(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode) {}
}
