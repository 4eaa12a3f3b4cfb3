// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Loads on the main looper (an empty unit id fails); a show reports shown, video complete and
 * closed, and spends the ad.
 */
public class MTGInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean loaded;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                if (listener != null) listener.onVideoLoadFail("empty unit id");
                return;
            }
            if (listener != null) listener.onLoadSuccess(unitId);
            loaded = true;
            if (listener != null) listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show() {
        final boolean ready = loaded;
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onShowFail("no loaded ad to show");
                return;
            }
            listener.onAdShow();
            if (listener != null) listener.onVideoComplete(unitId);
            if (listener != null) listener.onAdClose(true);
        });
    }
}
