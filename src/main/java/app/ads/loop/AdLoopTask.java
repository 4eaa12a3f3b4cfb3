/*
 * Runs one attempt of the offer-wall loop on an IO-pool thread. It first checks that the manager
 * is still running and has a chosen ad, then reports the attempt to tracking. It packs the ad's
 * identity and routing values into two maps and hands them to OfferwallManager.showAd.
 */
package app.ads.loop;

import app.ads.control.ListenerRegistry;

import java.util.HashMap;
import java.util.Map;

public class AdLoopTask implements Runnable {
    public final OfferwallManager manager;
    public final String requestCode;

    @Override
    public void run() {
        if (!manager.running || manager.currentAd == null) {
            manager.reportFailure("end or ad bean is null", manager.requestCode);
            return;
        }

        try {

            ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(
                    manager.placementId, manager.currentAd.placementId, manager.currentAd.adType, manager.currentAd.gradient, "", this.requestCode
            );

            // showAd reads placement_id and ad_type from this map to pick the adapter; the second
            // map's requestCode, gradient and loopRequestCode are read back by the manager's
            // callbacks.
            Map<String, String> data = new HashMap<>();
            data.put("placement_id", manager.currentAd.placementId);
            data.put("ad_type", manager.currentAd.adType);

            Map<String, Object> serverData = new HashMap<>();
            serverData.put("priority", manager.currentAd.priority);
            serverData.put("gradient", manager.currentAd.gradient);
            serverData.put("requestCode", requestCode);
            serverData.put("loopRequestCode", manager.loopRequestCode);

            manager.showAd(manager.callback, data, serverData);

        } catch (Exception e) {
            manager.reportFailure(e.getMessage(), manager.requestCode);
        }
    }

    // Constructors
    public AdLoopTask(OfferwallManager manager, String requestCode) {
        this.manager = manager;
        this.requestCode = requestCode;
    }

}
