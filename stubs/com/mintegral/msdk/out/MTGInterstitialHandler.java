// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

/**
 * Preloads the ad unit named under "unit_id" on the main looper (an empty one fails); a show
 * reports shown and closed, and spends the ad.
 */
public class MTGInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        Object unit = properties.get("unit_id");
        this.unitId = unit == null ? null : unit.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) listener.onInterstitialLoadFail("empty unit id");
                return;
            }
            loaded = true;
            if (listener != null) listener.onInterstitialLoadSuccess();
        });
    }

    public void show() {
        final boolean ready = loaded;
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialShowFail("no loaded ad to show");
                return;
            }
            listener.onInterstitialShowSuccess();
            if (listener != null) listener.onInterstitialClosed();
        });
    }
}
