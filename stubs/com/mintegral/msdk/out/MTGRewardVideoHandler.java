// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Loads on the main looper (an empty unit id fails); a show reports shown, video complete and a
 * close that carries the reward, and spends the ad.
 */
public class MTGRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean loaded;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    /** rewardId names the reward the close reports, one unit of it. */
    public void show(String rewardId) {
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
            if (listener != null) listener.onAdClose(true, rewardId, 1f);
        });
    }
}
