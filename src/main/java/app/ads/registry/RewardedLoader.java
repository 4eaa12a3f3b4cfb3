/*
 * Loads rewarded ads and records each outcome. requestAd builds the adapter for ad_type and starts
 * its load with this object as the LoadCallback; handleLoad arms an optional timeout, and
 * notifySuccess or notifyFailure settle the attempt. Progress is kept in AdStatusStore under
 * placementId + requestCode, and a successful load becomes a PriorityAd in AdRegistry for
 * RewardedShowManager to show. Results go to one shared listener field, which each requestAd call
 * replaces.
 */
package app.ads.registry;

import ads.mediation.core.ActivityAdapter;
import ads.mediation.core.LoadError;
import ads.loop.BaseAdLoader;
import app.core.task.Executors;
import app.ads.control.LoadConfig;
import ads.mediation.loader.AdStateFilter;
import app.ads.waterfall.AdStatusStore;
import ads.mediation.ironsource.IronSourceInterstitialInstance;
import adapter.applovin.AppLovinRewardedAdapter;
import adapter.chartboost.ChartboostRewardedAdapter;
import mediation.adcolony.AdColonyRewardedAdapter;
import ads.fyber.adapter.FullscreenAdAdapter;
import ads.unity.adapter.UnityRewardedAdapter;
import app.ads.inmobi.InMobiRewardedAdapter;
import adapter.tapjoy.TapjoyRewardedAdapter;
import app.ads.mediation.mintegral.MintegralRewardVideoAdapter;
import app.ads.mediation.mintegral.MintegralInteractiveAdapter;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RewardedLoader extends BaseAdLoader implements ActivityAdapter.LoadCallback {

    public static volatile RewardedLoader instance = null;

    public final Activity activity;

    public LoadListener listener;

    @Override
    public void requestAd(LoadListener callback, Map<String, String> data, Map<String, Object> serverData) {
        // The latest caller's listener receives every later result, including results for loads
        // started by earlier calls.
        listener = callback;

        String placementId = data.get("placement_id");
        String adType = data.get("ad_type");
        String requestCode = (String)serverData.get("requestCode");

        ActivityAdapter adNetwork = null;

        if (!TextUtils.isEmpty(adType)) {
            switch (adType) {
                case "fyber_rewarded":
                    adNetwork = new FullscreenAdAdapter();
                    break;

                case "unity_rewarded":
                    adNetwork = new UnityRewardedAdapter();
                    break;

                case "facebook_rewarded":
                    adNetwork = new app.ads.facebook.RewardedAdapter();
                    break;

                case "ironsource_rewarded":
                    adNetwork = new IronSourceInterstitialInstance();
                    break;

                case "applovin_rewarded":
                    adNetwork = new AppLovinRewardedAdapter();
                    break;

                case "chart_rewarded":
                    adNetwork = new ChartboostRewardedAdapter();
                    break;

                case "inmobi_rewarded":
                    adNetwork = new InMobiRewardedAdapter();
                    break;

                case "tapjoy_rewarded":
                    adNetwork = new TapjoyRewardedAdapter();
                    break;

                case "mv_rewarded":
                    adNetwork = new MintegralRewardVideoAdapter();
                    break;

                case "mv_rewarded_active":
                    adNetwork = new MintegralInteractiveAdapter();
                    break;

                case "adcolony_rewarded":
                    adNetwork = new AdColonyRewardedAdapter();
                    break;

                default:

                    break;
            }
        }

        // An unknown type is reported as "priority config error" without touching AdStatusStore; a
        // known one is given status 1 before loading and status 4 if load throws.
        if (adNetwork != null) {
            AdStatusStore.getInstance().setStatus(placementId + requestCode, 1);

            try {
                adNetwork.load(activity, this, serverData, data);
            } catch (Exception e) {
                AdStatusStore.getInstance().setStatus(placementId + requestCode, 4);
                callback.onAdResult(placementId, adType, false, false, new LoadError(e.getMessage(), -1), serverData);
            }
        } else {
            callback.onAdResult(placementId, adType, false, false, new LoadError("priority config error", -1), serverData);
        }
    }

    /**
     * Arms the timeout and reports the start only while the store says the key is still loading;
     * otherwise the call does nothing.
     */
    @Override
    public void handleLoad(ActivityAdapter adapter) {
        final Map<String, Object> serverData = adapter.getServerData();
        final String requestCode = (String)serverData.get("requestCode");

        if (AdStatusStore.getInstance().isLoading(adapter.getPlacementId() + requestCode)) {

            // Time the load out after the configured delay for its type
            if (getTimeout(adapter.getAdType()) > 0) {
                // Uses getTimeout as the number of seconds to wait; zero or a negative value
                // means the load never times out here.
                Executors.ioPool.schedule(getTimeout(adapter.getAdType()), TimeUnit.SECONDS).execute(new Runnable() {

                    @Override
                    public void run() {

                        // Checked again when the timer runs, so a load that settled in time is
                        // left alone. Otherwise status 5 is stored and the listener gets success
                        // and finished both true with error timeOut/-1000; e.g. if getTimeout
                        // returns 10, this happens 10 seconds after handleLoad.
                        if (AdStatusStore.getInstance().isLoading(adapter.getPlacementId() + requestCode)) {
                            AdStatusStore.getInstance().setStatus(adapter.getPlacementId() + requestCode, 5);

                            if (null != listener) {
                                listener.onAdResult(adapter.getPlacementId(), adapter.getAdType(), true, true, new LoadError("timeOut", -1000), serverData);
                            }
                        }

                    }

                });
            }

            if (null != listener) {
                listener.onAdStarted(adapter.getPlacementId(), adapter.getAdType(), serverData);
            }
        }
    }

    /**
     * Hands BaseAdLoader the shared AdRegistry as its AdStateFilter.
     */
    @Override
    public AdStateFilter getFilter() {
        return AdRegistry.getInstance();
    }

    /**
     * Pools the ad and sets status 3, unless the store already reports the key finished, in which
     * case the late success is dropped. serverData must hold an Integer priority; a missing one
     * fails on unboxing before anything is stored.
     */
    @Override
    public void notifySuccess(ActivityAdapter adapter, boolean isShown) {
        Map<String, Object> serverData = adapter.getServerData();
        String requestCode = (String)serverData.get("requestCode");
        String gradient = (String)serverData.get("gradient");
        int priority = (Integer)serverData.get("priority");

        if (!AdStatusStore.getInstance().isFinished(adapter.getPlacementId() + requestCode)) {
            // Keyed by placement id alone, so a new success for the same placement replaces the ad
            // pooled before it.
            AdRegistry.getInstance().addAd(adapter.getPlacementId(), new PriorityAd(adapter.getPlacementId(), adapter.getAdType(), gradient, priority, adapter, requestCode));

            AdStatusStore.getInstance().setStatus(adapter.getPlacementId() + requestCode, 3);

            if (null != listener) {
                listener.onAdResult(adapter.getPlacementId(), adapter.getAdType(), !isShown, serverData);
            }
        }
    }

    /**
     * Ignores the call when the store already reports the key finished; otherwise it stores status
     * 4 and passes isFinished inverted as the success flag.
     */
    @Override
    public void notifyFailure(ActivityAdapter adapter, boolean isFinished, LoadError error) {
        Map<String, Object> serverData = adapter.getServerData();
        String requestCode = (String)serverData.get("requestCode");

        if (!AdStatusStore.getInstance().isFinished(adapter.getPlacementId() + requestCode)) {
            AdStatusStore.getInstance().setStatus(adapter.getPlacementId() + requestCode, 4);

            if (null != listener) {
                listener.onAdResult(adapter.getPlacementId(), adapter.getAdType(), !isFinished, false, error, serverData);
            }
        }
    }

    // Constructors
    public RewardedLoader(Activity activity, String unitId, String unitName, LoadConfig loadConfig) {
        super(activity, unitId, unitName, loadConfig);
        this.activity = activity;
    }

    /**
     * Double-checked locking gives one loader with unit name "rewarded"; the activity, unit id and
     * config from the first call are kept.
     */
    public static RewardedLoader getInstance(Activity activity, String unitId, LoadConfig loadConfig) {
        if (null == instance) {
            synchronized (RewardedLoader.class) {
                if (null == instance) {
                    instance = new RewardedLoader(activity, unitId, "rewarded", loadConfig);
                }
            }
        }

        return instance;
    }
}
