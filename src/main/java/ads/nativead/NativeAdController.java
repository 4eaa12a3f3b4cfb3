/*
 * Runs one request per waterfall item of the native slot. requestAd picks an adapter by ad_type
 * and starts it; the adapter then calls back onAdRequest, onAdLoaded or onAdFailed. Each request's
 * state lives in AdStatusStore under placementId + requestCode: 1 when started, 3 when loaded, 4
 * when failed and 5 when timed out. A callback that finds its key already finished is ignored.
 * Loaded ads go into NativeAdCache, which is also the filter the loop reads, and every outcome
 * goes to the listener passed in the latest requestAd call.
 */
package ads.nativead;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import ads.loop.BaseAdLoader;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseNativeAdapter;
import ads.mediation.loader.AdStateFilter;
import app.ads.control.LoadConfig;
import app.ads.facebook.NativeAdapter;
import app.ads.facebook.NativeBannerAdapter;
import app.ads.mediation.mintegral.MintegralNativeAdapter;
import app.ads.waterfall.AdStatusStore;
import app.core.task.Executors;

/**
 * Loads native ads by type into NativeAdCache and reports each request to the loop; request state
 * lives in AdStatusStore under placementId + requestCode.
 */
public class NativeAdController extends BaseAdLoader implements BaseNativeAdapter.LoadCallback {

    public static volatile NativeAdController instance;

    /**
     * Overwritten by every requestAd call, so timeouts and callbacks of earlier requests report to
     * whichever listener was passed last.
     */
    public LoadListener listener;

    public NativeAdController(Context context, String unitId, String adType, LoadConfig config) {
        super(context, unitId, adType, config);
    }

    /**
     * The context, unit and config of the first call are kept, as with the other loaders.
     */
    public static NativeAdController getInstance(Context context, String unitId, LoadConfig config) {
        // Double-checked locking on the volatile field; later calls ignore their arguments and
        // return the first instance.
        if (instance == null) {
            synchronized (NativeAdController.class) {
                if (instance == null) {
                    instance = new NativeAdController(context, unitId, "native", config);
                }
            }
        }
        return instance;
    }

    @Override
    public AdStateFilter getFilter() {
        return NativeAdCache.getInstance();
    }

    @Override
    public void requestAd(LoadListener listener, Map<String, String> item, Map<String, Object> extras) {
        this.listener = listener;
        // requestCode comes from extras, the same map the adapter later returns from
        // getServerData, so each callback can rebuild the same status key.
        String placementId = item.get("placement_id");
        String adType = item.get("ad_type");
        String requestCode = (String) extras.get("requestCode");
        BaseNativeAdapter ad = null;
        // Switching on a null string would throw, so an empty or missing ad_type skips the switch
        // and is reported as a config error below.
        if (!TextUtils.isEmpty(adType)) {
            switch (adType) {
                case "facebook_native":
                    ad = new NativeAdapter();
                    break;
                case "facebook_nativebanner":
                    ad = new NativeBannerAdapter();
                    break;
                case "mv_native":
                    ad = new MintegralNativeAdapter();
                    break;
                default:
                    break;
            }
        }
        if (ad != null) {
            // The status is set to 1 before load is called, so a callback that fires during load
            // already finds its key in the store.
            AdStatusStore.getInstance().setStatus(placementId + requestCode, 1);
            try {
                ad.load(context, this, extras, item);
            } catch (Exception e) {
                AdStatusStore.getInstance().setStatus(placementId + requestCode, 4);
                listener.onAdResult(placementId, adType, false, false, new LoadError(e.getMessage(), -1), extras);
            }
        } else {
            listener.onAdResult(placementId, adType, false, false, new LoadError("priority config error", -1), extras);
        }
    }

    /**
     * The network request started: arms the timeout of the ad type and reports the start.
     */
    @Override
    public void onAdRequest(final BaseNativeAdapter ad) {
        final Map<String, Object> extras = ad.getServerData();
        final String requestCode = (String) extras.get("requestCode");
        // A request that has already finished or timed out does not arm a new timer or report a
        // start.
        if (!AdStatusStore.getInstance().isLoading(ad.getPlacementId() + requestCode)) {
            return;
        }
        // The timeout is in seconds; a value of 0 or less arms no timer.
        if (getTimeout(ad.getAdType()) > 0) {
            Executors.ioPool.schedule(getTimeout(ad.getAdType()), TimeUnit.SECONDS).execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the timer fires: only a request still loading becomes 5,
                    // so a load that finishes first wins. A timeout reports code -1000 with both
                    // flags true.
                    if (AdStatusStore.getInstance().isLoading(ad.getPlacementId() + requestCode)) {
                        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 5);
                        if (listener != null) {
                            listener.onAdResult(ad.getPlacementId(), ad.getAdType(), true, true, new LoadError("timeOut", -1000), extras);
                        }
                    }
                }
            });
        }
        if (listener != null) {
            listener.onAdStarted(ad.getPlacementId(), ad.getAdType(), extras);
        }
    }

    @Override
    public void onAdLoaded(BaseNativeAdapter ad, boolean fromCache) {
        Map<String, Object> extras = ad.getServerData();
        String requestCode = (String) extras.get("requestCode");
        // A late success after a timeout or failure is dropped, so the cache never holds an ad
        // whose request was already reported as failed.
        if (AdStatusStore.getInstance().isFinished(ad.getPlacementId() + requestCode)) {
            return;
        }
        // The cache is keyed by placement id only, so a new load replaces the previous entry for
        // that placement; gradient and priority are taken from extras.
        NativeAdCache.getInstance().put(ad.getPlacementId(), new NativeAdCache.Entry(ad.getPlacementId(), ad.getAdType(),
                (String) extras.get("gradient"), (Integer) extras.get("priority"), ad, requestCode));
        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 3);
        if (listener != null) {
            listener.onAdResult(ad.getPlacementId(), ad.getAdType(), !fromCache, extras);
        }
    }

    @Override
    public void onAdFailed(BaseNativeAdapter ad, boolean fromCache, LoadError error) {
        Map<String, Object> extras = ad.getServerData();
        String requestCode = (String) extras.get("requestCode");
        if (AdStatusStore.getInstance().isFinished(ad.getPlacementId() + requestCode)) {
            return;
        }
        // Marked failed before reporting, so any later callback for this key returns early at the
        // finished check.
        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 4);
        if (listener != null) {
            listener.onAdResult(ad.getPlacementId(), ad.getAdType(), !fromCache, false, error, extras);
        }
    }
}
