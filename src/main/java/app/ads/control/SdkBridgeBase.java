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
        void onRewarded(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onShowFinished(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onClicked(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onDismissed(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
        void onWaterfallShowFinished(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);

        /** The picked ad failed to show (preloaded show, show-time waterfall). */
        void onShowFailed(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode);
        void onWaterfallShowFailed(String unitId, String sceneType, String requestId, String placementId, String adType, String gradient, String message, String loopRequestCode, String requestCode);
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
        void onShow(String unitId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);

        void onHide(String unitId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);
    }

    /**
     * Each start overload has an end overload with the same parameters. Implementations must cover
     * all eight methods. Start reports the preloading loops and preloaded shows, end the show-time
     * waterfalls, as in AdEventListener.
     */
    public interface TrackingListener {
        /** A network was asked for an ad. */
        void onTrackStart(String unitId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);

        void onTrackEnd(String unitId, String placementId, String adType, String gradient, String loopRequestCode, String requestCode);

        /**
         * This overload reports a show's pick: the ad it picked, or why none, with the ready counts.
         */
        void onTrackStart(String unitId, String sceneType, String requestId, String placementId, String adType, boolean success, String gradient, String message, Map<String, Integer> counts, String loopRequestCode, String requestCode);

        void onTrackEnd(String unitId, String sceneType, String requestId, String placementId, String adType, boolean success, String gradient, String message, Map<String, Integer> counts, String loopRequestCode, String requestCode);

        /** A network filled; requested is false when the ad came from the network's own cache. */
        void onTrackStart(String unitId, String placementId, String adType, boolean requested, float elapsedSeconds, String gradient, String loopRequestCode, String requestCode);

        void onTrackEnd(String unitId, String placementId, String adType, boolean requested, float elapsedSeconds, String gradient, String loopRequestCode, String requestCode);

        /**
         * Like the overload above it, for a failed network, with the error; noAnswer is true for a
         * timeout or a request the limits refused.
         */
        void onTrackStart(String unitId, String placementId, String adType, boolean requested, boolean noAnswer, float elapsedSeconds, String error, String gradient, String loopRequestCode, String requestCode);

        void onTrackEnd(String unitId, String placementId, String adType, boolean requested, boolean noAnswer, float elapsedSeconds, String error, String gradient, String loopRequestCode, String requestCode);
    }
}
