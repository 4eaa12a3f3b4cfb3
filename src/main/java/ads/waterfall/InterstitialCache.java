/*
 * Keeps the loaded interstitial entries of the process in one shared instance, keyed by the string
 * given to put, and answers questions about them for the loader and the show manager. Every read
 * or write of the map runs under lock, so loader callbacks that add entries and show-time lookups
 * do not interleave. Validity is not stored: each query asks the entry's isValid. An entry that
 * has been used or is no longer ready therefore drops out of getBestEntry and getCountByType
 * without being removed, and stays in the map until removeExpired purges it.
 */
package ads.waterfall;

import ads.mediation.loader.AdStateFilter;

import android.annotation.SuppressLint;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.SdkBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialCache implements AdStateFilter {
    public static volatile InterstitialCache instance;

    /**
     * Double-checked creation: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from both creating one.
     */
    public static InterstitialCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new InterstitialCache();
                }
            }
        }
        return instance;
    }

    /**
     * Every method here that reads or changes entries synchronizes on this object, so iteration
     * never overlaps a put from another thread.
     */
    public final Object lock = new Object();
    @SuppressLint("UseSparseArrays")
    public Map<String, InterstitialEntry> entries = new HashMap<>();

    /**
     * Returns the valid entry with the lowest priority number, or null when none qualifies. While
     * CryptoUtils.isNetworkAvailable returns false, entries whose networkName contains any of the
     * four substrings below are skipped.
     */
    public InterstitialEntry getBestEntry() {
        synchronized (lock) {
            InterstitialEntry bestEntry = null;
            // Network state is read once per call, so every entry in this pass is judged against
            // the same answer.
            boolean isOnline = CryptoUtils.isNetworkAvailable(SdkBridge.getInstance().context);
            for (Map.Entry<String, InterstitialEntry> entry : entries.entrySet()) {
                if (!entry.getValue().isValid())
                    continue;
                if (!isOnline && (entry.getValue().networkName.contains("ironsource") ||
                        entry.getValue().networkName.contains("chart") ||
                        entry.getValue().networkName.contains("mv") ||
                        entry.getValue().networkName.contains("adcolony")))
                    continue;
                // Keeps the current best unless the new entry's priority is strictly lower, so on
                // a tie the entry met first in HashMap iteration order wins; with priorities 3, 1,
                // 1 the result is whichever priority-1 entry comes first.
                bestEntry = bestEntry != null && bestEntry.priority <= entry.getValue().priority
                        ? bestEntry
                        : entry.getValue();
            }
            return bestEntry;
        }
    }

    // True when every valid entry belongs to one of the networks that getBestEntry skips while offline.
    public boolean hasOnlyFallback() {
        synchronized (lock) {
            List<InterstitialEntry> list2 = new ArrayList<>();
            List<InterstitialEntry> list1 = new ArrayList<>();
            for (Map.Entry<String, InterstitialEntry> entry : entries.entrySet()) {
                if (!entry.getValue().isValid())
                    continue;
                if (!entry.getValue().networkName.contains("ironsource") &&
                        !entry.getValue().networkName.contains("chart") &&
                        !entry.getValue().networkName.contains("mv") &&
                        !entry.getValue().networkName.contains("adcolony"))
                    list2.add(entry.getValue());
                else list1.add(entry.getValue());
            }
            // Both lists empty, as with an empty cache, gives false; a single valid entry whose
            // networkName contains one of the substrings, with no other valid entry, gives true.
            return list2.size() == 0 && list1.size() > 0;
        }
    }

    @Override
    public int getSize() {
        synchronized (lock) {
            return entries.size();
        }
    }

    /**
     * A second put with the same key replaces the earlier entry, so only the latest entry per key
     * is kept.
     */
    public void put(String key, InterstitialEntry value) {
        synchronized (lock) {
            entries.put(key, value);
        }
    }

    /**
     * Counts every stored entry whose adType equals the argument, valid or not; an entry with a
     * null adType makes this throw NullPointerException.
     */
    @Override
    public int countByAdType(String adType) {
        synchronized (lock) {
            List<InterstitialEntry> list = new ArrayList<>();
            for (Map.Entry<String, InterstitialEntry> entry : entries.entrySet()) {
                if (entry.getValue().adType.equals(adType)) {
                    list.add(entry.getValue());
                }
            }
            return list.size();
        }
    }

    /**
     * Substring match on networkName over all entries, valid or not, so one argument can count
     * entries from several differently named networks.
     */
    public int countByNetwork(String network) {
        synchronized (lock) {
            List<InterstitialEntry> list = new ArrayList<>();
            for (Map.Entry<String, InterstitialEntry> entry : entries.entrySet()) {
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
            InterstitialEntry entry = entries.get(key);
            return entry != null && entry.isValid();
        }
    }

    /**
     * Collects the invalid entries first and removes them after the loop, because changing the
     * HashMap while iterating its entrySet would throw ConcurrentModificationException; removeAll
     * on values() then drops every mapping whose value is in the list.
     */
    @Override
    public void removeExpired() {
        synchronized (lock) {
            List<InterstitialEntry> keys = new ArrayList<>();
            for (Map.Entry<String, InterstitialEntry> entry : entries.entrySet()) {
                if (!entry.getValue().isValid()) {
                    keys.add(entry.getValue());
                }
            }
            entries.values().removeAll(keys);
        }
    }

    /**
     * Returns a fresh map from adType to the number of valid entries of that type; two valid
     * entries of type a plus one invalid one give {a=2}, and an empty map comes back when nothing
     * is valid.
     */
    public Map<String, Integer> getCountByType() {
        synchronized (lock) {
            Map<String, Integer> counts = new HashMap<>();
            for (Map.Entry<String, InterstitialEntry> entry : entries.entrySet()) {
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
