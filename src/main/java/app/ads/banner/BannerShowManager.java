/*
 * Hands out a view for the best cached banner and turns the banner's click and impression events
 * into reports through BaseAdManager. showAd takes BannerCache's best valid entry and sets this
 * manager as the adapter's callback. It also registers the adapter's view listener with
 * AdColonyManager under the placement id, then wraps the adapter's view in a new
 * AdColonyBannerView. A successful show records the provider and state callback and reports
 * success; otherwise it reports "No View" or "No Ready" and returns null. The event methods store
 * the provider they get, so getAdType and getGradient follow the latest banner.
 */
package app.ads.banner;

import app.ads.core.AdStateCallback;
import app.ads.waterfall.BaseAdManager;

import ads.mediation.core.AdProvider;

import mediation.adcolony.AdColonyBannerAdapter;
import mediation.adcolony.AdColonyBannerView;
import mediation.adcolony.AdColonyManager;
import mediation.adcolony.BannerVisibilityHandler;

import android.view.View;

import java.util.Map;

public class BannerShowManager extends BaseAdManager implements AdProvider.ProviderCallback {
    public static volatile BannerShowManager instance;
    /**
     * The provider last shown or reported on; getAdType and getGradient cast it to
     * AdColonyBannerAdapter.
     */
    public AdProvider ad;

    /**
     * The unit id only takes effect on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static BannerShowManager getInstance(String unitId) {
        if (instance == null) {
            synchronized (BannerShowManager.class) {
                if (instance == null) {
                    instance = new BannerShowManager(unitId);
                }
            }
        }
        return instance;
    }

    @Override
    public String getAdType() {
        // Returns an empty string, not null, when no banner has been set.
        if (ad == null)
            return "";
        return ((AdColonyBannerAdapter) ad).adType;
    }

    @Override
    public String getGradient() {
        if (ad != null) {
            return (String) ((AdColonyBannerAdapter) ad).extras.get("gradient");
        }
        return null;
    }

    /**
     * Stores the provider before reporting, so getAdType and getGradient already reflect it during
     * the report.
     */
    public void onClicked(AdProvider ad) {
        this.ad = ad;
        AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
        super.reportClick(
                adapter.placementId,
                adapter.adType,
                (String) adapter.extras.get("requestCode"),
                (String) adapter.extras.get("loopRequestCode")
        );
    }

    /**
     * Like onClicked, stores the provider first, so the type and gradient getters match the
     * impression being reported.
     */
    public void onImpression(AdProvider ad) {
        this.ad = ad;
        AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
        super.reportImpression(
                adapter.placementId,
                adapter.adType,
                (String) adapter.extras.get("requestCode"),
                (String) adapter.extras.get("loopRequestCode")
        );
    }

    public BannerShowManager(String unitId) {
        super(unitId);
    }

    /**
     * True when the cache holds any valid entry; nothing is shown or reported.
     */
    public boolean isReady() {
        BannerEntry best = BannerCache.getInstance().getBestEntry();
        return best != null;
    }

    public View showAd(AdStateCallback callback, AdColonyBannerView.BannerViewListener listener, Map<String, String> config) {
        super.applyConfig(config);

        AdColonyBannerView view;
        String placementId;
        String adType;
        String requestCode;
        String loopRequestCode;
        String msg;

        BannerEntry entry = BannerCache.getInstance().getBestEntry();
        // The per-type counts are taken before the view is built, so the report reflects the cache
        // at this moment.
        Map<String, Integer> map = BannerCache.getInstance().getCountByType();
        if (entry != null) {
            AdProvider ad = entry.ad;
            AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
            requestCode = (String) adapter.extras.get("requestCode");
            loopRequestCode = (String) adapter.extras.get("loopRequestCode");
            // Repeats the view and destroyed tests of BannerEntry.isValid on the chosen adapter;
            // if either test fails, the result is the "No View" failure.
            if (adapter.adView == null || adapter.destroyed) {
                view = null;
            } else {
                // The listener registration and the callback assignment happen before the view is
                // built, and each successful call creates a new AdColonyBannerView around the same
                // adView.
                AdColonyManager.getInstance().viewListeners.put(adapter.placementId, adapter.adViewListener);
                adapter.callback = this;
                adapter.bannerView = new AdColonyBannerView(adapter.context, adapter.adView, new BannerVisibilityHandler(adapter));
                view = adapter.bannerView;
            }
            if (view != null) {
                this.ad = ad;
                // callback is the inherited field and is set only on success.
                this.callback = callback;
                super.reportResult(adapter.placementId, adapter.adType, true, null, map, requestCode, loopRequestCode);
                return view;
            }
            super.applyConfig(config);
            placementId = adapter.placementId;
            adType = adapter.adType;
            msg = "No View";
        } else {
            super.applyConfig(config);
            placementId = "";
            adType = "";
            msg = "No Ready";
            requestCode = "";
            loopRequestCode = "";
        }
        // With no entry, placement, type and both codes are empty strings in the failure report.
        super.reportResult(placementId, adType, false, msg, map, requestCode, loopRequestCode);
        return null;
    }
}
