/*
 * Records one loaded banner with its placement, network name, type, priority and request id, and
 * decides whether it can still be shown.
 */
package app.ads.banner;

import app.ads.waterfall.AdStatusStore;

import ads.mediation.core.AdProvider;

import mediation.adcolony.AdColonyBannerAdapter;

public class BannerEntry implements Comparable {
    public final String adId;

    public String placementId;
    public String networkName;
    public String adType;
    public int priority;
    public AdProvider ad;

    public BannerEntry(String placementId, String networkName, String adType, int priority, AdProvider ad, String adId) {
        this.placementId = placementId;
        this.networkName = networkName;
        this.adType = adType;
        this.priority = priority;
        this.adId = adId;
        this.ad = ad;
    }

    public boolean isValid() {
        AdProvider ad = this.ad;
        boolean valid = false;
        if (ad != null) {
            // Precondition: ad must be an AdColonyBannerAdapter, because any other provider type
            // makes this cast throw ClassCastException.
            AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
            // Valid only while the adapter still has its view, has not been destroyed, and the
            // request is not marked used under placementId + adId.
            if (adapter.adView != null && !adapter.destroyed
                    && !AdStatusStore.getInstance().isUsed(placementId + adId)) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public int compareTo(Object o) {
        BannerEntry obj = (BannerEntry) o;
        return priority - obj.priority;
    }
}
