/*
 * Receives the flattened priority queue for OfferwallManager.start. A non-empty queue resets the
 * loop state, starts the run's single timeout and launches the first attempt; an empty one ends
 * the run with "priority config empty".
 */
package app.ads.loop;

import app.core.callback.ValueCallback;
import ads.mediation.loader.PlacementConfig;

import java.util.List;

public class PriorityConfigListener implements ValueCallback {

    public final OfferwallManager manager;

    @Override
    public void onResult(Object o) {
        List<PlacementConfig> list = (List<PlacementConfig>)o;
        if (list.size() > 0) {
            manager.adQueue = list;
            manager.loopIndex = 0;
            manager.adNetwork = null;

            manager.startTimeout();

            OfferwallManager.loadNext(manager, manager.requestCode);
        } else {
            manager.reportFailure("priority config empty", manager.requestCode);
        }
    }

    // Constructors
    public PriorityConfigListener(OfferwallManager manager) {
        this.manager = manager;
    }
}
