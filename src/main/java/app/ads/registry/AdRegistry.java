/*
 * Keeps the pool of loaded ads keyed by placement id, which RewardedLoader fills and
 * RewardedShowManager draws from. Every read and write holds the same lock. getBestAd,
 * hasOnlyRestrictedAds and getReadyCounts look only at entries whose isAvailable holds. getSize,
 * countByAdType and countByNetwork count every stored entry.
 */
package app.ads.registry;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.SdkBridge;
import ads.mediation.loader.AdStateFilter;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRegistry implements AdStateFilter {

    public static volatile AdRegistry instance = null;

    public final Object lock = new Object();

    /**
     * One entry per placement id; addAd replaces any earlier ad stored for the same id.
     */
    @SuppressLint("UseSparseArrays")
    public Map<String, PriorityAd> adsByKey = new HashMap<>();


    @Override
    public int getSize() {
        synchronized (lock) {
            return adsByKey.size();
        }
    }

    @Override
    public boolean isAvailable(String placementId) {
        synchronized (lock) {
            PriorityAd ad = adsByKey.get(placementId);
            return ad != null && ad.isAvailable();
        }
    }

    /**
     * Counts stored entries whose gradient equals the argument exactly, available or not.
     */
    @Override
    public int countByAdType(String gradient) {
        synchronized (lock) {
            List<PriorityAd> groups = new ArrayList<>();

            for (Map.Entry<String, PriorityAd> entry : adsByKey.entrySet()) {
                if (entry.getValue().gradient.equals(gradient)) {
                    groups.add(entry.getValue());
                }
            }

            return groups.size();
        }
    }

    /**
     * Matches adType by substring, so an argument of "rewarded" counts both "unity_rewarded" and
     * "applovin_rewarded" entries.
     */
    public int countByNetwork(String adType) {
        synchronized (lock) {
            List<PriorityAd> groups = new ArrayList<>();

            for (Map.Entry<String, PriorityAd> entry : adsByKey.entrySet()) {
                if (entry.getValue().adType.contains(adType)) {
                    groups.add(entry.getValue());
                }
            }

            return groups.size();
        }
    }

    /**
     * Returns the available ad with the smallest priority number, e.g. priorities 3, 1 and 2 give
     * the one with 1. When offline, types containing ironsource, chart or adcolony are skipped; &&
     * binds tighter than ||, so an entry is skipped if it is not available, or if it is offline
     * and restricted. On a tie the first entry met in HashMap order wins; the result is null if
     * nothing qualifies.
     */
    public PriorityAd getBestAd() {
        synchronized (lock) {
            boolean isNetworkAvailable = CryptoUtils.isNetworkAvailable(SdkBridge.getInstance().context);
            PriorityAd bestAd = null;

            for (Map.Entry<String, PriorityAd> entry : adsByKey.entrySet()) {
                if (!entry.getValue().isAvailable() || !isNetworkAvailable && (
                        entry.getValue().adType.contains("ironsource")
                                || entry.getValue().adType.contains("chart") || entry.getValue().adType.contains("adcolony"))
                ) {

                } else {
                    if (bestAd == null) {
                        bestAd = entry.getValue();
                    } else if (bestAd.priority > entry.getValue().priority) {
                        bestAd = entry.getValue();
                    }
                }
            }

            return bestAd;
        }
    }

    /**
     * True when at least one ad is available and every available ad is of the ironsource, chart or
     * adcolony types; with no available ads it returns false.
     */
    public boolean hasOnlyRestrictedAds() {
        synchronized (lock) {
            List<PriorityAd> ads = new ArrayList<>();
            List<PriorityAd> internalAds = new ArrayList<>();

            for (Map.Entry<String, PriorityAd> entry : adsByKey.entrySet()) {
                if (!entry.getValue().isAvailable()) {

                } else {
                    if (!entry.getValue().adType.contains("ironsource") && !entry.getValue().adType.contains("chart")
                            && !entry.getValue().adType.contains("adcolony")) {
                        ads.add(entry.getValue());
                    } else {
                        internalAds.add(entry.getValue());
                    }
                }
            }

            return ads.size() == 0 && internalAds.size() > 0;
        }
    }

    /**
     * Counts available ads per gradient, e.g. two ready ads in gradient "a" and one in "b" give
     * {a=2, b=1}.
     */
    public Map<String, Integer> getReadyCounts() {
        synchronized (lock) {
            Map<String, Integer> counts = new HashMap<>();

            for (Map.Entry<String, PriorityAd> entry : adsByKey.entrySet()) {
                if (!entry.getValue().isAvailable()) {

                } else {
                    Integer prevCount = counts.get(entry.getValue().gradient);
                    Integer count = prevCount == null ? 1 : prevCount + 1;

                    counts.put(entry.getValue().gradient, count);
                }
            }

            return counts;
        }
    }


    public void addAd(String placementId, PriorityAd ad) {
        synchronized (lock) {
            adsByKey.put(placementId, ad);
        }
    }

    /**
     * Collects unavailable entries first and removes them afterwards, since removing inside the
     * entrySet loop would break the iteration; removeAll on values() drops each entry whose value
     * is in the list.
     */
    @Override
    public void removeExpired() {
        synchronized (lock) {
            List<PriorityAd> ads = new ArrayList<>();

            for (Map.Entry<String, PriorityAd> entry : adsByKey.entrySet()) {
                if (!entry.getValue().isAvailable()) {
                    ads.add(entry.getValue());
                }
            }

            adsByKey.values().removeAll(ads);
        }
    }

    // Constructors
    public AdRegistry() { }

    /**
     * Double-checked locking yields one registry, shared by the loader and the show manager.
     */
    public static AdRegistry getInstance() {
        if (null == instance) {
            synchronized (AdRegistry.class) {
                if (null == instance) {
                    instance = new AdRegistry();
                }
            }
        }

        return instance;
    }
}
