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
    public abstract int getInsCount();
    public abstract int getNativeCount();
    public abstract int getVideoCount();
    public abstract int getRewardCount();

    /**
     * Each count method taking a network returns the number of cached ads for that network only.
     */
    public abstract int getInsCountFor(String network);
    public abstract int getNativeCountFor(String network);
    public abstract int getVideoCountFor(String network);
    public abstract int getRewardCountFor(String network);

    /**
     * Ad lifecycle callbacks. The overloads differ only in how much request, placement and result
     * detail they carry.
     */
    public interface AdEventListener {
        void onAdLoad(String network, String unitId, int count, String adType, String requestId);
        void onAdLoad(String network, String unitId, String adType);
        void onAdLoad(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message);
        void onAdLoad(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message, String code);
        /**
         * This overload reports the outcome as a boolean instead of a count or a message and code.
         */
        void onAdLoad(String network, String unitId, boolean success, String adType, String requestId);

        void onAdShow(String network, String unitId, int count, String adType, String requestId);
        void onAdShow(String network, String unitId, String adType);
        void onAdShow(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message);
        void onAdShow(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message, String code);
        void onAdShow(String network, String unitId, boolean success, String adType, String requestId);

        void onAdHide(String network, String unitId, String adType);
        void onAdHide(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message);

        void onAdClick(String network, String unitId, String adType);
        void onAdClick(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message);

        void onAdEvent(String network, String unitId, String adType, String requestId, String placement, String scene, String extra, String message);
    }

    /**
     * The overload with adType also reports which kind of ad a count belongs to.
     */
    public interface CountListener {
        void onCount(String type, int count);
        void onCount(String type, int count, String adType);
    }

    public interface ShowListener {
        void onShow(String type, String category, String network, String adType, String network_id, String currency);

        void onHide(String type, String category, String network, String adType, String network_id, String currency);
    }

    /**
     * Each start overload has an end overload with the same parameters. Implementations must cover
     * all eight methods.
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
