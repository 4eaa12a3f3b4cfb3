// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads "ad_num" campaigns (one by default) for the unit under "unit_id" on the main looper (an
 * empty unit fails). Registering a view logs the impression and turns taps on the given views into
 * clicks. The campaigns have no icon URL, since nothing is fetched.
 */
public class MtgNativeHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Object unit = properties.get("unit_id");
        final String unitId = unit == null ? null : unit.toString();
        Object count = properties.get("ad_num");
        final int adNum = count instanceof Integer ? (Integer) count : 1;
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) listener.onAdLoadError("empty unit id");
                return;
            }
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = 1; i <= adNum; i++) {
                campaigns.add(new Campaign("Test ad " + i, "Unit " + unitId, ""));
            }
            if (listener != null) listener.onAdLoaded(campaigns, 0);
        });
    }

    public void registerView(View view, List<View> clickableViews, final Campaign campaign) {
        for (View clickable : clickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClick(campaign);
                });
            }
        }
        handler.post(() -> {
            if (listener != null) listener.onLoggingImpression(0);
        });
    }
}
