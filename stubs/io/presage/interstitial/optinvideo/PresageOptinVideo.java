// Stand-in for the Ogury Presage SDK: only the members this project calls; no network.
package io.presage.interstitial.optinvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;

/**
 * Loads on the main looper: available then loaded, or not available for an empty ad unit id. A
 * show reports displayed, rewarded and closed, and spends the video; showing with none loaded is an
 * error.
 */
public class PresageOptinVideo {
    /** The error code for a show with no loaded video. */
    private static final int NOT_LOADED = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig adConfig;
    private PresageOptinVideoCallback callback;
    private boolean loaded;

    public PresageOptinVideo(Context context, AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
        this.callback = callback;
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adConfig.getAdUnitId())) {
                if (callback != null) callback.onAdNotAvailable();
                return;
            }
            if (callback != null) callback.onAdAvailable();
            loaded = true;
            if (callback != null) callback.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        final boolean ready = loaded;
        loaded = false;
        handler.post(() -> {
            if (callback == null) {
                return;
            }
            if (!ready) {
                callback.onAdError(NOT_LOADED);
                return;
            }
            callback.onAdDisplayed();
            callback.onAdRewarded(new RewardItem("reward", "1"));
            callback.onAdClosed();
        });
    }
}
