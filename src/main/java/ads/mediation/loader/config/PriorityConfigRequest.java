package ads.mediation.loader.config;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.mediation.loader.PlacementConfig;
import app.ads.control.ConfigLoader;
import app.ads.control.ControlConfig;
import app.ads.control.ListenerRegistry;
import app.core.callback.ValueCallback;
import app.util.Logger;

/**
 * Fetches the waterfall of one ad unit: the A/B item whose business code is the unit id. Each of
 * its variables is one placement: var_key is the placement id and var_value a JSON object with
 * ad_type, gradient ("T1" or "T2"), priority (lower loads first), interval_seconds and
 * impression_limit. The callback gets the placements grouped by gradient, each group sorted by
 * priority; an empty map when the item is missing or unreadable.
 */
public class PriorityConfigRequest {

    public final String unitId;
    public final String adType;
    public final ValueCallback callback;
    /**
     * Read and set only under this object's monitor in deliver; once true it never goes back.
     */
    public boolean delivered;

    public PriorityConfigRequest(String unitId, String adType, ValueCallback callback) {
        this.unitId = unitId;
        this.adType = adType;
        this.callback = callback;
    }

    /**
     * Asks the host's config loader for the unit's item; without a loader or a unit id the result
     * is empty at once.
     */
    public void execute() {
        ConfigLoader loader = ControlConfig.getInstance().configLoader;
        // Still goes through deliver, so the count listener and the callback hear an empty result.
        if (loader == null || TextUtils.isEmpty(unitId)) {
            deliver(new ArrayList<PlacementConfig>());
            return;
        }
        loader.loadPages(new ValueCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> items) {
                // A null map or a missing item reads as null, which parse turns into an empty
                // list.
                deliver(parse(items == null ? null : items.get(unitId)));
            }
        }, unitId);
    }

    /**
     * Hands the result on once; a later call (for example from an error after the answer) does
     * nothing.
     */
    public void deliver(List<PlacementConfig> configs) {
        // Only the check-and-set is locked; the listener and the callback run after the lock is
        // released.
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
        }
        // Counts placements after bad entries are skipped; an empty result counts 0.
        ListenerRegistry.getInstance().getCountListener().onCount(unitId, configs.size(), adType);
        if (callback != null) {
            // Gets the grouped map, not the list; an empty list gives an empty map.
            callback.onResult(group(configs));
        }
    }

    /**
     * Reads the placements of one A/B item; entries without a placement id or ad type are skipped.
     */
    public static List<PlacementConfig> parse(String item) {
        List<PlacementConfig> configs = new ArrayList<>();
        if (TextUtils.isEmpty(item)) {
            return configs;
        }
        try {
            // A missing variables field gives an empty string. JSONArray rejects it, so the catch
            // ends parsing with nothing added.
            JSONArray variables = new JSONArray(new JSONObject(item).optString("variables"));
            for (int i = 0; i < variables.length(); i++) {
                JSONObject variable = variables.getJSONObject(i);
                String placementId = variable.optString("var_key").trim();
                // A malformed var_value throws out of the loop. Entries before it are kept and
                // entries after it are dropped.
                JSONObject value = new JSONObject(variable.optString("var_value"));
                PlacementConfig config = new PlacementConfig();
                config.placementId = placementId;
                config.adType = value.optString("ad_type");
                // An entry without a gradient falls into T1.
                config.gradient = value.optString("gradient", "T1");
                config.priority = value.optInt("priority");
                config.intervalSeconds = value.optInt("interval_seconds");
                config.impressionLimit = value.optInt("impression_limit");
                // Skips only this entry: a var_key that is empty after trimming, or no ad_type.
                if (!TextUtils.isEmpty(config.placementId) && !TextUtils.isEmpty(config.adType)) {
                    configs.add(config);
                }
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        // A missing priority reads as 0, so it comes before every positive value.
        Collections.sort(configs, new Comparator<PlacementConfig>() {
            @Override
            public int compare(PlacementConfig a, PlacementConfig b) {
                return Integer.compare(a.priority, b.priority);
            }
        });
        return configs;
    }

    /**
     * Groups sorted placements by gradient, keeping their order.
     */
    public static Map<String, List<PlacementConfig>> group(List<PlacementConfig> configs) {
        // Each config is appended in turn, so every list keeps the sorted order. Example: T1(1),
        // T2(2), T1(3) gives T1 [1, 3] and T2 [2].
        Map<String, List<PlacementConfig>> groups = new HashMap<>();
        for (PlacementConfig config : configs) {
            List<PlacementConfig> list = groups.get(config.gradient);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(config.gradient, list);
            }
            list.add(config);
        }
        return groups;
    }
}
