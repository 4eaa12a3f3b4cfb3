package ads.nativead;

import android.view.View;

import com.calnorex.R;

import java.util.Map;

import ads.mediation.core.BaseNativeAdapter;
import ads.mediation.core.NativeViewConfig;
import app.ads.core.AdStateCallback;
import app.ads.waterfall.BaseAdManager;

/**
 * Shows the best cached native ad in the layout of its network and size, and forwards its click
 * and impression as reports; one shared instance per process.
 */
public class NativeAdManager extends BaseAdManager implements BaseNativeAdapter.ShowCallback {

    public static volatile NativeAdManager instance;

    public BaseNativeAdapter ad;

    public NativeAdManager(String unitId) {
        super(unitId);
    }

    /**
     * The unit of the first call is kept.
     */
    public static NativeAdManager getInstance(String unitId) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(unitId);
                }
            }
        }
        return instance;
    }

    @Override
    public String getAdType() {
        // Before any ad is shown this is empty, not null.
        return ad == null ? "" : ad.getAdType();
    }

    @Override
    public String getGradient() {
        // Gradient of the ad last shown, clicked or seen.
        return ad == null ? null : (String) ad.getServerData().get("gradient");
    }

    public boolean isReady() {
        // Counts only valid entries, and removes no expired ones.
        return NativeAdCache.getInstance().getBestEntry() != null;
    }

    /**
     * The view of the best cached native ad, sized for sizeDp, or null when none can be shown; a
     * result is reported on every path.
     */
    public View showAd(AdStateCallback callback, Map<String, String> config, int sizeDp) {
        applyConfig(config);
        NativeAdCache.Entry entry = NativeAdCache.getInstance().getBestEntry();
        // Counted before the show, so the report holds the cache as it was before it.
        Map<String, Integer> counts = NativeAdCache.getInstance().getCountByType();
        if (entry == null) {
            // With nothing ready, the report is a failed show with empty ids.
            reportResult("", "", false, "No Ready", counts, "", "");
            return null;
        }
        String requestCode = (String) entry.ad.getServerData().get("requestCode");
        String loopRequestCode = (String) entry.ad.getServerData().get("loopRequestCode");
        // The layout follows the network name, which is the ad type, not the gradient.
        View view = entry.ad.createView(this, layoutFor(entry.networkName, sizeDp));
        if (view == null) {
            reportResult(entry.placementId, entry.networkName, false, "No View", counts, requestCode, loopRequestCode);
            return null;
        }
        // As with banners, a native show has no end, so it is not gated like the fullscreen ones.
        ad = entry.ad;
        // ad and callback change only on a successful show; a failed show keeps the earlier ones.
        this.callback = callback;
        reportResult(entry.placementId, entry.networkName, true, null, counts, requestCode, loopRequestCode);
        return view;
    }

    /**
     * The layout of the network's native ads: Mintegral ones use the mv rectangles, others the
     * facebook rectangles, or the small row below 250 dp. A rectangle is the widest that fits
     * sizeDp, at least 250.
     */
    public static NativeViewConfig layoutFor(String adType, int sizeDp) {
        boolean mv = adType != null && adType.startsWith("mv");
        NativeViewConfig config = new NativeViewConfig();
        // Example: sizeDp 320 gives the 300 rectangle for both networks. At sizeDp 200 facebook
        // gets the small row and mv gets the 250 rectangle.
        if (!mv && sizeDp < 250) {
            config.layoutId = R.layout.native_ad_small;
        } else if (sizeDp >= 400) {
            config.layoutId = mv ? R.layout.native_ad_mv_rectangle_400 : R.layout.native_ad_facebook_rectangle_400;
        } else if (sizeDp >= 350) {
            config.layoutId = mv ? R.layout.native_ad_mv_rectangle_350 : R.layout.native_ad_facebook_rectangle_350;
        } else if (sizeDp >= 300) {
            config.layoutId = mv ? R.layout.native_ad_mv_rectangle_300 : R.layout.native_ad_facebook_rectangle_300;
        } else {
            config.layoutId = mv ? R.layout.native_ad_mv_rectangle_250 : R.layout.native_ad_facebook_rectangle_250;
        }
        // One set of view ids serves every layout, so each layout must contain all of them.
        config.coverId = R.id.native_main_image;
        config.titleId = R.id.native_title;
        config.iconId = R.id.native_icon_image;
        config.bodyId = R.id.native_ad_name;
        config.buttonId = R.id.native_call_Action;
        config.adChoicesId = R.id.native_privacy_information_icon_image;
        return config;
    }

    /**
     * Called by the network adapter when the ad is clicked.
     */
    @Override
    public void onNativeAdClicked(BaseNativeAdapter adapter) {
        // A click or impression makes this the current ad, which changes getAdType and
        // getGradient.
        ad = adapter;
        Map<String, Object> extras = adapter.getServerData();
        reportClick(adapter.getPlacementId(), adapter.getAdType(), (String) extras.get("requestCode"), (String) extras.get("loopRequestCode"));
    }

    /**
     * Called by the network adapter when the ad is seen.
     */
    @Override
    public void onNativeAdImpression(BaseNativeAdapter adapter) {
        ad = adapter;
        Map<String, Object> extras = adapter.getServerData();
        reportImpression(adapter.getPlacementId(), adapter.getAdType(), (String) extras.get("requestCode"), (String) extras.get("loopRequestCode"));
    }
}
