// Stand-in for the IronSource SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.ironsource.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.c.d.b_2;
import com.ironsource.c.f.g;
import com.ironsource.c.f.h;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The static facade. Loads answer on the main looper through the listener set for the format (an
 * empty instance id fails); an interstitial show reports opened, show succeeded and closed, a
 * rewarded show reports rewarded and closed, and each show spends the instance's ad.
 */
public class y {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> availableRewarded = new HashSet<>();
    private static g rewardedListener;
    private static h interstitialListener;

    /** The ad formats init prepares. */
    public enum a_2 {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    /** Init with the app key for the given formats; nothing needs fetching, so only logged. */
    public static void a(Activity activity, String key, a_2... formats) {
        Log.i("IronSource", "init " + key + " for " + Arrays.toString(formats));
    }

    /** Sets the rewarded video listener. */
    public static void a(g listener) {
        rewardedListener = listener;
    }

    /** Sets the interstitial listener. */
    public static void a(h listener) {
        interstitialListener = listener;
    }

    /** Loads an interstitial. */
    public static void a(final String instanceId) {
        handler.post(() -> {
            h listener = interstitialListener;
            if (TextUtils.isEmpty(instanceId)) {
                if (listener != null) listener.a(instanceId, new b_2(1, "empty instance id"));
                return;
            }
            readyInterstitials.add(instanceId);
            if (listener != null) listener.a(instanceId);
        });
    }

    /** Shows an interstitial. */
    public static void b(final String instanceId) {
        final boolean ready = readyInterstitials.remove(instanceId);
        handler.post(() -> {
            h listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.b(instanceId, new b_2(2, "no loaded interstitial to show"));
                return;
            }
            listener.d(instanceId);
            listener.e(instanceId);
            listener.b(instanceId);
        });
    }

    /** Whether an interstitial is ready. */
    public static boolean c(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    /** Loads a rewarded video. */
    public static void d(final String instanceId) {
        handler.post(() -> {
            g listener = rewardedListener;
            if (TextUtils.isEmpty(instanceId)) {
                if (listener != null) listener.a(instanceId, new b_2(1, "empty instance id"));
                return;
            }
            availableRewarded.add(instanceId);
            if (listener != null) listener.a(instanceId);
        });
    }

    /** Shows a rewarded video. */
    public static void e(final String instanceId) {
        final boolean ready = availableRewarded.remove(instanceId);
        handler.post(() -> {
            g listener = rewardedListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.b(instanceId, new b_2(2, "no loaded rewarded video to show"));
                return;
            }
            listener.c(instanceId);
            listener.b(instanceId);
        });
    }

    /** Whether a rewarded video is available. */
    public static boolean f(String instanceId) {
        return availableRewarded.contains(instanceId);
    }
}
