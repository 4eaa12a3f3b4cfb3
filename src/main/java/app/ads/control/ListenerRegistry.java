/*
 * Keeps the four listener slots the ads module reports to; each getter returns the set listener,
 * or a new do-nothing one when the slot is null, so callers can report without null checks.
 */
package app.ads.control;

public class ListenerRegistry {

        public static volatile ListenerRegistry instance;

        public SdkBridgeBase.CountListener countListener;
        public SdkBridgeBase.AdEventListener adEventListener;
        public SdkBridgeBase.TrackingListener trackingListener;
        public SdkBridgeBase.ShowListener showListener;

        public static ListenerRegistry getInstance() {
            if (instance == null) {
                synchronized (ListenerRegistry.class) {
                    if (instance == null) {
                        instance = new ListenerRegistry();
                    }
                }
            }
            return instance;
        }

        public SdkBridgeBase.CountListener getCountListener() {
            // The fallback is built on each call and never stored, so a listener set later takes
            // effect at once.
            return countListener != null ? countListener : new NoOpCountListener(this);
        }

        public SdkBridgeBase.AdEventListener getAdEventListener() {
            return adEventListener != null ? adEventListener : new NoOpAdEventListener(this);
        }

        public SdkBridgeBase.TrackingListener getTrackingListener() {
            return trackingListener != null ? trackingListener : new NoOpTrackingListener(this);
        }

        public SdkBridgeBase.ShowListener getShowListener() {
            return showListener != null ? showListener : new NoOpShowListener(this);
        }
    }
