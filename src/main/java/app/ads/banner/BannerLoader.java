/*
 * Loads banners and tracks each request's state in AdStatusStore under placementId + requestCode.
 * requestAd creates the adapter for a supported ad type and starts its load with this loader as
 * the callback. startTimeout, onAdLoaded and onAdFailed are the callbacks, and each of them checks
 * the stored status before acting. A loaded banner is stored in BannerCache for BannerShowManager.
 * Every callback casts the provider to AdColonyBannerAdapter to read its placement, type and
 * extras.
 */
package app.ads.banner;

import app.core.task.Executors;
import ads.mediation.loader.AdStateFilter;
import app.ads.waterfall.AdStatusStore;

import ads.loop.BaseAdLoader;
import ads.mediation.core.LoadError;
import ads.mediation.core.AdProvider;

import app.ads.control.LoadConfig;

import mediation.adcolony.AdColonyBannerAdapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BannerLoader extends BaseAdLoader implements AdProvider.LoadCallback {
    public static volatile BannerLoader instance;
    /**
     * Shared across requests: the last requestAd call decides which listener every later callback
     * reports to.
     */
    public LoadListener listener;

    public BannerLoader(Context context, String unitId, String adType, LoadConfig config) {
        super(context, unitId, adType, config);
    }

    /**
     * Later calls return the first instance and ignore their arguments; the type is fixed to
     * "ban".
     */
    public static BannerLoader getInstance(Context context, String id, LoadConfig config) {
        if (instance == null) {
            synchronized (BannerLoader.class) {
                if (instance == null) {
                    instance = new BannerLoader(context, id, "ban", config);
                }
            }
        }
        return instance;
    }

    @Override
    public AdStateFilter getFilter() {
        return BannerCache.getInstance();
    }

    @Override
    public void requestAd(LoadListener listener, Map<String, String> item, Map<String, Object> extras) {
        this.listener = listener;
        AdProvider ad = null;
        String placementId = item.get("placement_id");
        String adType = item.get("ad_type");
        String requestCode = (String) extras.get("requestCode");
        // The isEmpty check keeps a null ad type out of the switch, which would throw on null;
        // only "adcolony_ban" yields an adapter, so any other type leaves ad null.
        if (!TextUtils.isEmpty(adType)) {
            switch (adType) {
                case "adcolony_ban":
                    ad = new AdColonyBannerAdapter();
                    break;
            }
        }
        if (ad != null) {
            // Status is written before load, so a callback made during load already finds it under
            // this key.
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
            // Reported as a failure without a status entry, so no timeout or later callback is
            // tied to it.
            listener.onAdResult(placementId, adType, false, false, new LoadError("priority config error", -1), extras);
        }
    }

    @Override
    public void onAdLoaded(AdProvider ad, boolean onlyCache) {
        AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
        Map<String, Object> extras = adapter.extras;
        String requestCode = (String) extras.get("requestCode");

        String gradient = (String) extras.get("gradient");
        // Unboxing a missing priority throws NullPointerException before the isFinished check.
        int priority = (int) extras.get("priority");

        if (AdStatusStore.getInstance().isFinished(adapter.placementId + requestCode)) {
            return;
        }
        String placementId = adapter.placementId;
        // The adapter's ad type becomes networkName and the gradient becomes adType, which are the
        // fields BannerCache filters and counts on.
        BannerEntry entry = new BannerEntry(placementId, adapter.adType, gradient, priority, ad, requestCode);
        // Keyed by placement id, so a newer banner for the same placement replaces the old entry.
        BannerCache.getInstance().put(placementId, entry);

        AdStatusStore.getInstance().setStatus(adapter.placementId + requestCode, 3);
        if (listener != null) {
            // Success goes through the four-argument onAdResult, whose flag is the negation of
            // onlyCache.
            listener.onAdResult(adapter.placementId, adapter.adType, !onlyCache, extras);
        }
    }

    @Override
    public void onAdFailed(AdProvider ad, boolean onlyCache, LoadError adError) {
        AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
        Map<String, Object> extras = adapter.extras;
        String requestCode = (String) extras.get("requestCode");
        if (AdStatusStore.getInstance().isFinished(adapter.placementId + requestCode)) {
            return;
        }

        AdStatusStore.getInstance().setStatus(adapter.placementId + requestCode, 4);
        if (listener != null) {
            listener.onAdResult(adapter.placementId, adapter.adType, !onlyCache, false, adError, extras);
        }
    }

    /**
     * Arms a timeout of getTimeout(adType) seconds; a value of zero or less means no timeout.
     * Returns without doing anything if the request is no longer loading.
     */
    @Override
    public void startTimeout(AdProvider ad) {
        AdColonyBannerAdapter adapter = (AdColonyBannerAdapter) ad;
        Map<String, Object> extras = adapter.extras;
        String requestCode = (String) extras.get("requestCode");
        if (!AdStatusStore.getInstance().isLoading(adapter.placementId + requestCode)) {
            return;
        }
        if (getTimeout(adapter.adType) > 0) {
            Executors.ioPool.schedule(getTimeout(adapter.adType), TimeUnit.SECONDS).execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked when the delay ends, so the timeout reports only if the
                            // request is still loading at that point.
                            if (AdStatusStore.getInstance().isLoading(adapter.placementId + requestCode)) {

                                AdStatusStore.getInstance().setStatus(adapter.placementId + requestCode, 5);
                                if (listener != null) {
                                    listener.onAdResult(adapter.placementId, adapter.adType, true, true, new LoadError("timeOut", -1000), extras);
                                }
                            }
                        }
                    }
            );
        }
        // onAdStarted is reported whether or not a timeout was scheduled, but not for a request
        // that had already left the loading state.
        if (listener != null) {
            listener.onAdStarted(adapter.placementId, adapter.adType, extras);
        }
    }
}
