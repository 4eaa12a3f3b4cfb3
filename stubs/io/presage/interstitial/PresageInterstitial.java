// Stand-in for the Ogury Presage SDK: only the members this project calls; no network.
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.presage.common.AdConfig;

/**
 * Loads on the main looper: available then loaded, or not available for an empty ad unit id. A
 * show reports displayed then closed and spends the ad; showing with none loaded is an error.
 */
public class PresageInterstitial {
    /** The error code for a show with no loaded ad. */
    private static final int NOT_LOADED = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig adConfig;
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Context context, AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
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
            callback.onAdClosed();
        });
    }
}
