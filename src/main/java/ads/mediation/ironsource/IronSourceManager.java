/*
 * Process-wide singleton that sits between the IronSource SDK and the per-placement instances.
 * init registers one forwarding listener for the g callbacks and one for the h callbacks. Each
 * forwarder passes a call on to whatever listener the instances stored under that placement id in
 * rewardedListeners or interstitialListeners. showFailures holds a per-placement flag that the
 * instances set on show failure and clear on load or on another callback, and hasShowFailed feeds
 * their isReady checks.
 */
package ads.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.c.f.g;
import com.ironsource.c.f.h;
import com.ironsource.c.y;

import java.util.HashMap;
import java.util.Map;

public class IronSourceManager {
    public static volatile IronSourceManager instance;
    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                // Re-checking under the lock stops two threads that both saw null from each
                // creating an instance; volatile makes the assigned object visible to readers that
                // skip the lock.
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }
    /**
     * Keyed by placement id; a later put under the same id replaces the earlier listener, so each
     * id routes to at most one instance.
     */
    public Map<String, g> rewardedListeners = new HashMap<>();
    public Map<String, h> interstitialListeners = new HashMap<>();
    /**
     * One map serves both instance kinds, so a rewarded and an interstitial on the same placement
     * id share one flag; an absent id counts as not failed.
     */
    public Map<String, Boolean> showFailures = new HashMap<>();
    public void init(Activity activityRequest, String appKey) {
        // With a null or empty app key, init returns before either forwarder is registered,
        // leaving the listener maps unused by this class.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        y.a(
                activityRequest, appKey, y.a_2.REWARDED_VIDEO, y.a_2.INTERSTITIAL
        );

        // Forward SDK callbacks to the listener registered for the placement
        y.a(new g() {
            // Every override looks up the listener stored under the callback's placement id and
            // repeats the same call with the same arguments; an id with no stored listener drops
            // the event.
            @Override
            public void a(String s) {
                g callback = rewardedListeners.get(s);
                if (callback != null) {
                    callback.a(s);
                }
            }
            @Override
            public void a(String s, com.ironsource.c.d.b_2 error) {
                g callback = rewardedListeners.get(s);
                if (callback != null) {
                    callback.a(s, error);
                }
            }
            @Override
            public void b(String s) {
                g callback = rewardedListeners.get(s);
                if (callback != null) {
                    callback.b(s);
                }
            }
            @Override
            public void b(String s, com.ironsource.c.d.b_2 error) {
                g callback = rewardedListeners.get(s);
                if (callback != null) {
                    callback.b(s, error);
                }
            }
            @Override
            public void c(String s) {
                g callback = rewardedListeners.get(s);
                if (callback != null) {
                    callback.c(s);
                }
            }
            @Override
            public void d(String s) {
                g callback = rewardedListeners.get(s);
                if (callback != null) {
                    callback.d(s);
                }
            }
        });

        // Interstitial callbacks use a separate map so a rewarded and an interstitial instance
        // sharing a placement id do not overwrite each other.
        y.a(new h() {
            // Same lookup-and-forward pattern over interstitialListeners, also covering e(String),
            // which the g forwarder lacks.
            @Override
            public void a(String s) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.a(s);
                }
            }
            @Override
            public void a(String s, com.ironsource.c.d.b_2 error) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.a(s, error);
                }
            }
            @Override
            public void b(String s) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.b(s);
                }
            }
            @Override
            public void b(String s, com.ironsource.c.d.b_2 error) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.b(s, error);
                }
            }
            @Override
            public void c(String s) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.c(s);
                }
            }
            @Override
            public void d(String s) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.d(s);
                }
            }
            @Override
            public void e(String s) {
                h callback = interstitialListeners.get(s);
                if (callback != null) {
                    callback.e(s);
                }
            }
        });
    }

    public void setShowFailed(String placementId, boolean failed) {
        showFailures.put(placementId, failed);
    }
    /**
     * Example: after setShowFailed("p", true) this returns true for "p", and false for any id
     * never stored.
     */
    public boolean hasShowFailed(String placementId) {
        if (showFailures.containsKey(placementId)) {
            return showFailures.get(placementId);
        } else {
            return false;
        }
    }
}
