package app.ads.control.config;

import ads.mediation.loader.PlacementConfig;
import ads.mediation.loader.config.PriorityConfigRequest;
import app.ads.control.ConfigLoader;
import app.ads.control.ControlConfig;
import app.ads.mediation.control.AdShowController;
import app.core.callback.ValueCallback;
import app.core.task.SafeRunnable;
import app.util.Logger;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the placement ids one network serves in the SDK's ad units, for a network that must be
 * told its zones before it can load (AdColony). The units are the ids AdShowController holds; their
 * waterfalls are the A/B items of the same names (see PriorityConfigRequest). A placement belongs
 * to the network when the part of its ad_type before the first "_" is the network name. The
 * callback gets each id once, in waterfall order, or an empty list when no unit is known yet, the
 * items cannot be had or nothing matches.
 */
public class ConfigRequest extends SafeRunnable {
    public final ConfigCallback callback;
    public final String network;

    public ConfigRequest(ConfigCallback callback, String network) {
        this.callback = callback;
        this.network = network;
    }

    @Override
    public void doWork() {
        final List<String> units = unitIds();
        ConfigLoader loader = ControlConfig.getInstance().configLoader;
        // A missing loader or no known unit still ends in a delivery, an empty list, so the caller
        // is not left waiting.
        if (loader == null || units.isEmpty()) {
            callback.deliver(new ArrayList<String>());
            return;
        }
        // All units are asked for in one call as a comma-joined list, e.g. "u1,u2" for two units.
        loader.loadPages(new ValueCallback<Map<String, String>>() {
            @Override
            public void onResult(Map<String, String> items) {
                callback.deliver(collect(items, units));
            }
        }, TextUtils.join(",", units));
    }

    @Override
    public void onError(Throwable e) {
        // An error also answers with an empty list. If a list was already delivered, deliver
        // ignores this one.
        callback.deliver(new ArrayList<String>());
    }

    @Override
    public void onFinish() {
        Logger.logInfo("network config requested," + network);
    }

    /**
     * The non-empty unit ids, each once.
     */
    public static List<String> unitIds() {
        AdShowController controller = AdShowController.getInstance();
        // This order sets the order units are searched in, and so the order of the collected ids.
        // A unit id used by two slots is kept once.
        String[] ids = {controller.rewardedUnitId, controller.interstitialUnitId, controller.nativeUnitId, controller.bannerUnitId, controller.adPlacement};
        List<String> units = new ArrayList<>();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id) && !units.contains(id)) {
                units.add(id);
            }
        }
        return units;
    }

    public List<String> collect(Map<String, String> items, List<String> units) {
        List<String> ids = new ArrayList<>();
        if (items == null) {
            return ids;
        }
        for (String unit : units) {
            for (PlacementConfig config : PriorityConfigRequest.parse(items.get(unit))) {
                // For example, "adcolony_rewarded" gives "adcolony". An ad_type with no "_" is
                // compared whole, and case matters.
                String prefix = config.adType.split("_")[0];
                // A placement listed under two units is kept once, at its first position.
                if (prefix.equals(network) && !ids.contains(config.placementId)) {
                    ids.add(config.placementId);
                }
            }
        }
        return ids;
    }
}
