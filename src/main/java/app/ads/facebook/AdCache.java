/*
 * Keeps loaded ad objects in one process-wide map so adapters can reuse the ad for a placement
 * across load calls. getInstance creates the single instance lazily with double-checked locking on
 * the volatile field, and get, put and remove all synchronize on the same lock object.
 */
package app.ads.facebook;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of loaded Facebook ads, keyed by placement id.
 */
public class AdCache {
    public static volatile AdCache instance;
    public final Object lock = new Object();
    public Map<String, Object> cache = new HashMap<String, Object>();

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public Object get(String placementId) {
        synchronized (lock) {
            return cache.containsKey(key(placementId)) ? cache.get(key(placementId)) : null;
        }
    }

    public void put(String placementId, Object ad) {
        synchronized (lock) {
            cache.put(key(placementId), ad);
        }
    }

    public void remove(String placementId) {
        synchronized (lock) {
            if (cache.containsKey(key(placementId))) {
                cache.remove(key(placementId));
            }
        }
    }

    /**
     * Keys are the placement id with an fb_ prefix; a null id formats as fb_null, so every null id
     * shares one entry.
     */
    public final String key(String placementId) {
        return String.format("fb_%s", placementId);
    }
}
