/*
 * Flattens every group of the received map into one list, sorts it by ascending priority and
 * passes it to loader.start together with the request id captured when this callback was built.
 */
package ads.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ads.mediation.loader.PlacementConfig;
import app.core.callback.ValueCallback;

/**
 * Hands one unit's priority config to the interstitial waterfall as one list, lowest priority
 * first, for the run that asked for it.
 */
public class PriorityCallback implements ValueCallback<Map<String, List<PlacementConfig>>> {

    public final WaterfallLoader loader;
    public final String requestId;

    public PriorityCallback(WaterfallLoader loader) {
        this.loader = loader;
        // The id is read at construction rather than in onResult, so a result that arrives after a
        // newer run has begun carries the old id and start drops it.
        this.requestId = loader.requestId;
    }

    @Override
    public void onResult(Map<String, List<PlacementConfig>> groups) {
        List<PlacementConfig> configs = new ArrayList<>();
        if (groups != null) {
            for (List<PlacementConfig> group : groups.values()) {
                configs.addAll(group);
            }
        }
        // Collections.sort is stable, so equal priorities keep the map's iteration order;
        // priorities 3, 1, 2 become 1, 2, 3.
        Collections.sort(configs, new Comparator<PlacementConfig>() {
            @Override
            public int compare(PlacementConfig a, PlacementConfig b) {
                return Integer.compare(a.priority, b.priority);
            }
        });
        loader.start(configs, requestId);
    }
}
