// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** The SDK instance: builds the start configuration from app id and key, then starts with it. */
public class MIntegralSDK {
    private String appId;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return map;
    }

    /** Starts unless the configuration lacks an app id or key. */
    public void init(Map<String, String> configuration, Context context) {
        if (TextUtils.isEmpty(configuration.get("app_id")) || TextUtils.isEmpty(configuration.get("app_key"))) {
            Log.w("MIntegralSDK", "init refused: app id and key are required");
            return;
        }
        appId = configuration.get("app_id");
        Log.d("MIntegralSDK", "initialized app " + appId + " in " + context.getPackageName());
    }
}
