/*
 * Keeps one process-wide map of Mintegral handler objects, keyed by placement, so that adapters
 * can reuse a loaded handler instead of creating another. getInstance creates the single instance
 * lazily, using double-checked locking on the volatile field. get, put and remove all lock on the
 * same object, so map access is serialized.
 */
package app.ads.mediation.mintegral;

import java.util.HashMap;
import java.util.Map;

public class MintegralCache {
    public static volatile MintegralCache instance;
    public final Object lock = new Object();
    public Map<String, Object> entries = new HashMap<>();

    public static MintegralCache getInstance() {
        if (instance == null) {
            synchronized (MintegralCache.class) {
                if (instance == null) instance = new MintegralCache();
            }
        }
        return instance;
    }

    public Object get(String placement) {
        synchronized (lock) {
            if (entries.containsKey(prefixedKey(placement))) {
                return entries.get(prefixedKey(placement));
            }
            return null;
        }
    }

    public void put(String placement, Object ad) {
        synchronized (lock) {
            entries.put(prefixedKey(placement), ad);
        }
    }

    public void remove(String placement) {
        synchronized (lock) {
            if (entries.containsKey(prefixedKey(placement))) {
                entries.remove(prefixedKey(placement));
            }
        }
    }

    // Namespaces the placement id so entries of different networks cannot collide.
    public final String prefixedKey(String placement) {
        // For placement "1234" the key is "mv_1234", which differs from the InMobi cache's
        // "im_1234".
        return String.format("mv_%s", placement);
    }
}
