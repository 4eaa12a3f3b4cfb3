/*
 * Starts the remote sync client and answers keyed lookups from its results. initSdk fills an
 * AppConfig with the app id, fixed version numbers and a host and credentials taken from system
 * properties, and hands it with the context to the SyncFetcher singleton. It registers this
 * instance as the fetcher's listener and records the first install time and version through
 * CryptoUtils in the shared_app_data store. The fetcher reports back through onResult, which logs
 * strategy events, while queryAll and fetchValue each issue a fetch and pick one entry out of the
 * returned map.
 */
package app.launcher;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.ValueCallback;
import app.util.Logger;
import analytics.events.EventTracker;
import app.ads.mediation.control.config.PlanConfig;
import app.sync.AppConfig;
import app.sync.SyncFetcher;
import app.sync.SyncResult;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Bootstrap implements ValueCallback {
    public static volatile Bootstrap instance;

    public static Bootstrap getInstance() {
        if (instance == null) {
            synchronized (Bootstrap.class) {
                if (instance == null) {
                    instance = new Bootstrap();
                }
            }
        }
        return instance;
    }

    public void initSdk(Context context, String appId, boolean debug) {
        SyncFetcher fetcher = SyncFetcher.getInstance();
        AppConfig.ConfigData configData = new AppConfig.ConfigData();
        configData.appId = appId;
        // Version 29 and versionName 1.5.8 are fixed here and are not read from the package.
        configData.version = 29;
        configData.versionName = "1.5.8";
        // Each System.getProperty falls back to its literal default when the property is not set.
        configData.host = System.getProperty("SYNC_HOST", "https://sync.example");
        configData.token = System.getProperty("YOUR_ACCESS_KEY", "YOUR_ACCESS_KEY");
        configData.region = System.getProperty("YOUR_SECRET_KEY", "YOUR_SECRET_KEY");
        configData.debug = debug;
        AppConfig config = new AppConfig(configData, null);
        fetcher.context = context;
        fetcher.config = config;
        fetcher.listener = this;
        // Remember the first install time and the version the app was first seen with
        if ((Long) CryptoUtils.get(fetcher.context, "install_time", Long.valueOf(0L), "shared_app_data") < 1L) {
            CryptoUtils.put(fetcher.context, "install_time", Long.valueOf(System.currentTimeMillis()), "shared_app_data");
        }
        // Same pattern: the version code is saved only while the stored value is below 1, so it
        // keeps the version of the first run across upgrades.
        if (((Integer) CryptoUtils.get(fetcher.context, "app_previous_version", Integer.valueOf(0), "shared_app_data")).intValue() < 1) {
            int versionCode = CryptoUtils.getVersionCode(fetcher.context);
            CryptoUtils.put(fetcher.context, "app_previous_version", Integer.valueOf(versionCode), "shared_app_data");
        }
    }

    @Override
    public void onResult(Object result) {
        // An event is logged only when the result carries at least one id, and only the first id
        // is reported.
        SyncResult data = (SyncResult) result;
        if (data != null) {
            try {
                List<String> keys = data.ids;
                if (keys != null && keys.size() > 0) {
                    // A cached result logs trackGetStrategy, while a fresh one logs
                    // trackGetStrategyFinish with code == 0 as its first flag, plus the server's
                    // success value and message.
                    if (data.cached) {
                        EventTracker.getInstance().trackGetStrategy(data.ids.get(0), data.isEnabled());
                    } else {
                        EventTracker.getInstance().trackGetStrategyFinish(data.code == 0, data.ids.get(0), data.success, data.msg, data.isEnabled());
                    }
                }
            } catch (Exception e) {
                // Tracking failures are logged and swallowed here instead of being thrown back
                // into the fetcher.
                Logger.logError(e);
            }
        }
    }

    /**
     * Resolves to the first entry, in the map's iteration order, whose JSON parses into a
     * PlanConfig with a non-zero configId, a non-empty med id and an adId equal to value; if none
     * matches, the callback receives null, and entries whose JSON fails to parse are logged and
     * skipped.
     */
    public void queryAll(ValueCallback<PlanConfig> callback, String value, boolean notifyEnabled, boolean cacheEnabled) {
        SyncFetcher.getInstance().fetch(new ValueCallback() {
            @Override
            public void onResult(Object result) {
                Map<String, String> data = (Map<String, String>) result;
                JSONObject json;
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    try {
                        json = new JSONObject(entry.getValue());
                        PlanConfig conf = new PlanConfig(entry.getKey(), json);
                        // For example, with value "x", an entry whose adId is "x" but whose
                        // configId is 0 is skipped and the loop moves on to the next entry.
                        if (conf.configId != 0 && !TextUtils.isEmpty(conf.item.getMedId()) && conf.adId.equals(value)) {
                            try {
                                if (callback != null) {
                                    callback.onResult(conf);
                                }
                            } catch (Exception e) {
                                Logger.logError(e);
                            }
                            // Returning right after a match keeps the callback from also receiving
                            // the trailing null.
                            return;
                        }
                    } catch (JSONException e) {
                        Logger.logError(e);
                    }
                }
                try {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }, notifyEnabled, cacheEnabled, value);
    }


    public void fetchValue(ValueCallback<String> callback, String key) {
        // The fetch is made with both flags false and the key as its request value; KeyedCallback
        // then picks the entry with that key out of the result map.
        SyncFetcher.getInstance().fetch(new KeyedCallback(this, key, callback), false, false, key);
    }
}
