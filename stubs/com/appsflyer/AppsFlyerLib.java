// Stand-in for the AppsFlyer SDK: only the members this project calls; no network.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * With nothing to ask a server, every install is organic: startTracking reports conversion data
 * with af_status "Organic" on the main looper, or a failure when init was given no dev key.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
    }

    public void startTracking(Application application) {
        final String key = devKey;
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(key)) {
                listener.onConversionDataFail("no dev key");
                return;
            }
            // This is always an organic install, unlike AppsFlyer, which asks its servers for
            // attribution.
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            listener.onConversionDataSuccess(data);
        });
    }
}
