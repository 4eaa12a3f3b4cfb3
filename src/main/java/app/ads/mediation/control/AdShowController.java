/*
 * Chooses which AdLoader work to start, using two flags held on a lazily created singleton. Work
 * runs either through AdLoader directly or as an AdLoadTask on Executors.ioPool, and that task is
 * only queued once AdLoader has an activity reference.
 */
package app.ads.mediation.control;

import app.core.task.Executors;

import app.ads.control.AdLoader;
import app.ads.control.AdLoadTask;

public class AdShowController {

    /**
     * Both flags start true, so showAd loads everything until a caller clears one of them.
     */
    public boolean showEnabled = true;
    public boolean requestEnabled = true;
    public static volatile AdShowController instance;
    public String bannerUnitId;
    public String nativeUnitId;
    public String rewardedUnitId;
    public String adPlacement;
    public String interstitialUnitId;


    public static AdShowController getInstance() {
        if (instance == null) {
            synchronized (AdShowController.class) {
                if (instance == null) {
                    instance = new AdShowController();
                }
            }
        }
        return instance;
    }


    /**
     * Skipping until setPlacements has stored an activity keeps AdLoadTask from running before the
     * loader is configured.
     */
    public void preload() {
        AdLoader adLoader = AdLoader.getInstance();
        // the load task only runs once the loader has its activity
        if (adLoader.activityRef != null) {
            Executors.ioPool.execute(new AdLoadTask(adLoader));
        }
    }

    /**
     * With both flags set it calls loadAllAds, with only showEnabled it calls loadRewardedAsync,
     * and with only requestEnabled it queues the same guarded task as preload. With neither flag
     * set nothing happens.
     */
    public void showAd() {
        if (showEnabled && requestEnabled) {
            AdLoader.getInstance().loadAllAds();
        } else if (showEnabled) {
            AdLoader.getInstance().loadRewardedAsync();
        } else if (requestEnabled) {
            AdLoader adLoader = AdLoader.getInstance();
            if (adLoader.activityRef != null) {
                Executors.ioPool.execute(new AdLoadTask(adLoader));
            }
        }
    }

    /**
     * Ignores both flags; requestOnly below does the same.
     */
    public void showOnly() {
        AdLoader.getInstance().loadAllAds();
    }

    public void requestOnly() {
        AdLoader.getInstance().loadRewardedAsync();
    }


}
