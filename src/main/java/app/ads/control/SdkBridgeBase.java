package app.ads.control;

import java.util.Map;

/**
 * Contract for the bridge, plus the listener interfaces that ListenerRegistry hands out.
 */
public abstract class SdkBridgeBase {
    /**
     * Implementations may forward the key to more than one part besides storing it.
     */
    public abstract void setKey(String key);

    /**
     * Each total-count method returns the current number of cached ads of its kind for all
     * networks combined.
     */
    public abstract int getRewardedCount();
    public abstract int getInterstitialCount();
    public abstract int getNativeCount();
    public abstract int getBannerCount();

    /**
     * Each count method taking a network returns the number of cached ads for that network only.
     */
    public abstract int getRewardedCountFor(String network);
    public abstract int getInterstitialCountFor(String network);
    public abstract int getNativeCountFor(String network);
    public abstract int getBannerCountFor(String network);

    /**
     * Ad lifecycle callbacks. The onLoop* and plain show forms report the preloading loops and the
     * rewarded, interstitial and banner shows; the onWaterfall* forms report the show-time
     * waterfalls (offer wall, interstitial on demand).
     */
    public interface AdEventListener {
        /** A loop or waterfall starts (request_sdk2mediation). */
        void onLoopStart(String unitId, String adType, String requestId);
        void onWaterfallStart(String unitId, String adType, String requestId);
        /** A loop or waterfall has an ad (fill_mediation2sdk). */
        void onLoopFill(String unitId, String adType, String requestId);
        void onWaterfallFill(String unitId, String adType, String requestId);

        /** A loop or waterfall ends without an ad, with a code or a "replaced" flag. */
        void onLoopFailed(String unitId, String adType, int code, String message, String requestId);
        void onWaterfallFailed(String unitId, String adType, int code, String message, String requestId);
        void onLoopFailed(String unitId, String adType, boolean replaced, String message, String requestId);
        void onWaterfallFailed(String unitId, String adType, boolean replaced, String message, String requestId);

        /**
         * Show events of the preloaded shows: reward, impression (showfinish_mediation2sdk), click
         * and dismissal; onWaterfallShowFinished is the impression of a show-time waterfall.
         */
        void onRewarded(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onShowFinished(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onClicked(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onDismissed(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onWaterfallShowFinished(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);

        /** The picked ad failed to show (preloaded show, show-time waterfall). */
        void onShowFailed(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode);
        void onWaterfallShowFailed(String unitId, String scene, String instanceId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode);
    }

    /**
     * The overload with adType also reports which kind of ad a count belongs to.
     */
    public interface CountListener {
        void onCount(String type, int count);
        void onCount(String type, int count, String adType);
    }

    /**
     * An adapter was asked for an ad: onShow from a preloading loop, onHide from a show-time
     * waterfall.
     */
    public interface ShowListener {
        void onShow(String type, String category, String network, String adType, String network_id, String currency);

        void onHide(String type, String category, String network, String adType, String network_id, String currency);
    }

    /**
     * Each start overload has an end overload with the same parameters. Implementations must cover
     * all eight methods. Start reports the preloading loops and preloaded shows, end the show-time
     * waterfalls, as in AdEventListener.
     */
    public interface TrackingListener {
        void onTrackStart(String type, String creative_id, String url, String request_id, String offline, String creative_type);

        void onTrackEnd(String type, String creative_id, String url, String request_id, String offline, String creative_type);

        /**
         * This overload carries the raw request JSON and the response, plus a map of integer data.
         */
        void onTrackStart(String category, String type, String currency, String ad_platform, String ad_unit_id, boolean is_hb, String msg, String code, Map<String, Integer> data, String resp, String req_json);

        void onTrackEnd(String category, String type, String currency, String ad_platform, String ad_unit_id, boolean is_hb, String msg, String code, Map<String, Integer> data, String resp, String req_json);

        void onTrackStart(String type, String category, String network, boolean success, float revenue, String network_id, String adType, String fail_msg);

        void onTrackEnd(String type, String category, String network, boolean success, float revenue, String network_id, String adType, String fail_msg);

        /**
         * Like the overload above it, with an extra cached flag and a request id.
         */
        void onTrackStart(String type, String category, String network, boolean success, boolean cached, float revenue, String network_id, String adType, String request_id, String fail_msg);

        void onTrackEnd(String type, String category, String network, boolean success, boolean cached, float revenue, String network_id, String adType, String request_id, String fail_msg);
    }
}
