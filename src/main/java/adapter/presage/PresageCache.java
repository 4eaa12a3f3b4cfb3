/*
 * Keeps one process-wide map from placement id to a loaded Presage ad object, so that a later load
 * for the same placement can reuse an ad that an earlier adapter instance loaded. Every get, put
 * and remove holds the shared lock object and goes through the prefixed key from keyFor.
 */
package adapter.presage;

import java.util.HashMap;
import java.util.Map;

public class PresageCache {

    public static volatile PresageCache instance;

    /**
     * This is double-checked lazy creation; the volatile field makes the fully built instance
     * visible to other threads that skip the synchronized block.
     */
    public static PresageCache getInstance() {
        if (instance == null) {
            synchronized (PresageCache.class) {
                if (instance == null) {
                    instance = new PresageCache();
                }
            }
        }
        return instance;
    }

    public final Object lock = new Object();

    public Map<String, Object> cache;

    public PresageCache() {
        cache = new HashMap<>();
    }

    /**
     * Returns null both when the key is absent and when it maps to a stored null.
     */
    public Object get(String placementId) {
        synchronized (lock) {
            if (cache.containsKey(keyFor(placementId))) {
                Object obj = cache.get(keyFor(placementId));
                if (obj != null) {
                    return obj;
                }
            }
            return null;
        }
    }

    public void put(String placementId, Object object) {
        synchronized (lock) {
            cache.put(keyFor(placementId), object);
        }
    }

    public void remove(String placementId) {
        synchronized (lock) {
            if (cache.containsKey(keyFor(placementId))) {
                cache.remove(keyFor(placementId));
            }
        }
    }

    /**
     * The id gets a prefix, so "abc" becomes "tc_abc", and a null id gives "tc_null".
     */
    public final String keyFor(String placementId) {
        return String.format("tc_%s", placementId);
    }
}
