package app.ads.control;

/**
 * Used by ListenerRegistry when no ad event listener is set; it discards every call.
 */
public class NoOpAdEventListener implements SdkBridgeBase.AdEventListener {

    /**
     * The registry argument is accepted but not stored.
     */
    public NoOpAdEventListener(ListenerRegistry parent) {}

    @Override
    public void onAdLoad(String unitId, String adType, String requestId) {}

    @Override
    public void onAdRequest(String unitId, String adType, String requestId) {}

    @Override
    public void onAdError(String unitId, String adType, String requestId) {}

    @Override
    public void onAdFill(String unitId, String adType, String requestId) {}

    @Override
    public void onAdLoad(String unitId, String adType, int code, String message, String requestId) {}

    @Override
    public void onAdError(String unitId, String adType, int code, String message, String requestId) {}

    @Override
    public void onAdLoad(String unitId, String adType, boolean replaced, String message, String requestId) {}

    @Override
    public void onAdError(String unitId, String adType, boolean replaced, String message, String requestId) {}

    @Override
    public void onAdLoad(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onAdError(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onAdClick(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onAdShow(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onAdClose(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode) {}

    @Override
    public void onAdShowFailed(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode) {}

    @Override
    public void onAdError(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode) {}
}
