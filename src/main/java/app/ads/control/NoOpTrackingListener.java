/*
 * Tracking listener that drops every start and end report; ListenerRegistry returns a new one when
 * no tracking listener is set, so tracking calls work without one.
 */
package app.ads.control;

import java.util.Map;

public class NoOpTrackingListener implements SdkBridgeBase.TrackingListener {

        public NoOpTrackingListener(ListenerRegistry parent) {}

        /**
         * Request report: a network was asked for an ad; ignored.
         */
        @Override
        public void onTrackStart(String tag, String adType, String data, String network, String unitId, String requestId) {}

        /**
         * Pick report of a show, with a map of ready counts that is never read.
         */
        @Override
        public void onTrackStart(String adType, String unitId, String network, String currency, String creativeId,
                boolean debug, String extra, String content,
                Map<String, Integer> cfg, String ref, String creative_id) {}

        /**
         * Fill report with the elapsed time; ignored.
         */
        @Override
        public void onTrackStart(String path, String level, String network, boolean success, float rate, String unitId, String url, String requestId) {}

        /**
         * Failure report with its error text; ignored.
         */
        @Override
        public void onTrackStart(String adType, String creative_id, String network, boolean success, boolean cached, float rate, String unitId, String requestId, String status, String reason) {}

        /**
         * The end overloads mirror the start ones for the show-time waterfalls and are empty as
         * well.
         */
        @Override
        public void onTrackEnd(String tag, String adType, String data, String network, String unitId, String requestId) {}

        @Override
        public void onTrackEnd(String adType, String unitId, String network, String currency, String creativeId,
                boolean debug, String extra, String content,
                Map<String, Integer> cfg, String ref, String creative_id) {}

        @Override
        public void onTrackEnd(String path, String level, String network, boolean success, float rate, String unitId, String url, String requestId) {}

        @Override
        public void onTrackEnd(String adType, String creative_id, String network, boolean success, boolean cached, float rate, String unitId, String requestId, String status, String reason) {}
    }
