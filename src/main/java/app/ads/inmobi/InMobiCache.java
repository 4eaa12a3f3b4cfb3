/*
 * Keeps one process-wide map of loaded InMobi ad objects, keyed by placement, so that a later
 * adapter for the same placement can reuse an ad instead of loading a new one. getInstance creates
 * the single instance lazily, using double-checked locking on the volatile field. get, put and
 * remove all lock on the same object, so only one thread touches the map at a time.
 */
package app.ads.inmobi;

import java.util.HashMap;
import java.util.Map;

public class InMobiCache {
    public static volatile InMobiCache instance;
    public final Object lock = new Object();
    public Map<String, Object> entries = new HashMap<>();

    public static InMobiCache getInstance() {
        if (instance == null) {
            synchronized (InMobiCache.class) {
                if (instance == null) instance = new InMobiCache();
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
        // For placement "1234" the key is "im_1234", and a null placement gives the key "im_null".
        return String.format("im_%s", placement);
    }
}
