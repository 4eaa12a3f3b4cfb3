/*
 * Holds the two remote ad configs, mediation control and request control, as a map from business
 * code to JSON, and hands them out parsed as LoadConfig and FreezeConfig. It loads them through
 * configLoader, one request at a time. Callers that need a config first pass a Callback, which is
 * queued in AdQueue and run once that load finishes. A load that returns nothing writes built-in
 * defaults, so later reads still find JSON.
 */
package app.ads.control;

import android.text.TextUtils;

import app.core.callback.Callback;
import app.core.callback.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class ControlConfig {

    /**
     * Double-checked locking singleton; volatile makes the built instance visible to threads that
     * skip the lock.
     */
    public static volatile ControlConfig instance;

    public ConfigLoader configLoader;
    public Map<String, String> configMap;
    /**
     * True while a loadPages request is in flight, so concurrent fetchConfig calls start only one
     * request.
     */
    public boolean loading;

    public static ControlConfig getInstance() {
        if (instance == null) {
            synchronized (ControlConfig.class) {
                if (instance == null) {
                    instance = new ControlConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * Answers at once from the cached config, or else fetches and re-reads, so the callback can
     * still get null, e.g. when a loaded non-empty map has no SDK_Adsmediationcontrol entry.
     */
    public void requestMediationControl(ValueCallback<LoadConfig> callback) {
        LoadConfig config = getMediationControl();
        if (config == null) {
            fetchConfig(new Callback() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onResult(getMediationControl());
                    }
                }
            });
        } else if (callback != null) {
            callback.onResult(config);
        }
    }

    /**
     * Parses a new LoadConfig on every call; null when the map is missing or empty or holds no
     * text for the key.
     */
    public final LoadConfig getMediationControl() {
        if (configMap != null && configMap.size() > 0) {
            String json = configMap.get("SDK_Adsmediationcontrol");
            if (!TextUtils.isEmpty(json)) {
                return new LoadConfig(json);
            }
        }
        return null;
    }

    /**
     * Does not wait: when the config is absent it returns null now and starts a fetch with no
     * callback, so a later call can find it.
     */
    public FreezeConfig getRequestControl() {
        FreezeConfig config = null;
        if (configMap != null && configMap.size() > 0) {
            String json = configMap.get("SDK_Adsrequestcontrol");
            if (!TextUtils.isEmpty(json)) {
                config = new FreezeConfig(json);
            }
        }
        if (config == null) {
            fetchConfig(null);
        }
        return config;
    }

    public final void fetchConfig(Callback callback) {
        // The callback is queued before the loading check, so a call made during a running load is
        // still run when that load drains the queue.
        if (callback != null) {
            AdQueue.getInstance().enqueue(callback);
            AdQueue.getInstance().stepBack();
        }
        synchronized (this) {
            // A call during a load, or before configLoader is set, returns here; its queued
            // callback waits for the next load that completes.
            if (loading || configLoader == null) {
                return;
            }
            loading = true;
        }
        configLoader.loadPages(new ValueCallback() {
            @Override
            public void onResult(Object value) {
                Map<String, String> map = (Map<String, String>) value;
                // A null or empty result keeps what an earlier load stored: the defaults overwrite
                // only these two keys.
                if (map != null && map.size() > 0) {
                    configMap = map;
                } else {
                    // fall back to built-in default configs
                    if (configMap == null) {
                        configMap = new HashMap<>();
                    }
                    configMap
                            .put("SDK_Adsmediationcontrol", "{\"business_code\":\"SDK_Adsmediationcontrol\",\"version_id\":1,\"version_id_str\":\"1\",\"ttl\":28800000,\"variables\":[{\"var_key\":\"applovin_timeout\",\"var_value\":\"5\"},{\"var_key\":\"cache_ins\",\"var_value\":\"2\"},{\"var_key\":\"cache_native\",\"var_value\":\"1\"},{\"var_key\":\"cache_rewarded\",\"var_value\":\"3\"},{\"var_key\":\"facebook_timeout\",\"var_value\":\"5\"},{\"var_key\":\"firstlevel_num\",\"var_value\":\"1\"},{\"var_key\":\"init_ins1\",\"var_value\":\"1\"},{\"var_key\":\"init_ins2\",\"var_value\":\"2\"},{\"var_key\":\"init_ins3\",\"var_value\":\"0\"},{\"var_key\":\"init_native1\",\"var_value\":\"1\"},{\"var_key\":\"init_native2\",\"var_value\":\"2\"},{\"var_key\":\"init_native3\",\"var_value\":\"0\"},{\"var_key\":\"init_rewarded1\",\"var_value\":\"1\"},{\"var_key\":\"init_rewarded2\",\"var_value\":\"2\"},{\"var_key\":\"init_rewarded3\",\"var_value\":\"0\"},{\"var_key\":\"ironsource_timeout\",\"var_value\":\"5\"},{\"var_key\":\"tcash_timeout\",\"var_value\":\"5\"},{\"var_key\":\"unity_timeout\",\"var_value\":\"5\"}]}");
                    configMap
                            .put("SDK_Adsrequestcontrol", "{\"business_code\":\"SDK_Adsrequestcontrol\",\"version_id\":1,\"version_id_str\":\"1\",\"ttl\":28800000,\"variables\":[{\"var_key\":\"facebook_insrequestlimit\",\"var_value\":\"0\"},{\"var_key\":\"facebook_insshowlimit\",\"var_value\":\"0\"},{\"var_key\":\"facebook_nativerequestlimit\",\"var_value\":\"0\"},{\"var_key\":\"facebook_nativeshowlimit\",\"var_value\":\"0\"},{\"var_key\":\"facebook_requestinsinterval\",\"var_value\":\"0\"},{\"var_key\":\"facebook_requestnativeinterval\",\"var_value\":\"0\"},{\"var_key\":\"facebook_requestvideointerval\",\"var_value\":\"0\"},{\"var_key\":\"facebook_videorequestlimit\",\"var_value\":\"0\"},{\"var_key\":\"facebook_videoshowlimit\",\"var_value\":\"0\"},{\"var_key\":\"freeze1001\",\"var_value\":\"1800\"},{\"var_key\":\"freeze1002\",\"var_value\":\"3600\"},{\"var_key\":\"freeze2001\",\"var_value\":\"15\"},{\"var_key\":\"requestlimit_refresh\",\"var_value\":\"6\"},{\"var_key\":\"showlimit_refresh\",\"var_value\":\"6\"}]}");
                }
                // run every callback queued while the configs were loading
                Callback nextCallback;
                while ((nextCallback = AdQueue.getInstance().pollNext()) != null) {
                    nextCallback.onComplete();
                }
                // Cleared only after draining, so a fetchConfig made inside a callback queues its
                // callback and returns instead of starting a second request.
                loading = false;
            }
        }, "SDK_Adsmediationcontrol,SDK_Adsrequestcontrol");
    }

}
