/*
 * Process-wide map from string keys to objects, which the full-screen adapter uses to keep a
 * loaded ad spot across adapter instances. Every key passes through prefixKey before it reaches
 * the map, and get, put and remove each hold lock while they use the map.
 */
package ads.fyber.adapter;

import java.util.HashMap;
import java.util.Map;

public class CacheStore {
    public final Object lock = new Object();
    public Map<String, Object> cache = new HashMap<>();

    public static volatile CacheStore instance;
    /**
     * Double-checked locking: the volatile instance plus the second null check inside the class
     * lock ensure only one CacheStore is created when threads race here.
     */
    public static CacheStore getInstance() {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore();
                }
            }
        }
        return instance;
    }

    public Object get(String key) {
        synchronized (lock) {
            if (cache.containsKey(prefixKey(key))) {
                return cache.get(prefixKey(key));
            } else {
                return null;
            }
        }
    }

    public void put(String key, Object object) {
        synchronized (lock) {
            cache.put(prefixKey(key), object);
        }
    }

    public void remove(String key) {
        synchronized (lock) {
            if (cache.containsKey(prefixKey(key))) {
                cache.remove(prefixKey(key));
            }
        }
    }

    /**
     * Key "abc" is stored as "fr_abc"; a null key becomes "fr_null", because String.format renders
     * null as "null".
     */
    public final String prefixKey(String key) {
        return String.format("fr_%s", key);
    }
}
