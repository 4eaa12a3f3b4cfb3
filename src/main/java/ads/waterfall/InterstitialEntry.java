/*
 * Wraps one loaded interstitial with the placement, network name, type, priority and request id
 * the loader recorded, and decides whether it can still be shown.
 */
package ads.waterfall;

import app.ads.waterfall.AdStatusStore;

import ads.mediation.core.AdInstance;

public class InterstitialEntry implements Comparable {
    public final String adId;

    public String placementId;
    public String networkName;
    public String adType;
    public int priority;
    public AdInstance ad;

    public InterstitialEntry(String placementId, String networkName, String adType, int priority, AdInstance ad, String adId) {
        this.placementId = placementId;
        this.networkName = networkName;
        this.adType = adType;
        this.priority = priority;
        this.adId = adId;
        this.ad = ad;
    }

    public boolean isValid() {
        // Reads the field once, so the null check and isReady act on the same reference even if ad
        // is reassigned meanwhile.
        AdInstance ad = this.ad;
        return ad != null && ad.isReady() && !AdStatusStore.getInstance().isUsed(placementId + adId);
    }

    @Override
    public int compareTo(Object o) {
        InterstitialEntry obj = (InterstitialEntry) o;
        return priority - obj.priority;
    }
}
