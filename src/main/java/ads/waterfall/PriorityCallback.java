package ads.waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ads.mediation.loader.AdConfig2;
import app.core.callback.ValueCallback;

/**
 * Hands one unit's priority config to the interstitial waterfall as one list, lowest priority
 * first, for the run that asked for it.
 */
public class PriorityCallback implements ValueCallback<Map<String, List<AdConfig2>>> {

    public final WaterfallLoader loader;
    public final String requestId;

    public PriorityCallback(WaterfallLoader loader) {
        this.loader = loader;
        this.requestId = loader.requestId;
    }

    @Override
    public void onResult(Map<String, List<AdConfig2>> groups) {
        List<AdConfig2> configs = new ArrayList<>();
        if (groups != null) {
            for (List<AdConfig2> group : groups.values()) {
                configs.addAll(group);
            }
        }
        Collections.sort(configs, new Comparator<AdConfig2>() {
            @Override
            public int compare(AdConfig2 a, AdConfig2 b) {
                return Integer.compare(a.priority, b.priority);
            }
        });
        loader.start(configs, requestId);
    }
}
