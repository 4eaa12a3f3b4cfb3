/*
 * Count listener that discards every count; ListenerRegistry hands it out when no count listener
 * is set.
 */
package app.ads.control;

public class NoOpCountListener implements SdkBridgeBase.CountListener {

        public NoOpCountListener(ListenerRegistry parent) {}

        @Override
        public void onCount(String type, int count) {}

        @Override
        public void onCount(String type, int count, String adType) {}
    }
