/*
 * Process-wide map of session values behind a lazily built singleton, with every read and write in
 * get and put done under one lock.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public final class SessionStore {
    public static volatile SessionStore instance;

    /**
     * Guards values in get and put, because HashMap is not thread-safe.
     */
    public final Object lock = new Object();
    public Map<String, Object> values = new HashMap<>();

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }

        return instance;
    }

    /**
     * A null key throws NullPointerException; an absent key gives null.
     */
    public Object get(String key) {
        if (key == null) {
            throw new NullPointerException("");
        }

        synchronized (this.lock) {
            return this.values.containsKey(key) ? this.values.get(key) : null;
        }
    }

    public void put(String key, Object value) {
        // Null values are rejected, so for writes made through put, get returns null only for
        // absent keys.
        if (key == null || value == null) {
            throw new NullPointerException("");
        }

        synchronized (this.lock) {
            this.values.put(key, value);
        }
    }
}
