/*
 * Holds one cached payload with its key and save time; freshness is decided once in the
 * constructor from cacheTime, so an entry held in memory never turns stale later.
 */
package app.cache;

public class CacheEntry {

    public boolean fresh;
    public long cachedAt;
    public String key;
    public String data;

    public CacheEntry(String key, String data, long cacheTime) {
        this.key = key;
        this.data = data;
        // entries younger than four hours count as fresh
        this.fresh = System.currentTimeMillis() - cacheTime < 14400000;
        this.cachedAt = cacheTime;
    }

    public boolean isFresh() {
        return this.fresh;
    }
}
