// Stand-in for the Tapjoy SDK: only the members this project calls; no network.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Everything is static. Connecting and setting the user id answer on the main looper (an empty key
 * or id fails). getPlacement keeps one placement per name and points it at the latest listener, so
 * loaded content is still there on a later lookup.
 */
public class Tapjoy {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, TJPlacement> placements = new HashMap<>();
    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Only an empty key fails here, with no network, unlike Tapjoy, which checks the key against
     * its servers.
     */
    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> options,
                               final TJConnectListener listener) {
        if (debugEnabled) {
            Log.d("Tapjoy", "connect " + sdkKey + " " + options);
        }
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(sdkKey)) {
                listener.onConnectFailure();
            } else {
                listener.onConnectSuccess();
            }
        });
    }

    public static void setActivity(Activity current) {
        if (debugEnabled) {
            Log.d("Tapjoy", "activity " + current);
        }
    }

    public static void setUserID(final String userId, final TJSetUserIDListener listener) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(userId)) {
                listener.onSetUserIDFailure("empty user id");
            } else {
                listener.onSetUserIDSuccess();
            }
        });
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        TJPlacement placement = placements.get(name);
        if (placement == null) {
            placement = new TJPlacement(name);
            placements.put(name, placement);
        }
        placement.setListener(listener);
        return placement;
    }
}
