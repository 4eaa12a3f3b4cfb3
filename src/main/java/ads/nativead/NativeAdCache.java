package ads.nativead;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.mediation.core.BaseNativeAdapter;
import ads.mediation.loader.AdStateFilter;
import app.ads.waterfall.AdStatusStore;

/**
 * Loaded native ads keyed by placement id; a lower priority value ranks higher. Every access holds
 * the same lock.
 */
public class NativeAdCache implements AdStateFilter {

    public static volatile NativeAdCache instance;

    public static NativeAdCache getInstance() {
        if (instance == null) {
            synchronized (NativeAdCache.class) {
                if (instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * One loaded native ad: networkName is the ad type, adType the gradient, adId the request
     * code, as in the interstitial and banner caches.
     */
    public static class Entry {
        public final String placementId;
        public final String networkName;
        public final String adType;
        public final int priority;
        public final BaseNativeAdapter ad;
        public final String adId;

        public Entry(String placementId, String networkName, String adType, int priority, BaseNativeAdapter ad, String adId) {
            this.placementId = placementId;
            this.networkName = networkName;
            this.adType = adType;
            this.priority = priority;
            this.ad = ad;
            this.adId = adId;
        }

        /**
         * Valid while the network still holds the ad and it has not been shown.
         */
        public boolean isValid() {
            // The used mark is keyed by placement id plus request code, the key the controller
            // keeps statuses under. A shown ad therefore stops being valid.
            return ad != null && ad.isReady() && !AdStatusStore.getInstance().isUsed(placementId + adId);
        }
    }

    public final Object lock = new Object();
    @SuppressLint("UseSparseArrays")
    public Map<String, Entry> entries = new HashMap<>();

    public void put(String placementId, Entry entry) {
        synchronized (lock) {
            // One entry per placement: a new load for the same placement replaces the earlier ad.
            entries.put(placementId, entry);
        }
    }

    /**
     * The valid entry with the lowest priority value; on a tie the first met stays.
     */
    public Entry getBestEntry() {
        synchronized (lock) {
            Entry best = null;
            for (Entry entry : entries.values()) {
                // Strict less-than keeps the first of equal priorities, and HashMap iteration
                // order decides which one comes first.
                if (entry.isValid() && (best == null || entry.priority < best.priority)) {
                    best = entry;
                }
            }
            return best;
        }
    }

    @Override
    public int getSize() {
        synchronized (lock) {
            // Expired entries count too, until removeExpired runs.
            return entries.size();
        }
    }

    @Override
    public boolean isAvailable(String placementId) {
        synchronized (lock) {
            Entry entry = entries.get(placementId);
            return entry != null && entry.isValid();
        }
    }

    @Override
    public int countByAdType(String gradient) {
        synchronized (lock) {
            int count = 0;
            for (Entry entry : entries.values()) {
                // Counts invalid entries too, unlike getCountByType. Here adType holds the
                // gradient.
                if (entry.adType.equals(gradient)) {
                    count++;
                }
            }
            return count;
        }
    }

    public int countByNetwork(String network) {
        synchronized (lock) {
            int count = 0;
            for (Entry entry : entries.values()) {
                // Substring match, so "facebook" counts both facebook_native and
                // facebook_nativebanner entries.
                if (entry.networkName.contains(network)) {
                    count++;
                }
            }
            return count;
        }
    }

    @Override
    public void removeExpired() {
        synchronized (lock) {
            List<Entry> expired = new ArrayList<>();
            for (Entry entry : entries.values()) {
                if (!entry.isValid()) {
                    expired.add(entry);
                }
            }
            // Collecting first avoids changing the map while iterating it. Removal through the
            // values view drops every mapping whose value is in the list.
            entries.values().removeAll(expired);
        }
    }

    /**
     * Valid entries per gradient; each call returns a new map.
     */
    public Map<String, Integer> getCountByType() {
        synchronized (lock) {
            Map<String, Integer> counts = new HashMap<>();
            for (Entry entry : entries.values()) {
                if (entry.isValid()) {
                    // Keyed by gradient. A gradient with no valid entry is absent, not 0.
                    Integer count = counts.get(entry.adType);
                    counts.put(entry.adType, count == null ? 1 : count + 1);
                }
            }
            return counts;
        }
    }
}
