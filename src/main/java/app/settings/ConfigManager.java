/*
 * Serves as the shared front for the A/B-test manager. It splits comma-separated code lists for
 * AbTestManager and reports request stages to EventTracker. loadPages delegates straight to
 * AbTestManager.fetch, whereas loadPagesWithParams checks initialization itself, tracks the
 * request when the manager has a monitor, and starts a FetchJob that carries the extra parameter
 * map. The listener field is a Monitor that forwards each delicacy, ark and A/B-test stage to the
 * matching EventTracker call.
 */
package app.settings;

import app.abtest.AbTestManager;
import app.abtest.request.FetchJob;
import analytics.events.EventTracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    public Context context;
    public String appId;
    public String userId;
    public boolean debugMode;
    public String channel;
    public static volatile ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }

        return instance;
    }

    public boolean isInitialized() {
        return AbTestManager.getInstance().initialized;
    }

    /**
     * For example "1,4" becomes the list ["1","4"], while a null or empty string passes null to
     * fetch.
     */
    public void loadPages(String keys, AbTestManager.StrategyCallback callback) {
        // For example "1,4" becomes ["1","4"]; an empty or null string passes null to fetch.
        AbTestManager.getInstance().fetch(TextUtils.isEmpty(keys) ? null : Arrays.asList(keys.split(",")), callback);
    }

    public void loadPagesWithParams(String keys, Map<String, Object> map, AbTestManager.StrategyCallback callback) {
        AbTestManager manager = AbTestManager.getInstance();
        List<String> list = TextUtils.isEmpty(keys) ? null : Arrays.asList(keys.split(","));
        if (manager.monitor != null) {
            EventTracker.getInstance().trackArkRequest();
        }
        // An uninitialized manager fails synchronously with code -2 before any job starts, and the
        // ark finish is logged as false only when a monitor is set, matching the request event
        // above.
        if (!manager.initialized) {
            callback.onError(-2, new Exception("NoInitializeException"));
            if (manager.monitor != null) {
                EventTracker.getInstance().trackArkFinish(false);
            }
        } else {
            new FetchJob(list, map, callback).start();
        }
    }

    public AbTestManager.Monitor listener = new AbTestManager.Monitor() {
        @Override
        public void onDelicacyRequest() {
            EventTracker.getInstance().trackDelicacyRequest();
        }

        @Override
        public void onArkFinish(boolean success) {
            EventTracker.getInstance().trackArkFinish(success);
        }

        // The argument order changes here and in onAbTestFinish: the monitor passes success, ids,
        // network, but EventTracker takes success, network, ids.
        @Override
        public void onDelicacyFinish(boolean success, String ids, boolean network) {
            EventTracker.getInstance().trackDelicacyFinish(success, network, ids);
        }

        @Override
        public void onAbTestRequest() {
            EventTracker.getInstance().trackAbTestRequest();
        }

        @Override
        public void onAbTestFinish(boolean success, String ids, boolean network) {
            EventTracker.getInstance().trackAbTestFinish(success, network, ids);
        }
    };
}
