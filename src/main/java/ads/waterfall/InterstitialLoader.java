/*
 * Loads interstitials through the AdInstance found for an ad type and records each request's state
 * in AdStatusStore under placementId + requestCode, which every callback and the timeout task
 * consult before acting. A request starts with requestAd, which passes this loader to load as its
 * callback. onLoadStarted may schedule a timeout, and onLoadResult or onLoadFailed then settle the
 * request. The isFinished and isLoading guards decide whether a later callback or the timeout
 * still reports anything. Loaded ads go into InterstitialCache, where InterstitialShowManager
 * picks them up.
 */
package ads.waterfall;

import app.core.task.Executors;
import ads.mediation.loader.AdStateFilter;
import app.ads.waterfall.AdStatusStore;

import ads.loop.BaseAdLoader;
import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import app.abtest.crypto.CryptoUtils;
import app.ads.control.LoadConfig;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InterstitialLoader extends BaseAdLoader implements AdInstance.LoadCallback {
    public static volatile InterstitialLoader instance;
    /**
     * Shared by all requests: each requestAd overwrites it, so callbacks from an earlier request
     * report to the most recent listener.
     */
    public BaseAdLoader.LoadListener listener;

    public InterstitialLoader(Context context, String unitId, String adType, LoadConfig config) {
        super(context, unitId, adType, config);
    }

    /**
     * Only the first call's context, id and config are used, and the type is fixed to "ins".
     */
    public static InterstitialLoader getInstance(Context context, String id, LoadConfig config) {
        if (instance == null) {
            synchronized (InterstitialLoader.class) {
                if (instance == null) {
                    instance = new InterstitialLoader(context, id, "ins", config);
                }
            }
        }
        return instance;
    }

    @Override
    public AdStateFilter getFilter() {
        return InterstitialCache.getInstance();
    }

    @Override
    public void requestAd(LoadListener listener, Map<String, String> item, Map<String, Object> extras) {
        this.listener = listener;
        String placementId = item.get("placement_id");
        String adType = item.get("ad_type");
        String requestCode = (String) extras.get("requestCode");
        // A null instance means no loader is known for this ad type; the request is then reported
        // as failed without any status being recorded.
        AdInstance ad = CryptoUtils.findInstance(adType);
        if (ad != null) {
            // The status is written before load, so it is already in place if load calls back
            // before returning; every callback looks it up under this same key.
            AdStatusStore.getInstance().setStatus(placementId + requestCode, 1);
            try {
                ad.load(context, this, extras, item);
            } catch (Exception e) {
                // A failure thrown by load is marked failed first, so a timeout or late callback
                // for it is ignored.
                AdStatusStore.getInstance().setStatus(placementId + requestCode, 4);
                listener.onAdResult(placementId, adType, false, false, new LoadError(e.getMessage(), -1), extras);
            }
        } else {
            listener.onAdResult(placementId, adType, false, false, new LoadError("priority config error", -1), extras);
        }
    }

    @Override
    public void onLoadStarted(AdInstance ad) {
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");

        // A request that has already moved past loading gets neither a timeout nor an onAdStarted
        // report.
        if (!AdStatusStore.getInstance().isLoading(ad.getPlacementId() + requestCode)) {
            return;
        }
        // A timeout of zero or less schedules nothing; otherwise the task runs after that many
        // seconds.
        if (getTimeout(ad.getAdType()) > 0) {
            Executors.ioPool.schedule(getTimeout(ad.getAdType()), TimeUnit.SECONDS).execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked when the task fires, because a result or failure may have
                            // arrived during the wait; only a request that is still loading is
                            // marked 5 and reported as a timeout.
                            if (AdStatusStore.getInstance().isLoading(ad.getPlacementId() + requestCode)) {
                                AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 5);
                                if (listener != null) {
                                    listener.onAdResult(ad.getPlacementId(), ad.getAdType(), true, true, new LoadError("timeOut", -1000), extras);
                                }
                            }
                        }
                    }
            );
        }
        if (listener != null) {
            listener.onAdStarted(ad.getPlacementId(), ad.getAdType(), extras);
        }
    }

    @Override
    public void onLoadResult(AdInstance ad, boolean onlyCache) {
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");

        String gradient = (String) extras.get("gradient");
        // The cast unboxes the stored value, so a request whose extras lack priority throws
        // NullPointerException here, before the isFinished check.
        int priority = (int) extras.get("priority");

        if (AdStatusStore.getInstance().isFinished(ad.getPlacementId() + requestCode)) {
            return;
        }
        // The ad type is stored as networkName and the gradient as adType, and these are the
        // fields that InterstitialCache's filters and counts match on.
        InterstitialEntry entry = new InterstitialEntry(ad.getPlacementId(), ad.getAdType(), gradient, priority, ad, requestCode);
        // Keyed by placement id, so a newer load for the same placement replaces the cached entry.
        InterstitialCache.getInstance().put(ad.getPlacementId(), entry);

        // The entry's isUsed lookup uses the same placementId + requestCode key that this status
        // is written under.
        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 3);
        if (listener != null) {
            listener.onAdResult(ad.getPlacementId(), ad.getAdType(), !onlyCache, extras);
        }
    }

    @Override
    public void onLoadFailed(AdInstance ad, boolean onlyCache, LoadError adError) {
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        if (AdStatusStore.getInstance().isFinished(ad.getPlacementId() + requestCode)) {
            return;
        }

        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 4);
        if (listener != null) {
            listener.onAdResult(ad.getPlacementId(), ad.getAdType(), !onlyCache, false, adError, extras);
        }
    }
}
