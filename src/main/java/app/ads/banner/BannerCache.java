/*
 * Holds loaded banner entries in one shared instance, keyed by the string given to put, with every
 * map access done under lock. It mirrors InterstitialCache, except that getBestEntry applies no
 * network filter: it returns the valid entry with the lowest priority number whatever the
 * connection state. Validity is judged on each query by BannerEntry.isValid, and invalid entries
 * stay stored until removeExpired runs.
 */
package app.ads.banner;

import ads.mediation.loader.AdStateFilter;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerCache implements AdStateFilter {
    public static volatile BannerCache instance;

    public static BannerCache getInstance() {
        if (instance == null) {
            synchronized (BannerCache.class) {
                if (instance == null) {
                    instance = new BannerCache();
                }
            }
        }
        return instance;
    }

    public final Object lock = new Object();
    @SuppressLint("UseSparseArrays")
    public Map<String, BannerEntry> entries = new HashMap<>();

    /**
     * On equal priorities the entry met first in iteration order is kept, because the current best
     * is replaced only by a strictly lower number; with priorities 2, 5, 2 one of the two 2s is
     * returned.
     */
    public BannerEntry getBestEntry() {
        synchronized (lock) {
            BannerEntry bestEntry = null;
            for (Map.Entry<String, BannerEntry> entry : entries.entrySet()) {
                if (!entry.getValue().isValid())
                    continue;
                bestEntry = bestEntry != null && bestEntry.priority <= entry.getValue().priority
                        ? bestEntry
                        : entry.getValue();
            }
            return bestEntry;
        }
    }

    @Override
    public int getSize() {
        synchronized (lock) {
            return entries.size();
        }
    }

    /**
     * Replaces any entry already stored under the key.
     */
    public void put(String key, BannerEntry value) {
        synchronized (lock) {
            entries.put(key, value);
        }
    }

    /**
     * Counts invalid entries as well; getCountByType counts only valid ones.
     */
    @Override
    public int countByAdType(String adType) {
        synchronized (lock) {
            List<BannerEntry> list = new ArrayList<>();
            for (Map.Entry<String, BannerEntry> entry : entries.entrySet()) {
                if (entry.getValue().adType.equals(adType)) {
                    list.add(entry.getValue());
                }
            }
            return list.size();
        }
    }

    /**
     * Matches by substring, so it counts every entry whose networkName contains the argument,
     * valid or not.
     */
    public int countByNetwork(String network) {
        synchronized (lock) {
            List<BannerEntry> list = new ArrayList<>();
            for (Map.Entry<String, BannerEntry> entry : entries.entrySet()) {
                if (entry.getValue().networkName.contains(network)) {
                    list.add(entry.getValue());
                }
            }
            return list.size();
        }
    }

    @Override
    public boolean isAvailable(String key) {
        synchronized (lock) {
            BannerEntry entry = entries.get(key);
            return entry != null && entry.isValid();
        }
    }

    /**
     * Invalid entries are gathered first and removed after the loop, so the map is not changed
     * while it is being iterated.
     */
    @Override
    public void removeExpired() {
        synchronized (lock) {
            List<BannerEntry> keys = new ArrayList<>();
            for (Map.Entry<String, BannerEntry> entry : entries.entrySet()) {
                if (!entry.getValue().isValid()) {
                    keys.add(entry.getValue());
                }
            }
            entries.values().removeAll(keys);
        }
    }

    /**
     * Builds a new map on each call; three valid entries of types x, x and y give {x=2, y=1}.
     */
    public Map<String, Integer> getCountByType() {
        synchronized (lock) {
            Map<String, Integer> counts = new HashMap<>();
            for (Map.Entry<String, BannerEntry> entry : entries.entrySet()) {
                if (!entry.getValue().isValid())
                    continue;
                Integer count = counts.get(entry.getValue().adType);
                count = count == null ? 1 : count + 1;
                counts.put(entry.getValue().adType, count);
            }
            return counts;
        }
    }
}
