/*
 * Holds one pooled ad: the adapter that loaded it, plus the placement, type, gradient and priority
 * from its config. It is available only while the adapter exists and is ready, and AdStatusStore
 * has not marked placementId + requestCode as used. compareTo puts lower priority numbers first.
 */
package app.ads.registry;

import ads.mediation.core.ActivityAdapter;
import app.ads.waterfall.AdStatusStore;

public class PriorityAd implements Comparable {

    public String placementId;
    public int priority;
    public String adType;
    public String gradient;
    public final String requestCode;

    public ActivityAdapter adapter;

    @Override
    public int compareTo(Object o) {
        return this.priority - ((PriorityAd)o).priority;
    }

    // Constructors
    public PriorityAd(String placementId, String adType, String gradient, int priority, ActivityAdapter adapter, String requestCode) {
        this.placementId = placementId;
        this.adType = adType;
        this.gradient = gradient;
        this.priority = priority;
        this.requestCode = requestCode;
        this.adapter = adapter;
    }

    public boolean isAvailable() {
        return adapter != null && adapter.isReady() && !AdStatusStore.getInstance().isUsed(placementId + requestCode);
    }
}
