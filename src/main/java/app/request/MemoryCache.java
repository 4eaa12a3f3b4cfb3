/*
 * Process-wide in-memory map from id to CacheEntry, shared through a lazily created singleton.
 * Every read and write goes through one lock object. The batch lookups hold that lock for their
 * whole loop so they see one consistent state, and their inner get calls re-enter the same
 * monitor, which Java allows.
 */
package app.request;

import app.cache.CacheEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MemoryCache {

    /**
     * volatile so the double-checked creation in getInstance hands a fully built object to other
     * threads.
     */
    public static volatile MemoryCache instance;
    public Map<String, CacheEntry> entries;
    public final Object lock = new Object();

    public MemoryCache() {
        this.entries = new HashMap<>();
    }

    public static MemoryCache getInstance() {
        if (instance == null) {
            synchronized (MemoryCache.class) {
                if (instance == null) {
                    instance = new MemoryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null keys throw. Because put rejects null entries, a null return always means the key is
     * absent.
     */
    public CacheEntry get(String str) {
        if (str != null) {
            synchronized (this.lock) {
                return this.entries.containsKey(str) ? this.entries.get(str) : null;
            }
        }
        throw new NullPointerException("");
    }

    public void put(String str, CacheEntry entry) {
        if (str == null || entry == null) {
            throw new NullPointerException("");
        }
        synchronized (this.lock) {
            this.entries.put(str, entry);
        }
    }

    public Map<String, CacheEntry> getFresh(List<String> list) {
        synchronized (this.lock) {
            Map<String, CacheEntry> hashMap = new HashMap<>();
            for (String str : list) {
                CacheEntry entry = get(str);
                // Uses the freshness fixed when the entry was built. Ids with no entry are left
                // out, so a result smaller than the list means some ids missed.
                if (entry != null && entry.fresh) {
                    hashMap.put(str, entry);
                }
            }
            return hashMap;
        }
    }

    public Map<String, CacheEntry> getAll(List<String> list) {
        synchronized (this.lock) {
            Map<String, CacheEntry> hashMap = new HashMap<>();
            for (String str : list) {
                CacheEntry entry = get(str);
                if (entry != null) {
                    hashMap.put(str, entry);
                }
            }
            return hashMap;
        }
    }
}
