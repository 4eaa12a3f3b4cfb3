// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.interactiveads.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

/**
 * Loads the ad unit named under "unit_id" on the main looper (an empty one fails); a show reports
 * shown, playing complete and closed, and spends the ad.
 */
public class MTGInteractiveHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InteractiveAdsListener listener;
    private boolean loaded;

    public MTGInteractiveHandler(Context context, Map<String, Object> properties) {
        Object unit = properties.get("unit_id");
        this.unitId = unit == null ? null : unit.toString();
    }

    public void setInteractiveAdsListener(InteractiveAdsListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) listener.onInteractiveLoadFail("empty unit id");
                return;
            }
            if (listener != null) listener.onInterActiveMaterialLoadSuccess();
            loaded = true;
            if (listener != null) listener.onInteractivelLoadSuccess(0);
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
                listener.onInteractiveShowFail("no loaded ad to show");
                return;
            }
            listener.onInteractiveShowSuccess();
            if (listener != null) listener.onInteractivePlayingComplete(true);
            if (listener != null) listener.onInteractiveClosed();
        });
    }
}
